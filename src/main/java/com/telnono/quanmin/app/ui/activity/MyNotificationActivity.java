/*
 * Shows the message centre: a row each for system notices, reminders, comment replies and private
 * messages, each with a red dot for unread items. initGetData posts to the message server's
 * Information/getList endpoint and parses the reply into MyNotificationBean. It then shows or
 * hides rows by login state and fills the date, preview text and dot for each section present in
 * the reply. The request runs on create, on pull-to-refresh, on a retry tap and whenever an
 * "edLogin" String arrives on the RxBus. Tapping a row opens its detail screen and clears that
 * row's dot locally. Leaving the screen posts "refreshNotification" on the bus.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.MyNotificationBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.MySwipeRefreshLayout;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 消息界面
 * 1.系统通知红点显示和隐藏
 * 2.提醒红点显示和隐藏
 * 3.回复评论红点显示和隐藏
 * 4.私信红点显示和隐藏
 */
public class MyNotificationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Pull-to-refresh container. It is hidden with the offline panel shown when a request fails.
     */
    private MySwipeRefreshLayout mSwipe;
    /**
     * Red dot for system notices. It is driven by the system section's unread count and cleared
     * when its row is tapped.
     */
    private ImageView mIvRedInformation;
    private TextView mTvOffDate;
    private TextView mTvOffContent;
    /**
     * Red dot for the reminder row. It is set from the remind section's unread count.
     */
    private ImageView mIvRedReminding;
    private TextView mTvMsgDate;
    private TextView mTvMsgContent;
    /**
     * Reminder row, shown only when a user ID is present.
     */
    private LinearLayout mLlMsgReminding;
    /**
     * Red dot for the comment-reply row. It is set from the notice section's unread count.
     */
    private ImageView mIvRedComments;
    private TextView mTvReplyDate;
    private TextView mTvReplyContent;
    private LinearLayout mLlReplyComments;
    /**
     * Red dot for the private-message row. It is set from the chat section's unread count.
     */
    private ImageView mIvRedLetter;
    private TextView mTvPrivateDate;
    private TextView mTvPrivateContent;
    private ScrollView mSrNoEmptyView;
    private View mIvView1;
    /**
     * Divider views between rows. Like the three login-only rows, they are hidden when no user is
     * logged in.
     */
    private View iv_view2;
    private View iv_view3;
    private View iv_view4;
    /**
     * Login prompt shown in place of the login-only rows when no user ID is stored.
     */
    private LinearLayout mLlNoLogin;
    private Button mBtLogin;
    private LinearLayout mLlPrivateLetter;
    /**
     * Bus subscription. It is null-checked before release in onDestroy.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notification);
        setTitle("消息");
        initFindView();
        initEvent();
        // The first request starts before initEvent's posted runnable has run, so the refresh
        // listener is attached after the first request is already in flight.
        initGetData();
        subscription = RxBus.getDefault().toObservable(String.class)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String event) {
                        // Only a login event reloads the screen, so rows hidden for a logged-out
                        // user appear once the user logs in.
                        if (event.equals("edLogin")) {
                            initGetData();
                        }
                    }
                });
    }

    private void initEvent() {
        mSwipe.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        // Posting defers the work to the UI message queue, so the spinner is turned on after the
        // layout is attached. The refresh listener is also only registered from then on.
        mSwipe.post(new Runnable() {
            @Override
            public void run() {
                mSwipe.setRefreshing(true);
                mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        initGetData();
                    }
                });
            }
        });
    }


    private void initGetData() {
        // POST to the message list endpoint with an empty parameter array. The same call serves
        // every refresh path.
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMessageUrl() + "Information/getList", new Object[0]);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // A successful reply always swaps the offline panel for the content, even if the
                // body later fails to parse.
                if (sr.isContinue) {
                    mSrNoEmptyView.setVisibility(View.GONE);
                    mSwipe.setVisibility(View.VISIBLE);
                    // Login state is read again on every reply, so the layout follows the current
                    // user ID. With an empty ID, only the system-notice row and the login prompt
                    // remain.
                    if (!TextUtils.isEmpty(SetData.getUserID())){
                        iv_view2.setVisibility(View.VISIBLE);
                        iv_view3.setVisibility(View.VISIBLE);
                        iv_view4.setVisibility(View.VISIBLE);
                        mLlMsgReminding.setVisibility(View.VISIBLE);
                        mLlReplyComments.setVisibility(View.VISIBLE);
                        mLlPrivateLetter.setVisibility(View.VISIBLE);
                        mLlNoLogin.setVisibility(View.GONE);
                    }else {
                        iv_view2.setVisibility(View.GONE);
                        iv_view3.setVisibility(View.GONE);
                        iv_view4.setVisibility(View.GONE);
                        mLlMsgReminding.setVisibility(View.GONE);
                        mLlReplyComments.setVisibility(View.GONE);
                        mLlPrivateLetter.setVisibility(View.GONE);
                        mLlNoLogin.setVisibility(View.VISIBLE);
                    }
                    try {
                        // The spinner stops before parsing, so a parse exception cannot leave it
                        // spinning.
                        mSwipe.setRefreshing(false);
                        MyNotificationBean myNotificationBean = JSON.parseObject(sr.bodyData.toString(), MyNotificationBean.class);
                        if (myNotificationBean != null) {
                            MyNotificationBean.DataBeanXXX dataBeanX = myNotificationBean.getData();
                            // Each of the four sections is updated only if present. An absent
                            // section keeps the dot and text from the previous load.
                            if (dataBeanX != null) {
                                MyNotificationBean.DataBeanXXX.ChatBean chatBean = dataBeanX.getChat();
                                MyNotificationBean.DataBeanXXX.NoticeBean noticeBean = dataBeanX.getNotice();
                                MyNotificationBean.DataBeanXXX.RemindBean remindBean = dataBeanX.getRemind();
                                MyNotificationBean.DataBeanXXX.SystemBean systemBean = dataBeanX.getSystem();
                                if (systemBean != null) {
                                    // Any non-zero unread count shows the dot. For example, 3
                                    // shows it and 0 hides it.
                                    if (systemBean.getUnreadNum() != 0) {
                                        mIvRedInformation.setVisibility(View.VISIBLE);
                                    } else {
                                        mIvRedInformation.setVisibility(View.GONE);
                                    }
                                    //官方消息
                                    if (systemBean.getData() != null) {
                                        mTvOffDate.setVisibility(View.VISIBLE);
                                        // The time value is turned into a string by concatenation
                                        // before DateUtil formats it for display.
                                        mTvOffDate.setText(DateUtil.DatetimeDisplay("" + systemBean.getData().getTime()));
                                        // A null notice body is shown as empty text rather than
                                        // passed on as null.
                                        mTvOffContent.setText(systemBean.getData().getContent() != null ? systemBean.getData().getContent() : "");
                                    } else {
                                        mTvOffDate.setVisibility(View.GONE);
                                        // With no latest notice, the date is hidden and a
                                        // placeholder is shown instead.
                                        mTvOffContent.setText("暂无消息");
                                    }
                                }

                                if (chatBean != null) {
                                    // The chat section follows the same rule: a non-zero unread
                                    // count shows the private-message dot.
                                    if (chatBean.getUnreadNum() != 0) {
                                        mIvRedLetter.setVisibility(View.VISIBLE);
                                    } else {
                                        mIvRedLetter.setVisibility(View.GONE);
                                    }
                                    //私信
                                    MyNotificationBean.DataBeanXXX.ChatBean.DataBeanX dataBeanX2 = chatBean.getData();
                                    // The latest private message, if present, supplies the date
                                    // and the preview text.
                                    if (dataBeanX2 != null) {
                                        mTvPrivateDate.setVisibility(View.VISIBLE);
                                        mTvPrivateDate.setText(DateUtil.DatetimeDisplay("" + dataBeanX2.getTime()));
                                        mTvPrivateContent.setText(dataBeanX2.getContent());
                                    } else {
                                        mTvPrivateDate.setVisibility(View.GONE);
                                        mTvPrivateContent.setText("暂无私信");
                                    }
                                }

                                if (noticeBean != null) {
                                    //回复评论
                                    if (noticeBean.getUnreadNum() != 0) {
                                        mIvRedComments.setVisibility(View.VISIBLE);
                                        mTvReplyDate.setVisibility(View.VISIBLE);
                                        mTvReplyDate.setText(DateUtil.DatetimeDisplay("" + noticeBean.getCommentTime()));
                                        // The preview shows the sender alias from the notice
                                        // section, not a message body.
                                        mTvReplyContent.setText(noticeBean.getAlias());
                                    } else {
                                        mIvRedComments.setVisibility(View.GONE);
                                        mTvReplyDate.setVisibility(View.GONE);
                                        mTvReplyContent.setText("暂无评论");
                                    }
                                }

                                // The reminder section mirrors the system section: the dot follows
                                // the unread count, and the preview and date come from its data
                                // item.
                                if (remindBean != null) {
                                    if (remindBean.getUnreadNum() != 0) {
                                        mIvRedReminding.setVisibility(View.VISIBLE);
                                    } else {
                                        mIvRedReminding.setVisibility(View.GONE);
                                    }
                                    //提醒
                                    MyNotificationBean.DataBeanXXX.RemindBean.DataBean dataBean = remindBean.getData();
                                    if (dataBean != null) {
                                        mTvMsgDate.setVisibility(View.VISIBLE);
                                        mTvMsgDate.setText(DateUtil.DatetimeDisplay("" + dataBean.getTime()));
                                        mTvMsgContent.setText(dataBean.getContent());
                                    } else {
                                        mTvMsgDate.setVisibility(View.GONE);
                                        mTvMsgContent.setText("暂无通知");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                } else {
                    // A failed request hides the list and shows the offline panel, whose inner
                    // layout retries when tapped.
                    mSwipe.setRefreshing(false);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mSwipe.setVisibility(View.GONE);
                }
            }
        };
        sc.startVolley();
    }

    public void initFindView() {
        mSwipe = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mIvRedInformation = (ImageView) findViewById(R.id.iv_red_information);
        mTvOffDate = (TextView) findViewById(R.id.tv_off_date);
        mTvOffContent = (TextView) findViewById(R.id.tv_off_content);
        findViewById(R.id.ll_off_information).setOnClickListener(this);
        mIvRedReminding = (ImageView) findViewById(R.id.iv_red_reminding);
        mTvMsgDate = (TextView) findViewById(R.id.tv_msg_date);
        mTvMsgContent = (TextView) findViewById(R.id.tv_msg_content);
        mLlMsgReminding = (LinearLayout) findViewById(R.id.ll_msg_reminding);
        mIvRedComments = (ImageView) findViewById(R.id.iv_red_comments);
        mTvReplyDate = (TextView) findViewById(R.id.tv_reply_date);
        mTvReplyContent = (TextView) findViewById(R.id.tv_reply_content);
        mLlReplyComments = (LinearLayout) findViewById(R.id.ll_reply_comments);
        mIvRedLetter = (ImageView) findViewById(R.id.iv_red_letter);
        mTvPrivateDate = (TextView) findViewById(R.id.tv_private_date);
        mTvPrivateContent = (TextView) findViewById(R.id.tv_private_content);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mIvView1 = findViewById(R.id.iv_view1);
        iv_view2 = findViewById(R.id.iv_view2);
        iv_view3 = findViewById(R.id.iv_view3);
        iv_view4 = findViewById(R.id.iv_view4);

        mLlNoLogin = (LinearLayout) findViewById(R.id.ll_no_login);
        mBtLogin = (Button) findViewById(R.id.bt_login);
        // The login button opens the quick-login screen. A later "edLogin" bus event triggers the
        // reload.
        mBtLogin.setOnClickListener(this);

        mLlPrivateLetter = (LinearLayout) findViewById(R.id.ll_private_letter);
        mSrNoEmptyView.setOnClickListener(this);
        mLlMsgReminding.setOnClickListener(this);
        mLlReplyComments.setOnClickListener(this);
        mLlPrivateLetter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                startActivity(new Intent(mContext, LoginQuickActivity.class));
                break;
            case R.id.ll_off_information:
                // The dot is hidden at once when the row opens, without waiting for a server
                // update. The next load sets it again from the unread count.
                startActivity(OffInformationActivity.class);
                mIvRedInformation.setVisibility(View.GONE);
                break;
            case R.id.ll_msg_reminding:
                startActivity(MsgRemindingActivity.class);
                mIvRedReminding.setVisibility(View.GONE);
                break;
            case R.id.ll_reply_comments:
                startActivity(ReplyCommentsActivity.class);
                mIvRedComments.setVisibility(View.GONE);
                break;
            case R.id.ll_private_letter:
                startActivity(PrivateLetterActivity.class);
                mIvRedLetter.setVisibility(View.GONE);
                break;
            case R.id.ll_no_emptyview:
                // Retry tap from the offline panel repeats the full list request.
                initGetData();
                break;
            case R.id.tv_no_net_work://打开网络
                // Opens the system wireless settings so the user can turn networking on.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Notifies other bus subscribers when this screen closes. This activity's own subscriber
        // only reacts to "edLogin", so it ignores this event.
        RxBus.getDefault().post("refreshNotification");
        if (subscription != null){
            if (!subscription.isUnsubscribed()){
                subscription.unsubscribe();
            }
        }
    }
}
