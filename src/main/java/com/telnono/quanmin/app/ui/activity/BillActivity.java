/*
 * Shows the user's bill records, fetched from the wallet service with the user id and parsed by
 * fastjson into a list. The whole reply is kept in bills, and showBills rebuilds the list adapter
 * from the bills that match the category picked in a drop-down menu. That menu's check marks
 * follow flagChange, which keeps the selection between openings. A second drop-down holds a date
 * picker that fills a start or an end field, and when it closes the header label shows the chosen
 * range. Loading, content and retry views are swapped by the server callback.
 */
package com.telnono.quanmin.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.BillBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.BillListViewAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 账单界面
 */
public class BillActivity extends BaseActivity implements View.OnClickListener {
  private BillListViewAdapter adapter;
  private LoadMoreListView mListViw;
  private LinearLayout mLlAllShow;
  private TextView mShowChange;
  private ImageView mIvTimeChange;
  private TextView mTvTimeChange;
  private TextView mTvTime;
  private PopupWindow popupWindow;
  private PopupWindow popupWindowBillTime;
  /**
   * True while the date picker writes into the start field and false while it writes into the end
   * field; touching a field chooses it, and dismissing the date popup sets it back to true.
   */
  private boolean flag = true;
  private ImageView mBillIvChooseDown;
  private ImageView mBillIvChooseOn;
  private RelativeLayout mRlShowAll;
  private RelativeLayout mRlCash;
  private RelativeLayout mRlCoin;
  private RelativeLayout mRlDiamond;
  private RelativeLayout mRlGold;
  private ImageView mIvAll;
  private ImageView mIvCash;
  private ImageView mIvCoin;
  private ImageView mIvDiamond;
  private ImageView mIvGold;
  /**
   * The menu's check icons in menu order, so that an index here equals a flagChange value.
   */
  private List<ImageView> ivList;
  private List<Integer> rlList;
  /**
   * Index of the selected menu option, from 0 for all to 4. It starts at 0 and keeps its value
   * after the menu is closed.
   */
  private int flagChange;
  private ScrollView mSrNoEmptyView;
  private ListLoadFragment mLoadLayout;
  private LinearLayout mLlIsnoShow;
  private EditText mEdStart;
  private EditText mEdEnd;
  /**
   * These views belong to the date popup and are looked up again each time it opens.
   */
  private DatePicker dp;
  private int year;
  private int month;
  private int date;
  private RelativeLayout mLlDismiss;
  private RelativeLayout mLlDismissTime;
  /**
   * Every bill of the last reply; the list shows those of the selected category.
   */
  private List<BillBean.DataBean> bills = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bill);
    setTitle("账单");

    initFindView();
    initGetData();
  }

  private void initFindView() {
    mLlAllShow = (LinearLayout) findViewById(R.id.ll_all_show);
    mIvTimeChange = (ImageView) findViewById(R.id.iv_time_change);
    mTvTimeChange = (TextView) findViewById(R.id.tv_time_change);
    mTvTime = (TextView) findViewById(R.id.tv_time);
    mBillIvChooseDown = (ImageView) findViewById(R.id.bill_iv_choose_down);
    mBillIvChooseOn = (ImageView) findViewById(R.id.bill_iv_choose_on);
    mListViw = (LoadMoreListView) findViewById(R.id.listview);
    mShowChange = (TextView) findViewById(R.id.show_change);
    mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
    findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
    mLlIsnoShow = (LinearLayout) findViewById(R.id.ll_isno_show);
    findViewById(R.id.tv_no_net_work).setOnClickListener(this);
    mLlAllShow.setOnClickListener(this);
    mIvTimeChange.setOnClickListener(this);
    mTvTimeChange.setOnClickListener(this);
    mSrNoEmptyView.setOnClickListener(this);

    mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.fra_list_load);

    // The adapter starts empty and is not attached to the list; showBills attaches a new one for
    // each reply or filter change.
    adapter = new BillListViewAdapter(mContext, new ArrayList<BillBean.DataBean>());
    // The content is hidden and the loading overlay shown until the server callback decides which
    // view to show.
    mLlIsnoShow.setVisibility(View.GONE);
    mLoadLayout.setVisibility(View.VISIBLE);
  }

  private void initGetData() {
    ServerControl sc =
        new ServerControl(1, com.telnono.quanmin.app.server.TopAction.getMemberUrl() + "Mywallet/detailsBill/", new Object[]{"uid", SetData.getUserID()});
    sc.serverListener = new ServerControl.ServerListener() {
      @Override
      public void serverFinish(ServerResult sr) {
        try {
          if (sr.isContinue) {
            mLlIsnoShow.setVisibility(View.VISIBLE);
            mLoadLayout.setVisibility(View.GONE);
            mSrNoEmptyView.setVisibility(View.GONE);
            // A failed parse or a missing body throws into the catch below, which shows the retry
            // view just as a failed request does.
            BillBean billBean = JSON.parseObject(sr.bodyData.toString(), BillBean.class);
            // Replaces all earlier bills, and showBills filters them again by the current
            // category.
            bills = billBean.getData();
            showBills();
          } else {
            mLlIsnoShow.setVisibility(View.GONE);
            mLoadLayout.setVisibility(View.GONE);
            mSrNoEmptyView.setVisibility(View.VISIBLE);
          }
        } catch (Exception e) {
          // Errors are also reported to analytics so that parse failures can be seen outside a
          // debug log.
          e.printStackTrace();
          MobclickAgent.reportError(mContext, e);
          mLlIsnoShow.setVisibility(View.GONE);
          mLoadLayout.setVisibility(View.GONE);
          mSrNoEmptyView.setVisibility(View.VISIBLE);
        }
      }
    };
    sc.startVolley();
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.ll_all_show: {
        mBillIvChooseDown.setVisibility(View.GONE);
        mBillIvChooseOn.setVisibility(View.VISIBLE);
        showPopupWindow();
        break;
      }
      case R.id.iv_time_change:
        mIvTimeChange.setVisibility(View.GONE);
        // The icon and the text swap places while the date popup is open; its dismiss listener
        // swaps them back.
        mTvTimeChange.setVisibility(View.VISIBLE);
        showTimePopupWindow();
        break;
      case R.id.tv_time_change:
        mIvTimeChange.setVisibility(View.VISIBLE);
        mTvTimeChange.setVisibility(View.GONE);
        showPopupWindow();
        break;
      case R.id.ll_no_emptyview: {
        // Retry sends the same request again; the callback then picks the view to show.
        initGetData();
        break;
      }
      case R.id.tv_no_net_work: {
        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
        break;
      }
    }
  }

  @SuppressLint("ClickableViewAccessibility") public void showTimePopupWindow() {
    // A new layout is inflated on every call, so dates picked before are not kept: the start field
    // resets to today and the end field starts empty.
    View contentViewBillTime =
        LayoutInflater.from(mContext).inflate(R.layout.activity_bill_time, null);

    popupWindowBillTime =
        new PopupWindow(contentViewBillTime, FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, true);
    popupWindowBillTime.setTouchable(true);
    // 0x33000000 is black at about 20 percent opacity. A focusable popup with a background set is
    // closed by a tap outside it.
    ColorDrawable dw = new ColorDrawable(0x33000000);
    popupWindowBillTime.setBackgroundDrawable(dw);
    popupWindowBillTime.showAsDropDown(mLlAllShow);
    popupWindowBillTime.update();
    mEdStart = (EditText) contentViewBillTime.findViewById(R.id.ed_start);
    mEdEnd = (EditText) contentViewBillTime.findViewById(R.id.ed_end);
    mLlDismissTime = (RelativeLayout) contentViewBillTime.findViewById(R.id.ll_dismiss);
    dp = (DatePicker) contentViewBillTime.findViewById(R.id.datePicker1);
    Calendar c = Calendar.getInstance();
    year = c.get(Calendar.YEAR);
    month = c.get(Calendar.MONTH);
    date = c.get(Calendar.DATE);
    //让软键盘不显示
    mEdStart.setInputType(InputType.TYPE_NULL);
    mEdEnd.setInputType(InputType.TYPE_NULL);
    //开始时间默认为当前日期
    mEdStart.setText(year + "-" + (month + 1) + "-" + date);
    // This keeps the picker's own inner fields from taking focus and opening the keyboard.
    dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
    dp.init(year, month, date, new DatePicker.OnDateChangedListener() {
      @Override
      public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The date changes whichever field was touched last, as chosen by flag.
        if (flag) {
          mEdStart.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        } else {
          mEdEnd.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
        }
      }
    });
    mEdStart.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        flag = true;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dp.getWindowToken(), 0);
        // Returning false lets the field still handle the touch as usual after the target is
        // switched and the keyboard hidden.
        return false;
      }
    });
    mEdEnd.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        flag = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(dp.getWindowToken(), 0);
        return false;
      }
    });
    mLlDismissTime.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        popupWindowBillTime.dismiss();
      }
    });
    //消失监听
    popupWindowBillTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        // The field is set to null so no stale popup is kept; a new one is built on the next
        // opening.
        popupWindowBillTime = null;
        mIvTimeChange.setVisibility(View.VISIBLE);
        mTvTimeChange.setVisibility(View.GONE);
        // A range is shown only when an end date was picked; otherwise the label goes back to this
        // month's records.
        if (!TextUtils.isEmpty(mEdEnd.getText().toString().trim())) {
          mTvTime.setText(mEdStart.getText().toString() + "至" + mEdEnd.getText().toString());
        } else {
          mTvTime.setText("当月交易记录");
        }
        flag = true;
      }
    });
  }

  /**
   * Builds the category menu again on each opening and marks the option saved in flagChange.
   */
  public void showPopupWindow() {
    View contentView =
        LayoutInflater.from(mContext).inflate(R.layout.activity_bill_popupwindow, null);

    popupWindow =
        new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, true);
    popupWindow.setTouchable(true);
    ColorDrawable dw = new ColorDrawable(0x33000000);
    popupWindow.setBackgroundDrawable(dw);
    popupWindow.showAsDropDown(mLlAllShow);
    popupWindow.update();
    mRlShowAll = (RelativeLayout) contentView.findViewById(R.id.rl_show_all);
    mRlCash = (RelativeLayout) contentView.findViewById(R.id.rl_show_cash);
    mRlCoin = (RelativeLayout) contentView.findViewById(R.id.rl_show_coin);
    mRlDiamond = (RelativeLayout) contentView.findViewById(R.id.rl_show_diamond);
    mRlGold = (RelativeLayout) contentView.findViewById(R.id.rl_show_gold);
    mIvAll = (ImageView) contentView.findViewById(R.id.iv_all);
    mIvCash = (ImageView) contentView.findViewById(R.id.iv_cash);
    mIvCoin = (ImageView) contentView.findViewById(R.id.iv_coin);
    mIvDiamond = (ImageView) contentView.findViewById(R.id.iv_diamond);
    mIvGold = (ImageView) contentView.findViewById(R.id.iv_gold);
    mLlDismiss = (RelativeLayout) contentView.findViewById(R.id.ll_dismiss);
    // The icon list must be filled from the new views before hiddenOrShow, or the check marks
    // would go to views from the last menu.
    addList();
    hiddenOrShow(flagChange);
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override public void onClick(View v) {
        switch (v.getId()) {
          case R.id.rl_show_all:
            flagChange = 0;
            hiddenOrShow(flagChange);
            popupWindow.dismiss();
            mShowChange.setText("全部");
            break;
          case R.id.rl_show_cash:
            flagChange = 1;
            hiddenOrShow(flagChange);
            popupWindow.dismiss();
            mShowChange.setText("零钱明细");
            break;
          case R.id.rl_show_coin:
            flagChange = 2;
            hiddenOrShow(flagChange);
            popupWindow.dismiss();
            mShowChange.setText("金币明细");
            break;
          case R.id.rl_show_diamond:
            flagChange = 3;
            hiddenOrShow(flagChange);
            popupWindow.dismiss();
            mShowChange.setText("钻石明细");
            break;
          case R.id.rl_show_gold:
            flagChange = 4;
            hiddenOrShow(flagChange);
            popupWindow.dismiss();
            mShowChange.setText("碎金明细");
            break;
          case R.id.ll_dismiss:
            popupWindow.dismiss();
            break;
        }
        // This runs after every click in the menu, including the close area, so the list is built
        // again even when the category did not change.
        showBills();
      }
    };
    mRlShowAll.setOnClickListener(onClickListener);
    mRlCash.setOnClickListener(onClickListener);
    mRlCoin.setOnClickListener(onClickListener);
    mRlDiamond.setOnClickListener(onClickListener);
    mRlGold.setOnClickListener(onClickListener);
    mLlDismiss.setOnClickListener(onClickListener);
    //消失监听
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override public void onDismiss() {
        // The dismiss listener also runs after an option's own dismiss call, so the arrow icons
        // are always reset here.
        popupWindow = null;
        mBillIvChooseDown.setVisibility(View.VISIBLE);
        mBillIvChooseOn.setVisibility(View.GONE);
      }
    });
  }

  /**
   * Lists the bills of the selected category: all of them, or those whose category code is the
   * menu index plus one (2 cash, 3 coin, 4 diamond, 5 碎金).
   */
  private void showBills() {
    // A new list is built on each call, so bills itself stays whole and can be filtered again.
    List<BillBean.DataBean> data = new ArrayList<>();
    for (BillBean.DataBean bill : bills) {
      // The category is compared as a string: with flagChange 3, only bills whose category is "4"
      // are kept. An empty or short reply just gives a shorter list.
      if (flagChange == 0 || String.valueOf(flagChange + 1).equals(bill.getCategory())) {
        data.add(bill);
      }
    }
    adapter = new BillListViewAdapter(mContext, data);
    mListViw.setAdapter(adapter);
  }

  public void addList() {
    ivList = new ArrayList<>();
    ivList.add(mIvAll);
    ivList.add(mIvCash);
    ivList.add(mIvCoin);
    ivList.add(mIvDiamond);
    ivList.add(mIvGold);
  }

  /**
   * Shows the check icon at index id and hides all others; an id outside 0 to 4 hides them all.
   */
  public void hiddenOrShow(int id) {
    for (int i = 0; i < ivList.size(); i++) {
      if (i == id) {
        ivList.get(i).setVisibility(View.VISIBLE);
      } else {
        ivList.get(i).setVisibility(View.GONE);
      }
    }
  }
}
