/*
 * Binds the replies under a comment: avatar, name, time, content, reply count and a like button,
 * plus a delete button shown only on the current user's own replies. When a user id is stored,
 * like state comes from the item's isThumbsUp flag. Without one, it comes from a local CommentLike
 * table keyed by comment id. Taps update the row at once; for a logged-in user they also call
 * OnLikeComment and rewrite the item's counters, while for a guest they only insert or delete the
 * local row. Tapping the row or its reply label opens CommentDetailActivity.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.CommentLike;
import com.telnono.quanmin.app.db.CommentLikeDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.server.bean.ReplyDetailBean;
import com.telnono.quanmin.app.ui.activity.CommentDetailActivity;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.SetData;

import java.util.List;

public class ReplyDetailAdapter extends CommonAdapter<ReplyDetailBean.DataBean.OthersBean> {

    /**
     * Must be set through setOnLikeComment and setOnDeleteComment before any like or delete tap
     * reaches them.
     */
    OnLikeComment onLikeComment;
    OnDeleteComment onDeleteComment;
    FragmentManager fragmentManager;
    /**
     * Passed unchanged to CommentDetailActivity from both row clicks.
     */
    String articleId;

    public ReplyDetailAdapter(Context context, String articleId, FragmentManager fragmentManager, List<ReplyDetailBean.DataBean.OthersBean> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
        this.fragmentManager = fragmentManager;
        this.articleId = articleId;
    }

    @Override
    public void convert(final ViewHolder holder, final ReplyDetailBean.DataBean.OthersBean item, final int position) {
        holder.setImageBitmapCircle(R.id.iv_comment_user_Img, item.getHeadPortrait());
        holder.setText(R.id.tv_comment_user_name, item.getAlias());
        holder.setText(R.id.tv_comment_time, DateUtil.DatetimeDisplay(item.getCommentTime()));

        // The delete button shows only when the reply's uid equals the stored user id. It is
        // hidden otherwise, so a recycled row does not keep it.
        if (item.getUid().equals(SetData.getUserID())) {
            holder.getView(R.id.tv_delete_comment).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tv_delete_comment).setVisibility(View.GONE);
        }

        // A zero count shows the "赞" label instead of a number.
        if (item.getThumbsUp()>0){
            holder.setText(R.id.tv_comment_praise_count, item.getThumbsUp() + "");
        }else {
            holder.setText(R.id.tv_comment_praise_count, "赞");
        }


        // Text and background are set in both branches, so a recycled row drops an earlier reply
        // count. For example, 3 shows "3回复" on the iv_reply_bg background.
        if (item.getCommentNum() > 0) {
            holder.setText(R.id.tv_comment_reply, item.getCommentNum() + "回复");
            holder.setBackgroundResource(R.id.tv_comment_reply, R.drawable.iv_reply_bg);
        } else {
            holder.setText(R.id.tv_comment_reply, "回复");
            holder.setBackgroundResource(R.id.tv_comment_reply, R.color.white);
        }

        if (!TextUtils.isEmpty(SetData.getUserID())) {
            //已登陆
            if (item.getIsThumbsUp() == 1) {
                holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise_red);
                holder.setTextColor(R.id.tv_comment_praise_count, mContext.getResources().getColor(R.color.tvRed));
            } else {
                holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise);
                holder.setTextColor(R.id.tv_comment_praise_count, Color.parseColor("#acacac"));
            }
        } else {
            //未登陆
            CommentLikeDao commentLikeDao = DBManager.getInstance(mContext).getDaoSession().getCommentLikeDao();
            CommentLike commentLike = commentLikeDao.load(item.getId());
            if (commentLike == null) {
                //未赞
                holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise);
                holder.setTextColor(R.id.tv_comment_praise_count, Color.parseColor("#acacac"));
            } else {
                //赞了
                holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise_red);
                holder.setTextColor(R.id.tv_comment_praise_count, mContext.getResources().getColor(R.color.tvRed));
                holder.setText(R.id.tv_comment_praise_count, (item.getThumbsUp() + 1) + "");
            }
        }
        String content = item.getContent();
        holder.setText(R.id.tv_comment_content,content);
        holder.getView(R.id.ll_like_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check is repeated at tap time rather than taken from bind time.
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    //已经登陆
                    if (item.getIsThumbsUp() == 0) {
                        //未赞
                        onLikeComment.onLikeComment(true, item.getId());
                        // After notifying the callback, the view and then the item are updated.
                        // The item's own count is raised so later binds and the detail screen see
                        // it, e.g. 5 becomes 6 and isThumbsUp becomes 1.
                        holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise_red);
                        holder.setTextColor(R.id.tv_comment_praise_count, mContext.getResources().getColor(R.color.tvRed));
                        holder.setText(R.id.tv_comment_praise_count, (item.getThumbsUp() + 1) + "");
                        item.setIsThumbsUp(1);
                        item.setThumbsUp(item.getThumbsUp() + 1);
                    } else {
                        //已赞 取消
                        onLikeComment.onLikeComment(false, item.getId());
                        holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise);
                        holder.setTextColor(R.id.tv_comment_praise_count, Color.parseColor("#acacac"));
                        // Unliking from 1 leaves 0, which shows the "赞" label rather than "0".
                        if ((item.getThumbsUp() - 1) == 0) {
                            holder.setText(R.id.tv_comment_praise_count, "赞");
                        } else {
                            holder.setText(R.id.tv_comment_praise_count, (item.getThumbsUp() - 1) + "");
                        }
                        item.setIsThumbsUp(0);
                        // The stored count is floored at zero.
                        if (item.getThumbsUp() == 0) {
                            item.setThumbsUp(0);
                        } else {
                            item.setThumbsUp(item.getThumbsUp() - 1);
                        }
                    }
                } else {
                    //未登陆
                    CommentLikeDao commentLikeDao = DBManager.getInstance(mContext).getDaoSession().getCommentLikeDao();
                    // Guest taps only toggle the local row; they never call onLikeComment or
                    // change the item. The shown count is therefore the item's count plus one
                    // while the row exists: 3 becomes 4 on like and returns to 3 on unlike.
                    CommentLike commentLike = commentLikeDao.load(item.getId());
                    if (commentLike == null) {
                        //未赞
                        holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise_red);
                        holder.setTextColor(R.id.tv_comment_praise_count, mContext.getResources().getColor(R.color.tvRed));
                        holder.setText(R.id.tv_comment_praise_count, (item.getThumbsUp() + 1) + "");
                        commentLikeDao.insertOrReplace(new CommentLike(item.getId()));
                    } else {
                        //已赞 取消
                        commentLikeDao.delete(commentLike);
                        holder.setImageResource(R.id.iv_like_comment, R.drawable.iv_praise);
                        holder.setTextColor(R.id.tv_comment_praise_count, Color.parseColor("#acacac"));
                        // After unliking, the item's own count is shown again, or "赞" when it is
                        // 0.
                        if (item.getThumbsUp() == 0) {
                            holder.setText(R.id.tv_comment_praise_count, "赞");
                        } else {
                            holder.setText(R.id.tv_comment_praise_count, item.getThumbsUp() + "");
                        }
                    }
                }
            }
        });
        holder.getView(R.id.tv_delete_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the adapter position captured when this row was bound; it is passed
                // with the comment id.
                onDeleteComment.onDeleteComment(true, position, item.getId());
            }
        });

        holder.getView(R.id.ll_comment_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row and reply-label taps open the same screen with the item's current like flag
                // and count as strings. Only the second argument differs: "noShot" here and "shot"
                // for the reply label.
                CommentDetailActivity.startCommentDetailActivity(mContext, "noShot", articleId, item.getId(),
                        item.getCommentTime(), item.getHeadPortrait(), item.getAlias(), item.getContent(), item.getIsThumbsUp() + "", item.getThumbsUp() + "");
            }
        });

        holder.getView(R.id.tv_comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDetailActivity.startCommentDetailActivity(mContext, "shot", articleId, item.getId(),
                        item.getCommentTime(), item.getHeadPortrait(), item.getAlias(), item.getContent(), item.getIsThumbsUp() + "", item.getThumbsUp() + "");
            }
        });
    }

    /**
     * Called with true, the bound position and the comment id when the delete button is tapped.
     */
    public interface OnDeleteComment {
        boolean onDeleteComment(boolean result, int position, String commentId);
    }

    /**
     * Called for logged-in users only, with true on like, false on unlike, and the comment id.
     */
    public interface OnLikeComment {
        boolean onLikeComment(boolean result, String cId);
    }

    public void setOnLikeComment(OnLikeComment onLikeComment) {
        this.onLikeComment = onLikeComment;
    }

    public void setOnDeleteComment(OnDeleteComment onDeleteComment) {
        this.onDeleteComment = onDeleteComment;
    }
}
