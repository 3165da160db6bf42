/*
 * Shows a native invitation page with the user's invite code and link, copy buttons and share
 * entry points. initData asks the server for the code and link and fills both text views. On
 * failure it puts the "点击获取" placeholder into both, and the click handler checks that same text to
 * decide whether a tap re-fetches and whether a copy button copies anything. A scroll listener
 * fades a bottom share bar in once the scroll offset passes 1200 and out again below it. It tracks
 * the running fade-out in mFadeOutAnimator so that fade-in and fade-out do not fight each other.
 * Share taps open the share dialog, and two underlined links jump the scroll view to sections of
 * the page.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.InvitationFriendBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.MyDiscipleActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.CheckDoubleClickListener;
import com.telnono.quanmin.app.ui.widget.InvitationScrollView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.OnCheckDoubleClick;
import com.telnono.quanmin.app.ui.widget.dialog.InvitationShareFragmentDialog;
import com.telnono.quanmin.app.utils.ToolsUtils;
import com.umeng.analytics.MobclickAgent;

public class InvitationFriendsNewActivity extends BaseActivity implements OnCheckDoubleClick {

    private InvitationScrollView mScrollView;
    private RelativeLayout mRlBottom;
    private TextView mTvWhatDisciple;
    private LinearLayout mLlWhatInvitation;
    private RelativeLayout mRlGoDisciple;
    private Button mBtCodeCopy;
    private Button mBtUrlCopy;
    private TextView mTvCode;
    private TextView mTvUrl;
    private TextView mTvDiscipleReward;
    private View mTitleFragment;
    private ImageView mTvInvitationFriend;
    private InvitationFriendBean invitationFriendBean;
    private ServerControl sc;
    /**
     * Holds the fade-out that is running now, or null when none is. Both the scroll listener and
     * the animator's end callback read it to decide whether the bottom bar may be hidden.
     */
    private ObjectAnimator mFadeOutAnimator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_friends_new);
        setTitle("邀请好友");
        mTitle.setRightText("我的徒弟");
        initFindView();
        viewOperation();
        initData();
    }

    private void initData() {
        // Each call builds a new request with the fixed "tid" parameter. Tapping the code or link
        // while it shows the placeholder calls initData again, so a retry repeats this whole
        // setup.
        sc = new ServerControl(1, TopAction.getTaskUrl() + "Invitation/searchApp/", "tid", "14");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(final ServerResult sr) {
                try {
                    // On success the link turns gray. If the parsed bean or its data is null,
                    // nothing changes and the views keep whatever they showed before.
                    if(sr.isContinue) {
                        invitationFriendBean = JSON.parseObject(sr.bodyData.toString(), InvitationFriendBean.class);
                        if (invitationFriendBean != null) {
                            InvitationFriendBean.DataBean data = invitationFriendBean.getData();
                            if (data != null) {
                                mTvUrl.setText(data.getDomaiName());
                                mTvCode.setText(data.getInviCode());
                                mTvUrl.setTextColor(getResources().getColor(R.color.color_8d8d8d));
                            }
                        }
                    }else{
                        // These placeholder strings must match the ones tested in
                        // onCheckDoubleClick. Changing only one side would stop tap-to-retry and
                        // let the copy buttons copy the placeholder.
                        mTvUrl.setText("点击获取");
                        mTvCode.setText("点击获取");
                        mTvUrl.setTextColor(getResources().getColor(R.color.tvRed));
                        NToast.shortToast(mContext, "建议检查网络，或稍候再试！");
                    }
                }catch (Exception e){
                    // Parsing or view errors are printed and reported to analytics instead of
                    // being thrown, which leaves the screen as it was.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    private void initFindView() {
        mScrollView = (InvitationScrollView) findViewById(R.id.scroll_view);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mTvWhatDisciple = (TextView) findViewById(R.id.tv_what_disciple);
        mTvDiscipleReward = (TextView) findViewById(R.id.tv_disciple_reward);
        mRlGoDisciple = (RelativeLayout) findViewById(R.id.rl_go_disciple);
        mBtCodeCopy = (Button) findViewById(R.id.bt_code_copy);
        mBtUrlCopy = (Button) findViewById(R.id.bt_url_copy);
        mTvCode = (TextView) findViewById(R.id.tv_code);
        mTvUrl = (TextView) findViewById(R.id.tv_url);
        mLlWhatInvitation = (LinearLayout) findViewById(R.id.ll_what_invitation);
        mTitleFragment = findViewById(R.id.title_fragment);
        mTvInvitationFriend = (ImageView) findViewById(R.id.tv_invitation_friend_);
        // One listener instance serves every clickable view and forwards clicks to
        // onCheckDoubleClick through the OnCheckDoubleClick interface this activity implements.
        CheckDoubleClickListener checkDoubleClickListener = new CheckDoubleClickListener(this);
        mRlGoDisciple.setOnClickListener(checkDoubleClickListener);
        mTvWhatDisciple.setOnClickListener(checkDoubleClickListener);
        mTvDiscipleReward.setOnClickListener(checkDoubleClickListener);
        mRlBottom.setOnClickListener(checkDoubleClickListener);
        mBtCodeCopy.setOnClickListener(checkDoubleClickListener);
        mBtUrlCopy.setOnClickListener(checkDoubleClickListener);
        mTvCode.setOnClickListener(checkDoubleClickListener);
        mTvUrl.setOnClickListener(checkDoubleClickListener);
    }

    private void viewOperation() {
        // setFlags replaces the whole paint flag set, so anti-aliasing is switched back on right
        // after for each underlined view.
        mTvWhatDisciple.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTvWhatDisciple.getPaint().setAntiAlias(true);//抗锯齿
        mTvDiscipleReward.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mTvDiscipleReward.getPaint().setAntiAlias(true);//抗锯齿
        mScrollView.setOnScrollListener(new InvitationScrollView.OnScrollListener() {
            @Override
            public void onScroll(int y) {
                // Example: scrolling to 1500 shows the bar and fades it in, and scrolling back to
                // 800 starts a fade-out. Returning to 1300 within the 750 ms cancels that fade-out
                // and fades in again from alpha 0.
                if(y > 1200){
                    // While the bar is already visible and no fade-out is running, further events
                    // above 1200 do nothing, so the fade-in is not restarted on every scroll
                    // event.
                    if(mRlBottom.getVisibility() == View.GONE || mFadeOutAnimator != null){
                        if(mFadeOutAnimator != null){
                            ObjectAnimator fadeOut = mFadeOutAnimator;
                            // The field is cleared before cancel because a cancelled animator also
                            // delivers onAnimationEnd. With the field already null, the end
                            // callback's identity check fails and the bar is not hidden.
                            mFadeOutAnimator = null;
                            fadeOut.cancel();
                        }
                        mRlBottom.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mRlBottom, "alpha",0,1);
                        animator.setDuration(750);
                        animator.start();
                    }
                }else {
                    // Only one fade-out runs at a time: events below 1200 during a running
                    // fade-out leave it alone instead of starting another from full alpha.
                    if(mRlBottom.getVisibility() == View.VISIBLE && mFadeOutAnimator == null) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mRlBottom, "alpha",1,0);
                        mFadeOutAnimator = animator;
                        animator.setDuration(750);
                        animator.start();
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Only the fade-out still recorded in the field may hide the bar,
                                // so a cancelled one ends without changing visibility.
                                if(mFadeOutAnimator == animator) {
                                    mFadeOutAnimator = null;
                                    mRlBottom.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void fClick(int id) {
        // The base class handles the id first; here tv_right opens the disciple list.
        super.fClick(id);
        switch (id){
            case R.id.tv_right:
                startActivity(new Intent(mContext, MyDiscipleActivity.class));
                break;
        }
    }

    @Override
    public void onCheckDoubleClick(View v) {
        switch (v.getId()){
            // This row and the bottom bar both open the same dialog from getInstance(), shown with
            // an empty tag.
            case R.id.rl_go_disciple:
                //分享
                InvitationShareFragmentDialog.getInstance().show(getFragmentManager(), "");
                break;
            case R.id.tv_what_disciple:
                // getY is the view's position inside its parent, and it is used directly as the
                // vertical scroll target.
                mScrollView.scrollTo(0, (int) mLlWhatInvitation.getY());
                break;
            case R.id.tv_code:
                // A tap re-requests data only while the placeholder is showing; taps on a loaded
                // code are ignored.
                if(mTvCode.getText().toString().equals("点击获取")){
                    initData();
                }
                break;
            case R.id.bt_code_copy:
                // The copy button copies only a loaded value and skips the placeholder.
                if(!mTvCode.getText().toString().equals("点击获取")){
                    ToolsUtils.setCopy(mContext, mTvCode.getText().toString());
                }
                break;
            case R.id.tv_url:
                if(mTvUrl.getText().toString().equals("点击获取")){
                    initData();
                }
                break;
            case R.id.bt_url_copy:
                if(!mTvUrl.getText().toString().equals("点击获取")){
                    ToolsUtils.setCopy(mContext, mTvUrl.getText().toString());
                }
                break;
            case R.id.tv_disciple_reward:
                mScrollView.scrollTo(0, (int) mTvInvitationFriend.getY());
                break;
            case R.id.rl_bottom:
                //分享
                InvitationShareFragmentDialog.getInstance().show(getFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing uses the same name as the web-based invitation screen, and onPause must end
        // it with the same string.
        MobclickAgent.onPageStart("邀请好友");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("邀请好友");
    }
}
