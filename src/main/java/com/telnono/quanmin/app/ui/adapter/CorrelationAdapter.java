/*
 * Binds related-video rows, where an i_type of "4" or "5" marks an ad entry and any other value a
 * normal video. Ad rows take their title and image from getAd() or getNativeResponse(), record an
 * impression against the row layout, hide the view count and duration, and show the ad badge and
 * the not-interested control. Type "4" also logs an exposure through FunctionManage. Video rows
 * show the reward text, title, view count, relative time, formatted duration, source and first
 * image. The not-interested control opens a FitPopupUtil and, once at least one reason is picked,
 * passes the bean and the reasons to OnDeleteLikeCallBack.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.fitpop.FitPopupUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 相关视频适配器
 */
public class CorrelationAdapter extends CommonAdapter<TitleBean> {

    private OnDeleteLikeCallBack onDeleteCallBack;

    public CorrelationAdapter(Context mContext, List<TitleBean> data, int layoutId) {
        super(mContext, data, layoutId);
    }

    public void setOnDeleteCallBack(OnDeleteLikeCallBack deleteCallBack) {
        this.onDeleteCallBack = deleteCallBack;
    }

    @Override
    public void convert(ViewHolder holder, final TitleBean videoBean, int position) {
        try{
            // getI_type() must not be null here.
            if (videoBean.getI_type().equals("4") || videoBean.getI_type().equals("5")) {
                if (videoBean.getI_type().equals("4")) {
                    videoBean.getAd().onExposured(holder.getView(R.id.layout_album_list));
                    holder.setText(R.id.tv_home_list_title, videoBean.getAd().getTitle());
                    holder.setImageBitmap(R.id.tv_home_list_img, videoBean.getAd().getImgUrl());
                    // The source is cleared because the row may have been recycled from a video
                    // row.
                    holder.setText(R.id.text_source, "");
                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "GDT_AD");
                } else if (videoBean.getI_type().equals("5")) {
                    videoBean.getNativeResponse().recordImpression(holder.getView(R.id.layout_album_list));
                    holder.setText(R.id.tv_home_list_title, videoBean.getNativeResponse().getTitle());
                    holder.setImageBitmap(R.id.tv_home_list_img, videoBean.getNativeResponse().getImageUrl());
                    holder.setText(R.id.text_source, "");
                }
                // Each branch sets every visibility both ways, since one row can be recycled
                // between ads and videos.
                holder.getView(R.id.text_pageview).setVisibility(View.GONE);
                holder.getView(R.id.ll_video_second).setVisibility(View.GONE);
                holder.getView(R.id.iv_ad_type).setVisibility(View.VISIBLE);
                holder.getView(R.id.rl_lost_interest).setVisibility(View.VISIBLE);
                // INVISIBLE hides the reward text but keeps its space in the layout, unlike the
                // GONE views above.
                holder.getView(R.id.text_add_money).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.iv_ad_type).setVisibility(View.GONE);
                holder.getView(R.id.ll_video_second).setVisibility(View.VISIBLE);
                holder.getView(R.id.text_pageview).setVisibility(View.VISIBLE);
                holder.getView(R.id.rl_lost_interest).setVisibility(View.GONE);
                holder.getView(R.id.text_add_money).setVisibility(View.VISIBLE);
                holder.setText(R.id.text_add_money, videoBean.getQuota_des());
                holder.setText(R.id.tv_home_list_title, videoBean.getTitle());
                holder.setText(R.id.text_pageview, videoBean.getClick());
                holder.setText(R.id.text_time, DateUtil.DatetimeDisplay(videoBean.getAddtime()));
                // A non-numeric duration is reported and shown as empty. The rest of the row is
                // still bound.
                try {
                    // The duration string is parsed to an int for DateUtil.getTime; a non-numeric
                    // value is caught just below and shown as empty while the rest of the row is
                    // still bound.
                    holder.setText(R.id.tv_video_second, DateUtil.getTime(Integer.parseInt(videoBean.getDuration())));
                } catch (NumberFormatException e) {
                    holder.setText(R.id.tv_video_second, "");
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
                holder.setText(R.id.text_source, videoBean.getAlias());
                if (videoBean.getImgsrc() != null) {
                    if (videoBean.getImgsrc().size() > 0) {
                        // Only the first image of the list is shown.
                        holder.setImageBitmap(R.id.tv_home_list_img, videoBean.getImgsrc().get(0));
                    }
                }
            }
            // The listener is attached on every row, but the control is visible only on ad rows.
            holder.getView(R.id.rl_lost_interest).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mContext must be an Activity, and the popup is built with the row's i_type.
                    final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext, videoBean.getI_type());
                    fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                        @Override
                        public void onClick(List<String> list) {
                            // An empty selection just closes the popup, and a non-empty one leaves
                            // it open and hands off to the callback.
                            if (list.size() == 0) {
                                fitPopupUtil.mPopupWindow.dismiss();
                            }else {
                                // onDeleteCallBack must be set before this point; it receives
                                // true, the row's bean and the selected reasons.
                                onDeleteCallBack.OnDeleteLikeCallBack(true, videoBean, list);
                            }
                        }
                    });
                    fitPopupUtil.showPopup(v);
                }
            });
        }catch (NumberFormatException e){
            e.printStackTrace();
            MobclickAgent.reportError(mContext,e);
        }

    }

    public interface OnDeleteLikeCallBack {
        /**
         * The boolean result is not used by this adapter.
         */
        boolean OnDeleteLikeCallBack(boolean isLike, TitleBean titleBean, List<String> list);
    }
}
