/*
 * Draws one entry of a group per row and has no click handling; MyFoundListViewAdapter creates one
 * instance per group and attaches the clicks itself. Each row shows a title_img icon loaded
 * through Glide, the title, tip text colored by tip_state, an optional tip image, a red marker
 * controlled by spot, and a divider that is hidden under the last row. Entries with id "2005"
 * record an exposure statistic each time they are bound.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.FoundNewBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.widget.SingleLineZoomTextView;

import java.util.List;

public class MyFoundListViewItemAdapter extends BaseAdapter {

    Context mContext;
    List<FoundNewBean.DataBean> foundList;

    public MyFoundListViewItemAdapter(Context mContext, List<FoundNewBean.DataBean> foundList) {
        this.mContext = mContext;
        this.foundList = foundList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return foundList != null ? foundList.size() : 0;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {

            // All eight child views are looked up once and cached in the ViewHolder for reuse.
            view = View.inflate(mContext, R.layout.item_found_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mItemPhoto = (ImageView) view.findViewById(R.id.iv_found_signed);
            viewHolder.mItemFoundName = (TextView) view.findViewById(R.id.found_name);
            viewHolder.mItemFoundDes = (SingleLineZoomTextView) view.findViewById(R.id.found_des);
            viewHolder.found_red_information = (ImageView) view.findViewById(R.id.found_red_information);
            viewHolder.found_sign = (LinearLayout) view.findViewById(R.id.found_sign);
            viewHolder.mLlFoundItem = (LinearLayout) view.findViewById(R.id.ll_found_item);
            viewHolder.mTvFoundPic = (ImageView) view.findViewById(R.id.tv_found_pic);
            viewHolder.mViewLine = view.findViewById(R.id.view_line);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // This runs on every getView call, so scrolling the row back into view or redrawing it
        // records the exposure again.
        if(foundList.get(i).getId().equals("2005")){
            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "found_ad");
        }

        // skipMemoryCache(false) keeps the memory cache on, and DiskCacheStrategy.SOURCE caches
        // the downloaded original on disk.
        Glide.with(mContext)
                .load(foundList.get(i).getTitle_img())
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(viewHolder.mItemPhoto);
        viewHolder.mItemFoundName.setText(foundList.get(i).getTitle());
        // Only null hides the tip image, so an empty string still leaves the view visible. Both
        // branches set visibility because a recycled row keeps whatever state it had last.
        if (foundList.get(i).getTip_img() != null) {
            viewHolder.mTvFoundPic.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(foundList.get(i).getTip_img())
                    .into(viewHolder.mTvFoundPic);
        } else {
            viewHolder.mTvFoundPic.setVisibility(View.GONE);
        }

        // "0" gives gray text, and any other value gives red.
        if (foundList.get(i).getTip_state().equals("0")) {
            viewHolder.mItemFoundDes.setTextColor(mContext.getResources().getColor(R.color.Gray));
        } else {
            viewHolder.mItemFoundDes.setTextColor(mContext.getResources().getColor(R.color.tvRed));
        }

        viewHolder.mItemFoundDes.setText(foundList.get(i).getTip());
        // "0" hides the red marker, and any other value shows it.
        if (foundList.get(i).getSpot().equals("0")) {
            viewHolder.found_red_information.setVisibility(View.GONE);
        } else {
            viewHolder.found_red_information.setVisibility(View.VISIBLE);
        }

        // For a list of 3, positions 0 and 1 show the divider and position 2 hides it.
        if (i == foundList.size()-1) {
            viewHolder.mViewLine.setVisibility(View.GONE);
        } else {
            viewHolder.mViewLine.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ViewHolder {
        ImageView mItemPhoto;//图标
        TextView mItemFoundName;
        SingleLineZoomTextView mItemFoundDes;
        ImageView found_red_information;
        LinearLayout found_sign;
        LinearLayout mLlFoundItem;
        ImageView mTvFoundPic;
        View mViewLine;
    }
}
