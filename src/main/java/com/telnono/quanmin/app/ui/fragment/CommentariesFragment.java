/*
 * Shows the latest comments of one article and keeps them current. onCreateView reads the article
 * id, loads page one of its comments through initEvent and builds a CommentAdapter whose like and
 * delete callbacks come back to this fragment. Two RxBus subscriptions keep the list live: a
 * posted comment bean tagged "commentList" is put at the top, and the string "upd_comment" reloads
 * the list. A successful delete reloads the list and posts "del_commentNum". Every request is kept
 * in the shared field sc, which each new request replaces.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.CommentBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.CommentListActivity;
import com.telnono.quanmin.app.ui.adapter.CommentAdapter;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.ui.widget.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 评论
 *
 */

public class CommentariesFragment extends BaseFragment implements CommentAdapter.OnLikeComment,CommentAdapter.OnDeleteComment {

    /**
     * Read from the fragment arguments in onCreateView; when it is null or empty, initEvent sends
     * no request.
     */
    private String articleId;
    /**
     * Inflated only the first time, so a recreated view reuses the same layout, but its child
     * views are looked up again on every call.
     */
    public View rootView;
    private MyListView mCommentLv;
    private ServerControl sc;//网络工具
    /**
     * Replaced by each successful load and handed to the new adapter; comments from the bus are
     * inserted into this list.
     */
    private List<CommentBean.DataBean.CommentListBean> commentBeanList;
    private CommentAdapter commentAdapter;
    private TextView mBtMoreCom;
    private LinearLayout mLlHotComment;
    private View viewLine;

    /**
     * Puts the id under the "articleId" key that onCreateView reads back; an instance built
     * without these arguments gets null from getArguments() there.
     */
    public static CommentariesFragment getInstance(String string) {
        CommentariesFragment c = new CommentariesFragment();
        Bundle args = new Bundle();
        args.putString("articleId", string);
        c.setArguments(args);
        return c;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.kh_comment_fra, null);//为fragment设置布局
        }
        mLlHotComment = (LinearLayout) rootView.findViewById(R.id.ll_hot_comment);
        mCommentLv = (MyListView) rootView.findViewById(R.id.comment_lv);
        mBtMoreCom = (TextView) rootView.findViewById(R.id.bt_more_com);
        viewLine = rootView.findViewById(R.id.view_line);

        // Must be read before initEvent, which sends nothing without an id.
        articleId = getArguments().getString("articleId");
        initEvent();

        mBtMoreCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentListActivity.starCommentListActivity(getActivity(), articleId);//进入评论详情页
            }
        });

        //接收消息总线发送过来的评论
        if (commentSubscription != null && !commentSubscription.isUnsubscribed()){
            // Subscriptions left from an earlier onCreateView are dropped first, so recreating the
            // view does not leave two listeners that would each insert the same posted comment.
            commentSubscription.unsubscribe();
        }
        if (subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        // Receives comments posted on the bus, presumably those newly written by the user.
        commentSubscription = RxBus.getDefault()
                .toObservable(CommentBean.DataBean.CommentListBean.class)
                .subscribe(new Action1<CommentBean.DataBean.CommentListBean>() {
                    @Override
                    public void call(CommentBean.DataBean.CommentListBean dataBean) {
                        //判断是否是评论列表
                        if (dataBean.getListOrDetail().equals("commentList") && commentBeanList != null && commentAdapter != null){
                            // Runs only once a load has produced the list and adapter; the header
                            // and divider are shown because the list now has at least one entry.
                            mLlHotComment.setVisibility(View.VISIBLE);
                            viewLine.setVisibility(View.VISIBLE);
                            // Index 0 puts the new comment above those already loaded, without
                            // asking the server again.
                            commentBeanList.add(0,dataBean);
                            commentAdapter.notifyDataSetChanged();//提示数据刷新
                        }
                    }
                });

        // Any other string posted on the bus is ignored; "upd_comment" reloads page one.
        subscription=RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String string) {
                if (string.equals("upd_comment")){
                    initEvent();
                }
            }
        });

        return rootView;
    }

    //初始化事件
    private void initEvent() {
        // Requests page 1 with pageSize "10"; the visibility rules below rely on that size.
        if (!TextUtils.isEmpty(articleId)) {
            //发送网络请求
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/getLists/", new Object[]{"articleId", articleId, "page", 1, "pageSize", "10"});
            //网络回调
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    // When isContinue is false nothing is touched, so the list on screen stays as
                    // it was.
                    boolean isContinue = sr.isContinue;
                    try {
                        if (isContinue) {
                            // Any failure to parse, or a field missing in the body, falls through
                            // to the catch below.
                            CommentBean commentBean = JSON.parseObject(sr.bodyData.toString(), CommentBean.class);
                            //判断data部分是否为null
                            if (commentBean.getData() != null) {
                                //获取评论列表
                                commentBeanList = commentBean.getData().getCommentList();
                                // Example: 0 hides the header and divider; 5 shows them but keeps
                                // the "more" button invisible; 12 shows both, since more comments
                                // exist than one page of 10 holds.
                                int commentNum = commentBean.getData().getCommentNum();//评论个数
                                if (commentNum > 0) {  //有评论数
                                    mLlHotComment.setVisibility(View.VISIBLE);
                                    viewLine.setVisibility(View.VISIBLE);
                                } else {
                                    mLlHotComment.setVisibility(View.GONE);
                                    viewLine.setVisibility(View.GONE);
                                }
                                // The limit is 9, so a total of 10 or more shows the button that
                                // opens CommentListActivity.
                                if (commentNum > 9) {
                                    mBtMoreCom.setVisibility(View.VISIBLE);
                                } else {
                                    mBtMoreCom.setVisibility(View.INVISIBLE);
                                }
                                //显示热门评论列表
                                commentAdapter = new CommentAdapter(mContext, commentBeanList, R.layout.kh_item_comment_list, articleId);
                                // A new adapter replaces the old one on every load, which is why
                                // both listeners are set again on it.
                                mCommentLv.setAdapter(commentAdapter);
                                commentAdapter.setOnLikeComment(CommentariesFragment.this);//点赞或取消点赞
                                commentAdapter.setOnDeleteComment(CommentariesFragment.this);//删除回复或评论
                            }
                        }
                    } catch (Exception e) {
                        // The error is printed and also reported through MobclickAgent; the views
                        // keep their previous state.
                        e.printStackTrace();
                        //友盟统计错误信息
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            };
            //开启网络请求
            sc.startVolley();
        }
    }

    //点赞和取消点赞回调
    @Override
    public boolean onLikeComment(boolean isLike, String commentId, int position) {
        // True sends giveFabulous and false sends cancelFabulous. Both replies are ignored, and
        // the list on screen is not changed here.
        if (isLike) {
            //发送网络请求
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/giveFabulous", new Object[]{"articleId", articleId, "commentId", commentId,});
            //网络回调
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {

                }
            };
            //开启点赞网络请求
            sc.startVolley();
        } else {
            //发送网络请求
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/cancelFabulous", new Object[]{"articleId", articleId, "commentId", commentId});
            //网络回调
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {

                }
            };
            //开启取消点赞网络请求
            sc.startVolley();
        }

        // Returns false for both the like and the unlike path.
        return false;
    }
    //消息总线
    private Subscription subscription;
    //评论消息订阅
    private Subscription commentSubscription;

    @Override
    public void onDestroy() {
        // Ends both bus subscriptions, so their callbacks no longer touch this fragment's views.
        super.onDestroy();
        //解除订阅
        if (!subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        if (commentSubscription != null && !commentSubscription.isUnsubscribed()){
            commentSubscription.unsubscribe();
        }
    }

    /**
     * 删除评论或回复
     * @param isLike 是否删除
     * @param commentId 评论id
     * @param position 当前评论列表中的位置
     */
    @Override
    public boolean onDeleteComment(boolean isLike, String commentId, int position) {
        // Only true sends the delete request; false does nothing.
        if (isLike) {
            //发送网络请求
            sc = new ServerControl(1, TopAction.getCommentUrl() + "Comment/delete", new Object[]{"articleId", articleId, "commentId", commentId});
            //网络回调
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    //回调成功则刷新评论列表
                    if (sr.isContinue){
                        // After a successful delete the list is loaded again from page 1, and
                        // "del_commentNum" is posted so that other subscribers can update their
                        // counts.
                        initEvent();
                        //刷新评论和回复数量
                        RxBus.getDefault().post("del_commentNum");
                    }
                }
            };
            //开启删除网络请求
            sc.startVolley();
        }
        return false;
    }
}
