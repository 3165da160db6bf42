/*
 * Shows share buttons for one item handed in through fragment arguments, with up to three ad slots
 * below them. The getInstance factories write the arguments. onCreateView reads them back into
 * fields, and setShareData uses those fields when a share button is tapped. onCreate calls loadAD
 * before onCreateView runs, so the ad callbacks that change views rely on the requests finishing
 * after the view fields are bound. The GDT slot is filled through the NativeAdListener methods and
 * showAD, and the two Baidu slots through inline listeners. Each slot's dismiss popup hides that
 * slot, and setAdGone collapses the shared container once the GDT and six-image slots are both
 * gone.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bumptech.glide.Glide;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.adapter.MyGvAdAdapter;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.utils.AdConstant;
import com.telnono.quanmin.app.utils.fitpop.FitPopupUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Objects;

/**
 * 通用功能分享界面
 */

public class GeneralFunctionFragment extends BaseFragment implements View.OnClickListener, NativeAD.NativeAdListener {

    private static final String TAG = "GFFragment";
    private TitleBean mTitleBean;
    /**
     * Inflated only when still null, so a repeated onCreateView reuses the same view tree and
     * binds listeners again on the same views.
     */
    public View rootView;
    /**
     * Shared outer container for the GDT slot and the six-image Baidu slot. Either slot's
     * successful load shows it, and setAdGone hides it.
     */
    private View mNativeADContainer;
    /**
     * 广点通广告布局
     */
    private LinearLayout mLlAdvertising;


    /**
     * Dismiss icon of the GDT slot; tapping it opens the reason popup wired in clickListen.
     */
    private ImageView mIvDismiss;


    private ImageView mIvPic1;
    private ImageView mIvPic2;
    private ImageView mIvPic3;
    private TextView mTvTitle;
    private ImageView mIvPicOne;
    private LinearLayout mLlPic;

    /**
     * 您的广告数据源
     */
    private NativeADDataRef adItem;

    /**
     * Filled only by the seven-argument getInstance. setShareData takes the jump-link branch only
     * when this equals "11" and jumpUrl is non-null.
     */
    private String property;
    private String jumpUrl;
    private String articleType;
    /**
     * 金币数
     */
    private String quoTa;
    /**
     * 来源
     */
    private String jumpSrc;
    /**
     * 标题
     */
    private String jumpTitle;
    /**
     * Single-item Baidu slot. Its click is forwarded to the first response in bdList.
     */
    private LinearLayout mLlAdSmall;
    private TextView mTvHomeListTitle;
    private ImageView mIvHomeListImg;
    /**
     * Set by the single-item Baidu request on a non-empty load; only element 0 is shown, clicked
     * or recorded.
     */
    private List<NativeResponse> bdList;
    private RelativeLayout mRlLostInterest;
    private GridView mGvAdSix;
    /**
     * Responses of the six-image Baidu request, passed whole to MyGvAdAdapter for the grid.
     */
    private List<NativeResponse> bdSixList;
    private LinearLayout mLlBdSix;
    private ImageView mIvBdDismiss;
    /**
     * 请求广点通广告实例
     */
    private NativeAD nativeAD;

    /**
     * Leaves property and the jump fields out of the arguments. onCreateView then reads them as
     * null, and every share goes through the article branch of setShareData.
     */
    public static GeneralFunctionFragment getInstance(TitleBean mTitleBean, String quoTa) {
        GeneralFunctionFragment mHomeIndexFragment = new GeneralFunctionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("WXPayBean", mTitleBean);
        bundle.putString("quoTa", quoTa);
        mHomeIndexFragment.setArguments(bundle);
        return mHomeIndexFragment;
    }


    /**
     * Stores each share value under its own key. The TitleBean goes under "WXPayBean", the key
     * onCreateView reads back.
     */
    public static GeneralFunctionFragment getInstance(TitleBean mTitleBean, String quoTa, String property,
                                                      String jumpUrl, String jumpSrc, String jumpTitle,
                                                      String articleType) {
        GeneralFunctionFragment mHomeIndexFragment = new GeneralFunctionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("WXPayBean", mTitleBean);
        bundle.putString("property", property);
        bundle.putString("quoTa", quoTa);
        bundle.putString("jumpUrl", jumpUrl);
        bundle.putString("jumpSrc", jumpSrc);
        bundle.putString("jumpTitle", jumpTitle);
        bundle.putString("articleType", articleType);
        mHomeIndexFragment.setArguments(bundle);
        return mHomeIndexFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.kh_comment_gf, null);
        }
        // Null when there are no arguments; onClick then ignores all three share buttons.
        mTitleBean = (TitleBean) (getArguments() != null ? getArguments().getSerializable("WXPayBean") : null);
        property = getArguments().getString("property");
        jumpUrl = getArguments().getString("jumpUrl");
        quoTa = getArguments().getString("quoTa");
        articleType = getArguments().getString("articleType");
        jumpSrc = getArguments().getString("jumpSrc");
        jumpTitle = getArguments().getString("jumpTitle");
        // A null or empty value becomes "100", so the label check further down always passes. For
        // example, an empty string shows "+100金币/位".
        if (quoTa == null || quoTa.equals("")) {
            quoTa = "100";
        }
        // The three share buttons all route to this fragment's onClick, which dispatches on the
        // view id.
        rootView.findViewById(R.id.wx_share).setOnClickListener(this);
        rootView.findViewById(R.id.wxpy_share).setOnClickListener(this);
        rootView.findViewById(R.id.wb_share).setOnClickListener(this);
        TextView mTvFontMoney = (TextView) rootView.findViewById(R.id.tv_font_money);
        mNativeADContainer = rootView.findViewById(R.id.nativeADContainer);

        //广点通广告
        mLlAdvertising = (LinearLayout) rootView.findViewById(R.id.ll_advertising);
        mIvPic1 = (ImageView) rootView.findViewById(R.id.iv_pic1);
        mIvPic2 = (ImageView) rootView.findViewById(R.id.iv_pic2);
        mIvPic3 = (ImageView) rootView.findViewById(R.id.iv_pic3);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mIvPicOne = (ImageView) rootView.findViewById(R.id.iv_pic_one);
        mLlPic = (LinearLayout) rootView.findViewById(R.id.ll_pic);
        mIvDismiss = (ImageView) rootView.findViewById(R.id.iv_dismiss);

        mLlAdSmall = (LinearLayout) rootView.findViewById(R.id.ll_ad_small);
        mTvHomeListTitle = (TextView) rootView.findViewById(R.id.tv_home_list_title);
        mIvHomeListImg = (ImageView) rootView.findViewById(R.id.iv_home_list_img);
        mRlLostInterest = (RelativeLayout) rootView.findViewById(R.id.rl_lost_interest);

        mGvAdSix = (GridView) rootView.findViewById(R.id.gv_ad_six);
        mLlBdSix = (LinearLayout) rootView.findViewById(R.id.ll_bd_six);
        mIvBdDismiss = (ImageView) rootView.findViewById(R.id.iv_bd_dismiss);

        if (quoTa != null && !TextUtils.isEmpty(quoTa)) {
            mTvFontMoney.setText("+" + quoTa + "金币/位");
        }

        // Runs after every findViewById above, because the listeners it sets reference these
        // fields.
        clickListen();
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the ad objects and requests exist before any view field is
        // bound.
        loadAD();
    }

    /**
     * Wires the click and dismiss handlers of the three ad slots. Each dismiss opens a
     * FitPopupUtil. Committing an empty reason list only closes the popup, while any reason hides
     * that slot.
     */
    private void clickListen() {
        mLlAdSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the click to the Baidu SDK for the one response on screen. bdList is
                // set only after the single-item request loads.
                bdList.get(0).handleClick(v);
            }
        });
        //广点通
        if (mLlAdvertising != null) {
            mLlAdvertising.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the click on the item showAD displayed, then records a click
                    // statistics event for GDT.
                    adItem.onClicked(v);
                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击","GDT_AD");
                }
            });
        }
        //广点通-删除
        if (mIvDismiss != null) {
            mIvDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FitPopupUtil fitPopupUtil = new FitPopupUtil(mContext, "4");
                    fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                        @Override
                        public void onClick(List<String> mReason) {
                            // No reason chosen, so the slot stays and only the popup closes.
                            if (mReason.size() == 0) {
                                fitPopupUtil.mPopupWindow.dismiss();
                            } else {
                                // Hides the GDT slot first, so that setAdGone sees it as GONE when
                                // checking whether the container can collapse.
                                mLlAdvertising.setVisibility(View.GONE);
                                setAdGone();
                            }
                        }
                    });
                    fitPopupUtil.showPopup(v);
                }
            });
        }
        //百度
        mRlLostInterest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FitPopupUtil fitPopupUtil = new FitPopupUtil(mContext, "4");
                fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                    @Override
                    public void onClick(List<String> mReason) {
                        if (mReason.size() == 0) {
                            fitPopupUtil.mPopupWindow.dismiss();
                        } else {
                            // Only this slot is hidden. setAdGone is not called because it checks
                            // only the GDT and six-image slots.
                            mLlAdSmall.setVisibility(View.GONE);
                        }
                    }
                });
                fitPopupUtil.showPopup(v);
            }
        });
        //百度
        mIvBdDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FitPopupUtil fitPopupUtil = new FitPopupUtil(mContext, "4");
                fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                    @Override
                    public void onClick(List<String> mReason) {
                        if (mReason.size() == 0) {
                            fitPopupUtil.mPopupWindow.dismiss();
                        } else {
                            mLlBdSix.setVisibility(View.GONE);
                            // If the GDT slot is already gone too, this collapses the shared
                            // container.
                            setAdGone();
                        }
                    }
                });
                fitPopupUtil.showPopup(v);
            }
        });
    }

    /**
     * 设置全部广告隐藏
     */
    private void setAdGone() {
        // Collapses only when both slots are GONE. For example, dismissing GDT while the six-image
        // grid is still visible leaves the container shown.
        if (mLlAdvertising.getVisibility() == View.GONE
                && mLlBdSix.getVisibility() == View.GONE) {
            mNativeADContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a TitleBean there is nothing to share, so every button click is ignored.
        if (mTitleBean != null) {
            switch (v.getId()) {
                case R.id.wxpy_share:
                    // The platform string is used only by the article branch of setShareData; the
                    // jump-link branch ignores it.
                    setShareData(SHARE_MEDIA.WEIXIN_CIRCLE, "2");
                    break;
                case R.id.wx_share:
                    setShareData(SHARE_MEDIA.WEIXIN, "1");
                    break;
                case R.id.wb_share:
                    setShareData(SHARE_MEDIA.SINA, "5");
                    break;
            }
        }
    }

    private void setShareData(SHARE_MEDIA share_media, String sharePlat) {
        // Chooses between two FunctionManage.getShareOne overloads. The jump-link one passes the
        // jump fields and articleType. The other passes the platform string with fixed "article"
        // and "1" arguments.
        if (property != null && property.equals("11") && jumpUrl != null) {
            // requireNonNull throws NullPointerException when the fragment has no activity at
            // share time.
            FunctionManage.getShareOne(share_media, mContext, Objects.requireNonNull(getActivity()).getFragmentManager(),
                    mTitleBean, 17, jumpUrl, jumpSrc, jumpTitle, articleType);
        } else {
            FunctionManage.getShareOne(share_media, mContext, Objects.requireNonNull(getActivity()).getFragmentManager(),
                    mTitleBean, "article", sharePlat, "1");
        }
    }

    /**
     * 加载广告
     */
    public void loadAD() {
        //广点通广告
        if (nativeAD == null) { // appid, posId,adListener
            // Created only once per fragment instance, so a later loadAD call skips a second GDT
            // request. The two Baidu requests below are issued on every call.
            nativeAD = new NativeAD(mContext, AdConstant.getAPPADID(), AdConstant.getArticleAdvertisingID(), this);
            int count = 1; // 一次拉取的广告条数
            nativeAD.loadAD(count);
            //设置点击策略
            nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
            //设置打开方式，浏览器、内置、自动
            nativeAD.setBrowserType(BrowserType.Inner);
        }

        //百度小图文单条广告
        BaiduNative baidu = new BaiduNative(getActivity(), AdConstant.getBDArticleAdvertisingID(),
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(List<NativeResponse> list) {
                        // A null or empty list leaves the slot's visibility as it was.
                        if (list != null && list.size() > 0) {
                            mLlAdSmall.setVisibility(View.VISIBLE);
                            bdList = list;
                            // Reports the impression against the slot view before its image and
                            // title are filled in.
                            bdList.get(0).recordImpression(mLlAdSmall);
                            Glide.with(mContext).
                                    load(bdList.get(0).getImageUrl())
                                    .placeholder(R.drawable.kh_img_default)
                                    .into(mIvHomeListImg);
                            mTvHomeListTitle.setText(bdList.get(0).getTitle());
                        }
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode nativeErrorCode) {
                        Log.i("AD_DEMO", "BD  " + nativeErrorCode.toString());
                        mLlAdSmall.setVisibility(View.GONE);
                    }
                });

        // Both Baidu requests build the same parameters, each with its own builder.
        RequestParameters requestParameter = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(2)
                .build();
        baidu.makeRequest(requestParameter);

        //百度小图文六图广告
        BaiduNative baiduSix = new BaiduNative(getActivity(), AdConstant.getBDArticleSixImgID(),
                new BaiduNative.BaiduNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(List<NativeResponse> list) {
                        if (list != null && list.size() > 0) {
                            mLlBdSix.setVisibility(View.VISIBLE);
                            // Shows the shared container, which setAdGone may have hidden or which
                            // started hidden.
                            mNativeADContainer.setVisibility(View.VISIBLE);
                            bdSixList = list;
                            mGvAdSix.setAdapter(new MyGvAdAdapter(mContext, bdSixList));
                        }
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode nativeErrorCode) {
                        Log.i("AD_DEMO", "BD  " + nativeErrorCode.toString());
                        mLlBdSix.setVisibility(View.GONE);
                    }
                });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(2)
                .build();
        baiduSix.makeRequest(requestParameters);
    }

    /**
     * Fills the GDT slot from adItem according to its pattern type, then reports exposure once.
     * Type 3 shows the title and the first three entries of getImgList in the picture row. Types 1
     * and 4 show getImgUrl in the single image. Any other type gets only the exposure report.
     * Every exception is reported to MobclickAgent instead of propagating.
     */
    public void showAD() {
        try {
            // 3: 三图, 1: 大图, 4: 单图
            if (adItem.getAdPatternType() == 3) {
                GDTLogger.d("show three img ad.");
                mIvPicOne.setVisibility(View.GONE);
                mLlPic.setVisibility(View.VISIBLE);
                mTvTitle.setText(adItem.getTitle());
                // Needs at least three entries in getImgList. With fewer, get throws, the catch
                // below takes over, and exposure is not reported.
                Glide.with(mContext).load(adItem.getImgList().get(0)).into(mIvPic1);
                Glide.with(mContext).load(adItem.getImgList().get(1)).into(mIvPic2);
                Glide.with(mContext).load(adItem.getImgList().get(2)).into(mIvPic3);

            } else if (adItem.getAdPatternType() == 1) {
                GDTLogger.d("show two img ad.");
                mIvPicOne.setVisibility(View.VISIBLE);
                mLlPic.setVisibility(View.GONE);
                Glide.with(mContext).load(adItem.getImgUrl()).into(mIvPicOne);
                mTvTitle.setText(adItem.getTitle());


            } else if (adItem.getAdPatternType() == 4) {
                GDTLogger.d("show one img ad.");
                mIvPicOne.setVisibility(View.VISIBLE);
                mLlPic.setVisibility(View.GONE);
                Glide.with(mContext).load(adItem.getImgUrl()).into(mIvPicOne);
                mTvTitle.setText(adItem.getTitle());

            }

            /***
             * 注册原生广告曝光事件
             * 上报曝光，在原生广告曝光时调用（曝光时调用一次即可）
             */
            adItem.onExposured(mLlAdvertising);
            // Records the exposure statistics event only after onExposured returns without
            // throwing.
            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光","GDT_AD");
        } catch (Exception e) {
            MobclickAgent.reportError(mContext, e);
        }
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> ads) {
        // Only the first item is shown. An empty list leaves the slot and the container untouched.
        if (ads.size() > 0) {
            mLlAdvertising.setVisibility(View.VISIBLE);
            mNativeADContainer.setVisibility(View.VISIBLE);
            // showAD and the click listener both read this field, so it must be set before showAD
            // runs.
            adItem = ads.get(0);
            Log.i(TAG, "onADLoaded");
            showAD();
        } else {
            Log.i(TAG, "NOADReturn");
        }
    }

    @Override
    public void onADStatusChanged(NativeADDataRef adData) {

    }

    @Override
    public void onADError(NativeADDataRef adData, AdError error) {
        Log.i(TAG, String.format("onADError, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                error.getErrorCode(), error.getErrorMsg()));
        // Hides only the GDT slot. setAdGone is not called, so the shared container keeps its
        // current visibility.
        mLlAdvertising.setVisibility(View.GONE);
    }
}
