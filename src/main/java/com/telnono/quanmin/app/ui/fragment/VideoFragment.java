/*
 * Shows a tabbed pager of video lists, one VideoListFragment per selected channel. On view
 * creation it reads the current user's saved channel record from the local database. If a record
 * exists, its selection JSON is decoded; otherwise the channels are fetched from the server with a
 * POST and the returned liked list becomes the selection and is saved. Both paths end in
 * getTitleData and then initVpAdapter, which builds the pages and keeps SetData's current video
 * channel id in step with the selected tab. When there is neither a record nor server data, a
 * retry view replaces the pager and a single default channel is used.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.db.VideoChannel;
import com.telnono.quanmin.app.db.VideoChannelDao;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.ChannelBean;
import com.telnono.quanmin.app.server.bean.InfoEntity;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.SectionsPagerAdapter;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.weyye.library.colortrackview.ColorTrackTabLayout;

/**
 * 视频列表
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated only while null, so the same view tree is reused if onCreateView runs again on this
     * instance.
     */
    public View rootView;
    private ServerControl sc;
    private InfoEntity infoEntity;

    private List<LazyLoadFragment> mFragments;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private Gson mGson = new Gson();

    private ViewPager mViewPager;
    private ScrollView mSrNoEmptyView;
    private ColorTrackTabLayout tabLayout;

    //已选频道数据
    private List<ChannelBean> mSelectedDatas = new ArrayList<>();
    private VideoChannelDao videoChannelDao;
    private VideoChannel videoChannel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = LayoutInflater.from(mContext).inflate(R.layout.kh_videofragment, null);
        }
        videoChannelDao = DBManager.getInstance(mContext).getDaoSession().getVideoChannelDao();
        // Keyed by the current user id; null here picks the network path below instead of the
        // stored selection.
        videoChannel = videoChannelDao.load(SetData.getUserID());
        // Must run before getTitleData, because it and initVpAdapter use tabLayout, mViewPager and
        // mSrNoEmptyView.
        initView();
        if (videoChannel != null) {
            getTitleData();
        } else {
            initChannel();
        }
        return rootView;
    }

    private void initVpAdapter() {
        // The first channel becomes current; "33" is used when the list is empty and is the same
        // id as the fallback channel in getTitleData.
        if (mSelectedDatas != null && mSelectedDatas.size() > 0) {
            SetData.setVideoChannelId(mSelectedDatas.get(0).getId());
        } else {
            SetData.setVideoChannelId("33");
        }
        mFragments = new ArrayList<>();
        tabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mSelectedDatas.size(); i++) {
            VideoListFragment articleListFragment = new VideoListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("channelType", mSelectedDatas.get(i).getId());
            articleListFragment.setArguments(bundle);
            mFragments.add(articleListFragment);
        }

        // getActivity and getChildFragmentManager need an attached host, so when the fragment is
        // detached the adapter is not replaced.
        if (isAdded()) {
            mSectionsPagerAdapter = new SectionsPagerAdapter(getActivity(), getChildFragmentManager(), mFragments, mSelectedDatas);
            mViewPager.setAdapter(mSectionsPagerAdapter);
        }
        // The limit equals the channel count, so pages on either side of the current one are kept
        // rather than destroyed; with 4 channels, all 4 stay alive.
        mViewPager.setOffscreenPageLimit(mSelectedDatas.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops any playing video, records the new channel as current, and posts
                // "refreshVideoTime" on the bus for subscribers.
                JZVideoPlayer.releaseAllVideos();
                SetData.setVideoChannelId(mSelectedDatas.get(position).getId());
                RxBus.getDefault().post("refreshVideoTime");
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initView() {
        //绑定控件
        tabLayout = (ColorTrackTabLayout) rootView.findViewById(R.id.video_tab);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_video);

        mSrNoEmptyView = (ScrollView) rootView.findViewById(R.id.sr_no_emptyview);
        //加载失败
        rootView.findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
        //无网络
        mSrNoEmptyView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_no_net_work).setOnClickListener(this);
    }

    private void initChannel() {
        sc = new ServerControl(Request.Method.POST, TopAction.getContentUrl() + "videochannel/get/");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // When the request does not continue or parsing throws, infoEntity keeps its
                // earlier value (null at first), and getTitleData still runs and then shows the
                // retry view.
                if (sr.isContinue) {
                    try {
                        infoEntity = JSON.parseObject(sr.bodyData.toString(), InfoEntity.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(getContext(), e);
                    }
                }
                getTitleData();
            }
        };
        sc.startVolley();
    }

    private void getTitleData() {
        // Rebuilt on every call, so the pager is populated only from the source chosen below.
        mSelectedDatas = new ArrayList<>();
        //获取已选频道
        if (videoChannel != null) {
            String selectTitle = videoChannel.getSelectJson();
            // The stored JSON is a serialized list of ChannelBean, written by the insertOrReplace
            // below.
            List<ChannelBean> selecteData = mGson.fromJson(selectTitle, new TypeToken<List<ChannelBean>>() {
            }.getType());
            mSelectedDatas.addAll(selecteData);
        } else {
            if (infoEntity != null) {
                List<InfoEntity.DataBean.LikeBean> like = infoEntity.getData().getLike();
                for (int i = 0; i < like.size(); i++) {
                    mSelectedDatas.add(new ChannelBean(like.get(i).getId(), like.get(i).getName(), like.get(i).getWeight()));
                }
                // deleteAll clears every user's record before the insert, so the table holds just
                // the current user's selection.
                videoChannelDao.deleteAll();
                videoChannelDao.insertOrReplace(new VideoChannel(SetData.getUserID(), mGson.toJson(mSelectedDatas)));
            } else {
                // No saved or fetched channels: the retry view replaces the pager and one "推荐"
                // channel with id "33" keeps the tabs usable.
                mViewPager.setVisibility(View.GONE);
                mSrNoEmptyView.setVisibility(View.VISIBLE);
                mSelectedDatas = new ArrayList<>();
                mSelectedDatas.add(new ChannelBean("33", "推荐", "1"));
            }
        }
        initVpAdapter();
    }

    /**
     * Returns the id of the channel on the visible page, or "" when there are no channels.
     */
    public String getCurrentChannelCode() {
        String id = "";
        if (mSelectedDatas != null && mSelectedDatas.size() > 0) {
            int currentItem = mViewPager.getCurrentItem();
            id = mSelectedDatas.get(currentItem).getId();
        }
        return id;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Retry restores the pager and fetches again; videoChannel is still null, so the
            // server result decides the channels.
            case R.id.ll_no_emptyview:
                mSrNoEmptyView.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                initChannel();
                break;
            case R.id.tv_no_net_work:
                // Opens the system wireless settings so the user can turn on a network.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Sent only when the fragment becomes hidden, not when it is shown again.
            RxBus.getDefault().post("hideVideoTipView");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the analytics page timer under "视频"; onPause ends it with the same name, so the
        // two calls must stay paired.
        MobclickAgent.onPageStart("视频");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("视频");
    }
}
