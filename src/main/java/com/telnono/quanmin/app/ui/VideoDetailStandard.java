/*
 * Customizes the JZVideo standard player for a video detail page. It adds a share icon, an
 * end-of-video share overlay with four platform buttons and a replay action, and a network-aware
 * error message. setUp resets the overlay and shows the share icon only outside fullscreen. The
 * state callbacks then show the overlay on completion and hide it on playing or error. Clicks read
 * a TitleBean, Context and FragmentManager from the objects passed to setUp and hand them to
 * FunctionManage for sharing, while the share icon itself only posts a string to the RxBus.
 */
package com.telnono.quanmin.app.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.utils.NetWorkUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class VideoDetailStandard extends JZVideoPlayerStandard {

    private LinearLayout mLlVideoShareWxf;
    private LinearLayout mLlVideoShareWx;
    private LinearLayout mLlVideoShareQq;
    private LinearLayout mLlVideoShareWb;
    private TextView mTvVideoReply;
    private TextView mTvErrorInfo;
    private ImageView mIvShare;
    private ImageView mIvFullScreen;
    private RelativeLayout mRlShareLayout;

    private TitleBean mTitleBean;
    private Context mContext;
    private FragmentManager fragmentManager;

    public VideoDetailStandard(Context context) {
        super(context);
    }

    public VideoDetailStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // These lookups run against the layout named by getLayoutId, so each id must exist in
        // video_layout_detailstandard or the setOnClickListener calls below throw.
        mIvShare = (ImageView) findViewById(com.telnono.quanmin.app.R.id.video_share);
        mRlShareLayout = (RelativeLayout) findViewById(com.telnono.quanmin.app.R.id.rl_share_layout);
        mLlVideoShareWxf = (LinearLayout) findViewById(R.id.ll_video_share_wxf);
        mLlVideoShareWx = (LinearLayout) findViewById(R.id.ll_video_share_wx);
        mLlVideoShareQq = (LinearLayout) findViewById(R.id.ll_video_share_qq);
        mLlVideoShareWb = (LinearLayout) findViewById(R.id.ll_video_share_wb);
        mTvVideoReply = (TextView) findViewById(R.id.tv_video_reply);
        mIvFullScreen = (ImageView) findViewById(R.id.fullscreen);
        mTvErrorInfo = (TextView) findViewById(R.id.tv_error_info);

        // Each registered view routes to onClick below; the fullscreen image and error text get no
        // listener here.
        mIvShare.setOnClickListener(this);
        mLlVideoShareWxf.setOnClickListener(this);
        mLlVideoShareWx.setOnClickListener(this);
        mLlVideoShareQq.setOnClickListener(this);
        mLlVideoShareWb.setOnClickListener(this);
        mTvVideoReply.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_detailstandard;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Expects setUp's objects to hold a TitleBean at index 1, a Context at index 2 and a
        // FragmentManager at index 3. The fields are refreshed on every click, and a wrong type
        // throws ClassCastException.
        if (objects != null) {
            mTitleBean = (TitleBean) objects[1];
            mContext = (Context) objects[2];
            fragmentManager = (FragmentManager) objects[3];
        }
        switch (v.getId()) {
            case com.telnono.quanmin.app.R.id.video_share:
                // The share icon opens nothing itself; it only posts "video_share" for a
                // subscriber to handle.
                RxBus.getDefault().post("video_share");
                break;
            case R.id.ll_video_share_wxf:
                // The four share buttons differ only in the SHARE_MEDIA target and the sixth
                // argument string.
                FunctionManage.getShareOne(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, fragmentManager, mTitleBean, "article", "2", "2");
                break;
            case R.id.ll_video_share_wx:
                FunctionManage.getShareOne(SHARE_MEDIA.WEIXIN, mContext, fragmentManager, mTitleBean, "article", "1", "2");
                break;
            case R.id.ll_video_share_qq:
                FunctionManage.getShareOne(SHARE_MEDIA.QQ, mContext, fragmentManager, mTitleBean, "article", "3", "2");
                break;
            case R.id.ll_video_share_wb:
                FunctionManage.getShareOne(SHARE_MEDIA.SINA, mContext, fragmentManager, mTitleBean, "article", "5", "2");
                break;
            case R.id.tv_video_reply:
                // Replay hides the overlay first, then onEvent(2) and startVideo restart playback.
                mRlShareLayout.setVisibility(GONE);
                onEvent(2);
                startVideo();
                break;
            default:
                break;
        }
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // Each setUp hides any overlay left over from a previous video.
        mIvFullScreen.setImageResource(com.telnono.quanmin.app.R.drawable.iv_video_fullscreen);
        mRlShareLayout.setVisibility(GONE);
        if (screen == SCREEN_WINDOW_FULLSCREEN) {
            mIvShare.setVisibility(GONE);
        } else {
            mIvShare.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onStatePrepared() {
        super.onStatePrepared();
        // Posts "startVideoMessage" once the player reaches the prepared state.
        RxBus.getDefault().post("startVideoMessage");
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        // Entering fullscreen hides the share icon, matching what setUp does for
        // SCREEN_WINDOW_FULLSCREEN.
        mIvShare.setVisibility(GONE);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        // While the share overlay is showing, the base replay text and start button are hidden so
        // they do not sit on top of it.
        if (mRlShareLayout.getVisibility() == View.VISIBLE) {
            replayTextView.setVisibility(INVISIBLE);
            startButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        mRlShareLayout.setVisibility(GONE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Completion shows the overlay with the base replay and start controls hidden, which
        // leaves tv_video_reply as the way to replay.
        mRlShareLayout.setVisibility(View.VISIBLE);
        replayTextView.setVisibility(INVISIBLE);
        startButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        mRlShareLayout.setVisibility(GONE);
        // With no connection the text blames the network; otherwise it reports a bad video
        // address.
        if (!NetWorkUtils.isNetworkConnected(getContext())) {
            mTvErrorInfo.setText("当前网络不给力，请稍后重试！");
        } else {
            mTvErrorInfo.setText("视频地址出错，请稍后重试！");
        }
    }

    @Override
    public void showWifiDialog() {
        // Only delegates to the base Wi-Fi dialog.
        super.showWifiDialog();
    }
}
