/*
 * Fills one grid cell per ad response with its title and a Glide-loaded picture, and makes the
 * impression and click calls the ad SDK needs. All of this is redone on every bind, so a recycled
 * cell acts for the ad at its new position.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of Baidu native ads under an article: image and title per ad. Each bound cell records
 * an impression, and a tap hands the click to the ad.
 */
public class MyGvAdAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<NativeResponse> list;

    public MyGvAdAdapter(Context context, List<NativeResponse> list) {
        this.mContext = context;
        this.list = list == null ? new ArrayList<NativeResponse>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NativeResponse getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_gv_ad, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_gv_ad);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_gv_ad_title);
        final NativeResponse ad = list.get(position);
        titleView.setText(ad.getTitle());
        // An ad whose image URL is null or empty shows its icon URL instead.
        String imageUrl = !TextUtils.isEmpty(ad.getImageUrl()) ? ad.getImageUrl() : ad.getIconUrl();
        Glide.with(mContext).load(imageUrl).placeholder(R.drawable.kh_img_default).into(imageView);
        // Runs on every bind, including when scrolling brings the cell back. It passes the cell
        // view that now shows this ad.
        ad.recordImpression(convertView);
        // The listener is replaced on each bind and holds this position's ad. A reused cell
        // therefore sends its tap to the ad it now shows, not to the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.handleClick(v);
            }
        });
        return convertView;
    }
}
