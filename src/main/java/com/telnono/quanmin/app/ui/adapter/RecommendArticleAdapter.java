/*
 * Binds a mixed feed of TitleBean rows. Items whose i_type is "4" or "5" take their title and
 * image from an attached object and record an exposure when bound; every other item shows article
 * fields such as source, click count, time and quota text. All binding runs inside one try block,
 * so a failing row is printed and reported through MobclickAgent instead of crashing the list.
 * Only the first two kinds show the rl_lost_interest button, which opens a FitPopupUtil of reasons
 * and forwards a non-empty selection to the OnDeleteLikeCallBack.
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

public class RecommendArticleAdapter extends CommonAdapter<TitleBean> {
    private OnDeleteLikeCallBack onDeleteCallBack;//暴露给调用的接口，提交不感兴趣理由时调用

    public RecommendArticleAdapter(Context mContext, List<TitleBean> data, int itemLayoutId) {
        super(mContext, data, itemLayoutId);
    }

    //暴露对外的方法
    public void setOnDeleteCallBack(OnDeleteLikeCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }

    @Override
    public void convert(final ViewHolder holder, final TitleBean articleBean, final int position) {
        try {

            // For "4" the object comes from getAd(), and the exposure is both recorded on it and
            // logged as a "GDT_AD" buried point. For "5" it comes from getNativeResponse(), and
            // only the impression is recorded.
            if(articleBean.getI_type().equals("4") || articleBean.getI_type().equals("5")){
                if(articleBean.getI_type().equals("4")) {
                    articleBean.getAd().onExposured(holder.getView(R.id.layout_album_list));
                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "GDT_AD");
                    holder.setText(R.id.tv_home_list_title, articleBean.getAd().getTitle());
                    holder.setImageBitmap(R.id.tv_home_list_img, articleBean.getAd().getImgUrl());
                    holder.setText(R.id.text_source, "");
                }else if(articleBean.getI_type().equals("5")) {
                    articleBean.getNativeResponse().recordImpression(holder.getView(R.id.layout_album_list));
                    holder.setText(R.id.tv_home_list_title, articleBean.getNativeResponse().getTitle());
                    holder.setImageBitmap(R.id.tv_home_list_img, articleBean.getNativeResponse().getImageUrl());
                    holder.setText(R.id.text_source, "");
                }
                // Each branch sets all four visibilities and the time text, because rows are
                // recycled and would otherwise keep the other kind's layout.
                holder.getView(R.id.text_pageview).setVisibility(View.GONE);
                holder.getView(R.id.text_add_money).setVisibility(View.INVISIBLE);
                holder.getView(R.id.rl_lost_interest).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_ad_type).setVisibility(View.VISIBLE);
                holder.setText(R.id.text_time, "");
            }else{
                holder.getView(R.id.text_pageview).setVisibility(View.VISIBLE);
                holder.getView(R.id.text_add_money).setVisibility(View.VISIBLE);
                holder.getView(R.id.rl_lost_interest).setVisibility(View.GONE);
                holder.getView(R.id.iv_ad_type).setVisibility(View.GONE);

                holder.setText(R.id.text_add_money, articleBean.getQuota_des());
                holder.setText(R.id.tv_home_list_title, articleBean.getTitle());
                holder.setText(R.id.text_source, articleBean.getAlias());
                holder.setText(R.id.text_pageview, articleBean.getClick());
                holder.setText(R.id.text_time, DateUtil.DatetimeDisplay(articleBean.getAddtime()));
                // An empty image list makes get(0) throw. The catch below then reports it, and the
                // click listener step is skipped for that row.
                holder.setImageBitmap(R.id.tv_home_list_img, articleBean.getImgsrc().get(0));
            }

            holder.getView(R.id.rl_lost_interest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This runs later at tap time, outside the try block. It casts mContext, so
                    // the adapter must be built with an Activity context.
                    final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext, articleBean.getI_type());
                    fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                        @Override
                        public void onClick(List<String> strList) {
                            // An empty reason list only closes the popup. Otherwise the callback,
                            // which must be set by then, receives true, the bean and the chosen
                            // reasons.
                            if (strList.size() == 0) {
                                fitPopupUtil.mPopupWindow.dismiss();
                            } else {
                                onDeleteCallBack.OnDeleteLikeCallBack(true, articleBean, strList);
                            }
                        }
                    });
                    fitPopupUtil.showPopup(v);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext, e);
        }
    }

    //创建回调接口
    public interface OnDeleteLikeCallBack {
        boolean OnDeleteLikeCallBack(boolean result, TitleBean articleBean, List<String> strList);
    }
}
