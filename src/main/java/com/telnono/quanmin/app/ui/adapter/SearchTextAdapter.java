/*
 * Lists tag names that match a search query and colours the first occurrence of the query in each
 * name red. The query is fixed at construction. getView looks for it in each item's tag name with
 * indexOf, wraps the name in a SpannableStringBuilder and adds a ForegroundColorSpan over the
 * match when one is found. Rows are inflated from item_search_text once and then reused through a
 * ViewHolder tag.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.SearchTextBean;

import java.util.List;

/**
 * Description:匹配的搜索结果
 */

public class SearchTextAdapter extends BaseAdapter {
    /**
     * startIndex and spannable are overwritten for every bound row and carry nothing from one call
     * to the next.
     */
    private int startIndex;
    private SpannableStringBuilder spannable;
    Context context;
    private final String searchText;
    List<SearchTextBean.DataBean> pointlist;

    public SearchTextAdapter(Context context, List<SearchTextBean.DataBean> pointlist,String seachText){
        this.context=context;
        this.pointlist=pointlist;
        this.searchText=seachText;
    }
    @Override
    public int getCount() {
        return pointlist.size();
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
        ViewHolder viewHolder=null;
        if (convertView==null){
            convertView=View.inflate(context, R.layout.item_search_text,null);
            viewHolder=new ViewHolder();
            viewHolder.mItemTitle=(TextView)convertView.findViewById(R.id.item_search_title);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        if (pointlist.get(position)!=null){
            // indexOf is case-sensitive and returns -1 when the query is absent; for the name
            // "abcde" and the query "cd" it returns 2, so the span below covers 2 to 4 and colours
            // "cd".
            startIndex=pointlist.get(position).getTagname().indexOf(searchText);
            spannable=new SpannableStringBuilder(pointlist.get(position).getTagname());
            if (startIndex>=0){
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at
                // either end of the match.
                spannable.setSpan(new ForegroundColorSpan(Color.RED),startIndex,startIndex+searchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.mItemTitle.setText(spannable);
            }else {
                // Without a match the plain name is set, which also replaces any coloured text a
                // reused row was showing.
                viewHolder.mItemTitle.setText(pointlist.get(position).getTagname());
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView mItemTitle;
    }
}
