/*
 * Shows one video's detail screen. onCreate reads the video id and a quota from the intent, then
 * requests the news and publisher records from the CDN endpoint. On success it fills the header,
 * works out a play URL (directly or through a signed second request), autostarts the player, and
 * mounts the comment, issuer and bottom-bar fragments. Follow state lives in a local attention
 * table, with FunctionManage handling it when a user id is set. Event-bus strings drive the follow
 * refresh, a delayed handler message, a countdown, pausing and sharing; onPause and onDestroy
 * clear the handler and the subscription.
 */
package com.telnono.quanmin.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.Attention;
import com.telnono.quanmin.app.db.AttentionDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.VideoDetailStandard;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.ButtonCommentFragment;
import com.telnono.quanmin.app.ui.fragment.CommentariesFragment;
import com.telnono.quanmin.app.ui.fragment.IssuerInfoFragment;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.telnono.quanmin.app.ui.widget.ArticleScrollview;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.BeijTimeModel;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.MdUtils;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

public class VideoPlayerActivity extends BaseActivity {


    private LinearLayout mLlVideoShare;
    private LinearLayout mLlVideoInfo;
    private View lineVideo;
    private ArticleScrollview mScVideo;
    private LinearLayout mLlHomePage;
    private TextView article_detail_title;
    private TextView article_detail_attention;
    private CircleImageView article_detail_img;
    private TextView article_detail_author;
    private RelativeLayout mRlTitle;
    private LinearLayout mOnTriangle;
    private LinearLayout mUnderTriangle;
    private Attention attentionDB;
    private AttentionDao attentionDao;
    /**
     * Mirrors whether the publisher is followed: set from the presence of an attention row, and
     * flipped by the follow button, follow, cancelFollow and isAttention().
     */
    private boolean isAttention;
    private LinearLayout mLlVideo;
    private LinearLayout mLlBack;
    private View mViewLine;
    private ScrollView mSrNoEmptyView;
    private ImageView mIvBackLeft;
    private Intent intent;  //用来传递videoId
    private String videoId;
    /**
     * Kept as a field so the anonymous layout listener can remove itself from the same observer
     * after its first call.
     */
    private ViewTreeObserver vto2;
    private ListLoadFragment mLoadLayout;
    /**
     * Both beans are TitleBean instances parsed from one response: mBean from the news part,
     * mediaBean from the publisher part. Both stay null until a response parses, and most handlers
     * check mBean before using it.
     */
    private TitleBean mBean;
    private VideoDetailStandard videoDetailStandard;
    /**
     * Falls back to "100" when the extra is missing or empty, and is passed to the bottom comment
     * fragment and the share dialog.
     */
    private String quoTa;
    private TitleBean mediaBean;
    private Subscription subscription;

    /**
     * Extras are stored under the same keys that onCreate reads back, so renaming one side breaks
     * the other.
     */
    public static void startVideoActivity(Context context, String quoTa, String videoId) {
        Intent in = new Intent(context, VideoPlayerActivity.class);
        in.putExtra("videoId", videoId);
        in.putExtra("quoTa", quoTa);
        context.startActivity(in);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (mBean != null && mBean.getNews_id() != null) {
                        FunctionManage.getBoolean(mContext, getFragmentManager(), mBean.getNews_id(), "2");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        // Swipe-back is turned off only on API levels 26 and 19; every other level keeps it.
        if (Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 19) {
            setSwipeBackEnable(false);
        }

        setSensitivity(0.3f);

        setTitle("视频详情");

        ImmersionBar.with(this).statusBarDarkFont(false)
                .statusBarColor(R.color.black).init();


        // The loading fragment is shown before each request and hidden at the end of every
        // serverFinish branch.
        mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.fra_list_load);
        intent = getIntent();
        if (intent != null) {
            videoId = intent.getStringExtra("videoId");
            quoTa = intent.getStringExtra("quoTa");
            // For example, a launch without the extra, or with "", sends "100" downstream.
            if (quoTa == null || quoTa.equals("")) {
                quoTa = "100";
            }
            mLoadLayout.setVisibility(View.VISIBLE);
            // The request starts before initViewa binds the views, and its response handler uses
            // those view fields.
            getVideoInfo(videoId);
        }


        initViewa();

        initEvent();

        // The subscription is created here unconditionally, and onDestroy dereferences it without
        // a null check.
        initSubsc();

    }

    private void initEvent() {
        mScVideo.setOnScrollChangeListener(new ArticleScrollview.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(ArticleScrollview scrollView, int x, int y, int oldx, int oldy) {
                // The divider under the top bar shows once the content has scrolled at all; it
                // hides again at y equal to 0.
                lineVideo.setVisibility(y > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void initSubsc() {
        // Receives every String posted on the default bus. The switch ignores strings it does not
        // list.
        subscription = RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                switch (s) {
                    case "checkAttention":
                        isAttention();
                        break;
                    case "startVideoMessage":
                        // Each "startVideoMessage" queues another message 100. Several posts
                        // within ten seconds leave several pending until one of the removals
                        // clears them all.
                        handler.sendEmptyMessageDelayed(100, 10 * 1000);

                        // isShowDialog turns true only when a countdown finishes. Posts that
                        // arrive before the first countdown ends each start their own timer.
                        if (!isShowDialog) {
                            // The 100 ms tick does nothing; only onFinish matters, posting
                            // "showBottomBubble" fifteen seconds after the start.
                            new CountDownTimer(15 * 1000, 100) {

                                @Override
                                public void onTick(long l) {
                                }

                                @Override
                                public void onFinish() {
                                    RxBus.getDefault().post("showBottomBubble");
                                    isShowDialog = true;
                                }
                            }.start();
                        }
                        break;
                    case "hideReadAward":
                        handler.removeMessages(100);
                        break;
                    case "video_pause":
                        // Clicking the player's start button toggles playback: the read-award
                        // dialog pauses the video on show and resumes it on dismiss. A video that
                        // has not started, or was released when the screen paused, stays stopped.
                        if (mBean != null && (videoDetailStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING
                                || videoDetailStandard.currentState == JZVideoPlayer.CURRENT_STATE_PAUSE)) {
                            videoDetailStandard.startButton.performClick();
                        }
                        break;
                    case "video_share":
                        videoShareDialog();
                        break;
                }
            }
        });
    }

    /**
     * Binds the views and routes every clickable id to onClick. It also obtains attentionDao,
     * which initVideoInfo, isAttention, follow and cancelFollow all depend on.
     */
    public void initViewa() {
        mLlVideoShare = (LinearLayout) findViewById(R.id.ll_video_share);
        mLlVideoInfo = (LinearLayout) findViewById(R.id.ll_video_info);
        lineVideo = findViewById(R.id.line_video);
        mScVideo = (ArticleScrollview) findViewById(R.id.sc_video);
        mLlHomePage = (LinearLayout) findViewById(R.id.ll_homepage);
        article_detail_title = (TextView) findViewById(R.id.article_detail_title);
        article_detail_attention = (TextView) findViewById(R.id.article_detail_attention);
        article_detail_img = (CircleImageView) findViewById(R.id.article_detail_img);
        article_detail_author = (TextView) findViewById(R.id.article_detail_author);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mOnTriangle = (LinearLayout) findViewById(R.id.on_triangle);
        mUnderTriangle = (LinearLayout) findViewById(R.id.under_triangle);
        findViewById(R.id.video_share).setOnClickListener(this);
        findViewById(R.id.video_back).setOnClickListener(this);
        mLlVideo = (LinearLayout) findViewById(R.id.ll_video);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mViewLine = findViewById(R.id.view_line);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mIvBackLeft = (ImageView) findViewById(R.id.iv_back_left);
        videoDetailStandard = (VideoDetailStandard) findViewById(R.id.detail_video);

        mSrNoEmptyView.setOnClickListener(this);
        mIvBackLeft.setOnClickListener(this);
        mLlHomePage.setOnClickListener(this);
        article_detail_attention.setOnClickListener(this);
        mRlTitle.setOnClickListener(this);
        findViewById(R.id.video_wx_share).setOnClickListener(this);
        findViewById(R.id.video_wxf_share).setOnClickListener(this);
        findViewById(R.id.video_wb_share).setOnClickListener(this);

        attentionDao = DBManager.getInstance(mContext).getDaoSession().getAttentionDao();
    }

    /**
     * Fills the header from both beans once the response has parsed. The avatar is the first entry
     * of the publisher's headimg list.
     */
    private void initVideoInfo() {
        if (mBean != null) {
            if (!((BaseActivity) mContext).isFinishing()) {
                Glide.with(mContext).load(mediaBean.getHeadimg().get(0)).placeholder(R.drawable.ic_launcher).into(article_detail_img);
            }
            article_detail_title.setText(mBean.getTitle());
            article_detail_author.setText(mediaBean.getAlias());
            mLlHomePage.setVisibility(View.VISIBLE);
            mLlVideoInfo.setVisibility(View.VISIBLE);
            mLlVideoShare.setVisibility(View.VISIBLE);
            // The attention row is keyed by the publisher's mediaId. This path only switches the
            // button to the followed look and never resets it; isAttention() handles both
            // directions.
            attentionDB = attentionDao.load(mediaBean.getMediaId());
            if (attentionDB != null) {
                isAttention = true;
                article_detail_attention.setText("已关注");
                article_detail_attention.setTextColor(Color.parseColor("#676767"));
                article_detail_attention.setBackgroundResource(R.drawable.stroke_gray);
            }
        }

        // After the first layout, the trimmed title is measured on one line at the view's text
        // size. For example, a title measuring 900 px in a 600 px-wide view makes the title row
        // clickable for expand and collapse. A title that fits hides both triangles and disables
        // the row. The listener removes itself, so this runs once per call.
        vto2 = article_detail_title.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                TextPaint mTextPaint = article_detail_title.getPaint();
                mTextPaint.setTextSize(article_detail_title.getTextSize());
                int mTextViewWidth = (int) mTextPaint.measureText(article_detail_title.getText().toString().trim());
                if (mTextViewWidth > article_detail_title.getWidth()) {
                    mRlTitle.setClickable(true);
                } else {
                    mOnTriangle.setVisibility(View.GONE);
                    mUnderTriangle.setVisibility(View.GONE);
                    mRlTitle.setClickable(false);
                }
                vto2.removeGlobalOnLayoutListener(this);
            }

        });
    }

    /**
     * 根据视频Id 获取视频信息
     *
     * @param id
     */
    private void getVideoInfo(String id) {
        // The request URL is the CDN base followed by "view/info/id/<id>/". Retrying from the
        // error view rebuilds the same URL.
        ServerControl sr = new ServerControl(0, TopAction.getCdnUrl() +
                "view/info/id/" + id + "/");
        sr.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // When isContinue is false, no parsing happens and the error view with its back
                // bar replaces the content.
                if (sr.isContinue) {
                    mLlVideo.setVisibility(View.VISIBLE);
                    mSrNoEmptyView.setVisibility(View.GONE);
                    mLlBack.setVisibility(View.GONE);
                    mViewLine.setVisibility(View.GONE);
                    try {
                        // Both beans come from the same response, under data.newsinfo and
                        // data.userinfo. A missing object makes optJSONObject return null and
                        // toString throw. Any failure in this block is logged to analytics and
                        // switches the screen to the error view.
                        mBean = JSON.parseObject(sr.bodyData.optJSONObject("data").optJSONObject("newsinfo").toString(), TitleBean.class);
                        mediaBean = JSON.parseObject(sr.bodyData.optJSONObject("data").optJSONObject("userinfo").toString(), TitleBean.class);
                        // initVideoInfo runs before initBjGid, and both run before the fragments
                        // are created. A throw in any of them falls into the catch below, leaving
                        // the later fragments unmounted.
                        initVideoInfo();
                        initBjGid();
                        if (!TextUtils.isEmpty(mBean.getFromid())) {
                            BeijTimeModel.getInstant().loginByPost(mBean.getFromid(), "detail-view");
                        }
                        // The comment, issuer and bottom-bar fragments all receive data from
                        // mBean, so they are mounted only after parsing succeeds.
                        showFragmentreplace(CommentariesFragment.getInstance(mBean.getNews_id()), R.id.commentaries);
                        IssuerInfoFragment issuerInfoFragment = IssuerInfoFragment.getInstance(mBean);
                        issuerInfoFragment.setUserVisibleHint(true);
                        showFragmentreplace(issuerInfoFragment, R.id.fra_comment);
                        showFragmentreplace(ButtonCommentFragment.getInstance(mBean, "video", quoTa), R.id.video_bottom);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                        mLlVideo.setVisibility(View.GONE);
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                        mLlBack.setVisibility(View.VISIBLE);
                        mViewLine.setVisibility(View.VISIBLE);
                    }

                } else {
                    mLlVideo.setVisibility(View.GONE);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mLlBack.setVisibility(View.VISIBLE);
                    mViewLine.setVisibility(View.VISIBLE);
                }
                mLoadLayout.setVisibility(View.GONE);
            }
        };
        sr.startVolley();
    }

    /**
     * Becomes true after the first fifteen-second countdown finishes, which stops later
     * "startVideoMessage" events from starting new countdowns.
     */
    private boolean isShowDialog;
    private String videoKey;
    /**
     * Timestamp taken at each follow-button click. follow() stores it in the attention row, and
     * the server path passes it to FunctionManage.isAttention.
     */
    private String nowTime;

    private void initBjGid() {
        // Only this literal source value takes the signed-URL path, using the content field as the
        // gid. Any other source, including a null one, plays videosrc directly.
        if ("北京时间".equals(mBean.getSource())) {
            // An empty content field means no second request, no player setup and no toast.
            if (!TextUtils.isEmpty(mBean.getContent())) {
                // A stored key from SetData takes precedence over the literal fallback.
                if (!TextUtils.isEmpty(SetData.getBJVideoKey())) {
                    videoKey = SetData.getBJVideoKey();
                } else {
                    videoKey = "YOUR_VIDEO_SIGN_KEY";
                }
                // The same timestamp goes into both the signed string and the request parameters,
                // so the sign matches what the server receives.
                String ti = DateUtil.getNowTime();
                String key = "gid=" + mBean.getContent() + "&timestamp=" + ti + videoKey;
                String md5Key = MdUtils.md5(key);
                // The sign is the 7 characters at indices 3 to 9 of the MD5 hex digest. The input
                // is "gid=<content>&timestamp=<now>" with the key appended directly, with no
                // separator. A 32-character digest always yields a 7-character sign.
                String md5For = md5Key.substring(3, 10);
                // The parameters are passed as name/value pairs: gid, timestamp and the
                // 7-character sign.
                ServerControl sc = new ServerControl(1,
                        "http://third.api.btime.com/Yuekan/videoPlay?",
                        "gid", mBean.getContent(), "timestamp", ti
                        , "sign", md5For);
                sc.serverListener = new ServerControl.ServerListener() {
                    @Override
                    public void serverFinish(ServerResult sr) {
                        try {
                            // A null body shows the toast. A body without a data object does
                            // nothing. A missing playurl gives an empty string through optString,
                            // and initData then shows the same toast.
                            if (sr.bodyData != null) {
                                JSONObject videoData = sr.bodyData.optJSONObject("data");
                                if (videoData != null) {
                                    String playUrl = videoData.optString("playurl");
                                    initData(playUrl);
                                }
                            } else {
                                NToast.shortToast(mContext, "未获取到视频地址，请稍后重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    }
                };
                sc.startVolley();
            }
        } else {
            initData(mBean.getVideosrc());
        }
    }


    /**
     * Plays only when mBean is set and the URL is non-empty. It sets up the player with mBean and
     * the fragment manager, loads the first imgsrc entry as the thumbnail, and clicks start to
     * autoplay.
     */
    private void initData(String videoUrl) {
        if (mBean != null && videoUrl != null && !TextUtils.isEmpty(videoUrl)) {
            videoDetailStandard.setUp(videoUrl, 0,
                    "", mBean, mContext, getFragmentManager());
            if (!((BaseActivity) mContext).isFinishing() && mBean.getImgsrc() != null) {
                Glide.with(mContext).load(mBean.getImgsrc().get(0)).into(videoDetailStandard.thumbImageView);
            }
            // This is a static player setting, so it applies to every JZVideoPlayer instance in
            // the process, not just this one.
            JZVideoPlayer.setVideoImageDisplayType(0);
            videoDetailStandard.startButton.performClick();
        } else {
            NToast.shortToast(mContext, "未获取到视频地址，请稍后重试");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending delayed messages are dropped so no message 100 fires while the screen is in the
        // background; each later "startVideoMessage" schedules it again.
        handler.removeMessages(100);
        handler.removeMessages(200);
        // Releasing every player means that on return the video starts again only through the
        // start button.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        // The handler is cleared and then nulled so no queued message reaches this destroyed
        // activity. Share-API resources are released last.
        super.onDestroy();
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
        /** 使用SSO授权必须添加如下代码 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_homepage:
                // mediaBean is not checked here. The homepage row is made visible only in
                // initVideoInfo, after both beans have parsed.
                MediaHomePageActivity.startHomePageActivity(mContext, mediaBean.getMediaId());
                break;
            case R.id.article_detail_attention:
                if (mediaBean != null) {
                    LoadDialog.show(mContext);
                    nowTime = DateUtil.getNowTime();
                    // Without a user id, follow and cancel act only on the local table, and the
                    // loading dialog closes at once. With a user id, FunctionManage receives the
                    // button and the DAO, and the local flag flips immediately whatever its
                    // outcome.
                    if (TextUtils.isEmpty(SetData.getUserID())) {
                        if (isAttention) {
                            cancelFollow();
                        } else {
                            follow();
                        }
                        LoadDialog.dismiss(mContext);
                    } else {
                        if (isAttention) {
                            FunctionManage.cancelAttention(mContext, mediaBean, article_detail_attention, attentionDao);
                            isAttention = false;
                        } else {
                            FunctionManage.isAttention(mContext, mediaBean, nowTime, article_detail_attention, attentionDao);
                            isAttention = true;
                        }
                    }
                }
                break;
            case R.id.iv_back_left:
                finish();
                break;
            case R.id.video_back:
                finish();
                break;
            case R.id.rl_title:
                // Toggles the title between one line and unlimited lines; the triangles show which
                // action the next tap performs.
                if (isExpandDescripe) {
                    isExpandDescripe = false;
                    article_detail_title.setMaxLines(1);
                    mOnTriangle.setVisibility(View.GONE);
                    mUnderTriangle.setVisibility(View.VISIBLE);
                } else {
                    isExpandDescripe = true;
                    article_detail_title.setMaxLines(Integer.MAX_VALUE);
                    mOnTriangle.setVisibility(View.VISIBLE);
                    mUnderTriangle.setVisibility(View.GONE);
                }
                break;
            case R.id.video_wx_share:
                // The three share buttons differ only in platform and in the code "1", "2" or "5".
                // All three pass "article" and "2".
                FunctionManage.getShareOne(SHARE_MEDIA.WEIXIN, mContext, getFragmentManager(), mBean, "article", "1", "2");
                break;
            case R.id.video_wxf_share:
                FunctionManage.getShareOne(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, getFragmentManager(), mBean, "article", "2", "2");
                break;
            case R.id.video_wb_share:
                FunctionManage.getShareOne(SHARE_MEDIA.SINA, mContext, getFragmentManager(), mBean, "article", "5", "2");
                break;
            // Retry re-reads the id from the launch intent and reissues the same request, showing
            // the loading fragment again.
            case R.id.ll_no_emptyview:
                if (intent != null) {
                    videoId = intent.getStringExtra("videoId");
                    mLoadLayout.setVisibility(View.VISIBLE);
                    getVideoInfo(videoId);
                }
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings screen so the user can restore connectivity.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
            case R.id.video_share:
                videoShareDialog();
                break;
        }
    }

    /**
     * Tracks the title's expand state for the rl_title click and starts collapsed.
     */
    private boolean isExpandDescripe = false;// 视频简介是否展开



    /**
     * Re-reads the attention row and sets the button in both directions. It runs on
     * "checkAttention" and does nothing until the publisher bean has loaded.
     */
    private void isAttention() {
        if (mediaBean == null) {
            return;
        }
        attentionDB = attentionDao.load(mediaBean.getMediaId());
        if (attentionDB != null) {
            isAttention = true;
            article_detail_attention.setText("已关注");
            article_detail_attention.setTextColor(Color.parseColor("#676767"));
            article_detail_attention.setBackgroundResource(R.drawable.stroke_gray);
        } else {
            isAttention = false;
            article_detail_attention.setText("关注");
            article_detail_attention.setTextColor(Color.parseColor("#ffffff"));
            article_detail_attention.setBackgroundResource(R.drawable.roll_wd_red);
        }
    }

    /**
     * 本地关注
     */
    private void follow() {
        // insertOrReplace is keyed by mediaId, so following twice keeps one row. This path runs
        // only when the user id is empty, so the stored user id is empty or null.
        attentionDao.insertOrReplace(new Attention(mediaBean.getMediaId(),
                SetData.getUserID(), mediaBean.getHeadimg().get(0), mediaBean.getAlias(), nowTime));
        article_detail_attention.setText("已关注");
        article_detail_attention.setTextColor(Color.parseColor("#676767"));
        article_detail_attention.setBackgroundResource(R.drawable.stroke_gray);
        isAttention = true;
        NToast.shortToast(mContext, "关注成功");
    }

    /**
     * 本地取消关注
     */
    private void cancelFollow() {
        // Deletes by the same mediaId key that follow() and the attention lookups use.
        attentionDao.deleteByKey(mediaBean.getMediaId());
        article_detail_attention.setText("关注");
        article_detail_attention.setTextColor(Color.parseColor("#ffffff"));
        article_detail_attention.setBackgroundResource(R.drawable.roll_wd_red);
        isAttention = false;
        NToast.shortToast(mContext, "取消关注");
    }

    /**
     * 视频分享
     */
    private void videoShareDialog() {
        // Sharing needs the parsed news bean; before the response arrives, or after a failed
        // parse, only the toast appears.
        if (mBean != null) {
            FunctionManage.getShareDialog(mContext, getFragmentManager(),
                    mBean, "4", "2", quoTa);
        } else {
            NToast.shortToast(mContext, "未获取分享链接,请稍后再试");
        }
    }


    @Override
    public void onBackPressed() {
        // When the player library handles the back press itself, the activity stays open;
        // otherwise the default back behaviour finishes it.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
