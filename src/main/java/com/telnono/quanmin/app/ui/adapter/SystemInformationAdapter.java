/*
 * Shows system notification messages as list rows with a title, body text, a formatted time and a
 * red unread marker. getView inflates item_system_notif for new rows, caches the four views in a
 * ViewHolder tag, and then binds them from the SystemInformationBean.DataBean at that position.
 * The time value is converted to a string and passed to DateUtil.DatetimeDisplay to produce the
 * text shown.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.SystemInformationBean;
import com.telnono.quanmin.app.utils.DateUtil;

import java.util.List;

/**
 * Description:系统消息通知适配器
 */

public class SystemInformationAdapter extends BaseAdapter {
    Context context;
    List<SystemInformationBean.DataBean> moneyList;

    public SystemInformationAdapter(Context context, List<SystemInformationBean.DataBean> moneyList) {
        this.context=context;
        this.moneyList=moneyList;
    }

    @Override
    public int getCount() {
        return moneyList.size();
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
        ViewHolder viewHolder=null;
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // four views looked up once; reused rows take them from the tag.
        if (null==convertView){
            convertView=View.inflate(context, R.layout.item_system_notif,null);
            viewHolder=new ViewHolder();
            viewHolder.mItemTitle=(TextView)convertView.findViewById(R.id.tv_system_title);
            viewHolder.mItemContent=(TextView)convertView.findViewById(R.id.tv_system_content);
            viewHolder.mItemTime=(TextView)convertView.findViewById(R.id.tv_system_time);
            viewHolder.mItemRedPoint=(ImageView)convertView.findViewById(R.id.iv_red_information);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // showStatus 1 shows the red marker and 2 hides it; any other value leaves the marker's
        // visibility as it already was on this view.
        if (moneyList.get(position).getShowStatus()==1){
            viewHolder.mItemRedPoint.setVisibility(View.VISIBLE);
        }else if (moneyList.get(position).getShowStatus()==2){
            viewHolder.mItemRedPoint.setVisibility(View.GONE);
        }
        viewHolder.mItemTitle.setText(moneyList.get(position).getTitle());
        viewHolder.mItemContent.setText(moneyList.get(position).getContent());
        // Prepending an empty string turns the time value into its String form before formatting.
        viewHolder.mItemTime.setText(DateUtil.DatetimeDisplay(""+moneyList.get(position).getTime()));
        return convertView;
    }

    class ViewHolder {
        TextView mItemTitle,mItemTime,mItemContent;
        ImageView mItemRedPoint;
    }
}
