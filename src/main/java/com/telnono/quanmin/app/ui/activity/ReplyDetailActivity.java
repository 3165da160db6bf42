/*
 * Shows one comment with its article header and a paged list of replies, and lets the user reply,
 * like or delete. onCreate reads the article and comment ids from the intent, builds the header
 * and list in initV, then getCommentDetail fetches page mPage and fills both. onLoadMore and the
 * event bus feed later pages or a reload through that same method. mPage is shared paging state:
 * the response callback sets it to -1 once a short, empty or failed page arrives, and resetRefresh
 * turns that into the list footer. Every network call is stored in the one sc field, replacing the
 * previous request object.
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
import com.telnono.quanmin.app.server.bean.ReplyDetailBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.ReplyDetailAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.dialog.AddCommentFragmentDialog;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.UIUtils;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as its own click, load-more and adapter callback target. The list adapter calls back into
 * onLikeComment and onDeleteComment for reply rows, while the header's own like and delete buttons
 * go through onClick.
 */
@SuppressWarnings("ALL")
public class ReplyDetailActivity extends BaseActivity implements ReplyDetailAdapter.OnLikeComment, ReplyDetailAdapter.OnDeleteComment, View.OnClickListener, LoadMoreListView.OnLoadMoreListViewListener {

    /**
     * Article and comment ids from the launching intent; every request in this class sends both.
     */
    private String articleId;
    private String commentId;
    //评论回复
    private TextView mTvCommentGo;
    //评论详情头部
    private ImageView mIvHotComment;
    private CircleImageView mIvCommentUserImg;
    private TextView mTvCommentUserName;
    private TextView mTvCommentPraiseCount;
    private ImageView mIvLikeComment;
    private TextView mTvCommentContent;
    private TextView mTvCommentTime;
    private TextView mTvHotArticle;
    private TextView mTvDeleteComment;
    private LoadMoreListView mCommentListView;
    //回复的对象
    private LinearLayout mLlCommentHead;
    private TextView mTvCommentAuthor;
    private TextView mTvCommentAddtime;
    private TextView mTvCommentTitle;
    /**
     * Holds the most recent request; each new call replaces it and sets its listener before
     * startVolley.
     */
    private ServerControl sc;
    /**
     * Last parsed response; stays null until a detail load parses, which the header click checks
     * before routing.
     */
    private ReplyDetailBean replyDetailBean;
    /**
     * Local copy of the own comment's like count, changed by tapping like without a reload.
     */
    private int thumbsUp;
    /**
     * 1 when the user has liked the own comment, 0 otherwise; picks which branch the like tap
     * takes.
     */
    private int isThumbsUp;
    private TextView mTvNoneComment;
    private ReplyDetailAdapter replyDetailAdapter;
    /**
     * Next page to request, starting at 1; -1 marks that no more pages exist and blocks
     * onLoadMore.
     */
    private int mPage = 1;
    private LinearLayout mLlReplyNumber;
    private TextView mTvReplyNumber;
    private TextView mTvReplyMe;
    private Subscription subscription;
    //评论是否打开键盘
    private String keyBoard;
    private LinearLayout mLlCommentd;
    private LinearLayout mLlLikeComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        Intent intent = getIntent();
        if (intent != null) {
            commentId = intent.getStringExtra("commentId");
            articleId = intent.getStringExtra("articleId");
            keyBoard = intent.getStringExtra("keyBoard");
            // The value "shot" opens the reply dialog right away; any other value only hides the
            // keyboard.
            if (keyBoard.equals("shot")) {
                AddCommentFragmentDialog addCommentFragmentDialog = AddCommentFragmentDialog.newInstance(articleId, commentId, "commentDetail");
                addCommentFragmentDialog.show(getFragmentManager(), "addComment");
                // On dismiss, if the visible frame still looks shrunk by a keyboard,
                // toggleSoftInput flips the open keyboard closed.
                addCommentFragmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (isSoftShowing()) {
                            InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            Objects.requireNonNull(inputMgr).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                });
            } else {
                hideSoftInputFromWindow();
            }
            // initV must run before getCommentDetail, since the response callback writes into the
            // views it looks up.
            initV();
            getCommentDetail();
        }
        // "upd_comment" on the bus (a reply was written) reloads the detail from page 1. The
        // subscription is released in onDestroy.
        subscription = RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                if (s.equals("upd_comment")) {
                    mPage = 1;
                    getCommentDetail();
                }
            }
        });
    }

    /**
     * Launches this screen; passing "shot" as keyBoard opens the reply dialog on arrival.
     */
    public static void startReplyDetailActivity(Context mContext, String keyBoard, String articleId, String commentId) {
        Intent in = new Intent(mContext, ReplyDetailActivity.class);
        in.putExtra("keyBoard", keyBoard);
        in.putExtra("commentId", commentId);
        in.putExtra("articleId", articleId);
        mContext.startActivity(in);
    }

    private void initV() {
        // The header is inflated on its own and added to the list as a header view, so it scrolls
        // with the replies; the list, comment bar and empty view come from the activity layout.
        View view = View.inflate(mContext, R.layout.comment_detail_head, null);
        mIvHotComment = view.findViewById(R.id.iv_hot_comment);
        mIvCommentUserImg = view.findViewById(R.id.iv_comment_user_Img);
        mTvCommentUserName = view.findViewById(R.id.tv_comment_user_name);
        mTvCommentPraiseCount = view.findViewById(R.id.tv_comment_praise_count);
        mIvLikeComment = view.findViewById(R.id.iv_like_comment);
        mLlLikeComment = view.findViewById(R.id.ll_like_comment);
        mTvCommentContent = view.findViewById(R.id.tv_comment_content);
        mTvCommentTime = view.findViewById(R.id.tv_comment_time);
        mTvHotArticle = view.findViewById(R.id.tv_hot_article);
        mTvDeleteComment = view.findViewById(R.id.tv_delete_comment);
        mLlCommentHead = view.findViewById(R.id.ll_comment_head);
        mTvCommentAuthor = view.findViewById(R.id.tv_comment_author);
        mTvCommentAddtime = view.findViewById(R.id.tv_comment_addtime);
        mTvCommentTitle = view.findViewById(R.id.tv_comment_title);
        mLlReplyNumber = view.findViewById(R.id.ll_reply_number);
        mTvReplyNumber = view.findViewById(R.id.tv_reply_number);
        mTvReplyMe = view.findViewById(R.id.tv_replay_me);
        mCommentListView = this.findViewById(R.id.comment_list_view);
        mTvCommentGo = this.findViewById(R.id.comment_go);
        mTvNoneComment = this.findViewById(R.id.tv_none_comment);
        mLlCommentd = this.findViewById(R.id.ll_commentd);

        mCommentListView.addHeaderView(view);
        // The adapter starts empty and is filled page by page from getCommentDetail.
        replyDetailAdapter = new ReplyDetailAdapter(mContext, articleId, getFragmentManager(), new ArrayList<ReplyDetailBean.DataBean.OthersBean>(), R.layout.kh_item_comment_list);
        mCommentListView.setAdapter(replyDetailAdapter);
        mCommentListView.setOnLoadMoreListViewListener(this);
        replyDetailAdapter.setOnLikeComment(this);
        replyDetailAdapter.setOnDeleteComment(this);
        mTvCommentGo.setOnClickListener(this);
        mTvDeleteComment.setOnClickListener(this);
        mLlLikeComment.setOnClickListener(this);
        mLlCommentHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (replyDetailBean == null) {
                    return;
                }
                // i_type picks the viewer for the article: 1 opens the web view, 2 the video
                // player, 3 the image pager, and any other value falls back to the web view.
                int i_type = replyDetailBean.getData().getI_type();
                if (i_type == 1) {
                    ArticleDetailActivity.startWebActivity(mContext, "100", articleId);
                } else if (i_type == 2) {
                    VideoPlayerActivity.startVideoActivity(mContext, "100", articleId);
                } else if (i_type == 3) {
                    ImagePagerActivity.startImagePagerActivity(mContext, "100", articleId);
                } else {
                    ArticleDetailActivity.startWebActivity(mContext, "100", articleId);
                }
            }
        });
    }

    @Override
    public void onLoadMore() {
        // A negative mPage means the last page was already seen, so nothing is requested;
        // otherwise the page advances, e.g. from 1 to 2, before the fetch.
        if (mPage > 0) {
            mPage++;
            getCommentDetail();
        }
    }

    private void getCommentDetail() {
        // Requests page mPage of replies, 20 per page, for this article and comment. The same
        // callback refreshes the header on every response, so each later page also re-reads the
        // article and own comment.
        sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/getNoticeComment/",
                new Object[]{"articleId", articleId, "commentId", commentId, "page", mPage, "pageSize", "20"});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                setTitle("评论回复");
                if (sr.isContinue) {
                    try {
                        // Page 1 clears old rows first, so a reload from the bus replaces the list
                        // instead of appending the same replies again.
                        if (mPage == 1) {
                            replyDetailAdapter.clear();
                        }
                        replyDetailBean = JSON.parseObject(sr.bodyData.toString(), ReplyDetailBean.class);
                        if (replyDetailBean != null) {
                            int addTime = replyDetailBean.getData().getAddtime();
                            String author = replyDetailBean.getData().getAuthor();
                            String title = replyDetailBean.getData().getTitle();
                            ReplyDetailBean.DataBean.MyBean myBean = replyDetailBean.getData().getMy();
                            List<ReplyDetailBean.DataBean.OthersBean> othersBeans = replyDetailBean.getData().getOthers();
                            // The article time arrives as a number and is turned into a string for
                            // DateUtil.
                            mTvCommentAddtime.setText(DateUtil.DatetimeDisplay(addTime + ""));
                            mTvCommentAuthor.setText(author);
                            mTvCommentTitle.setText(title);

                            if (myBean != null) {
                                mTvCommentContent.setText(myBean.getContent());
                                // Skips the image load when the activity is already finishing.
                                if (!((BaseActivity) mContext).isFinishing()) {
                                    Glide.with(mContext).load(myBean.getHeadPortrait()).asBitmap().placeholder(R.drawable.ic_launcher).into(mIvCommentUserImg);
                                }
                                mTvCommentUserName.setText(myBean.getAlias());
                                mTvCommentTime.setText(DateUtil.DatetimeDisplay(myBean.getCommentTime()));
                                thumbsUp = myBean.getThumbsUp();
                                // A count of 0 leaves the praise text unchanged.
                                if (thumbsUp > 0) {
                                    mTvCommentPraiseCount.setText(thumbsUp + "");
                                }
                                isThumbsUp = myBean.getIsThumbsUp();
                                if (myBean.getIsThumbsUp() == 1) {
                                    mIvLikeComment.setBackgroundResource(R.drawable.iv_praise_red);
                                    mTvCommentPraiseCount.setTextColor(getResources().getColor(R.color.tvRed));
                                } else {
                                    mIvLikeComment.setBackgroundResource(R.drawable.iv_praise);
                                    mTvCommentPraiseCount.setTextColor(Color.parseColor("#acacac"));
                                }
                            }

                            if (othersBeans != null) {
                                if (othersBeans.size() == 0) {
                                    mTvReplyNumber.setText("暂无回复");
                                    mTvReplyMe.setVisibility(View.GONE);
                                } else {
                                    // The count shown is the size of the list in this response,
                                    // e.g. "20条" for a full page.
                                    mTvReplyNumber.setText(othersBeans.size() + "条");
                                    mTvReplyMe.setVisibility(View.VISIBLE);
                                }
                                if (othersBeans.size() > 0) {
                                    mTvHotArticle.setText("热门回复");
                                    mIvHotComment.setVisibility(View.VISIBLE);
                                    // A page of fewer than 20 rows is the last one: 20 rows keeps
                                    // paging, 7 rows sets mPage to -1.
                                    if (othersBeans.size() < 20) {
                                        mPage = -1;
                                    }
                                    replyDetailAdapter.addAll(othersBeans);
                                } else {
                                    // An empty or missing list also ends paging.
                                    mPage = -1;
                                }
                            } else {
                                mPage = -1;
                            }
                        }
                    } catch (Exception e) {
                        // A parse or view error is logged and reported to Umeng analytics; the
                        // catch itself does not change mPage.
                        e.printStackTrace();
                        com.umeng.analytics.MobclickAgent.reportError(mContext, e);
                    }

                } else {
                    // A failed request with no rows loaded hides the list and the comment bar and
                    // shows the empty view. Any failure stops paging.
                    if (replyDetailAdapter.getCount() == 0) {
                        mTvNoneComment.setVisibility(View.VISIBLE);
                        mCommentListView.setVisibility(View.GONE);
                        mLlCommentd.setVisibility(View.GONE);
                    }
                    mPage = -1;
                }
                // Runs after every response, success or not, so the footer always matches the
                // current mPage.
                resetRefresh();
            }
        };
        sc.startVolley();
    }

    public void resetRefresh() {
        // Negative mPage shows the end-of-list footer; any other value keeps load-more available.
        if (mPage < 0) {
            mCommentListView.noMoreData();
        } else {
            mCommentListView.showLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_go:
                // Same reply dialog and keyboard handling on dismiss as the "shot" launch in
                // onCreate.
                AddCommentFragmentDialog addCommentFragmentDialog = AddCommentFragmentDialog.newInstance(articleId, commentId, "commentDetail");
                addCommentFragmentDialog.show(getFragmentManager(), "addComment");
                addCommentFragmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (isSoftShowing()) {
                            InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            Objects.requireNonNull(inputMgr).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    }
                });
                break;
            // The like toggle on the own comment updates icon, color and count at once, without
            // waiting for the server. E.g. 3 likes and not yet liked becomes 4 in red; unliking
            // from 1 shows "赞" instead of 0.
            case R.id.ll_like_comment:
                //评论点赞
                if (isThumbsUp == 0) {
                    isLike(true, commentId);
                    mIvLikeComment.setBackgroundResource(R.drawable.iv_praise_red);
                    mTvCommentPraiseCount.setTextColor(getResources().getColor(R.color.tvRed));
                    thumbsUp++;
                    mTvCommentPraiseCount.setText(thumbsUp + "");
                    isThumbsUp = 1;
                } else {
                    isLike(false, commentId);
                    mIvLikeComment.setBackgroundResource(R.drawable.iv_praise);
                    mTvCommentPraiseCount.setTextColor(Color.parseColor("#acacac"));
                    thumbsUp--;
                    if (thumbsUp == 0) {
                        mTvCommentPraiseCount.setText("赞");
                    } else {
                        mTvCommentPraiseCount.setText(thumbsUp + "");
                    }
                    isThumbsUp = 0;
                }
                break;
            case R.id.tv_delete_comment:
                //删除评论
                sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/delete",
                        new Object[]{"articleId", articleId, "commentId", commentId});
                // On success the screen closes and "refreshReply" is posted on the bus for its
                // subscribers; a failed delete leaves the screen open.
                sc.serverListener = new ServerControl.ServerListener() {
                    @Override
                    public void serverFinish(ServerResult sr) {
                        if (sr.isContinue) {
                            finish();
                            RxBus.getDefault().post("refreshReply");
                        }
                    }
                };
                sc.startVolley();
                break;
            default:
                break;
        }
    }

    /**
     * Sends to the like endpoint when isLike is true and to the cancel endpoint otherwise. Both
     * listeners do nothing with the response, so the caller's UI change stands either way.
     */
    private void isLike(boolean isLike, String commentId) {
        if (isLike) {
            //点赞
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/giveFabulous",
                    new Object[]{"articleId", articleId, "commentId", commentId});
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {

                }
            };
            sc.startVolley();
        } else {
            //取消点赞
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/cancelFabulous",
                    new Object[]{"articleId", articleId, "commentId", commentId});
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                }
            };
            sc.startVolley();
        }
    }


    /**
     * Used by both dialog dismiss listeners to decide whether the keyboard still needs closing.
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //DecorView即为activity的顶级view
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // A gap between the decor view height and the bottom of the visible frame that is larger
        // than the navigation bar counts as the keyboard being open. For example, height 1920
        // with rect.bottom 1100 leaves 820 and returns true.
        return screenHeight - rect.bottom > UIUtils.getNavigationBarHeight(this);
    }

    @Override
    public boolean onLikeComment(boolean droplikeComment, String commentId) {
        isLike(droplikeComment, commentId);
        return false;
    }

    @Override
    public boolean onDeleteComment(boolean deleteBlock, final int position, final String commentId) {
        // Nothing is sent unless deleteBlock is true; position is final so the response callback
        // can find the row to drop.
        if (deleteBlock) {
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/delete",
                    new Object[]{"articleId", articleId, "commentId", commentId});
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    // The row at position is removed once the delete request succeeds, then the
                    // list is redrawn.
                    if (sr.isContinue) {
                        replyDetailAdapter.remoeObj(replyDetailAdapter.getItem(position));
                        replyDetailAdapter.notifyDataSetChanged();
                    }
                }
            };
            sc.startVolley();
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bus subscription so later "upd_comment" posts no longer reach this
        // destroyed activity.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for Umeng analytics; onPause ends the same page name, so the two names must
        // stay equal.
        MobclickAgent.onPageStart("回复详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("回复详情");
    }
}
