/*
 * Shows a media account's home page: the media id from the launching intent is shared with an
 * article tab and a video tab, and a server request then fills the header with the account's name,
 * avatar, fans and read counts. Follow state starts from the local attention table, keyed by media
 * id. The follow buttons change it through FunctionManage when a user id is stored, and otherwise
 * only in the local table. An app-bar offset listener switches the header between a red expanded
 * look and a white collapsed toolbar, and it reapplies the status bar style only when the state
 * changes.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.ButtonBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SlidingTabLayout;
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
import com.telnono.quanmin.app.ui.adapter.HomePageAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.fragment.HomeArticleFragment;
import com.telnono.quanmin.app.ui.fragment.HomeVideoFragment;
import com.telnono.quanmin.app.ui.fragment.ListLoadFragment;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.ui.widget.SwipeViewPager;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MediaHomePageActivity extends BaseActivity {
    private HomePageAdapter adapter;
    private SlidingTabLayout tabs;
    private String mediaId;
    private LinearLayout mLlBack;
    private ImageView mIvBackLeft;
    private View mViewLine;
    private CoordinatorLayout mCdLayout;
    private TextView mTvLetter;
    private ListLoadFragment mLoadLayout;
    private ScrollView mSrNoEmptyView;
    private LinearLayout mLlHpBack;
    private LinearLayout mLlHpShare;
    private SwipeViewPager mVpHp;
    private ImageView mIvHpBack;
    private TextView mTvHpAvatar;
    private TextView mTvHpAttention1;
    private ButtonBarLayout mHpButtonBarLayout;
    private ImageView mIvHpShare;
    private Toolbar mHpToolbar;
    private CircleImageView mIvHpHead;
    private ImageView mIvHpHead2;
    private TextView mIvHpName;
    private TextView mTvHpAttention2;
    private TextView mTvHpFans;
    private TextView mTvHpReading;
    private RelativeLayout mRlHpInfo;
    private AppBarLayout mHpAppbar;
    private CollapsingToolbarLayout mCollapsingToolbar;
    /**
     * These two flags record which status-bar style was applied last. The offset listener
     * therefore calls ImmersionBar only on a collapse/expand transition, not on every offset
     * callback.
     */
    boolean isblack = false;
    boolean iswhite = true;

    /**
     * Set from the local table in initDb. It is flipped in onClick for logged-in users and in
     * follow/cancelFollow for logged-out users.
     */
    private boolean isAttention; //是否关注
    private AttentionDao attentionDao;
    private Attention attentionDB;

    /**
     * Null until the first successful getMediaInfo response. The letter click and follow check for
     * null first; cancelFollow assumes it is loaded.
     */
    private TitleBean mediaBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        mImmersionBar.statusBarDarkFont(false)
                .statusBarColor(R.color.tvRed)
                .init();
        setSensitivity(0.2f);
        // Must run before the intent block, because that block uses mVpHp, tabs and mLoadLayout,
        // which are assigned here.
        initView();
        Intent i = getIntent();
        if (i != null) {
            mediaId = i.getStringExtra("mediaId");
            adapter = new HomePageAdapter(getSupportFragmentManager());
            HomeArticleFragment homeArticleFragment = new HomeArticleFragment();
            HomeVideoFragment homeVideoFragment = new HomeVideoFragment();
            Bundle bundle = new Bundle();
            // The same Bundle instance is set as arguments on both fragments, so both receive the
            // same mediaId.
            bundle.putSerializable("mediaId", mediaId);
            homeArticleFragment.setArguments(bundle);
            homeVideoFragment.setArguments(bundle);
            adapter.addFragment(homeArticleFragment, "文章");
            adapter.addFragment(homeVideoFragment, "视频");
            mVpHp.setAdapter(adapter);
            tabs.setIndicatorColor(getResources().getColor(R.color.tvRed));
            tabs.setViewPager(mVpHp);
            // The loading overlay stays up until serverFinish hides it, on success, on failure or
            // after an exception.
            mLoadLayout.setVisibility(View.VISIBLE);
            getMediaInfo();
        }
        initBar();
        // Depends on mediaId read from the intent above, so it must come after that block.
        initDb();
    }

    private void initDb() {
        attentionDao = DBManager.getInstance(mContext).getDaoSession().getAttentionDao();
        // Loads by primary key. A non-null row means the account is followed, so both buttons
        // switch to the gray followed style. Otherwise the layout's default style is kept.
        attentionDB = attentionDao.load(mediaId);
        if (attentionDB != null) {
            isAttention = true;
            mTvHpAttention2.setText("已关注");
            mTvHpAttention2.setTextColor(Color.parseColor("#676767"));
            mTvHpAttention2.setBackgroundResource(R.drawable.stroke_gray);
            mTvHpAttention1.setText("已关注");
            mTvHpAttention1.setTextColor(Color.parseColor("#676767"));
            mTvHpAttention1.setBackgroundResource(R.drawable.stroke_gray);
        }
    }

    private void getMediaInfo() {
        // Parameters are passed as alternating key/value pairs: mediaId, then page 1.
        ServerControl sc = new ServerControl(1, TopAction.getContentUrl() + "media/info/", new Object[]{"mediaId", mediaId, "page", 1});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // On success the no-data scroll view, the fallback back bar and the divider
                    // are hidden, and the coordinator layout with the real page is shown.
                    if (sr.isContinue) {
                        mSrNoEmptyView.setVisibility(View.GONE);
                        mLlBack.setVisibility(View.GONE);
                        mViewLine.setVisibility(View.GONE);
                        mCdLayout.setVisibility(View.VISIBLE);
                        // Expects data.userinfo in the body. If either object is absent,
                        // optJSONObject returns null and the toString call throws; the catch below
                        // then shows the empty view.
                        JSONObject js = sr.bodyData.optJSONObject("data");
                        mediaBean = JSON.parseObject(js.optJSONObject(
                                "userinfo").toString(),
                                TitleBean.class);
                        // Skips image loading if the activity is finishing. Only the first head
                        // image is used, and it is loaded into both the round header avatar and
                        // the collapsed-bar avatar.
                        if (!((BaseActivity) mContext).isFinishing() && mediaBean.getHeadimg().size() > 0) {
                            Glide.with(mContext).load(mediaBean.getHeadimg().get(0)).asBitmap().placeholder(R.drawable.ic_launcher).into(mIvHpHead);
                            Glide.with(mContext).load(mediaBean.getHeadimg().get(0)).asBitmap().placeholder(R.drawable.ic_launcher).into(mIvHpHead2);
                        }
                        mRlHpInfo.setVisibility(View.VISIBLE);
                        mTvLetter.setVisibility(View.VISIBLE);
                        mTvHpAttention2.setVisibility(View.VISIBLE);
                        mIvHpName.setText(mediaBean.getAlias());
                        mTvHpFans.setText(mediaBean.getLovenum());
                        mTvHpReading.setText(mediaBean.getReadnum());
                        // The alias appears twice: once in the expanded info block and once in the
                        // collapsed toolbar.
                        mTvHpAvatar.setText(mediaBean.getAlias());
                    } else {
                        mSrNoEmptyView.setVisibility(View.VISIBLE);
                    }
                    mLoadLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reports the exception to analytics before falling back to the empty view, so
                    // the loading overlay never stays stuck.
                    MobclickAgent.reportError(mContext, e);
                    mSrNoEmptyView.setVisibility(View.VISIBLE);
                    mLoadLayout.setVisibility(View.GONE);
                }
            }
        };
        sc.startVolley();
    }

    /**
     * Starts this screen from any context. The extra key "mediaId" must match the key read in
     * onCreate.
     */
    public static void startHomePageActivity(Context context, String mediaId) {
        Intent in = new Intent(context, MediaHomePageActivity.class);
        in.putExtra("mediaId", mediaId);
        context.startActivity(in);
    }

    private void initBar() {
        mHpAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Counts as fully collapsed only when the offset equals the scroll range, which is
                // the 210dp header minus the toolbar height. Example: at density 3 with a 168px
                // toolbar, dp2px(210) = 630, so the collapsed offset is 462; any other offset
                // takes the expanded branch.
                if (Math.abs(verticalOffset) == dp2px(210) - mHpToolbar.getHeight()) {
                    // Switches to a white bar with dark icons only on devices that support dark
                    // status-bar fonts. The flags make this happen once per collapse.
                    if (iswhite && ImmersionBar.isSupportStatusBarDarkFont()) {
                        mImmersionBar.statusBarDarkFont(true)
                                .statusBarColor(R.color.white)
                                .init();
                        isblack = true;
                        iswhite = false;
                    }
                    // In the collapsed state the info block is hidden, and the button bar with the
                    // name and follow button appears on a white toolbar with dark back/share
                    // icons.
                    mRlHpInfo.setVisibility(View.GONE);
                    mTvLetter.setTextColor(Color.BLACK);
                    mHpButtonBarLayout.setVisibility(View.VISIBLE);
                    mHpToolbar.setBackgroundResource(R.color.white);
                    mCollapsingToolbar.setContentScrimResource(R.color.white);
                    mIvHpBack.setBackgroundResource(R.drawable.iv_back);
                    mIvHpShare.setBackgroundResource(R.drawable.iv_video_share);
                } else {
                    // Restores the red status bar only if a previous collapse switched it to dark.
                    // The remaining view updates below run on every expanded offset.
                    if (isblack) {
                        mImmersionBar.statusBarDarkFont(false)
                                .statusBarColor(R.color.tvRed)
                                .init();
                        isblack = false;
                        iswhite = true;
                    }
                    mRlHpInfo.setVisibility(View.VISIBLE);
                    mTvLetter.setTextColor(Color.WHITE);
                    mHpButtonBarLayout.setVisibility(View.GONE);
                    mHpToolbar.setBackgroundResource(R.color.tvRed);
                    mCollapsingToolbar.setContentScrimResource(R.color.tvRed);
                    mIvHpBack.setBackgroundResource(R.drawable.iv_back_white);
                    mIvHpShare.setBackgroundResource(R.drawable.iv_video_fullshare);
                }
            }
        });
    }

    @Override
    public void initView() {
        mLoadLayout = (ListLoadFragment) getSupportFragmentManager().findFragmentById(R.id.fra_list_load);
        mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
        findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        findViewById(R.id.tv_no_net_work).setOnClickListener(this);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvBackLeft = (ImageView) findViewById(R.id.iv_back_left);
        mViewLine = findViewById(R.id.view_line);
        mCdLayout = (CoordinatorLayout) findViewById(R.id.cd_layout);
        mTvLetter = (TextView) findViewById(R.id.letter);
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        mLlHpBack = (LinearLayout) findViewById(R.id.ll_hp_back);
        mLlHpShare = (LinearLayout) findViewById(R.id.ll_hp_share);
        mVpHp = (SwipeViewPager) findViewById(R.id.vp_hp);
        mIvHpBack = (ImageView) findViewById(R.id.iv_hp_back);
        mTvHpAvatar = (TextView) findViewById(R.id.tv_hp_avatar);
        mTvHpAttention1 = (TextView) findViewById(R.id.tv_hp_attention1);
        mHpButtonBarLayout = (ButtonBarLayout) findViewById(R.id.hp_buttonBarLayout);
        mIvHpShare = (ImageView) findViewById(R.id.iv_hp_share);
        mHpToolbar = (Toolbar) findViewById(R.id.hp_toolbar);
        mIvHpHead = (CircleImageView) findViewById(R.id.iv_hp_head);
        mIvHpHead2 = (ImageView) findViewById(R.id.iv_hp_head2);
        mIvHpName = (TextView) findViewById(R.id.iv_hp_name);
        mTvHpAttention2 = (TextView) findViewById(R.id.tv_hp_attention2);
        mTvHpFans = (TextView) findViewById(R.id.tv_hp_fans);
        mTvHpReading = (TextView) findViewById(R.id.tv_hp_reading);
        mRlHpInfo = (RelativeLayout) findViewById(R.id.rl_hp_info);
        mCollapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        mHpAppbar = (AppBarLayout) findViewById(R.id.hp_appbar);

        mTvLetter.setOnClickListener(this);
        mLlHpBack.setOnClickListener(this);
        mLlHpShare.setOnClickListener(this);
        mTvHpAttention2.setOnClickListener(this);
        mTvHpAttention1.setOnClickListener(this);
        mIvBackLeft.setOnClickListener(this);
        mSrNoEmptyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click on this screen first stops all video players, including ones playing inside
        // the tab fragments.
        JZVideoPlayer.releaseAllVideos();
        switch (v.getId()) {
            case R.id.tv_hp_attention2:
            case R.id.tv_hp_attention1:
                // The dialog is dismissed inside follow/cancelFollow on the logged-out path; on
                // the logged-in path it is left to FunctionManage.
                LoadDialog.show(mContext);
                // With a stored user id, the change goes through FunctionManage with the shared
                // DAO and both buttons, and the flag is flipped right after the call. Without one,
                // only the local table and the buttons are updated.
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    if (isAttention) {
                        FunctionManage.cancelAttention(mContext, mediaBean, mTvHpAttention2, mTvHpAttention1, attentionDao);
                        isAttention = false;
                    } else {
                        FunctionManage.isAttention(mContext, mediaBean, DateUtil.getNowTime(), mTvHpAttention2, mTvHpAttention1, attentionDao);
                        isAttention = true;
                    }
                } else {
                    if (isAttention) {
                        cancelFollow(mTvHpAttention2, mTvHpAttention1);
                    } else {
                        follow(mTvHpAttention2, mTvHpAttention1);
                    }
                }
                // Refetches the profile after every toggle so the counts in the header are
                // reloaded.
                getMediaInfo();
                break;
            case R.id.ll_hp_back:
            case R.id.iv_back_left:
                finish();
                break;
            case R.id.letter:
                // Chat opens only for a logged-in user once the profile has loaded; logged-out
                // users are sent to quick login instead.
                if (!TextUtils.isEmpty(SetData.getUserID())) {
                    if (mediaBean != null) {
                        ChatActivity.startChatActivity(mContext, mediaBean.getUid(), mediaBean.getAlias());
                    }
                } else {
                    startActivity(LoginQuickActivity.class);
                }
                break;
            // Retry from the no-data view: shows the loading overlay again and repeats the
            // request.
            case R.id.ll_no_emptyview:
                mLoadLayout.setVisibility(View.VISIBLE);
                getMediaInfo();
                break;
            case R.id.tv_no_net_work:
                startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    /**
     * Local-only follow. With no profile loaded, it just closes the dialog. insertOrReplace keys
     * on media id, so following again overwrites the same row. The "checkAttention" event on RxBus
     * lets other subscribers refresh their follow state.
     */
    private void follow(TextView mTvHpAttention2, TextView mTvHpAttention1) {
        if (mediaBean == null) {
            LoadDialog.dismiss(mContext);
            return;
        }
        // Falls back to an empty string when the account has no head images.
        String head = mediaBean.getHeadimg().size() > 0 ? mediaBean.getHeadimg().get(0) : "";
        attentionDao.insertOrReplace(new Attention(mediaBean.getMediaId(), SetData.getUserID(), head, mediaBean.getAlias(), DateUtil.getNowTime()));
        mTvHpAttention2.setText("已关注");
        mTvHpAttention2.setTextColor(Color.parseColor("#676767"));
        mTvHpAttention2.setBackgroundResource(R.drawable.stroke_gray);
        mTvHpAttention1.setText("已关注");
        mTvHpAttention1.setTextColor(Color.parseColor("#676767"));
        mTvHpAttention1.setBackgroundResource(R.drawable.stroke_gray);
        isAttention = true;
        NToast.shortToast(mContext, "关注成功");
        LoadDialog.dismiss(mContext);
        RxBus.getDefault().post("checkAttention");
    }

    private void cancelFollow(TextView mTvHpAttention2, TextView mTvHpAttention1) {
        // Deletes the row keyed by media id, which requires mediaBean to be loaded. It then
        // restores the red unfollowed style on both buttons and posts the same RxBus event as
        // follow.
        attentionDao.deleteByKey(mediaBean.getMediaId());
        mTvHpAttention2.setText("关注");
        mTvHpAttention2.setTextColor(Color.parseColor("#ffffff"));
        mTvHpAttention2.setBackgroundResource(R.drawable.roll_wd_red);
        mTvHpAttention1.setText("关注");
        mTvHpAttention1.setTextColor(Color.parseColor("#ffffff"));
        mTvHpAttention1.setBackgroundResource(R.drawable.roll_wd_red);
        isAttention = false;
        NToast.shortToast(mContext, "取消关注");
        LoadDialog.dismiss(mContext);
        RxBus.getDefault().post("checkAttention");
    }

    /**
     * Converts dp to pixels using the system display density; adding 0.5 before the int cast
     * rounds to the nearest pixel. Example: 210dp at density 2.75 gives 577.5 + 0.5 = 578.
     */
    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("个人主页"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page session started in onResume under the same page name, so the
        // time the page is visible is recorded.
        MobclickAgent.onPageEnd("个人主页");
    }
}
