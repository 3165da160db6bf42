/*
 * Shows the current user's disciples, a paged and tabbed list of them, their tribute totals and an
 * optional master card, and lets the user send a wake request to a disciple. On lazy load or
 * retry, initData posts a paged request, parses the fastjson reply into MyDiscipleBean, and
 * appends each page to apprenticeAll, which backs the single MyDiscipleRecyclerAdapter. Tapping a
 * disciple's wake button opens a dialog that shares by WEIXIN, QQ or SMS. A successful share or
 * SMS send calls awakenData, whose success posts a DiscipleUidBean on RxBus. The subscription made
 * in onCreateView catches that event and marks the matching disciples as awake. FLAG_judge holds
 * the selected contribution tab (1, 2 or 3), which both the adapter and modifyTvColor use.
 */
package com.telnono.quanmin.app.ui.fragment.disciple;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.Constant;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.DiscipleUidBean;
import com.telnono.quanmin.app.server.bean.MyDiscipleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.task.TributeRulesActivity;
import com.telnono.quanmin.app.ui.adapter.MyDiscipleRecyclerAdapter;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.ui.base.MyApplication;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.dialog.ShareFragmentDialog;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import rx.Subscription;
import rx.functions.Action1;

public class MyDiscipleFragment extends LazyLoadFragment implements Constant, View.OnClickListener {
    private View view;
    private RecyclerView listView;
    private ImageView iv_user_photo;
    private TextView tv_user_title;
    private TextView tv_allMoney;
    private LinearLayout ll_my_master;
    private TextView my_disciple_num;
    private TextView tv_task_view;
    /**
     * Only the page from the latest response; it can be null when the reply carries no apprentice
     * list.
     */
    private List<MyDiscipleBean.DataBean.ApprenticeBean> apprentice;
    /**
     * Every page received so far, in arrival order; the adapter is built on this same list object,
     * so appending here is what grows the list on screen, and nothing in this class clears it.
     */
    private List<MyDiscipleBean.DataBean.ApprenticeBean> apprenticeAll = new ArrayList<>();
    private MyDiscipleRecyclerAdapter myDiscipleRecyclerAdapter;
    private LinearLayoutManager manager;
    private MyDiscipleBean.DataBean.TributeBean tribute;
    private TextView tv_today_money;
    private TextView tv_yesterday_money;
    private TextView tv_all_money;
    private CoordinatorLayout mCoordinator;
    private LoadIngTextView mLoadTv;
    private ScrollView mSrNoEmptyView;
    private LinearLayout mLlDailyPay;
    private LinearLayout mLlYesterDayPay;
    private LinearLayout mLlTotolPay;
    private TextView mTvDailyPay;
    private TextView mTvYesterDayPay;
    private TextView mTvTotolPay;
    /**
     * Tab codes for the daily, yesterday and total contribution tabs, matching the cases in
     * modifyTvColor and passed to the adapter's setFlat.
     */
    int FLAG_dailyPay = 1;
    int FLAG_yesterdayPay = 2;
    int FLAG_totolPay = 3;
    /**
     * Currently selected tab, re-sent to the adapter whenever a new page arrives or a disciple is
     * marked awake, so that refreshes keep the chosen tab.
     */
    int FLAG_judge = 1;
    /**
     * RxBus subscription for wake results; it is replaced in onCreateView and released in
     * onDestroy.
     */
    private Subscription awaken;
    /**
     * Static so the static handler below can dismiss it; umShareListener.onStart replaces it on
     * every share.
     */
    private static ProgressDialog pd;
    private AlertDialog alertDialog;
    private LinearLayout mWxShare;
    private LinearLayout mQqShare;
    private LinearLayout mDxShare;
    /**
     * Uid of the disciple whose wake dialog was opened last; umShareListener is one shared
     * instance, so its onResult wakes whichever disciple this field names at that moment.
     */
    private String discipleUid;
    /**
     * Paging offset and page size sent to the server; load-more adds fromSize to from, so requests
     * ask for offsets 0, 15, 30 and so on.
     */
    private int from = 0;
    private int fromSize = 15;
    private LinearLayout mLlNoDisciple;
    private TextView mTvDes;

    /**
     * On message 100, sent 3000 ms after a share starts, it dismisses the progress dialog, so the
     * spinner closes even if the share listener never reports back.
     */
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    pd.dismiss();
                    break;
            }
        }
    };

    /**
     * Inflates the layout, binds views, sets a vertical list layout and subscribes to wake events;
     * data loading itself happens later, in loadData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment__my_disciple, null);
        initFindView();
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);

        // 徒弟唤醒成功后，更新其唤醒状态
        if (awaken != null && !awaken.isUnsubscribed()) {
            awaken.unsubscribe();
        }
        // Any earlier subscription is dropped first, so a recreated view does not leave two
        // subscribers applying each event.
        awaken = RxBus.getDefault().toObservable(DiscipleUidBean.class)
                .subscribe(new Action1<DiscipleUidBean>() {
                    @Override
                    public void call(DiscipleUidBean dataBean) {
                        // Only events tagged "disciple" are handled; every entry in apprenticeAll
                        // with the posted uid gets awake state 2, duplicates included.
                        if (dataBean.getFlag().equals("disciple")) {
                            if (apprenticeAll == null)
                                return;
                            for (int i = 0; i < apprenticeAll.size(); i++) {
                                if (apprenticeAll.get(i).getUid().equals(dataBean.getUid())) {
                                    apprenticeAll.get(i).setAwake(2);
                                }
                            }
                            // setFlat with the current tab makes the adapter show the changed
                            // awake state without switching tabs.
                            if (myDiscipleRecyclerAdapter != null) {
                                myDiscipleRecyclerAdapter.setFlat(FLAG_judge);
                            }
                        }
                    }
                });
        return view;
    }


    /**
     * Looks up every view from the fragment's root and wires click handling to this fragment. It
     * starts with the content area hidden and the loading animation running, until initData
     * decides which view to show.
     */
    private void initFindView() {
        listView = view.findViewById(R.id.listview);
        iv_user_photo = view.findViewById(R.id.iv_user_photo);
        tv_user_title = view.findViewById(R.id.tv_user_title);
        tv_allMoney = view.findViewById(R.id.tv_allMoney);
        my_disciple_num = view.findViewById(R.id.my_disciple_num);
        ll_my_master = view.findViewById(R.id.ll_my_master);
        tv_task_view = view.findViewById(R.id.tv_task_view);
        tv_today_money = view.findViewById(R.id.tv_today_money);
        tv_yesterday_money = view.findViewById(R.id.tv_yesterday_money);
        tv_all_money = view.findViewById(R.id.tv_all_money);
        mSrNoEmptyView = view.findViewById(R.id.sr_no_emptyview);
        mLlDailyPay = view.findViewById(R.id.ll_dailyPay);
        mLlYesterDayPay = view.findViewById(R.id.ll_yesterdayPay);
        mLlTotolPay = view.findViewById(R.id.ll_totolPay);
        mTvDailyPay = view.findViewById(R.id.tv_dailyPay);
        mTvYesterDayPay = view.findViewById(R.id.tv_yesterdayPay);
        mTvTotolPay = view.findViewById(R.id.tv_totolPay);
        mCoordinator = view.findViewById(R.id.coordinator);
        mLoadTv = view.findViewById(R.id.tv_load);
        mLlNoDisciple = view.findViewById(R.id.ll_no_disciple);
        view.findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        mCoordinator.setVisibility(View.GONE);
        mSrNoEmptyView.setOnClickListener(this);
        view.findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        tv_task_view.setOnClickListener(this);
        mLlDailyPay.setOnClickListener(this);
        mLlYesterDayPay.setOnClickListener(this);
        mLlTotolPay.setOnClickListener(this);
        mLoadTv.setBitmap(R.drawable.iv_load);
        mLoadTv.start();
        mLoadTv.setVisibility(View.VISIBLE);
    }

    /**
     * Hides any open keyboard and opens the analytics page session that onPause closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSoftInputFromWindow();
        MobclickAgent.onPageStart("我的徒弟");
    }


    /**
     * Requests one page at the current offset. On success it shows the content, fills the master
     * card, counts and tribute, and appends the page to apprenticeAll. When isContinue is false or
     * any step throws, it shows the error view instead. It calls itself again through the
     * load-more listener.
     */
    private void initData() {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Apprenticeup/ApprenticeUp/",
                new Object[]{"tid", "15", "from", from, "size", fromSize});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        mCoordinator.setVisibility(View.VISIBLE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        mLoadTv.setVisibility(View.GONE);
                        // Parsing happens only after the content view is shown, so a parse
                        // exception still lands in the catch branch, which flips the screen back
                        // to the error view.
                        MyDiscipleBean myDiscipleBean = JSON.parseObject(sr.bodyData.toString(), MyDiscipleBean.class);
                        if (myDiscipleBean != null) {
                            MyDiscipleBean.DataBean data = myDiscipleBean.getData();
                            if (data != null) {
                                // The header count comes from the server total, not from how many
                                // rows have been loaded.
                                my_disciple_num.setText("我的徒儿（" + data.getApprenticeTotal() + "）");
                                MyDiscipleBean.DataBean.OwnBean own = data.getOwn();
                                if (own != null) {
                                    ll_my_master.setVisibility(View.VISIBLE);
                                    Glide.with(getActivity())
                                            .load(own.getHeadPortraitress3())
                                            .bitmapTransform(new CropCircleTransformation(getActivity()))
                                            .placeholder(R.drawable.ic_launcher)
                                            .into(iv_user_photo);
                                    tv_user_title.setText(own.getAliasress3());
                                    tv_allMoney.setText("+" + own.getMoneyTotal());
                                } else {
                                    ll_my_master.setVisibility(View.GONE);
                                }

                                // A non-null page is appended even when empty. The adapter is
                                // created on the first page, and later pages only re-apply the
                                // current tab through setFlat.
                                apprentice = data.getApprentice();
                                if (apprentice != null) {
                                    apprenticeAll.addAll(apprentice);
                                    if (myDiscipleRecyclerAdapter == null) {
                                        myDiscipleRecyclerAdapter = new MyDiscipleRecyclerAdapter(R.layout.item_my_disciple, apprenticeAll, getActivity(), FLAG_judge);
                                        listView.setAdapter(myDiscipleRecyclerAdapter);
                                    } else {
                                        myDiscipleRecyclerAdapter.setFlat(FLAG_judge);
                                    }
                                    // Both listeners are attached again on each response; the wake
                                    // listener captures this response's data, so the dialog uses
                                    // the wake settings from the newest page.
                                    myDiscipleRecyclerAdapter.setAwakeGoButton(new MyDiscipleRecyclerAdapter.AwakeGo() {
                                        @Override
                                        public void setAwakeGo(MyDiscipleBean.DataBean.ApprenticeBean dataBean) {
                                            showAddressDialog(getContext(), data, dataBean);
                                        }
                                    });
                                    // 加载更多
                                    myDiscipleRecyclerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                        @Override
                                        public void onLoadMoreRequested() {
                                            // Example: after the first page (from 0), the next
                                            // request asks for from 15 with size 15.
                                            from = from + fromSize;
                                            initData();
                                        }
                                    });

                                    // Clears the adapter's loading state for this page; an empty
                                    // page also marks the end, so no further load-more requests
                                    // follow.
                                    myDiscipleRecyclerAdapter.loadMoreComplete();
                                    if (apprentice.size() == 0) {
                                        myDiscipleRecyclerAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // A missing list is also treated as the end of the data, but
                                    // only when the adapter already exists.
                                    if (myDiscipleRecyclerAdapter != null) {
                                        myDiscipleRecyclerAdapter.loadMoreEnd();
                                    }
                                }

                                // Tribute totals and the rules banner are refreshed from each
                                // page's response.
                                tribute = data.getTribute();
                                tv_today_money.setText(tribute.getTributeToday() + "");
                                tv_yesterday_money.setText(tribute.getTributeYesterday() + "");
                                tv_all_money.setText(tribute.getTributeAccumulative() + "");
                                SpannableStringBuilder mSpannableString = new SpannableStringBuilder(tribute.getTributeNews());
                                // Colors the first occurrence of the red substring inside the news
                                // text. Example: news "ABCDE" with red part "CD" gives start 2 and
                                // end 4. If the substring is absent, the text is shown uncolored.
                                int str_start = tribute.getTributeNews().indexOf(tribute.getTributeRedNews());
                                if (str_start != -1) {
                                    mSpannableString.setSpan(new ForegroundColorSpan(Color.RED), str_start, str_start + tribute.getTributeRedNews().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tv_task_view.setText(mSpannableString);
                                } else {
                                    tv_task_view.setText(tribute.getTributeNews());
                                }
                            } else {
                                my_disciple_num.setText("我的徒儿（0）");
                            }
                        }
                        // 是否收到徒弟
                        if (apprenticeAll.size() > 0) {
                            // The empty-disciple hint depends on the accumulated list, so an empty
                            // later page does not bring it back once rows exist.
                            mLlNoDisciple.setVisibility(View.GONE);
                        } else {
                            mLlNoDisciple.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Server-side failure: shows the error or retry view and hides both the
                        // list and the empty-disciple hint.
                        mCoordinator.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mLoadTv.setVisibility(View.GONE);
                        mLlNoDisciple.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getContext(), e);
                    // Mirrors the failure branch after reporting the exception to analytics.
                    mCoordinator.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mLoadTv.setVisibility(View.GONE);
                    mLlNoDisciple.setVisibility(View.GONE);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Tells the server that the given disciple was woken. Only when the server answers with
     * isContinue does it broadcast the uid on RxBus, where onCreateView's subscriber marks the row
     * as awake.
     */
    private void awakenData(String uid) {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getTaskUrl() + "Apprentice/Awaken/",
                new Object[]{"tid", "15", "uidApprentice", uid});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        RxBus.getDefault().post(new DiscipleUidBean("disciple", uid));
                        // After a wake, the tab highlight follows the tab the adapter shows.
                        modifyTvColor(FLAG_judge);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sc.startVolley();
    }

    /**
     * First load: selects the daily tab, requests the page at the current offset and highlights
     * the daily tab.
     */
    @Override
    protected void loadData() {
        FLAG_judge = FLAG_dailyPay;
        initData();
        modifyTvColor(FLAG_dailyPay);
    }

    /**
     * The three tab rows store the tab in FLAG_judge and tell the adapter, but only once the
     * adapter exists; the highlight is updated either way.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 今日贡献
            case R.id.ll_dailyPay:
                if (myDiscipleRecyclerAdapter != null) {
                    FLAG_judge = FLAG_dailyPay;
                    myDiscipleRecyclerAdapter.setFlat(FLAG_dailyPay);
                }
                modifyTvColor(FLAG_dailyPay);
                break;
            // 昨日贡献
            case R.id.ll_yesterdayPay:
                if (myDiscipleRecyclerAdapter != null) {
                    FLAG_judge = FLAG_yesterdayPay;
                    myDiscipleRecyclerAdapter.setFlat(FLAG_yesterdayPay);
                }
                modifyTvColor(FLAG_yesterdayPay);
                break;
            // 累计贡献
            case R.id.ll_totolPay:
                if (myDiscipleRecyclerAdapter != null) {
                    FLAG_judge = FLAG_totolPay;
                    myDiscipleRecyclerAdapter.setFlat(FLAG_totolPay);
                }
                modifyTvColor(FLAG_totolPay);
                break;
            // 跳转纳贡规则
            case R.id.tv_task_view:
                Intent intent = new Intent(MyApplication.mApplication, TributeRulesActivity.class);
                intent.putExtra("url", tribute.getTributeUrl());
                intent.putExtra("title", tribute.getTributeTitle());
                startActivity(intent);
                break;
            // The retry view reloads from the current offset with the daily tab selected,
            // appending to whatever apprenticeAll already holds.
            case R.id.ll_no_emptyview:
                FLAG_judge = FLAG_dailyPay;
                initData();
                modifyTvColor(FLAG_dailyPay);
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings page.
                Intent network = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(network);
                break;
        }
    }

    //  唤醒徒儿好友对话框
    private void showAddressDialog(Context context, final MyDiscipleBean.DataBean dataBean, final MyDiscipleBean.DataBean.ApprenticeBean apprenticeBean) {
        // Saves the uid in a field rather than only in the closure, because umShareListener reads
        // it when the share result arrives.
        discipleUid = apprenticeBean.getUid();
        // Text form of the reward, used below to find where the red span should start.
        final String coin = dataBean.getWakeCoin() + "";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        alertDialog = builder.create();
        // This local view shadows the fragment's root field, so the lookups below search the
        // dialog layout.
        View view = View.inflate(context, R.layout.disciple_invitation_dialog, null);
        mWxShare = view.findViewById(R.id.wx_share);
        mQqShare = view.findViewById(R.id.qq_share);
        mDxShare = view.findViewById(R.id.dx_share);
        mTvDes = view.findViewById(R.id.tv_des);
        // 唤醒说明
        mTvDes.setText("只要徒儿在" + dataBean.getWakeTime() + "小时内登录并认真阅读新闻，你和徒儿都可以获得" + dataBean.getWakeCoin() + "金币奖励，" +
                "同时徒儿也继续向你进贡金币");
        alertDialog.setView(view);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // One listener serves all three share rows. Each branch records an analytics event through
        // statistical, including the QQ branch when no share was made and the SMS branch when no
        // phone is bound.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // 微信唤醒
                    case R.id.wx_share:
                        // The wake call for this route is made in umShareListener.onResult, not
                        // here.
                        alertDialog.dismiss();
                        ShareFragmentDialog.shareWeb(SHARE_MEDIA.WEIXIN, getActivity(), dataBean.getWakeTitle(),
                                dataBean.getWakeDescribe(), "", dataBean.getWakeUrl(), umShareListener);
                        statistical("微信唤醒");
                        break;
                    // QQ唤醒
                    case R.id.qq_share:
                        // Without READ_EXTERNAL_STORAGE, this tap only requests the permission,
                        // with request code 1, and shares nothing. The dialog closes in both
                        // cases, so sharing needs a second tap after the permission is granted.
                        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]
                                    {Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        } else {
                            ShareFragmentDialog.shareWeb(SHARE_MEDIA.QQ, getActivity(), dataBean.getWakeTitle(), dataBean.getWakeDescribe(),
                                    "", dataBean.getWakeUrl(), umShareListener);
                        }
                        alertDialog.dismiss();
                        statistical("QQ唤醒");
                        break;
                    // 短信唤醒
                    case R.id.dx_share:
                        // A wake phone of 0 means no bound number: a toast appears and the dialog
                        // stays open.
                        if (apprenticeBean.getWakePhone() == 0) {
                            NToast.shortToast(context, "TA还未绑定手机号呦！");
                        } else {
                            // Opens the SMS composer addressed to the disciple's number, with the
                            // wake title and URL as the message body.
                            Uri smsToUri = Uri.parse("smsto:" + apprenticeBean.getWakePhone());   //电话号码
                            Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                            intent.putExtra("sms_body", dataBean.getWakeTitle() + dataBean.getWakeUrl());    //短信内容
                            startActivity(intent);
                            // On this route the wake is reported right after the composer opens,
                            // without waiting for any send result.
                            if (discipleUid != null) {
                                awakenData(discipleUid);
                            }
                            alertDialog.dismiss();
                        }
                        statistical("短信唤醒");
                        break;
                }
            }
        };
        mWxShare.setOnClickListener(onClickListener);
        mQqShare.setOnClickListener(onClickListener);
        mDxShare.setOnClickListener(onClickListener);

        // 金币颜色
        SpannableStringBuilder mSpannableString = new SpannableStringBuilder(mTvDes.getText().toString());
        // Recolors two parts of the description. Example: with wake coin 50, coin is "50" and the
        // text contains "50金币奖励". The first span runs from the index of "金币奖励" minus 2 to that
        // index plus 4, which covers the number and the phrase.
        final String tv_one = "金币奖励";
        final String tv_two = "继续向你进贡金币";
        int str_start = mTvDes.getText().toString().indexOf(tv_one);
        int str_start1 = mTvDes.getText().toString().indexOf(tv_two);
        // Both phrases must be found; otherwise the text is set again without spans.
        if (str_start != -1 && str_start1 != -1) {
            mSpannableString.setSpan(new ForegroundColorSpan(Color.RED), str_start - coin.length(),
                    str_start - coin.length() + tv_one.length() + coin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpannableString.setSpan(new ForegroundColorSpan(Color.RED), str_start1,
                    str_start1 + tv_two.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDes.setText(mSpannableString);
        } else {
            mTvDes.setText(mTvDes.getText().toString());
        }
    }

    // 分享第三方友盟监听
    UMShareListener umShareListener = new UMShareListener() {
        // Shows a cancelable spinner for the share. Any pending auto-dismiss message is removed
        // before a new one is posted, so only the latest share's 3000 ms timeout stays queued.
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            pd = new ProgressDialog(getContext());
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
            pd.setCancelable(true);// 设置是否可取消
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("准备唤醒");
            pd.show();
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 3000);
        }

        // A successful share reports the wake for the last dialog's disciple and shows a success
        // toast; nothing is reported if no dialog has set discipleUid.
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            pd.dismiss();
            if (discipleUid != null) {
                awakenData(discipleUid);
                NToast.shortToast(getContext(), "唤醒成功");
            }
        }

        // Dismisses the spinner if one exists, then shows an error toast only for the WEIXIN,
        // WEIXIN_CIRCLE, QQ and QZONE targets; other targets fail silently.
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (pd != null) {
                pd.dismiss();
            }
            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                NToast.shortToast(getActivity(), "打开微信失败，请检查网络并确定已安装微信最新版");
            } else if (share_media.equals(SHARE_MEDIA.QQ) || share_media.equals(SHARE_MEDIA.QZONE)) {
                NToast.shortToast(getActivity(), "打开QQ失败，请检查网络并确定已安装QQ最新版");
            }
        }

        // Cancelling closes the spinner and shows a cancel toast; no wake is reported.
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            pd.dismiss();
            NToast.shortToast(getContext(), "取消唤醒");
        }
    };

    // 唤醒统计
    public void statistical(String plat) {
        // Sends the analytics event "awaken" with the channel name and the current user id.
        Map<String, String> map = new HashMap<>();
        map.put("plat", plat);
        map.put("uid", SetData.getUserID());
        MobclickAgent.onEvent(getActivity(), "awaken", map);
    }

    /**
     * 动态修改TV颜色
     */
    public void modifyTvColor(int flag) {
        // For flag 1, 2 or 3, highlights that tab's label and amount in the highlight color and
        // sets the other two to white; any other value leaves all colors as they were.
        switch (flag) {
            case 1:
                mTvDailyPay.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                mTvYesterDayPay.setTextColor(Color.WHITE);
                mTvTotolPay.setTextColor(Color.WHITE);
                tv_today_money.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                tv_yesterday_money.setTextColor(Color.WHITE);
                tv_all_money.setTextColor(Color.WHITE);
                break;
            case 2:
                mTvDailyPay.setTextColor(Color.WHITE);
                mTvYesterDayPay.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                mTvTotolPay.setTextColor(Color.WHITE);
                tv_today_money.setTextColor(Color.WHITE);
                tv_yesterday_money.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                tv_all_money.setTextColor(Color.WHITE);
                break;
            case 3:
                mTvDailyPay.setTextColor(Color.WHITE);
                mTvYesterDayPay.setTextColor(Color.WHITE);
                mTvTotolPay.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                tv_today_money.setTextColor(Color.WHITE);
                tv_yesterday_money.setTextColor(Color.WHITE);
                tv_all_money.setTextColor(getResources().getColor(R.color.disciple_tv_color));
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftInputFromWindow() {
        // Only hides the keyboard when a view in the activity has focus; flag 2 is
        // InputMethodManager.HIDE_NOT_ALWAYS.
        InputMethodManager im = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        View curentView = getActivity().getCurrentFocus();
        if (im != null && curentView != null) {
            IBinder iBinder = getActivity().getCurrentFocus().getApplicationWindowToken();
            im.hideSoftInputFromWindow(iBinder, 2);
        }
    }

    /**
     * Ends the wake subscription, drops any queued spinner timeout and closes the static progress
     * dialog, so the static handler and the field no longer hold this fragment's dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (awaken != null && !awaken.isUnsubscribed()) {
            awaken.unsubscribe();
        }
        handler.removeMessages(100);
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    /**
     * Closes the analytics page session opened in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的徒弟");
    }

}
