/*
 * Turns a list of TitleBean feed entries into list rows of five kinds and reacts to taps on them.
 * getItemViewType picks the kind from each entry's i_show, and getView inflates or reuses that
 * kind's layout, caches its views in a holder and fills them from the entry's i_type, tuijian,
 * counters and image lists. A tap toggles the entry's isCheck when flage is set and reports it to
 * OnClickCallBack; otherwise it opens the matching screen or ad and records the visit. The dislike
 * popup sends chosen reasons to OnDeleteCallBack. Listeners call both callbacks directly, so set
 * them before rows can be tapped.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.activity.HighShareWebViewActivity;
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
import java.util.Objects;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Row state lives in the entries rather than the views: each TitleBean carries isCheck for
 * selection and isRead for the grey title, so a recycled row is restored from its entry on every
 * bind. getView and getItemViewType index jsonList directly, while getItem goes through the base
 * class.
 */
public class NewsListAdapter extends ArrayAdapter<TitleBean> {
    /**
     * The same list reference handed to the base constructor; add inserts into it and getView
     * indexes it by list position. A caller that changes this list elsewhere needs
     * notifyDataSetChanged for the rows to follow.
     */
    private List<TitleBean> jsonList;
    /**
     * Cast to Activity for the dislike popup and to BaseActivity for the isFinishing checks, so
     * the constructors expect an Activity context of that type. It also supplies colours, the
     * database manager and the analytics calls.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Compared with "gone" after each row's other visibility rules; that value hides the dislike
     * button on rows of every kind, and any other value leaves the earlier choice. It is read with
     * goneState.equals, so it must not be null.
     */
    private String goneState;
    /**
     * Receives the entry and the dislike reasons when the popup is committed with at least one
     * reason; its boolean result is not read here.
     */
    private OnDeleteCallBack onDeleteCallBack;
    /**
     * Told true each time a tap in selection mode flips an entry's isCheck; its boolean result is
     * not read here.
     */
    private OnClickCallBack onClickCallBack;
    /**
     * Text that textFount colours red inside titles; the three-argument constructor leaves it at
     * this default.
     */
    private String searchStr = "";
    /**
     * Selection mode. When true, each row shows its checkbox and a tap flips the entry's isCheck
     * instead of opening it, except ad rows of kinds 1 and 2 and i_type "7" rows of kind 2, which
     * still open.
     */
    private boolean flage = false;

    /**
     * Stores the listener told about selection taps, replacing any earlier one.
     */
    public void setOnClickCallBack(OnClickCallBack onClickCallBack) {
        this.onClickCallBack = onClickCallBack;
    }

    /**
     * Stores the listener for committed dislike reasons, replacing any earlier one.
     */
    public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack) {
        this.onDeleteCallBack = onDeleteCallBack;
    }

    /**
     * Resource id 0 goes to the base class because getView inflates its own layouts and never
     * calls the base getView. The list is also kept in jsonList for direct indexing.
     */
    public NewsListAdapter(Context context, List<TitleBean> objects, String gone) {
        super(context, 0, objects);
        jsonList = objects;
        mContext = context;
        goneState = gone;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Same as the first constructor plus the search text; for example searchstr "cup" on the title
     * "World cup news" makes textFount colour the span from index 6 up to 9.
     */
    public NewsListAdapter(Context context, List<TitleBean> objects, String gone, String searchstr) {
        super(context, 0, objects);
        jsonList = objects;
        mContext = context;
        goneState = gone;
        mInflater = LayoutInflater.from(context);
        this.searchStr = searchstr;
    }


    /**
     * Inserts the new entries at the head of the list, keeping their order, then refreshes. With
     * rows [A, B] and datas [C, D] the list becomes [C, D, A, B], so existing rows move down by
     * datas.size() positions.
     */
    public void add(List<TitleBean> datas) {
        jsonList.addAll(0, datas);
        notifyDataSetChanged();
    }

    /**
     * Returns jsonList itself; changes made through it need notifyDataSetChanged to reach the
     * rows.
     */
    public List<TitleBean> getData() {
        return jsonList;
    }

    /**
     * Delegates to the base class, whereas getView and getItemViewType index jsonList directly.
     */
    @Override
    public TitleBean getItem(int position) {
        return super.getItem(position);
    }

    /**
     * Maps the entry's i_show template name to a layout kind: kuaixun_tpl 0, datu_tpl 1, three_tpl
     * 2, video_tpl 3, img_tpl 4. Any other name keeps the starting value, so an unknown template
     * such as "foo_tpl" is drawn with the kind-0 layout. The result must stay below
     * getViewTypeCount, since the list uses it to choose a recycle pool.
     */
    @Override
    public int getItemViewType(int position) {
        int typ = 0;
        switch (jsonList.get(position).getI_show()) {
            case "kuaixun_tpl":
                typ = 0;
                break;
            case "datu_tpl":
                typ = 1;
                break;
            case "three_tpl":
                typ = 2;
                break;
            case "video_tpl":
                typ = 3;
                break;
            case "img_tpl":
                typ = 4;
                break;
        }
        return typ;
    }

    /**
     * Five kinds, matching the values 0 to 4 that getItemViewType returns. The list hands back a
     * recycled row only for a position of the same kind, which is what makes the holder casts in
     * getView hold.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Builds or refreshes one row. Each case reuses or inflates its layout and holder, fills texts
     * and visibilities inside a try that reports parse and resource errors, shows the checkbox by
     * flage, attaches fresh click and dislike listeners bound to this position's entry, and loads
     * images through Glide unless the activity is finishing. The lint suppression covers texts
     * built by concatenation, such as a comment count followed by "评论".
     */
    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder2;
        ViewHolder1 holder1;
        ViewHolder holder;
        ViewHolder3 holder3;
        // Fetched on each bind and captured by the tap listeners, which write the opened entry's
        // news id into the browsing-history table.
        final BrowsingHistoryDao browsingHistoryDao = DBManager.getInstance(mContext).getDaoSession().getBrowsingHistoryDao();
        // The entry for this position, captured final by every listener created below, so a tap
        // acts on the entry bound last to the row.
        final TitleBean bean = jsonList.get(position);
        // Branches on the same kind value the list used to pick convertView, so a non-null
        // convertView here carries the holder class of this branch.
        switch (getItemViewType(position)) {
            // Kind 0 (kuaixun_tpl): a title, one image and a metadata strip, held in ViewHolder2.
            case 0: {
                if (convertView == null) {
                    // Inflated with a null parent, so the root's layout attributes from the XML
                    // are not applied against the list; the view is tagged with its holder for
                    // later reuse.
                    convertView = mInflater.inflate(R.layout.kh_home_list_item_small, null);
                    holder2 = new ViewHolder2();
                    holder2.layout_album_list = convertView.findViewById(R.id.layout_album_list);
                    holder2.text_top_news = (TextView) convertView.findViewById(R.id.text_top_news);
                    holder2.tv_home_list_title = (TextView) convertView
                            .findViewById(R.id.tv_home_list_title);
                    holder2.rl_lost_interest = convertView.findViewById(R.id.rl_lost_interest);
                    holder2.tv_home_list_img = (ImageView) convertView.findViewById(R.id.tv_home_list_img);
                    holder2.text_comment = convertView.findViewById(R.id.text_comment);
                    holder2.text_time = convertView.findViewById(R.id.text_time);
                    holder2.cb_select = convertView.findViewById(R.id.cb_select);
                    holder2.text_pageview = convertView.findViewById(R.id.text_pageview);
                    holder2.text_source = convertView.findViewById(R.id.text_source);
                    holder2.text_add_money = convertView.findViewById(R.id.text_add_money);
                    holder2.iv_high_share = convertView.findViewById(R.id.iv_high_share);
                    holder2.iv_hs_wxf = convertView.findViewById(R.id.iv_hs_wxf);
                    convertView.setTag(holder2);
                } else {
                    // Reused row: the holder stored by setTag gives the views without another
                    // findViewById pass.
                    holder2 = (ViewHolder2) convertView.getTag();
                }
                try {
                    // Rows whose entry or title is null keep whatever texts the reused view last
                    // showed, because all of the filling below is skipped.
                    if (bean != null && bean.getTitle() != null) {
                        // The checkbox state is read back from the entry because views are
                        // recycled; the tap handler writes both the entry and the checkbox.
                        holder2.cb_select.setChecked(bean.isCheck);
                        if (!TextUtils.isEmpty(bean.getTitle())) {
                            // textFount returns a styled copy of the title with the first match of
                            // searchStr in red.
                            holder2.tv_home_list_title.setText(textFount(bean.getTitle(), searchStr));
                            // Grey for entries already opened, black otherwise; both colours are
                            // set so a recycled row does not keep the previous entry's colour.
                            if (bean.isRead()) {
                                holder2.tv_home_list_title.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                            }else {
                                holder2.tv_home_list_title.setTextColor(mContext.getResources().getColor(R.color.tvBlack));
                            }
                        }
                        // Only a non-empty click count replaces the page-view text.
                        if (!TextUtils.isEmpty(bean.getClick())) {
                            holder2.text_pageview.setText(bean.getClick());
                        }
                        // First pass of visibility rules by i_type; the tuijian switch further
                        // down runs later and can override them.
                        switch (bean.getI_type()) {
                            // i_type "6" rows show their alias but hide page views, hide the
                            // reward text while keeping its space (INVISIBLE), and hide both share
                            // icons.
                            case "6":
                                holder2.text_source.setVisibility(View.VISIBLE);
                                holder2.text_source.setText(bean.getAlias());
                                holder2.text_pageview.setVisibility(View.GONE);
                                holder2.text_add_money.setVisibility(View.INVISIBLE);
                                holder2.iv_hs_wxf.setVisibility(View.GONE);
                                holder2.iv_high_share.setVisibility(View.GONE);
                                break;
                            default:
                                holder2.text_source.setVisibility(View.VISIBLE);
                                holder2.text_source.setText(bean.getAlias());
                                holder2.text_pageview.setVisibility(View.VISIBLE);
                                holder2.text_add_money.setVisibility(View.VISIBLE);
                                holder2.iv_hs_wxf.setVisibility(View.GONE);
                                holder2.iv_high_share.setVisibility(View.GONE);
                                // Resets the colour because tuijian "11" further down paints this
                                // view red, and the view may be reused for a row without it.
                                holder2.text_add_money.setTextColor(Color.parseColor("#9b9b9b"));
                                // Exposure events for i_type "8" and "9" are sent on every bind,
                                // so one entry scrolled into view three times sends three events.
                                if (bean.getI_type().equals("8")) {
                                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "High_Ad_Articles");
                                } else if (bean.getI_type().equals("9")) {
                                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "High_Articles");
                                }
                                break;
                        }
                        // Time and comment views are hidden for every kind-0 row; the texts set
                        // just below only fill hidden views.
                        holder2.text_time.setVisibility(View.GONE);
                        holder2.text_comment.setVisibility(View.GONE);
                        // An empty comment value leaves the old text. "0" clears the text and "12"
                        // gives "12评论"; a non-numeric value throws NumberFormatException, which
                        // the catch below reports, and every later step of this try is skipped for
                        // the row.
                        if (!TextUtils.isEmpty(bean.getComment())) {
                            if (Integer.parseInt(bean.getComment()) == 0) {
                                holder2.text_comment.setText("");
                            } else {
                                holder2.text_comment.setText(bean.getComment() + "评论");
                            }
                        }
                        // The add time is passed through DateUtil.DatetimeDisplay; an empty value
                        // leaves the previous text.
                        if (!TextUtils.isEmpty(bean.getAddtime())) {
                            holder2.text_time.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
                        }
                        // The reward text only replaces the old one when non-empty.
                        if (!TextUtils.isEmpty(bean.getQuota_des())) {
                            holder2.text_add_money.setText(bean.getQuota_des());
                        }
                        // Runs after the i_type switch, so its visibility choices win. "11" shows
                        // both share icons, shows the reward in red, and hides source and page
                        // views. "1" hides the dislike button. An empty tuijian hides the label
                        // and shows the dislike button.
                        if (!TextUtils.isEmpty(bean.getTuijian())) {
                            switch (bean.getTuijian()) {
                                case "1":
                                    holder2.text_top_news.setText("置顶");
                                    holder2.iv_high_share.setVisibility(View.GONE);
                                    holder2.iv_hs_wxf.setVisibility(View.GONE);
                                    holder2.text_top_news.setVisibility(View.VISIBLE);
                                    holder2.rl_lost_interest.setVisibility(View.GONE);
                                    break;
                                case "2":
                                    holder2.text_top_news.setText("热点");
                                    holder2.iv_high_share.setVisibility(View.GONE);
                                    holder2.iv_hs_wxf.setVisibility(View.GONE);
                                    holder2.text_top_news.setVisibility(View.VISIBLE);
                                    holder2.rl_lost_interest.setVisibility(View.VISIBLE);
                                    break;
                                case "11":
                                    holder2.text_top_news.setVisibility(View.GONE);
                                    holder2.iv_high_share.setVisibility(View.VISIBLE);
                                    holder2.rl_lost_interest.setVisibility(View.GONE);
                                    holder2.text_source.setVisibility(View.GONE);
                                    holder2.text_pageview.setVisibility(View.GONE);
                                    holder2.iv_hs_wxf.setVisibility(View.VISIBLE);
                                    holder2.text_add_money.setVisibility(View.VISIBLE);
                                    // Unlike the guarded set above, this writes quota_des even
                                    // when it is empty or null, so an "11" row does not keep a
                                    // reused row's reward text.
                                    holder2.text_add_money.setText(bean.getQuota_des());
                                    // Red reward colour for "11" rows; the i_type switch resets it
                                    // to grey for rows outside i_type "6".
                                    holder2.text_add_money.setTextColor(Color.parseColor("#e53836"));
                                    break;
                                default:
                                    holder2.text_top_news.setVisibility(View.GONE);
                                    holder2.rl_lost_interest.setVisibility(View.VISIBLE);
                                    holder2.iv_hs_wxf.setVisibility(View.GONE);
                                    holder2.iv_high_share.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            // The share icons keep whatever the i_type switch set.
                            holder2.text_top_news.setVisibility(View.GONE);
                            holder2.rl_lost_interest.setVisibility(View.VISIBLE);
                        }
                        // Runs last, so "gone" hides the dislike button whatever tuijian chose.
                        if (goneState.equals("gone")) {
                            holder2.rl_lost_interest.setVisibility(View.GONE);
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    // Missing resources and bad numbers are printed and sent to
                    // MobclickAgent.reportError; getView still returns the row, partly filled.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
                //删除模块
                if (flage) {
                    // Checkbox visibility follows flage on every bind, outside the try, so it is
                    // set even when the filling above failed.
                    holder2.cb_select.setVisibility(View.VISIBLE);
                } else {
                    holder2.cb_select.setVisibility(View.GONE);
                }
                // Final copy of the holder for the listeners below.
                final ViewHolder2 holder5 = holder2;
                // A new listener is set on every bind, replacing the one from the row's previous
                // entry, so a tap acts on this position's bean.
                holder2.layout_album_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Selection mode: flips isCheck on the entry and the checkbox
                            // together, then tells OnClickCallBack. No screen is opened.
                            if (flage) {
                                if (Objects.requireNonNull(bean).isCheck) {
                                    bean.isCheck = false;
                                    holder5.cb_select.setChecked(false);
                                } else {
                                    bean.isCheck = true;
                                    holder5.cb_select.setChecked(true);
                                }
                                onClickCallBack.OnClickCallBack(true);
                            } else {
                                // A normal tap routes on i_type: "6" to a web page, "7" to the
                                // share web page, everything else to the article screen.
                                switch (Objects.requireNonNull(bean).getI_type()) {
                                    // "6" logs an article_top_ad click event and opens
                                    // FoundWebViewActivity with the entry's content; no history or
                                    // read state is recorded.
                                    case "6":
                                        Map<String, String> map = new HashMap<>();
                                        map.put("statistic_data", "点击");
                                        MobclickAgent.onEvent(mContext, "article_top_ad", map);
                                        FoundWebViewActivity.goFoundWebView(mContext, bean.getContent(), "");
                                        break;
                                    case "7":
                                        // "7" passes the news id, jump URL, jump title, jump image
                                        // and quota as extras to HighShareWebViewActivity; as with
                                        // "6", nothing is marked as read.
                                        Intent intent = new Intent(mContext, HighShareWebViewActivity.class);
                                        intent.putExtra("newsId", bean.getNews_id());
                                        intent.putExtra("clickUrl", bean.getJump_url());
                                        intent.putExtra("title", bean.getJump_title());
                                        intent.putExtra("img", bean.getJump_src());
                                        intent.putExtra("money", bean.getQuota());
                                        mContext.startActivity(intent);
                                        break;
                                    default:
                                        // Click events for "8" and "9", matching the exposure
                                        // events sent at bind time.
                                        if (bean.getI_type().equals("8")) {
                                            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "High_Ad_Articles");
                                        } else if (bean.getI_type().equals("9")) {
                                            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "High_Articles");
                                        }
                                        // tuijian "11" rows open the article with tuijian, jump
                                        // URL, jump image, jump title and i_type as well; other
                                        // rows pass only quota and news id.
                                        if ("11".equals(bean.getTuijian())) {
                                            ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(), bean.getNews_id(),bean.getTuijian(),bean.getJump_url(),bean.getJump_src(),bean.getJump_title(),bean.getI_type());
                                        } else {
                                            ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(), bean.getNews_id());
                                        }
                                        // Records the tap as a news_click event typed "文章", then
                                        // in the local history list with the current time, then in
                                        // the browsing-history table through insertOrReplace.
                                        Map<String, String> newsMap = new HashMap<>();
                                        newsMap.put("type", "文章");
                                        newsMap.put("newsId", bean.getNews_id());
                                        MobclickAgent.onEvent(mContext, "news_click", newsMap);
                                        FunctionManage.addHistory(bean.getNews_id(), DateUtil.getNowTime());
                                        browsingHistoryDao.insertOrReplace(new BrowsingHistory(bean.getNews_id()));
                                        // Greys the title at once and sets isRead on the entry, so
                                        // later binds of this entry keep it grey without a data
                                        // refresh.
                                        holder5.tv_home_list_title.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                                        bean.setRead(true);
                                        // A null fromid is sent as an empty string; the second
                                        // argument is "click" in every call from this adapter.
                                        if (bean.getFromid() == null) {
                                            BeijTimeModel.getInstant().loginByPost("", "click");
                                        } else {
                                            BeijTimeModel.getInstant().loginByPost(bean.getFromid(), "click");
                                        }
                                        break;
                                }

                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    }
                });
                // Dislike button: builds a reason popup on the context cast to Activity and shows
                // it anchored at the tapped view.
                holder2.rl_lost_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext);
                        fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                            @Override
                            public void onClick(List<String> reason) {
                                // An empty reason list just closes the popup; a non-empty list
                                // goes to OnDeleteCallBack with the entry, and this handler does
                                // not dismiss the popup in that case.
                                if (reason.size() == 0) {
                                    fitPopupUtil.mPopupWindow.dismiss();
                                } else {
                                    onDeleteCallBack.OnDeleteCallBack(true, bean, reason);
                                }
                            }
                        });
                        fitPopupUtil.showPopup(view);
                    }
                });

                // Images load after the listeners; any exception here, such as a failed cast to
                // BaseActivity or an empty URL list, is only printed.
                try {
                    // Skips loading once the activity is finishing, since Glide rejects loads for
                    // an activity that has been destroyed.
                    if (!((BaseActivity) mContext).isFinishing()) {
                        // i_type "4" rows take their picture from the first sourceurl entry; other
                        // rows use the first imgsrc entry when there is one. When neither applies,
                        // the recycled image view keeps its last picture.
                        if (Objects.requireNonNull(bean).getI_type() != null && bean.getI_type().equals("4")) {
                            if (bean.getSourceurl() != null) {
                                Glide.with(mContext).load(bean.getSourceurl().get(0)).asBitmap().placeholder(R.drawable.kh_img_default).into(holder2.tv_home_list_img);
                            }
                        } else if (bean.getImgsrc() != null && bean.getImgsrc().size() > 0) {
                            Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap().placeholder(R.drawable.kh_img_default).into(holder2.tv_home_list_img);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Kind 1 (datu_tpl): a title and one image, held in ViewHolder1; when i_type is "4"
            // the row shows an ad object instead of an article.
            case 1: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.kh_home_list_item_big, null);
                    holder1 = new ViewHolder1();
                    holder1.layout_album_list = convertView.findViewById(R.id.layout_album_list);
                    holder1.tv_home_list_title = (TextView) convertView
                            .findViewById(R.id.tv_home_list_title);
                    holder1.iv_ad_type = (ImageView) convertView.findViewById(R.id.iv_ad_type);
                    holder1.rl_lost_interest = (RelativeLayout) convertView.findViewById(R.id.rl_lost_interest);
                    holder1.text_source = (TextView) convertView.findViewById(R.id.text_source);
                    holder1.text_top_news = (TextView) convertView.findViewById(R.id.text_top_news);
                    holder1.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                    holder1.tv_home_list_img = (ImageView) convertView.findViewById(R.id.tv_home_list_img);
                    holder1.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                    holder1.text_time = (TextView) convertView.findViewById(R.id.text_time);
                    holder1.text_add_money = (TextView) convertView.findViewById(R.id.text_add_money);
                    holder1.text_pageview = (TextView) convertView.findViewById(R.id.text_pageview);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (ViewHolder1) convertView.getTag();
                }
                try {
                    // Unlike kind 0, only a null entry skips the filling; a null title just leaves
                    // the old title text on non-ad rows.
                    if (bean != null) {
                        if (!TextUtils.isEmpty(bean.getAddtime())) {
                            holder1.text_time.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
                        }
                        if (!TextUtils.isEmpty(bean.getClick())) {
                            holder1.text_pageview.setText(bean.getClick());
                        }
                        if (!TextUtils.isEmpty(bean.getComment())) {
                            if (Integer.parseInt(bean.getComment()) == 0) {
                                holder1.text_comment.setText("");
                            } else {
                                holder1.text_comment.setText(bean.getComment() + "评论");
                            }
                        }
                        if (!TextUtils.isEmpty(bean.getQuota_des())) {
                            holder1.text_add_money.setText(bean.getQuota_des());
                        }
                        // i_type "4" is an ad row: its title comes from the ad object, the
                        // metadata strip is hidden, the ad marker is shown and the source is
                        // cleared.
                        if (bean.getI_type().equals("4")) {
                            holder1.text_add_money.setVisibility(View.INVISIBLE);
                            // Reports the ad as shown, using the row's root view, on every bind of
                            // the row, together with the GDT_AD exposure point sent just after.
                            bean.getAd().onExposured(holder1.layout_album_list);
                            holder1.tv_home_list_title.setText(bean.getAd().getTitle());
                            holder1.text_pageview.setVisibility(View.GONE);
                            holder1.text_time.setVisibility(View.GONE);
                            holder1.text_comment.setVisibility(View.GONE);
                            holder1.iv_ad_type.setVisibility(View.VISIBLE);
                            holder1.text_source.setText("");
                            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "GDT_AD");

                        } else {
                            // The checkbox state is restored from the entry only for article rows.
                            holder1.text_add_money.setVisibility(View.VISIBLE);
                            holder1.iv_ad_type.setVisibility(View.GONE);
                            holder1.cb_select.setChecked(bean.isCheck);
                            holder1.text_source.setText(bean.getAlias());
                            holder1.text_pageview.setVisibility(View.VISIBLE);
                            // Time and comment are hidden for articles as well, so the texts set
                            // above fill hidden views.
                            holder1.text_time.setVisibility(View.GONE);
                            holder1.text_comment.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(bean.getTitle())) {
                                holder1.tv_home_list_title.setText(textFount(bean.getTitle(), searchStr));
                                if (bean.isRead()) {
                                    holder1.tv_home_list_title.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                                }else {
                                    holder1.tv_home_list_title.setTextColor(mContext.getResources().getColor(R.color.tvBlack));
                                }
                            }
                        }
                        // Unlike kind 0, an empty tuijian changes nothing here, and "2" or other
                        // values leave the dislike button as the reused view had it; only "1"
                        // hides it.
                        if (!TextUtils.isEmpty(bean.getTuijian())) {
                            switch (bean.getTuijian()) {
                                case "1":
                                    holder1.text_top_news.setText("置顶");
                                    holder1.text_top_news.setVisibility(View.VISIBLE);
                                    holder1.text_time.setVisibility(View.GONE);
                                    holder1.rl_lost_interest.setVisibility(View.GONE);
                                    break;
                                case "2":
                                    holder1.text_top_news.setText("热点");
                                    holder1.text_top_news.setVisibility(View.VISIBLE);
                                    holder1.text_time.setVisibility(View.GONE);
                                    break;
                                default:
                                    holder1.text_top_news.setVisibility(View.GONE);
                                    holder1.text_time.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        // Applied after the tuijian rules so that "gone" wins.
                        if (goneState.equals("gone")) {
                            holder1.rl_lost_interest.setVisibility(View.GONE);
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }


                if (flage) {
                    holder1.cb_select.setVisibility(View.VISIBLE);
                } else {
                    holder1.cb_select.setVisibility(View.GONE);
                }

                final ViewHolder1 holder5 = holder1;
                holder1.layout_album_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Ad rows forward the tap to the ad object before flage is checked, so
                            // in selection mode an ad row still opens the ad rather than toggling.
                            if (Objects.requireNonNull(bean).getI_type().equals("4")) {
                                bean.getAd().onClicked(v);
                                FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                            } else {
                                if (flage) {
                                    if (bean.isCheck) {
                                        bean.isCheck = false;
                                        holder5.cb_select.setChecked(false);
                                    } else {
                                        bean.isCheck = true;
                                        holder5.cb_select.setChecked(true);
                                    }
                                    onClickCallBack.OnClickCallBack(true);
                                } else {
                                    // Articles without a news id ignore the tap. This kind always
                                    // opens with the three-argument startWebActivity, with no
                                    // tuijian "11" branch.
                                    if (bean.getNews_id() != null) {
                                        ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(), bean.getNews_id());
                                        Map<String, String> newsMap = new HashMap<>();
                                        newsMap.put("type", "文章");
                                        newsMap.put("newsId", bean.getNews_id());
                                        MobclickAgent.onEvent(mContext, "news_click", newsMap);
                                        browsingHistoryDao.insertOrReplace(new BrowsingHistory(bean.getNews_id()));
                                        FunctionManage.addHistory(bean.getNews_id(), DateUtil.getNowTime());
                                        holder5.tv_home_list_title.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                                        bean.setRead(true);
                                        if (bean.getFromid() == null) {
                                            BeijTimeModel.getInstant().loginByPost("", "click");
                                        } else {
                                            BeijTimeModel.getInstant().loginByPost(bean.getFromid(), "click");
                                        }
                                    }
                                }
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    }
                });
                try {
                    if (!((BaseActivity) mContext).isFinishing()) {
                        // Ad rows load the ad's image URL; article rows load the first imgsrc
                        // entry when present.
                        if (bean.getI_type().equals("4")) {
                            Glide.with(mContext).load(bean.getAd().getImgUrl()).
                                    asBitmap().placeholder(R.drawable.kh_img_default).into(holder1.tv_home_list_img);
                        } else {
                            if (bean.getImgsrc() != null && bean.getImgsrc().size() > 0) {
                                Glide.with(mContext).load(bean.getImgsrc().get(0)).
                                        asBitmap().placeholder(R.drawable.kh_img_default).into(holder1.tv_home_list_img);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder1.rl_lost_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike kinds 0, 3 and 4, the popup also receives the entry's i_type.
                        final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext,bean.getI_type());
                        fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                            @Override
                            public void onClick(List<String> reason) {
                                if (reason.size() == 0) {
                                    fitPopupUtil.mPopupWindow.dismiss();
                                } else {
                                    onDeleteCallBack.OnDeleteCallBack(true, bean, reason);
                                }
                            }
                        });
                        fitPopupUtil.showPopup(view);
                    }
                });
                break;
            }
            // Kind 2 (three_tpl): a title with three images, held in ViewHolder; i_type "4" and
            // "5" are two kinds of ad backed by different ad objects.
            case 2: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.kh_home_list_item_three, null);
                    holder = new ViewHolder();
                    holder.layout_album_list = convertView.findViewById(R.id.layout_album_list);
                    holder.tv_home_list_title = (TextView) convertView
                            .findViewById(R.id.tv_home_list_title);
                    holder.iv_ad_type = (ImageView) convertView.findViewById(R.id.iv_ad_type);
                    holder.rl_lost_interest = convertView.findViewById(R.id.rl_lost_interest);
                    holder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                    holder.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                    holder.text_source = (TextView) convertView.findViewById(R.id.text_source);
                    holder.text_top_news = (TextView) convertView.findViewById(R.id.text_top_news);
                    holder.text_pageview = convertView.findViewById(R.id.text_pageview);
                    holder.cb_select = convertView.findViewById(R.id.cb_select);
                    holder.text_add_money = convertView.findViewById(R.id.text_add_money);
                    holder.tv_home_list_img1 = convertView.findViewById(R.id.tv_home_list_img1);
                    holder.tv_home_list_img = (ImageView) convertView.findViewById(R.id.tv_home_list_img);
                    holder.tv_home_list_img2 = (ImageView) convertView
                            .findViewById(R.id.tv_home_list_img2);
                    holder.iv_high_share = convertView.findViewById(R.id.iv_high_share);
                    holder.iv_hs_wxf = convertView.findViewById(R.id.iv_hs_wxf);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                try {
                    if (bean != null) {
                        // Time and comment are hidden for every kind-2 row before the type rules
                        // run.
                        holder.text_time.setVisibility(View.GONE);
                        holder.text_comment.setVisibility(View.GONE);
                        switch (bean.getI_type()) {
                            // Both ad types hide reward and page views, show the ad marker, clear
                            // the source and hide the share icons, then differ only in which ad
                            // object records the impression and gives the title.
                            case "4":
                            case "5":
                                holder.text_add_money.setVisibility(View.INVISIBLE);
                                holder.text_pageview.setVisibility(View.GONE);
                                holder.iv_ad_type.setVisibility(View.VISIBLE);
                                holder.text_source.setText("");
                                if (bean.getI_type().equals("4")) {
                                    bean.getAd().onExposured(holder.layout_album_list);
                                    holder.tv_home_list_title.setText(bean.getAd().getTitle());
                                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "GDT_AD");
                                } else if (bean.getI_type().equals("5")) {
                                    // "5" uses the entry's native response object to record the
                                    // impression on the row view and to supply the title.
                                    bean.getNativeResponse().recordImpression(holder.layout_album_list);
                                    holder.tv_home_list_title.setText(bean.getNativeResponse().getTitle());
                                }
                                holder.iv_high_share.setVisibility(View.GONE);
                                holder.iv_hs_wxf.setVisibility(View.GONE);
                                // Ad rows show the dislike button here; tuijian and goneState
                                // further down can still hide it.
                                holder.rl_lost_interest.setVisibility(View.VISIBLE);
                                break;
                            default:
                                holder.iv_ad_type.setVisibility(View.GONE);
                                // The checkbox state and title colour are restored only for non-ad
                                // rows.
                                holder.cb_select.setChecked(bean.isCheck);
                                holder.iv_hs_wxf.setVisibility(View.GONE);
                                holder.iv_high_share.setVisibility(View.GONE);
                                holder.text_source.setVisibility(View.VISIBLE);
                                holder.text_source.setText(bean.getAlias());
                                holder.text_pageview.setVisibility(View.VISIBLE);
                                holder.text_add_money.setVisibility(View.VISIBLE);
                                // Resets the grey reward colour that tuijian "11" paints red, for
                                // views reused from an "11" entry.
                                holder.text_add_money.setTextColor(Color.parseColor("#9b9b9b"));
                                if (!TextUtils.isEmpty(bean.getTitle())) {
                                    holder.tv_home_list_title.setText(textFount(bean.getTitle(), searchStr));
                                    if (bean.isRead()) {
                                        holder.tv_home_list_title.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                                    }else {
                                        holder.tv_home_list_title.setTextColor(mContext.getResources().getColor(R.color.tvBlack));
                                    }
                                }
                                if (bean.getI_type().equals("8")) {
                                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "High_Ad_Articles");
                                } else if (bean.getI_type().equals("9")) {
                                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "High_Articles");
                                }
                                break;
                        }
                        if (!TextUtils.isEmpty(bean.getAddtime())) {
                            holder.text_time.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
                        }

                        if (!TextUtils.isEmpty(bean.getClick())) {
                            holder.text_pageview.setText(bean.getClick());
                        }


                        // A non-numeric comment skips the reward, tuijian and goneState handling
                        // for this row.
                        if (!TextUtils.isEmpty(bean.getComment())) {
                            if (Integer.parseInt(bean.getComment()) == 0) {
                                holder.text_comment.setText("");
                            } else {
                                holder.text_comment.setText(bean.getComment() + "评论");
                            }
                        }
                        if (!TextUtils.isEmpty(bean.getQuota_des())) {
                            holder.text_add_money.setText(bean.getQuota_des());
                        }

                        if (!TextUtils.isEmpty(bean.getTuijian())) {
                            switch (bean.getTuijian()) {
                                case "1":
                                    holder.text_top_news.setText("置顶");
                                    holder.iv_high_share.setVisibility(View.GONE);
                                    holder.iv_hs_wxf.setVisibility(View.GONE);
                                    holder.text_top_news.setVisibility(View.VISIBLE);
                                    holder.rl_lost_interest.setVisibility(View.GONE);
                                    break;
                                case "2":
                                    holder.text_top_news.setText("热点");
                                    holder.iv_high_share.setVisibility(View.GONE);
                                    holder.iv_hs_wxf.setVisibility(View.GONE);
                                    holder.text_top_news.setVisibility(View.VISIBLE);
                                    holder.rl_lost_interest.setVisibility(View.VISIBLE);
                                    break;
                                // "11" here only recolours the reward; unlike kind 0 it does not
                                // rewrite the reward text, so the quota_des set above, or the
                                // reused text if that was empty, stays.
                                case "11":
                                    holder.text_top_news.setVisibility(View.GONE);
                                    holder.iv_high_share.setVisibility(View.VISIBLE);
                                    holder.rl_lost_interest.setVisibility(View.GONE);
                                    holder.text_source.setVisibility(View.GONE);
                                    holder.text_pageview.setVisibility(View.GONE);
                                    holder.iv_hs_wxf.setVisibility(View.VISIBLE);
                                    holder.text_add_money.setVisibility(View.VISIBLE);
                                    holder.text_add_money.setTextColor(Color.parseColor("#e53836"));
                                    break;
                                default:
                                    holder.rl_lost_interest.setVisibility(View.VISIBLE);
                                    holder.text_top_news.setVisibility(View.GONE);
                                    holder.iv_hs_wxf.setVisibility(View.GONE);
                                    holder.iv_high_share.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            holder.text_top_news.setVisibility(View.GONE);
                            holder.rl_lost_interest.setVisibility(View.VISIBLE);
                        }
                        // Applied after the tuijian rules so that "gone" wins.
                        if (goneState.equals("gone")) {
                            holder.rl_lost_interest.setVisibility(View.GONE);
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }

                try {
                    if (!((BaseActivity) mContext).isFinishing()) {
                        // Three pictures are needed: for ad type "4" the ad's image list must hold
                        // at least three entries. With only two, this condition fails, the "5"
                        // test fails too, and the last branch tries imgsrc instead.
                        if (bean.getI_type().equals("4") && bean.getAd().getImgList().size() > 2) {
                            Glide.with(mContext).load(bean.getAd().getImgList().get(0)).
                                    asBitmap().placeholder(R.drawable.kh_img_default).into(holder.tv_home_list_img);
                            Glide.with(mContext).load(bean.getAd().getImgList().get(1)).
                                    asBitmap().placeholder(R.drawable.kh_img_default).into(holder.tv_home_list_img1);
                            Glide.with(mContext).load(bean.getAd().getImgList().get(2)).
                                    asBitmap().placeholder(R.drawable.kh_img_default).into(holder.tv_home_list_img2);
                        } else if (bean.getI_type().equals("5") && bean.getNativeResponse().getMultiPicUrls() != null && bean.getNativeResponse().getMultiPicUrls().size() > 2) {
                            Glide.with(mContext).load(bean.getNativeResponse().getMultiPicUrls().get(0)).
                                    asBitmap().placeholder(R.drawable.kh_img_default).into(holder.tv_home_list_img);
                            Glide.with(mContext).load(bean.getNativeResponse().getMultiPicUrls().get(1)).
                                    asBitmap().placeholder(R.drawable.kh_img_default).into(holder.tv_home_list_img1);
                            Glide.with(mContext).load(bean.getNativeResponse().getMultiPicUrls().get(2)).
                                    asBitmap().placeholder(R.drawable.kh_img_default).into(holder.tv_home_list_img2);
                        } else {
                            // Article rows fill the three image views from imgsrc entries 0, 1 and
                            // 2; a list of two loads nothing, leaving the reused pictures.
                            if (bean.getImgsrc() != null && bean.getImgsrc().size() > 2) {
                                Glide.with(mContext).load(bean.getImgsrc().get(0)).
                                        asBitmap().placeholder(R.drawable.kh_img_default).into(holder.tv_home_list_img);
                                Glide.with(mContext).load(bean.getImgsrc().get(1)).
                                        asBitmap().placeholder(R.drawable.kh_img_default).into(holder.tv_home_list_img1);
                                Glide.with(mContext).load(bean.getImgsrc().get(2)).
                                        asBitmap().placeholder(R.drawable.kh_img_default).into(holder.tv_home_list_img2);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (flage) {
                    holder.cb_select.setVisibility(View.VISIBLE);
                } else {
                    holder.cb_select.setVisibility(View.GONE);
                }
                final ViewHolder holder5 = holder;
                holder.layout_album_list.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Taps route on i_type before flage is checked: "4" and "5" go to
                            // their ad objects and "7" to the share page even in selection mode;
                            // only other types toggle.
                            switch (Objects.requireNonNull(bean).getI_type()) {
                                case "4":
                                    bean.getAd().onClicked(v);
                                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                                    break;
                                case "5":
                                    bean.getNativeResponse().handleClick(v);
                                    break;
                                case "7":
                                    Intent intent = new Intent(mContext, HighShareWebViewActivity.class);
                                    intent.putExtra("newsId", bean.getNews_id());
                                    intent.putExtra("clickUrl", bean.getJump_url());
                                    intent.putExtra("title", bean.getJump_title());
                                    intent.putExtra("img", bean.getJump_src());
                                    intent.putExtra("money", bean.getQuota());
                                    mContext.startActivity(intent);
                                    break;
                                default:
                                    // The click point for "8" and "9" is sent before the flage
                                    // check, so it also fires on a selection toggle.
                                    if (bean.getI_type().equals("8")) {
                                        FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "High_Ad_Articles");
                                    } else if (bean.getI_type().equals("9")) {
                                        FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "High_Articles");
                                    }
                                    if (flage) {
                                        if (bean.isCheck) {
                                            bean.isCheck = false;
                                            holder5.cb_select.setChecked(false);
                                        } else {
                                            bean.isCheck = true;
                                            holder5.cb_select.setChecked(true);
                                        }
                                        onClickCallBack.OnClickCallBack(true);
                                    } else {
                                        // Opening matches kind 0: tuijian "11" passes the jump
                                        // data, other rows only quota and news id; a null news id
                                        // ignores the tap.
                                        if (bean.getNews_id() != null) {
                                            if ("11".equals(bean.getTuijian())) {
                                                ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(), bean.getNews_id(),bean.getTuijian(),bean.getJump_url(),bean.getJump_src(),bean.getJump_title(),bean.getI_type());
                                            } else {
                                                ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(), bean.getNews_id());
                                            }
                                            Map<String, String> newsMap = new HashMap<>();
                                            newsMap.put("type", "文章");
                                            newsMap.put("newsId", bean.getNews_id());
                                            MobclickAgent.onEvent(mContext, "news_click", newsMap);
                                            browsingHistoryDao.insertOrReplace(new BrowsingHistory(bean.getNews_id()));
                                            FunctionManage.addHistory(bean.getNews_id(), DateUtil.getNowTime());
                                            holder5.tv_home_list_title.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                                            bean.setRead(true);
                                            if (bean.getFromid() == null) {
                                                BeijTimeModel.getInstant().loginByPost("", "click");
                                            } else {
                                                BeijTimeModel.getInstant().loginByPost(bean.getFromid(), "click");
                                            }
                                        }
                                    }
                                    break;
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    }
                });

                holder.rl_lost_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes i_type to the popup, as kind 1 does.
                        final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext,bean.getI_type());
                        fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                            @Override
                            public void onClick(List<String> reason) {
                                if (reason.size() == 0) {
                                    fitPopupUtil.mPopupWindow.dismiss();
                                } else {
                                    onDeleteCallBack.OnDeleteCallBack(true, bean, reason);
                                }
                            }
                        });
                        fitPopupUtil.showPopup(view);
                    }
                });
                break;
            }
            // Kind 3 (video_tpl): a video row held in ViewHolder3, with a duration strip that can
            // be hidden or shown through RxBus messages.
            case 3: {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.kh_video_list_item, null);
                    holder3 = new ViewHolder3();
                    holder3.cb_select = convertView
                            .findViewById(R.id.cb_select);
                    holder3.iv_author_headImg = (CircleImageView) convertView.findViewById(R.id.iv_author_headImg);
                    holder3.ll_video_item = convertView
                            .findViewById(R.id.ll_video_item);
                    holder3.ll_video_second = convertView
                            .findViewById(R.id.ll_video_second);
                    holder3.tv_video_title = (TextView) convertView
                            .findViewById(R.id.tv_video_title);
                    holder3.tv_video_second = (TextView) convertView
                            .findViewById(R.id.tv_video_second);
                    holder3.rl_lost_interest = convertView.findViewById(R.id.rl_lost_interest);
                    holder3.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                    holder3.text_top_news = (TextView) convertView.findViewById(R.id.text_top_news);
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
                    holder3.text_add_money = convertView.findViewById(R.id.text_add_money);
                    convertView.setTag(holder3);
                } else {
                    holder3 = (ViewHolder3) convertView.getTag();
                }
                try {
                    // The filling runs only for entries with a title; ad video rows (i_type "4")
                    // are adjusted again after the try.
                    if (bean != null && bean.getTitle() != null) {
                        holder3.cb_select.setChecked(bean.isCheck);
                        holder3.tv_video_title.setText(textFount(bean.getTitle(), searchStr));
                        if (bean.isRead()) {
                            holder3.tv_video_title.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                        }else {
                            holder3.tv_video_title.setTextColor(mContext.getResources().getColor(R.color.tvBlack));
                        }
                        // Unlike the article kinds, time, author and page views are written
                        // without emptiness checks.
                        holder3.tv_video_addtime.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
                        holder3.tv_video_author.setText(bean.getAlias());
                        holder3.tv_video_pageview.setText(bean.getClick());
                        // The comment is parsed without an emptiness check, so an empty or
                        // non-numeric value throws here and skips the reward, duration, tuijian
                        // and goneState steps for this row.
                        if (Integer.parseInt(bean.getComment()) == 0) {
                            holder3.text_comment.setText("");
                        } else {
                            holder3.text_comment.setText(bean.getComment() + "评论");
                        }
                        if (!TextUtils.isEmpty(bean.getQuota_des())) {
                            holder3.text_add_money.setText(bean.getQuota_des());
                        }

                        // The duration is parsed as an int and formatted by DateUtil.getTime; a
                        // bad value stops the try here.
                        holder3.tv_video_second.setText(DateUtil.getTime(Integer.parseInt(bean.getDuration())));
                        // Same tuijian rules as kind 1, except that the add-time view is the one
                        // hidden.
                        if (!TextUtils.isEmpty(bean.getTuijian())) {
                            switch (bean.getTuijian()) {
                                case "1":
                                    holder3.text_top_news.setText("置顶");
                                    holder3.text_top_news.setVisibility(View.VISIBLE);
                                    holder3.tv_video_addtime.setVisibility(View.GONE);
                                    holder3.rl_lost_interest.setVisibility(View.GONE);
                                    break;
                                case "2":
                                    holder3.text_top_news.setText("热点");
                                    holder3.text_top_news.setVisibility(View.VISIBLE);
                                    holder3.tv_video_addtime.setVisibility(View.GONE);
                                    break;
                                default:
                                    holder3.text_top_news.setVisibility(View.GONE);
                                    holder3.tv_video_addtime.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        if (goneState.equals("gone")) {
                            holder3.rl_lost_interest.setVisibility(View.GONE);
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }

                if (flage) {
                    holder3.cb_select.setVisibility(View.VISIBLE);
                } else {
                    holder3.cb_select.setVisibility(View.GONE);
                }
                final ViewHolder3 holder5 = holder3;
                holder3.ll_video_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Selection mode flips isCheck as in the other kinds; otherwise a tap
                            // with a news id opens VideoPlayerActivity and records it with the
                            // analytics type "视频".
                            if (flage) {
                                if (bean.isCheck) {
                                    bean.isCheck = false;
                                    holder5.cb_select.setChecked(false);
                                } else {
                                    bean.isCheck = true;
                                    holder5.cb_select.setChecked(true);
                                }
                                onClickCallBack.OnClickCallBack(true);
                            } else {
                                if (bean.getNews_id() != null) {
                                    VideoPlayerActivity.startVideoActivity(mContext, bean.getQuota(), bean.getNews_id());
                                    Map<String, String> newsMap = new HashMap<>();
                                    newsMap.put("type", "视频");
                                    newsMap.put("newsId", bean.getNews_id());
                                    MobclickAgent.onEvent(mContext, "news_click", newsMap);
                                    FunctionManage.addHistory(bean.getNews_id(), DateUtil.getNowTime());
                                    browsingHistoryDao.insertOrReplace(new BrowsingHistory(bean.getNews_id()));
                                    holder5.tv_video_title.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                                    bean.setRead(true);
                                    if (bean.getFromid() == null) {
                                        BeijTimeModel.getInstant().loginByPost("", "click");
                                    } else {
                                        BeijTimeModel.getInstant().loginByPost(bean.getFromid(), "click");
                                    }
                                }
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(mContext, e);
                        }
                    }
                });
                try {
                    if (!((BaseActivity) mContext).isFinishing()) {
                        // Ad video rows use the first sourceurl entry, or fall back to the first
                        // imgsrc entry when sourceurl is null.
                        if (Objects.requireNonNull(bean).getI_type().equals("4")) {
                            if (bean.getSourceurl() != null) {
                                Glide.with(mContext).load(bean.getSourceurl().get(0)).
                                        asBitmap().placeholder(R.drawable.kh_img_default).into(holder3.iv_video_img);
                            } else if (bean.getImgsrc() != null && bean.getImgsrc().size() > 0) {
                                Glide.with(mContext).load(bean.getImgsrc().get(0)).
                                        asBitmap().placeholder(R.drawable.kh_img_default).into(holder3.iv_video_img);
                            }
                        } else {
                            // Non-ad rows load the first imgsrc entry with no size check; an empty
                            // or null list throws here, is printed, and the author picture below
                            // is then not loaded.
                            Glide.with(mContext).load(bean.getImgsrc().get(0)).
                                    asBitmap().placeholder(R.drawable.kh_img_default).into(holder3.iv_video_img);
                            // Author head picture, with the launcher icon as placeholder.
                            if (bean.getHeadimg() != null && bean.getHeadimg().size() > 0) {
                                Glide.with(mContext).load(bean.getHeadimg().get(0)).asBitmap().placeholder(R.drawable.ic_launcher).into(holder3.iv_author_headImg);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder3.rl_lost_interest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext);
                        fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                            @Override
                            public void onClick(List<String> reason) {
                                if (reason.size() == 0) {
                                    fitPopupUtil.mPopupWindow.dismiss();
                                } else {
                                    onDeleteCallBack.OnDeleteCallBack(true, bean, reason);
                                }
                            }
                        });
                        fitPopupUtil.showPopup(view);
                    }
                });
                // Runs after the try, so these visibilities apply even when filling failed. Ads
                // hide time, comment, page views and the player, and show the author text as "广告".
                if (Objects.requireNonNull(bean).getI_type().equals("4")) {
                    holder3.tv_video_addtime.setVisibility(View.GONE);
                    holder3.text_comment.setVisibility(View.GONE);
                    holder3.tv_video_pageview.setVisibility(View.GONE);
                    holder3.jzVideoPlayerStandard.setVisibility(View.GONE);
                    holder3.tv_video_author.setText("广告");
                } else {
                    // Non-ad rows show page views but also hide the inline player; setUp still
                    // prepares it with the source, the position, the entry and the activity's
                    // fragment manager.
                    holder3.tv_video_addtime.setVisibility(View.GONE);
                    holder3.text_comment.setVisibility(View.GONE);
                    holder3.tv_video_pageview.setVisibility(View.VISIBLE);
                    holder3.jzVideoPlayerStandard.setVisibility(View.GONE);
                    if (bean.getVideosrc() != null) {
                        holder3.jzVideoPlayerStandard.setUp(
                                bean.getVideosrc(), 1, "",
                                position, bean, mContext, ((BaseActivity) mContext).getFragmentManager());
                    }
                    // Static setting on the player class, applied again each time a non-ad video
                    // row binds.
                    JZVideoPlayer.setVideoImageDisplayType(1);
                    // Records which list position the player belongs to, refreshed on every bind
                    // because the view is reused.
                    holder3.jzVideoPlayerStandard.positionInList = position;
                }
                // Each bind replaces the row's previous subscription with a new one. The message carries
                // the list position: for position 3, "secGone3" hides the duration strip and
                // "secVisible3" shows it. Any other string is ignored. The holder and position
                // captured are the ones from this bind.
                if (holder3.secSubscription != null) {
                    holder3.secSubscription.unsubscribe();
                }
                holder3.secSubscription = RxBus.getDefault().toObservable(String.class)
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                // Whole-string match: at position 12, "secGone12" hides the strip
                                // but "secGone1" does not, because equals compares the full text.
                                if (s.equals(String.valueOf("secGone" + position))) {
                                    holder5.ll_video_second.setVisibility(View.GONE);
                                } else if (s.equals(String.valueOf("secVisible" + position))) {
                                    holder5.ll_video_second.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                break;
            }

            // Kind 4 (img_tpl): a picture-set row held in ViewHolder4, showing the first picture
            // and the number of pictures.
            case 4: {
                ViewHolder4 holder4;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.kh_img_list_item, null);
                    holder4 = new ViewHolder4();
                    holder4.cb_select = convertView
                            .findViewById(R.id.cb_select);
                    holder4.iv_author_headImg = (CircleImageView) convertView
                            .findViewById(R.id.iv_author_headImg);
                    holder4.ll_img_item = convertView
                            .findViewById(R.id.ll_img_item);
                    holder4.ll_img_number = convertView
                            .findViewById(R.id.ll_img_number);
                    holder4.tv_img_number = (TextView) convertView
                            .findViewById(R.id.tv_img_number);
                    holder4.iv_first_img = (ImageView) convertView
                            .findViewById(R.id.iv_first_img);
                    holder4.tv_img_author = convertView
                            .findViewById(R.id.tv_img_author);
                    holder4.tv_img_pageview = (TextView) convertView
                            .findViewById(R.id.tv_img_pageview);
                    holder4.tv_img_title = convertView.findViewById(R.id.tv_img_title);
                    holder4.tv_img_comment = convertView
                            .findViewById(R.id.tv_img_comment);
                    holder4.tv_img_addtime = convertView
                            .findViewById(R.id.tv_img_addtime);
                    holder4.rl_lost_interest = convertView.findViewById(R.id.rl_lost_interest);
                    holder4.text_top_news = convertView.findViewById(R.id.text_top_news);
                    holder4.text_add_money = convertView.findViewById(R.id.text_add_money);
                    convertView.setTag(holder4);
                } else {
                    holder4 = (ViewHolder4) convertView.getTag();
                }

                try {
                    // All of this kind's filling, listeners and image loads sit inside this check
                    // and the try, so a null entry or title leaves the reused row's listeners in
                    // place.
                    if (bean != null && bean.getTitle() != null) {
                        // Tuijian rules as in kind 1, applied first in this kind, before
                        // goneState.
                        if (!TextUtils.isEmpty(bean.getTuijian())) {
                            switch (bean.getTuijian()) {
                                case "1":
                                    holder4.text_top_news.setText("置顶");
                                    holder4.text_top_news.setVisibility(View.VISIBLE);
                                    holder4.tv_img_addtime.setVisibility(View.GONE);
                                    holder4.rl_lost_interest.setVisibility(View.GONE);
                                    break;
                                case "2":
                                    holder4.text_top_news.setText("热点");
                                    holder4.text_top_news.setVisibility(View.VISIBLE);
                                    holder4.tv_img_addtime.setVisibility(View.GONE);
                                    break;
                                default:
                                    holder4.text_top_news.setVisibility(View.GONE);
                                    holder4.tv_img_addtime.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        if (goneState.equals("gone")) {
                            holder4.rl_lost_interest.setVisibility(View.GONE);
                        }
                        holder4.cb_select.setChecked(bean.isCheck);
                        // A non-numeric comment throws here, which also skips the title, the tap
                        // and dislike listeners and the image loads for this row.
                        if (Integer.parseInt(bean.getComment()) == 0) {
                            holder4.tv_img_comment.setText("");
                        } else {
                            holder4.tv_img_comment.setText(bean.getComment() + "评论");
                        }

                        if (!TextUtils.isEmpty(bean.getQuota_des())) {
                            holder4.text_add_money.setText(bean.getQuota_des());
                        }
                        holder4.tv_img_title.setText(textFount(bean.getTitle(), searchStr));
                        if (bean.isRead()) {
                            holder4.tv_img_title.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                        }else {
                            holder4.tv_img_title.setTextColor(mContext.getResources().getColor(R.color.tvBlack));
                        }
                        // The add time is written even when tuijian hid its view.
                        holder4.tv_img_addtime.setText(DateUtil
                                .DatetimeDisplay(bean.getAddtime()));
                        holder4.tv_img_author.setText(bean.getAlias());
                        holder4.tv_img_pageview.setText(bean
                                .getClick());
                        // Count of picture URLs followed by "图": five entries give "5图". An empty
                        // list leaves the reused text.
                        if (bean.getImgsrc() != null && bean.getImgsrc().size() > 0) {
                            holder4.tv_img_number.setText(bean.getImgsrc().size() + "图");
                        }

                        // Unlike the other kinds, checkbox visibility is set inside the try, so it
                        // is skipped when filling fails earlier.
                        if (flage) {
                            holder4.cb_select.setVisibility(View.VISIBLE);
                        } else {
                            holder4.cb_select.setVisibility(View.GONE);
                        }
                        final ViewHolder4 holder5 = holder4;
                        holder4.ll_img_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (flage) {
                                        if (bean.isCheck) {
                                            bean.isCheck = false;
                                            holder5.cb_select.setChecked(false);
                                        } else {
                                            bean.isCheck = true;
                                            holder5.cb_select.setChecked(true);
                                        }
                                        onClickCallBack.OnClickCallBack(true);
                                    } else {
                                        // Opens ImagePagerActivity and logs the "图片" event even
                                        // without a news id; history, the database row and the
                                        // grey title need a news id. No loginByPost call is made
                                        // for this kind.
                                        ImagePagerActivity.startImagePagerActivity(mContext, bean.getQuota(), bean.getNews_id());
                                        Map<String, String> newsMap = new HashMap<>();
                                        newsMap.put("type", "图片");
                                        newsMap.put("newsId", bean.getNews_id());
                                        MobclickAgent.onEvent(mContext, "news_click", newsMap);
                                        if (bean.getNews_id() != null) {
                                            FunctionManage.addHistory(bean.getNews_id(), DateUtil.getNowTime());
                                            browsingHistoryDao.insertOrReplace(new BrowsingHistory(bean.getNews_id()));
                                            holder5.tv_img_title.setTextColor(mContext.getResources().getColor(R.color.tvGray));
                                            bean.setRead(true);
                                        }
                                    }
                                } catch (Resources.NotFoundException e) {
                                    e.printStackTrace();
                                    MobclickAgent.reportError(mContext, e);
                                }

                            }
                        });

                        if (!((BaseActivity) mContext).isFinishing()) {
                            // Loads only when imgsrc has at least one entry. Only
                            // NumberFormatException and Resources.NotFoundException are caught
                            // around this block.
                            if (bean.getImgsrc() != null && bean.getImgsrc().size() > 0) {
                                Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap().placeholder(R.drawable.kh_img_default).into(holder4.iv_first_img);
                            }
                        }
                        // The head picture loads outside the isFinishing check.
                        if (bean.getHeadimg() != null && bean.getHeadimg().size() > 0) {
                            Glide.with(mContext).load(bean.getHeadimg().get(0)).asBitmap().placeholder(R.drawable.ic_launcher).into(holder4.iv_author_headImg);
                        }

                        holder4.rl_lost_interest.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Popup without i_type, as in kinds 0 and 3.
                                final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext);
                                fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
                                    @Override
                                    public void onClick(List<String> reason) {
                                        if (reason.size() == 0) {
                                            fitPopupUtil.mPopupWindow.dismiss();
                                        } else {
                                            onDeleteCallBack.OnDeleteCallBack(true, bean, reason);
                                        }
                                    }
                                });
                                fitPopupUtil.showPopup(view);
                            }
                        });
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
                break;
            }
        }
        // Returns the inflated or reused row; every kind from getItemViewType has a case above.
        return convertView;
    }

    /**
     * Views of a kind-2 row: three image views, the ad marker and both share icons alongside the
     * shared title, metadata, dislike and checkbox views.
     */
    static class ViewHolder {
        View layout_album_list;
        ImageView iv_ad_type;
        TextView text_source;
        TextView tv_home_list_title;
        TextView text_time;
        TextView text_comment;
        TextView text_top_news;
        TextView text_pageview;
        RelativeLayout rl_lost_interest;
        ImageView tv_home_list_img;
        ImageView tv_home_list_img1;
        ImageView tv_home_list_img2;
        CheckBox cb_select;//删除模块
        TextView text_add_money;
        ImageView iv_high_share;
        ImageView iv_hs_wxf;
    }

    /**
     * Views of a kind-1 row: one image and the ad marker, with no share icons.
     */
    static class ViewHolder1 {
        View layout_album_list;
        TextView text_source;
        ImageView iv_ad_type;
        TextView tv_home_list_title;
        RelativeLayout rl_lost_interest;
        TextView text_time;
        TextView text_comment;
        TextView text_top_news;
        ImageView tv_home_list_img;
        CheckBox cb_select;//删除模块
        TextView text_add_money;
        TextView text_pageview;
    }


    /**
     * Views of a kind-3 video row, including the inline player and the RxBus subscription owned by
     * whichever position last bound this view.
     */
    static class ViewHolder3 {
        CheckBox cb_select;//删除模块
        View ll_video_item;
        LinearLayout ll_video_second;
        TextView tv_video_title;
        TextView tv_video_second;
        TextView tv_video_author;
        TextView tv_video_addtime;
        TextView tv_video_pageview;
        ImageView iv_video_img;
        RelativeLayout rl_lost_interest;
        VideoListStandard jzVideoPlayerStandard;
        TextView text_comment;
        TextView text_top_news;
        TextView text_add_money;
        CircleImageView iv_author_headImg;
        /**
         * Kept on the holder so the next bind of the same view can unsubscribe it; otherwise each
         * reuse would add another handler acting for an old position.
         */
        Subscription secSubscription;
    }

    /**
     * Views of a kind-0 row: one image and both share icons, with no ad marker.
     */
    static class ViewHolder2 {
        View layout_album_list;
        TextView text_source;
        ImageView iv_high_share;
        TextView tv_home_list_title;
        RelativeLayout rl_lost_interest;
        ImageView tv_home_list_img;
        TextView text_comment;
        TextView text_time;
        TextView text_top_news;
        CheckBox cb_select;//删除模块
        TextView text_pageview;
        TextView text_add_money;
        ImageView iv_hs_wxf;
    }

    
    /**
     * Views of a kind-4 picture-set row, with the first picture, the picture count and the
     * author's head picture.
     */
    static class ViewHolder4 {
        CheckBox cb_select;
        CircleImageView iv_author_headImg;
        LinearLayout ll_img_item;
        LinearLayout ll_img_number;
        TextView tv_img_number;
        ImageView iv_first_img;
        TextView tv_img_author;
        TextView tv_img_pageview;
        TextView tv_img_title;
        TextView tv_img_comment;
        TextView tv_img_addtime;
        RelativeLayout rl_lost_interest;
        TextView text_top_news;//标识：热点、置顶
        TextView text_add_money;
    }

    /**
     * 关键字染色
     */
    private SpannableStringBuilder textFount(String str, String searchStr) {
        // Copies the text into a builder so a span can be attached without altering the title
        // string.
        SpannableStringBuilder ss = new SpannableStringBuilder(str);
        // Only the first match is coloured: for "abcabc" and "bc", k is 1 and the span [1, 3)
        // turns red while the second "bc" stays plain. With no match k is -1 and the text comes
        // back unstyled.
        int k = str.indexOf(searchStr);
        if (k >= 0) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match out of the red
            // span.
            ss.setSpan(new ForegroundColorSpan(Color.RED), k, k + searchStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Implemented by the list's owner to handle a committed dislike. The adapter passes true, the
     * entry, and the non-empty reason list from the popup, and ignores the return value.
     */
    public interface OnDeleteCallBack {
        boolean OnDeleteCallBack(boolean onItemDelete, TitleBean titleBean, List<String> adt_delete);
    }

    /**
     * Implemented by the owner to react to selection changes; the adapter passes true after each
     * toggle in selection mode and ignores the return value.
     */
    public interface OnClickCallBack {
        boolean OnClickCallBack(boolean isClick);
    }
}
