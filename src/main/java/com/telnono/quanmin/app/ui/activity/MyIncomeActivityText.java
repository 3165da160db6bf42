/*
 * Shows the user's wallet balances in four cards (cash, coin, diamond and small gold), fetched
 * from a member wallet endpoint, with buttons that open related screens and info icons that open
 * an explanation dialog. onCreate binds the views, shows the loading state and starts the request.
 * The response callback switches among three states: content, empty/error and loading. The four
 * balance beans it stores in fields are later read by onClick, so until a successful response
 * arrives the guarded buttons and icons do nothing. Tapping the empty view sends the request
 * again.
 */
package com.telnono.quanmin.app.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.MyIncomeBean;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.MyIncomeDialogAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.Utility;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyIncomeActivityText extends BaseActivity implements View.OnClickListener {
    /**
     * These four balance beans stay null until a response with non-null data arrives; onClick
     * null-checks them before reading balances or explanations.
     */
    private MyIncomeBean.DataBean.CoinBean coin;
    private MyIncomeBean.DataBean.DiamondsBean diamonds;
    private MyIncomeBean.DataBean.MoneyBean money;
    private MyIncomeBean.DataBean.SmallGoldBean smallGold;
    private CardView mCardViewCash;
    private CardView mCardViewCoin;
    private CardView mCardViewDiamond;
    private CardView mCardViewGold;
    private ImageView mTitleLeft;
    private TextView mTitleRight;
    private TextView mTvMoneyCash;
    private TextView mTvMoneyCoin;
    private TextView mTvMoneyDiamond;
    private TextView mTvMoneyGold;
    private Button mBtCash;
    private Button mBtCoin;
    private Button mBtDiamond;
    private Button mBtGold;
    private ImageView mIvWhatCoin;
    private ImageView mIvWhatDiamond;
    private ImageView mIvWhatGold;
    /**
     * The list, adapter and dialog are rebuilt on each setShowDialog call, so these fields only
     * ever refer to the most recently shown dialog.
     */
    private ListView mListView;
    private MyIncomeDialogAdapter adapter;
    private AlertDialog alertDialog;
    private ScrollView mScrollView;
    private LinearLayout mLlNoEmptyview;
    private ScrollView mSrNoEmptyView;
    private RelativeLayout mRlTitleLeft;
    /**
     * Found by id in the layout rather than added in code, so activity_money_package must contain
     * the fra_list_load fragment for the visibility calls to work.
     */
    private ListLoadFragment mLoadLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_package);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.tvRed)
                .init();
        // The views must be bound before the request starts, because the response callback writes
        // into these view fields.
        initFindView();
        initGetData();
    }


    private void initFindView() {
        mCardViewCash = (CardView) findViewById(R.id.cardView_cash);
        mCardViewCoin = (CardView) findViewById(R.id.cardView_coin);
        mCardViewDiamond = (CardView) findViewById(R.id.cardView_diamond);
        mCardViewGold = (CardView) findViewById(R.id.cardView_gold);
        mTitleLeft = (ImageView) findViewById(R.id.title_left);
        mTitleRight = (TextView) findViewById(R.id.title_right);
        mTvMoneyCash = (TextView) findViewById(R.id.tv_money_cash);
        mTvMoneyCoin = (TextView) findViewById(R.id.tv_money_coin);
        mTvMoneyDiamond = (TextView) findViewById(R.id.tv_money_diamond);
        mTvMoneyGold = (TextView) findViewById(R.id.tv_money_gold);
        mBtCash = (Button) findViewById(R.id.bt_cash);
        mBtCoin = (Button) findViewById(R.id.bt_coin);
        mBtDiamond = (Button) findViewById(R.id.bt_diamond);
        mBtGold = (Button) findViewById(R.id.bt_gold);
        mIvWhatCoin = (ImageView) findViewById(R.id.iv_what_coin);
        mIvWhatDiamond = (ImageView) findViewById(R.id.iv_what_diamond);
        mIvWhatGold = (ImageView) findViewById(R.id.iv_what_gold);
        mRlTitleLeft = (RelativeLayout) findViewById(R.id.rl_title_left);
        mScrollView = (ScrollView) findViewById(R.id.scroll_view);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
        mBtCash.setOnClickListener(this);
        mBtCoin.setOnClickListener(this);
        mBtDiamond.setOnClickListener(this);
        mBtGold.setOnClickListener(this);

        mIvWhatCoin.setOnClickListener(this);
        mIvWhatDiamond.setOnClickListener(this);
        mIvWhatGold.setOnClickListener(this);
        mRlTitleLeft.setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.fra_list_load);
        // Starts in the loading state: content hidden, loader shown. The empty view is not touched
        // here, so it keeps whatever visibility the layout gives it.
        mScrollView.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
    }

    private void initGetData() {

        Map<String, Object> map = new HashMap<>();
        // The request carries only the current user id under the key "uid".
        map.put("uid", SetData.getUserID());
        ServerControlNew sc = new ServerControlNew(1, com.telnono.quanmin.app.server.TopAction.getMemberUrl() + "Mywallet/myWallet/", map);
        // The callback runs when the request finishes and decides which of the three views is
        // visible.
        sc.serverListener = new ServerControlNew.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // On success, content is shown and both the empty view and the loader are
                        // hidden before parsing. A parse failure later in this block still lands
                        // in the catch, which reverses these settings.
                        mScrollView.setVisibility(View.VISIBLE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        mLoadLayout.setVisibility(View.GONE);
                        MyIncomeBean myIncomeBean = JSON.parseObject(sr.bodyData.toString(), MyIncomeBean.class);
                        MyIncomeBean.DataBean data = myIncomeBean.getData();
                        // If data is null the content view stays visible with the layout's default
                        // texts. Each of the four beans is read without a null check, so a missing
                        // one throws, and the catch then shows the empty view.
                        if (data != null) {
                            coin = data.getCoin();
                            diamonds = data.getDiamonds();
                            money = data.getMoney();
                            smallGold = data.getSmallGold();
                            mTvMoneyCash.setText(money.getBalance());
                            mTvMoneyCoin.setText(coin.getBalance());
                            mTvMoneyDiamond.setText(diamonds.getBalance());
                            mTvMoneyGold.setText(smallGold.getBalance());

                        }
                    } else {
                        // The server reported that processing should not continue, so the
                        // empty/error view replaces both content and loader.
                        mScrollView.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mLoadLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception from parsing or binding is printed, reported to analytics, and
                    // handled like a failed response.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    mScrollView.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mLoadLayout.setVisibility(View.GONE);
                }
            }
        };
        // Sends the request; the listener above runs later, once the response arrives.
        sc.startVolley();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the switch then handles this screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_right:
                startActivity(new Intent(MyIncomeActivityText.this, BillActivity.class));
                break;
            case R.id.rl_title_left:
                finish();
                break;
            case R.id.bt_cash:
                // Cash withdrawal opens only after a balance has loaded, and the balance string is
                // passed on under the extra "userPrice".
                if (money != null && money.getBalance() != null) {
                    Intent intent = new Intent(MyIncomeActivityText.this, CashRecordActivity.class);
                    intent.putExtra("userPrice", money.getBalance());
                    startActivity(intent);
                }
                break;
            case R.id.iv_what_coin:
                // Each info icon opens the explanation list of its own balance type, but only once
                // that bean and its explanation list are present.
                if (coin != null && coin.getExplain() != null) {
                    setShowDialog(coin.getExplain());
                }
                break;
            case R.id.bt_coin:
                startActivity(new Intent(MyIncomeActivityText.this, TaskActivity.class));
                break;
            case R.id.iv_what_diamond:
                if (diamonds != null && diamonds.getExplain() != null) {
                    setShowDialog(diamonds.getExplain());
                }
                break;
            case R.id.bt_diamond:
                startActivity(new Intent(MyIncomeActivityText.this, ChangeMoneyActivity.class));
                break;
            case R.id.iv_what_gold:
                if (smallGold != null && smallGold.getExplain() != null) {
                    setShowDialog(smallGold.getExplain());
                }
                break;
            case R.id.bt_gold:
                startActivity(new Intent(MyIncomeActivityText.this, ExChangeDiamondActivity.class));
                break;
            case R.id.ll_no_emptyview:
                // Retry reuses the same request. The loader is not shown again, so the empty view
                // stays visible until the new response switches states.
                initGetData();
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings so the user can fix connectivity.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }


    /**
     * Builds a fresh dialog each time, with a ListView of explanation lines from the given list.
     */
    public void setShowDialog(List<String> list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        alertDialog = builder.create();
        View viewDialog = View.inflate(mContext, R.layout.money_package_what_coin_dialog, null);
        mListView = (ListView) viewDialog.findViewById(R.id.listview);
        adapter = new MyIncomeDialogAdapter(mContext, list);
        mListView.setAdapter(adapter);
        // The list height is measured after the adapter is set, because the measurement depends on
        // the rows it supplies. Setting it explicitly sizes the list to the total height of its
        // rows as reported by Utility.
        int heights = Utility.getListViewHeightBasedOnChildren(mListView);
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = heights;
        mListView.setLayoutParams(params);
        // The custom view must be attached before show() so it appears as the dialog body.
        alertDialog.setView(viewDialog);
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name; the two names
        // must match for analytics to pair them.
        MobclickAgent.onPageStart("我的钱包");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page session opened in onResume, so each visible period is counted once.
        MobclickAgent.onPageEnd("我的钱包");
    }
}
