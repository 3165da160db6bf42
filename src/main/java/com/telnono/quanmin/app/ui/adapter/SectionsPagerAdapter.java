/*
 * Backs a ViewPager with a fixed list of LazyLoadFragment pages and builds custom tab views titled
 * from a list of ChannelBean entries read at the same positions, so entry n of each list must
 * belong to the same page. setTabItemView gives the tab at position 1 a visible icon area that can
 * open a FitPopupUtil popup in two ways: on click while SetData reports the channel id "1001", and
 * once per adapter when the string "showHsPopWindow" arrives on RxBus. The bus subscription
 * follows the tab view's window attachment: it is cancelled on detach and renewed on the next
 * attach.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.bean.ChannelBean;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.fitpop.FitPopupUtil;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
	private List<LazyLoadFragment> fragments;
	private List<ChannelBean> mChannels;
	private Context mContext;
	/**
	 * Becomes true after the bus-triggered popup has been shown once, so later events do not show
	 * it again for this adapter.
	 */
	private boolean isFirst;

	public SectionsPagerAdapter(Context context,FragmentManager fm, List<LazyLoadFragment> fragments , List<ChannelBean> channels) {
		super(fm);
		mContext = context;
		this.fragments=fragments;
		mChannels = channels;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_UNCHANGED tells the pager to keep its existing pages after notifyDataSetChanged
		// rather than recreate them.
		return POSITION_UNCHANGED;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	@Override
	public LazyLoadFragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Without a channel list every title is empty; with one, the list needs an entry for each
		// page position.
		return mChannels==null?"":mChannels.get(position).name;
	}
	/**
	 * 设置TabItem自定义布局
	 */
	public View setTabItemView(final int position){
		View view=null;
		try {
			view=LayoutInflater.from(mContext).inflate(R.layout.tab_layout_item,null);
			final TextView mTvTabTitle=(TextView)view.findViewById(R.id.tv_tab_title);
			mTvTabTitle.setText(mChannels.get(position).name);
			ImageView ivTabIcon=(ImageView)view.findViewById(R.id.iv_tab_icon);
			final LinearLayout mLlTabIcon=(LinearLayout)view.findViewById(R.id.ll_tab_icon);
			// Only the second tab shows the icon area; the handlers below are attached to every
			// tab, but the bus handler acts only at position 1 and the click handler sits on the
			// icon area, which is hidden elsewhere.
			if (position==1){
				mLlTabIcon.setVisibility(View.VISIBLE);
			}else {
				mLlTabIcon.setVisibility(View.GONE);
			}
			final Action1 onEvent = new Action1() {
						@Override
						public void call(Object o) {
							// The observable is typed to String, so every event this action
							// receives is a String and the cast holds.
							String eventType = (String) o;
							if (eventType.equals("showHsPopWindow")){
								if (position==1&&!isFirst){
									isFirst=true;
									// The popup needs an Activity, so the adapter's context must
									// be one for this cast to succeed.
									FitPopupUtil fitPopupUtil=new FitPopupUtil((Activity) mContext,"5");
									fitPopupUtil.showPopup(mLlTabIcon);
								}
							}
						}
					};
			// The bus subscription lives while the tab view is attached to a window.
			final Subscription[] subscription = {RxBus.getDefault().toObservable(String.class).subscribe(onEvent)};
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// A new subscription is made only if the old one was cancelled, so the first
					// attach, which follows the subscription made above, does not create a second
					// live one.
					if (subscription[0].isUnsubscribed()) {
						subscription[0] = RxBus.getDefault().toObservable(String.class).subscribe(onEvent);
					}
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					subscription[0].unsubscribe();
				}
			});
			mLlTabIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This popup depends on the current news channel id from SetData and not on
					// isFirst, so it can show on every click.
					if (SetData.getNewsChannelId().equals("1001")){
						FitPopupUtil fitPopupUtil=new FitPopupUtil((Activity)mContext,"5");
						fitPopupUtil.showPopup(v);
					}

				}
			});
		} catch (Exception e) {
			// Any failure while building the view is printed, and the method returns the view
			// inflated so far, or null if inflation itself failed.
			e.printStackTrace();
		}
		return view;
	}
}
