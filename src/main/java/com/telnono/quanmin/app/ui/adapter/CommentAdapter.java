/*
 * Binds each comment of an article into a list row through CommonAdapter.convert: avatar, name,
 * relative time, like count and reply count. The delete button is shown only when the comment's
 * uid equals the current user id. Like state has two sources: with a non-empty user id it is the
 * item's isThumbsUp flag, and with an empty id it is a local CommentLike record loaded by comment
 * id through DBManager. Tapping the like area toggles the row in place and then either notifies
 * the OnLikeComment listener or inserts or deletes the local record. Both the row and the reply
 * button open CommentDetailActivity, differing only in the mode string.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.CommentLike;
import com.telnono.quanmin.app.db.CommentLikeDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.server.bean.CommentBean;
import com.telnono.quanmin.app.ui.activity.CommentDetailActivity;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 评论适配器
 */
public class CommentAdapter extends CommonAdapter<CommentBean.DataBean.CommentListBean> {

    /**
     * Must be set before a logged-in user taps like, since the handler calls it without a check.
     */
    OnLikeComment onLikeComment;
    /**
     * Must be set before the delete button is tapped.
     */
    OnDeleteComment onDeleteComment;
    /**
     * Passed unchanged to CommentDetailActivity from both the row tap and the reply tap.
     */
    String articleId;


    public CommentAdapter(Context context, List<CommentBean.DataBean.CommentListBean> data, int layoutId, String articleId) {
        super(context, data, layoutId);
        this.articleId = articleId;
    }

    @Override
    public void convert(final ViewHolder holder, final CommentBean.DataBean.CommentListBean item, final int position) {
        holder.setImageBitmapCircle(R.id.iv_comment_user_Img, item.getHeadPortrait());
        holder.setText(R.id.tv_comment_user_name, item.getAlias());
        holder.setText(R.id.tv_comment_time, DateUtil.DatetimeDisplay(item.getCommentTime()));

        // Only the comment's author sees the delete button, and the else branch hides it again on
        // recycled rows; getUid() must not be null.
        if (item.getUid().equals(SetData.getUserID())) {
            holder.getView(R.id.tv_delete_comment).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_delete_comment).setVisibility(View.GONE);
        }

        TextView mTvCommentReply = holder.getView(R.id.tv_comment_reply);

        /**
         * 设置回复和点赞显示评论数
         */
        if (item.getThumbsUp() > 0) {
            holder.setText(R.id.tv_comment_praise_count, item.getThumbsUp()+"");
        } else {
            // A count of zero or less shows the word 赞, which the click handler maps back to 0
            // when it parses the label.
            holder.setText(R.id.tv_comment_praise_count, "赞");
        }
        // With replies, the label shows the count on the reply background at 12sp; without, it
        // shows the plain label on a transparent background at 14sp.
        if (item.getCommentNum() > 0) {
            holder.setText(R.id.tv_comment_reply, item.getCommentNum()+"回复");
            holder.setBackgroundResource(R.id.tv_comment_reply, R.drawable.iv_reply_bg);
            mTvCommentReply.setTextSize(12);
        } else {
            holder.setText(R.id.tv_comment_reply,"回复");
            holder.setBackgroundResource(R.id.tv_comment_reply, R.color.transparent);
            mTvCommentReply.setTextSize(14);
        }

        // A non-empty user id is taken as logged in, and the server flag decides the icon: 1 gives
        // the red icon and red count.
        if (!TextUtils.isEmpty(SetData.getUserID())) {
            if (item.getIsThumbsUp() == 1) {
                holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise_red);
                holder.setTextColor(R.id.tv_comment_praise_count,mContext.getResources().getColor(R.color.tvRed));
            } else {
                holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise);
                holder.setTextColor(R.id.tv_comment_praise_count,Color.parseColor("#acacac"));
            }
        } else {
            // With no user id, likes are kept locally, and an existing CommentLike row for this
            // comment's id marks it as liked.
            CommentLike commentLike = DBManager.getInstance(mContext).getDaoSession().getCommentLikeDao().load(item.getId());
            if (commentLike == null) {
                holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise);
                holder.setTextColor(R.id.tv_comment_praise_count,Color.parseColor("#acacac"));
            } else {
                holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise_red);
                holder.setTextColor(R.id.tv_comment_praise_count,mContext.getResources().getColor(R.color.tvRed));
                // The server count does not include the local like, so one is added for display
                // and overrides the text set above; thumbsUp 3 shows 4.
                holder.setText(R.id.tv_comment_praise_count, (item.getThumbsUp()+1)+"");
            }
        }

        String content = item.getContent();

        holder.setText(R.id.tv_comment_content, content);

        /**
         * 对评论进行点赞
         */
        holder.getView(R.id.ll_like_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try{
                    // In the logged-in path the count comes from the shown text, and the item
                    // keeps the new count for the next bind.
                    TextView mTvCommentPraiseCount = holder.getView(R.id.tv_comment_praise_count);
                    String s = mTvCommentPraiseCount.getText().toString();
                    // 赞 stands for zero likes, as set at bind time.
                    if (s.equals("赞")) {
                        s = "0";
                    }
                    // Text that is not a number throws NumberFormatException, which is caught
                    // below and reported.
                    int praiseCount = Integer.parseInt(s);
                    if (!TextUtils.isEmpty(SetData.getUserID())) {
                        // Liking adds one: praiseCount 5 stores thumbsUp 6 on the item, shows 6 in
                        // red, and calls the listener with true.
                        if (item.getIsThumbsUp() == 0) {
                            item.setIsThumbsUp(1);
                            item.setThumbsUp(praiseCount + 1);
                            holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise_red);
                            holder.setTextColor(R.id.tv_comment_praise_count,mContext.getResources().getColor(R.color.tvRed));
                            holder.setText(R.id.tv_comment_praise_count, (praiseCount + 1)+"");
                            onLikeComment.onLikeComment(true, item.getId(), position);
                        } else {
                            item.setIsThumbsUp(0);
                            item.setThumbsUp(praiseCount - 1);
                            holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise);
                            holder.setTextColor(R.id.tv_comment_praise_count,Color.parseColor("#acacac"));
                            // Unliking from 1 leaves zero, so the label goes back to 赞; otherwise
                            // the lowered number is shown, for example 5 becomes 4.
                            if (praiseCount == 1) {
                                holder.setText(R.id.tv_comment_praise_count, "赞");
                            } else {
                                holder.setText(R.id.tv_comment_praise_count, (praiseCount - 1)+"");
                            }
                            onLikeComment.onLikeComment(false, item.getId(), position);
                        }
                    } else {
                        // This path toggles only the local table and never changes the item's
                        // count or flag, so the label is the server count, plus one while liked.
                        CommentLikeDao commentLikeDao = DBManager.getInstance(mContext).getDaoSession().getCommentLikeDao();
                        CommentLike commentLike = commentLikeDao.load(item.getId());
                        if (commentLike == null) {
                            holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise_red);
                            holder.setTextColor(R.id.tv_comment_praise_count,mContext.getResources().getColor(R.color.tvRed));
                            holder.setText(R.id.tv_comment_praise_count, (item.getThumbsUp()+1)+"");
                            commentLikeDao.insertOrReplace(new CommentLike(item.getId()));
                        } else {
                            commentLikeDao.delete(commentLike);
                            holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise);
                            holder.setTextColor(R.id.tv_comment_praise_count,Color.parseColor("#acacac"));
                            // After an unlike, the unchanged server count is shown, or 赞 when it
                            // is 0.
                            if (item.getThumbsUp() == 0) {
                                holder.setText(R.id.tv_comment_praise_count, "赞");
                            } else {
                                holder.setText(R.id.tv_comment_praise_count, item.getThumbsUp()+"");
                            }
                        }
                    }
                }catch (NumberFormatException  | Resources.NotFoundException e){
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext,e);
                }

            }
        });

        holder.getView(R.id.tv_delete_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Always passes true with the comment id and position, and leaves what happens
                // next to the listener.
                onDeleteComment.onDeleteComment(true, item.getId(), position);
            }
        });

        holder.getView(R.id.ll_comment_item).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The like flag and count are passed as strings along with the comment fields; the
                // "noShot" mode here and "shot" on the reply tap are the only difference between
                // the two taps.
                CommentDetailActivity.startCommentDetailActivity(mContext, "noShot", articleId, item.getId(),
                        item.getCommentTime(), item.getHeadPortrait(), item.getAlias(), item.getContent(), item.getIsThumbsUp() + "",
                        item.getThumbsUp() + "");
            }
        });

        holder.getView(R.id.tv_comment_reply).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommentDetailActivity.startCommentDetailActivity(mContext, "shot", articleId, item.getId(),
                        item.getCommentTime(), item.getHeadPortrait(), item.getAlias(), item.getContent(), item.getIsThumbsUp() + "",
                        item.getThumbsUp() + "");
            }
        });
    }

    public void setOnLikeComment(OnLikeComment onLikeComment) {
        this.onLikeComment = onLikeComment;
    }

    public void setOnDeleteComment(OnDeleteComment onDeleteComment) {
        this.onDeleteComment = onDeleteComment;
    }

    public interface OnLikeComment {
        /**
         * The boolean result is not used by this adapter.
         */
        boolean onLikeComment(boolean isLike, String commentId, int position);
    }

    public interface OnDeleteComment {
        boolean onDeleteComment(boolean isDelete, String commentId, int position);
    }

}
