/*
 * Shows a single article, or a random one when the article id is "rand". getArticleDetail fetches
 * the article, its recommendations and its comments, and starts the GDT and Baidu native ad loads.
 * articleInfo then renders the HTML body in a WebViewFragment and fills the recommendation list,
 * with ads spliced in by putNewsAd. The author can be followed or unfollowed: signed-out users use
 * the local Attention table, signed-in users go through FunctionManage. A reading reward needs two
 * things: a delayed handler message that sets time to 1 after 15 s, and a scroll offset beyond a
 * height measured 3 s after creation. RxBus strings can re-check the follow state or cancel the
 * reward timer.
 */
package com.telnono.quanmin.app.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.Attention;
import com.telnono.quanmin.app.db.AttentionDao;
import com.telnono.quanmin.app.db.BrowsingHistory;
import com.telnono.quanmin.app.db.BrowsingHistoryDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.adapter.RecommendArticleAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.base.WebViewFragment;
import com.telnono.quanmin.app.ui.fragment.ButtonCommentFragment;
import com.telnono.quanmin.app.ui.fragment.CommentariesFragment;
import com.telnono.quanmin.app.ui.fragment.GeneralFunctionFragment;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.telnono.quanmin.app.ui.widget.ArticleScrollview;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.dialog.ArticleShareWxFragmentDialog;
import com.telnono.quanmin.app.utils.AdConstant;
import com.telnono.quanmin.app.utils.BeijTimeModel;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Besides handling its own view clicks, the activity receives the GDT native ad callbacks and the
 * delete callback from the recommendation adapter, so all three feed state held in the fields
 * below.
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener,
        NativeAD.NativeAdListener, RecommendArticleAdapter.OnDeleteLikeCallBack {
    /**
     * Comes from the "newsId" extra. The value "rand" switches the fetch URL, the recommendation
     * source, the scroll listener and the touch listener to random-article behaviour.
     */
    private String articleId;
    /**
     * Parsed "newsinfo" of the latest article response. It is null until a response carrying
     * "data" arrives, and sharing, the reward check and the share dialog all read it.
     */
    private TitleBean mBean;
    private ListLoadFragment mLoadLayout;
    private TextView mArticleDetailAttention, mArticleDetailTitle, mArticleDetailCount, mArticleDetailTime,
            mArticleDetailAuthor;
    private LinearLayout mLlHomePage, mLlRefresh;
    private ImageView mIvRefresh;
    private String headStr;
    private RecommendArticleAdapter recommendArticleAdapter;
    private ListView listView_article;
    /**
     * height is the WebView container's measured height minus 500 px, set by a runnable 3 s after
     * initSvTouch and 0 before that. scrollviewHeight holds the latest vertical scroll offset
     * reported by mScArticle.
     */
    private int articleDetailHeight, height, scrollviewHeight;
    /**
     * Set in onDestroy so that network callbacks arriving afterwards skip fragment transactions.
     */
    private boolean isDestroy;
    private ObjectAnimator objectAnimator;
    private CircleImageView mHeadImg;
    /**
     * Recommended items with ads inserted in place by putNewsAd. The item click listener reads it
     * at position minus one because the list has a header view.
     */
    private List<TitleBean> listLike;
    /**
     * GDT ads from the last onADLoaded. The refresh button clears it, but bdList is kept across
     * refreshes.
     */
    private List<NativeADDataRef> adList;
    private List<NativeResponse> bdList;
    private AttentionDao attentionDao;
    private Attention attentionDB;
    /**
     * Timestamp taken when a follow button is pressed, stored in the local Attention row by follow
     * or passed to FunctionManage.
     */
    private String nowTime;
    private FrameLayout mFraArticleDetail;
    private LinearLayout mLlTitleBack, mLlTitleShare;
    private TextView mTvFontMoney, mTvNoNetWork;
    /**
     * Extras from the long startWebActivity form. When property equals "11" and jumpUrl is
     * non-null, they are passed on to the share dialog, the bottom fragments and the WeChat share
     * dialog.
     */
    private String property, jumpUrl, jumpSrc, jumpTitle, quoTa, articleType;
    /**
     * coin turns true once a reward request has been issued and stops the scroll listener from
     * calling getCoin again. isShowDialog and isShowBubble make the share dialog and the bottom
     * bubble fire at most once per instance.
     */
    private boolean coin, isShowDialog, isShowBubble;
    private CircleImageView mTitleHeadImg;
    private TextView mTvTitleAuthor, mTvTitleAttention1;
    private LinearLayout mLlTitleTop, mLlMediaInfo, mLlReadMoney;
    private ArticleScrollview mScArticle;
    private ScrollView mSrNoEmptyView;
    private FrameLayout commentaries, fraGf;
    private TextView mTvTitLeCenter;
    private BrowsingHistoryDao browsingHistoryDao;
    /**
     * Local mirror of the follow state. It is flipped by onClick, follow and cancelFollow, and
     * reloaded from the database by isAttention().
     */
    private boolean isAttention;
    /**
     * First parsed from the article's "userinfo", then replaced by the fuller profile returned by
     * getMediaInfo. Follow, unfollow and the home page links all read its media id.
     */
    private TitleBean mediaBean;
    /**
     * Stays 0 until message 100 arrives, then becomes 1. getCoin requires 1, so no reward is
     * requested earlier than 15 s after onCreate.
     */
    private int time;
    /**
     * On message 100 the handler also checks the current scroll offset right away, so a reader
     * already past height is rewarded without scrolling again. The message is removed in onPause
     * and on the "hideReadAward" event.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    time = 1;
                    coin = getCoin(scrollviewHeight, height, time);
                    break;
            }
        }
    };
    private Subscription subscription;

    /**
     * Short form carrying only the id and quota. property stays null, so the "11" branches are
     * never taken for screens opened this way.
     */
    public static void startWebActivity(Context context, String quoTa, String newsId) {
        Intent in = new Intent(context, com.telnono.quanmin.app.ui.activity.ArticleDetailActivity.class);
        in.putExtra("newsId", newsId);
        in.putExtra("quoTa", quoTa);
        context.startActivity(in);
    }

    /**
     * Long form whose extra jump fields are forwarded to sharing and the bottom fragments when
     * property is "11".
     */
    public static void startWebActivity(Context context, String quoTa, String newsId, String property, String jumpUrl, String jumpSrc,
                                        String jumpTitle, String type) {
        Intent in = new Intent(context, com.telnono.quanmin.app.ui.activity.ArticleDetailActivity.class);
        in.putExtra("newsId", newsId);
        in.putExtra("property", property);
        in.putExtra("jumpUrl", jumpUrl);
        in.putExtra("jumpSrc", jumpSrc);
        in.putExtra("jumpTitle", jumpTitle);
        in.putExtra("quoTa", quoTa);
        in.putExtra("type", type);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        // Swipe-back is turned off only on API level 19.
        if (Build.VERSION.SDK_INT == 19) {
            setSwipeBackEnable(false);
        }
        setSensitivity(0.3f);
        Intent intent = getIntent();
        if (intent != null) {
            articleId = intent.getStringExtra("newsId");
            property = intent.getStringExtra("property");
            jumpUrl = intent.getStringExtra("jumpUrl");
            jumpSrc = intent.getStringExtra("jumpSrc");
            jumpTitle = intent.getStringExtra("jumpTitle");
            quoTa = intent.getStringExtra("quoTa");
            articleType = intent.getStringExtra("type");
            // A missing or empty quota falls back to "30". initViewd runs after this because it
            // prints the quota into mTvFontMoney.
            if (quoTa == null || quoTa.equals("")) {
                quoTa = "30";
            }
        }
        // initViewd must run before objectAnimator.start(), because it is where the animator is
        // created. It must also precede initSvTouch, which uses the views it binds.
        initViewd();
        objectAnimator.start();
        mLoadLayout.setVisibility(View.VISIBLE);
        getArticleDetail();
        initSubsc();
        initSvTouch();
        // 15000 ms timer for the reading reward; see the handler above.
        handler.sendEmptyMessageDelayed(100, 15000);
    }

    /**
     * Receives every String posted to the shared RxBus and ignores the ones not matched below. The
     * subscription is released in onDestroy.
     */
    private void initSubsc() {
        subscription = RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String str) {
                switch (str) {
                    case "checkAttention":
                        // Reloads the follow state from the local table, for example after the
                        // same author was followed or unfollowed on another screen.
                        isAttention();
                        break;
                    case "hideReadAward":
                        // Removing the pending message keeps time at 0, which blocks the reward
                        // for this screen.
                        handler.removeMessages(100);
                        break;
                }
            }
        });
    }

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void initViewd() {
        mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.fra_list_load);
        listView_article = (ListView) findViewById(R.id.listView_article);
        // This inflated view becomes the list header, so real items start at list position 1.
        View v = View.inflate(mContext, R.layout.find_noation_include, null);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        mTvNoNetWork = (TextView) findViewById(R.id.tv_no_net_work);
        mFraArticleDetail = (FrameLayout) findViewById(R.id.fra_article_detail);
        mTvFontMoney = (TextView) findViewById(R.id.tv_font_money);
        mScArticle = (ArticleScrollview) findViewById(R.id.sc_article);
        mArticleDetailTitle = (TextView) findViewById(R.id.article_detail_title);
        mArticleDetailAuthor = (TextView) findViewById(R.id.article_detail_author);
        mHeadImg = (CircleImageView) findViewById(R.id.article_detail_img);
        mArticleDetailTime = (TextView) findViewById(R.id.article_detail_time);
        mArticleDetailCount = (TextView) findViewById(R.id.article_detail_count);
        mArticleDetailAttention = (TextView) findViewById(R.id.article_detail_attention);
        mLlHomePage = (LinearLayout) findViewById(R.id.ll_homepage);
        mLlRefresh = (LinearLayout) findViewById(R.id.ll_refresh_article);
        mIvRefresh = (ImageView) findViewById(R.id.iv_refresh);
        mLlTitleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        mTitleHeadImg = (CircleImageView) findViewById(R.id.title_head_img);
        mTvTitleAuthor = (TextView) findViewById(R.id.tv_title_author);
        mTvTitleAttention1 = (TextView) findViewById(R.id.tv_title_attention1);
        mLlTitleTop = (LinearLayout) findViewById(R.id.ll_title_top);
        mLlTitleShare = (LinearLayout) findViewById(R.id.ll_title_share);
        mLlMediaInfo = (LinearLayout) findViewById(R.id.ll_media_info);
        mTvTitLeCenter = (TextView) findViewById(R.id.tv_title_center);
        commentaries = (FrameLayout) findViewById(R.id.commentaries);
        mLlReadMoney = (LinearLayout) findViewById(R.id.ll_read_money);
        fraGf = (FrameLayout) findViewById(R.id.fra_gf);
        mLlTitleBack.setOnClickListener(this);
        mLlTitleShare.setOnClickListener(this);
        mLlRefresh.setOnClickListener(this);
        mLlHomePage.setOnClickListener(this);
        mLlTitleTop.setOnClickListener(this);
        mArticleDetailAttention.setOnClickListener(this);
        mTvTitleAttention1.setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);
        mTvNoNetWork.setOnClickListener(this);
        mTvFontMoney.setText("+" + quoTa + "金币/位");
        // The list, the comments and the general-function frame stay hidden until articleInfo's
        // 1.5 s timer reveals them, once the body has been handed to the WebView.
        if (listView_article != null) {
            commentaries.setVisibility(View.GONE);
            fraGf.setVisibility(View.GONE);
            listView_article.setVisibility(View.GONE);
            listView_article.addHeaderView(v);
        }
        attentionDao = DBManager.getInstance(mContext).getDaoSession().getAttentionDao();
        // Spins the refresh icon one full turn per second. setRepeatCount(10) gives 11 runs, about
        // 11 s, unless articleInfo ends it earlier.
        objectAnimator = ObjectAnimator.ofFloat(mIvRefresh, "rotation", 0F, 359F);
        objectAnimator.setDuration(1000);
        objectAnimator.setRepeatCount(10);
        browsingHistoryDao = DBManager.getInstance(mContext).getDaoSession().getBrowsingHistoryDao();
        listView_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header and is ignored. Type "4" items wrap a GDT ad, which
                // reports its own click. Type "5" items wrap a Baidu response, which handles the
                // click itself. Any other item opens the article in a new instance of this
                // activity, logs the click, records browsing history and finishes this screen, so
                // detail screens do not pile up.
                if (i != 0) {
                    switch (listLike.get(i - 1).getI_type()) {
                        case "4":
                            listLike.get(i - 1).getAd().onClicked(view);
                            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                            break;
                        case "5":
                            listLike.get(i - 1).getNativeResponse().handleClick(view);
                            break;
                        default:
                            startWebActivity(mContext, listLike.get(i - 1).getQuota(), listLike.get(i - 1).getNews_id());
                            Map<String, String> newsMap = new HashMap<>();
                            newsMap.put("type", "文章");
                            newsMap.put("newsId", listLike.get(i - 1).getNews_id());
                            MobclickAgent.onEvent(mContext, "news_click", newsMap);
                            browsingHistoryDao.insertOrReplace(new BrowsingHistory(listLike.get(i - 1).getNews_id()));//添加浏览历史
                            FunctionManage.addHistory(listLike.get(i - 1).getNews_id(), DateUtil.getNowTime());
                            finish();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.ll_title_top:
                // Opens the author's home page using the media id from mediaBean.
                MediaHomePageActivity.startHomePageActivity(mContext, mediaBean.getMediaId());
                break;
            case R.id.tv_title_attention1:
            case R.id.article_detail_attention:
                // With a user id, FunctionManage performs the follow or unfollow and gets both
                // buttons plus the dao to update. The local flag flips at once. Without a user id,
                // only the local Attention table is changed, through follow or cancelFollow.
                LoadDialog.show(mContext);
                nowTime = DateUtil.getNowTime();
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    if (isAttention) {
                        FunctionManage.cancelAttention(mContext, mediaBean, mArticleDetailAttention,
                                mTvTitleAttention1, attentionDao);
                        isAttention = false;
                    } else {
                        FunctionManage.isAttention(mContext, mediaBean, nowTime,
                                mArticleDetailAttention, mTvTitleAttention1, attentionDao);
                        isAttention = true;
                    }
                } else {
                    if (isAttention) {
                        cancelFollow();
                    } else {
                        follow();
                    }
                    LoadDialog.dismiss(mContext);
                }
                break;
            case R.id.ll_title_share:
                if (mBean != null) {
                    // The "11" branch passes the jump fields and the value 17 to the share dialog.
                    // Other articles pass "4" and "1". Without mBean, a toast is shown instead.
                    if (property != null && property.equals("11") && jumpUrl != null) {
                        FunctionManage.getShareDialog(mContext, getFragmentManager(), mBean,
                                17, jumpUrl, jumpSrc, jumpTitle, quoTa, articleType);
                    } else {
                        FunctionManage.getShareDialog(mContext, getFragmentManager(), mBean, "4", "1", quoTa);
                    }
                } else {
                    NToast.shortToast(mContext, "未获取分享链接,请稍后再试");
                }
                break;
            case R.id.ll_homepage:
                MediaHomePageActivity.startHomePageActivity(mContext, mediaBean.getMediaId());//进入这个用户的个人主页
                break;
            case R.id.ll_refresh_article:
                // Clears the previous GDT ads so the reload does not reuse them. getArticleDetail
                // starts new ad loads anyway.
                if (adList != null && adList.size() > 0) {
                    adList.clear();
                }
                mLoadLayout.setVisibility(View.VISIBLE);
                getArticleDetail();
                break;
            case R.id.ll_no_emptyview:
                // Retry from the empty view: hides it, shows the loader and fetches everything
                // again.
                mLoadLayout.setVisibility(View.VISIBLE);
                mSrNoEmptyView.setVisibility(View.GONE);
                getArticleDetail();
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings so the user can turn the network on.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    /**
     * Needs mediaBean. Without a head image the local row is stored with an empty one.
     */
    private void follow() {
        String headImg = mediaBean.getHeadimg() != null && mediaBean.getHeadimg().size() > 0 ? mediaBean.getHeadimg().get(0) : "";
        // Rows are keyed by media id; cancelFollow deletes by that key and isAttention loads by
        // it. A repeated follow overwrites the same row.
        attentionDao.insertOrReplace(new Attention(mediaBean.getMediaId(), SetData.getUserID(), headImg, mediaBean.getAlias(), nowTime));
        mArticleDetailAttention.setText("已关注");
        mArticleDetailAttention.setTextColor(Color.parseColor("#676767"));
        mArticleDetailAttention.setBackgroundResource(R.drawable.stroke_gray);
        mTvTitleAttention1.setText("已关注");
        mTvTitleAttention1.setTextColor(Color.parseColor("#676767"));
        mTvTitleAttention1.setBackgroundResource(R.drawable.stroke_gray);
        isAttention = true;
        NToast.shortToast(mContext, "关注成功");
    }

    /**
     * Mirror of follow: deletes the local row for this author, restores the red "follow" styling
     * on both buttons and clears the flag.
     */
    private void cancelFollow() {
        attentionDao.deleteByKey(mediaBean.getMediaId());
        mArticleDetailAttention.setText("关注");
        mArticleDetailAttention.setTextColor(Color.parseColor("#ffffff"));
        mArticleDetailAttention.setBackgroundResource(R.drawable.roll_wd_red);
        mTvTitleAttention1.setText("关注");
        mTvTitleAttention1.setTextColor(Color.parseColor("#ffffff"));
        mTvTitleAttention1.setBackgroundResource(R.drawable.roll_wd_red);
        isAttention = false;
        NToast.shortToast(mContext, "取消关注");
    }

    /**
     * Ad loads start first so ads have a chance to arrive before the recommendations. Normal
     * articles then need two requests, one for the detail and one for the list. In rand mode the
     * list comes inside the detail response. The comments fragment is replaced on every call,
     * including refreshes.
     */
    private void getArticleDetail() {
        getNewsAd();
        if (articleId.equals("rand")) {
            ServerControl sc = new ServerControl(1, TopAction.getContentUrl() + "news/rand/");
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    // On failure the empty view is shown and sharing is hidden, because mBean may
                    // be missing.
                    mLoadLayout.setVisibility(View.GONE);
                    if (sr.isContinue) {
                        mLlTitleShare.setVisibility(View.VISIBLE);
                        // Random mode shows the centre title text instead of the read-money strip.
                        mTvTitLeCenter.setText("砰！");
                        try {
                            articleInfo(sr, "rand");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    } else {
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mLlTitleShare.setVisibility(View.GONE);
                    }
                }
            };
            sc.startVolley();
        } else {
            // Normal articles are read from the CDN URL, with the id as a path segment.
            ServerControl sc = new ServerControl(0, TopAction.getCdnUrl() + "view/info/id/" + articleId + "/");
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    mLoadLayout.setVisibility(View.GONE);
                    if (sr.isContinue) {
                        mLlTitleShare.setVisibility(View.VISIBLE);
                        mLlReadMoney.setVisibility(View.VISIBLE);
                        mTvTitLeCenter.setVisibility(View.GONE);
                        try {
                            articleInfo(sr, "normal");
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    } else {
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mLlTitleShare.setVisibility(View.GONE);
                    }
                }
            };
            sc.startVolley();
        }
        // Only normal articles ask for "view/like/"; a missing "data" array leaves the list empty.
        if (!articleId.equals("rand")) {
            ServerControl sc = new ServerControl(1, TopAction.getContentUrl() + "view/like/", "id", articleId);
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    if (sr.isContinue) {
                        try {
                            JSONArray js = sr.bodyData.optJSONArray("data");
                            if (js != null) {
                                setRecommend(js);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    }
                }
            };
            sc.startVolley();
        }
        // Fragment transactions are skipped once the activity has been destroyed.
        if (!isDestroy) {
            showFragmentreplace(CommentariesFragment.getInstance(articleId), R.id.commentaries);
        }
    }

    private void articleInfo(ServerResult sr, String str) {
        // mBean is replaced only when the response contains "data", and everything below runs only
        // when mBean is non-null.
        JSONObject js = sr.bodyData.optJSONObject("data");
        if (js != null) {
            mBean = JSON.parseObject(js.optJSONObject("newsinfo").toString(), TitleBean.class);
        }
        if (mBean != null) {
            String data = mBean.getContent();
            // In random mode no list click recorded this article, so it is added to history here,
            // and the refresh button becomes visible.
            if ((str.equals("rand"))) {
                FunctionManage.addHistory(mBean.getNews_id(), DateUtil.getNowTime());
                mLlRefresh.setVisibility(View.VISIBLE);
            }
            // Random responses carry their own recommendations under "newslist".
            if (js != null && articleId.equals("rand")) {
                JSONArray jsList = js.optJSONArray("newslist");
                if (jsList != null) {
                    setRecommend(jsList);
                }
            }
            // getMediaInfo fetches the full profile asynchronously, then sets the avatar and name
            // and replaces mediaBean.
            mediaBean = JSON.parseObject(js.optJSONObject("userinfo").toString(), TitleBean.class);
            if (mediaBean != null && !TextUtils.isEmpty(mediaBean.getMediaId())) {
                getMediaInfo(mediaBean.getMediaId());
            }
            mArticleDetailTitle.setText(mBean.getTitle());  //显示资讯标题信息
            mArticleDetailTime.setText(DateUtil.DatetimeDisplay(mBean.getAddtime()));//显示发表时间信息
            mArticleDetailCount.setText("查看次数：" + mBean.getClick());//显示浏览量信息
            if (!isDestroy) {
                // Same choice as in the share click: the "11" branch forwards the jump fields to
                // both fragments.
                if (property != null && property.equals("11") && jumpUrl != null) {
                    showFragmentreplace(ButtonCommentFragment.getInstance(mBean, "article", quoTa, property,
                            jumpUrl, jumpSrc, jumpTitle, articleType), R.id.article_bottom);
                    showFragmentreplace(GeneralFunctionFragment.getInstance(mBean, quoTa, property, jumpUrl, jumpSrc,
                            jumpTitle, articleType), R.id.fra_gf);
                } else {
                    showFragmentreplace(ButtonCommentFragment.getInstance(mBean, "article", quoTa), R.id.article_bottom);
                    showFragmentreplace(GeneralFunctionFragment.getInstance(mBean, quoTa), R.id.fra_gf);
                }
            }
            // The article's fromid is reported to BeijTimeModel together with the "detail-view"
            // tag.
            if (!TextUtils.isEmpty(mBean.getFromid())) {
                BeijTimeModel.getInstant().loginByPost(mBean.getFromid(), "detail-view");
            }

            if (!TextUtils.isEmpty(data)) {
                // A style saved through SetData overrides the built-in CSS. The fallback uses 15
                // px side margins and a 62.5% base font, sets paragraphs to 1.7em with 160% line
                // height, and makes images full width.
                if (!TextUtils.isEmpty(SetData.getNewsStyle())) {
                    headStr = SetData.getNewsStyle();
                } else {
                    //调节字体大小和外边距
                    headStr = "<style type=\"text/css\">" +
                            "body{background-color: white;" +
                            "word-wrap: break-word;" +
                            "margin-right:15px;" +
                            "margin-left:15px; " +
                            "font-size: 62.5%} " +
                            "img{width:100% ;height:auto;} " +
                            "p{ color:#272727;  sans-serif; " +
                            "font-size:1.7em; " +
                            "line-height:160%; " +
                            "text-align:justify; " +
                            "letter-spacing:0.06em; " +
                            "} " +
                            "</style>";
                }
                // Wraps the stored body content in a minimal HTML page whose head holds the chosen
                // style.
                String webStr = "<html><head>" + headStr + "</head><body>" + data + "</body></html>";
                if (!isDestroy) {
                    showFragment(WebViewFragment.newInstance(webStr), R.id.fra_article_detail);
                }
                // onTick does nothing. After 1.5 s the list, the comments and the general-function
                // frame are revealed below the article.
                new CountDownTimer(1500, 100) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        listView_article.setVisibility(View.VISIBLE);
                        commentaries.setVisibility(View.VISIBLE);
                        fraGf.setVisibility(View.VISIBLE);
                    }
                }.start();
            }
            // Runs only when mBean was parsed, so the follow buttons, the spinning icon and the
            // loader are updated only after a usable article.
            isAttention();
            objectAnimator.end();
            mLoadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the local Attention table by media id. A row present means followed, shown with gray
     * "已关注" styling; otherwise the red "关注" styling. Both follow buttons are kept in the same
     * state.
     */
    private void isAttention() {
        attentionDB = attentionDao.load(mediaBean.getMediaId());
        if (attentionDB != null) {
            isAttention = true;
            mArticleDetailAttention.setText("已关注");
            mArticleDetailAttention.setTextColor(Color.parseColor("#676767"));
            mArticleDetailAttention.setBackgroundResource(R.drawable.stroke_gray);
            mTvTitleAttention1.setText("已关注");
            mTvTitleAttention1.setTextColor(Color.parseColor("#676767"));
            mTvTitleAttention1.setBackgroundResource(R.drawable.stroke_gray);
        } else {
            isAttention = false;
            mArticleDetailAttention.setText("关注");
            mArticleDetailAttention.setTextColor(Color.parseColor("#ffffff"));
            mArticleDetailAttention.setBackgroundResource(R.drawable.roll_wd_red);
            mTvTitleAttention1.setText("关注");
            mTvTitleAttention1.setTextColor(Color.parseColor("#ffffff"));
            mTvTitleAttention1.setBackgroundResource(R.drawable.roll_wd_red);
        }
    }

    private void setRecommend(JSONArray jsList) {
        // Parses the array, then splices in whatever ads are already loaded. A new adapter is
        // built on each call, and this activity is registered for delete callbacks.
        listLike = JSON.parseArray(jsList.toString(), TitleBean.class);
        List<TitleBean> newsAd = putNewsAd(listLike);
        recommendArticleAdapter = new RecommendArticleAdapter(mContext, newsAd, R.layout.kh_home_list_item_small);
        recommendArticleAdapter.setOnDeleteCallBack(this);
        listView_article.setAdapter(recommendArticleAdapter); //设置适配器
    }

    /**
     * 获取作者信息
     */
    private void getMediaInfo(String mediaId) {
        ServerControl sc = new ServerControl(1, TopAction.getContentUrl() + "media/info/",
                "mediaId", mediaId, "page", 1);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        JSONObject js = sr.bodyData.optJSONObject("data");
                        mediaBean = JSON.parseObject(js.optJSONObject("userinfo").toString(), TitleBean.class);
                        if (!((BaseActivity) mContext).isFinishing() && mediaBean.getHeadimg().size() > 0) {
                            Glide.with(mContext).load(mediaBean.getHeadimg().get(0)).placeholder(R.drawable.ic_launcher).into(mHeadImg);
                            Glide.with(mContext).load(mediaBean.getHeadimg().get(0)).placeholder(R.drawable.ic_launcher).into(mTitleHeadImg);
                        }
                        mArticleDetailAuthor.setText(mediaBean.getAlias());
                        mTvTitleAuthor.setText(mediaBean.getAlias());
                        mLlHomePage.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        sc.startVolley();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending reward message. onResume does not post it again, so if the screen is
        // paused before 15 s, time stays 0 for this instance.
        handler.removeMessages(100);
        MobclickAgent.onPageEnd("文章详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the activity destroyed for late callbacks, drops all handler messages and the
        // runnable from initSvTouch, ends the RxBus subscription and releases the share API.
        isDestroy = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so share flows started from this screen get
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true and issues the reward call only when the scroll offset t exceeds height, time
     * is 1 and the article id is known. Example: a container measured at 2300 px gives a height of
     * 1800. A scroll offset of 1850 after the 15 s mark requests the reward. If height is still 0,
     * any positive offset passes.
     */
    private boolean getCoin(int t, int height, int time) {
        boolean coin = false;
        if (t > height && time == 1 && mBean != null && mBean.getNews_id() != null) {
            FunctionManage.getBoolean(mContext, getFragmentManager(), mBean.getNews_id(), "1");

            coin = true;
        }
        return coin;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initSvTouch() {
        // UNSPECIFIED measuring gives the views' natural heights before layout. The media info
        // block's height becomes the threshold for swapping the top bars.
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mLlMediaInfo.measure(h, 0);
        mFraArticleDetail.measure(h, 0);
        final int measuredHeight = mLlMediaInfo.getMeasuredHeight();
        // After 3 s the WebView container has had time to receive content, so its measured height
        // at that point sets the reward threshold.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                articleDetailHeight = mFraArticleDetail.getMeasuredHeight();
                height = articleDetailHeight - 500;
            }
        }, 3000);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int screenHeight = dm.heightPixels;
        mScArticle.setOnScrollChangeListener(new ArticleScrollview.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(ArticleScrollview scrollView, int l, int t, int oldl, int oldt) {
                scrollviewHeight = t;
                // Example: a 150 px media block shows the title bar once scrolled past 350 px.
                // Below that, the centre title (rand) or the read-money strip (normal) is shown
                // instead.
                mLlTitleTop.setVisibility(t > measuredHeight + 200 ? View.VISIBLE : View.GONE);
                if (articleId.equals("rand")) {
                    mTvTitLeCenter.setVisibility(t <= measuredHeight + 200 ? View.VISIBLE : View.GONE);
                } else {
                    mLlReadMoney.setVisibility(t <= measuredHeight + 200 ? View.VISIBLE : View.GONE);
                }
                // Each scroll event re-checks the reward until one request has been issued.
                if (!coin) {
                    coin = getCoin(t, height, time);
                }
                // Past one screen height, the WeChat share dialog is offered, except when the app
                // channel is "0". setShowShareDialog also limits it to once per calendar day.
                if (scrollviewHeight > screenHeight && !isShowDialog && !SetData.getAppChannel().equals("0")) {
                    setShowShareDialog();
                }
                // The bottom bubble is posted once per instance, for normal articles only, and
                // only after height has been measured.
                if (!articleId.equals("rand") && height != 0 && t > height && !isShowBubble) {
                    RxBus.getDefault().post("showBottomBubble");
                    isShowBubble = true;
                }
            }
        });
        // Random mode only: detects when scrolling has settled after the finger lifts, then shows
        // the refresh button with an animation.
        if (articleId.equals("rand")) {
            mScArticle.setOnTouchListener(new View.OnTouchListener() {
                private int lastY = 0;
                // Marks the "finger lifted" messages; any other id, such as 123456 from move and
                // down events, just hides the refresh button.
                private int touchEventId = -9983761;
                @SuppressLint("HandlerLeak")
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        View scroller = (View) msg.obj;
                        if (msg.what == touchEventId) {
                            // Compares the scroll offset with the previous check, 300 ms apart.
                            // Example: lifted at 900 with lastY 0 leads to a re-check; 1200 at the
                            // next check leads to another; 1200 again means the scroll has stopped
                            // and the button appears. An offset of 0 on the first check shows it
                            // at once.
                            if (lastY == scroller.getScrollY()) {
                                mLlRefresh.setVisibility(View.VISIBLE);
                                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.refresh_visibility);
                                mLlRefresh.startAnimation(animation);
                            } else {
                                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 300);
                                lastY = scroller.getScrollY();
                                mLlRefresh.setVisibility(View.GONE);
                            }
                        } else {
                            mLlRefresh.setVisibility(View.GONE);
                        }
                    }
                };

                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        handler.sendMessage(handler.obtainMessage(touchEventId, view));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        handler.sendMessage(handler.obtainMessage(123456, view));
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        handler.sendMessage(handler.obtainMessage(123456, view));
                    }
                    // Returning false leaves the touch event to the ScrollView, so normal
                    // scrolling still works.
                    return false;
                }
            });
        }
    }

    private void setShowShareDialog() {
        // The date string changes once per day, so comparing it with the stored value lets the
        // dialog appear once per day. Example: the stored date is yesterday, so today's date is
        // stored and the dialog is shown. A second article the same day finds a match and shows
        // nothing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        SharedPreferences sp = getSharedPreferences("share_article_wxf", Context.MODE_PRIVATE);
        String aliDates = sp.getString("isShareArticleWxf", "");
        if (TextUtils.isEmpty(aliDates) || !aliDates.equals(str)) {
            sp.edit().putString("isShareArticleWxf", str).apply();
            isShowDialog = true;
            if (property != null && property.equals("11") && jumpUrl != null) {
                ArticleShareWxFragmentDialog.newInstance(mBean, quoTa, property, jumpUrl, jumpSrc,
                        jumpTitle, articleType).show(getFragmentManager(), "ArticleShareWxFragmentDialog");
            } else {
                ArticleShareWxFragmentDialog.newInstance(mBean, quoTa).show(getFragmentManager(),
                        "ArticleShareWxFragmentDialog");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("文章详情");
    }

    private void getNewsAd() {
        // GDT results arrive in onADLoaded or onNoAD through this activity. Baidu results are
        // stored in bdList only when non-empty, and the adapter is not refreshed there. Baidu ads
        // appear only if they arrive before setRecommend or before a later onADLoaded.
        NativeAD nativeAD = new NativeAD(mContext, AdConstant.getAPPADID(),
                AdConstant.getRecommendLikeADID(), this);
        nativeAD.loadAD(AdConstant.AD_COUNT);
        nativeAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
        nativeAD.setBrowserType(BrowserType.Inner);

        BaiduNative baiduNative = new BaiduNative(mContext, AdConstant.getBDRecommendLikeADID(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list != null && list.size() > 0) {
                    bdList = list;
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Log.i("AD_DEMO", "BD  " + errorCode.toString());
            }
        });
        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(2).build();
        baiduNative.makeRequest(requestParameters);
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        // An empty list leaves the previous ads and the list untouched.
        if (list.size() > 0) {
            adList = list;
            if (listLike != null && listLike.size() > 0) {
                // putNewsAd changes listLike in place, so its return value is not needed here.
                // Baidu ads already in the list are not inserted a second time.
                List<NativeResponse> shownBd = bdList;
                // If any Baidu item ("5") is already in the list, bdList is nulled while putNewsAd
                // runs, so only GDT ads are added. It is restored afterwards for a later
                // setRecommend.
                for (TitleBean bean : listLike) {
                    if ("5".equals(bean.getI_type())) {
                        bdList = null;
                        break;
                    }
                }
                putNewsAd(listLike);
                bdList = shownBd;
                // The adapter exists here because setRecommend sets listLike and the adapter
                // together.
                recommendArticleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inserts ads into readList in place and returns the same list. Slot i goes to the
     * first-position constant plus i times the spacing constant, counted against the list as it
     * grows. Only GDT pattern types 1 and 4 are inserted, as type "4" items. Baidu responses go in
     * afterwards as type "5" items, so their positions count GDT items already added. A slot must
     * be below the current size, so ads are never appended at the end.
     */
    public List<TitleBean> putNewsAd(List<TitleBean> readList) {
        if (adList != null && readList != null && readList.size() > 0 && adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                // Example with a first position of 2 and a spacing of 5 on 8 items: ad 0 goes in
                // at 2 (size 9), ad 1 at 7 (size 10), and ad 2 at 12 is skipped.
                int position = AdConstant.FIRST_LIKE_AD_POSITION + i * AdConstant.LIKE_ITEMS_PER_AD;
                if (position >= 0 && position < readList.size()) {
                    NativeADDataRef ad = adList.get(i);
                    switch (ad.getAdPatternType()) {
                        case 1:
                            readList.add(position, new TitleBean("4", "kuaixun_tpl", ad));
                            break;
                        case 4:
                            readList.add(position, new TitleBean("4", "kuaixun_tpl", ad));
                            break;
                    }
                }
            }
        }
        if (bdList != null && bdList.size() > 0 && readList != null && readList.size() > 0) {
            for (int i = 0; i < bdList.size(); i++) {
                int position = AdConstant.FIRST_LIKE_BDAD_POSITION + i * AdConstant.LIKE_ITEMS_PER_BDAD;
                if (position >= 0 && position < readList.size()) {
                    NativeResponse nativeResponse = bdList.get(i);
                    readList.add(position, new TitleBean("5", "kuaixun_tpl", nativeResponse));
                }
            }
        }
        return readList;
    }


    @Override
    public void onNoAD(AdError adError) {
        // No GDT ads: only logged, so the list keeps whatever ads it already had.
        Log.i("AD_DEMO", String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                adError.getErrorCode(), adError.getErrorMsg()));
    }

    //广点通
    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {

    }

    @Override
    public boolean OnDeleteLikeCallBack(boolean isDelete, TitleBean bean, List<String> removeTag) {
        if (isDelete) {
            recommendArticleAdapter.remoeObj(bean);
            recommendArticleAdapter.notifyDataSetChanged();
        }
        return false;
    }
}
