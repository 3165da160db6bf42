/*
 * Feeds a list view with hot search titles taken from HotNewsBean.DataBean items, each row showing
 * a title and a numbered rank badge. getView inflates kh_search_hot_item for new rows, caches the
 * two text views in a ViewHolder tag and reuses them for recycled rows. The first four positions
 * each get their own badge background and text colour, and later positions share one style. A row
 * whose title is null or empty is blanked, so a reused view does not keep the previous row's text
 * or badge. getCount treats a null list as empty.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.HotNewsBean;

import java.util.List;

/**
 * Description:搜索热点数据适配器
 */

public class SearchHotAdapter extends BaseAdapter {
    Context mContext;
    List<HotNewsBean.DataBean> hotList;
    /**
     * numberBgColor holds a drawable resource id and numberTvColor a colour value, both recomputed
     * for every bound row.
     */
    private int numberBgColor;
    private int numberTvColor;

    public SearchHotAdapter(Context context, List<HotNewsBean.DataBean> hotList) {
        this.mContext=context;
        this.hotList=hotList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list asks getView for no position.
        return hotList!=null?hotList.size():0;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder=null;
        if (null==convertView){
            viewHolder=new ViewHolder();
            convertView=View.inflate(mContext,R.layout.kh_search_hot_item,null);
            viewHolder.tv_hot_item_content=(TextView)convertView.findViewById(R.id.tv_hot_item_content);
            viewHolder.tv_hot_item_number=(TextView)convertView.findViewById(R.id.tv_hot_item_number);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        if (!TextUtils.isEmpty(hotList.get(position).getTitle())){
            viewHolder.tv_hot_item_content.setText(hotList.get(position).getTitle());
            // Unlike the history list, position 3 has its own style here (search_tv_four_bg). From
            // position 4 on, for example the fifth row showing "5", the shared five style with
            // white text applies.
            if (position==0){
                numberBgColor=R.drawable.search_tv_one_bg;
                numberTvColor=mContext.getResources().getColor(R.color.tvRed);
            }else if (position==1){
                numberBgColor=R.drawable.search_tv_two_bg;
                numberTvColor=Color.parseColor("#ff8019");
            }else if (position==2){
                numberBgColor=R.drawable.search_tv_three_bg;
                numberTvColor=Color.parseColor("#f2e35d");
            }else if (position==3){
                numberBgColor=R.drawable.search_tv_four_bg;
                numberTvColor=Color.parseColor("#5df2e2");
            }else {
                numberBgColor=R.drawable.search_tv_five_bg;
                numberTvColor=Color.parseColor("#ffffff");
            }
            viewHolder.tv_hot_item_number.setBackgroundResource(numberBgColor);
            viewHolder.tv_hot_item_number.setTextColor(numberTvColor);
            viewHolder.tv_hot_item_number.setText((position+1)+"");
        }else {
            viewHolder.tv_hot_item_content.setText("");
            viewHolder.tv_hot_item_number.setText("");
            viewHolder.tv_hot_item_number.setBackgroundResource(0);
        }
        return convertView;
    }


    class ViewHolder {
        TextView tv_hot_item_content,tv_hot_item_number;
    }
}
