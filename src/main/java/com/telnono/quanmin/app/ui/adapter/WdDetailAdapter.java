/*
 * Shows withdrawal records in a ListView-style list, one row per WithdrawalRecordBean.DataBean,
 * with the account kind, the amount with a yuan suffix, the formatted trade time and a coloured
 * status label. getView inflates kh_item_wddetail only when no recycled view is given, and caches
 * the row's four TextViews in a ViewHolder stored as the view's tag. The list passed to the
 * constructor is kept by reference, so its current size is what getCount reports.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.WithdrawalRecordBean;
import com.telnono.quanmin.app.utils.DateUtil;

import java.util.List;

public class WdDetailAdapter extends BaseAdapter {
    Context                      context;
    List<WithdrawalRecordBean.DataBean> recordBeanList;

    public WdDetailAdapter(Context context, List<WithdrawalRecordBean.DataBean> recordBeanList) {
        this.context = context;
        this.recordBeanList = recordBeanList;
    }

    @Override
    public int getCount() {
        return recordBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here and 0 from getItemId, so code that needs a record must
        // read recordBeanList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Built once per inflated row and reused through the view tag, which avoids repeating
     * findViewById on each bind.
     */
    class ViewHolder {

        TextView mTvItemWdtime;
        TextView mTvItemWdmoney;
        TextView mTvItemWdstatus;
        TextView tv_item_account;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.kh_item_wddetail, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvItemWdtime = (TextView) convertView.findViewById(R.id.tv_item_wdtime);
            viewHolder.mTvItemWdmoney = (TextView) convertView.findViewById(R.id.tv_item_wdmoney);
            viewHolder.mTvItemWdstatus = (TextView) convertView.findViewById(R.id.tv_item_wdstatus);
            viewHolder.tv_item_account = (TextView) convertView.findViewById(R.id.tv_item_account);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any account type other than "alipay", including an unknown one, is labelled as a WeChat
        // account, and a null type throws NullPointerException.
        if (recordBeanList.get(position).getAccountType().equals("alipay")) {
            viewHolder.tv_item_account.setText("支付宝账户");
        } else {
            viewHolder.tv_item_account.setText("微信账户");
        }
        viewHolder.mTvItemWdmoney.setText(recordBeanList.get(position).getTradeAmount() + "元");
        // The trade time is turned into a String before formatting, and an empty pattern is passed
        // to the formatter.
        String DateStrToString = DateUtil.timeStamp2Date(String.valueOf(recordBeanList.get(position).getTradeTime()), "");
        viewHolder.mTvItemWdtime.setText(DateStrToString);
        // Status 1 shows "received" in green and 2 shows "failed" in pink, while any other number,
        // such as 0, shows "processing" in teal. A non-numeric status throws
        // NumberFormatException, which nothing here catches.
        int status = Integer.parseInt(recordBeanList.get(position).getStatus());
        if (status==1) {
            viewHolder.mTvItemWdstatus.setText("已到账");
            viewHolder.mTvItemWdstatus.setTextColor(Color.parseColor("#00cc66"));
        } else if(status==2){
            viewHolder.mTvItemWdstatus.setText("提现失败");
            viewHolder.mTvItemWdstatus.setTextColor(Color.parseColor("#ff9999"));
        }else {
            viewHolder.mTvItemWdstatus.setText("提现处理中");
            viewHolder.mTvItemWdstatus.setTextColor(Color.parseColor("#4ab9b9"));
        }
        return convertView;
    }
}
