/*
 * Turns a list of TitleBean items into list rows, choosing one of five row layouts from each
 * item's i_show template string and reusing inflated rows through a holder object per layout,
 * stored as the view's tag. The public flage field switches every row between two behaviours. In
 * selection mode a tap flips the bean's isCheck flag and notifies OnClickCallBack. Otherwise a tap
 * opens a detail screen for the item's news id and logs a news_click analytics event. Layout 1
 * also opens a popup, and a non-empty reason list from it is passed with the bean to
 * OnDeleteCallBack. The context must be a BaseActivity, because getView casts it for every layout.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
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

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.ui.VideoListStandard;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.ImagePagerActivity;
import com.telnono.quanmin.app.ui.activity.VideoPlayerActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.DateUtil;
import com.telnono.quanmin.app.utils.fitpop.FitPopupUtil;
import com.telnono.quanmin.app.utils.img.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadHistoryListAdapter extends ArrayAdapter<TitleBean>{
    /**
     * Cast to BaseActivity for the isFinishing checks and to Activity for the popup, so only an
     * activity context works here.
     */
    private Context mContext;
	/**
	 * Fixed at construction with no setter; every layout compares it with "gone" through equals,
	 * so it must not be null.
	 */
	private String mode;
    /**
     * Read both when a row is bound (checkbox visibility) and when a row is tapped (toggle versus
     * open), so rows already on screen show the new checkbox state only after they are bound
     * again.
     */
    public boolean flage = false;
    private LayoutInflater mInflater;
    /**
     * The same list passed to the ArrayAdapter super constructor; getView and getItemViewType
     * index it directly by position.
     */
    private List<TitleBean> jsonList;
    /**
     * Invoked without a null check on every selection-mode tap, so it has to be set before flage
     * is turned on.
     */
    OnClickCallBack onClickCallBack;
	/**
	 * Invoked only from the popup on layout 1 rows, with no null check, so it has to be set before
	 * that popup can return reasons.
	 */
	OnDeleteCallBack onDeleteCallBack;
    public void setOnClickCallBack(OnClickCallBack onClickCallBack){
        this.onClickCallBack = onClickCallBack;
    }
	public void setOnDeleteCallBack(OnDeleteCallBack onDeleteCallBack){
		this.onDeleteCallBack = onDeleteCallBack;
	}
    /**
     * Receives true after each selection toggle; the adapter ignores the returned boolean.
     */
    public interface OnClickCallBack{
        boolean OnClickCallBack(boolean flag);
    }
	/**
	 * Receives true, the row's bean and the non-empty list of reasons chosen in the popup; the
	 * adapter ignores the returned boolean.
	 */
	public interface OnDeleteCallBack{
		boolean OnDeleteCallBack(boolean flag, TitleBean bean, List<String> deleteReason);
	}
	public ReadHistoryListAdapter(Context context, List<TitleBean> objects, String passMode) {
        // Resource id 0 is passed because getView inflates its own layouts and never falls back to
        // ArrayAdapter's default row creation.
        super(context, 0, objects);
		this.jsonList = objects;
        this.mContext = context;
        this.mode = passMode;
        mInflater = LayoutInflater.from(context);
    }
    @Override
	public TitleBean getItem(int position) {
		return super.getItem(position);
	}

    // Maps the item's template name (i_show) to one of the five layouts
    @Override
	public int getItemViewType(int position) {
    	// Starts at 0, so a null, empty or unrecognised template shares the kuaixun_tpl layout;
    	// for example "img_tpl" gives 4 and "abc" gives 0.
    	int itemLayout = 0;
    	String type = jsonList.get(position).getI_show();
    	if(type == null||TextUtils.isEmpty(type)){
    		itemLayout = 0;
    	}else{
            switch (type) {
                case "kuaixun_tpl":
                    itemLayout = 0;
                    break;
                case "datu_tpl":
                    itemLayout = 1;
                    break;
                case "three_tpl":
                    itemLayout = 2;
                    break;
                case "video_tpl":
                    itemLayout = 3;
                    break;
                case "img_tpl":
                    itemLayout = 4;
                    break;
            }
    	}
		return itemLayout;
	}
    
    /**
     * Must stay equal to the number of distinct values getItemViewType returns (0 to 4), because
     * ListView keeps a separate recycle pool per type and expects every type to be below this
     * count.
     */
    @Override
	public int getViewTypeCount() {
		return 5;
	}
    
    @SuppressLint("SetTextI18n")
	@NonNull
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// Holder classes do not follow type numbers: type 0 uses ViewHolder2, type 1 ViewHolder1,
    	// type 2 ViewHolder, type 3 ViewHolder3 and type 4 ViewHolder4.
    	final ViewHolder viewHolder;
    	final ViewHolder1 viewHolder1;
    	final ViewHolder2 viewHolder2;
    	final ViewHolder3 viewHolder3;
    	final ViewHolder4 viewHolder4;
    	// Captured by the listeners below; since listeners are reattached on every bind, a
    	// recycled row always acts on the bean it currently shows.
    	final TitleBean bean = jsonList.get(position);
    	int type = getItemViewType(position);
    	switch (type) {
        case 0:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.kh_home_list_item_small, null);
                viewHolder2 = new ViewHolder2();
                viewHolder2.layout_album_list = convertView.findViewById(R.id.layout_album_list);
                viewHolder2.tv_home_list_title = (TextView) convertView.findViewById(R.id.tv_home_list_title);
                viewHolder2.rl_lost_interest = (RelativeLayout) convertView.findViewById(R.id.rl_lost_interest);
                viewHolder2.tv_home_list_img = (ImageView) convertView.findViewById(R.id.tv_home_list_img);
                viewHolder2.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                viewHolder2.text_time = (TextView) convertView.findViewById(R.id.text_time);
                viewHolder2.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                viewHolder2.text_pageview =  (TextView) convertView.findViewById(R.id.text_pageview);
                viewHolder2.text_source = (TextView) convertView.findViewById(R.id.text_source);
                viewHolder2.text_add_money = (TextView) convertView.findViewById(R.id.text_add_money);
                convertView.setTag(viewHolder2);
            } else {
                viewHolder2 = (ViewHolder2) convertView.getTag();
            }
            // Only ever hides the section; because mode cannot change after construction, every
            // row of one adapter ends up in the same state.
            if (mode.equals("gone")) {
				viewHolder2.rl_lost_interest.setVisibility(View.GONE);
			}
            // In this layout binding needs a non-null title; the checkbox visibility and tap
            // listener below are set either way.
            if (bean != null && bean.getTitle() != null) {
                try {
					viewHolder2.text_add_money.setVisibility(View.GONE);
					// Restores the checkbox from the bean, because a recycled row's checkbox still
					// holds the previous item's state.
					viewHolder2.cb_select.setChecked(bean.isCheck);
                    viewHolder2.tv_home_list_title.setText(bean.getTitle());
					// Author is preferred; alias is used only when the author is null or empty.
					if(!TextUtils.isEmpty(bean.getAuthor())){
						viewHolder2.text_source.setText(bean.getAuthor());
					}else {
						if(!TextUtils.isEmpty(bean.getAlias())){
							viewHolder2.text_source.setText(bean.getAlias());
						}
					}
					// text_time is hidden here, so the DatetimeDisplay text assigned a few lines
					// below does not appear on screen.
					viewHolder2.text_time.setVisibility(View.GONE);
					viewHolder2.text_comment.setVisibility(View.GONE);
					// The click count is shown only when present, and hidden otherwise so a
					// recycled row does not keep another item's count.
					if (!TextUtils.isEmpty(bean.getClick())) {
						viewHolder2.text_pageview.setText(bean.getClick());
						viewHolder2.text_pageview.setVisibility(View.VISIBLE);
					}else{
						viewHolder2.text_pageview.setVisibility(View.GONE);
					}
                    if(!TextUtils.isEmpty(bean.getAddtime())){
                    	viewHolder2.text_time.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
                    }
                    // Image loads are skipped once the activity is finishing; only the first URL
                    // of imgsrc is used in this layout.
                    if (!((BaseActivity)mContext).isFinishing() && bean.getImgsrc().size() > 0) {
                        Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap().placeholder(R.drawable.kh_img_default)
                                .into(viewHolder2.tv_home_list_img);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
            // Checkbox visibility follows the adapter-wide selection flag, not the bean.
            if (flage) {
                viewHolder2.cb_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder2.cb_select.setVisibility(View.GONE);
            }
            // A final copy, because the anonymous listener can only capture final locals.
            final ViewHolder2 holder = viewHolder2;
			viewHolder2.layout_album_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
						// Example: with flage true and isCheck false, a tap sets isCheck to true,
						// checks the box, then calls OnClickCallBack(true) so the owner can
						// recount its selection.
						if (flage) {
							if (bean.isCheck) {
								bean.isCheck = false;
								holder.cb_select.setChecked(false);
							} else {
								bean.isCheck = true;
								holder.cb_select.setChecked(true);
							}
							onClickCallBack.OnClickCallBack(true);
						} else {
							// An empty or null news id makes the tap do nothing. Otherwise it
							// opens the article screen with the item's quota and id, then logs
							// news_click with the type label and newsId.
							if (bean.getNews_id() != null && !TextUtils.isEmpty(bean.getNews_id())) {
								ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(), bean.getNews_id());
								Map<String,String> newsMap = new HashMap<>();
								newsMap.put("type","文章");
								newsMap.put("newsId",bean.getNews_id());
								MobclickAgent.onEvent(mContext,"news_click",newsMap);
							}
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            });
            break;
        case 1:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.kh_home_list_item_big, null);
                viewHolder1 = new ViewHolder1();
                viewHolder1.layout_album_list = convertView.findViewById(R.id.layout_album_list);
                viewHolder1.tv_home_list_title = (TextView) convertView.findViewById(R.id.tv_home_list_title);
                viewHolder1.rl_lost_interest = (RelativeLayout) convertView.findViewById(R.id.rl_lost_interest);
				viewHolder1.text_source = (TextView) convertView.findViewById(R.id.text_source);
                viewHolder1.text_comment = (TextView)convertView.findViewById(R.id.text_comment);
                viewHolder1.tv_home_list_img = (ImageView)convertView.findViewById(R.id.tv_home_list_img);
                viewHolder1.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
				viewHolder1.text_time = (TextView)convertView.findViewById(R.id.text_time);
				viewHolder1.text_pageview =  (TextView)convertView.findViewById(R.id.text_pageview);
				viewHolder1.text_add_money = (TextView) convertView.findViewById(R.id.text_add_money);
                convertView.setTag(viewHolder1);
            } else {
                viewHolder1 = (ViewHolder1) convertView.getTag();
            }
			if (mode.equals("gone")) {
				viewHolder1.rl_lost_interest.setVisibility(View.GONE);
			}
			// Unlike layout 0, this layout binds whenever the bean exists; the title is set only
			// when it is non-empty.
			if (bean != null) {
				try {
					viewHolder1.text_add_money.setVisibility(View.GONE);
					viewHolder1.cb_select.setChecked(bean.isCheck);
					if(!TextUtils.isEmpty(bean.getAuthor())){
						viewHolder1.text_source.setText(bean.getAuthor());
					}else {
						if(!TextUtils.isEmpty(bean.getAlias())){
							viewHolder1.text_source.setText(bean.getAlias());
						}
					}
					viewHolder1.text_time.setVisibility(View.GONE);
					viewHolder1.text_comment.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(bean.getTitle())){
						viewHolder1.tv_home_list_title.setText(bean.getTitle());
					}
					if (!TextUtils.isEmpty(bean.getAddtime())) {
						viewHolder1.text_time.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
					}
					if (!TextUtils.isEmpty(bean.getClick())) {
						viewHolder1.text_pageview.setText(bean.getClick());
						viewHolder1.text_pageview.setVisibility(View.VISIBLE);
					}else{
						viewHolder1.text_pageview.setVisibility(View.GONE);
					}
					// Here imgsrc is null-checked before its size is read, and again only the
					// first URL is loaded.
					if (!((BaseActivity)mContext).isFinishing() && bean.getImgsrc() !=null && bean.getImgsrc().size() > 0) {
						Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap().placeholder(R.drawable.kh_img_default)
								.into(viewHolder1.tv_home_list_img);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MobclickAgent.reportError(mContext, e);
				}
            }
            if (flage) {
                viewHolder1.cb_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder1.cb_select.setVisibility(View.GONE);
            }
			final ViewHolder1 holder1 = viewHolder1;
			viewHolder1.layout_album_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
						if (flage) {
							if (bean.isCheck) {
								bean.isCheck = false;
								holder1.cb_select.setChecked(false);
							} else {
								bean.isCheck = true;
								holder1.cb_select.setChecked(true);
							}
							onClickCallBack.OnClickCallBack(true);

						} else {
							if (bean.getNews_id() != null && !TextUtils.isEmpty(bean.getNews_id())) {
								ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(), bean.getNews_id());
								Map<String,String> newsMap = new HashMap<>();
								newsMap.put("type","文章");
								newsMap.put("newsId",bean.getNews_id());
								MobclickAgent.onEvent(mContext,"news_click",newsMap);
							}
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            });
            // The popup section is wired up only in this layout; the other layouts only hide it
            // when mode is "gone".
            viewHolder1.rl_lost_interest.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// FitPopupUtil needs an Activity, so this also relies on mContext being one.
					final FitPopupUtil fitPopupUtil = new FitPopupUtil((Activity) mContext);
					fitPopupUtil.setOnClickListener(new FitPopupUtil.OnCommitClickListener() {
						@Override
						public void onClick(List<String> result) {
							// An empty selection just closes the popup. A non-empty one goes to
							// OnDeleteCallBack, and the adapter does not dismiss the popup in that
							// branch.
							if(result.size() == 0){
								fitPopupUtil.mPopupWindow.dismiss();
							}else{
								onDeleteCallBack.OnDeleteCallBack(true,bean,result);
							}
						}
					});
					fitPopupUtil.showPopup(view);
				}
			});
            break;
        case 2:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.kh_home_list_item_three, null);
				viewHolder = new ViewHolder();
                viewHolder.layout_album_list = convertView.findViewById(R.id.layout_album_list);
                viewHolder.tv_home_list_title = (TextView) convertView.findViewById(R.id.tv_home_list_title);
                viewHolder.rl_lost_interest = (RelativeLayout) convertView.findViewById(R.id.rl_lost_interest);
                viewHolder.text_time = (TextView) convertView.findViewById(R.id.text_time);
                viewHolder.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
				viewHolder.text_source = (TextView) convertView.findViewById(R.id.text_source);
				viewHolder.text_pageview = (TextView) convertView.findViewById(R.id.text_pageview);
				viewHolder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                viewHolder.tv_home_list_img1 = (ImageView) convertView.findViewById(R.id.tv_home_list_img1);
                viewHolder.tv_home_list_img = (ImageView) convertView.findViewById(R.id.tv_home_list_img);
                viewHolder.tv_home_list_img2 = (ImageView) convertView.findViewById(R.id.tv_home_list_img2);
                viewHolder.text_add_money = (TextView) convertView.findViewById(R.id.text_add_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
			if (mode.equals("gone")) {
				viewHolder.rl_lost_interest.setVisibility(View.GONE);
			}
			// The three-image layout binds the same text fields as the other article layouts, and
			// the title is optional here too.
			if (bean != null) {
				try {
					viewHolder.text_add_money.setVisibility(View.GONE);
					viewHolder.cb_select.setChecked(bean.isCheck);
					if(!TextUtils.isEmpty(bean.getTitle())){
						viewHolder.tv_home_list_title.setText(bean.getTitle());
					}
					if(!TextUtils.isEmpty(bean.getAuthor())){
						viewHolder.text_source.setText(bean.getAuthor());
					}else {
						if(!TextUtils.isEmpty(bean.getAlias())){
							viewHolder.text_source.setText(bean.getAlias());
						}
					}
					viewHolder.text_time.setVisibility(View.GONE);
					viewHolder.text_comment.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(bean.getAddtime())){
						viewHolder.text_time.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
					}
					if (!TextUtils.isEmpty(bean.getClick())) {
						viewHolder.text_pageview.setText(bean.getClick());
						viewHolder.text_pageview.setVisibility(View.VISIBLE);
					}else{
						viewHolder.text_pageview.setVisibility(View.GONE);
					}
					// All three images load only when imgsrc has more than two URLs; with exactly
					// two, none are loaded by this block.
					if (!((BaseActivity)mContext).isFinishing() && bean.getImgsrc().size() > 2) {
						Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap().placeholder(R.drawable.kh_img_default)
								.into(viewHolder.tv_home_list_img);
						Glide.with(mContext).load(bean.getImgsrc().get(1)).asBitmap().placeholder(R.drawable.kh_img_default)
								.into(viewHolder.tv_home_list_img1);
						Glide.with(mContext).load(bean.getImgsrc().get(2)).asBitmap().placeholder(R.drawable.kh_img_default)
								.into(viewHolder.tv_home_list_img2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MobclickAgent.reportError(mContext, e);
				}
            }
            if (flage) {
                viewHolder.cb_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.cb_select.setVisibility(View.GONE);
            }
            final ViewHolder holder3 = viewHolder;
			viewHolder.layout_album_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
						if (flage) {
							if (bean.isCheck) {
								bean.isCheck = false;
								holder3.cb_select.setChecked(false);
							} else {
								bean.isCheck = true;
								holder3.cb_select.setChecked(true);
							}
							onClickCallBack.OnClickCallBack(true);

						} else {
							if (bean.getNews_id() != null && !TextUtils.isEmpty(bean.getNews_id())) {
								ArticleDetailActivity.startWebActivity(mContext, bean.getQuota(), bean.getNews_id());
								Map<String,String> newsMap = new HashMap<>();
								newsMap.put("type","文章");
								newsMap.put("newsId",bean.getNews_id());
								MobclickAgent.onEvent(mContext,"news_click",newsMap);
							}
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            });
            break;
        case 3:
            // The video row reads a different set of views from the article rows, and its tap
            // target is ll_video_item rather than layout_album_list.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.kh_video_list_item, null);
				viewHolder3 = new ViewHolder3();
                viewHolder3.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                viewHolder3.iv_author_headImg = (CircleImageView) convertView.findViewById(R.id.iv_author_headImg);
				viewHolder3.ll_video_item = convertView.findViewById(R.id.ll_video_item);
                viewHolder3.ll_video_second = (LinearLayout) convertView.findViewById(R.id.ll_video_second);
                viewHolder3.tv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
                viewHolder3.tv_video_second = (TextView) convertView.findViewById(R.id.tv_video_second);
                viewHolder3.rl_lost_interest = (RelativeLayout) convertView.findViewById(R.id.rl_lost_interest);
                viewHolder3.text_comment = (TextView) convertView.findViewById(R.id.text_comment);
                viewHolder3.iv_video_img = (ImageView) convertView.findViewById(R.id.iv_video_img);
                viewHolder3.tv_video_author = (TextView) convertView.findViewById(R.id.tv_video_author);
                viewHolder3.tv_video_addtime = (TextView) convertView.findViewById(R.id.tv_video_addtime);
                viewHolder3.tv_video_pageview = (TextView) convertView.findViewById(R.id.tv_video_pageview);
                viewHolder3.jzVideoPlayerStandard = (VideoListStandard) convertView.findViewById(R.id.item_videoPlayer);
                viewHolder3.text_add_money = (TextView) convertView.findViewById(R.id.text_add_money);
                convertView.setTag(viewHolder3);
            } else {
                viewHolder3 = (ViewHolder3) convertView.getTag();
            }
			if (mode.equals("gone")) {
				viewHolder3.rl_lost_interest.setVisibility(View.GONE);
			}
			if (bean != null && bean.getTitle() != null) {
                try {
					viewHolder3.text_add_money.setVisibility(View.GONE);
					viewHolder3.cb_select.setChecked(bean.isCheck);
                    viewHolder3.tv_video_title.setText(bean.getTitle());
                    // DatetimeDisplay is called without an empty check in this layout, and the
                    // field is hidden further down anyway.
                    viewHolder3.tv_video_addtime.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));
					if(!TextUtils.isEmpty(bean.getAuthor())){
						viewHolder3.tv_video_author.setText(bean.getAuthor());
					}else {
						if(!TextUtils.isEmpty(bean.getAlias())){
							viewHolder3.tv_video_author.setText(bean.getAlias());
						}
					}
					if (!TextUtils.isEmpty(bean.getClick())) {
						viewHolder3.tv_video_pageview.setText(bean.getClick());
						viewHolder3.tv_video_pageview.setVisibility(View.VISIBLE);
					}else{
						viewHolder3.tv_video_pageview.setVisibility(View.GONE);
					}
					// The cover comes from imgsrc[0] with the default image as placeholder; the
					// author avatar comes from headimg[0] with the launcher icon as placeholder.
					// Each is loaded only when its list is non-empty.
					if (!((BaseActivity)mContext).isFinishing()) {
						if (bean.getImgsrc() !=null && bean.getImgsrc().size() > 0) {
							Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap().placeholder(R.drawable.kh_img_default)
									.into(viewHolder3.iv_video_img);
						}if (bean.getHeadimg() !=null && bean.getHeadimg().size() > 0) {
							Glide.with(mContext).load(bean.getHeadimg().get(0)).asBitmap().placeholder(R.drawable.ic_launcher)
									.into(viewHolder3.iv_author_headImg);
						}
					}
					viewHolder3.tv_video_addtime.setVisibility(View.GONE);
					viewHolder3.text_comment.setVisibility(View.GONE);
					// The inline player view is always hidden, so the row shows only the cover
					// image and opening the video goes through VideoPlayerActivity.
					viewHolder3.jzVideoPlayerStandard.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
            if (flage) {
                viewHolder3.cb_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder3.cb_select.setVisibility(View.GONE);
            }
            final ViewHolder3 holder2 = viewHolder3;
			viewHolder3.ll_video_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
						if(flage){
							if (bean.isCheck) {
								bean.isCheck = false;
								holder2.cb_select.setChecked(false);
							} else {
								bean.isCheck = true;
								holder2.cb_select.setChecked(true);
							}
							onClickCallBack.OnClickCallBack(true);
						}else{
							if (bean.getNews_id() != null && !TextUtils.isEmpty(bean.getNews_id())) {
								// Same flow as the article rows, but with the video type label and
								// VideoPlayerActivity.
								VideoPlayerActivity.startVideoActivity(mContext, bean.getQuota(), bean.getNews_id());
								Map<String,String> newsMap = new HashMap<>();
								newsMap.put("type","视频");
								newsMap.put("newsId",bean.getNews_id());
								MobclickAgent.onEvent(mContext,"news_click",newsMap);
							}
						}
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            });
            break;
        // The image-set row; in this layout the mode check runs inside the title check.
        case 4:
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.kh_img_list_item, null);
				viewHolder4 = new ViewHolder4();
                viewHolder4.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
                viewHolder4.iv_author_headImg = (CircleImageView) convertView.findViewById(R.id.iv_author_headImg);
                viewHolder4.ll_img_item = (LinearLayout) convertView.findViewById(R.id.ll_img_item);
                viewHolder4.ll_img_number = (LinearLayout) convertView.findViewById(R.id.ll_img_number);
                viewHolder4.tv_img_number = (TextView) convertView.findViewById(R.id.tv_img_number);
                viewHolder4.iv_first_img = (ImageView) convertView.findViewById(R.id.iv_first_img);
                viewHolder4.tv_img_author = (TextView) convertView.findViewById(R.id.tv_img_author);
                viewHolder4.tv_img_pageview = (TextView) convertView.findViewById(R.id.tv_img_pageview);
                viewHolder4.tv_img_title = (TextView) convertView.findViewById(R.id.tv_img_title);
                viewHolder4.tv_img_comment = (TextView) convertView.findViewById(R.id.tv_img_comment);
				viewHolder4.tv_img_addtime = (TextView) convertView.findViewById(R.id.tv_img_addtime);
				viewHolder4.rl_lost_interest = (RelativeLayout) convertView.findViewById(R.id.rl_lost_interest);
                viewHolder4.text_add_money = (TextView) convertView.findViewById(R.id.text_add_money);
                convertView.setTag(viewHolder4);
            } else {
                viewHolder4 = (ViewHolder4) convertView.getTag();
            }
			if (bean != null && bean.getTitle() != null) {
				try {
					viewHolder4.text_add_money.setVisibility(View.GONE);
					if (mode.equals("gone")) {
						viewHolder4.rl_lost_interest.setVisibility(View.GONE);
					}
					viewHolder4.cb_select.setChecked(bean.isCheck);
					viewHolder4.tv_img_title.setText(bean.getTitle());
					viewHolder4.tv_img_addtime.setText(DateUtil.DatetimeDisplay(bean.getAddtime()));

					if(!TextUtils.isEmpty(bean.getAuthor())){
                        viewHolder4.tv_img_author.setText(bean.getAuthor());
                    }else {
                        if(!TextUtils.isEmpty(bean.getAlias())){
                            viewHolder4.tv_img_author.setText(bean.getAlias());
                        }
                    }
					if (!TextUtils.isEmpty(bean.getClick())) {
						viewHolder4.tv_img_pageview.setText(bean.getClick());
						viewHolder4.tv_img_pageview.setVisibility(View.VISIBLE);
					}else{
						viewHolder4.tv_img_pageview.setVisibility(View.GONE);
					}
					if (bean.getImgsrc() != null && bean.getImgsrc().size() > 0) {
						// The count label is the number of image URLs followed by a suffix; for
						// example, 5 URLs give "5图". With no URLs the label is left as it was.
						viewHolder4.tv_img_number.setText(bean.getImgsrc().size() + "图");
					}
					// In this layout only, checkbox visibility and the tap listener are set inside
					// the title check, so a row whose title is null gets neither.
					if (flage) {
						viewHolder4.cb_select.setVisibility(View.VISIBLE);
					} else {
						viewHolder4.cb_select.setVisibility(View.GONE);
					}
					final ViewHolder4 holder4 = viewHolder4;
					viewHolder4.ll_img_item.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if(flage){
									if (bean.isCheck) {
										bean.isCheck = false;
										holder4.cb_select.setChecked(false);
									} else {
										bean.isCheck = true;
										holder4.cb_select.setChecked(true);
									}
									onClickCallBack.OnClickCallBack(true);
								}else{
									if (bean.getNews_id() != null && !TextUtils.isEmpty(bean.getNews_id())) {
										// Same flow as the other rows, but with the image type
										// label and ImagePagerActivity.
										ImagePagerActivity.startImagePagerActivity(mContext, bean.getQuota(), bean.getNews_id());
										Map<String,String> newsMap = new HashMap<>();
										newsMap.put("type","图片");
										newsMap.put("newsId",bean.getNews_id());
										MobclickAgent.onEvent(mContext,"news_click",newsMap);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								MobclickAgent.reportError(mContext, e);
							}
						}
					});
					// Loads the first image into the cover without checking imgsrc here; it runs
					// after the label step above, which already required a non-empty list only for
					// the label.
					if (!((BaseActivity)mContext).isFinishing()) {
						Glide.with(mContext).load(bean.getImgsrc().get(0)).asBitmap().placeholder(R.drawable.kh_img_default)
								.into(viewHolder4.iv_first_img);
					}if (bean.getHeadimg() !=null && bean.getHeadimg().size() > 0) {
						Glide.with(mContext).load(bean.getHeadimg().get(0)).asBitmap().placeholder(R.drawable.ic_launcher)
								.into(viewHolder4.iv_author_headImg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MobclickAgent.reportError(mContext, e);
				}
			}
            // Types outside 0 to 4 cannot come from getItemViewType, so the default branch never
            // touches convertView.
            break;
		default:
			break;
		}
		// Returns the inflated or recycled row, with its holder in the tag for the next reuse.
		return convertView;
    }
    /**
     * Holder for type 2 (three_tpl), the only one with three image slots.
     */
    static class ViewHolder {
        View layout_album_list;
		TextView tv_home_list_title;
        TextView text_comment,text_time,text_source,text_pageview;
        ImageView tv_home_list_img, tv_home_list_img1, tv_home_list_img2;
        CheckBox cb_select;
		RelativeLayout rl_lost_interest;
		TextView text_add_money;
    }
    /**
     * Holder for type 1 (datu_tpl), the layout that also carries the popup section.
     */
    static class ViewHolder1 {
        View layout_album_list;
        TextView tv_home_list_title, text_source;
        TextView text_comment;
		TextView text_time,text_pageview;
        ImageView tv_home_list_img;
        CheckBox cb_select;
		RelativeLayout rl_lost_interest;
		TextView text_add_money;
    }
    /**
     * Holder for type 0 (kuaixun_tpl and any unrecognised or empty template).
     */
    static class ViewHolder2 {
        View layout_album_list;
        TextView tv_home_list_title;
        TextView text_comment, text_time, text_source, text_pageview;
        ImageView tv_home_list_img;
        CheckBox cb_select;
		RelativeLayout rl_lost_interest;
		TextView text_add_money;
    }
    /**
     * Holder for type 3 (video_tpl); the player view is looked up so it can be hidden on every
     * bind.
     */
    static class ViewHolder3 {
        CheckBox cb_select;
        CircleImageView iv_author_headImg;
        LinearLayout ll_video_second;
        TextView tv_video_title;
        TextView tv_video_second;
        RelativeLayout rl_lost_interest;
        TextView text_comment;
        ImageView iv_video_img;
        TextView tv_video_author;
        TextView tv_video_addtime;
		TextView tv_video_pageview;
        VideoListStandard jzVideoPlayerStandard;
        View ll_video_item;
		TextView text_add_money;
    }
    /**
     * Holder for type 4 (img_tpl), with the image-count label and the author avatar.
     */
    static class ViewHolder4 {
        CheckBox cb_select;
        CircleImageView iv_author_headImg;
        LinearLayout ll_img_item, ll_img_number;
        TextView tv_img_number;
        ImageView iv_first_img;
        TextView tv_img_author, tv_img_pageview;
        TextView tv_img_title, tv_img_comment, tv_img_addtime;
        RelativeLayout rl_lost_interest;
        TextView text_add_money;
    }
}
