/*
 * Fills a grid of withdrawal amounts, one cell per configuration bean, showing the amount and its
 * price in 零钱. Two flags on the bean style each cell. The selected flag wins and draws the cell
 * red; otherwise availability chooses between grey and white. Availability also decides whether
 * the cell view itself is clickable.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.UserCash;
import com.telnono.quanmin.app.ui.widget.SingleLineZoomTextView;

import java.util.List;

public class GvWdListAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserCash.DataBean.ConfigListBean> quotaBeanList;

    public GvWdListAdapter(Context mContext, List<UserCash.DataBean.ConfigListBean> quotaBeanList) {
        this.mContext = mContext;
        this.quotaBeanList = quotaBeanList;
    }

    @Override
    public int getCount() {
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
            // The cast requires tv_wd_money in this layout to be a SingleLineZoomTextView.
            viewHolder.mTvWdMoney = (SingleLineZoomTextView) convertView.findViewById(R.id.tv_wd_money);
            viewHolder.mLlWdBg = (LinearLayout) convertView.findViewById(R.id.ll_wd_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: money 10 and price 9 are shown as "10元" and "售价9元零钱".
        int num=quotaBeanList.get(position).getMoney();
        int money=quotaBeanList.get(position).getPrice();
        viewHolder.mTvWdNum.setText(num+"元");
        viewHolder.mTvWdMoney.setText("售价"+money+"元零钱");
        // A selected item is drawn red whatever its availability, and its clickable setting
        // follows availability as for unselected items.
        if (!quotaBeanList.get(position).isSelected()) {
            // An isAvailable of 0 greys the cell and makes the cell view clickable. A clickable
            // row view consumes its own taps, so the GridView's item click listener does not fire
            // for that cell. Any other value draws the white style and leaves item clicks to the
            // grid.
            if (quotaBeanList.get(position).getIsAvailable() == 0) {//是否可用
                convertView.setClickable(true);
                viewHolder.mLlWdBg.setBackgroundResource(R.drawable.roll_wd_money_gray);
                viewHolder.mTvWdNum.setTextColor(mContext.getResources().getColor(R.color.tv_cash_acacac));
                viewHolder.mTvWdMoney.setTextColor(mContext.getResources().getColor(R.color.tv_cash_acacac));
            } else {
                convertView.setClickable(false);
                viewHolder.mLlWdBg.setBackgroundResource(R.drawable.roll_wd_white);
                viewHolder.mTvWdNum.setTextColor(mContext.getResources().getColor(R.color.tvRed));
                viewHolder.mTvWdMoney.setTextColor(mContext.getResources().getColor(R.color.tvRed));
            }
        } else {
            convertView.setClickable(quotaBeanList.get(position).getIsAvailable() == 0);
            viewHolder.mLlWdBg.setBackgroundResource(R.drawable.roll_wd_red);
            viewHolder.mTvWdMoney.setTextColor(0xffffffff);
            viewHolder.mTvWdNum.setTextColor(0xffffffff);
        }


        return convertView;
    }

    /**
     * Caches the cell's child views in its tag, so findViewById runs only when the cell is
     * inflated.
     */
    class ViewHolder {
        TextView mTvWdNum;
        SingleLineZoomTextView mTvWdMoney;
        LinearLayout mLlWdBg;

    }
}
