/*
 * Binds one row of a news picture list, where each TitleBean is either an ad (i_type "4" or "5")
 * or an ordinary gallery item. For ad rows, convert reports an impression to the ad object and
 * shows its title and image. For gallery rows it fills in the title, read colour, time, author,
 * views, image count, first image and author avatar. It then wires the row, media header, share
 * and not-interested views to click handlers. Clicking a gallery row opens the pager, records the
 * visit on the server and in the local BrowsingHistory table, and marks the bean read so later
 * binds draw it grey.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.BrowsingHistory;
import com.telnono.quanmin.app.db.BrowsingHistoryDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.ImagePagerActivity;
import com.telnono.quanmin.app.ui.activity.MediaHomePageActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.fitpop.FitPopupUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片适配器
 */
public class ImgAdapter extends CommonAdapter<TitleBean> {
    /**
     * The hosting context; convert casts it to BaseActivity and the popup casts it to Activity, so
     * it must be both.
     */
    Context mContext;
    /**
     * Receives the not-interested choices; it must be set through setOnDeleteCallBack before a
     * user commits a non-empty choice.
     */
    private ImgAdapter.OnDeleteImgCallBack onDeleteCallBack;
    /**
     * Used only to show the share dialog.
     */
    FragmentManager fragmentManager;

    public ImgAdapter(Context context, FragmentManager fragmentManager, ArrayList<TitleBean> list, int layoutId) {
        super(context, list, layoutId);
        this.mContext = context;
        this.fragmentManager = fragmentManager;
    }

    public void setOnDeleteCallBack(OnDeleteImgCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }

    @Override
    public void convert(ViewHolder holder, final TitleBean imgBean, int position) {
        try {

            // The DAO is fetched on each bind and captured by the row click listener, which writes
            // the visit into local history.
            final BrowsingHistoryDao browsingHistoryDao = DBManager.getInstance(mContext).getDaoSession().getBrowsingHistoryDao();

            // Held as a final local so the click listener can turn the title grey at once, without
            // waiting for a rebind.
            final TextView mTvImgTitle = (TextView) holder.getView(R.id.tv_img_title);
            if (imgBean != null) {
                //判断是 不是广告
                if (imgBean.getI_type().equals("4") || imgBean.getI_type().equals("5")) {
                    // Both branches set the same nine views, each to the opposite state, so a
                    // row's visibility depends only on the current bean and never on what the row
                    // showed before.
                    holder.getView(R.id.tv_img_comment).setVisibility(View.GONE);
                    holder.getView(R.id.tv_img_number).setVisibility(View.GONE);
                    holder.getView(R.id.rl_video_share).setVisibility(View.GONE);
                    holder.getView(R.id.tv_img_author).setVisibility(View.GONE);
                    holder.getView(R.id.iv_ad_type).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_img_comment).setVisibility(View.GONE);
                    holder.getView(R.id.ll_img_number).setVisibility(View.GONE);
                    holder.getView(R.id.iv_author_headImg).setVisibility(View.GONE);
                    holder.getView(R.id.rl_lost_interest).setVisibility(View.VISIBLE);
                    if (imgBean.getI_type().equals("4")) {
                        // Type "4" items carry an ad object; the impression is reported against
                        // the whole item view before the statistic is logged.
                        imgBean.getAd().onExposured(holder.getView(R.id.ll_img_item));
                        FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "GDT_AD");
                        //文本
                        holder.setText(R.id.tv_img_title, imgBean.getAd().getTitle());
                        //图片
                        if (!((BaseActivity) mContext).isFinishing()) {
                            // Image loads are skipped while the hosting activity is finishing.
                            holder.setImageBitmap(R.id.iv_first_img, imgBean.getAd().getImgUrl());//默认加载第一张图片
                        }
                    } else if (imgBean.getI_type().equals("5")) {
                        // Type "5" items carry a native response instead, which records its own
                        // impression on the item view.
                        imgBean.getNativeResponse().recordImpression(holder.getView(R.id.ll_img_item));
                        //文本
                        holder.setText(R.id.tv_img_title, imgBean.getNativeResponse().getTitle());
                        //图片
                        if (!((BaseActivity) mContext).isFinishing()) {
                            holder.setImageBitmap(R.id.iv_first_img, imgBean.getNativeResponse().getImageUrl());//默认加载第一张图片
                        }
                    }

                } else {
                    holder.getView(R.id.tv_img_comment).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_img_number).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_video_share).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_img_author).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_ad_type).setVisibility(View.GONE);
                    holder.getView(R.id.iv_img_comment).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_img_number).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_author_headImg).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_lost_interest).setVisibility(View.GONE);
                    //新闻类别不为4、5。普通图集新闻
                    if (Integer.parseInt(imgBean.getComment()) == 0) {
                        holder.setText(R.id.tv_img_comment, "");
                    } else {
                        holder.setText(R.id.tv_img_comment, imgBean.getComment());
                    }
                    //标题
                    holder.setText(R.id.tv_img_title, imgBean.getTitle());

                    // The read flag is set by the row click below, so a clicked item stays grey
                    // when it is bound again.
                    if (imgBean.isRead()) {
                        mTvImgTitle.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                    } else {
                        mTvImgTitle.setTextColor(mContext.getResources().getColor(R.color.tvBlack));
                    }

                    //时间戳
                    holder.setText(R.id.tv_img_addtime, DateUtil.DatetimeDisplay(imgBean.getAddtime()));
                    //自媒体人名字
                    holder.setText(R.id.tv_img_author, imgBean.getAlias());
                    //浏览量
                    holder.setText(R.id.tv_img_pageview, imgBean.getClick());
                    //图片数量
                    if (imgBean.getImgsrc() != null) {
                        // For example, three URLs show "3图". With no URLs the text is not set at
                        // all.
                        if (imgBean.getImgsrc().size() > 0) {
                            holder.setText(R.id.tv_img_number, imgBean.getImgsrc().size() + "图");
                        }
                    }
                    //图片
                    if (!((BaseActivity) mContext).isFinishing()
                            && imgBean.getImgsrc() != null && imgBean.getImgsrc().size() > 0) {
                        // Loaded only when imgsrc holds at least one URL. Only the first one is shown.
                        holder.setImageBitmap(R.id.iv_first_img, imgBean.getImgsrc().get(0));//默认加载第一张图片
                    }
                    //头像
                    if (imgBean.getHeadimg() != null && imgBean.getHeadimg().size() > 0) {
                        // Only the first avatar URL is used; the launcher icon shows while it
                        // loads.
                        Glide.with(mContext).load(imgBean.getHeadimg().get(0))
                                .asBitmap().placeholder(R.drawable.ic_launcher)
                                .into((ImageView) holder.getView(R.id.iv_author_headImg));
                    }
                }
                // Ad rows hand the click to their ad object. Any other type opens the image pager,
                // logs the click, records history remotely and locally, and marks the bean read.
                holder.getView(R.id.ll_img_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Switching on a String needs getI_type to be non-null.
                        switch (imgBean.getI_type()) {
                            case "4":
                                imgBean.getAd().onClicked(view);
                                FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                                break;

                            case "5":
                                imgBean.getNativeResponse().handleClick(view);
                                break;

                            default:
                                ImagePagerActivity.startImagePagerActivity(mContext, imgBean.getQuota(), imgBean.getNews_id());

                                //友盟：图片点击
                                Map<String, String> newsMap = new HashMap<>();
                                newsMap.put("type", "图片");
                                newsMap.put("newsId", imgBean.getNews_id());
                                MobclickAgent.onEvent(mContext, "news_click", newsMap);

                                //网络请求浏览记录
                                FunctionManage.addHistory(imgBean.getNews_id(), DateUtil.getNowTime());
                                //插入浏览记录
                                browsingHistoryDao.insertOrReplace(new BrowsingHistory(imgBean.getNews_id()));

                                mTvImgTitle.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                                // Updating the bean keeps the grey colour after the row is
                                // recycled or rebound, since convert reads isRead.
                                imgBean.setRead(true);
                                break;
                        }
                    }
                });

                holder.getView(R.id.rl_video_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the whole bean and its quota to the shared share dialog.
                        FunctionManage.getShareDialog(mContext, fragmentManager, imgBean, "4", "3", imgBean.getQuota());
                    }
                });
                // The media header follows the same ad dispatch as the row; for ordinary items it
                // opens the author's home page by user id.
                holder.getView(R.id.ll_video_media).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (imgBean.getI_type()) {
                            case "4":
                                imgBean.getAd().onClicked(v);
                                FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                                break;

                            case "5":
                                imgBean.getNativeResponse().handleClick(v);
                                break;

                            default:
                                MediaHomePageActivity.startHomePageActivity(mContext,
                                        imgBean.getUserid());
                                break;
                        }
                    }
                });

                //不感兴趣弹窗
                holder.getView(R.id.rl_lost_interest).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup is built from the item type and needs mContext to be an
                        // Activity.
                        final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext, imgBean.getI_type());
                        fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                            @Override
                            public void onClick(List<String> NoInterestList) {
                                // An empty selection just closes the popup. A non-empty one goes
                                // to the delete callback with result true. The popup is not
                                // dismissed here in that case.
                                if (NoInterestList.size() == 0) {
                                    fitPopupUtil.mPopupWindow.dismiss();
                                } else {
                                    onDeleteCallBack.OnDeleteImgCallBack(true, imgBean, NoInterestList);
                                }
                            }
                        });

                        fitPopupUtil.showPopup(v);
                    }
                });
            }
        } catch (NumberFormatException | Resources.NotFoundException e) {
            e.printStackTrace();
            MobclickAgent.reportError(mContext, e);
        }

    }


    /**
     * Lets the owner remove a bean the user marked as not interesting. The adapter ignores the
     * boolean that is returned.
     */
    public interface OnDeleteImgCallBack {
        boolean OnDeleteImgCallBack(boolean result, TitleBean bean, List<String> NoInterestList);
    }
}
