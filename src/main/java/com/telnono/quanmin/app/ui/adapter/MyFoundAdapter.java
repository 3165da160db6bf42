/*
 * ListView adapter for the entries of a discovery list. Each row can show a corner label, a
 * description tinted by an importance code, an icon picked by the entry id, a name, a tip, and a
 * red dot. The entry with id "2005" also reports an analytics exposure event whenever its row is
 * bound. Views are inflated once per row and cached in a ViewHolder tag.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.FoundBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFoundAdapter extends BaseAdapter {


    private final Context context;
    /**
     * Used directly by getCount and getView, so it has to be non-null.
     */
    private final List<FoundBean.DataBean> list;

    public MyFoundAdapter(Context context, List<FoundBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }


    @Override
    public Object getItem(int i) {
        return list.get(i);
    }


    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // Children are looked up only when a row is first inflated. Recycled rows reuse the holder
        // in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_found, null);
            vh = new ViewHolder();
            vh.mItemPhoto = (ImageView) convertView.findViewById(R.id.iv_found_signed);
            vh.mItemFoundName = (TextView) convertView.findViewById(R.id.found_name);
            vh.mItemFoundDes = (TextView) convertView.findViewById(R.id.found_des);
            vh.found_red_information = (ImageView) convertView.findViewById(R.id.found_red_information);
            vh.found_sign = (LinearLayout) convertView.findViewById(R.id.found_sign);
            vh.mLlFoundItem = (LinearLayout) convertView.findViewById(R.id.ll_found_item);
            vh.mTvFoundPic = (TextView) convertView.findViewById(R.id.tv_found_pic);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //控制角标文字的显示
        if (list.get(position).getPicture_state().equals("1")) {
            vh.mTvFoundPic.setVisibility(View.VISIBLE);
            if (list.get(position).getPicture() != null && !TextUtils.isEmpty(list.get(position).getPicture())) {
                vh.mTvFoundPic.setText(list.get(position).getPicture());
            }
        } else {
            vh.mTvFoundPic.setVisibility(View.GONE);
        }

        // Importance "1" tints the description red and "2" grey. Other codes set no color.
        switch (list.get(position).getImportX()) {
            case "1":
                vh.mItemFoundDes.setTextColor(Color.parseColor("#e53836"));
                break;
            case "2":
                vh.mItemFoundDes.setTextColor(Color.parseColor("#acacac"));
                break;
            default:
                break;
        }
        //控制图片
        switch (list.get(position).getId()) {
            case "2001":
                vh.mItemPhoto.setImageResource(R.drawable.found_signed);
                break;
            case "2002":
                vh.mItemPhoto.setImageResource(R.drawable.found_task);
                break;
            case "2003":
                vh.mItemPhoto.setImageResource(R.drawable.found_integral);
                break;
            case "2004":
                vh.mItemPhoto.setImageResource(R.drawable.found_game);
                break;
            case "2005":
                vh.mItemPhoto.setImageResource(R.drawable.found_ad);
                // The event is sent on every bind of this row, so scrolling away and back counts
                // it again.
                Map<String,String> map=new HashMap<>();
                map.put("statistic_data","曝光");
                MobclickAgent.onEvent(context,"found_ad",map);
                break;
        }

        vh.mItemFoundName.setText(list.get(position).getName());
        vh.mItemFoundDes.setText(list.get(position).getTip());
        // A red dot value of 1 shows the dot. Any other value makes it INVISIBLE rather than GONE,
        // so it still takes its space in the layout.
        if (list.get(position).getRedDot() == 1) {
            vh.found_red_information.setVisibility(View.VISIBLE);
        } else {
            vh.found_red_information.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the child views of one row for reuse by getView.
     */
    class ViewHolder {
        LinearLayout found_sign;
        ImageView found_red_information;
        ImageView mItemPhoto;
        TextView mItemFoundName;
        TextView mItemFoundDes;
        LinearLayout mLlFoundItem;
        TextView mTvFoundPic;

    }

}
