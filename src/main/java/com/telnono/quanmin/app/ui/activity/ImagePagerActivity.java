/*
 * Shows the image set for one item, looked up by the id passed in the launch intent. The detail
 * request fills the pager, captions, author header and comment fragment, and it also starts
 * loading a single native ad. That ad is drawn into a separately inflated view handed to the pager
 * adapter. Once an ad loads, the page just past the last image is handled as an ad page, and the
 * header and caption chrome change as the user swipes onto or off it. Page changes also trigger a
 * one-time read dialog and a one-time bottom-bubble event, and the share and analytics SDKs are
 * tied to the activity lifecycle.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GDTLogger;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.adapter.ImagePageAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.ButtonCommentFragment;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.SwipeViewPager;
import com.telnono.quanmin.app.utils.AdConstant;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;
import java.util.Objects;
import java.util.Random;

//图片详情
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener, NativeAD.NativeAdListener {
    private final static String TAG = "GFFragment";
    private ScrollView mSrNoEmptyView;//空布局
    private View inflate;//广告布局
    private LinearLayout mLlUserInfo;//顶部栏父布局
    private ImageView mTitleLeft;//左箭头返回按钮
    private CircleImageView mIvHpHead;//头像
    private TextView mTvHpAuthor;//用户标签
    private ImageView mTitleRight;//分享按钮
    private LinearLayout mLlTitle;//标题栏
    private SwipeViewPager mImgVp;//ViewPage
    private TextView mTvImgContent;//图集内容
    private LinearLayout mLlImgExplain;//图集父布局
    private TextView mTvImgPagePos;//图集文字张数
    private FrameLayout mArticleBottom;//评论布局
    private ImageView mIvPic1;//广告图1
    private ImageView mIvPic2;//广告图2
    private ImageView mIvPic3;//广告图3
    private LinearLayout mLlAdvertising;//广告父布局
    /**
     * Image URLs from the detail response; its size is the image count used for the counter, the
     * ad-page index and the dialog triggers.
     */
    private List<String> imgsrc;
    /**
     * Captions matched to imgsrc by index; onPageSelected checks position against its size, so it
     * may be shorter than imgsrc.
     */
    private List<String> imgtext;
    private String imgId;
    private TitleBean imgBean, mediaBean;
    /**
     * Set once the "showBottomBubble" event has been posted, so reaching the last image again does
     * not post it twice.
     */
    private boolean isShowDialog;
    /**
     * Set by getReadDialog so the read dialog opens at most once per activity instance.
     */
    private boolean isFirst;
    /**
     * Value passed on to the comment fragment and share dialog; defaults to "100" when the intent
     * has none.
     */
    private String quoTa;
    private ImagePageAdapter imagePageAdapter;
    private NativeAD nativeAD;
    private ImageView mIvPicOne;//广告单图
    private TextView mTvTitle;//广告标题
    private LinearLayout mLlPic;//多图广告父布局
    /**
     * Becomes true once either ad network delivers an ad; only then does onPageSelected treat the
     * page after the last image as the ad page.
     */
    private boolean isnoAdvertising;//是否有广告
    /**
     * Last flag from the adapter's photo-tap callback; true means the user has hidden the chrome,
     * which onPageSelected keeps hidden on image pages.
     */
    private boolean isVisibility;
    private NativeADDataRef adItem;
    private Button mTvUser;//广告按钮
    /**
     * Chooses the ad network: 0 means the NativeAD path and adItem, anything else the Baidu path
     * and bdList; the click listeners branch on it too.
     */
    private int adInt;
    private List<NativeResponse> bdList;
    /**
     * Extra keys "imgId" and "quoTa" must match the ones read back in getImageData.
     */
    public static void startImagePagerActivity(Context context, String quoTa, String imgId) {
        Intent in = new Intent(context, ImagePagerActivity.class);
        in.putExtra("imgId", imgId);
        in.putExtra("quoTa", quoTa);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is set before initFindView, which looks up every view and inflates the ad view
        // that getImgInfo later gives to the adapter.
        setContentView(R.layout.activity_image_detail);
        getSwipeBackLayout().setEdgeSize(300);
        getSwipeBackLayout().setSwipeMode(49);
        getSwipeBackLayout().setEdgeTrackingEnabled(9);
        ImmersionBar.with(this).statusBarDarkFont(false).statusBarColor(R.color.black).init();
        // Views must exist before getImageData, because the request callback writes into them and
        // passes inflate to the adapter.
        initFindView();
        getImageData();
        initEvent();
    }

    /**
     * 获取跳转过来的参数
     */
    private void getImageData() {
        Intent i = getIntent();
        if (i != null) {
            imgId = i.getStringExtra("imgId");
            quoTa = i.getStringExtra("quoTa");
            // Both null and an empty extra fall back to "100".
            if (quoTa == null || quoTa.equals(""))
                quoTa = "100";
            // The request is sent only when an intent is present.
            getImgInfo();
        }
    }

    /**
     * 1 请求图集详情数据
     * 2 加载广告
     * 3 填充数据
     */
    private void getImgInfo() {
        // Detail URL is the CDN base plus "view/info/id/", the id and a trailing slash; the result
        // arrives in serverFinish below.
        ServerControl sc = new ServerControl(0, TopAction.getCdnUrl() + "view/info/id/" + imgId + "/");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // When isContinue is false, the else branch shows the empty view, whose tap
                    // hides it and calls this method again.
                    if (sr.isContinue) {
                        // Ad loading starts before the response is parsed, so its callbacks may
                        // arrive before or after imagePageAdapter exists; both ad callbacks
                        // null-check the adapter for that reason.
                        loadAD();
                        // data.newsinfo is parsed into imgBean and data.userinfo into mediaBean,
                        // both as TitleBean.
                        imgBean = JSON.parseObject(sr.bodyData.optJSONObject("data").optJSONObject("newsinfo").toString(), TitleBean.class);
                        mediaBean = JSON.parseObject(sr.bodyData.optJSONObject("data").optJSONObject("userinfo").toString(), TitleBean.class);
                        imgsrc = imgBean.getImgsrc();
                        imgtext = imgBean.getImgtext();
                        // Adapter and counter are set only when both lists are non-empty; for 4
                        // images the counter starts at "1/4".
                        if (imgsrc.size() > 0 && imgtext.size() > 0) {
                            mTvImgPagePos.setText("1/" + imgsrc.size());
                            imagePageAdapter = new ImagePageAdapter(mContext, imgsrc, inflate);
                            mImgVp.setAdapter(imagePageAdapter);
                            // The first caption is shown only if it is non-blank after trimming;
                            // whitespace-only text hides the caption view.
                            if (!TextUtils.isEmpty(imgtext.get(0).trim())) {
                                mTvImgContent.setVisibility(View.VISIBLE);
                                mTvImgContent.setText(imgtext.get(0));
                            } else
                                mTvImgContent.setVisibility(View.GONE);
                        }
                        if (mContext != null) {
                            // Header avatar comes from the first headimg entry, with the launcher
                            // icon shown until it loads.
                            Glide.with(mContext).load(mediaBean.getHeadimg().get(0)).placeholder(R.drawable.ic_launcher).into(mIvHpHead);
                            mTvHpAuthor.setText(mediaBean.getAlias());
                        }
                        // requireNonNull throws when mContext is null, which the catch below
                        // reports; the fragment is not attached once the activity is finishing.
                        if (!Objects.requireNonNull(mContext).isFinishing()) {
                            showFragmentreplace(ButtonCommentFragment.getInstance(imgBean, "img", quoTa), R.id.article_bottom);
                        }
                        mLlUserInfo.setVisibility(View.VISIBLE);
                        // Photo taps toggle the chrome: true hides title, caption block and
                        // comment bar; false restores them and also re-shows the avatar and share
                        // button, which the ad page hides.
                        imagePageAdapter.getPhotoOnClick(new ImagePageAdapter.PhotoOnClick() {
                            @Override
                            public void setPhotoOnClick(boolean flag) {
                                isVisibility = flag;
                                if (flag) {
                                    mLlTitle.setVisibility(View.INVISIBLE);
                                    mLlImgExplain.setVisibility(View.INVISIBLE);
                                    mArticleBottom.setVisibility(View.INVISIBLE);
                                } else {
                                    mLlTitle.setVisibility(View.VISIBLE);
                                    mIvHpHead.setVisibility(View.VISIBLE);
                                    mTitleRight.setVisibility(View.VISIBLE);
                                    mLlImgExplain.setVisibility(View.VISIBLE);
                                    mArticleBottom.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // Any exception while parsing or binding is printed and reported to Umeng
                    // analytics instead of crashing the callback.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * 事件监听
     */
    private void initEvent() {
        mImgVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {

                    // With an ad loaded, image indices run 0..size-1 and index size is the ad
                    // page; for 4 images, positions 0–3 are images and 4 is the ad.
                    if (isnoAdvertising) {
                        if (position != imgsrc.size() ) {
                            // On image pages a user-hidden state keeps only the title bar hidden;
                            // otherwise all chrome is restored after an ad page hid it.
                            if (isVisibility){
                                mLlTitle.setVisibility(View.INVISIBLE);
                            }else{
                                mLlTitle.setVisibility(View.VISIBLE);
                                mLlImgExplain.setVisibility(View.VISIBLE);
                                mIvHpHead.setVisibility(View.VISIBLE);
                                mTitleRight.setVisibility(View.VISIBLE);
                                mArticleBottom.setVisibility(View.VISIBLE);
                            }

                            // The ad page replaces the author label with "广告", so returning to an
                            // image puts the author alias back.
                            if (mTvHpAuthor.getText().toString().equals("广告")){
                                mTvHpAuthor.setText(mediaBean.getAlias());
                            }
                        } else{
                            // The ad page keeps the title bar but hides caption, avatar, share
                            // button and comment bar.
                            mLlTitle.setVisibility(View.VISIBLE);
                            mLlImgExplain.setVisibility(View.INVISIBLE);
                            mIvHpHead.setVisibility(View.INVISIBLE);
                            mTitleRight.setVisibility(View.INVISIBLE);
                            mTvHpAuthor.setText("广告");
                            mArticleBottom.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Counter is position+1 over the image count, so the third of 4 images shows
                    // "3/4".
                    mTvImgPagePos.setText((position + 1) + "/" + imgsrc.size());
                    // Positions past the caption list clear and hide the caption instead of
                    // indexing out of range.
                    if (position < imgtext.size()) {
                        if (!TextUtils.isEmpty(imgtext.get(position).trim())) {
                            mTvImgContent.setText(imgtext.get(position));
                            mTvImgContent.setVisibility(View.VISIBLE);
                        } else
                            mTvImgContent.setVisibility(View.GONE);
                    } else {
                        mTvImgContent.setText("");
                        mTvImgContent.setVisibility(View.GONE);
                    }
                    //如果大于5张图，到第五张弹框
                    if (imgsrc.size() > 5) {
                        if (position == 5 && !isFirst)
                            getReadDialog();
                    } else {
                        if (position == (imgsrc.size() - 1) && !isFirst)
                            getReadDialog();
                    }
                    // Reaching the last image index posts the bubble event once per activity.
                    if (!isShowDialog && (imgsrc.size() - 1) == position) {
                        RxBus.getDefault().post("showBottomBubble");
                        isShowDialog = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void getReadDialog() {
        // isFirst is set only when imgBean exists, so the dialog can still fire later if the
        // detail data had not arrived yet.
        if (imgBean != null) {
            isFirst = true;
            FunctionManage.getBoolean(mContext, getFragmentManager(), imgBean.getNews_id(), "3");
        }
    }

    /**
     * 初始化控件
     */
    public void initFindView() {
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        // The empty view gets a black background to match the black gallery.
        mSrNoEmptyView.setBackgroundColor(Color.parseColor("#000000"));
        mLlUserInfo = (LinearLayout) findViewById(R.id.ll_user_info);
        mTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvHpHead = (CircleImageView) findViewById(R.id.iv_hp_head);
        mTvHpAuthor = (TextView) findViewById(R.id.tv_hp_author);
        mTitleRight = (ImageView) findViewById(R.id.title_right);
        mLlTitle = (LinearLayout) findViewById(R.id.ll_title);
        mImgVp = (SwipeViewPager) findViewById(R.id.img_vp);
        mTvImgContent = (TextView) findViewById(R.id.tv_img_content);
        mLlImgExplain = (LinearLayout) findViewById(R.id.ll_img_explain);
        mTvImgPagePos = (TextView) findViewById(R.id.tv_img_pagePos);
        mArticleBottom = (FrameLayout) findViewById(R.id.article_bottom);
        mTitleLeft.setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
        mLlUserInfo.setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);
        // Ad layout is inflated here, not attached to the activity; the adapter receives it, and
        // ad impressions and clicks are recorded against it.
        inflate = View.inflate(mContext, R.layout.image_advertising, null);
        mLlAdvertising = (LinearLayout) inflate.findViewById(R.id.ll_advertising);
        mIvPic1 = (ImageView) inflate.findViewById(R.id.iv_pic1);
        mIvPic2 = (ImageView) inflate.findViewById(R.id.iv_pic2);
        mIvPic3 = (ImageView) inflate.findViewById(R.id.iv_pic3);
        mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
        mIvPicOne = (ImageView) inflate.findViewById(R.id.iv_pic_one);
        mLlPic = (LinearLayout) inflate.findViewById(R.id.ll_pic);
        mTvUser=(Button)inflate.findViewById(R.id.tv_user);
        clickListen();
    }

    /**
     * Both the ad container and its button forward the click to whichever network adInt selected;
     * the Baidu path always uses the first response.
     */
    private void clickListen() {
        mLlAdvertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The NativeAD path also records a "点击" buried point; the Baidu branch records
                // none.
                if (adInt == 0) {
                    adItem.onClicked(v);
                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                }else {
                    bdList.get(0).handleClick(v);
                }
            }
        });
        mTvUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adInt == 0) {
                    adItem.onClicked(v);
                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                }else {
                    bdList.get(0).handleClick(v);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the author's home page only when user info with a media id has loaded.
            case R.id.ll_user_info:
                if (mediaBean != null && mediaBean.getMediaId() != null)
                    MediaHomePageActivity.startHomePageActivity(mContext, mediaBean.getMediaId());
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right://分享
                // Sharing needs imgBean from the detail response; before it arrives a toast asks
                // the user to retry.
                if (imgBean != null)
                    FunctionManage.getShareDialog(mContext, getFragmentManager(), imgBean, "4", "3", quoTa);
                else
                    NToast.shortToast(mContext, "未获取分享链接,请稍后再试");
                break;
            // Retry: hide the empty view and send the detail request again.
            case R.id.ll_no_emptyview:
                mSrNoEmptyView.setVisibility(View.GONE);
                getImgInfo();
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings screen by its intent action.
                startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                break;
        }
    }

    /**
     * 广告加载
     */
    public void loadAD() {
        adInt=new Random().nextInt(1);
        if (adInt==0){
            // nativeAD is created only once, so a retry through the empty view does not start a
            // second load on this path.
            if (nativeAD == null) {
                nativeAD = new NativeAD(mContext, AdConstant.getAPPADID(), AdConstant.getImageAdvertisingID(), this);
                int count = 1;
                // Requests a single ad; onADLoaded then uses only the first item returned.
                nativeAD.loadAD(count);
                nativeAD.setDownAPPConfirmPolicy(
                        DownAPPConfirmPolicy.Default//sets the download confirmation dialog mode
                );
                nativeAD.setBrowserType(BrowserType.Inner);
            }
        }else{
            BaiduNative baiduNative = new BaiduNative(mContext, AdConstant.getBDImageAdvertisingID(), new BaiduNative.BaiduNativeNetworkListener() {
                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                    // A non-empty Baidu result is drawn as a single image plus title, its
                    // impression is recorded on the ad view, and the adapter is refreshed so the
                    // ad page can appear.
                    if (list != null && list.size()>0) {
                        bdList = list;
                        mIvPicOne.setVisibility(View.VISIBLE);
                        mLlPic.setVisibility(View.GONE);
                        Glide.with(mContext).load(bdList.get(0).getImageUrl()).asBitmap().into(mIvPicOne);
                        mTvTitle.setText(bdList.get(0).getTitle());
                        bdList.get(0).recordImpression(inflate);
                        if (imagePageAdapter != null)
                            imagePageAdapter.notifyAdapter();
                        isnoAdvertising = true;
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    // A Baidu failure is only logged; isnoAdvertising stays false, so no ad page
                    // handling happens.
                    Log.i("AD_DEMO", "BD  " + nativeErrorCode.toString());
                }

            });
            RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(2).build();
            baiduNative.makeRequest(requestParameters);
        }
    }

    /**
     * 判断类型填充
     */
    public void showAD() {
        try {
            // Pattern 3 fills three image slots from getImgList indices 0–2; a shorter list
            // throws, is reported below, and skips the exposure call.
            if (adItem.getAdPatternType() == 3) {
                GDTLogger.d("show three img ad.");
                mIvPicOne.setVisibility(View.GONE);
                mLlPic.setVisibility(View.VISIBLE);
                mTvTitle.setText(adItem.getTitle());
                Glide.with(mContext).load(adItem.getImgList().get(0)).into(mIvPic1);
                Glide.with(mContext).load(adItem.getImgList().get(1)).into(mIvPic2);
                Glide.with(mContext).load(adItem.getImgList().get(2)).into(mIvPic3);
            } else if (adItem.getAdPatternType() == 1) {// 1图2文
                GDTLogger.d("show two img ad.");
                mIvPicOne.setVisibility(View.VISIBLE);
                mLlPic.setVisibility(View.GONE);
                Glide.with(mContext).load(adItem.getImgUrl()).asBitmap().into(mIvPicOne);
                mTvTitle.setText(adItem.getTitle());
            } else if (adItem.getAdPatternType() == 4) {// 纯图片广告
                GDTLogger.d("show one img ad.");
                mIvPicOne.setVisibility(View.VISIBLE);
                mLlPic.setVisibility(View.GONE);
                Glide.with(mContext).load(adItem.getImgUrl()).asBitmap().into(mIvPicOne);
                mTvTitle.setText(adItem.getTitle());
            }
            // Exposure is recorded on the inflated ad view only after it is filled, followed by a
            // "曝光" buried point.
            adItem.onExposured(inflate);
            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "GDT_AD");
        } catch (Exception e) {
            MobclickAgent.reportError(mContext, e);
        }

    }

    /**
     * 加载广告通知
     * @param adList
     */
    @Override
    public void onADLoaded(List<NativeADDataRef> adList) {
        // Only the first ad is used; an empty list is logged and leaves isnoAdvertising false.
        if (adList.size() > 0) {
            this.adItem = adList.get(0);
            Log.i(TAG, "onADLoaded");
            showAD();
            // The adapter may not exist yet if the detail response has not arrived; it is then
            // built later with the already-filled ad view.
            if (imagePageAdapter != null)
                imagePageAdapter.notifyAdapter();
            isnoAdvertising = true;
        } else
            Log.i(TAG, "NOADReturn");
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

    }

    /**
     * 加载广告报错通知
     * @param nativeADDataRef
     * @param adError
     */
    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
        Log.i(TAG, String.format("onADError, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * 无广告通知
     * @param adError
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    /**
     * 释放第三方分享资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources held for this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the share SDK can finish callbacks from apps it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 友盟数据统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("图片详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图片详情");
    }
}
