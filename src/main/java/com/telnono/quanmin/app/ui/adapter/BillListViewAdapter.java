/*
 * Binds a list of bill records to rows of item_bill for a ListView, and reuses row views through a
 * ViewHolder kept in each row's tag. For each row, the record's category string picks the icon and
 * its color string picks the amount's text color. The title, detail and time are copied in as
 * text.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.BillBean;

import java.util.List;

public class BillListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<BillBean.DataBean> list;

    public BillListViewAdapter(Context context, List<BillBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // The row count follows the list directly, so the list must be non-null, and changes to it
        // appear only after the adapter is notified.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a newly inflated row looks up its child views. A recycled row carries its
        // ViewHolder in its tag, so the findViewById calls are skipped.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bill, null);
            viewHolder = new ViewHolder();
            viewHolder.mIvView = (ImageView) convertView.findViewById(R.id.iv_view);
            viewHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.mItemIncomeMoney = (TextView) convertView.findViewById(R.id.item_income_money);
            viewHolder.mItemIncomeTime = (TextView) convertView.findViewById(R.id.item_income_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Categories "1" and "6" map to the same drawable. Any value outside "1" to "6" leaves the
        // ImageView as it already was.
        if (list.get(position).getCategory().equals("1")) {
            viewHolder.mIvView.setImageResource(R.drawable.iv_cash_bg);
        } else if (list.get(position).getCategory().equals("2")) {
            viewHolder.mIvView.setImageResource(R.drawable.money_package_cash);
        } else if (list.get(position).getCategory().equals("3")) {
            viewHolder.mIvView.setImageResource(R.drawable.money_package_coin);
        } else if (list.get(position).getCategory().equals("4")) {
            viewHolder.mIvView.setImageResource(R.drawable.money_package_sui_diamond);
        } else if (list.get(position).getCategory().equals("5")) {
            viewHolder.mIvView.setImageResource(R.drawable.money_package_sui_gold);
        } else if (list.get(position).getCategory().equals("6")) {
            viewHolder.mIvView.setImageResource(R.drawable.iv_cash_bg);
        }

        viewHolder.mTvTitle.setText(list.get(position).getTitle());

        // Only colors "1" and "2" set a text color. Any other value leaves the amount view's
        // current color unchanged.
        if (list.get(position).getColor().equals("1")) {
            viewHolder.mItemIncomeMoney.setTextColor(context.getResources().getColor(R.color.tvRed));
        } else if (list.get(position).getColor().equals("2")) {
            viewHolder.mItemIncomeMoney.setTextColor(context.getResources().getColor(R.color.black_text));
        }

        viewHolder.mItemIncomeMoney.setText(list.get(position).getDetail());

        viewHolder.mItemIncomeTime.setText(list.get(position).getTime());


        return convertView;
    }

    /**
     * Holds the four child views that are found once, when the row is inflated.
     */
    class ViewHolder {
        ImageView mIvView;
        TextView mTvTitle;
        TextView mItemIncomeMoney;
        TextView mItemIncomeTime;
    }
}
