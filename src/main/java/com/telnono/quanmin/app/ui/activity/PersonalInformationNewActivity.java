/*
 * Shows and edits the signed-in member's profile: avatar, nickname, sex, birthday, region,
 * education and interests. On creation it builds the views in a loading state, then fetches the
 * profile and fills each row, or shows an empty/retry panel on failure. Each edit goes through a
 * picker or dialog and then userUpload, which sends one type/value pair and, on success, updates
 * only the matching row from the value it sent. The avatar path is different: permission check,
 * Matisse image pick, Luban compression, then a multipart upload handled by the inner HttpCall.
 * The parsed profile and the current sex and interest values are kept in fields so later clicks
 * can compare against them or reuse them.
 */
package com.telnono.quanmin.app.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnItemPickListener;
import cn.addapp.pickers.picker.DatePicker;
import cn.addapp.pickers.picker.SinglePicker;

import com.alibaba.fastjson.JSON;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.RequestInfo;
import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.PersonNewBean;
import com.telnono.quanmin.app.server.bean.UserBobbyBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.AddressPickTask;
import com.telnono.quanmin.app.ui.widget.CheckDoubleClickListener;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.OnCheckDoubleClick;
import com.telnono.quanmin.app.ui.widget.dialog.UserHobbyDialog;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.ToolsUtils;
import com.telnono.quanmin.app.utils.img.CropCircleTransformation;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Also receives the interest dialog's selection through the UserHobbyData callback, so the dialog
 * reports back to this activity and not to a separate listener.
 */
public class PersonalInformationNewActivity extends BaseActivity implements OnCheckDoubleClick, UserHobbyDialog.UserHobbyData {

    /**
     * Request code passed to Matisse and matched again in onActivityResult to tell an image pick
     * from other results.
     */
    private static final int REQUEST_CODE_CHOOSE = 23;

    private ImageView mIvPersonalHead;
    private LinearLayout mRbPerMan;
    private LinearLayout mRbPerWoman;
    private ImageView mIvPerMan;
    private ImageView mIvPerWoman;

    private LinearLayout mLlPerHead;
    private LinearLayout mLlPerName;
    private LinearLayout mLlPerBirthday;
    private LinearLayout mLlPerAddress;
    private LinearLayout mLlPerDiploma;
    private LinearLayout mLlPerInterest;
    private TextView mTvPersonalName;
    private ImageView mIvBirthdayCoin;
    private ImageView mIvAddressCoin;
    private ImageView mIvDiplomaCoin;
    private ImageView mIvInterestCoin;
    private TextView mTvBirthdayCoin;
    private TextView mTvAddressCoin;
    private TextView mTvDiplomaCoin;
    private TextView mTvInterestCoin;

    private LoadIngTextView mLoadTv;
    private LinearLayout mLlView;
    private ScrollView mSrNoEmptyView;
    private TextView mTvDes;
    /**
     * Last parsed profile response; the interest row reads its interest list to build the hobby
     * dialog, so it stays null until the first fetch succeeds.
     */
    private PersonNewBean personNewBean;
    private PersonNewBean.DataBean.DatumBean datum;
    /**
     * Kept as a field, not a local, so the wheel listeners can read the other two columns' current
     * selections when rebuilding the title.
     */
    private DatePicker picker;
    /**
     * Sex value last loaded from or confirmed by the server; clicks compare against it so choosing
     * the already-selected option sends no request.
     */
    private String flagUserSex;
    private StringBuffer bobbyResult;
    /**
     * Current comma-joined interest string, passed to the dialog to preselect entries; it is null
     * until the profile supplies an interest field.
     */
    private String userSelectHobby;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_new);
        // Views must be bound before initGetData, because its callback writes straight into these
        // fields.
        initView();
        setTitle("编辑信息");
        initGetData();
    }


    //获取个人信息网络请求
    private void initGetData() {
        // The empty parameter map means the endpoint is called with no extra fields.
        Map<String, Object> map = new HashMap<>();
        ServerControlNew sc = new ServerControlNew(1, TopAction.getMemberUrl() + "api/userInfo/getDatum/", map);
        sc.serverListener = new ServerControlNew.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // Switching visibility first means a parse failure below still leaves the
                    // content panel shown; the catch block then swaps it back to the empty panel.
                    if (sr.isContinue) {
                        mLlView.setVisibility(View.VISIBLE);
                        mLoadTv.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.GONE);
                        personNewBean = JSON.parseObject(sr.bodyData.toString(), PersonNewBean.class);

                        final PersonNewBean.DataBean data = personNewBean.getData();
                        datum = data.getDatum();

                        // Fields the server returns as null are skipped and keep their layout
                        // defaults, while empty strings are treated as "not filled in yet".
                        if (data != null && datum != null) {
                            mTvPersonalName.setText(datum.getAlias());
                            // Glide is not started for an activity that is finishing, since the
                            // response may arrive after the user has left.
                            if (!((BaseActivity) mContext).isFinishing()) {
                                Glide.with(mContext).load(datum.getHeadPortrait()).bitmapTransform(new CropCircleTransformation(mContext)).placeholder(R.drawable.ic_launcher).into(mIvPersonalHead);
                            }
                            if (datum.getSex() != null) {
                                flagUserSex = datum.getSex();
                                // A value of "1" marks the woman option and any other non-null
                                // value marks the man option, the same pairing onCheckDoubleClick
                                // uses when uploading ("1" from the woman row, "2" from the man
                                // row).
                                if (datum.getSex().equals("1")) {
                                    mIvPerMan.setBackgroundResource(R.drawable.user_personal_sex_no);
                                    mIvPerWoman.setBackgroundResource(R.drawable.user_personal_sex_yes);
                                } else {
                                    mIvPerMan.setBackgroundResource(R.drawable.user_personal_sex_yes);
                                    mIvPerWoman.setBackgroundResource(R.drawable.user_personal_sex_no);
                                }
                            }

                            if (datum.getBirthday() != null) {
                                // An empty birthday shows the coin icon and the reward amount in
                                // red as a prompt to fill it; a set birthday hides the coin and
                                // shows the date in gray.
                                if (TextUtils.isEmpty(datum.getBirthday())) {
                                    mIvBirthdayCoin.setVisibility(View.VISIBLE);
                                    mTvBirthdayCoin.setText(datum.getBirthdayGold());
                                    mTvBirthdayCoin.setTextColor(getResources().getColor(R.color.tvRedNoChange));
                                } else {
                                    mIvBirthdayCoin.setVisibility(View.GONE);
                                    mTvBirthdayCoin.setText(datum.getBirthday());
                                    mTvBirthdayCoin.setTextColor(getResources().getColor(R.color.tvGray));
                                }
                            }

                            if (datum.getArea() != null) {
                                if (TextUtils.isEmpty(datum.getArea())) {
                                    mIvAddressCoin.setVisibility(View.VISIBLE);
                                    mTvAddressCoin.setText(datum.getAreaGold());
                                    mTvAddressCoin.setTextColor(getResources().getColor(R.color.tvRedNoChange));

                                } else {
                                    mIvAddressCoin.setVisibility(View.GONE);
                                    mTvAddressCoin.setText(datum.getArea());
                                    mTvAddressCoin.setTextColor(getResources().getColor(R.color.tvGray));
                                }
                            }

                            if (datum.getEducation() != null && !TextUtils.isEmpty(datum.getEducation())) {
                                // "-1" is the unfilled marker here, unlike the other rows that use
                                // an empty string; codes "0" to "6" match the education picker's
                                // index order, so a stored "4" shows the fifth label.
                                if (datum.getEducation().equals("-1")) {
                                    mIvDiplomaCoin.setVisibility(View.VISIBLE);
                                    mTvDiplomaCoin.setText(datum.getEducationGold());
                                    mTvDiplomaCoin.setTextColor(getResources().getColor(R.color.tvRedNoChange));
                                } else {
                                    mIvDiplomaCoin.setVisibility(View.GONE);
                                    // A code outside "0" to "6" leaves the previous text in place
                                    // but still turns it gray.
                                    if (datum.getEducation().equals("0")) {
                                        mTvDiplomaCoin.setText("小学");
                                    } else if (datum.getEducation().equals("1")) {
                                        mTvDiplomaCoin.setText("初中");
                                    } else if (datum.getEducation().equals("2")) {
                                        mTvDiplomaCoin.setText("高中/中专");
                                    } else if (datum.getEducation().equals("3")) {
                                        mTvDiplomaCoin.setText("大专");
                                    } else if (datum.getEducation().equals("4")) {
                                        mTvDiplomaCoin.setText("本科");
                                    } else if (datum.getEducation().equals("5")) {
                                        mTvDiplomaCoin.setText("硕士");
                                    } else if (datum.getEducation().equals("6")) {
                                        mTvDiplomaCoin.setText("博士");
                                    }
                                    mTvDiplomaCoin.setTextColor(getResources().getColor(R.color.tvGray));
                                }
                            }

                            if (datum.getInterest() != null) {
                                // Stored even when empty, so an empty-but-present interest field
                                // still lets the interest dialog open.
                                userSelectHobby = datum.getInterest();
                                if (TextUtils.isEmpty(datum.getInterest())) {
                                    mIvInterestCoin.setVisibility(View.VISIBLE);
                                    mTvInterestCoin.setText(datum.getInterestGold());
                                    mTvInterestCoin.setTextColor(getResources().getColor(R.color.tvRedNoChange));

                                } else {
                                    mIvInterestCoin.setVisibility(View.GONE);
                                    mTvInterestCoin.setText(datum.getInterest());
                                    mTvInterestCoin.setTextColor(getResources().getColor(R.color.tvGray));
                                }
                            }
                        }

                    } else {
                        // Non-continue results hide both the loader and content and show the retry
                        // panel, whose click calls this method again.
                        mLlView.setVisibility(View.GONE);
                        mLoadTv.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions are reported to the analytics error log as well as printed, then
                    // the same retry panel is shown.
                    MobclickAgent.reportError(mContext, e);
                    mLlView.setVisibility(View.GONE);
                    mLoadTv.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                }
            }
        };
        sc.startVolley();
    }


    /**
     * 个人信息上传接口
     */
    private void userUpload(final String type, final String userData) {
        // The server gets a single field per call: datumType names the field and datumValue
        // carries its new text, for example "birthday" with "1990-5-20".
        Map<String, Object> map = new HashMap<>();
        map.put("datumType", type);
        map.put("datumValue", userData);
        ServerControlNew sc = new ServerControlNew(1, TopAction.getMemberUrl() + "api/userInfo/putDatum/", map);
        sc.serverListener = new ServerControlNew.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        // Other screens subscribed to this RxBus event can refresh after any
                        // successful profile change.
                        RxBus.getDefault().post("refreshView");
                        // Each branch repeats the matching display rule from initGetData, but uses
                        // the submitted value rather than re-fetching, and also logs an analytics
                        // event for the field.
                        if (type.equals("area")) {
                            mIvAddressCoin.setVisibility(View.GONE);
                            mTvAddressCoin.setText(userData);
                            mTvAddressCoin.setTextColor(getResources().getColor(R.color.tvGray));
                            FunctionManage.foundBuriedPoint(mContext, "plat", "地区", "Perfect_userInfo");

                        }
                        if (type.equals("sex")) {
                            // flagUserSex is only updated once the server confirms, so a failed
                            // upload lets the user tap the same option again.
                            flagUserSex = userData;
                            if (flagUserSex != null) {
                                if (flagUserSex.equals("1")) {
                                    mIvPerMan.setBackgroundResource(R.drawable.user_personal_sex_no);
                                    mIvPerWoman.setBackgroundResource(R.drawable.user_personal_sex_yes);
                                } else {
                                    mIvPerMan.setBackgroundResource(R.drawable.user_personal_sex_yes);
                                    mIvPerWoman.setBackgroundResource(R.drawable.user_personal_sex_no);
                                }
                            }
                            FunctionManage.foundBuriedPoint(mContext, "plat", "性别", "Perfect_userInfo");
                        }
                        if (type.equals("birthday")) {
                            mIvBirthdayCoin.setVisibility(View.GONE);
                            mTvBirthdayCoin.setText(userData);
                            mTvBirthdayCoin.setTextColor(getResources().getColor(R.color.tvGray));
                            FunctionManage.foundBuriedPoint(mContext, "plat", "生日", "Perfect_userInfo");

                        }
                        if (type.equals("education")) {
                            mIvDiplomaCoin.setVisibility(View.GONE);
                            // userData here is the picker index as a string, so index 0 maps to
                            // the first label and 6 to the last.
                            if (userData.equals("0")) {
                                mTvDiplomaCoin.setText("小学");
                            } else if (userData.equals("1")) {
                                mTvDiplomaCoin.setText("初中");
                            } else if (userData.equals("2")) {
                                mTvDiplomaCoin.setText("高中/中专");
                            } else if (userData.equals("3")) {
                                mTvDiplomaCoin.setText("大专");
                            } else if (userData.equals("4")) {
                                mTvDiplomaCoin.setText("本科");
                            } else if (userData.equals("5")) {
                                mTvDiplomaCoin.setText("硕士");
                            } else if (userData.equals("6")) {
                                mTvDiplomaCoin.setText("博士");
                            }
                            mTvDiplomaCoin.setTextColor(getResources().getColor(R.color.tvGray));
                            FunctionManage.foundBuriedPoint(mContext, "plat", "教育背景", "Perfect_userInfo");

                        }
                        if (type.equals("interest")) {
                            // Updating userSelectHobby keeps the next dialog opening in sync with
                            // what was just saved.
                            userSelectHobby = userData;
                            mIvInterestCoin.setVisibility(View.GONE);
                            mTvInterestCoin.setText(userData);
                            mTvInterestCoin.setTextColor(getResources().getColor(R.color.tvGray));
                            FunctionManage.foundBuriedPoint(mContext, "plat", "兴趣爱好", "Perfect_userInfo");

                        }
                        // A type matching none of the branches still reaches this success toast
                        // without changing any row.
                        NToast.shortToast(mContext, "修改成功");
                    } else {
                        NToast.shortToast(mContext, "修改失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void initView() {
        // One listener instance is shared by every clickable row and passes clicks back to
        // onCheckDoubleClick.
        CheckDoubleClickListener listener = new CheckDoubleClickListener(this);
        mIvPersonalHead = (ImageView) findViewById(R.id.iv_personal_head);
        mLlPerHead = (LinearLayout) findViewById(R.id.ll_per_head);
        mTvPersonalName = (TextView) findViewById(R.id.tv_personal_name);
        mLlPerName = (LinearLayout) findViewById(R.id.ll_per_name);
        mLlPerBirthday = (LinearLayout) findViewById(R.id.ll_per_birthday);
        mLlPerAddress = (LinearLayout) findViewById(R.id.ll_per_address);
        mLlPerDiploma = (LinearLayout) findViewById(R.id.ll_per_diploma);
        mLlPerInterest = (LinearLayout) findViewById(R.id.ll_per_interest);
        mIvBirthdayCoin = (ImageView) findViewById(R.id.iv_birthday_coin);
        mIvAddressCoin = (ImageView) findViewById(R.id.iv_address_coin);
        mIvDiplomaCoin = (ImageView) findViewById(R.id.iv_diploma_coin);
        mIvInterestCoin = (ImageView) findViewById(R.id.iv_interest_coin);
        mTvBirthdayCoin = (TextView) findViewById(R.id.tv_birthday_coin);
        mTvAddressCoin = (TextView) findViewById(R.id.tv_address_coin);
        mTvDiplomaCoin = (TextView) findViewById(R.id.tv_diploma_coin);
        mTvInterestCoin = (TextView) findViewById(R.id.tv_interest_coin);
        mRbPerMan = (LinearLayout) findViewById(R.id.ll_per_man);
        mRbPerWoman = (LinearLayout) findViewById(R.id.ll_per_woman);
        mIvPerMan = (ImageView) findViewById(R.id.iv_per_man);
        mIvPerWoman = (ImageView) findViewById(R.id.iv_per_woman);


        mLoadTv = (LoadIngTextView) findViewById(R.id.tv_load);
        mLlView = (LinearLayout) findViewById(R.id.ll_view);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        mTvDes = (TextView) findViewById(R.id.tv_des);

        mLlPerHead.setOnClickListener(listener);
        mLlPerName.setOnClickListener(listener);
        mLlPerBirthday.setOnClickListener(listener);
        mLlPerAddress.setOnClickListener(listener);
        mLlPerDiploma.setOnClickListener(listener);
        mLlPerInterest.setOnClickListener(listener);
        mRbPerMan.setOnClickListener(listener);
        mRbPerWoman.setOnClickListener(listener);
        // The scroll view itself is registered, but onCheckDoubleClick has no case for its id, so
        // a click on it does nothing.
        mSrNoEmptyView.setOnClickListener(listener);
        findViewById(R.id.tv_no_net_work).setOnClickListener(listener);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(listener);

        //  加载
        mLlView.setVisibility(View.GONE);
        mLoadTv.setBitmap(R.drawable.iv_load);
        mLoadTv.start();
        mLoadTv.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCheckDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.ll_per_head:
                checkPermission(view);
                break;
            case R.id.ll_per_name:
                // The current name is passed in as the initial text; the editor's return is
                // handled in onActivityResult under code 232.
                Intent intent = new Intent(mContext, UpdateNameActivity.class);
                intent.putExtra("nickName", mTvPersonalName.getText().toString());
                startActivityForResult(intent, 232);
                break;
            case R.id.ll_per_man:
                // The guard skips the request when this option is already the stored value, and a
                // null flagUserSex always lets it through.
                if (!"2".equals(flagUserSex)) {
                    userUpload("sex", "2");
                }
                break;
            case R.id.ll_per_woman:
                if (!"1".equals(flagUserSex)) {
                    userUpload("sex", "1");
                }
                break;

            case R.id.ll_per_birthday:
                try {
                    Calendar now = Calendar.getInstance();
                    picker = new DatePicker(this);
                    picker.setCanLoop(true);
                    picker.setWheelModeEnable(true);
                    picker.setTopPadding(15);
                    picker.setRangeStart(1900, 1, 1);//开始范围
                    picker.setRangeEnd(3000, 1, 1);//结束范围
                    // Calendar.MONTH is zero-based, so one is added: for 20 March, get returns 2
                    // and the picker is given 3.
                    picker.setSelectedItem(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));//初始默认选中
                    picker.setWeightEnable(true);
                    picker.setLineColor(0xFF000000);
                    picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                        @Override
                        public void onDatePicked(String year, String month, String day) {
                            // The date is joined with dashes exactly as the picker strings arrive,
                            // so zero padding depends on the picker's formatting.
                            userUpload("birthday", year + "-" + month + "-" + day);
                        }
                    });
                    picker.setOnWheelListener(new DatePicker.OnWheelListener() {
                        @Override
                        public void onYearWheeled(int index, String year) {
                            // The title previews the full date while scrolling, using the moved
                            // column's new value and the other columns' current selections.
                            picker.setTitleText(year + "-" + picker.getSelectedMonth() + "-" + picker.getSelectedDay());
                        }

                        @Override
                        public void onMonthWheeled(int index, String month) {
                            picker.setTitleText(picker.getSelectedYear() + "-" + month + "-" + picker.getSelectedDay());
                        }

                        @Override
                        public void onDayWheeled(int index, String day) {
                            picker.setTitleText(picker.getSelectedYear() + "-" + picker.getSelectedMonth() + "-" + day);
                        }
                    });
                    picker.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.ll_per_address:
                try {
                    AddressPickTask task = new AddressPickTask(this);

                    // With the county column hidden, the county argument is ignored and only
                    // province and city are uploaded, e.g. "ProvinceA-CityB".
                    task.setHideCounty(true);
                    task.setCallback(new AddressPickTask.Callback() {
                        @Override
                        public void onAddressInitFailed() {
                            NToast.shortToast(mContext, "数据初始化失败");
                        }

                        @Override
                        public void onAddressPicked(Province province, City city, County county) {
                            userUpload("area", province.getAreaName() + "-" + city.getAreaName());
                        }
                    });
                    // AddressPickTask runs asynchronously and reports through the callback above,
                    // including a load failure toast.
                    task.execute("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_per_diploma:
                try {
                    String locale = Locale.getDefault().getDisplayLanguage();
                    // Labels are Chinese when the default locale's display language contains the
                    // Chinese word for Chinese, English otherwise; both arrays share the same
                    // order, so the index sent is the same in either language.
                    boolean contains = locale.contains("中文");
                    SinglePicker<String> picker = new SinglePicker<>(this, contains ? new String[]{"小学", "初中", "高中/中专", "大专", "本科", "硕士", "博士"}
                            : new String[]{"Primary School", "Junior Middle School", "Senior High School", "Junior College", "Bachelor", "Master", "Doctor"});
                    picker.setCanLoop(false);//禁用循环
                    picker.setTopBackgroundColor(0xFFEEEEEE);
                    picker.setTopHeight(50);
                    picker.setTopLineColor(getResources().getColor(R.color.color_a1a1a1));
                    picker.setTopLineHeight(1);
                    picker.setTitleText(contains ? "请选择" : "Please pick");
                    picker.setTitleTextColor(getResources().getColor(R.color.tvBlack));
                    picker.setTitleTextSize(12);
                    picker.setCancelTextColor(getResources().getColor(R.color.tvBlack));
                    picker.setCancelTextSize(13);
                    picker.setSubmitTextColor(getResources().getColor(R.color.tvBlack));
                    picker.setSubmitTextSize(13);
                    picker.setSelectedTextColor(getResources().getColor(R.color.color_097ec2));
                    picker.setUnSelectedTextColor(0xFF999999);
                    picker.setWheelModeEnable(false);//禁用滚轮模式
                    LineConfig config = new LineConfig();
                    config.setColor(getResources().getColor(R.color.color_606060));//线颜色
                    config.setAlpha(120);//线透明度
                    picker.setLineConfig(config);
                    picker.setItemWidth(200);
                    picker.setBackgroundColor(0xFFE1E1E1);
                    // The picker opens on the fourth entry regardless of the stored education
                    // value.
                    picker.setSelectedIndex(3);
                    picker.setOnItemPickListener(new OnItemPickListener<String>() {
                        @Override
                        public void onItemPicked(int index, String item) {
                            // The index, not the label, is sent, e.g. picking the fifth entry
                            // sends "4", which userUpload and initGetData both map back to the
                            // same label.
                            userUpload("education", index + "");
                        }
                    });
                    picker.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_per_interest:
                // Returns without opening the dialog until a profile with an interest field and an
                // interest list has been loaded.
                if (userSelectHobby == null || personNewBean == null || personNewBean.getData() == null
                        || personNewBean.getData().getInterestList() == null) {
                    return;
                }
                UserHobbyDialog userHobbyDialog = UserHobbyDialog.newInstance(userSelectHobby,
                        personNewBean.getData().getInterestList());
                userHobbyDialog.show(getFragmentManager(), "hobby");
                // The callback is attached after show; the dialog reports back through
                // userHobbyData.
                userHobbyDialog.setUserHobbyData(this);
                break;
            case R.id.ll_no_emptyview:
                // Shows the loader again for the retry; initGetData's callback hides it when the
                // response arrives.
                mLoadTv.setVisibility(View.VISIBLE);
                initGetData();
                break;
            case R.id.tv_no_net_work:
                ToolsUtils.goSystemIntent(mContext);
                break;
        }
    }


    /**
     * 检测是否有权限
     */
    public void checkPermission(View v) {
        // Runtime permissions exist from API 23 on; on older versions the manifest grant is
        // enough, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                initMatisse();
            } else {
                // Request code 1 is checked in onRequestPermissionsResult, which opens the picker
                // only if both are granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            initMatisse();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0) {
            // Results come in the same order as requested: index 0 is camera, index 1 is storage
            // write.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initMatisse();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initMatisse() {
        // Single image selection from JPEG, PNG, BMP or WEBP, with an in-picker camera option
        // whose captured file is shared through the given FileProvider authority.
        Matisse.from(PersonalInformationNewActivity.this).choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.WEBP), false)
                .countable(false)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.douzhuan.yangsheng.fileprovider"))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_QuanMin)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // A result code of 232 is handled as a return from the name editor: it refreshes other
            // listeners, shows the returned name, or re-fetches the whole profile when no data
            // came back.
            if (resultCode == 232) {
                hideSoftInputFromWindow();
                RxBus.getDefault().post("getUserInfo");
                if (data != null) {
                    String updateUserName = data.getStringExtra("updateUserName");
                    if (mTvPersonalName != null) {
                        mTvPersonalName.setText(updateUserName);
                    }
                } else {
                    initGetData();
                }
            }
            // Also reached for requests other than the image pick, but only REQUEST_CODE_CHOOSE is
            // handled.
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_CHOOSE:
                        List<Uri> uris = Matisse.obtainResult(data);
                        List<String> uriPaths = Matisse.obtainPathResult(data);
                        if (!((BaseActivity) mContext).isFinishing() && uriPaths != null && uris != null) {
                            // The chosen image is shown at once as a circular avatar, before
                            // compression and upload finish.
                            Glide.with(this).load(uris.get(0)).bitmapTransform(new CropCircleTransformation(mContext)).placeholder(R.drawable.ic_launcher).into(mIvPersonalHead);
                            compressWithLs(uriPaths);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //用户选择兴趣的回调方法
    @Override
    public void userHobbyData(List<UserBobbyBean> clickCount) {
        try {
            // A fresh buffer each time, so earlier selections do not carry over.
            bobbyResult = new StringBuffer();

            for (int i = 0; i < clickCount.size(); i++) {
                if (clickCount.get(i).isIsnoSelect()) {
                    // Each selected title gets a trailing comma, and the last one is trimmed
                    // below: selecting "A" and "B" builds "A,B," and uploads "A,B".
                    bobbyResult.append(clickCount.get(i).getTitle() + ",");

                }
            }
            bobbyResult.deleteCharAt(bobbyResult.length() - 1);
            userUpload("interest", bobbyResult.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 图片上传到服务器
     */
    private void upLoadImage(File file, HttpCallback back) {
        ServerControl sr = new ServerControl();
        Map<String, Object> params = new HashMap<>();
        // A null file sends the request without a file part.
        if (file != null) {
            params.put("file", file);
        }
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.url = TopAction.getMemberUrl() + "api/personal/putHeadPortrait/";
        requestInfo.putAllParams(params);
        sr.upload(requestInfo, back);
        // The loading dialog opens after the upload is started; HttpCall.onFinish closes it.
        LoadDialog.show(mContext, "正在上传");
    }

    /**
     * Callback for the avatar upload; it only acts on result, finish and error, leaving start,
     * progress and cancel empty.
     */
    public class HttpCall implements HttpCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onResult(String string) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                // Status 1 counts as success; any other status is ignored silently, with no toast
                // and no cached avatar change.
                if (Integer.parseInt(jsonObject.optString("status")) == 1) {
                    NToast.shortToast(mContext, "上传成功");
                    String imgUrl = jsonObject.optJSONObject("data").optString("headPortrait");
                    // Caches the server's new avatar URL and asks listeners to reload user info so
                    // other screens pick it up.
                    SetData.setHeadImg(imgUrl);
                    RxBus.getDefault().post("getUserInfo");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoading(long count, long current) {

        }

        @Override
        public void onFinish() {
            // Closes the dialog opened in upLoadImage whatever the outcome.
            LoadDialog.dismiss(mContext);
        }

        @Override
        public void onError(Exception e) {
            NToast.shortToast(mContext, e.toString());
        }

        @Override
        public void onCancelled() {

        }
    }


    /**
     * 压缩图片
     * Listener 方式
     */
    private void compressWithLs(List<String> photos) {
        // Luban skips compressing images under the ignoreBy size in kilobytes, so files below 100
        // KB go straight through to onSuccess.
        Luban.with(this)
                .load(photos)                                   // 传人要压缩的图片列表
                .ignoreBy(100)                                  // 忽略不压缩图片的大小
                .setTargetDir(getPath())                        // 设置压缩后文件存储位置
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后上传压缩后的图片文件
                        upLoadImage(file, new HttpCall());
                    }

                    @Override
                    public void onError(Throwable e) {
                        NToast.shortToast(mContext, e.toString());
                        // Reloads the profile so the avatar shows the saved image again.
                        initGetData();
                    }
                }).launch();    //启动压缩
    }

    private String getPath() {
        // Compressed files go under a fixed folder on the external storage root.
        String path = Environment.getExternalStorageDirectory() + "/QMTP/image/";
        File file = new File(path);
        // mkdirs creates the whole path when it is missing and returns false if it already exists;
        // the result is ignored, so the same path is returned either way.
        if (file.mkdirs()) {// 如果路径不存在则创建
        }
        return path;
    }
}
