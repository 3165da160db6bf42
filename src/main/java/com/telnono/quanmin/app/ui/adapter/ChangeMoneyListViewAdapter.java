/*
 * Shows TypeBean entries as rows of item_change_money, each with an icon, the entry's description
 * and a checkbox driven by the bean's selected flag. Only entries with type id 4 show an extra
 * amount text. That text is the cash string given to the constructor, so every such row displays
 * the same value. Row views are reused through a ViewHolder stored in the row's tag.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.ChangeMoneyNewBean;

import java.util.List;

public class ChangeMoneyListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChangeMoneyNewBean.DataBean.TypeBean> list;
    private final String cash;

    public ChangeMoneyListViewAdapter(Context context, List<ChangeMoneyNewBean.DataBean.TypeBean> list, String cash) {
        this.context = context;
        this.list = list;
        this.cash = cash;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns the bean itself. getItemId returns the position, so ids follow positions
        // and change when the list changes.
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (view == null) {
            view = View.inflate(context, R.layout.item_change_money, null);
            viewHolder = new ViewHolder();
            viewHolder.mItemIvChange = view.findViewById(R.id.iv_change);
            viewHolder.mItemTvTitle = view.findViewById(R.id.tv_title);
            viewHolder.mItemTvMoney = view.findViewById(R.id.tv_money);
            viewHolder.mItemCbChange = view.findViewById(R.id.cb_change);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // For type id 4, the amount text is made visible and filled with cash. Other types hide it
        // with GONE, so it takes no space. Visibility is set in both branches so that a recycled
        // row does not keep the previous row's state.
        if (list.get(i).getTypeId() == 4) {
            viewHolder.mItemTvMoney.setVisibility(View.VISIBLE);
            viewHolder.mItemTvTitle.setText(list.get(i).getDesc());
            viewHolder.mItemTvMoney.setText(cash);
        } else {
            viewHolder.mItemTvMoney.setVisibility(View.GONE);
            viewHolder.mItemTvTitle.setText(list.get(i).getDesc());
        }


        // Type id 4 uses the cash drawable, while 1 and 2 each have their own icon. Any other id
        // leaves the image unchanged.
        if (list.get(i).getTypeId() == 4) {
            viewHolder.mItemIvChange.setImageResource(R.drawable.money_package_cash);
        } else if (list.get(i).getTypeId() == 1) {
            viewHolder.mItemIvChange.setImageResource(R.drawable.iv_wechat);
        } else if (list.get(i).getTypeId() == 2) {
            viewHolder.mItemIvChange.setImageResource(R.drawable.iv_alipay);
        }

        // The checked state is set from the bean on every bind. Making the CheckBox non-focusable
        // keeps it from taking focus away from the ListView row, so row clicks still reach the
        // list.
        viewHolder.mItemCbChange.setChecked(list.get(i).isSelected());
        viewHolder.mItemCbChange.setFocusable(false);

        return view;
    }

    class ViewHolder {
        ImageView mItemIvChange;
        TextView mItemTvTitle;
        TextView mItemTvMoney;
        CheckBox mItemCbChange;
    }
}
