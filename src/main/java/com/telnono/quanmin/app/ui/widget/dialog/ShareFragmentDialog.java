/*
 * Shows a bottom share sheet with five platform buttons and sends the chosen article, link or
 * image to that platform through the Umeng ShareAction API, or through SystemShareUtils when
 * SetData settings ask for it. The dialog reads its inputs from the arguments Bundle in
 * onCreateView. onClick maps each button to a SHARE_MEDIA and a plat code, and setShareData then
 * picks image, short-link or jump-link sharing by mShareType. Static methods shareOne,
 * shareFriend, shareImg and shareWeb let other screens share without showing the dialog. These
 * routes set static fields such as tid, shareSort, mShareNewsId and mShareContext, which the one
 * static listener reads later to close its spinner, log statistics and request share coins, so
 * they must be set before the callback fires.
 */
package com.telnono.quanmin.app.ui.widget.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.ShareBean;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.base.BaseApplication;
import com.telnono.quanmin.app.ui.base.BaseFragmentDialog;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.BitmapUtils;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.SystemShareUtils;
import com.telnono.quanmin.app.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Extends BaseFragmentDialog, which supplies mContext (used here as an Activity) and the
 * click-listener role that setOnClickListener(this) relies on.
 */
public class ShareFragmentDialog extends BaseFragmentDialog {
    /**
     * Created lazily by getInstance only; the newInstance factories build separate instances and
     * never touch it.
     */
    private static ShareFragmentDialog instance;
    /**
     * Static so that the static listener can read the tid of the latest share when the result
     * arrives; onClick, shareOne, shareFriend and the 11-argument shareWeb overwrite it.
     */
    private static String tid = "4";   //4：文章分享 14：邀请好友分享 3：分享图片
    /**
     * Falls back to "1" in onCreateView when the argument is missing or empty; shareOne sets it
     * from its sort argument, and statistics reads it to label article events.
     */
    private static String shareSort;//1 文章,2 视频，3 图片
    /**
     * Coin amount shown in the dialog text and passed to ArticleShareSucceedFragmentDialog; it is
     * static, so the value from the latest onCreateView is still there when statistics runs.
     */
    private static String quoTa = "30";
    /**
     * Activity used by the static listener and handler for the spinner, keyboard hiding, analytics
     * and coin requests; shareImg and shareWeb set it just before they start a ShareAction.
     */
    @SuppressLint("StaticFieldLeak")
    private static Activity mShareContext;
    /**
     * Article id sent with coin requests and share statistics; it comes from the arguments, from
     * shareOne for articles, or from the 11-argument shareWeb.
     */
    private static String mShareNewsId;
    /**
     * Spinner that listener.onStart creates; onResult, onError and onCancel close it, and so does
     * handler after 3 seconds.
     */
    private static ProgressDialog pd;
    private LinearLayout wx_share, wxpy_share, sina_share, mQQShare, mQzongShare;
    private TextView cancel_share;
    private RelativeLayout mRlShareDialog;
    /**
     * Copied from the arguments Bundle in onCreateView. mShareType picks the route in
     * setShareData, and mShareShort equal to "h5" picks the other layout and the short-link
     * request without wzId and sort.
     */
    private String mShareTitle, mShareContent, mShareImageUrl, mShareType, shareTid, mShareShort, mShareJumpUrl, articleType, mShareJumpSrc, mShareJumpTitle;
    /**
     * Translation keyframes for the buttons' pop-in, built once on the first onCreateView from dp
     * sizes.
     */
    float[] animatorProperty = null;
    /**
     * Pixel sizes of 230dp and 120dp; only bottom is used, as the first keyframe.
     */
    int top = 0, bottom = 0;

    /**
     * Factory for the short-link flow. It packs the values into arguments so they survive fragment
     * recreation; no jump fields or articleType are set, so those read back as null in
     * onCreateView.
     */
    public static ShareFragmentDialog newInstance(String mShareNewsId, String mShareTitle, String mShareContent, String mShareImageUrl, String type, String shareTid, String shareSort, String getShort, String quoTa) {
        ShareFragmentDialog f = new ShareFragmentDialog();
        Bundle args = new Bundle();
        args.putString("mShareNewsId", mShareNewsId);
        args.putString("mShareTitle", mShareTitle);
        args.putString("mShareContent", mShareContent);
        args.putString("mShareImageUrl", mShareImageUrl);
        args.putString("mShareType", type);
        args.putString("mShareTid", shareTid);
        args.putString("mShareSort", shareSort);
        args.putString("mShareShort", getShort);
        args.putString("quoTa", quoTa);
        f.setArguments(args);
        return f;
    }

    /**
     * Factory for the jump-link flow. shareTid arrives as an int and is stored as its string form,
     * e.g. 14 becomes "14"; mShareSort and mShareShort are not set, so shareSort falls back to "1"
     * in onCreateView.
     */
    public static ShareFragmentDialog newInstance(String mShareNewsId, String mShareTitle, String mShareContent, String mShareImageUrl, String type, int shareTid, String jumpUrl, String jumpSrc, String jumpTitle, String quoTa, String articleType) {
        String tid = String.valueOf(shareTid);
        ShareFragmentDialog f = new ShareFragmentDialog();
        Bundle args = new Bundle();
        args.putString("mShareNewsId", mShareNewsId);
        args.putString("mShareTitle", mShareTitle);
        args.putString("mShareContent", mShareContent);
        args.putString("mShareImageUrl", mShareImageUrl);
        args.putString("mShareType", type);
        args.putString("mShareTid", tid);
        args.putString("mShareJumpUrl", jumpUrl);
        args.putString("mShareJumpSrc", jumpSrc);
        args.putString("mShareJumpTitle", jumpTitle);
        args.putString("quoTa", quoTa);
        args.putString("articleType", articleType);
        f.setArguments(args);
        return f;
    }

    /**
     * Double-checked lazy creation of one shared dialog; that instance has no arguments, so
     * onCreateView skips reading them.
     */
    static public ShareFragmentDialog getInstance() {
        if (instance == null) {
            synchronized (ShareFragmentDialog.class) {
                if (instance == null) {
                    instance = new ShareFragmentDialog();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme with no title; onCreateView makes the window background
        // transparent.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads every argument back; the two factories set different subsets, and Bundle.getString
        // returns null for a missing key.
        if (getArguments() != null) {
            mShareNewsId = getArguments().getString("mShareNewsId");
            mShareTitle = getArguments().getString("mShareTitle");
            mShareContent = getArguments().getString("mShareContent");
            mShareImageUrl = getArguments().getString("mShareImageUrl");
            mShareType = getArguments().getString("mShareType");
            shareTid = getArguments().getString("mShareTid");
            shareSort = getArguments().getString("mShareSort");
            mShareShort = getArguments().getString("mShareShort");
            mShareJumpUrl = getArguments().getString("mShareJumpUrl");
            quoTa = getArguments().getString("quoTa");
            articleType = getArguments().getString("articleType");
            mShareJumpSrc = getArguments().getString("mShareJumpSrc");
            mShareJumpTitle = getArguments().getString("mShareJumpTitle");
            // A missing or empty quota falls back to 30 coins for the dialog text.
            if (quoTa == null || quoTa.equals("")) {
                quoTa = "30";
            }
            if (shareSort == null || shareSort.equals("")) {
                shareSort = "1";
            }
        }

        View v;
        // Only the exact value "h5" picks the other layout; any other value, including null, uses
        // the default one.
        if (mShareShort != null && mShareShort.equals("h5")) {
            v = View.inflate(getActivity(), R.layout.comm_share_dialog_fragment1, null);
        } else {
            v = View.inflate(getActivity(), R.layout.comm_share_dialog_fragment, null);
        }
        // Color 0 is fully transparent, so only the sheet content shows; requireNonNull fails at
        // once if the dialog has no window.
        Objects.requireNonNull(getDialog().getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        sina_share = (LinearLayout) v.findViewById(R.id.ll_sina_share);
        wx_share = (LinearLayout) v.findViewById(R.id.ll_wx_share);
        wxpy_share = (LinearLayout) v.findViewById(R.id.ll_wxpy_share);
        cancel_share = (TextView) v.findViewById(R.id.cancel_share);
        LinearLayout share_code_save = (LinearLayout) v.findViewById(R.id.ll_share_code_save);
        mQQShare = (LinearLayout) v.findViewById(R.id.ll_qq_share);
        mQzongShare = (LinearLayout) v.findViewById(R.id.ll_qzong_share);
        mRlShareDialog = (RelativeLayout) v.findViewById(R.id.rl_share_dialog);
        TextView mTvShareFont1 = (TextView) v.findViewById(R.id.tv_share_font1);
        TextView mTvShareFont2 = (TextView) v.findViewById(R.id.tv_share_font2);
        // Html.fromHtml renders the quota inside a coloured, enlarged font span; with quoTa "30"
        // the highlighted part begins with 30 and ends with the fixed per-reader suffix.
        mTvShareFont1.setText(Html.fromHtml("转发文章，被朋友阅读<font color='#edfe00'><big>" + quoTa + "金币/位</big></font>"));
        mTvShareFont2.setText(Html.fromHtml("转发到<font color='#edfe00'><big>朋友圈</big></font>  微信群  收益更高"));
        // share_view, cancel_share and the save button also go to onClick; none of their ids has a
        // case there, so a click on them only sets tid and slides the sheet away.
        v.findViewById(R.id.share_view).setOnClickListener(this);
        mQzongShare.setOnClickListener(this);
        mQQShare.setOnClickListener(this);
        sina_share.setOnClickListener(this);
        wxpy_share.setOnClickListener(this);
        wx_share.setOnClickListener(this);
        cancel_share.setOnClickListener(this);
        share_code_save.setOnClickListener(this);
        // The keyframes are built once per instance. The sequence bottom, 60, -30, -30, 0 starts
        // each button bottom px below its place, moves it to 60 px below, then 30 px above, holds,
        // and settles at 0.
        if (animatorProperty == null) {
            top = UIUtils.dip2Px(mContext, 230);
            bottom = UIUtils.dip2Px(mContext, 120);
            animatorProperty = new float[]{bottom, 60, -30, -30, 0};
        }
        // Starts the pop-in while the inflated views are being returned, so the buttons animate as
        // the dialog appears.
        openDialogAnimation();
        return v;
    }


    /**
     * Each click first copies shareTid into the static tid, so the listener credits this dialog's
     * share, then slides the sheet away. The plat codes 1 to 5 passed here match the codes
     * onResult later sends to getShareCoin.
     */
    @Override
    public void onClick(View v) {
        tid = shareTid;
        dismissDialogAnimation();
        switch (v.getId()) {
            case R.id.ll_wxpy_share:
                setShareData(SHARE_MEDIA.WEIXIN_CIRCLE, "2");
                break;
            case R.id.ll_wx_share:
                setShareData(SHARE_MEDIA.WEIXIN, "1");
                break;
            case R.id.ll_qq_share:
                setShareData(SHARE_MEDIA.QQ, "3");
                break;
            case R.id.ll_qzong_share:
                setShareData(SHARE_MEDIA.QZONE, "4");
                break;
            case R.id.ll_sina_share:
                setShareData(SHARE_MEDIA.SINA, "5");
                break;
        }
    }

    /**
     * s is the plat code; only the "web" route uses it, for the short-link request.
     */
    private void setShareData(SHARE_MEDIA share_media, String s) {
        // A null mShareType is treated like an unknown type. Unknown types do nothing.
        switch (String.valueOf(mShareType)) {
            // For img, mShareImageUrl holds base64 image data that is decoded to a Bitmap; empty
            // data shares nothing.
            case "img":
                if (!TextUtils.isEmpty(mShareImageUrl))
                    shareImg(share_media, mContext, BitmapUtils.base64ToBitmap(mShareImageUrl), listener);
                break;
            // web asks the server for a short link first; the share itself happens in the response
            // callback.
            case "web":
                shareShortWeb(share_media, mContext, mShareTitle, mShareContent, mShareImageUrl, s, listener);
                break;
            // hs shares mShareJumpUrl directly. articleType "9" uses the article's own title and
            // image, and any other type uses the jump title and jump image.
            case "hs":
                if (articleType.equals("9")) {
                    shareWeb(share_media, mContext, mShareTitle, mShareContent, mShareImageUrl, mShareJumpUrl, articleType, listener);
                } else {
                    shareWeb(share_media, mContext, mShareJumpTitle, mShareContent, mShareJumpSrc, mShareJumpUrl, articleType, listener);
                }
                break;
        }
    }


    /*分享分地址*/
    private void shareShortWeb(final SHARE_MEDIA share_media, final Activity mContext, final String mShareTitle, final String mShareContent, final String mShareImageUrl, final String mSharePlat, final UMShareListener listener) {
        // Requests a short share link, then shares it with the 7-argument shareWeb. With
        // mShareShort "h5" only tid and plat are sent; otherwise the article id and sort are sent
        // too. The parameters shadow the fields of the same name.
        ServerControl sc;
        if ("h5".equals(mShareShort)) {
            sc = new ServerControl(1, TopAction.getTaskUrl() + "Share" + "/" + "searchShort",
                    new Object[]{"tid", tid, "plat", mSharePlat});
        } else {
            sc = new ServerControl(1, TopAction.getTaskUrl() + "Share" + "/" + "searchShort",
                    new Object[]{"wzId", mShareNewsId, "tid", tid, "sort", shareSort, "plat", mSharePlat});
        }
        // Runs when the request finishes. Every failure path, including a missing data object or
        // an exception, only shows a toast and shares nothing.
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue) {
                        JSONObject jsonObject = sr.bodyData.optJSONObject("data");
                        if (jsonObject != null) {
                            // optString yields an empty string when domaiName is absent, and that
                            // value is passed on unchanged as the link.
                            String shortShareUrl = jsonObject.optString("domaiName");
                            shareWeb(share_media, mContext, mShareTitle, mShareContent, mShareImageUrl, shortShareUrl, listener);
                        } else {
                            NToast.shortToast(mContext, "未获取分享链接,请稍后再试");
                        }
                    } else {
                        NToast.shortToast(mContext, "未获取分享链接,请稍后再试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                    NToast.shortToast(mContext, "未获取分享链接,请稍后再试");
                }
            }
        };
        // The listener must be assigned before startVolley, which issues the request.
        sc.startVolley();
    }

    /*文章和话题一键分享*/
    public static void shareOne(final SHARE_MEDIA shareMedia, final Activity mContext, final TitleBean mBean, final String type, final String sharePlat, String sort) {
        shareSort = sort;
        // friend maps to tid 14 and needs no article id; article maps to tid 4 and records the
        // news id for the coin request.
        if (type.equals("friend")) {
            tid = "14";
        } else if (type.equals("article")) {
            tid = "4";
            mShareNewsId = mBean.getNews_id();
        }
        ServerControl sc = null;
        if (type.equals("friend")) {
            sc = new ServerControl(1, TopAction.getTaskUrl() + "Share" + "/" + "searchShort",
                    new Object[]{"tid", tid, "plat", sharePlat});
        } else if (type.equals("article")) {
            sc = new ServerControl(1, TopAction.getTaskUrl() + "Share" + "/" + "searchShort",
                    new Object[]{"wzId", mBean.getNews_id(), "tid", tid, "sort", sort, "plat", sharePlat});
        }
        if (sc != null) {
            sc.serverListener = new ServerControl.ServerListener() {
                @Override
                public void serverFinish(ServerResult sr) {
                    try {
                        if (sr.isContinue) {
                            JSONObject jsonObject = sr.bodyData.optJSONObject("data");
                            if (jsonObject != null) {
                                String shortShareUrl = jsonObject.optString("domaiName");
                                if (type.equals("friend")) {
                                    String title = jsonObject.optString("title");
                                    String content = jsonObject.optString("content");
                                    String logo = jsonObject.optString("logo");
                                    // The if chain passes the same platform value through, so only
                                    // the five listed platforms share; any other SHARE_MEDIA
                                    // shares nothing but still closes the loading dialog.
                                    if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                        shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, title, content, logo, shortShareUrl, listener);
                                    } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
                                        shareWeb(SHARE_MEDIA.WEIXIN, mContext, title, content, logo, shortShareUrl, listener);
                                    } else if (shareMedia == SHARE_MEDIA.QQ) {
                                        shareWeb(SHARE_MEDIA.QQ, mContext, title, content, logo, shortShareUrl, listener);
                                    } else if (shareMedia == SHARE_MEDIA.QZONE) {
                                        shareWeb(SHARE_MEDIA.QZONE, mContext, title, content, logo, shortShareUrl, listener);
                                    } else if (shareMedia == SHARE_MEDIA.SINA) {
                                        shareWeb(SHARE_MEDIA.SINA, mContext, title, content, logo, shortShareUrl, listener);
                                    }
                                } else if (type.equals("article")) {
                                    if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                        // getImgsrc().get(0) takes the article's first image as
                                        // the thumbnail.
                                        shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, mBean.getTitle(), mBean.getNews_des(), mBean.getImgsrc().get(0), shortShareUrl, listener);
                                    } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
                                        shareWeb(SHARE_MEDIA.WEIXIN, mContext, mBean.getTitle(), mBean.getNews_des(), mBean.getImgsrc().get(0), shortShareUrl, listener);
                                    } else if (shareMedia == SHARE_MEDIA.QQ) {
                                        shareWeb(SHARE_MEDIA.QQ, mContext, mBean.getTitle(), mBean.getNews_des(), mBean.getImgsrc().get(0), shortShareUrl, listener);
                                    } else if (shareMedia == SHARE_MEDIA.QZONE) {
                                        shareWeb(SHARE_MEDIA.QZONE, mContext, mBean.getTitle(), mBean.getNews_des(), mBean.getImgsrc().get(0), shortShareUrl, listener);
                                    } else if (shareMedia == SHARE_MEDIA.SINA) {
                                        shareWeb(SHARE_MEDIA.SINA, mContext, mBean.getTitle(), mBean.getNews_des(), mBean.getImgsrc().get(0), shortShareUrl, listener);
                                    }
                                }
                            } else {
                                NToast.shortToast(mContext, "未获取分享链接,请稍后再试");
                            }
                        } else {
                            NToast.shortToast(mContext, "未获取分享链接,请稍后再试");
                        }
                        // The loading dialog is closed after both success and failure responses.
                        // It is also closed if an exception is thrown earlier in this block.
                        LoadDialog.dismiss(mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoadDialog.dismiss(mContext);
                        NToast.shortToast(mContext, "未获取分享链接,请稍后再试");
                    }
                }
            };
        }
        // requireNonNull throws when type was neither friend nor article, because no request was
        // built.
        Objects.requireNonNull(sc).startVolley();
    }


    /*直接分享话题*/
    public static void shareFriend(SHARE_MEDIA shareMedia, Activity mContext, ShareBean shareBean, String type) {
        switch (type) {
            case "friend":
                tid = "14";
                break;
            case "article":
                tid = "4";
                break;
            case "img":
                tid = "3";
                break;
        }
        // tid "3" selects the image route; in this method only type img sets it.
        if (tid.equals("3")) {
            if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                shareImg(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, shareBean.getImgUrl(), listener);
            } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
                shareImg(SHARE_MEDIA.WEIXIN, mContext, shareBean.getImgUrl(), listener);
            } else if (shareMedia == SHARE_MEDIA.QQ) {
                shareImg(SHARE_MEDIA.QQ, mContext, shareBean.getImgUrl(), listener);
            } else if (shareMedia == SHARE_MEDIA.QZONE) {
                shareImg(SHARE_MEDIA.QZONE, mContext, shareBean.getImgUrl(), listener);
            } else if (shareMedia == SHARE_MEDIA.SINA) {
                shareImg(SHARE_MEDIA.SINA, mContext, shareBean.getImgUrl(), listener);
            }
        } else {
            if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
                shareWeb(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, shareBean.getTitle(), shareBean.getDescription(), shareBean.getImgUrl(), shareBean.getWwwUrl(), listener);
            } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
                shareWeb(SHARE_MEDIA.WEIXIN, mContext, shareBean.getTitle(), shareBean.getDescription(), shareBean.getImgUrl(), shareBean.getWwwUrl(), listener);
            } else if (shareMedia == SHARE_MEDIA.QQ) {
                shareWeb(SHARE_MEDIA.QQ, mContext, shareBean.getTitle(), shareBean.getDescription(), shareBean.getImgUrl(), shareBean.getWwwUrl(), listener);
            } else if (shareMedia == SHARE_MEDIA.QZONE) {
                shareWeb(SHARE_MEDIA.QZONE, mContext, shareBean.getTitle(), shareBean.getDescription(), shareBean.getImgUrl(), shareBean.getWwwUrl(), listener);
            } else if (shareMedia == SHARE_MEDIA.SINA) {//新浪微博分享
                shareWeb(SHARE_MEDIA.SINA, mContext, shareBean.getTitle(), shareBean.getDescription(), shareBean.getImgUrl(), shareBean.getWwwUrl(), listener);
            }
        }
    }

    /*话题分享图片*/
    public static void shareFriend(SHARE_MEDIA shareMedia, Activity mContext, Bitmap bitmap, String type) {
        tid = "3";
        if (shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareImg(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, bitmap, listener);
        } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
            shareImg(SHARE_MEDIA.WEIXIN, mContext, bitmap, listener);
        } else if (shareMedia == SHARE_MEDIA.QQ) {
            shareImg(SHARE_MEDIA.QQ, mContext, bitmap, listener);
        } else if (shareMedia == SHARE_MEDIA.QZONE) {
            shareImg(SHARE_MEDIA.QZONE, mContext, bitmap, listener);
        } else if (shareMedia == SHARE_MEDIA.SINA) {
            shareImg(SHARE_MEDIA.SINA, mContext, bitmap, listener);
        }
    }

    /**
     * One static callback handed to every ShareAction here. It holds no per-share data and reads
     * tid, mShareNewsId and mShareContext when each callback runs.
     */
    private static UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            hideSoftInputFromWindow();
            // Shows a cancelable spinner and queues message 100 for three seconds later, so
            // handler closes the spinner even if no result callback arrives.
            pd = new ProgressDialog(mShareContext);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("准备分享");
            pd.show();
            handler.sendEmptyMessageDelayed(100, 3000);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            hideSoftInputFromWindow();
            // Closes the spinner. Unless the app channel is "0", it then logs statistics and
            // requests coins with the same platform code 1 to 5 that onClick uses.
            pd.dismiss();
            if (SetData.getAppChannel().equals("0")) {//该渠道不统计分享结果
                return;
            }
            //统计分享结果并领取分享金币
            switch (share_media) {
                case WEIXIN:
                    statistics("微信");
                    FunctionManage.getShareCoin(mShareContext, tid, "1", mShareNewsId);
                    break;
                case WEIXIN_CIRCLE:
                    statistics("微信朋友圈");
                    FunctionManage.getShareCoin(mShareContext, tid, "2", mShareNewsId);
                    break;
                case QQ:
                    statistics("QQ");
                    FunctionManage.getShareCoin(mShareContext, tid, "3", mShareNewsId);
                    break;
                case QZONE:
                    statistics("QQ空间");
                    FunctionManage.getShareCoin(mShareContext, tid, "4", mShareNewsId);
                    break;
                case SINA:
                    statistics("新浪微博");
                    FunctionManage.getShareCoin(mShareContext, tid, "5", mShareNewsId);
                    break;
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Only the WEIXIN pair and the QQ pair get a toast; a SINA error closes the spinner
            // without a message. The toasts use the application context, so they don't depend on
            // mShareContext.
            hideSoftInputFromWindow();
            if (pd != null) {
                pd.dismiss();
            }
            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                NToast.shortToast(BaseApplication.mApplication, "打开微信失败，请检查网络并确定已安装微信最新版");
            } else if (share_media.equals(SHARE_MEDIA.QQ) || share_media.equals(SHARE_MEDIA.QZONE)) {
                NToast.shortToast(BaseApplication.mApplication, "打开QQ失败，请检查网络并确定已安装QQ最新版");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // A cancel shows a toast and requests no coins.
            hideSoftInputFromWindow();
            pd.dismiss();
            NToast.shortToast(mShareContext, "取消分享");
        }
    };

    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    try {
                        if (pd.isShowing()) {
                            pd.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shares an image from a string source, such as a network URL, always through ShareAction; it
     * records the activity for the listener first.
     */
    public static void shareImg(SHARE_MEDIA shareMedia, Activity mContext, String img, UMShareListener listener) {
        mShareContext = mContext;
        UMImage image = new UMImage(mContext, img);//网络图片
        new ShareAction(mContext).setPlatform(shareMedia).setCallback(listener)//回调监听器
                .withMedia(image).share();
    }

    /**
     * With WEIXIN or WEIXIN_CIRCLE and SetData.getShareType() equal to "2", the bitmap goes to
     * SystemShareUtils.sharePic and the listener is never called, so this path requests no coins.
     * Otherwise ShareAction sends the image scaled, with the image as its own thumbnail; any
     * exception is only printed.
     */
    public static void shareImg(SHARE_MEDIA shareMedia, Activity mContext, Bitmap bitmap, UMShareListener listener) {
        try {
            if ((shareMedia.equals(SHARE_MEDIA.WEIXIN) || shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) && (SetData.getShareType().equals("2"))) {
                SystemShareUtils.sharePic(mContext, bitmap);
            } else {
                mShareContext = mContext;
                UMImage image = new UMImage(mContext, bitmap);
                image.compressStyle = UMImage.CompressStyle.SCALE;
                image.setThumb(image);
                new ShareAction(mContext).setPlatform(shareMedia).setCallback(listener)//回调监听器
                        .withMedia(image).share();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the current millis to type; e.g. "img" at 12345 ms gives "img12345", and a null type
     * gives "12345" alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Sets tid and mShareNewsId before it delegates, so the listener credits this article; it
     * picks the title and image the same way as the hs case in setShareData.
     */
    public static void shareWeb(SHARE_MEDIA shareMedia, Activity mContext, String newsId, String title, String content, String shareImgUrl, String tide, String jumpUrl, String jumpSrc, String jumpTitle, String articleType) {
        tid = tide;
        mShareNewsId = newsId;
        if (articleType.equals("9")) {
            shareWeb(shareMedia, mContext, title, content, shareImgUrl, jumpUrl, articleType, listener);
        } else {
            shareWeb(shareMedia, mContext, jumpTitle, content, jumpSrc, jumpUrl, articleType, listener);
        }
    }

    /**
     * Share route for jump links. It logs through highSharePlat, then takes the first matching
     * mode: WEIXIN or WEIXIN_CIRCLE with share type "2" renders a picture with viewToImg;
     * WEIXIN_CIRCLE with articleType "8" does the same; WEIXIN or WEIXIN_CIRCLE with show form "2"
     * shares plain text; all else goes through ShareAction. The system-share modes call
     * getShareStatistics themselves, since the listener is not attached there.
     */
    public static void shareWeb(SHARE_MEDIA shareMedia, Activity mContext, String title, String content, String shareImgUrl, String url, String articleType, UMShareListener listener) {
        switch (shareMedia) {
            case WEIXIN:
                FunctionManage.highSharePlat(mContext, "微信分享");
                break;
            case WEIXIN_CIRCLE:
                FunctionManage.highSharePlat(mContext, "微信朋友圈分享");
                break;
            case QQ:
                FunctionManage.highSharePlat(mContext, "QQ分享");
                break;
            case QZONE:
                FunctionManage.highSharePlat(mContext, "QQ空间分享");
                break;
            case SINA:
                FunctionManage.highSharePlat(mContext, "新浪微博分享");
                break;
        }
        // Share type "2" wins over articleType and show form, because this test runs first.
        if ((shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE) && (SetData.getShareType().equals("2"))) || ((shareMedia.equals(SHARE_MEDIA.WEIXIN) && (SetData.getShareType().equals("2"))))) {
            SystemShareUtils.viewToImg(mContext, url, shareImgUrl, title);
            FunctionManage.getShareStatistics(mShareNewsId);
        } else if (shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE) && articleType.equals("8")) {//微信朋友圈转成图片的方式分享
            SystemShareUtils.viewToImg(mContext, url, shareImgUrl, title);
            FunctionManage.getShareStatistics(mShareNewsId);
        } else if ((SetData.getShareShowForm().equals("2") && shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) || ((SetData.getShareShowForm().equals("2") && shareMedia.equals(SHARE_MEDIA.WEIXIN)))) {
            // The text form wraps the title in corner brackets and puts the link on the next line;
            // e.g. title A and url u give "【A】", a newline, then "u".
            SystemShareUtils.shareText(mContext, "【" + title + "】" + "\n" + url);
            FunctionManage.getShareStatistics(mShareNewsId);
        } else {
            // Set just before the share so that the listener callbacks use this activity.
            mShareContext = mContext;
            UMWeb web = new UMWeb(url);//分享的是个链接
            web.setTitle(title);
            // A null or empty description falls back to the title.
            if (TextUtils.isEmpty(content)) {
                web.setDescription(title);
            } else {
                web.setDescription(content);
            }
            // An empty image URL uses the bundled logo as the thumbnail; equals is called on
            // shareImgUrl, so it must not be null.
            if (shareImgUrl.equals("")) {
                web.setThumb(new UMImage(mContext, R.drawable.iv_logo));
            } else {
                web.setThumb(new UMImage(mContext, shareImgUrl));
            }
            new ShareAction(mContext).setPlatform(shareMedia).setCallback(listener)//回调监听器
                    .withMedia(web).share();
        }

    }

    /**
     * Same flow as the 8-argument version, but it logs through sharePlat instead of highSharePlat
     * and has no articleType "8" picture mode.
     */
    public static void shareWeb(SHARE_MEDIA shareMedia, Activity mContext, String title, String content, String shareImgUrl, String url, UMShareListener listener) {
        switch (shareMedia) {
            case WEIXIN:
                FunctionManage.sharePlat(mContext, "微信分享");
                break;
            case WEIXIN_CIRCLE:
                FunctionManage.sharePlat(mContext, "微信朋友圈分享");
                break;
            case QQ:
                FunctionManage.sharePlat(mContext, "QQ分享");
                break;
            case QZONE:
                FunctionManage.sharePlat(mContext, "QQ空间分享");
                break;
            case SINA:
                FunctionManage.sharePlat(mContext, "新浪微博分享");
                break;
        }
        if ((shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE) && (SetData.getShareType().equals("2"))) || ((shareMedia.equals(SHARE_MEDIA.WEIXIN) && (SetData.getShareType().equals("2"))))) {
            SystemShareUtils.viewToImg(mContext, url, shareImgUrl, title);
            FunctionManage.getShareStatistics(mShareNewsId);
        } else if ((SetData.getShareShowForm().equals("2") && shareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) || ((SetData.getShareShowForm().equals("2") && shareMedia.equals(SHARE_MEDIA.WEIXIN)))) {
            SystemShareUtils.shareText(mContext, "【" + title + "】" + "\n" + url);
            FunctionManage.getShareStatistics(mShareNewsId);
        } else {
            mShareContext = mContext;
            UMWeb web = new UMWeb(url);//分享的是个链接
            web.setTitle(title);
            if (TextUtils.isEmpty(content)) {
                web.setDescription(title);
            } else {
                web.setDescription(content);
            }
            if (shareImgUrl.equals("")) {
                web.setThumb(new UMImage(mContext, R.drawable.iv_logo));
            } else {
                web.setThumb(new UMImage(mContext, shareImgUrl));
            }
            new ShareAction(mContext).setPlatform(shareMedia).setCallback(listener)//回调监听器
                    .withMedia(web).share();
        }

    }


    /**
     * Hides the keyboard of the focused view in mShareContext; flag 2 is
     * InputMethodManager.HIDE_NOT_ALWAYS. mShareContext must be set, and each ShareAction path
     * here sets it before sharing.
     */
    private static void hideSoftInputFromWindow() {
        InputMethodManager im = (InputMethodManager) mShareContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        View curentView = mShareContext.getCurrentFocus();
        if (im != null && curentView != null) {
            IBinder iBinder = mShareContext.getCurrentFocus().getApplicationWindowToken();
            im.hideSoftInputFromWindow(iBinder, 2);
        }

    }

    /**
     * Logs a completion event chosen by tid: article shares record type and plat and may show the
     * success dialog, tid 14 records an invite event, and other tids log nothing.
     */
    public static void statistics(String channelType) {
        Map<String, String> map = new HashMap<>();
        // Article statistics run for tid "4" and for tid "17" with a sort. For tid "4", a null
        // shareSort records no type.
        if (tid.equals("4") || (tid.equals("17") && shareSort != null)) {//文章分享
            switch (String.valueOf(shareSort)) {
                case "1":
                    map.put("type", "文章");
                    break;
                case "2":
                    map.put("type", "视频");
                    break;
                case "3":
                    map.put("type", "图片");
                    break;
            }
            // The plat value is the platform name plus a fixed suffix.
            map.put("plat", channelType + "分享返回");
            MobclickAgent.onEvent(mShareContext, "share_news_complete", map);
            // Keeps the day of the last success dialog under the key shareSuccess; mode 0 is
            // Context.MODE_PRIVATE.
            SharedPreferences shareSuccessEd = mShareContext.getSharedPreferences("shareSuccessEd", 0);
            String startDate = shareSuccessEd.getString("shareSuccess", "");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());
            String endDate = formatter.format(curDate);
            int daysBetween = DateUtil.getIntervalDays(startDate, endDate);
            // When daysBetween is 3 or more, the stored day is replaced with today before the
            // dialog shows, so the next one waits at least three more days; at 2 days nothing is
            // shown.
            if (daysBetween >= 3) {//两次弹出时间在3天以上才会弹出
                shareSuccessEd.edit().putString("shareSuccess", endDate).apply();
                // quoTa is the static value from the latest onCreateView, or 30.
                ArticleShareSucceedFragmentDialog.newInstance(quoTa).show(mShareContext.getFragmentManager(), "ArticleShareSucceedFragmentDialog");
            }
        } else if (tid.equals("14")) {//好友邀请
            map.put("plat", channelType + "邀请返回");
            MobclickAgent.onEvent(mShareContext, "invite_friends_complete", map);
        }
    }

    //截取当前屏幕并保存
    private void GetandSaveCurrentImage() {
        //1.构建Bitmap  
        WindowManager windowManager = mContext.getWindowManager();
        // Reads the display size in pixels.
        Display display = windowManager.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        //2.获取屏幕  
        View decorview = mContext.getWindow().getDecorView();
        // The drawing cache must be enabled before getDrawingCache returns the rendered window.
        decorview.setDrawingCacheEnabled(true);
        Bitmap Bmp = decorview.getDrawingCache();
        // The file name is fixed, so each capture overwrites Screen_1.png in this folder under
        // external storage.
        String SavePath = getSDCardPath() + "/qianbei/ScreenImage";
        //3.保存Bitmap   
        try {
            File path = new File(SavePath);
            String filepath = SavePath + "/Screen_1" + ".png";
            File file = new File(filepath);
            // Creates the folder tree first, so createNewFile has a parent to write into.
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            if (null != fos) {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                Toast.makeText(mContext, "截屏文件已保存至SDCard/qianbei/ScreenImage/下", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取SDCard的目录路径功能   
    private String getSDCardPath() {
        // Returns the external storage root when the media state is MEDIA_MOUNTED.
        File sdcardDir = null;
        //判断SDCard是否存在   
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
        }
        return sdcardDir.toString();
    }


    /**
     * Runs the same keyframes on all five buttons: 430 ms for the WEIXIN_CIRCLE and SINA buttons
     * and 500 ms for the rest, so those two settle first.
     */
    private void openDialogAnimation() {
        startAnimation(wx_share, 500, animatorProperty);
        startAnimation(wxpy_share, 430, animatorProperty);
        startAnimation(mQQShare, 500, animatorProperty);
        startAnimation(mQzongShare, 500, animatorProperty);
        startAnimation(sina_share, 430, animatorProperty);

    }


    /**
     * Slides the whole sheet down by its own height over 300 ms and dismisses it only when the
     * slide ends. dismissAllowingStateLoss does not fail if the state was already saved, and the
     * isShowing check stops a second dismiss.
     */
    public void dismissDialogAnimation() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(mRlShareDialog, "translationY", 0, mRlShareDialog.getHeight());
        anim.setDuration(300);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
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

    /**
     * True only while the dialog exists and is visible.
     */
    public boolean isShow() {
        return getDialog() != null && getDialog().isShowing();
    }

    /**
     * Moves a view from 0 down to next px over duration ms.
     */
    private void closeAnimation(View view, int duration, int next) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", 0, next);
        anim.setDuration(duration);
        anim.start();
    }


    /**
     * translationY passes through the distance values as keyframes spaced evenly over duration ms.
     */
    private void startAnimation(final View view, int duration, float[] distance) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", distance);
        anim.setDuration(duration);
        anim.start();
    }

}
