/*
 * Builds the bottom bar shown under an article, video or image set, with a comment entry, a
 * comment count, a collect toggle, a share button, a share hint bubble shown at most once a day,
 * and a coin popup. The factory methods pack the bean and strings into the arguments.
 * onActivityCreated then reads them, binds the views, restores the collect state from the local
 * Collect table, decides whether to show the hint, fetches the comment count from the server and
 * subscribes to RxBus string events. Clicks and bus events then change the same fields: the count
 * text, the hint and coin views, and isCollect. onDestroyView ends the subscription. The count
 * text is capped at "999+", so the event handlers must parse that text back into a number.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.Collect;
import com.telnono.quanmin.app.db.CollectDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.CommentBean;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.CommentListActivity;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.alert.RemindAlert;
import com.telnono.quanmin.app.ui.widget.dialog.AddCommentFragmentDialog;
import com.telnono.quanmin.app.utils.AnimationUtil;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 底部评论条目
 */
public class ButtonCommentFragment extends BaseFragment implements View.OnClickListener {


    private RelativeLayout mFlCollectIcon;
    private RelativeLayout mFlShareIcon;
    private TitleBean mBean;
    private Collect collectDB;
    private CollectDao collectDao;
    private ImageView mIvImgCollect;
    private ImageView mIvImgShare;
    /**
     * Tracks whether a Collect row exists for mBean's news id. It is set once from the table and
     * flipped on each collect click, and the click branches on this flag rather than on the row.
     */
    private boolean isCollect;
    /**
     * Content kind taken from the "str" argument. "img" switches the bar to a black palette with
     * white or yellow icons, and "article", "video" and "img" map to sort "1", "2" and "3".
     */
    private String strType;
    private TextView mTvCommentGo;
    private LinearLayout mLlComment;
    private ImageView mCommentWrite;
    private TextView mTvCommentCount;
    private ImageView mIvComment;
    private View mViewLine;
    private Subscription subscription;
    /**
     * Assigned from strType just before a share or coin dialog opens. If strType matches none of
     * the three cases, it keeps its previous value, which is null at first.
     */
    private String sort;//频道类型
    private LinearLayout mLlShareStrategy;
    private LinearLayout mRlGetCoin;
    /**
     * When this equals "11" and jumpUrl is non-null, sharing uses the dialog form that takes
     * jumpUrl, jumpSrc, jumpTitle and articleType.
     */
    private String property;
    /**
     * Coin amount per reader, shown in the hint text and passed to both share dialog forms. It
     * falls back to "30" when the argument is null or empty.
     */
    private String quoTa;
    private String jumpUrl;
    private String articleType;
    private String jumpSrc;
    private String jumpTitle;

    /**
     * The short form stores no property, jump fields or articleType, so those read back as null
     * and sharing always takes the plain branch.
     */
    public static ButtonCommentFragment getInstance(TitleBean bean, String str, String quoTa) {
        ButtonCommentFragment fragment = new ButtonCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("WXPayBean", bean);
        args.putString("str", str);
        args.putString("quoTa", quoTa);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores everything the short form does plus the fields that select and fill the jump form of
     * the share dialog.
     */
    public static ButtonCommentFragment getInstance(TitleBean bean,
                                                    String str, String quoTa, String property,
                                                    String jumpUrl, String jumpSrc, String jumpTitle, String articleType) {
        ButtonCommentFragment fragment = new ButtonCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable("WXPayBean", bean);
        args.putString("str", str);
        args.putString("quoTa", quoTa);
        args.putString("property", property);
        args.putString("jumpUrl", jumpUrl);
        args.putString("jumpSrc", jumpSrc);
        args.putString("jumpTitle", jumpTitle);
        args.putString("articleType", articleType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.comment_buuton_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        // requireNonNull throws if the fragment was built without arguments, which only the two
        // factories supply.
        mBean = (TitleBean) Objects.requireNonNull(getArguments()).getSerializable("WXPayBean");
        strType = getArguments().getString("str");//文章类型
        property = getArguments().getString("property");
        jumpUrl = getArguments().getString("jumpUrl");
        quoTa = getArguments().getString("quoTa");
        articleType = getArguments().getString("articleType");
        jumpSrc = getArguments().getString("jumpSrc");
        jumpTitle = getArguments().getString("jumpTitle");
        // Defaulting happens before the hint text is built, so an empty argument shows 30 rather
        // than a blank amount.
        if (quoTa == null || quoTa.equals("")) {
            quoTa = "30";
        }
        if (v != null) {
            FrameLayout mFlCommentIcon = v.findViewById(R.id.fl_comment_icon);
            mFlCollectIcon = v.findViewById(R.id.fl_collect_icon);
            mFlShareIcon = v.findViewById(R.id.fl_share_icon);
            mViewLine = v.findViewById(R.id.view_line);
            mTvCommentCount = v.findViewById(R.id.comment_count);
            mIvImgCollect = v.findViewById(R.id.iv_img_collect);
            mIvImgShare = v.findViewById(R.id.iv_img_share);
            mTvCommentGo = v.findViewById(R.id.comment_go);
            mLlComment = v.findViewById(R.id.ll_comment);
            mCommentWrite = v.findViewById(R.id.comment_write);
            mIvComment = v.findViewById(R.id.iv_comment);
            TextView mTvShareFont = v.findViewById(R.id.tv_share_font);
            RelativeLayout mRlShareStrategy = v.findViewById(R.id.rl_share_strategy);
            ImageView mIvCloseStrategy = v.findViewById(R.id.iv_close_strategy);
            mLlShareStrategy = v.findViewById(R.id.ll_share_strategy);
            mRlGetCoin = v.findViewById(R.id.rl_get_coin);
            v.findViewById(R.id.iv_close).setOnClickListener(this);
            v.findViewById(R.id.iv_get_coin).setOnClickListener(this);
            mFlCommentIcon.setOnClickListener(this);
            mFlCollectIcon.setOnClickListener(this);
            mFlShareIcon.setOnClickListener(this);
            mIvCloseStrategy.setOnClickListener(this);
            mRlShareStrategy.setOnClickListener(this);

            mTvCommentGo.setOnClickListener(this);
            if (quoTa != null && !TextUtils.isEmpty(quoTa)) {
                // Html.fromHtml renders the amount inside big tags, so with quoTa "30" the number
                // appears enlarged between the two fixed phrases.
                mTvShareFont.setText(Html.fromHtml("分享被阅读<big>" + quoTa + "</big>金币/位"));
            }
        }
        // The image viewer has a dark background, so the bar, its text and its icons switch to
        // black and white variants.
        if (strType != null && strType.equals("img")) {
            //图集
            mViewLine.setBackgroundColor(Color.BLACK);
            mLlComment.setBackgroundColor(Color.BLACK);
            mTvCommentGo.setBackgroundColor(Color.BLACK);
            mTvCommentCount.setBackgroundColor(Color.BLACK);
            mTvCommentGo.setTextColor(Color.WHITE);
            mCommentWrite.setBackgroundResource(R.drawable.kh_img_content_white);
            mIvComment.setBackgroundResource(R.drawable.iv_comment_count_white);
            mIvImgCollect.setBackgroundResource(R.drawable.iv_collect_white);
            mIvImgShare.setBackgroundResource(R.drawable.iv_share_ed);
        }
        // A row loaded by the news id means the item is already collected. The icon then shows the
        // filled variant, yellow on the dark image bar and red elsewhere.
        collectDao = DBManager.getInstance(mContext).getDaoSession().getCollectDao();
        collectDB = collectDao.load(mBean.getNews_id());
        if (collectDB != null) {
            isCollect = true;
            if (strType != null && strType.equals("img")) {
                mIvImgCollect.setBackgroundResource(R.drawable.iv_collect_yellow);
            } else {
                mIvImgCollect.setBackgroundResource(R.drawable.iv_collect_red);
            }
        }
        // Today's date, formatted as a day string, is the key that limits the hint to one showing
        // per day. A stored value equal to today hides the hint, and an empty or different value
        // shows it again and stores today. App channel "0" never shows it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        SharedPreferences sp = getActivity().getSharedPreferences("share_strategy", Context.MODE_PRIVATE);
        String aliDates = sp.getString("isShowStrategy", "");
        if (SetData.getAppChannel().equals("0")) {
            mLlShareStrategy.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(aliDates)) {
                setShowStrategy(str, sp);
            } else {
                if (!aliDates.equals(str)) {
                    setShowStrategy(str, sp);
                } else {
                    mLlShareStrategy.setVisibility(View.GONE);
                }
            }
        }
        // The request is asynchronous, so the count text stays empty until the server answers.
        getCommentNum();
        //接收底部栏相关事件
        subscription = RxBus.getDefault().toObservable(String.class).subscribe(new Action1<String>() {
            // Scratch value reused by both count events; it is overwritten from the current text
            // each time and holds no running total.
            private int commentNumber;

            @SuppressLint("SetTextI18n")
            @Override
            public void call(String s) {
                switch (s) {
                    case "showShareStrategy":
                        showShareDialog(strType);
                        break;
                    //新增一条评论
                    case "add_commentNum":
                        // The text is turned back into a number: empty gives 0, "999+" gives 1000,
                        // and anything else goes through Integer.parseInt. For example, "5"
                        // becomes "6", "998" becomes "999", and "999" becomes "999+".
                        String commentNumStr = mTvCommentCount.getText().toString();
                        if (TextUtils.isEmpty(commentNumStr)) {
                            commentNumber = 0;
                        } else if ("999+".equals(commentNumStr)) {
                            commentNumber = 1000;
                        } else {
                            commentNumber = Integer.parseInt(commentNumStr);
                        }
                        if (commentNumber >= 999) {
                            mTvCommentCount.setText("999+");
                        } else {
                            mTvCommentCount.setText("" + (commentNumber + 1));
                        }
                        mTvCommentCount.setVisibility(View.VISIBLE);
                        break;
                    //显示动态获得金币界面
                    case "showGetCoin":
                        mRlGetCoin.setVisibility(View.VISIBLE);
                        break;
                    //删掉一条评论
                    case "del_commentNum":
                        // Parsed the same way as for an added comment. For example, "999+" stays
                        // "999+" since 1000 exceeds 999, "7" becomes "6", and "1" becomes empty
                        // text, so the next added comment counts from 0.
                        String commentNumStrs = mTvCommentCount.getText().toString();
                        if (TextUtils.isEmpty(commentNumStrs)) {
                            commentNumber = 0;
                        } else if ("999+".equals(commentNumStrs)) {
                            commentNumber = 1000;
                        } else {
                            commentNumber = Integer.parseInt(commentNumStrs);
                        }
                        if (commentNumber > 999) {
                            mTvCommentCount.setText("999+");
                        } else if (commentNumber == 1) {
                            mTvCommentCount.setText("");
                        } else {
                            mTvCommentCount.setText("" + (commentNumber - 1));
                        }
                        mTvCommentCount.setVisibility(View.VISIBLE);
                        break;
                    //显示底部气泡
                    case "showBottomBubble":
                        // Runs only while the hint is hidden, so repeated events don't start
                        // overlapping timers. The hint stays up for 3200 ms, then fades and is set
                        // to GONE when the fade ends.
                        if (mLlShareStrategy.getVisibility() == View.GONE) {
                            mLlShareStrategy.setVisibility(View.VISIBLE);
                            // Only onFinish does work; the 100 ms ticks are ignored.
                            CountDownTimer timer = new CountDownTimer(3200, 100) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {
                                    Animation alphaAnimation = AnimationUtil.alphaAnimation();
                                    mLlShareStrategy.startAnimation(alphaAnimation);
                                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            mLlShareStrategy.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }
                            };
                            timer.start();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Stores today's key before the animation starts, so the hint counts as shown for the day even
     * if the animation is cut short. The view is hidden again when the shake ends.
     */
    private void setShowStrategy(String str, SharedPreferences sp) {
        sp.edit().putString("isShowStrategy", str).apply();
        mLlShareStrategy.setVisibility(View.VISIBLE);
        Animation shakeAnimation = AnimationUtil.shakeAnimation(2);
        mLlShareStrategy.startAnimation(shakeAnimation);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLlShareStrategy.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //获得评论数量,并赋值
    private void getCommentNum() {
        // Asks for the first page of ten comments for this article. Only data.commentNum from the
        // reply is used, not the comments themselves.
        ServerControl sc1 = new ServerControl(1, TopAction.getCommentUrl() + "Comment/getLists/", new Object[]{
                "articleId", mBean.getNews_id(),
                "page", 1,
                "pageSize", "10"
        });
        sc1.serverListener = new ServerControl.ServerListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void serverFinish(ServerResult sr) {
                // Any parse failure, including a null getData() that throws inside the try, is
                // caught and printed. The count view is then left as it was.
                if (sr.isContinue) {
                    try {
                        CommentBean commentBean = JSON.parseObject(sr.bodyData.toString(), CommentBean.class);
                        if (commentBean != null) {
                            int commentNum = commentBean.getData().getCommentNum();
                            // Zero hides the count, and other values show it capped. For example,
                            // 42 shows "42" and 1500 shows "999+".
                            if (commentNum == 0) {
                                mTvCommentCount.setVisibility(View.GONE);
                            } else {
                                mTvCommentCount.setVisibility(View.VISIBLE);
                                //设置评论数量
                                if (commentNum > 999) {
                                    mTvCommentCount.setText("999+");
                                } else {
                                    mTvCommentCount.setText("" + commentNum);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        sc1.startVolley();
    }

    //显示分享对话框
    private void showShareDialog(String str) {
        // The hint is hidden first, so tapping it or the share icon never leaves it on screen
        // under the dialog.
        mLlShareStrategy.setVisibility(View.GONE);
        if (mBean != null) {
            switch (str) {
                case "article":
                    sort = "1";
                    break;
                case "video":
                    sort = "2";
                    break;
                case "img":
                    sort = "3";
                    break;
            }
            // The jump form is used only when property is "11" and a jumpUrl exists; otherwise the
            // plain form gets the sort code and quoTa.
            if (property != null && property.equals("11") && jumpUrl != null) {
                FunctionManage.getShareDialog(mContext, Objects.requireNonNull(getActivity()).getFragmentManager(), mBean, 17, jumpUrl, jumpSrc, jumpTitle, quoTa, articleType);
            } else {
                FunctionManage.getShareDialog(mContext, Objects.requireNonNull(getActivity()).getFragmentManager(), mBean, "4", sort, quoTa);
            }
        } else {
            // Without a bean there is nothing to share, so only a toast is shown.
            NToast.shortToast(mContext, "未获取分享链接,请稍后再试");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops bus events from reaching views that are being destroyed. The subscription is
        // created in onActivityCreated, which runs before this.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onClick(View view) {
        // BaseFragment's handler runs first, then the switch on the clicked view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.comment_go:
                // Opens the add-comment dialog for this news id. When it closes, the keyboard is
                // toggled only if isSoftShowing reports it open, so the toggle hides it. Any error
                // is printed and reported to MobclickAgent.
                AddCommentFragmentDialog addCommentFragmentDialog = AddCommentFragmentDialog.newInstance(mBean.getNews_id(), "", "commentList");
                addCommentFragmentDialog.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "addComment");
                addCommentFragmentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        try {
                            if (isSoftShowing()) {
                                InputMethodManager inputMgr = (InputMethodManager) mContext
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                assert inputMgr != null;
                                inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    }
                });
                break;
            case R.id.iv_close_strategy:
                mLlShareStrategy.setVisibility(View.GONE);
                break;
            // Tapping the hint itself hides it and opens the share dialog.
            case R.id.rl_share_strategy:
                mLlShareStrategy.setVisibility(View.GONE);
                showShareDialog(strType);
                break;
            case R.id.iv_close:
                mRlGetCoin.setVisibility(View.GONE);
                break;
            // Closes the coin popup and opens the ad dialog with the news id and the sort code
            // mapped from strType.
            case R.id.iv_get_coin:
                mRlGetCoin.setVisibility(View.GONE);
                if (mBean != null) {
                    switch (strType) {
                        case "article":
                            sort = "1";
                            break;
                        case "video":
                            sort = "2";
                            break;
                        case "img":
                            sort = "3";
                            break;
                    }
                    FunctionManage.addAdDialog(Objects.requireNonNull(getActivity()).getFragmentManager(), mContext, mBean.getNews_id(), sort);
                }
                break;
            // Opens the full comment list for this news id.
            case R.id.fl_comment_icon:
                CommentListActivity.starCommentListActivity(mContext, mBean.getNews_id());
                break;
            case R.id.fl_collect_icon:
                //点击收藏播放动画.
                //设置组合动画
                AnimationSet setAnimation = new AnimationSet(true);
                //透明度动画效果
                Animation alpha = new AlphaAnimation(1.0f, 0f);
                // Alpha and scale both last 200 ms, so the icon fades and shrinks to half size
                // around its centre at the same pace.
                alpha.setDuration(200);
                //缩放动画效果
                Animation scale = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(200);
                //将动画添加到组合动画
                setAnimation.addAnimation(alpha);
                setAnimation.addAnimation(scale);
                mFlCollectIcon.startAnimation(setAnimation);
                // The bean's content is cleared before the bean is passed to FunctionManage or
                // stored in a Collect row.
                mBean.setContent("");
                // A logged-in user, meaning a non-empty user ID, goes through FunctionManage with
                // the DAO and the icon. Deleting needs the stored row's time, so if the row or its
                // time is missing, nothing happens and isCollect stays true.
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    collectDB = collectDao.load(mBean.getNews_id());
                    if (isCollect) {
                        if (collectDB != null && collectDB.getTime() != null) {
                            FunctionManage.deleteCollect(mContext, mBean, mIvImgCollect, collectDao, collectDB.getTime(), this.strType);
                            isCollect = false;
                        }
                    } else {
                        FunctionManage.isCollect(mContext, mBean, mIvImgCollect, collectDao, this.strType);
                        isCollect = true;
                    }
                } else {
                    // A logged-out user toggles locally: the row is deleted by key or written, the
                    // icon is swapped, and a reminder is shown.
                    if (isCollect) {
                        if (this.strType != null && this.strType.equals("img")) {
                            mIvImgCollect.setBackgroundResource(R.drawable.iv_collect_white);
                        } else {
                            mIvImgCollect.setBackgroundResource(R.drawable.iv_collect);
                        }
                        collectDao.deleteByKey(mBean.getNews_id());
                        RemindAlert.show(mContext, "取消收藏");
                        isCollect = false;
                    } else {
                        if (this.strType != null && this.strType.equals("img")) {
                            mIvImgCollect.setBackgroundResource(R.drawable.iv_collect_yellow);
                        } else {
                            mIvImgCollect.setBackgroundResource(R.drawable.iv_collect_red);
                        }
                        // insertOrReplace keys on the news id, so collecting the same item again
                        // overwrites its row rather than adding a second one.
                        collectDao.insertOrReplace(new Collect(mBean.getNews_id(), SetData.getUserID(), DateUtil.getNowTime(), mBean));
                        RemindAlert.show(mContext, "收藏成功");
                        isCollect = true;
                    }
                }

                break;
            // Same path as the hint's share action, including hiding the hint first.
            case R.id.fl_share_icon:
                showShareDialog(strType);
                break;
        }
    }

    //检测键盘是否显示
    private boolean isSoftShowing() {
        //获取当前屏幕的大小
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        // Fills rect with the part of the window not covered by system windows, so rect.bottom
        // moves up when the keyboard opens.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The keyboard counts as showing when the visible frame ends above the bottom of the decor
        // view by more than the navigation bar. Example: height 1920, no bar and rect.bottom 1200
        // differ by 720, which gives true.
        return screenHeight - rect.bottom - getSoftButtonsBarHeight() > 0;
    }

    /**
     * getMetrics reports the usable height without the navigation bar, and getRealMetrics reports
     * the whole display. Their difference is the bar height, for example 1920 real minus 1800
     * usable gives 120, and equal heights give 0.
     */
    private int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }
}
