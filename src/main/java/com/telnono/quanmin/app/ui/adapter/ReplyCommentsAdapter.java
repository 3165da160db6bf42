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
import com.telnono.quanmin.app.server.bean.ReplyCommentsBean;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.img.CircleImageView;

import java.util.List;

/**
 * List adapter for reply-comment rows, using the same tag-held ViewHolder reuse as the other list
 * adapters.
 */
public class ReplyCommentsAdapter extends BaseAdapter {

    Context context;
    List<ReplyCommentsBean.DataBean> moneyList;

    public ReplyCommentsAdapter(Context context, List<ReplyCommentsBean.DataBean> moneyList) {
        this.context = context;
        this.moneyList = moneyList;
    }

    @Override
    public int getCount() {
        return moneyList.size();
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_reply_comments, null);
            viewHolder = new ViewHolder();
            viewHolder.mItemHead = (CircleImageView) convertView.findViewById(R.id.iv_attention_head);
            viewHolder.mItemContent = (TextView) convertView.findViewById(R.id.tv_attention_content);
            viewHolder.mItemTime = (TextView) convertView.findViewById(R.id.tv_attention_date);
            viewHolder.mItemTitle = (TextView) convertView.findViewById(R.id.tv_attention_name);
            viewHolder.iv_red_letter = (ImageView) convertView.findViewById(R.id.iv_red_letter);
            viewHolder.mLlReplyItem = (LinearLayout) convertView.findViewById(R.id.ll_reply_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Any non-zero status hides the red dot.
        if (moneyList.get(position).getStatus()==0){//状态为 0 时显示红点
            viewHolder.iv_red_letter.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_red_letter.setVisibility(View.GONE);
        }

        viewHolder.mItemTitle.setText(moneyList.get(position).getAlias());
        String content = moneyList.get(position).getContent();
        if (content!=null){
            viewHolder.mItemContent.setText(content);
        }
        // The time is concatenated into a string before it is formatted for display.
        viewHolder.mItemTime.setText(DateUtil.DatetimeDisplay(moneyList.get(position).getTime() + ""));

        // The context must be a BaseActivity, or the cast fails. The avatar is not loaded while
        // that activity is finishing.
        if (!((BaseActivity) context).isFinishing()) {// 为了避免非正常退出时的 crash
            // asBitmap loads a static bitmap into the CircleImageView, and the placeholder stays
            // until the load completes.
            Glide.with(context).load(moneyList.get(position).getHeadPortrait())
                    .asBitmap().placeholder(R.drawable.kh_img_default)
                    .into(viewHolder.mItemHead);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_red_letter;
        CircleImageView mItemHead;
        TextView mItemTitle, mItemContent, mItemTime;
        LinearLayout mLlReplyItem;

    }
}
