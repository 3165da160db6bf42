/*
 * Shows a paged list of apprentices still waiting to be awakened, and lets the user send each one
 * a wake-up invitation by WeChat, QQ or SMS. Lazy loading calls loadData, which runs initData, and
 * each page is appended to awakenDisciple, the list the recycler adapter shares. Load-more
 * advances from by fromSize and fetches again. Tapping an item's awaken button opens
 * showAddressDialog; a share result or an SMS send calls awakenData, which posts a DiscipleUidBean
 * on RxBus. The subscription made in onCreateView then removes that uid from the list and lowers
 * apprenticeTotal, while a static ProgressDialog covers the share start.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.Constant;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.DiscipleUidBean;
import com.telnono.quanmin.app.server.bean.MyAwakenDiscipleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.MyAwakenDiscipleRecyclerAdapter;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.dialog.ShareFragmentDialog;
import com.telnono.quanmin.app.utils.SetData;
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

//唤醒任务
public class AwakenDiscipleFragment extends LazyLoadFragment implements Constant, View.OnClickListener {
    /**
     * Root view inflated in onCreateView; initFindView looks up every widget through it, so it
     * must be assigned first.
     */
    private View view;
    private LinearLayoutManager manager;
    private TextView tv_task_view;
    private RecyclerView listView;
    /**
     * Holds only the most recent page's items, while awakenDisciple accumulates all pages.
     */
    private List<MyAwakenDiscipleBean.DataBean.ApprenticeBean> apprentice;
    private TextView tv_awaken_number;
    private LinearLayout mLlView;
    private ScrollView mSrNoEmptyView;
    private LoadIngTextView mLoadTv;
    private AlertDialog alertDialog;
    private LinearLayout mWxShare;
    private LinearLayout mQqShare;
    private LinearLayout mDxShare;
    /**
     * RxBus subscription that removes awakened apprentices; released in onDestroy.
     */
    private Subscription awaken;
    /**
     * DataBean from the last successful page; its wake title, description, URL, time and coin fill
     * the share dialog and messages.
     */
    private MyAwakenDiscipleBean.DataBean data;
    private TextView mTvDes;
    /**
     * Count reported by the server, then lowered locally by one per removal event; the decrement
     * stops at zero.
     */
    private int apprenticeTotal;
    /**
     * Uid of the apprentice whose dialog was opened last; the share callbacks read it because they
     * do not receive the item itself.
     */
    private String discipleUid;


    /**
     * Static so the static handler can reach it; each share start replaces it with a new dialog.
     */
    private static ProgressDialog pd;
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
     * Created once, on the first page with a non-null apprentice list; later pages only refresh it
     * through setFlat.
     */
    private MyAwakenDiscipleRecyclerAdapter myAwakenDiscipleAdapter;
    /**
     * Passed to the adapter by reference, so adding or removing here and then calling setFlat is
     * how the shown rows change.
     */
    List<MyAwakenDiscipleBean.DataBean.ApprenticeBean> awakenDisciple = new ArrayList<>();
    /**
     * Paging offset and page size; after two load-more requests from is 30, so the request asks
     * for 15 rows starting at 30.
     */
    private int from = 0;
    private int fromSize = 15;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_awaken_disciple, null);
        initFindView();

        // Drops any earlier subscription before making a new one, so a recreated view does not
        // leave two listeners removing items.
        if (awaken != null && !awaken.isUnsubscribed()) {
            awaken.unsubscribe();
        }
        awaken = RxBus.getDefault().toObservable(DiscipleUidBean.class)
                .subscribe(new Action1<DiscipleUidBean>() {
                    @Override
                    public void call(DiscipleUidBean dataBean) {
                        // Only events flagged "disciple" are handled, which is the flag awakenData
                        // posts with.
                        if (dataBean.getFlag().equals("disciple")) {
                            if (awakenDisciple != null) {
                                // Compares uids with equals and removes every match, then
                                // refreshes the adapter and the counter text.
                                for (int i = 0; i < awakenDisciple.size(); i++) {
                                    if (awakenDisciple.get(i).getUid().equals(dataBean.getUid())) {
                                        awakenDisciple.remove(i);
                                    }

                                }
                                if (myAwakenDiscipleAdapter != null) {
                                    myAwakenDiscipleAdapter.setFlat();
                                }
                                if (apprenticeTotal > 0) {
                                    apprenticeTotal = apprenticeTotal - 1;
                                }
                                tv_awaken_number.setText("待唤醒徒儿（" + apprenticeTotal + "）");
                            }

                        }
                    }
                });

        return view;
    }


    private void initFindView() {
        tv_task_view = view.findViewById(R.id.tv_task_view);
        listView = view.findViewById(R.id.listview);
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);
        tv_awaken_number = view.findViewById(R.id.tv_awaken_number);
        mLlView = view.findViewById(R.id.ll_view);
        mSrNoEmptyView = view.findViewById(R.id.sr_no_emptyview);
        mLoadTv = view.findViewById(R.id.tv_load);
        mLoadTv.setBitmap(R.drawable.iv_load);
        mLoadTv.start();
        // Starts in the loading state: the list is hidden and the loading animation runs until the
        // first response switches views.
        mLlView.setVisibility(View.GONE);
        mLoadTv.setVisibility(View.VISIBLE);
        // All three empty-state views use this fragment as listener, but onClick acts only on
        // ll_no_emptyview and tv_no_net_work.
        view.findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        view.findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so the two
        // strings must stay identical.
        hideSoftInputFromWindow();
        MobclickAgent.onPageStart("唤醒徒弟");
    }

    private void initData() {
        // Requests one page with the fixed tid value plus the current from offset and fromSize.
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Apprenticeup/ApprenticeAwaken/",
                "tid", "15", "from", from, "size", fromSize);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // isContinue true shows the list; false, or any exception below, shows the
                    // empty/retry view instead.
                    if (sr.isContinue) {
                        mLlView.setVisibility(View.VISIBLE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        mLoadTv.setVisibility(View.GONE);
                        // The response body is parsed with fastjson into MyAwakenDiscipleBean.
                        MyAwakenDiscipleBean myAwakenDiscipleBean = JSON.parseObject(sr.bodyData.toString(), MyAwakenDiscipleBean.class);
                        if (myAwakenDiscipleBean != null) {
                            data = myAwakenDiscipleBean.getData();
                            if (data != null) {
                                String explainAwaken = data.getExplainAwaken();
                                apprentice = data.getApprentice();
                                tv_task_view.setText(explainAwaken);
                                apprenticeTotal = data.getApprenticeTotal();
                                // Each page resets the counter to the server's total, replacing
                                // any local decrements.
                                tv_awaken_number.setText("待唤醒徒儿（" + data.getApprenticeTotal() + "）");
                                if (apprentice != null) {
                                    // Pages are appended, not replaced; a retry from the empty
                                    // view calls initData with the current from and appends that
                                    // page too.
                                    awakenDisciple.addAll(apprentice);
                                    if (myAwakenDiscipleAdapter == null) {
                                        myAwakenDiscipleAdapter = new MyAwakenDiscipleRecyclerAdapter(R.layout.item_my_awaken_disciple, awakenDisciple, getContext());
                                        listView.setAdapter(myAwakenDiscipleAdapter);
                                    } else {
                                        myAwakenDiscipleAdapter.setFlat();
                                    }
                                    // Re-registered on every page; each load-more raises from by
                                    // fromSize before fetching, for example 0 to 15.
                                    myAwakenDiscipleAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                        @Override
                                        public void onLoadMoreRequested() {
                                            from = from + fromSize;
                                            initData();
                                        }
                                    });
                                    // Finishes the current load-more, and an empty page then marks
                                    // the end so the adapter stops asking for more.
                                    myAwakenDiscipleAdapter.loadMoreComplete();
                                    if (apprentice.size() == 0) {
                                        myAwakenDiscipleAdapter.loadMoreEnd();
                                    }
                                    // The click handler passes the current data field and the
                                    // tapped item to the share dialog.
                                    myAwakenDiscipleAdapter.setAwakeGoButton(new MyAwakenDiscipleRecyclerAdapter.AwakeGo() {
                                        @Override
                                        public void setAwakeGo(MyAwakenDiscipleBean.DataBean.ApprenticeBean dataBean) {
                                            //分享
                                            showAddressDialog(getContext(), data, dataBean);
                                        }
                                    });
                                } else {
                                    // A missing apprentice list also ends loading, if an adapter
                                    // already exists.
                                    if (myAwakenDiscipleAdapter != null) {
                                        myAwakenDiscipleAdapter.loadMoreEnd();
                                    }
                                }
                            } else {
                                // With no data only the counter is reset to zero; already loaded
                                // rows stay in the list.
                                tv_awaken_number.setText("待唤醒徒儿（0）");
                            }
                        }
                    } else {
                        mLlView.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mLoadTv.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(getContext(), e);
                    mLlView.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mLoadTv.setVisibility(View.GONE);
                }

            }
        };

        sc.startVolley();
    }

    private void awakenData(final String uid) {
        // Reports one awakened apprentice to the server by uid, with the same tid as the list
        // request.
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Apprentice/Awaken/",
                "tid", "15", "uidApprentice", uid);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // On success posts the uid on RxBus; the onCreateView subscription removes
                        // the matching row and lowers the counter.
                        RxBus.getDefault().post(new DiscipleUidBean("disciple", uid));
                        myAwakenDiscipleAdapter.setFlat();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        };
        sc.startVolley();
    }

    @Override
    protected void loadData() {
        initData();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_no_emptyview:
                initData();
                break;

            case R.id.tv_no_net_work://                        去设置页
                // Opens the system wireless settings so the user can restore the network before
                // retrying.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    private void showAddressDialog(final Context context, final MyAwakenDiscipleBean.DataBean dataBean, final MyAwakenDiscipleBean.DataBean.ApprenticeBean apprenticeBean) {
        //这里使用自定义对话框
        discipleUid = apprenticeBean.getUid();
        // Kept as text so its length can place the red highlight over the coin number.
        String coin = "" + dataBean.getWakeCoin();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        alertDialog = builder.create();
        View view = View.inflate(context, R.layout.disciple_invitation_dialog, null);
        mWxShare = view.findViewById(R.id.wx_share);
        mQqShare = view.findViewById(R.id.qq_share);
        mDxShare = view.findViewById(R.id.dx_share);
        mTvDes = view.findViewById(R.id.tv_des);
        // Builds the reward text from the wake time in hours and the coin amount; the highlight
        // below searches this exact text.
        mTvDes.setText("只要徒儿在" + dataBean.getWakeTime() + "小时内登录并认真阅读新闻，你和徒儿都可以获得" + dataBean.getWakeCoin() + "金币奖励，同时徒儿也继续向你进贡金币");
        alertDialog.setView(view);
        alertDialog.setCanceledOnTouchOutside(true);//设置点击屏幕Dialog消失
        alertDialog.show();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.wx_share://微信分享
                        // The dialog closes before the WeChat share starts; awakening then depends
                        // on umShareListener.onResult.
                        alertDialog.dismiss();
                        ShareFragmentDialog.shareWeb(SHARE_MEDIA.WEIXIN, getActivity(), dataBean.getWakeTitle(), dataBean.getWakeDescribe(), "", dataBean.getWakeUrl(), umShareListener);
                        statistical("微信唤醒");
                        break;
                    case R.id.qq_share:
                        // QQ sharing needs READ_EXTERNAL_STORAGE; if it is not granted only the
                        // permission request is made, no share starts, and the user must tap
                        // again. The dialog closes and the event is logged either way.
                        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                        } else {
                            ShareFragmentDialog.shareWeb(SHARE_MEDIA.QQ, getActivity(), dataBean.getWakeTitle(), dataBean.getWakeDescribe(), "", dataBean.getWakeUrl(), umShareListener);
                        }
                        //QQ分享
                        alertDialog.dismiss();
                        statistical("QQ唤醒");
                        break;
                    case R.id.dx_share://短信唤醒分享
                        // A phone value of 0 means no bound number; a toast is shown and the
                        // dialog stays open.
                        if (apprenticeBean.getWakePhone() == 0) {
                            NToast.shortToast(context, "TA还未绑定手机号呦！");
                        } else {
                            // Opens the SMS app addressed to the apprentice's number, with the
                            // wake title and URL prefilled as the body.
                            Uri uri = Uri.parse("smsto:" + apprenticeBean.getWakePhone());
                            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                            intent.putExtra("sms_body", dataBean.getWakeTitle() + dataBean.getWakeUrl());
                            startActivity(intent);
                            // The SMS path awakens right after launching the SMS app, without
                            // waiting for a share callback.
                            if (discipleUid != null) {
                                awakenData(discipleUid);
                            }
                            alertDialog.dismiss();
                        }
                        // Logged whether or not a phone number was present.
                        statistical("短信唤醒");

                        break;

                }
            }
        };


        mWxShare.setOnClickListener(onClickListener);
        mQqShare.setOnClickListener(onClickListener);
        mDxShare.setOnClickListener(onClickListener);

        // Colors two parts of the description red. The first span begins coin.length() characters
        // before "金币奖励" so the preceding number is included: with coin "50" and the phrase at
        // index 40, the span runs from 38 to 44.
        SpannableStringBuilder spannable = new SpannableStringBuilder(mTvDes.getText().toString());

        String tvOne = "金币奖励";
        final int tvOneStartIndex = mTvDes.getText().toString().indexOf(tvOne);


        String tvTwo = "继续向你进贡金币";
        int tvTwoStartIndex = mTvDes.getText().toString().indexOf(tvTwo);
        // Both phrases must be found; otherwise the text is set back unstyled.
        if (tvOneStartIndex != -1 && tvTwoStartIndex != -1) {
            spannable.setSpan(
                    new ForegroundColorSpan(Color.RED), tvOneStartIndex - coin.length(), tvOne.length() + coin.length() + (tvOneStartIndex - coin.length()),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(
                    new ForegroundColorSpan(Color.RED), tvTwoStartIndex, tvTwo.length() + tvTwoStartIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvDes.setText(spannable);
        } else {
            mTvDes.setText(mTvDes.getText().toString());
        }


    }

    /**
     * Shared by the WeChat and QQ shares: shows a spinner on start and awakens the stored uid on
     * success.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // A new spinner per share; removing a pending message 100 restarts the three-second
            // auto-dismiss for this spinner.
            pd = new ProgressDialog(getContext());
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("准备唤醒");
            pd.show();
            handler.removeMessages(100);
            handler.sendEmptyMessageDelayed(100, 3000);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            pd.dismiss();

            // Awakening happens only when a uid was stored by showAddressDialog, and the success
            // toast shows only then.
            if (discipleUid != null) {
                awakenData(discipleUid);
                NToast.shortToast(getContext(), "唤醒成功");

            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            if (pd != null)
                pd.dismiss();
            // Error toasts are shown only for the WeChat and QQ families; other platforms fail
            // silently.
            if ((share_media.equals(SHARE_MEDIA.WEIXIN) || (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)))) {
                NToast.shortToast(getActivity(), "打开微信失败，请检查网络并确定已安装微信最新版");
            } else {
                if (share_media.equals(SHARE_MEDIA.QQ) || share_media.equals(SHARE_MEDIA.QZONE)) {
                    NToast.shortToast(getActivity(), "打开QQ失败，请检查网络并确定已安装QQ最新版");
                }
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            pd.dismiss();
            NToast.shortToast(getContext(), "取消唤醒");

        }
    };

    /**
     * Sends an "awaken" analytics event carrying the share channel and the current user id.
     */
    public void statistical(String plat) {
        Map<String, String> map = new HashMap<>();
        map.put("plat", plat);
        map.put("uid", SetData.getUserID());
        MobclickAgent.onEvent(getActivity(), "awaken", map);
    }

    /**
     * 如果输入法开启则隐藏输入法
     */
    protected void hideSoftInputFromWindow() {
        // Hides the keyboard only when the activity has a focused view to take the window token
        // from.
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View curentView = getActivity().getCurrentFocus();
        if (im != null && curentView != null) {
            IBinder iBinder = getActivity().getCurrentFocus().getApplicationWindowToken();
            im.hideSoftInputFromWindow(iBinder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("唤醒徒弟");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending dismiss, releases the RxBus subscription, and dismisses and clears
        // the static pd so it does not keep the dialog after this fragment is gone.
        handler.removeMessages(100);
        if (awaken != null && !awaken.isUnsubscribed()) {
            awaken.unsubscribe();
        }
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }
}
