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
import com.telnono.quanmin.app.server.bean.PrivateLetterBean;
import com.telnono.quanmin.app.ui.activity.ChatActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;

import java.util.List;

/**
 * List adapter for private-letter rows. It keeps the caller's list object rather than a copy, so
 * getCount always reads the current size of that list.
 */
public class MyPrivateLetterAdapter extends BaseAdapter {

    List<PrivateLetterBean.DataBean> atList;
    Context mContext;

    public MyPrivateLetterAdapter(Context mContext,
                                  List<PrivateLetterBean.DataBean> atList) {
        this.mContext = mContext;
        this.atList = atList;
    }

    @Override
    public int getCount() {
        return atList.size();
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
        // Child views are looked up only when a row is first inflated and are stored in the tag. A
        // recycled row reads them back, so every bind must set each field again.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_private_letter, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_letter_head = (ImageView) convertView.findViewById(R.id.iv_letter_head);
            viewHolder.tv_letter_name = (TextView) convertView.findViewById(R.id.tv_letter_name);
            viewHolder.tv_letter_content = (TextView) convertView.findViewById(R.id.tv_letter_content);
            viewHolder.tv_letter_date = (TextView) convertView.findViewById(R.id.tv_letter_date);
            viewHolder.ll_off_information = (LinearLayout) convertView.findViewById(R.id.ll_off_information);
            viewHolder.tv_red_information = (TextView) convertView.findViewById(R.id.tv_red_information);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PrivateLetterBean.DataBean dataBean = atList.get(position);
        // The listener is replaced on every bind, so a recycled row opens the chat for its current
        // dataBean and not for the one it was first bound to.
        viewHolder.ll_off_information.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatActivity.startChatActivity(mContext,dataBean.getUid()+"",dataBean.getAlias());
            }
        });
        // Only an unread count of exactly zero hides the badge. Any other value is shown as its
        // number.
        if (dataBean.getUnreadNum()==0){
            viewHolder.tv_red_information.setVisibility(View.GONE);
        }else {
            viewHolder.tv_red_information.setVisibility(View.VISIBLE);
            viewHolder.tv_red_information.setText(dataBean.getUnreadNum()+"");
        }

        viewHolder.tv_letter_name.setText(dataBean.getAlias());
        if (dataBean.getContent()!=null){
            viewHolder.tv_letter_content.setText(dataBean.getContent().getContent());
            viewHolder.tv_letter_date.setText(DateUtil.DatetimeDisplay(dataBean.getContent().getTime()+""));
        }

        // This cast requires the adapter to be built with a BaseActivity context, or it throws
        // ClassCastException. Glide is skipped while that activity is finishing.
        if (!((BaseActivity) mContext).isFinishing()) {// 为了避免非正常退出时的 crash
            Glide.with(mContext).load(dataBean.getHeadPortrait()).bitmapTransform(new CropCircleTransformation(mContext)).placeholder(R.drawable.ic_launcher).into(viewHolder.iv_letter_head);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_letter_head;
        TextView tv_letter_name,tv_letter_content,tv_letter_date,tv_red_information;
        LinearLayout ll_off_information;
    }
}
