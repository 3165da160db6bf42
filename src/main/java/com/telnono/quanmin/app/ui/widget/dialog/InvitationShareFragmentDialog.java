/*
 * Shows a share panel of six target rows plus copy and close buttons, slides the rows up with a
 * bouncing animation when the view is created, and slides the panel down before dismissing on any
 * click. Each target row sends a platform code from "1" to "6" to the Share/search/ endpoint. On
 * success the reply becomes a ShareBean that ShareFragmentDialog.shareFriend sends to the matching
 * SHARE_MEDIA target with an analytics event, or, for code "6", text passed to
 * AddressBookActivity. The copy button instead fetches the user's invitation data and puts its
 * domain field on the clipboard. One static instance field holds the dialog object between
 * getInstance and onDestroy.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.InvitationFriendBean;
import com.telnono.quanmin.app.server.bean.InvitationFriendDataBean;
import com.telnono.quanmin.app.server.bean.ShareBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.AddressBookActivity;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.ToolsUtils;
import com.telnono.quanmin.app.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Objects;

public class InvitationShareFragmentDialog extends BaseFragmentDialog {
    /**
     * Shared by every caller of getInstance and cleared only in onDestroy, so showing twice before
     * destruction reuses the same fragment object.
     */
    private static InvitationShareFragmentDialog instance;


    /**
     * Returns the same dialog object until it is destroyed; a dismissed dialog is destroyed, so the
     * next showing gets a new one.
     */
    public static InvitationShareFragmentDialog getInstance() {
        // The outer check skips the lock once an object exists; the inner check stops two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (InvitationShareFragmentDialog.class) {
                if (instance == null) {
                    instance = new InvitationShareFragmentDialog();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base theme is full-screen and has no title; onCreateView then makes the window
        // background transparent so only the inflated layout is drawn.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the field only when it still points at this object, so destroying an older dialog
        // cannot drop a newer one that getInstance has already handed out.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * The whole panel; dismissDialogAnimation slides it down by its own height.
     */
    private RelativeLayout mRlShareDialog;
    @SuppressLint("StaticFieldLeak")
    float[] animatorProperty = null;
    int top = 0;
    /**
     * 120dp converted to pixels, used as the starting offset below the resting position.
     */
    int bottom = 0;
    private LinearLayout sina_share, wx_share, wxpy_share, share_code_save,
            mQQShare, mQzongShare;
    private Button mBtCopy, mBtDismiss;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.invitation_share_dialog_fragment, null);
        // requireNonNull throws a NullPointerException if the dialog has no window instead of
        // failing later.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // DialogFragment sets the content view on its dialog after onCreateView, so the window
        // feature can still be requested here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


        sina_share = v.findViewById(R.id.ll_sina_share);
        wx_share = v.findViewById(R.id.ll_wx_share);
        wxpy_share = v.findViewById(R.id.ll_wxpy_share);
        share_code_save = v.findViewById(R.id.ll_share_code_save);
        mQQShare = v.findViewById(R.id.ll_qq_share);
        mQzongShare = v.findViewById(R.id.ll_qzong_share);
        mRlShareDialog = v.findViewById(R.id.rl_share_dialog);
        mBtCopy = v.findViewById(R.id.bt_copy);
        mBtDismiss = v.findViewById(R.id.bt_dismiss);
        // share_view and bt_dismiss have no case in onClick, so tapping them only runs the
        // slide-out and dismiss.
        v.findViewById(R.id.share_view).setOnClickListener(this);
        mQzongShare.setOnClickListener(this);
        mQQShare.setOnClickListener(this);
        sina_share.setOnClickListener(this);
        wxpy_share.setOnClickListener(this);
        wx_share.setOnClickListener(this);
        share_code_save.setOnClickListener(this);
        mBtCopy.setOnClickListener(this);
        mBtDismiss.setOnClickListener(this);
        // Computed once per instance. Keyframes are
        // translationY in pixels: it starts 120dp below, so 240px at density 2, then goes to 60,
        // overshoots to -30, holds, and settles at 0. Only the first value scales with density.
        if (animatorProperty == null) {
            top = UIUtils.dip2Px(mContext, 230);
            bottom = UIUtils.dip2Px(mContext, 120);
            animatorProperty = new float[]{bottom, 60, -30, -30, 0};
        }
        // Starts the six row animations before layout; translationY applies to unmeasured views,
        // so the rows begin offset and rise as soon as they are drawn.
        openDialogAnimation();
        return v;
    }

    @Override
    public void onClick(View v) {
        // Runs for every click before the request starts, so the panel is dismissed about 300 ms
        // later while the network call carries on.
        dismissDialogAnimation();
        // Each row maps to the code that the callback maps back to a target; for example,
        // ll_qq_share sends "3", and "3" selects SHARE_MEDIA.QQ.
        switch (v.getId()) {
            case R.id.ll_wxpy_share:
                initData("2");
                break;
            case R.id.ll_wx_share:
                initData("1");
                break;
            case R.id.ll_qq_share:
                initData("3");
                break;
            case R.id.ll_qzong_share:
                initData("4");
                break;
            case R.id.ll_sina_share:
                initData("5");
                break;
            case R.id.ll_share_code_save:
                initData("6");
                break;
            case R.id.bt_copy:
                initUrlData();
                break;
        }
    }

    /**
     * plat is sent as a request parameter and is also captured by the callback to pick the share
     * target, so both must use the same code strings.
     */
    private void initData(final String plat) {
        // The parameter array alternates key and value: tid is "14" and plat is the tapped row's
        // code.
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Share/search/", new Object[]{
                "tid", "14",
                "plat", plat});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // When isContinue is false only a network toast is shown; when the body parses
                    // to null or has no data, nothing happens.
                    if (sr.isContinue) {
                        InvitationFriendDataBean invitationFriendDataBean = JSON.parseObject(sr.bodyData.toString(), InvitationFriendDataBean.class);
                        if (invitationFriendDataBean != null) {
                            InvitationFriendDataBean.DataBean dataBean = invitationFriendDataBean.getData();
                            if (dataBean != null) {
                                ShareBean shareBean = new ShareBean();
                                shareBean.setDescription(dataBean.getDescribet());
                                shareBean.setTitle(dataBean.getTitle());
                                // The reply's domain field becomes the shared web link, and the
                                // other link and image are set to empty strings.
                                shareBean.setWwwUrl(dataBean.getDomaiName());
                                shareBean.setOtherUrl("");
                                shareBean.setImgUrl("");
                                // Codes "1" to "5" share the same bean with type "friend" and log
                                // a per-target event tagged with the user id; "6" shares nothing
                                // and opens the contacts screen.
                                switch (plat) {
                                    case "1":
                                        ShareFragmentDialog.shareFriend(SHARE_MEDIA.WEIXIN, mContext, shareBean, "friend");
                                        MobclickAgent.onEvent(mContext, "Short_WechatFriends_invitation", SetData.getUserID());
                                        break;
                                    case "2":
                                        ShareFragmentDialog.shareFriend(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, shareBean, "friend");
                                        MobclickAgent.onEvent(mContext, "Short_WechatPYQ_invitation", SetData.getUserID());
                                        break;
                                    case "3":
                                        ShareFragmentDialog.shareFriend(SHARE_MEDIA.QQ, mContext, shareBean, "friend");
                                        MobclickAgent.onEvent(mContext, "Short_QQFriends_invitation", SetData.getUserID());
                                        break;
                                    case "4":
                                        ShareFragmentDialog.shareFriend(SHARE_MEDIA.QZONE, mContext, shareBean, "friend");
                                        MobclickAgent.onEvent(mContext, "Short_Qzone_invitation", SetData.getUserID());
                                        break;
                                    case "5":
                                        ShareFragmentDialog.shareFriend(SHARE_MEDIA.SINA, mContext, shareBean, "friend");
                                        MobclickAgent.onEvent(mContext, "Short_Sina_invitation", SetData.getUserID());
                                        break;
                                    case "6":
                                        Intent intent = new Intent(mContext, AddressBookActivity.class);
                                        // The text is the title letter followed directly by the
                                        // domain, with no separator between them.
                                        intent.putExtra("content", dataBean.getTitleLetter() + dataBean.getDomaiName());
                                        mContext.startActivity(intent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    } else {
                        NToast.shortToast(mContext, "建议检查网络，或稍候再试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }


    /**
     * Unlike initData, this request sends the user id and token as well as tid "14"; on success
     * only the domain field is copied, and a missing data block copies nothing.
     */
    private void initUrlData() {
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Invitation/searchApp/", new Object[]{
                "uid", SetData.getUserID(),
                "tid", "14",
                "token", SetData.getToken()
        });
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        InvitationFriendBean invitationFriendBean = JSON.parseObject(sr.bodyData.toString(), InvitationFriendBean.class);
                        if (invitationFriendBean != null) {
                            InvitationFriendBean.DataBean dataBean = invitationFriendBean.getData();
                            if (dataBean != null) {
                                ToolsUtils.setCopy(mContext, dataBean.getDomaiName());
                            }

                        }
                    } else {
                        NToast.shortToast(mContext, "建议检查网络，或稍候再试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    private void openDialogAnimation() {
        startAnimation(wx_share, 500, animatorProperty);
        startAnimation(share_code_save, 500, animatorProperty);
        startAnimation(wxpy_share, 430, animatorProperty);
        startAnimation(mQQShare, 500, animatorProperty);
        startAnimation(mQzongShare, 500, animatorProperty);
        startAnimation(sina_share, 430, animatorProperty);
    }

    public void dismissDialogAnimation() {
        // Moves the panel from its resting place down by its measured height; if the panel has not
        // been laid out, the height is 0, so it stays still but still dismisses after 300 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mRlShareDialog, "translationY", 0, mRlShareDialog.getHeight());
        anim.setDuration(300);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Checking isShowing keeps a second click's animation from dismissing again; the
                // state-loss variant does not throw if the activity state was already saved.
                if (getDialog() != null && getDialog().isShowing()) {
                    dismissAllowingStateLoss();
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

    public boolean isShow() {
        // False before the dialog is created and after it is dismissed.
        return null != getDialog() && getDialog().isShowing();
    }

    private void closeAnimation(View view, int mduration, int i) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 0, i);
        anim.setDuration(mduration);
        anim.start();
    }

    /**
     * The array is passed as varargs keyframes, so each row goes 120dp, 60, -30, -30, 0 over its
     * duration; rows given 430 ms settle before those given 500 ms.
     */
    private void startAnimation(View view, int mduration, float[] i) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", i);
        anim.setDuration(mduration);
        anim.start();
    }

}
