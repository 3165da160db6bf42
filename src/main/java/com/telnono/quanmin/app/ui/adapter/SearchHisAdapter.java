/*
 * Feeds a list view with search history rows, each showing the stored text next to a rank badge
 * numbered from one. getView inflates kh_search_his_item only when no row can be reused, caches
 * its two text views in a ViewHolder kept as the view's tag, and then fills them from the
 * SearchHistory at that position. The first three positions each get their own badge background
 * and text colour, and every later position shares one style. The list passed to the constructor
 * is kept as a reference, so getCount reads its current size on each call.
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
import com.telnono.quanmin.app.db.SearchHistory;

import java.util.List;

/**
 * Description:搜索历史记录适配器
 */

public class SearchHisAdapter extends BaseAdapter {
    Context mContext;
    List<SearchHistory> hisList;
    /**
     * numberBgColor holds a drawable resource id and numberTvColor a resolved colour value; both
     * are scratch values rewritten for each bound row, not per-row state.
     */
    private int numberBgColor;
    private int numberTvColor;

    public SearchHisAdapter(Context context, List<SearchHistory> hisList) {
        this.mContext=context;
        this.hisList=hisList;
    }

    @Override
    public int getCount() {
        return hisList.size();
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
        // A null convertView means there is no row to reuse, so the layout is inflated and its
        // views looked up once; a reused row takes the holder from its tag instead.
        if (null==convertView){
            viewHolder=new ViewHolder();
            convertView=View.inflate(mContext, R.layout.kh_search_his_item,null);
            viewHolder.tv_his_item_content=(TextView)convertView.findViewById(R.id.tv_his_item_content);
            viewHolder.tv_hot_item_number=(TextView)convertView.findViewById(R.id.tv_hot_item_number);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        // Only rows whose history text is non-empty are filled in and given a badge.
        if (!TextUtils.isEmpty(hisList.get(position).getHisContent())){
            viewHolder.tv_his_item_content.setText(hisList.get(position).getHisContent());
            // Badge style follows position: 0, 1 and 2 each have their own background and colour,
            // and any later position uses search_tv_five_bg with white text, so the fifth row
            // (position 4) shows "5" in that style.
            if (position==0){
                numberBgColor=R.drawable.search_tv_one_bg;
                numberTvColor=mContext.getResources().getColor(R.color.tvRed);
            }else if (position==1){
                numberBgColor=R.drawable.search_tv_two_bg;
                numberTvColor=Color.parseColor("#ff8019");
            }else if (position==2){
                numberBgColor=R.drawable.search_tv_three_bg;
                numberTvColor=Color.parseColor("#f2e35d");
            }else {
                numberBgColor=R.drawable.search_tv_five_bg;
                numberTvColor=Color.parseColor("#ffffff");
            }
            viewHolder.tv_hot_item_number.setBackgroundResource(numberBgColor);
            viewHolder.tv_hot_item_number.setTextColor(numberTvColor);
            // The badge shows position plus one, so position 0 reads "1"; appending an empty
            // string turns the int into text for setText.
            viewHolder.tv_hot_item_number.setText((position+1)+"");
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_his_item_content,tv_hot_item_number;
    }
}
