/*
 * Lists the media accounts the user follows, taken from Attention records. Each row shows the name
 * and a round avatar, and tapping a row opens that account's home page.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.Attention;
import com.telnono.quanmin.app.ui.activity.MediaHomePageActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;

import java.util.List;

public class MyAttentionAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Backs the rows by position; getItem and getItemId are not used to reach it.
     */
    List<Attention> attentions;

    public MyAttentionAdapter(Context context, List<Attention> attentions) {
        this.mContext = context;
        this.attentions = attentions;
    }

    @Override
    public int getCount() {
        return attentions.size();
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
        // Views are inflated once and cached in the tag; reused rows keep their holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_attention, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_attention_head = (CircleImageView) convertView.findViewById(R.id.iv_attention_head);
            viewHolder.tv_attention_name = (TextView) convertView.findViewById(R.id.tv_attention_name);
            viewHolder.tv_attention_content = (TextView) convertView.findViewById(R.id.tv_attention_content);

            viewHolder.ll_msg_reminding = (LinearLayout) convertView.findViewById(R.id.ll_msg_reminding);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_attention_name.setText(attentions.get(position).getMediaName());
        // The content line is always hidden in this list.
        viewHolder.tv_attention_content.setVisibility(View.GONE);
        // Needs mContext to be a BaseActivity. The avatar is not loaded once the activity is
        // finishing, so a reused row can keep its previous image then.
        if (!((BaseActivity) mContext).isFinishing()) {
            // Cropped to a circle, with the launcher icon shown while loading.
            Glide.with(mContext).load(attentions.get(position).getMediaHead())
                    .bitmapTransform(new CropCircleTransformation(mContext)).placeholder(R.drawable.ic_launcher)
                    .into(viewHolder.iv_attention_head);
        }

        viewHolder.ll_msg_reminding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The media id is read at click time from the current list.
                MediaHomePageActivity.startHomePageActivity(mContext, attentions.get(position).getMediaId());
            }
        });

        return convertView;
    }

    /**
     * Holds the row's views between binds.
     */
    class ViewHolder {
        CircleImageView iv_attention_head;
        TextView tv_attention_name;
        TextView tv_attention_content;
        LinearLayout ll_msg_reminding;

    }
}
