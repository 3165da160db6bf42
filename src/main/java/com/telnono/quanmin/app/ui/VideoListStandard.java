/*
 * Customizes the JZVideo standard player for items in a video list. It adds a share icon, an
 * end-of-video share overlay, a replay action and a continue button. Its setUp objects carry a
 * position at index 1, followed by a TitleBean, Context and FragmentManager that onClick uses for
 * FunctionManage share calls. Playback state changes post "secGone" or "secVisible" followed by
 * that position to the RxBus, so a subscriber can hide or show something tied to the same list
 * entry. For position "3" the messages are "secGone3" and "secVisible3".
 */
package com.telnono.quanmin.app.ui;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import com.umeng.socialize.bean.SHARE_MEDIA;

public class VideoListStandard extends JZVideoPlayerStandard {

    private LinearLayout mContinueLayout;
    private RelativeLayout mRlShareLayout;
    private String position;
    private TitleBean mTitleBean;
    private Context mContext;
    private FragmentManager fragmentManager;

    public VideoListStandard(Context context) {
        super(context);
    }

    public VideoListStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Only the share overlay and continue layout are kept as fields, because later methods
        // toggle them; the other views just need their click listener.
        ImageView mIvShare = (ImageView) findViewById(com.telnono.quanmin.app.R.id.video_share);
        mRlShareLayout = findViewById(com.telnono.quanmin.app.R.id.rl_share_layout);
        LinearLayout mLlVideoShareWxf = findViewById(R.id.ll_video_share_wxf);
        LinearLayout mLlVideoShareWx = findViewById(R.id.ll_video_share_wx);
        LinearLayout mLlVideoShareQq = findViewById(R.id.ll_video_share_qq);
        LinearLayout mLlVideoShareWb = findViewById(R.id.ll_video_share_wb);
        TextView mTvVideoReply = (TextView) findViewById(R.id.tv_video_reply);
        mContinueLayout = (LinearLayout) findViewById(R.id.continue_layout);
        TextView mTvVideoContinue = (TextView) findViewById(R.id.video_continue);

        mLlVideoShareWxf.setOnClickListener(this);
        mLlVideoShareWx.setOnClickListener(this);
        mLlVideoShareQq.setOnClickListener(this);
        mLlVideoShareWb.setOnClickListener(this);
        mTvVideoReply.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mTvVideoContinue.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_liststandard;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // These indices are one higher than in the detail player, because index 1 holds the
        // position.
        if (objects != null) {
            mTitleBean = (TitleBean) objects[2];
            mContext = (Context) objects[3];
            fragmentManager = (FragmentManager) objects[4];
        }
        switch (v.getId()) {
            case com.telnono.quanmin.app.R.id.video_share:
                // Opens the full share dialog and reads getQuota from mTitleBean, so this needs
                // setUp to have supplied a TitleBean at index 2.
                FunctionManage.getShareDialog(mContext,fragmentManager, mTitleBean, "4", "2", mTitleBean.getQuota());
                break;
            case R.id.ll_video_share_wxf:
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
                mRlShareLayout.setVisibility(GONE);
                onEvent(2);
                startVideo();
                break;
            case R.id.video_continue:
                // Continue hides its own layout and the start button and posts secGone for this
                // item. It then resumes through onEvent(103) and startVideo, which posts secGone
                // again.
                mContinueLayout.setVisibility(GONE);
                startButton.setVisibility(INVISIBLE);
                if(!TextUtils.isEmpty(position)){
                    RxBus.getDefault().post("secGone" + position);
                }
                onEvent(103);
                startVideo();
                break;
            default:
                break;
        }
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // Calls toString on index 1, so setUp needs at least two objects with a non-null second
        // one. An empty position later suppresses every sec message.
        position = objects[1].toString();
        mRlShareLayout.setVisibility(GONE);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // Starting playback hides the list item's companion view.
        if(!TextUtils.isEmpty(position)){
            RxBus.getDefault().post("secGone" + position);
        }
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // Pausing keeps that view hidden as well.
        if(!TextUtils.isEmpty(position)){
            RxBus.getDefault().post("secGone" + position);
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        // Only the normal state posts secVisible, so the item's companion view comes back when the
        // player resets.
        if(!TextUtils.isEmpty(position)){
            RxBus.getDefault().post("secVisible" + position);
        }
        if (mRlShareLayout.getVisibility() == View.VISIBLE) {
            replayTextView.setVisibility(INVISIBLE);
            startButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onStateError() {
        super.onStateError();
        // On error the thumbnail is shown on a black background in place of the video.
        thumbImageView.setVisibility(VISIBLE);
        thumbImageView.setBackgroundColor(Color.BLACK);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if(!TextUtils.isEmpty(position)){
            RxBus.getDefault().post("secGone" + position);
        }
        mRlShareLayout.setVisibility(GONE);
        // Playing hides both the overlay and the start button.
        startButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if(!TextUtils.isEmpty(position)){
            RxBus.getDefault().post("secGone" + position);
        }
        // Completion shows the overlay and hides the base replay and start controls, as in the
        // detail player.
        mRlShareLayout.setVisibility(View.VISIBLE);
        replayTextView.setVisibility(INVISIBLE);
        startButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // Errors hide the overlay; unlike the detail player, this one sets no error text.
        mRlShareLayout.setVisibility(GONE);
    }

    @Override
    public void startWindowTiny() {
        // Only delegates to the base tiny-window mode.
        super.startWindowTiny();
    }
}
