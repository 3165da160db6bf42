/*
 * Shows the comments of one article in a pull-to-refresh list that loads 20 at a time, and lets
 * the user post, like, unlike and delete comments. The article id comes in through the launching
 * intent, and every server request carries it. getCommentListData is the single load path:
 * onCreate, pull-to-refresh and the RxBus comment notification reset mPage to 1 before calling it,
 * and onLoadMore increments it. mPage also marks the end of the list: the load callback sets it to
 * -1 after a short or empty page, which resetRefresh turns into the no-more-data footer and
 * onLoadMore treats as a stop. Like, unlike and delete send their own requests and post string
 * events over RxBus.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.telnono.quanmin.app.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rx.Subscription;
import rx.functions.Action1;

/**
 * @Summary: 文章的评论列表
 */
public class CommentListActivity extends BaseActivity implements

        //上啦更多监听
        LoadMoreListView.OnLoadMoreListViewListener,
        //评论点赞
        CommentAdapter.OnLikeComment,
        //删除自已的评论
        CommentAdapter.OnDeleteComment, View.OnClickListener {

    private TextView mTvCommentGo;//去评论按钮
    private SwipeRefreshLayout mSwipeRefreshLayout;//刷新
    private LoadMoreListView mLoadListView;//评论列表
    private LinearLayout mLlNoneComment;//没有评论的提示
    private String articleId;


    /**
     * Holds only the most recently parsed page from the server; the adapter keeps all the rows
     * loaded so far.
     */
    private List<CommentBean.DataBean.CommentListBean> commentList;
    /**
     * Page number to request next, starting at 1; -1 means the last page has been reached, and
     * load-more calls are ignored until a refresh resets it.
     */
    private int mPage;
    private CommentAdapter commentAdapter;
    /**
     * Kept so onDestroy can unsubscribe from RxBus.
     */
    private Subscription subscription;//评论成功后刷新列表

    /**
     * Puts the id under the "articleId" extra that initView reads back; without it
     * getCommentListData sends no request.
     */
    public static void starCommentListActivity(Context context, String articleId) {
        Intent in = new Intent(context, CommentListActivity.class);
        in.putExtra("articleId", articleId);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_comment);
        //灵敏度
        setSensitivity(0.2f);
        setTitle("全部评论");
        initView();
        // Shows the spinner before the first request; every callback path of getCommentListData
        // turns it off again.
        mSwipeRefreshLayout.setRefreshing(true);
        mPage = 1;
        getCommentListData();
        // Only events whose tag equals "commentList" reload from page 1; other CommentListBean
        // events are ignored.
        subscription = RxBus.getDefault().toObservable(CommentBean.DataBean.CommentListBean.class)
                .subscribe(new Action1<CommentBean.DataBean.CommentListBean>() {

                    @Override
                    public void call(CommentBean.DataBean.CommentListBean dataBean) {
                        //接收评论成功的通知
                        if (dataBean.getListOrDetail().equals("commentList")) {
                            mPage = 1;
                            getCommentListData();
                        }
                    }
                });
    }

    @Override
    public void initView() {
        mPage = 1;
        articleId = getIntent().getStringExtra("articleId");
        mTvCommentGo = (TextView) findViewById(R.id.comment_go);
        mLlNoneComment = (LinearLayout) findViewById(R.id.ll_none_comment);
        mLoadListView = (LoadMoreListView) findViewById(R.id.load_list_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mLoadListView.setOnLoadMoreListViewListener(this);
        // The adapter starts empty and is filled by getCommentListData; it is also handed
        // articleId.
        commentAdapter = new CommentAdapter(mContext, new ArrayList<>()
                , R.layout.kh_item_comment_list, articleId);
        mLoadListView.setAdapter(commentAdapter);
        commentAdapter.setOnLikeComment(this);
        commentAdapter.setOnDeleteComment(this);
        //立即去评论事件
        mTvCommentGo.setOnClickListener(this);
        mLlNoneComment.setOnClickListener(this);
        //列表设置刷新
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        // The refresh listener is attached in a Runnable queued on the view, so it runs after
        // onCreate returns; a pull resets to page 1 in the same way a new-comment notification
        // does.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mPage = 1;
                        getCommentListData();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //发表评论按钮
            case R.id.comment_go:
            // Tapping the empty-state view also opens the composer. The "commentList" tag passed
            // to the dialog is the same value the RxBus handler in onCreate checks before
            // reloading.
            case R.id.ll_none_comment:
                AddCommentFragmentDialog addCommentFragmentDialog = AddCommentFragmentDialog.
                        newInstance(articleId, "", "commentList");
                addCommentFragmentDialog.show(getFragmentManager(), "addComment");
                // On dismiss the keyboard is hidden only when isSoftShowing reports it open,
                // because toggleSoftInput on a closed keyboard would show it instead.
                addCommentFragmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        //如果软键盘仍在显示,则将其收起
                        if (isSoftShowing()) {
                            InputMethodManager inputMgr = (InputMethodManager) mContext.
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            Objects.requireNonNull(inputMgr).toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 判断 输入界面软键盘是否打开
     */
    private boolean isSoftShowing() {
        //获取当屏幕内容的高度
        int screenHeight = getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // A gap between the decor view's height and the bottom of the visible frame that is larger
        // than the navigation bar counts as the keyboard being open. For example, a height of 1920
        // with a visible bottom of 1200 leaves 720 and returns true.
        return screenHeight - rect.bottom > UIUtils.getNavigationBarHeight(this);
    }

    /**
     * Shared by every request in the class; each call replaces it with a fresh ServerControl, and
     * its listener must be assigned before startVolley is called.
     */
    private ServerControl sc;

    private void getCommentListData() {
        if (!TextUtils.isEmpty(articleId)) {
            // Parameters are passed as alternating name/value pairs; pageSize is fixed at 20, and
            // the short-page check in the callback relies on that number.
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/getLists/",
                    new Object[]{
                            "articleId", articleId,
                            "page", mPage,
                            "pageSize", "20",
                    });
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    if (sr.isContinue) {
                        try {
                            CommentBean commentBean = JSON.parseObject(sr.bodyData.toString(), CommentBean.class);
                            if (commentBean != null) {
                                // A first-page result replaces the list instead of appending to
                                // it, so a refresh or the post-comment reload does not duplicate
                                // rows.
                                if (mPage == 1) {
                                    commentAdapter.clear();
                                }
                                commentList = commentBean.getData().getCommentList();
                                if (commentList != null && commentList.size() > 0) {
                                    // A page shorter than 20 means nothing follows it. For
                                    // example, 13 rows are appended and mPage becomes -1, while a
                                    // full page of 20 on page 1 keeps mPage at 1, so the next
                                    // load-more asks for page 2.
                                    if (commentList.size() < 20) {
                                        mPage = -1;
                                    }
                                    commentAdapter.addAll(commentList);
                                    mLlNoneComment.setVisibility(View.GONE);
                                } else {
                                    // An empty page also ends paging.
                                    mPage = -1;
                                }
                                // The empty-state view depends on the adapter's total, not on the
                                // latest page, so an empty second page still leaves the earlier
                                // rows visible.
                                if (commentAdapter.getCount() > 0) {
                                    mLlNoneComment.setVisibility(View.GONE);
                                } else {
                                    mLlNoneComment.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mLlNoneComment.setVisibility(View.VISIBLE);
                            }
                            resetRefresh();
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                            resetRefresh();
                        }
                    } else {
                        // When the request does not succeed, only the spinner and the empty view
                        // are updated. mPage keeps its value, and the footer is left as it is.
                        mLlNoneComment.setVisibility(commentAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            };
            sc.startVolley();
        }
    }


    //重置刷新
    public void resetRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        // A negative mPage shows the no-more-data footer; otherwise the load-more footer is shown
        // again.
        if (mPage < 0) {
            mLoadListView.noMoreData("");
        } else {
            mLoadListView.showLoadMore();
        }
    }

    @Override
    public void onLoadMore() {
        // Stops loading past the last page. After a short page, scrolling to the end does nothing
        // until a refresh sets mPage back to 1.
        if (mPage > 0) { // 加载翻页数据
            mPage++;
            getCommentListData();
        }
    }

    @Override
    public boolean onLikeComment(boolean isLike, String commentId, int position) {
        // isLike true sends giveFabulous and false sends cancelFabulous; both send articleId and
        // commentId.
        if (isLike) {
            //去点赞
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/giveFabulous",
                    new Object[]{
                            "articleId", articleId,
                            "commentId", commentId,
                    });
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    if (sr.isContinue) {
                        try {
                            // The "upd_comment" event goes out only for the first ten positions. A
                            // like at position 12 is sent to the server, but no event is posted.
                            if (position < 10) {
                                RxBus.getDefault().post("upd_comment");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    }
                }
            };
            sc.startVolley();
        } else {
            //去取消赞
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/cancelFabulous",
                    new Object[]{
                            "articleId", articleId,
                            "commentId", commentId,
                    });
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    if (sr.isContinue) {
                        try {
                            if (position < 10) {
                                RxBus.getDefault().post("upd_comment");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    }
                }
            };
            sc.startVolley();
        }
        // Returns false in every case, because the request result arrives later in the callback.
        return false;
    }

    @Override
    public boolean onDeleteComment(boolean isLike, String commentId, int position) {
        // Only a true flag sends the delete request; false does nothing and returns false.
        if (isLike) {
            //删除自己的评论
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/delete",
                    new Object[]{
                            "articleId", articleId,
                            "commentId", commentId
                    });
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    if (sr.isContinue) {
                        try {
                            // Two events follow a successful delete: one named for the comment
                            // count, and the same "upd_comment" posted after likes. The row is
                            // then removed locally.
                            RxBus.getDefault().post("del_commentNum");
                            RxBus.getDefault().post("upd_comment");
                            // position 是适配器中的位置, commentList 只保存最近加载的一页
                            commentAdapter.remoeObj((CommentBean.DataBean.CommentListBean) commentAdapter.getItem(position));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops the RxBus handler from starting reloads in a destroyed activity.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
