/*
 * Binds search-result TitleBean entries into five row layouts and reuses recycled rows through one
 * holder class per layout, stored as the view's tag. The layout comes from each bean's i_show
 * template value. A tap on a row does one of two things, depending on the flage flag. In selection
 * mode it flips the bean's isCheck and reports through OnClickCallBack. Otherwise it opens the
 * item's screen, sends an analytics event and records history. In layouts that have a
 * lost-interest area, that area opens a FitPopupUtil popup whose committed reasons go to
 * OnDeleteCallBack, and video rows follow RxBus strings to show or hide their duration strip.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.BrowsingHistory;
import com.telnono.quanmin.app.db.BrowsingHistoryDao;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.VideoListStandard;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.ImagePagerActivity;
import com.telnono.quanmin.app.ui.activity.VideoPlayerActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.BeijTimeModel;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.fitpop.FitPopupUtil;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

/**
 * The context given to the constructor is cast to Activity and BaseActivity inside getView, so it
 * must be a BaseActivity. Both callbacks are called without a null check, so set them before the
 * user can tap a row.
 */
public class SearchNewsListAdapter extends ArrayAdapter<TitleBean> {
    /**
     * This is the same list object handed to ArrayAdapter, so jsonList.get(position) and
     * getItem(position) return the same bean. The check state is written straight onto these
     * beans, which is how it survives view recycling.
     */
    private List<TitleBean> jsonList;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * When this equals "gone", the lost-interest area is hidden on layouts 0 to 3. It must not be
     * null, because equals is called on it for every one of those rows.
     */
    private String gone;
    // true while the rows show their selection check boxes
    public boolean flage = false;
    /**
     * Holds the RxBus subscription made by the most recent video-row bind, whichever row that was.
     * Each video holder also keeps its own subscription.
     */
    private Subscription subscription;
    /**
     * Called with true after every check toggle in selection mode. The adapter ignores the
     * returned value.
     */
    OnClickCallBack onClickCallBack;
    /**
     * Receives the row's bean and the popup's reason list, but only when that list is non-empty.
     */
    OnDeleteCallBack onDeleteCallBack;

    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }

    /**
     * Passes 0 as the layout resource because getView inflates its own layouts and never falls
     * back to ArrayAdapter's default row view.
     */
    public SearchNewsListAdapter(Context context, List<TitleBean> objects, String gone) {
        super(context, 0, objects);
        this.jsonList = objects;
        this.mContext = context;
        this.gone = gone;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Delegates to ArrayAdapter, which reads the same list as jsonList, so this matches the bean
     * that getView binds at that position.
     */
    @Override
    public TitleBean getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Maps the template name to a layout id: "kuaixun_tpl" gives 0, "datu_tpl" 1, "three_tpl" 2,
     * "video_tpl" 3 and "img_tpl" 4. Any other value keeps the initial 0, so it is drawn with the
     * small layout. The ListView only hands back a convertView built for the same id. That is why
     * the holder cast in getView matches the tag. The i_show value must not be null, because
     * equals is called on it.
     */
    @Override
    public int getItemViewType(int position) {
        int id = 0;
        String typ = jsonList.get(position).getI_show();
        if (typ.equals("kuaixun_tpl")) {
            id = 0;
        } else if (typ.equals("datu_tpl")) {
            id = 1;
        } else if (typ.equals("three_tpl")) {
            id = 2;
        } else if (typ.equals("video_tpl")) {
            id = 3;
        } else if (typ.equals("img_tpl")) {
            id = 4;
        }
        return id;
    }

    /**
     * Must cover every id that getItemViewType can return, 0 through 4. Otherwise recycling by
     * type would hand out views of the wrong kind.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Chooses the layout from getItemViewType. If convertView is null, it inflates the layout and
     * caches a new holder. Otherwise it reads the holder back from the tag. It then binds text,
     * check state and visibility, sets fresh listeners and starts image loads. The view it returns
     * is either the newly inflated one or the recycled one.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The DAO is looked up on every bind. Only the tap handlers of article rows (ids 0 to 2)
        // use it, to write a BrowsingHistory entry.
        final BrowsingHistoryDao browsingHistoryDao = DBManager.getInstance(mContext).getDaoSession()
                .getBrowsingHistoryDao();
        // Kept final so that the listeners set below capture this bind's bean. Listeners are set
        // again on every bind, so a recycled row acts on the bean it currently shows.
        final TitleBean bean = jsonList.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                final ViewHolder2 holder2;
                if (convertView == null) {
                    // Small layout, id 0: one thumbnail beside the title.
                    convertView = mInflater.inflate(R.layout.kh_home_list_item_small, null);
                    holder2 = new ViewHolder2();
                    holder2.layout_album_list = convertView.findViewById(R.id.layout_album_list);
                    holder2.tv_home_list_title = (TextView) convertView
                            .findViewById(R.id.tv_home_list_title);
                    holder2.rl_lost_interest = (RelativeLayout) convertView
                            .findViewById(R.id.rl_lost_interest);
                    holder2.tv_home_list_img = (ImageView) convertView
                            .findViewById(R.id.tv_home_list_img);
                    holder2.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                    holder2.text_time = (TextView) convertView.findViewById(R.id.text_time);

                    holder2.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                    holder2.text_pageview = (TextView) convertView
                            .findViewById(R.id.text_pageview);
                    holder2.text_source = (TextView) convertView.findViewById(R.id.text_source);

                    // Caching the holder in the tag means later binds of this recycled view skip
                    // every findViewById lookup.
                    convertView.setTag(holder2);
                } else {
                    holder2 = (ViewHolder2) convertView.getTag();
                }
                if (gone.equals("gone")) {
                    holder2.rl_lost_interest.setVisibility(View.GONE);
                }
                // A null title skips all text binding here, including the check state. The
                // visibility, listener and image steps below still run.
                if (bean != null) {
                    if (bean.getTitle() != null) {
                        holder2.cb_select.setChecked(bean.isCheck);
                        holder2.tv_home_list_title.setText(bean.getTitle());
                        // Rows with i_type "4" show a fixed label in the source field and hide
                        // page views, time and comment count. Other rows show the alias, page
                        // views and time. The comment count stays hidden in both branches. i_type
                        // must not be null.
                        if (bean.getI_type().equals("4")) {
                            holder2.text_source.setText("广告");
                            holder2.text_pageview.setVisibility(View.GONE);
                            holder2.text_time.setVisibility(View.GONE);
                            holder2.text_comment.setVisibility(View.GONE);
                        } else {
                            holder2.text_source.setText(bean.getAlias());
                            holder2.text_pageview.setVisibility(View.VISIBLE);
                            holder2.text_time.setVisibility(View.VISIBLE);
                            holder2.text_comment.setVisibility(View.GONE);
                        }
                        // Empty click, comment or addtime values leave whatever text the view
                        // already holds.
                        if (!TextUtils.isEmpty(bean.getClick())) {
                            holder2.text_pageview.setText(bean.getClick());
                        }
                        if (!TextUtils.isEmpty(bean.getComment())) {
                            // The comment count is shown with a fixed suffix appended, for example
                            // "12" followed by the suffix.
                            holder2.text_comment.setText(bean.getComment() + "评论");
                        }
                        if (!TextUtils.isEmpty(bean.getAddtime())) {
                            holder2.text_time.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
                        }
                    }
                }
                // The check box appears only in selection mode. Its checked state was already
                // taken from bean.isCheck above.
                if (flage) {
                    holder2.cb_select.setVisibility(View.VISIBLE);
                } else {
                    holder2.cb_select.setVisibility(View.GONE);
                }

                final ViewHolder2 capturedHolder2 = holder2;
                holder2.layout_album_list.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // In selection mode the tap flips isCheck on the bean and mirrors it in
                        // the box. Because binding reads isCheck back, the state follows the bean
                        // and not the recycled view. For example, an unchecked bean becomes true
                        // and its box is checked, and then the callback fires with true.
                        if (flage) {
                            if (bean.isCheck) {
                                bean.isCheck = false;
                                capturedHolder2.cb_select.setChecked(false);
                            } else {
                                bean.isCheck = true;
                                capturedHolder2.cb_select.setChecked(true);
                            }
                            onClickCallBack.OnClickCallBack(true);

                        } else {
                            // In normal mode the row opens the article with its quota and news id.
                            // It then logs a "news_click" event typed as an article and keyed by
                            // newsId. Next it stores a BrowsingHistory entry with insertOrReplace,
                            // records history with the current time, and finally reports the
                            // click.
                            ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(),
                                    bean.getNews_id());
                            Map<String, String> newsMap = new HashMap<>();
                            newsMap.put("type", "文章");
                            newsMap.put("newsId", bean.getNews_id());
                            MobclickAgent.onEvent(mContext, "news_click", newsMap);
                            browsingHistoryDao
                                    .insertOrReplace(new BrowsingHistory(bean.getNews_id()));
                            FunctionManage.addHistory(bean.getNews_id(), DateUtil.getNowTime());
                            // A null fromid is sent as an empty string, so loginByPost always gets
                            // a non-null id.
                            if (bean.getFromid() == null) {
                                BeijTimeModel.getInstant().loginByPost("", "click");
                            } else {
                                BeijTimeModel.getInstant().loginByPost(bean.getFromid(), "click");
                            }
                        }
                    }
                });

                holder2.rl_lost_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new popup is built on every tap, anchored to the tapped view. The
                        // context is cast to Activity for it.
                        final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext);
                        fitPopupUtil
                                .setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                                    @Override
                                    public void onClick(List<String> mlist) {
                                        // An empty selection only dismisses the popup. A non-empty
                                        // one goes to onDeleteCallBack with this row's bean, and
                                        // this listener does not dismiss the popup in that case.
                                        if (mlist.size() == 0) {
                                            fitPopupUtil.mPopupWindow.dismiss();
                                        } else {
                                            onDeleteCallBack
                                                    .OnDeleteCallBack(true, bean, mlist);
                                        }
                                    }
                                });
                        fitPopupUtil.showPopup(view);
                    }
                });

                // Image loads are skipped once the hosting activity is finishing, so Glide is not
                // asked to load into a closing screen.
                if (!((BaseActivity) mContext).isFinishing()) {
                    // Rows with i_type "4" take the first entry of sourceurl and start no load
                    // when sourceurl is null. Other rows always load the first imgsrc entry.
                    if (bean.getI_type().equals("4")) {
                        if (bean.getSourceurl() != null) {
                            Glide.with(mContext).load(bean.getSourceurl().get(0)).asBitmap()
                                    .placeholder(R.drawable.kh_img_default)
                                    .into(holder2.tv_home_list_img);
                        }
                    } else {
                        Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap()
                                .placeholder(R.drawable.kh_img_default)
                                .into(holder2.tv_home_list_img);
                    }
                }
                break;
            case 1:
                final ViewHolder1 holder1;
                if (convertView == null) {
                    // Large layout, id 1: one wide image under the title.
                    convertView = mInflater.inflate(R.layout.kh_home_list_item_big, null);
                    holder1 = new ViewHolder1();
                    holder1.layout_album_list = convertView.findViewById(R.id.layout_album_list);
                    holder1.tv_home_list_title = (TextView) convertView
                            .findViewById(R.id.tv_home_list_title);
                    holder1.rl_lost_interest = (RelativeLayout) convertView
                            .findViewById(R.id.rl_lost_interest);
                    holder1.text_source = (TextView) convertView.findViewById(R.id.text_source);
                    holder1.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                    holder1.tv_home_list_img = (ImageView) convertView
                            .findViewById(R.id.tv_home_list_img);
                    holder1.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                    holder1.text_time = (TextView) convertView.findViewById(R.id.text_time);
                    holder1.text_pageview = (TextView) convertView
                            .findViewById(R.id.text_pageview);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                if (gone.equals("gone")) {
                    holder1.rl_lost_interest.setVisibility(View.GONE);
                }
                if (bean != null) {
                    // Unlike the small layout, the check state is set even when the title is
                    // missing. The title is only written when it is non-empty.
                    holder1.cb_select.setChecked(bean.isCheck);
                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        holder1.tv_home_list_title.setText(bean.getTitle());
                    }
                    if (!TextUtils.isEmpty(bean.getAddtime())) {
                        holder1.text_time.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
                    }
                    if (!TextUtils.isEmpty(bean.getClick())) {
                        holder1.text_pageview.setText(bean.getClick());
                    }
                    if (!TextUtils.isEmpty(bean.getComment())) {
                        holder1.text_comment.setText(bean.getComment() + "评论");
                    }
                    // Same rule for i_type "4" as the small layout: a fixed label replaces the
                    // alias, and the statistics are hidden.
                    if (bean.getI_type().equals("4")) {
                        holder1.text_source.setText("广告");
                        holder1.text_pageview.setVisibility(View.GONE);
                        holder1.text_time.setVisibility(View.GONE);
                        holder1.text_comment.setVisibility(View.GONE);
                    } else {
                        holder1.text_source.setText(bean.getAlias());
                        holder1.text_pageview.setVisibility(View.VISIBLE);
                        holder1.text_time.setVisibility(View.VISIBLE);
                        holder1.text_comment.setVisibility(View.GONE);
                    }
                }
                if (flage) {
                    holder1.cb_select.setVisibility(View.VISIBLE);
                } else {
                    holder1.cb_select.setVisibility(View.GONE);
                }

                final ViewHolder1 capturedHolder1 = holder1;
                holder1.layout_album_list.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (flage) {
                            if (bean.isCheck) {
                                bean.isCheck = false;
                                capturedHolder1.cb_select.setChecked(false);
                            } else {
                                bean.isCheck = true;
                                capturedHolder1.cb_select.setChecked(true);
                            }
                            onClickCallBack.OnClickCallBack(true);
                        } else {
                            ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(),
                                    bean.getNews_id());
                            Map<String, String> newsMap = new HashMap<>();
                            newsMap.put("type", "文章");
                            newsMap.put("newsId", bean.getNews_id());
                            MobclickAgent.onEvent(mContext, "news_click", newsMap);
                            browsingHistoryDao
                                    .insertOrReplace(new BrowsingHistory(bean.getNews_id()));
                            FunctionManage.addHistory(bean.getNews_id(), DateUtil.getNowTime());
                            if (bean.getFromid() == null) {
                                BeijTimeModel.getInstant().loginByPost("", "click");
                            } else {
                                BeijTimeModel.getInstant().loginByPost(bean.getFromid(), "click");
                            }
                        }
                    }
                });
                if (!((BaseActivity) mContext).isFinishing()) {
                    // Here rows with i_type "4" fall back to the first imgsrc entry when sourceurl
                    // is null, instead of skipping the load.
                    if (bean.getI_type().equals("4")) {
                        if (bean.getSourceurl() != null) {
                            Glide.with(mContext).load(bean.getSourceurl().get(0)).asBitmap()
                                    .placeholder(R.drawable.kh_img_default)
                                    .into(holder1.tv_home_list_img);
                        } else {
                            Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap()
                                    .placeholder(R.drawable.kh_img_default)
                                    .into(holder1.tv_home_list_img);
                        }
                    } else {
                        Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap()
                                .placeholder(R.drawable.kh_img_default)
                                .into(holder1.tv_home_list_img);
                    }
                }
                // Same lost-interest flow as the other article layouts: an empty reason list
                // dismisses the popup, and a non-empty one is forwarded with the bean.
                holder1.rl_lost_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext);
                        fitPopupUtil
                                .setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                                    @Override
                                    public void onClick(List<String> mlist) {
                                        if (mlist.size() == 0) {
                                            fitPopupUtil.mPopupWindow.dismiss();
                                        } else {
                                            onDeleteCallBack
                                                    .OnDeleteCallBack(true, bean, mlist);
                                        }
                                    }
                                });
                        fitPopupUtil.showPopup(view);
                    }
                });
                break;
            case 2:
                final ViewHolder holder;
                if (convertView == null) {
                    // Three-image layout, id 2: the title above three thumbnails.
                    convertView = mInflater.inflate(R.layout.kh_home_list_item_three, null);
                    holder = new ViewHolder();
                    holder.layout_album_list = convertView.findViewById(R.id.layout_album_list);
                    holder.tv_home_list_title = (TextView) convertView
                            .findViewById(R.id.tv_home_list_title);
                    holder.rl_lost_interest = (RelativeLayout) convertView
                            .findViewById(R.id.rl_lost_interest);
                    holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                    holder.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                    holder.text_source = (TextView) convertView.findViewById(R.id.text_source);
                    holder.text_pageview = (TextView) convertView
                            .findViewById(R.id.text_pageview);
                    holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);

                    holder.tv_home_list_img1 = (ImageView) convertView
                            .findViewById(R.id.tv_home_list_img1);
                    holder.tv_home_list_img = (ImageView) convertView
                            .findViewById(R.id.tv_home_list_img);
                    holder.tv_home_list_img2 = (ImageView) convertView
                            .findViewById(R.id.tv_home_list_img2);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (gone.equals("gone")) {
                    holder.rl_lost_interest.setVisibility(View.GONE);
                }
                if (bean != null) {
                    holder.cb_select.setChecked(bean.isCheck);
                    if (!TextUtils.isEmpty(bean.getTitle())) {
                        holder.tv_home_list_title.setText(bean.getTitle());
                    }
                    // The source and visibility block only runs when alias is non-empty. An alias
                    // that is empty or null leaves the label and visibilities as the recycled view
                    // had them, even for rows with i_type "4".
                    if (!TextUtils.isEmpty(bean.getAlias())) {
                        if (bean.getI_type().equals("4")) {
                            holder.text_source.setText("广告");
                            holder.text_pageview.setVisibility(View.GONE);
                            holder.text_time.setVisibility(View.GONE);
                            holder.text_comment.setVisibility(View.GONE);
                        } else {
                            holder.text_source.setText(bean.getAlias());
                            holder.text_pageview.setVisibility(View.VISIBLE);
                            holder.text_time.setVisibility(View.VISIBLE);
                            holder.text_comment.setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(bean.getAddtime())) {
                        holder.text_time.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
                    }
                    if (!TextUtils.isEmpty(bean.getClick())) {
                        holder.text_pageview.setText(bean.getClick());
                    }
                    if (!TextUtils.isEmpty(bean.getComment())) {
                        holder.text_comment.setText(bean.getComment() + "评论");
                    }
                }
                if (!((BaseActivity) mContext).isFinishing()) {
                    // The three thumbnails load only when imgsrc holds at least three URLs. With 0
                    // to 2 URLs no load is started, so the three views keep their current images.
                    if (bean.getImgsrc().size() > 2) {
                        Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap()
                                .placeholder(R.drawable.kh_img_default)
                                .into(holder.tv_home_list_img);
                        Glide.with(mContext).load(bean.getImgsrc().get(1)).asBitmap()
                                .placeholder(R.drawable.kh_img_default)
                                .into(holder.tv_home_list_img1);
                        Glide.with(mContext).load(bean.getImgsrc().get(2)).asBitmap()
                                .placeholder(R.drawable.kh_img_default)
                                .into(holder.tv_home_list_img2);
                    }
                }
                if (flage) {
                    holder.cb_select.setVisibility(View.VISIBLE);
                } else {
                    holder.cb_select.setVisibility(View.GONE);
                }

                final ViewHolder capturedHolder = holder;
                holder.layout_album_list.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Same tap rule as the other article rows: toggle the check in selection
                        // mode, otherwise open the article, log the event and record history.
                        if (flage) {
                            if (bean.isCheck) {
                                bean.isCheck = false;
                                capturedHolder.cb_select.setChecked(false);
                            } else {
                                bean.isCheck = true;
                                capturedHolder.cb_select.setChecked(true);
                            }
                            onClickCallBack.OnClickCallBack(true);

                        } else {
                            ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(),
                                    bean.getNews_id());
                            Map<String, String> newsMap = new HashMap<>();
                            newsMap.put("type", "文章");
                            newsMap.put("newsId", bean.getNews_id());
                            MobclickAgent.onEvent(mContext, "news_click", newsMap);
                            browsingHistoryDao
                                    .insertOrReplace(new BrowsingHistory(bean.getNews_id()));
                            FunctionManage.addHistory(bean.getNews_id(), DateUtil.getNowTime());
                            if (bean.getFromid() == null) {
                                BeijTimeModel.getInstant().loginByPost("", "click");
                            } else {
                                BeijTimeModel.getInstant().loginByPost(bean.getFromid(), "click");
                            }
                        }
                    }
                });

                holder.rl_lost_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext);
                        fitPopupUtil
                                .setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                                    @Override
                                    public void onClick(List<String> mlist) {
                                        if (mlist.size() == 0) {
                                            fitPopupUtil.mPopupWindow.dismiss();
                                        } else {
                                            onDeleteCallBack
                                                    .OnDeleteCallBack(true, bean, mlist);
                                        }
                                    }
                                });
                        fitPopupUtil.showPopup(view);
                    }
                });
                break;
            case 3:
                final ViewHolder3 holder3;
                if (convertView == null) {
                    // Video layout, id 3. It holds an inline player, a duration strip that RxBus
                    // messages can hide, and the author's avatar.
                    convertView = mInflater.inflate(R.layout.kh_video_list_item, null);
                    holder3 = new ViewHolder3();
                    holder3.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                    holder3.iv_author_headImg = (CircleImageView) convertView
                            .findViewById(R.id.iv_author_headImg);
                    holder3.ll_video_item = convertView.findViewById(R.id.ll_video_item);
                    holder3.ll_video_second = (LinearLayout) convertView
                            .findViewById(R.id.ll_video_second);
                    holder3.tv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
                    holder3.tv_video_second = (TextView) convertView
                            .findViewById(R.id.tv_video_second);
                    holder3.rl_lost_interest = (RelativeLayout) convertView
                            .findViewById(R.id.rl_lost_interest);
                    holder3.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                    holder3.iv_video_img = (ImageView) convertView
                            .findViewById(R.id.iv_video_img);
                    holder3.tv_video_author = (TextView) convertView
                            .findViewById(R.id.tv_video_author);
                    holder3.tv_video_addtime = (TextView) convertView
                            .findViewById(R.id.tv_video_addtime);
                    holder3.tv_video_pageview = (TextView) convertView
                            .findViewById(R.id.tv_video_pageview);
                    holder3.jzVideoPlayerStandard = (VideoListStandard) convertView
                            .findViewById(R.id.item_videoPlayer);

                    convertView.setTag(holder3);
                } else {
                    holder3 = (ViewHolder3) convertView.getTag();
                }
                if (gone.equals("gone")) {
                    holder3.rl_lost_interest.setVisibility(View.GONE);
                }
                // With a title present, every text field is set without an empty check. The
                // duration is turned into an int before it is formatted.
                if (bean != null) {
                    if (bean.getTitle() != null) {
                        holder3.cb_select.setChecked(bean.isCheck);
                        holder3.tv_video_title.setText(bean.getTitle());
                        holder3.tv_video_addtime.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
                        holder3.tv_video_author.setText(bean.getAlias());
                        holder3.tv_video_pageview.setText(bean.getClick());
                        holder3.text_comment.setText(bean.getComment() + "评论");
                        // The duration must be a decimal integer string, because Integer.parseInt
                        // throws on anything else, including null.
                        holder3.tv_video_second.setText(DateUtil.getTime(Integer.parseInt(bean.getDuration())));
                    }
                }
                if (flage) {
                    holder3.cb_select.setVisibility(View.VISIBLE);
                } else {
                    holder3.cb_select.setVisibility(View.GONE);
                }

                final ViewHolder3 capturedHolder3 = holder3;
                holder3.ll_video_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection mode toggles the check as in the other layouts. Otherwise it
                        // opens the video screen and logs a "news_click" event typed as video.
                        // This path records history through FunctionManage only and writes no
                        // BrowsingHistory entry.
                        if (flage) {
                            if (bean.isCheck) {
                                bean.isCheck = false;
                                capturedHolder3.cb_select.setChecked(false);
                            } else {
                                bean.isCheck = true;
                                capturedHolder3.cb_select.setChecked(true);
                            }
                            onClickCallBack.OnClickCallBack(true);
                        } else {
                            VideoPlayerActivity.startVideoActivity(mContext, bean.getQuota(),
                                    bean.getNews_id());
                            Map<String, String> newsMap = new HashMap<>();
                            newsMap.put("type", "视频");
                            newsMap.put("newsId", bean.getNews_id());
                            MobclickAgent.onEvent(mContext, "news_click", newsMap);
                            FunctionManage.addHistory(bean.getNews_id(), DateUtil.getNowTime());
                            if (bean.getFromid() == null) {
                                BeijTimeModel.getInstant().loginByPost("", "click");
                            } else {
                                BeijTimeModel.getInstant().loginByPost(bean.getFromid(), "click");
                            }
                        }
                    }
                });

                // For rows with i_type "4", the cover goes into iv_video_img, from sourceurl when
                // it is present and from the first imgsrc entry when it is not. Other rows put the
                // cover into the player's own thumbnail. They also load the first head image into
                // the avatar, when the list is present and non-empty.
                if (!((BaseActivity) mContext).isFinishing()) {
                    if (bean.getI_type().equals("4")) {
                        if (bean.getSourceurl() != null) {
                            Glide.with(mContext).load(bean.getSourceurl().get(0)).asBitmap()
                                    .placeholder(R.drawable.kh_img_default)
                                    .into(holder3.iv_video_img);
                        } else {
                            Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap()
                                    .placeholder(R.drawable.kh_img_default)
                                    .into(holder3.iv_video_img);
                        }
                    } else {
                        Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap()
                                .placeholder(R.drawable.kh_img_default)
                                .into(holder3.jzVideoPlayerStandard.thumbImageView);
                        if (bean.getHeadimg() != null) {
                            if (bean.getHeadimg().size() > 0) {
                                Glide.with(mContext).load(bean.getHeadimg().get(0)).asBitmap()
                                        .placeholder(R.drawable.ic_launcher)
                                        .into(holder3.iv_author_headImg);
                            }
                        }
                    }
                }
                // The lost-interest popup works as in the article layouts and forwards only a
                // non-empty reason list.
                holder3.rl_lost_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext);
                        fitPopupUtil
                                .setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                                    @Override
                                    public void onClick(List<String> mlist) {
                                        if (mlist.size() == 0) {
                                            fitPopupUtil.mPopupWindow.dismiss();
                                        } else {
                                            onDeleteCallBack
                                                    .OnDeleteCallBack(true, bean, mlist);
                                        }
                                    }
                                });
                        fitPopupUtil.showPopup(view);
                    }
                });
                // Rows with i_type "4" hide the player and its statistics and show the fixed label
                // in the author field. Other rows show them and call setUp with the video source,
                // this position, the bean, the context and the activity's fragment manager. The
                // comment count is hidden in both cases.
                if (bean.getI_type().equals("4")) {
                    holder3.tv_video_addtime.setVisibility(View.GONE);
                    holder3.text_comment.setVisibility(View.GONE);
                    holder3.tv_video_pageview.setVisibility(View.GONE);
                    holder3.jzVideoPlayerStandard.setVisibility(View.GONE);
                    holder3.tv_video_author.setText("广告");
                } else {
                    holder3.tv_video_addtime.setVisibility(View.VISIBLE);
                    holder3.text_comment.setVisibility(View.GONE);
                    holder3.tv_video_pageview.setVisibility(View.VISIBLE);
                    holder3.jzVideoPlayerStandard.setVisibility(View.VISIBLE);
                    holder3.jzVideoPlayerStandard.setUp(bean.getVideosrc(),
                            1,
                            "", position,
                            bean,
                            mContext,
                            ((BaseActivity) mContext).getFragmentManager());
                }
                // This is a static call on JZVideoPlayer, so it sets the display type for all
                // players, not only this row.
                JZVideoPlayer.setVideoImageDisplayType(1);
                // The row index given to the player is the same index used in the RxBus messages
                // below. That lets the player's messages reach this row's strip.
                holder3.jzVideoPlayerStandard.positionInList = position;
                // Each bind of a video row ends the holder's previous RxBus subscription and opens
                // a new one, which is stored in the holder and in this field.
                if (capturedHolder3.subscription != null) {
                    capturedHolder3.subscription.unsubscribe();
                }
                // The subscriber compares each String event with "secGone" or "secVisible"
                // followed by the position captured at this bind. For example, a row bound at
                // position 3 hides its duration strip on "secGone3" and shows it on "secVisible3".
                // Other strings are ignored. Since the previous subscription was cancelled above,
                // a recycled view reacts only to its current row.
                subscription = RxBus.getDefault().toObservable(String.class)
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                if (s.equals(String.valueOf("secGone" + position))) {
                                    capturedHolder3.ll_video_second.setVisibility(View.GONE);
                                } else if (s.equals(String.valueOf("secVisible" + position))) {
                                    capturedHolder3.ll_video_second.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                // Keeping the subscription in the holder lets the next bind of this same view
                // cancel it before subscribing again.
                capturedHolder3.subscription = subscription;
                break;
            case 4:
                final ViewHolder4 holder4;
                if (convertView == null) {
                    // Picture-gallery layout, id 4. It has no lost-interest area, so the gone
                    // setting and OnDeleteCallBack play no part here.
                    convertView = mInflater.inflate(R.layout.kh_img_item, null);
                    holder4 = new ViewHolder4();
                    holder4.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                    holder4.iv_author_headImg = (CircleImageView) convertView
                            .findViewById(R.id.iv_author_headImg);
                    holder4.ll_img_item = (LinearLayout) convertView
                            .findViewById(R.id.ll_img_item);
                    holder4.ll_img_number = (LinearLayout) convertView
                            .findViewById(R.id.ll_img_number);

                    holder4.tv_img_number = (TextView) convertView
                            .findViewById(R.id.tv_img_number);
                    holder4.iv_first_img = (ImageView) convertView
                            .findViewById(R.id.iv_first_img);
                    holder4.tv_img_author = (TextView) convertView.findViewById(R.id.tv_img_author);

                    holder4.tv_img_pageview = (TextView) convertView
                            .findViewById(R.id.tv_img_pageview);
                    holder4.tv_img_title = (TextView) convertView.findViewById(R.id.tv_img_title);
                    holder4.tv_img_comment = (TextView) convertView
                            .findViewById(R.id.tv_img_comment);
                    holder4.tv_img_addtime = (TextView) convertView
                            .findViewById(R.id.tv_img_addtime);

                    holder4.iv_img_comment = (ImageView) convertView
                            .findViewById(R.id.iv_img_comment);
                    holder4.iv_img_share = (ImageView) convertView
                            .findViewById(R.id.iv_img_share);
                    convertView.setTag(holder4);
                } else {
                    holder4 = (ViewHolder4) convertView.getTag();
                }
                // With a null title nothing in this row is bound. That includes the check state,
                // check box visibility, the click listener and both images.
                if (bean != null) {
                    if (bean.getTitle() != null) {
                        holder4.cb_select.setChecked(bean.isCheck);
                        holder4.tv_img_title.setText(bean.getTitle());
                        holder4.tv_img_addtime.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
                        holder4.tv_img_author.setText(bean.getAlias());
                        holder4.tv_img_pageview.setText(bean.getClick());
                        if (bean.getImgsrc() != null) {
                            if (bean.getImgsrc().size() > 0) {
                                // The picture count is the number of imgsrc URLs followed by a
                                // fixed suffix, so five URLs show "5" and the suffix. With no URLs
                                // the label keeps its previous text.
                                holder4.tv_img_number.setText(bean.getImgsrc().size() + "图");
                            }
                        }
                        if (flage) {
                            holder4.cb_select.setVisibility(View.VISIBLE);
                        } else {
                            holder4.cb_select.setVisibility(View.GONE);
                        }
                        final ViewHolder4 capturedHolder4 = holder4;
                        holder4.ll_img_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Selection mode toggles the check as in the other layouts.
                                // Otherwise it opens the image pager and logs a "news_click" event
                                // typed as pictures. It records history through FunctionManage,
                                // but makes no loginByPost call and writes no BrowsingHistory
                                // entry.
                                if (flage) {
                                    if (bean.isCheck) {
                                        bean.isCheck = false;
                                        capturedHolder4.cb_select.setChecked(false);
                                    } else {
                                        bean.isCheck = true;
                                        capturedHolder4.cb_select.setChecked(true);
                                    }
                                    onClickCallBack.OnClickCallBack(true);
                                } else {
                                    ImagePagerActivity.startImagePagerActivity(mContext, bean.getQuota(),
                                            bean.getNews_id());
                                    Map<String, String> newsMap = new HashMap<>();
                                    newsMap.put("type", "图片");
                                    newsMap.put("newsId", bean.getNews_id());
                                    MobclickAgent.onEvent(mContext, "news_click", newsMap);
                                    FunctionManage.addHistory(bean.getNews_id(), DateUtil.getNowTime());
                                }
                            }
                        });
                        if (!((BaseActivity) mContext).isFinishing()) {
                            Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap()
                                    .placeholder(R.drawable.kh_img_default).into(holder4.iv_first_img);
                        }
                        // The author's avatar loads only when the head-image list is present and
                        // non-empty. Otherwise the view keeps its current image.
                        if (bean.getHeadimg() != null) {
                            if (bean.getHeadimg().size() > 0) {
                                Glide.with(mContext).load(bean.getHeadimg().get(0)).asBitmap()
                                        .placeholder(R.drawable.ic_launcher)
                                        .into(holder4.iv_author_headImg);
                            }
                        }
                    }
                }
                break;
        }
        // Returns the view that was just bound, whether it was inflated during this call or
        // recycled.
        return convertView;
    }

    /**
     * Holder for the three-image layout, id 2. The three ImageViews are the first, second and
     * third thumbnails.
     */
    static class ViewHolder {
        View layout_album_list;
        TextView tv_home_list_title;
        ImageView tv_home_list_img, tv_home_list_img1, tv_home_list_img2;
        RelativeLayout rl_lost_interest;
        TextView text_comment, text_time, text_source, text_pageview;
        CheckBox cb_select;
    }

    /**
     * Holder for the large single-image layout, id 1.
     */
    static class ViewHolder1 {
        View layout_album_list;
        TextView tv_home_list_title;
        ImageView tv_home_list_img;
        RelativeLayout rl_lost_interest;
        TextView text_comment, text_time, text_source, text_pageview;
        CheckBox cb_select;
    }

    /**
     * Holder for the small single-image layout, id 0.
     */
    static class ViewHolder2 {
        View layout_album_list;
        TextView tv_home_list_title;
        ImageView tv_home_list_img;
        RelativeLayout rl_lost_interest;
        TextView text_comment, text_time, text_source, text_pageview;
        CheckBox cb_select;
    }

    /**
     * Holder for the video layout, id 3. Besides its views, it carries the RxBus subscription tied
     * to the row this view last showed.
     */
    static class ViewHolder3 {
        View ll_video_item;
        VideoListStandard jzVideoPlayerStandard;
        LinearLayout ll_video_second;
        TextView tv_video_second;
        CircleImageView iv_author_headImg;
        TextView tv_video_title;
        ImageView iv_video_img;
        TextView tv_video_pageview;
        TextView tv_video_author;
        TextView tv_video_addtime;
        RelativeLayout rl_lost_interest;
        TextView text_comment;
        CheckBox cb_select;
        /**
         * The subscription is cancelled and replaced on each bind of this view, so no more than
         * one subscription per view remains active from this adapter.
         */
        Subscription subscription;
    }

    /**
     * Holder for the picture-gallery layout, id 4. It has no lost-interest area.
     */
    static class ViewHolder4 {
        LinearLayout ll_img_item;
        LinearLayout ll_img_number;
        TextView tv_img_number;
        ImageView iv_first_img;
        CircleImageView iv_author_headImg;
        TextView tv_img_author;
        TextView tv_img_title;
        ImageView iv_img_comment;
        ImageView iv_img_share;
        TextView tv_img_comment;
        TextView tv_img_pageview;
        TextView tv_img_addtime;
        CheckBox cb_select;
    }

    /**
     * Implemented by the screen to react after a row's check state changes. The adapter always
     * passes true and ignores the result.
     */
    public interface OnClickCallBack {
        boolean OnClickCallBack(boolean navigation);
    }

    /**
     * Implemented by the screen to drop an item. It receives true, the row's bean and the
     * non-empty reasons chosen in the popup, and the adapter ignores the result.
     */
    public interface OnDeleteCallBack {
        boolean OnDeleteCallBack(boolean navigation, TitleBean bean, List<String> mlist);
    }
}
