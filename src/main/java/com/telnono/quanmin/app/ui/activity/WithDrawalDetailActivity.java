/*
 * Shows the user's withdrawal history. onCreate binds the views and at once requests the cash list
 * from the member server, and the response callback decides which state appears. A successful
 * response shows the list and fills it through WdDetailAdapter, with a separate hint shown when
 * the record list is empty or absent. An unsuccessful one shows the scrollable empty view and
 * hides the list. Tapping the empty-view layout repeats the same request, and the no-network text
 * opens the system wireless settings.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.WithdrawalRecordBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.WdDetailAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 提现记录
 *
 */
public class WithDrawalDetailActivity extends BaseActivity {

    /**
     * List of withdrawal records; it becomes visible only after a response with isContinue set.
     */
    private ListView mLvWdDetail;
    /**
     * Container shown when the request does not continue. Its click listener is registered, but
     * onClick's switch has no case for it, so only super.onClick sees those taps.
     */
    private ScrollView mSrNoEmptyView;
    private TextView tv_isno_cashMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_detail);
        setTitle("提现记录");
        initFindView();
        initGetData();
    }

    /**
     * initFindView 初始化控件
     */
    private void initFindView() {
        mLvWdDetail = findViewById(R.id.lv_wd_detail);
        // Hint shown after a successful response that carries no records.
        tv_isno_cashMoney = findViewById(R.id.tv_isno_cashMoney);
        mSrNoEmptyView = findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);

        mSrNoEmptyView.setOnClickListener(this);

    }

    /**
     * initGetData 获取提现数据
     */
    private void initGetData() {
        // A new ServerControl and listener are built on every call, so each retry from the empty
        // view issues a fresh request.
        ServerControl sc = new ServerControl(1, TopAction.getMemberUrl() + "cash/getCashList/");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // isContinue picks list or empty view before any parsing. A successful
                    // response whose body fails to parse still shows the list, which keeps its
                    // previous adapter, if any.
                    if (sr.isContinue) {
                        WithDrawalDetailActivity.this.mSrNoEmptyView.setVisibility(View.GONE);
                        WithDrawalDetailActivity.this.mLvWdDetail.setVisibility(View.VISIBLE);
                        try {
                            WithdrawalRecordBean withdrawalRecordBean = JSON.parseObject(sr.bodyData.toString(), WithdrawalRecordBean.class);
                            if (withdrawalRecordBean != null) {
                                List<WithdrawalRecordBean.DataBean> data = withdrawalRecordBean.getData();

                                if (data != null) {
                                    // A new adapter replaces any earlier one, so a retry redraws
                                    // the whole list. For example, 3 records give an adapter over
                                    // 3 rows and a hidden hint, while 0 records give an empty
                                    // adapter and a visible hint.
                                    mLvWdDetail.setAdapter(new WdDetailAdapter(mContext, data));
                                    if (data.size() > 0) {
                                        tv_isno_cashMoney.setVisibility(View.GONE);
                                    } else {
                                        tv_isno_cashMoney.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tv_isno_cashMoney.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    } else {
                        //无数据
                        WithDrawalDetailActivity.this.mSrNoEmptyView.setVisibility(View.VISIBLE);
                        WithDrawalDetailActivity.this.mLvWdDetail.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        sc.startVolley();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Retry reruns the same request, and the new response resets which views are visible.
            case R.id.ll_no_emptyview:
                initGetData();
                break;
            case R.id.tv_no_net_work:
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            default:
                break;
        }
    }
}
