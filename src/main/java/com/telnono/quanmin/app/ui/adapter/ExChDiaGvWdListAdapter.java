/*
 * Fills a grid of exchange options, one cell per bean, from the list given to the constructor.
 * Each cell shows the option's title and its detail followed by the 碎金 suffix. The bean's selected
 * flag picks one of two styles. Selection is read from the beans on each bind, so after a flag
 * changes notifyDataSetChanged is needed before the cells repaint.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.ExChangeDiamondBean;

import java.util.List;

public class ExChDiaGvWdListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExChangeDiamondBean.DataBean.ExchangeBean> quotaBeanList;

    public ExChDiaGvWdListAdapter(Context mContext, List<ExChangeDiamondBean.DataBean.ExchangeBean> quotaBeanList) {
        this.mContext = mContext;
        this.quotaBeanList = quotaBeanList;
    }

    @Override
    public int getCount() {
        // The list is kept by reference and is not null-checked, so it must be set before the grid
        // asks for a count.
        return quotaBeanList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.kh_item_withdrawal, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvWdNum = (TextView) convertView.findViewById(R.id.tv_wd_num);
            viewHolder.mTvWdMoney = (TextView) convertView.findViewById(R.id.tv_wd_money);
            viewHolder.mLlWdBg = (LinearLayout) convertView.findViewById(R.id.ll_wd_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: a detail of "100" is shown as "100碎金".
        viewHolder.mTvWdMoney.setText(quotaBeanList.get(position).getDetail() + "碎金");
        viewHolder.mTvWdNum.setText(quotaBeanList.get(position).getTitle());

        // Both branches set the background and both text colours, so a recycled cell never keeps
        // the previous option's look.
        if (!quotaBeanList.get(position).isSelected()) {
            viewHolder.mLlWdBg.setBackgroundResource(R.drawable.roll_wd_white);
            viewHolder.mTvWdNum.setTextColor(mContext.getResources().getColor(R.color.tvRed));
            viewHolder.mTvWdMoney.setTextColor(mContext.getResources().getColor(R.color.tvRed));
        } else {
            viewHolder.mLlWdBg.setBackgroundResource(R.drawable.roll_wd_red);
            viewHolder.mTvWdMoney.setTextColor(0xffffffff);
            viewHolder.mTvWdNum.setTextColor(0xffffffff);
        }


        return convertView;
    }

    /**
     * Caches the three child views in the cell's tag, so the lookups run only when a cell is
     * inflated.
     */
    class ViewHolder {
        TextView mTvWdNum;
        TextView mTvWdMoney;
        LinearLayout mLlWdBg;

    }
}
