/*
 * Binds each TitleBean into a video feed row, treating i_type "4" and "5" as two kinds of ad row
 * and any other value as a regular video. convert shows or hides the row's widgets for that kind,
 * fills in text and images, and configures the embedded VideoListStandard. It also wires click
 * handlers that either pass the click to the ad object or open the author page or the video
 * player. The lost-interest popup reports the chosen reasons through the OnDeleteVideoCallBack,
 * which the owner must set before a user confirms any reasons. Each bind subscribes to RxBus
 * strings that toggle the duration box, keeping the subscription as a view tag so the next bind of
 * that recycled holder can cancel it.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.VideoListStandard;
import com.telnono.quanmin.app.ui.activity.MediaHomePageActivity;
import com.telnono.quanmin.app.ui.activity.VideoPlayerActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.BeijTimeModel;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.fitpop.FitPopupUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class VideoAdapter extends CommonAdapter<TitleBean> {
    /**
     * convert casts this to BaseActivity and to Activity, so the adapter has to be built with an
     * activity context of those types.
     */
    Context mContext;
    private OnDeleteVideoCallBack onDeleteCallBack;
    /**
     * Handed on unchanged to the player setup and to the share dialog.
     */
    private FragmentManager fragmentManager;

    public VideoAdapter(Context context, FragmentManager manager, ArrayList<TitleBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mContext = context;
        this.fragmentManager = manager;
    }

    /**
     * Stays null until this is called, and confirming a non-empty reason list in the popup
     * dereferences it.
     */
    public void setOnDeleteCallBack(OnDeleteVideoCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }

    @Override
    public void convert(final ViewHolder holder, final TitleBean videoBean, final int position) {
        try {
            // The duration box's tag holds the subscription from this holder's previous bind.
            // Cancelling it first stops an old handler, tied to an old position, from toggling a
            // row that now shows another item.
            Object oldSubscription = holder.getView(R.id.ll_video_second).getTag(R.id.ll_video_second);
            if (oldSubscription instanceof Subscription) {
                ((Subscription) oldSubscription).unsubscribe();
            }
            final VideoListStandard jzVideoPlayerStandard = holder.getView(R.id.item_videoPlayer);
            // This is a static setting on JZVideoPlayer, so it applies to every player, not only
            // this row's.
            JZVideoPlayer.setVideoImageDisplayType(1);
            jzVideoPlayerStandard.positionInList = position;
            // A null i_type throws NullPointerException here, and the catch at the end of the
            // method does not handle it.
            if (!videoBean.getI_type().equals("4")&&!videoBean.getI_type().equals("5")) {
                holder.getView(R.id.ll_video_second).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_video_author).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_video_comment).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_video_comment).setVisibility(View.VISIBLE);
                holder.getView(R.id.rl_video_share).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_author_headImg).setVisibility(View.VISIBLE);
                holder.getView(R.id.start).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_ad_type).setVisibility(View.GONE);
                // The player is set to GONE in both branches, but the video branch still gives it
                // a source and a thumbnail below.
                jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.getView(R.id.rl_lost_interest).setVisibility(View.GONE);
                holder.setText(R.id.tv_video_author, videoBean.getAlias());
                holder.setText(R.id.tv_video_title, videoBean.getTitle());
                // A null or "0" count shows empty text, and "12" shows "12". A non-numeric count
                // throws NumberFormatException, which jumps to the catch and skips the rest of the
                // bind, including the listeners and the subscription.
                if (videoBean.getComment() != null && Integer.parseInt(videoBean.getComment()) > 0) {
                    holder.setText(R.id.tv_video_comment, videoBean.getComment());
                } else {
                    holder.setText(R.id.tv_video_comment, "");
                }
                holder.setText(R.id.tv_video_pageview, videoBean.getClick());
                holder.setText(R.id.tv_video_addtime, DateUtil.DatetimeDisplay(videoBean.getAddtime()));
                // The duration string must parse as an int, and a failure here ends the bind the
                // same way.
                holder.setText(R.id.tv_video_second, DateUtil.getTime(Integer.parseInt(videoBean.getDuration())));
                // Reads the first head image URL, so the headimg list is expected to hold at least
                // one entry.
                holder.setImageBitmap(R.id.iv_author_headImg, R.drawable.ic_launcher, videoBean.getHeadimg().get(0));
                if (videoBean.getImgsrc() != null && videoBean.getImgsrc().size() > 0) {
                    holder.setImageBitmap(R.id.iv_video_img, videoBean.getImgsrc().get(0));
                }

                // setUp is called only when both the video source and the title are present.
                if (videoBean.getVideosrc() != null && videoBean.getTitle() != null) {
                    jzVideoPlayerStandard.setUp(videoBean.getVideosrc()
                            , 1,
                            videoBean.getTitle(), position, videoBean, mContext, fragmentManager);
                }

                // No thumbnail load is started for an activity that is finishing.
                if (!((BaseActivity) mContext).isFinishing() && videoBean.getImgsrc() != null && videoBean.getImgsrc().size() > 0) {
                    Glide.with(mContext).load(videoBean.getImgsrc().get(0)).into(jzVideoPlayerStandard.thumbImageView);
                }
            } else {
                holder.getView(R.id.tv_video_comment).setVisibility(View.GONE);
                holder.getView(R.id.iv_video_comment).setVisibility(View.GONE);
                holder.getView(R.id.rl_video_share).setVisibility(View.GONE);
                holder.getView(R.id.ll_video_second).setVisibility(View.GONE);
                holder.getView(R.id.tv_video_author).setVisibility(View.GONE);
                holder.getView(R.id.iv_author_headImg).setVisibility(View.GONE);
                holder.getView(R.id.start).setVisibility(View.GONE);
                jzVideoPlayerStandard.setVisibility(View.GONE);
                holder.getView(R.id.iv_ad_type).setVisibility(View.VISIBLE);
                holder.getView(R.id.rl_lost_interest).setVisibility(View.VISIBLE);
                // The impression is recorded on every bind, so an ad row scrolled back into view
                // is reported again.
                if (videoBean.getI_type().equals("4")) {
                    videoBean.getAd().onExposured(holder.getView(R.id.ll_video_item));
                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "GDT_AD");
                    holder.setText(R.id.tv_video_title, videoBean.getAd().getTitle());
                    holder.setImageBitmap(R.id.iv_video_img, videoBean.getAd().getImgUrl());
                } else if(videoBean.getI_type().equals("5")){
                    videoBean.getNativeResponse().recordImpression(holder.getView(R.id.ll_video_item));
                    holder.setText(R.id.tv_video_title, videoBean.getNativeResponse().getTitle());
                    holder.setImageBitmap(R.id.iv_video_img, videoBean.getNativeResponse().getImageUrl());
                }
            }
            // The listener is set on every row, but the button is only visible on ad rows.
            holder.getView(R.id.rl_lost_interest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is built on each click, seeded with this row's i_type.
                    final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext, videoBean.getI_type());
                    fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                        @Override
                        public void onClick(List<String> str) {
                            // An empty selection only closes the popup. A non-empty one goes to
                            // the callback with true and this bean, and the callback's boolean
                            // return is ignored.
                            if(str.size() == 0){
                                fitPopupUtil.mPopupWindow.dismiss();
                            }else{
                                onDeleteCallBack.OnDeleteVideoCallBack(true, videoBean, str);
                            }
                        }
                    });
                    fitPopupUtil.showPopup(v);
                }
            });
            holder.getView(R.id.rl_video_share).
                    setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FunctionManage.getShareDialog(mContext, fragmentManager, videoBean, "4", "2", videoBean.getQuota());
                        }
                    });
            holder.getView(R.id.ll_video_media).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The media area acts like the row for ads, but for videos it opens the
                    // author's home page instead of the player.
                    switch (videoBean.getI_type()) {
                        case "4":
                            videoBean.getAd().onClicked(v);
                            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                            break;
                        case "5":
                            videoBean.getNativeResponse().handleClick(v);
                            break;
                        default:
                            MediaHomePageActivity.startHomePageActivity(mContext, videoBean.getUserid());
                            break;
                    }

                }
            });
            // For a video row, a whole-row click opens the player, logs an analytics event, adds a
            // history entry stamped with the current time, and sends a click report.
            holder.getView(R.id.ll_video_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    switch (videoBean.getI_type()) {
                        case "4":
                            videoBean.getAd().onClicked(v);
                            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                            break;
                        case "5":
                            videoBean.getNativeResponse().handleClick(v);
                            break;
                        default:
                            VideoPlayerActivity.startVideoActivity(mContext, videoBean.getQuota(), videoBean.getNews_id());
                            Map<String, String> newsMap = new HashMap<>();
                            newsMap.put("type", "视频");
                            newsMap.put("newsId", videoBean.getNews_id());
                            MobclickAgent.onEvent(mContext, "news_click", newsMap);
                            FunctionManage.addHistory(videoBean.getNews_id(), DateUtil.getNowTime());
                            // A missing fromid is sent as an empty string instead of null.
                            if (videoBean.getFromid() == null) {
                                BeijTimeModel.getInstant().loginByPost("", "click");
                            } else {
                                BeijTimeModel.getInstant().loginByPost(videoBean.getFromid(), "click");
                            }
                            break;
                    }

                }
            });
            // Each bind replaces the holder's previous subscription, and it captures this holder and position.
            // For example, "secGone3" hides the duration box of the holder bound at position 3,
            // and "secVisible3" shows it again.
            Subscription secSubscription = RxBus.getDefault().toObservable(String.class)
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // Matching is exact, so the row at position 3 reacts to "secGone3" but
                            // not to "secGone30".
                            if (s.equals(String.valueOf("secGone" + position))) {
                                holder.getView(R.id.ll_video_second).setVisibility(View.GONE);
                            } else if (s.equals(String.valueOf("secVisible" + position))) {
                                holder.getView(R.id.ll_video_second).setVisibility(View.VISIBLE);

                            }
                        }
                    });
            // This stored subscription is what the next bind of this holder cancels at the top of
            // convert.
            holder.getView(R.id.ll_video_second).setTag(R.id.ll_video_second, secSubscription);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext, e);
        }
    }


    /**
     * Lets the owner remove a row that the user marked as not interesting. From this adapter,
     * isSuccess is always true and str always holds at least one reason.
     */
    public interface OnDeleteVideoCallBack {


        boolean OnDeleteVideoCallBack(boolean isSuccess, TitleBean titleBean, List<String> str);
    }

}
