/*
 * Renders a chat conversation as list rows, placing each message on the right when its uid matches
 * the stored user id and on the left otherwise. getView inflates item_chat only for a new row,
 * caches its eight views in a ViewHolder stored as the row's tag, and reuses that holder when the
 * row is recycled. The row count is the size of the list given to the constructor, which is kept
 * by reference. Both avatars load through Glide, cropped to a circle, and only while the hosting
 * activity is not finishing.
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
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.ChatBean;
import com.telnono.quanmin.app.ui.activity.MediaHomePageActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Messages backing the rows: getCount reads its size and getView indexes it by position, so it
     * must not be null.
     */
    List<ChatBean.DataBean> chatList;

    public ChatAdapter(Context context, List<ChatBean.DataBean> chat) {
        this.mContext = context;
        this.chatList = chat;
    }

    @Override
    public int getCount() {
        return chatList.size();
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

        // A fresh inflate builds the holder and tags the row with it, and a recycled row hands
        // back the holder it was given earlier. Both message halves exist in every row, and the
        // branch below hides one.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_chat, null);
            viewHolder = new ViewHolder();

            viewHolder.mTvChatLeftTime = (TextView) convertView.findViewById(R.id.tv_chatLeft_time);
            viewHolder.mIvChatLeftHead = (ImageView) convertView.findViewById(R.id.iv_chatLeft_head);
            viewHolder.mTvChatLeftContent = (TextView) convertView.findViewById(R.id.tv_chatLeft_content);
            viewHolder.mLlChatLeft = (LinearLayout) convertView.findViewById(R.id.ll_chat_left);

            viewHolder.mTvChatRightTime = (TextView) convertView.findViewById(R.id.tv_chatRight_time);
            viewHolder.mTvChatRightContent = (TextView) convertView.findViewById(R.id.tv_chatRight_content);
            viewHolder.mIvChatRightHead = (ImageView) convertView.findViewById(R.id.iv_chatRight_head);
            viewHolder.mLlChatRight = (LinearLayout) convertView.findViewById(R.id.ll_chat_right);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // uid is turned into a string by concatenation so it can be compared with the stored id;
        // for example, uid 42 becomes "42" and matches only a stored id of "42".
        if (SetData.getUserID().equals("" + chatList.get(position).getUid())) {
            // Each branch sets both visibilities because a recycled row may have shown the other
            // side last time.
            viewHolder.mLlChatLeft.setVisibility(View.GONE);
            viewHolder.mLlChatRight.setVisibility(View.VISIBLE);
            viewHolder.mTvChatRightTime.setText(DateUtil.DatetimeDisplay("" + chatList.get(position).getTime()));
            viewHolder.mTvChatRightContent.setText(chatList.get(position).getContent());
            // mContext is cast to BaseActivity, so the adapter must be built with such an
            // activity; image loads are skipped once it is finishing.
            if (!((BaseActivity)mContext).isFinishing()) {
                Glide.with(mContext)
                        .load(com.telnono.quanmin.app.utils.SetData.getHeadImg())
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .placeholder(R.drawable.ic_launcher)
                        .into(viewHolder.mIvChatRightHead);
            }
        } else {
            viewHolder.mLlChatRight.setVisibility(View.GONE);
            viewHolder.mLlChatLeft.setVisibility(View.VISIBLE);
            viewHolder.mTvChatLeftTime.setText(DateUtil.DatetimeDisplay("" + chatList.get(position).getTime()));
            viewHolder.mTvChatLeftContent.setText(chatList.get(position).getContent());
            if (!((BaseActivity)mContext).isFinishing()) {
                // Messages from other users always use the launcher icon as their avatar.
                Glide.with(mContext)
                        .load(R.drawable.ic_launcher)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .placeholder(R.drawable.ic_launcher)
                        .into(viewHolder.mIvChatLeftHead);
            }
        }
        // Set on every bind, this replaces the listener from the row's previous position, so a tap
        // opens the home page for the uid of the message now shown.
        viewHolder.mIvChatLeftHead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MediaHomePageActivity.startHomePageActivity(mContext, chatList.get(position).getUid()+"");
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView mTvChatLeftTime;
        ImageView mIvChatLeftHead;
        TextView mTvChatLeftContent;
        LinearLayout mLlChatLeft;
        TextView mTvChatRightTime;
        TextView mTvChatRightContent;
        ImageView mIvChatRightHead;
        LinearLayout mLlChatRight;
    }

}
