/*
 * Binds a list of user-center groups, each shown as a nested list drawn by the inner
 * UserItemTaskAdapter. Each entry row picks a one-line or a stacked title layout by type, colors
 * its description by a string code, and shows either an icon loaded from a URL with Glide or a
 * built-in drawable chosen by icon code. Entries with icon code 99 are native ad entries: binding
 * one stores its NativeADDataRef in a field shared by the whole adapter and reports an exposure,
 * and a tap reports a click to that stored object; both record a statistic through FunctionManage.
 * A tap on any other entry passes its icon code to the UserItemOnClick set through
 * setUserItemOnClick.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.NewUserBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.widget.MyListView;

import java.util.List;

public class UserCenterNewAdapter extends BaseAdapter {

    Context mContext;
    /**
     * Each element is one group of entries; the outer list is kept by reference, not copied.
     */
    List<List<NewUserBean.DataBean.SubClassListBean>> userListData;
    /**
     * Holds the ad object of the icon-99 entry bound most recently; the click handler reads this
     * field when the tap happens, not when the row was bound.
     */
    private NativeADDataRef nativeADDataRef;

    /**
     * Optional; while it is null, taps on entries other than ads do nothing.
     */
    UserItemOnClick userItemOnClick;


    public UserCenterNewAdapter(Context context, List<List<NewUserBean.DataBean.SubClassListBean>> userBeans) {
        mContext = context;
        userListData = userBeans;
    }

    public void setUserItemOnClick(UserItemOnClick itemOnClick) {
        userItemOnClick = itemOnClick;
    }

    @Override
    public int getCount() {
        return userListData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_user_new, null);
            viewHolder = new ViewHolder();
            viewHolder.mItemUserLv = (MyListView) convertView.findViewById(R.id.item_user_lv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        List<NewUserBean.DataBean.SubClassListBean> userItemBean = userListData.get(i);
        // Only a non-null, non-empty group gets a new inner adapter; no adapter is set for other
        // groups on this bind.
        if (userItemBean != null && userItemBean.size() > 0) {
            viewHolder.mItemUserLv.setAdapter(new UserItemTaskAdapter(userItemBean));
        }
        return convertView;
    }

    /**
     * 根据字符串设置字体颜色
     *
     * @param color
     * @param mTvRecommendValue
     */
    private void setStrTextColor(String color, TextView mTvRecommendValue) {
        //0.黑 1.红 2.灰
        switch (color) {
            // Codes 0, 1 and 2 give near-black, red and grey; any other code leaves the current
            // color, and a null code throws NullPointerException from the String switch.
            case "0":
                mTvRecommendValue.setTextColor(Color.parseColor("#212121"));
                break;
            case "1":
                mTvRecommendValue.setTextColor(Color.RED);
                break;
            case "2":
                mTvRecommendValue.setTextColor(Color.GRAY);
                break;
        }
    }

    class ViewHolder {
        MyListView mItemUserLv;
    }

    /**
     * Inner class, so it uses the outer mContext, nativeADDataRef, userItemOnClick and
     * setStrTextColor.
     */
    class UserItemTaskAdapter extends BaseAdapter {
        List<NewUserBean.DataBean.SubClassListBean> listItem;

        UserItemTaskAdapter(List<NewUserBean.DataBean.SubClassListBean> lists) {
            listItem = lists;
        }

        @Override
        public int getCount() {
            return listItem.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ItemViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_user_center, null);
                viewHolder = new ItemViewHolder();
                viewHolder.ll_item_user = (LinearLayout) convertView.findViewById(R.id.ll_item_user);
                viewHolder.iv_item_icon_url = (ImageView) convertView.findViewById(R.id.iv_item_icon_url);
                viewHolder.iv_item_icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
                viewHolder.tv_item_title = (TextView) convertView.findViewById(R.id.tv_item_title);
                viewHolder.tv_item_desc = (TextView) convertView.findViewById(R.id.tv_item_desc);
                viewHolder.ll_item_vertical = (LinearLayout) convertView.findViewById(R.id.ll_item_vertical);
                viewHolder.tv_item_title_vertical = (TextView) convertView.findViewById(R.id.tv_item_title_vertical);
                viewHolder.tv_item_desc_vertical = (TextView) convertView.findViewById(R.id.tv_item_desc_vertical);
                viewHolder.iv_item_arrows = (ImageView) convertView.findViewById(R.id.iv_item_arrows);
                viewHolder.view_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            // Any exception while binding is caught and printed, and the row is returned with
            // whatever was set before the failure.
            try {
                // Type 1 shows the stacked title block with an arrow; any other type shows the
                // one-line title and description. Both sets of text views are filled below
                // whatever the type, so a recycled row shows correct text after its type changes.
                if (listItem.get(position).getType() == 1) {
                    viewHolder.tv_item_title.setVisibility(View.GONE);
                    viewHolder.tv_item_desc.setVisibility(View.GONE);
                    viewHolder.ll_item_vertical.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_arrows.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_item_title.setVisibility(View.VISIBLE);
                    viewHolder.tv_item_desc.setVisibility(View.VISIBLE);
                    viewHolder.ll_item_vertical.setVisibility(View.GONE);
                    viewHolder.iv_item_arrows.setVisibility(View.GONE);
                }
                viewHolder.tv_item_title.setText(listItem.get(position).getName());
                viewHolder.tv_item_desc.setText(listItem.get(position).getDesc());
                setStrTextColor(listItem.get(position).getDescColor(), viewHolder.tv_item_desc);


                viewHolder.tv_item_title_vertical.setText(listItem.get(position).getName());
                viewHolder.tv_item_desc_vertical.setText(listItem.get(position).getDesc());
                setStrTextColor(listItem.get(position).getDescColor(), viewHolder.tv_item_desc_vertical);


                String iconUrl = listItem.get(position).getIconUrl();
                // A non-empty URL shows the Glide-loaded image and hides the built-in icon;
                // otherwise the drawable comes from the icon code, and a code not listed keeps the
                // background already on the view.
                if (iconUrl != null && !TextUtils.isEmpty(iconUrl)) {
                    viewHolder.iv_item_icon_url.setVisibility(View.VISIBLE);
                    viewHolder.iv_item_icon.setVisibility(View.GONE);
                    Glide.with(mContext).load(iconUrl).into(viewHolder.iv_item_icon_url);
                } else {
                    viewHolder.iv_item_icon_url.setVisibility(View.GONE);
                    viewHolder.iv_item_icon.setVisibility(View.VISIBLE);
                    switch (listItem.get(position).getIcon()) {
                        case 1:
                            viewHolder.iv_item_icon.setBackgroundResource(R.drawable.iv_uc_red_packet);
                            break;
                        case 2:
                            viewHolder.iv_item_icon.setBackgroundResource(R.drawable.iv_invition_code);
                            break;
                        case 3:
                            viewHolder.iv_item_icon.setBackgroundResource(R.drawable.user_center_tv_share_income);
                            break;
                        case 4:
                            viewHolder.iv_item_icon.setBackgroundResource(R.drawable.iv_binding_phone);
                            break;
                        case 5:
                            viewHolder.iv_item_icon.setBackgroundResource(R.drawable.iv_collet);
                            break;
                        case 6:
                            viewHolder.iv_item_icon.setBackgroundResource(R.drawable.iv_read_history);
                            break;
                        case 7:
                            viewHolder.iv_item_icon.setBackgroundResource(R.drawable.iv_attention);
                            break;
                        case 8:
                            viewHolder.iv_item_icon.setBackgroundResource(R.drawable.iv_feed_back);
                            break;
                        case 99:
                            viewHolder.iv_item_icon.setBackgroundResource(R.drawable.iv_ad_user);
                            break;
                    }
                }
                // Runs on every bind of an ad entry, so scrolling it out and back reports one more
                // exposure each time it is bound again.
                if (listItem.get(position).getIcon() == 99) {
                    nativeADDataRef = listItem.get(position).getNativeADDataRef();
                    nativeADDataRef.onExposured(convertView);
                    FunctionManage.foundBuriedPoint(mContext, "statistic_data", "曝光", "GDT_AD");
                }
                // Hides the divider under the last entry of the group only; with 4 entries,
                // position 3 hides it and positions 0 to 2 show it.
                if (position == (listItem.size() - 1)) {
                    viewHolder.view_line.setVisibility(View.GONE);
                } else {
                    viewHolder.view_line.setVisibility(View.VISIBLE);
                }
                viewHolder.ll_item_user.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ad taps go to the shared nativeADDataRef with the tapped view; other
                        // taps pass the entry's icon code, which the handler can use to tell
                        // entries apart.
                        if (listItem.get(position).getIcon() == 99) {
                            nativeADDataRef.onClicked(v);
                            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "GDT_AD");
                        } else if (userItemOnClick != null) {
                            userItemOnClick.userItemOnClick(listItem.get(position).getIcon());
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    class ItemViewHolder {
        LinearLayout ll_item_user;
        ImageView iv_item_icon_url;
        ImageView iv_item_icon;
        TextView tv_item_title;
        TextView tv_item_desc;
        View view_line;
        //竖向的
        LinearLayout ll_item_vertical;
        TextView tv_item_title_vertical;
        TextView tv_item_desc_vertical;
        ImageView iv_item_arrows;
    }

    /**
     * Receives the icon code of the tapped entry; ad entries (code 99) never reach it.
     */
    public interface UserItemOnClick {
        void userItemOnClick(int icon);
    }

}
