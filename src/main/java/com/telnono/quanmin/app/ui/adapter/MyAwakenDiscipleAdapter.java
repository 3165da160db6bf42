/*
 * Lists apprentices to be woken. Each row shows a name, a round avatar and a wake button. Taps on
 * the button are forwarded to an AwakeGo listener with the row position, so the owner decides what
 * waking means.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.MyAwakenDiscipleBean;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;

import java.util.List;

public class MyAwakenDiscipleAdapter extends BaseAdapter {
    /**
     * Must be set through setAwakeGoButton before any button is tapped, since the click handler
     * calls it directly.
     */
    private AwakeGo awakeGo;
    private final Context context;
    private final List<MyAwakenDiscipleBean.DataBean.ApprenticeBean> list;

    public MyAwakenDiscipleAdapter(Context context, List<MyAwakenDiscipleBean.DataBean.ApprenticeBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean at the position, and the id below is just that position.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Views are inflated once per recycled view and cached in its tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_awaken_disciple, null);
            viewHolder = new ViewHolder();
            viewHolder.mItemUserPhoto = (ImageView) convertView.findViewById(R.id.iv_user_photo);
            viewHolder.mItemUserTitle = (TextView) convertView.findViewById(R.id.tv_user_title);
            viewHolder.mItemAwakeGo = (Button) convertView.findViewById(R.id.awake_go);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mItemUserTitle.setText(list.get(position).getAliasress3());
        // Avatars are cropped to a circle, with the launcher icon as placeholder.
        Glide.with(context).load(list.get(position).getHeadPortraitress3()).bitmapTransform(new CropCircleTransformation(context)).placeholder(R.drawable.ic_launcher).into(viewHolder.mItemUserPhoto);
        // The button's background, colour and label are set on every bind, so each row shows the
        // same wake state.
        viewHolder.mItemAwakeGo.setBackgroundResource(R.drawable.disciple_no);
        viewHolder.mItemAwakeGo.setTextColor(Color.WHITE);
        viewHolder.mItemAwakeGo.setText("唤醒");
        viewHolder.mItemAwakeGo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the position is passed; the listener looks the apprentice up in its own
                // copy of the list.
                awakeGo.setAwakeGo(position);
            }
        });
        return convertView;
    }

    public void setAwakeGoButton(AwakeGo awakeGoButton) {
        this.awakeGo = awakeGoButton;
    }

    /**
     * Callback for a wake tap, given the tapped row's position.
     */
    public interface AwakeGo {
        void setAwakeGo(int position);
    }

    class ViewHolder {
        ImageView mItemUserPhoto;
        TextView mItemUserTitle;
        Button mItemAwakeGo;
    }
}
