/*
 * Adapts a list of recharge options into grid cells from kh_item_withdrawal, each showing the
 * option's title and its detail followed by "元". The cell's look follows the bean's selected flag.
 * A selected cell gets the red background with white text, and any other cell gets the white
 * background with red text. Changing the selection therefore means updating the flags and then
 * notifying the adapter.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.ChangeMoneyNewBean;

import java.util.List;

public class ChangeMoneyGvWdListAdapter extends BaseAdapter {

    private Context mContext;

    private List<ChangeMoneyNewBean.DataBean.RechargeBean> quotaBeanList;

    public ChangeMoneyGvWdListAdapter(Context mContext, List<ChangeMoneyNewBean.DataBean.RechargeBean> quotaBeanList) {
        this.mContext = mContext;
        this.quotaBeanList = quotaBeanList;
    }

    @Override
    public int getCount() {
        return quotaBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        // Child views are looked up only for a new cell. A recycled cell reuses the holder stored
        // in its tag.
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

        // String concatenation turns a detail of "10" into "10元".
        viewHolder.mTvWdMoney.setText(quotaBeanList.get(i).getDetail() + "元");
        viewHolder.mTvWdNum.setText(quotaBeanList.get(i).getTitle());

        // Both branches set the background and both text colors, so a recycled cell never keeps
        // the look of the other state.
        if (!quotaBeanList.get(i).isSelected()) {
            viewHolder.mLlWdBg.setBackgroundResource(R.drawable.roll_wd_white);
            viewHolder.mTvWdNum.setTextColor(mContext.getResources().getColor(R.color.tvRed));
            viewHolder.mTvWdMoney.setTextColor(mContext.getResources().getColor(R.color.tvRed));
        } else {
            viewHolder.mLlWdBg.setBackgroundResource(R.drawable.roll_wd_red);
            viewHolder.mTvWdMoney.setTextColor(Color.WHITE);
            viewHolder.mTvWdNum.setTextColor(Color.WHITE);
        }

        return convertView;
    }

    /**
     * Caches the cell's two texts and the background layout, which are found once when the cell is
     * inflated.
     */
    class ViewHolder {
        TextView mTvWdNum;
        LinearLayout mLlWdBg;
        TextView mTvWdMoney;
    }

}
