/*
 * Shows one comment at the top of a list of its replies and lets the user like it, delete it (when
 * the names match), or reply. The top comment's fields all arrive as intent extras. initEvent
 * renders them into a header view built in initV. Replies are fetched page by page into
 * CommentAdapter by getCommentDetail. The mPage field drives paging: it counts up on load-more and
 * becomes -1 once a short, missing or failed page ends the list, and resetRefresh turns that into
 * the list footer's state. An RxBus subscription and the reply-delete callback reset mPage to 1
 * and reload, while deleting the header comment posts bus events and closes the screen.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.CommentBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.CommentAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.dialog.AddCommentFragmentDialog;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.UIUtils;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 评论详情界面
 */

public class CommentDetailActivity extends BaseActivity implements CommentAdapter.OnLikeComment, CommentAdapter.OnDeleteComment, View.OnClickListener, LoadMoreListView.OnLoadMoreListViewListener {

    private CircleImageView mIvCommentUserImg;
    /**
     * Launch mode from the "keyBoard" extra. "shot" opens the reply dialog on entry; any other
     * value hides the keyboard.
     */
    private String keyBoard;
    private String commentId;
    private String articleId;
    private String commentHead;
    private String commentName;
    private String commentContent;
    /**
     * Like state of the top comment, kept as a string. initEvent shows "1" as liked, and the like
     * toggle in onClick switches it between "0" and "1".
     */
    private String commentLike;
    /**
     * Like count as a decimal string, parsed with Integer.parseInt whenever it is shown or
     * changed.
     */
    private String likeNum;
    private String commentTime;
    private ImageView mIvHotComment;
    private TextView mTvCommentUserName;
    private TextView mTvCommentPraiseCount;
    private ImageView mIvLikeComment;
    private LinearLayout mLlLikeComment;
    private TextView mTvCommentContent;
    private TextView mTvCommentTime;
    private TextView mTvHotArticle;
    private LoadMoreListView mCommentListView;
    /**
     * Holds only the most recent request; each request method here replaces it.
     */
    private ServerControl sc;
    /**
     * Next page to fetch, starting at 1. The value -1 marks the end of the replies and stops
     * onLoadMore.
     */
    private int mPage = 1;
    private CommentAdapter commentAdapter;
    /**
     * Only the last page of replies received, not the whole list; the adapter holds all the rows
     * loaded so far.
     */
    private List<CommentBean.DataBean.CommentListBean> commentBeanList;
    private TextView mTvCommentGo;
    /**
     * RxBus subscription created in initSubsc and released in onDestroy.
     */
    private Subscription subscription;
    private TextView mTvDeleteComment;
    private LinearLayout mLlCommentHead;
    private LinearLayout mLlReplyNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        Intent intent = getIntent();
        if (intent != null) {
            keyBoard = intent.getStringExtra("keyBoard");
            commentId = intent.getStringExtra("commentId");
            articleId = intent.getStringExtra("articleId");
            commentHead = intent.getStringExtra("commentHead");
            commentName = intent.getStringExtra("commentName");
            commentContent = intent.getStringExtra("commentContent");
            commentLike = intent.getStringExtra("commentLike");
            likeNum = intent.getStringExtra("likeNum");
            commentTime = intent.getStringExtra("commentTime");
            // The "shot" mode opens the reply dialog right away, with the same "commentDetail" tag
            // that the reply button in onClick uses.
            if (keyBoard.equals("shot")) {
                AddCommentFragmentDialog addCommentFragmentDialog = AddCommentFragmentDialog.newInstance(articleId, commentId, "commentDetail");
                addCommentFragmentDialog.show(getFragmentManager(), "addComment");
                addCommentFragmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // If the keyboard is still up when the dialog closes, toggleSoftInput
                        // flips it and so hides it.
                        if (isSoftShowing()) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            Objects.requireNonNull(imm).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                });
            } else {
                hideSoftInputFromWindow();
            }
            // initV must run before initEvent and getCommentDetail, which use the header views and
            // the adapter it creates.
            initV();
            initEvent();
            getCommentDetail();
        }
        // Subscribed outside the intent check, so onDestroy always has a subscription to release.
        initSubsc();
    }

    /**
     * 监听评论列表是否需要刷新
     */
    private void initSubsc() {
        //接收rxBus返回结果
        subscription = RxBus.getDefault().toObservable(CommentBean.DataBean.CommentListBean.class)
                .subscribe(new Action1<CommentBean.DataBean.CommentListBean>() {
                    @Override
                    public void call(CommentBean.DataBean.CommentListBean dataBean) {
                        // Only events tagged "commentDetail", the tag this activity passes to
                        // AddCommentFragmentDialog, restart the reply list from page 1.
                        if (dataBean.getListOrDetail().equals("commentDetail")) {
                            mPage = 1;
                            getCommentDetail();
                        }
                    }
                });
    }

    /**
     * Each argument goes into the extra that onCreate reads back; shot becomes "keyBoard".
     */
    public static void startCommentDetailActivity(Context context, String shot, String articleId, String commentId, String commentTime, String commentHead,
                                                  String commentName, String commentContent, String commentLike, String likeNum) {
        Intent in = new Intent(context, CommentDetailActivity.class);
        in.putExtra("keyBoard", shot);
        in.putExtra("commentId", commentId);
        in.putExtra("articleId", articleId);
        in.putExtra("commentTime", commentTime);
        in.putExtra("commentHead", commentHead);
        in.putExtra("commentName", commentName);
        in.putExtra("commentContent", commentContent);
        in.putExtra("commentLike", commentLike);
        in.putExtra("likeNum", likeNum);
        context.startActivity(in);
    }

    private void initV() {
        // The comment itself is drawn in a separate layout inflated here and added as the list
        // header, so it scrolls with the replies.
        View view = View.inflate(mContext, R.layout.comment_detail_head, null);
        mIvHotComment = (ImageView) view.findViewById(R.id.iv_hot_comment);
        mIvCommentUserImg = (CircleImageView) view.findViewById(R.id.iv_comment_user_Img);
        mTvCommentUserName = (TextView) view.findViewById(R.id.tv_comment_user_name);
        mTvCommentPraiseCount = (TextView) view.findViewById(R.id.tv_comment_praise_count);
        mIvLikeComment = (ImageView) view.findViewById(R.id.iv_like_comment);
        mLlLikeComment = (LinearLayout) view.findViewById(R.id.ll_like_comment);
        mTvCommentContent = (TextView) view.findViewById(R.id.tv_comment_content);
        mTvCommentTime = (TextView) view.findViewById(R.id.tv_comment_time);
        mTvHotArticle = (TextView) view.findViewById(R.id.tv_hot_article);
        mTvDeleteComment = (TextView) view.findViewById(R.id.tv_delete_comment);
        mLlCommentHead = (LinearLayout) view.findViewById(R.id.ll_comment_head);
        mLlReplyNumber = (LinearLayout) view.findViewById(R.id.ll_reply_number);
        mCommentListView = (LoadMoreListView) findViewById(R.id.comment_list_view);
        mTvCommentGo = (TextView) findViewById(R.id.comment_go);

        // The header is added before setAdapter, which is the order older ListView versions
        // require.
        mCommentListView.addHeaderView(view);
        // The adapter starts empty; getCommentDetail fills it one page at a time.
        commentAdapter = new CommentAdapter(mContext, new ArrayList<CommentBean.DataBean.CommentListBean>(), R.layout.kh_item_comment_list, articleId);
        mCommentListView.setAdapter(commentAdapter);
        mCommentListView.setOnLoadMoreListViewListener(this);
        commentAdapter.setOnLikeComment(this);//点赞取消点赞回调
        commentAdapter.setOnDeleteComment(this);//删除评论的回调
        mTvCommentGo.setOnClickListener(this);
        mTvDeleteComment.setOnClickListener(this);
        mLlLikeComment.setOnClickListener(this);
        // The delete link shows only when the comment's author name equals the name
        // SetData.getUserName returns.
        if (commentName != null && commentName.equals(SetData.getUserName())) {
            mTvDeleteComment.setVisibility(View.VISIBLE);
        } else {
            mTvDeleteComment.setVisibility(View.GONE);
        }
    }

    /**
     * 显示顶部内容
     */
    private void initEvent() {
        // initEvent runs again after a reply is deleted, so each step here overwrites the header's
        // state rather than adding to it.
        mLlCommentHead.setVisibility(View.GONE);
        mLlReplyNumber.setVisibility(View.GONE);
        mTvCommentContent.setText(commentContent);
        // Glide loads the avatar only while the activity is not finishing; the placeholder shows
        // until the bitmap arrives.
        if (!((BaseActivity) mContext).isFinishing()) {
            Glide.with(mContext).
                    load(commentHead)
                    .asBitmap()
                    .placeholder(R.drawable.ic_launcher)
                    .into(mIvCommentUserImg);
        }
        //设置昵称
        mTvCommentUserName.setText(commentName);
        //设置时间
        mTvCommentTime.setText(DateUtil.DatetimeDisplay(commentTime));
        //显示点赞数量
        if (Integer.parseInt(likeNum) > 0) {
            // Reached only for a positive count; for zero or less, the text keeps its layout
            // default.
            mTvCommentPraiseCount.setText(likeNum);
        }
        //显示点赞状态
        if (commentLike.equals("1")) {
            // Liked only when commentLike is exactly "1"; any other value gets the grey icon and
            // text.
            mIvLikeComment.setBackgroundResource(R.drawable.iv_praise_red);
            mTvCommentPraiseCount.setTextColor(getResources().getColor(R.color.tvRed));
        } else {
            mIvLikeComment.setBackgroundResource(R.drawable.iv_praise);
            mTvCommentPraiseCount.setTextColor(Color.parseColor("#acacac"));
        }

    }

    @Override
    public void onLoadMore() {
        // mPage is -1 after the last page, so scrolling to the end then fetches nothing.
        if (mPage > 0) {
            //页数添加
            mPage++;
            getCommentDetail();
        }
    }

    /**
     * 获取评论列表
     */
    private void getCommentDetail() {
        // Requests 20 replies to this comment for page mPage; the callback either replaces or
        // extends the adapter depending on the page.
        sc = new ServerControl(1,
                TopAction.getCommentUrl() + "Comment/getLists/",
                new Object[]{
                        "articleId", articleId, "commentId", commentId, "page", mPage, "pageSize", "20"
                });
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    //服务器返回数据
                    try {
                        // Page 1 is a fresh load, so existing rows are cleared before parsing; if
                        // parsing then throws, the list stays empty.
                        if (mPage == 1) {
                            commentAdapter.clear();
                        }
                        CommentBean commentBean = JSON.parseObject(sr.bodyData.toString(), CommentBean.class);
                        if (commentBean != null) {
                            commentBeanList = commentBean.getData().getCommentList();
                            if (commentBeanList != null) {
                                if (mPage != -1) {
                                    // A page shorter than 20 rows is the last one. With 45
                                    // replies, pages 1 and 2 add 20 each, page 3 adds 5, mPage
                                    // becomes -1 and the title reads "45条回复". With exactly 40, a
                                    // third request returns 0 rows and ends paging the same way.
                                    if (commentBeanList.size() < 20) {
                                        mPage = -1;
                                    }
                                    commentAdapter.addAll(commentBeanList);
                                    // The title counts the rows loaded so far: "暂无回复" (no replies
                                    // yet) at zero, otherwise the count followed by "条回复".
                                    if (commentAdapter.getCount() == 0) {
                                        setTitle("暂无回复");
                                    } else {
                                        setTitle(commentAdapter.getCount() + "条回复");
                                    }
                                    // With replies, the hot icon shows and the label reads "热门评论".
                                    // Without replies, the icon is hidden but keeps its space and
                                    // the label reads "抢先评论".
                                    if (commentAdapter.getCount() > 0) {//设置回复数量
                                        mIvHotComment.setVisibility(View.VISIBLE);
                                        mTvHotArticle.setText("热门评论");
                                    } else {
                                        mIvHotComment.setVisibility(View.INVISIBLE);
                                        mTvHotArticle.setText("抢先评论");
                                    }
                                }
                            } else {
                                // A null reply list ends paging, and so does a failed request in
                                // the else branch below.
                                mPage = -1;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                } else {
                    mPage = -1;
                }
                //重置加载更多
                resetRefresh();
            }
        };
        sc.startVolley();
    }

    /**
     * 重置加载更多
     */
    public void resetRefresh() {
        // Any negative page shows the no-more-data footer; otherwise the list is ready for another
        // load-more.
        if (mPage < 0) {
            mCommentListView.noMoreData();
        } else {
            mCommentListView.showLoadMore();
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the header's reply, like and delete actions; actions on reply rows come in
        // through the adapter callbacks below.
        switch (v.getId()) {
            case R.id.comment_go:
                // Same reply dialog and dismiss handling as the "shot" launch in onCreate.
                AddCommentFragmentDialog addCommentFragmentDialog = AddCommentFragmentDialog.newInstance(articleId, commentId, "commentDetail");
                addCommentFragmentDialog.show(getFragmentManager(), "addComment");
                addCommentFragmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (isSoftShowing()) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            Objects.requireNonNull(imm).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                });
                break;
            case R.id.ll_like_comment:
                // The header changes at once, without waiting for the server. Liking from "3"
                // shows "4". Unliking from "1" reaches 0 and shows the "赞" label instead of a
                // number.
                if (commentLike.equals("0")) {
                    isLike(true, commentId);
                    mIvLikeComment.setBackgroundResource(R.drawable.iv_praise_red);
                    mTvCommentPraiseCount.setTextColor(getResources().getColor(R.color.tvRed));
                    int i = Integer.parseInt(likeNum) + 1;
                    likeNum = i + "";
                    mTvCommentPraiseCount.setText(i + "");
                    commentLike = "1";
                } else {
                    isLike(false, commentId);
                    mIvLikeComment.setBackgroundResource(R.drawable.iv_praise);
                    mTvCommentPraiseCount.setTextColor(Color.parseColor("#acacac"));
                    int i = Integer.parseInt(likeNum) - 1;
                    likeNum = i + "";
                    if (i == 0) {
                        mTvCommentPraiseCount.setText("赞");
                    } else {
                        mTvCommentPraiseCount.setText(i + "");
                    }
                    commentLike = "0";
                }
                break;
            case R.id.tv_delete_comment://删除评论
                // Deletes the top comment itself. On success the screen closes and the strings
                // "upd_comment" and "del_commentNum" are posted on RxBus for other subscribers.
                sc = new ServerControl(1,
                        TopAction.getCommentUrl() + "Comment/delete",
                        new Object[]{
                                "articleId", articleId, "commentId", commentId
                        });
                sc.serverListener = new ServerControl.ServerListener() {
                    @Override
                    public void serverFinish(ServerResult sr) {
                        if (sr.isContinue) {
                            CommentDetailActivity.this.finish();
                            RxBus.getDefault().post("upd_comment");
                            RxBus.getDefault().post("del_commentNum");//删除评论数
                        }
                    }
                };
                sc.startVolley();
                break;
        }
    }

    /**
     * 给评论点赞
     *
     * @param commentId
     */
    @Override
    public boolean onLikeComment(boolean isLike, String commentId, int i) {
        // Likes on reply rows use the same request as the header; the return value is always
        // false.
        isLike(isLike, commentId);
        return false;
    }

    /**
     * Sends giveFabulous when isLike is true and cancelFabulous otherwise. Both listeners are
     * empty, so the response is ignored and any UI change the caller already made stays as it is.
     */
    private void isLike(boolean isLike, String commentId) {
        if (isLike) {
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/giveFabulous", new Object[]{
                    "articleId", articleId, "commentId", commentId
            });
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                }
            };
            sc.startVolley();
        } else {
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/cancelFabulous", new Object[]{
                    "articleId", articleId, "commentId", commentId
            });
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                }
            };
            sc.startVolley();
        }
    }

    /**
     * 删除自己的评论
     *
     * @param isDelete
     * @return
     */
    @Override
    public boolean onDeleteComment(boolean isDelete, String commentId, int position) {
        // Only acts when isDelete is true. The commentId parameter is the reply's id and shadows
        // the field of the same name.
        if (isDelete) {
            sc = new ServerControl(1,
                    TopAction.getCommentUrl() + "Comment/delete",
                    new Object[]{
                            "articleId", articleId, "commentId", commentId
                    });
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    if (sr.isContinue) {
                        try {
                            // Once the server confirms, the header is redrawn from the stored
                            // fields and the reply list reloads from page 1. Only "upd_comment" is
                            // posted here, while the header delete also posts "del_commentNum".
                            initEvent();//设置顶部
                            mPage = 1;
                            getCommentDetail();//重新获取评论列表
                            RxBus.getDefault().post("upd_comment");
                            NToast.shortToast(mContext, "删除成功");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    }
                }
            };
            sc.startVolley();
        }
        return false;
    }

    /**
     * 判断输入法显示状态
     *
     * @return
     */
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as shown when the gap below the visible frame is larger than the
        // navigation bar. For example, decor height 1920, frame bottom 1100 and a 144 px bar give
        // a gap of 820, so the result is true.
        return screenHeight - rect.bottom > UIUtils.getNavigationBarHeight(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消订阅
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for Umeng page timing.
        MobclickAgent.onPageStart("评论详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("评论详情");
    }
}
