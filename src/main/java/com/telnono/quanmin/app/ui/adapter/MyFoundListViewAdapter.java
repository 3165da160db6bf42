/*
 * Displays a list of groups, where each row holds a nested ListView that shows one inner list of
 * DataBean entries through its own MyFoundListViewItemAdapter. Taps on a nested entry are routed
 * by the entry's fields. An ac_type of "0" opens a fixed activity chosen by id. Any other ac_type
 * records a statistic for some ids and then opens the entry's ac_url in FoundWebViewActivity. On
 * both paths, an empty user ID from SetData sends the tap to LoginQuickActivity instead.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.FoundNewBean;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.activity.task.SignInActivity;
import com.telnono.quanmin.app.utils.SetData;

import java.util.List;

public class MyFoundListViewAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Each outer element becomes one row, and its inner list supplies that row's nested entries.
     */
    List<List<FoundNewBean.DataBean>> foundList;

    public MyFoundListViewAdapter(Context mContext, List<List<FoundNewBean.DataBean>> foundList) {
        this.mContext = mContext;
        this.foundList = foundList;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of throwing.
        return foundList != null ? foundList.size() : 0;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {

            // The ViewHolder keeps the nested ListView, so a recycled row skips the findViewById
            // lookup.
            view = View.inflate(mContext, R.layout.item_found_list, null);
            viewHolder = new ViewHolder();

            viewHolder.mListivew = (ListView) view.findViewById(R.id.listview);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Declared final so the anonymous listener can read it. A new item adapter and a new
        // listener are made on every bind, so a recycled row always shows and reacts to the group
        // at its current position.
        final List<FoundNewBean.DataBean> dataBeans = foundList.get(i);
        MyFoundListViewItemAdapter myFoundListViewItemAdapter = new MyFoundListViewItemAdapter(mContext, dataBeans);
        viewHolder.mListivew.setAdapter(myFoundListViewItemAdapter);
        try {
            viewHolder.mListivew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Here i is the tapped position inside the nested list and hides the outer row
                    // index.
                    if (dataBeans.get(i).getAc_type().equals("0")) {
                        // Any other id with ac_type "0" matches no case, so the tap does nothing.
                        switch (dataBeans.get(i).getId()) {
                            case "2001":
                                // A non-empty user ID opens the target, and an empty one opens
                                // LoginQuickActivity instead.
                                if (!TextUtils.isEmpty(SetData.getUserID())) {
                                    mContext.startActivity(new Intent(mContext, SignInActivity.class));
                                } else {
                                    mContext.startActivity(new Intent(mContext, LoginQuickActivity.class));
                                }
                                break;
                            case "2002":
                                if (!TextUtils.isEmpty(SetData.getUserID())) {
                                    mContext.startActivity(new Intent(mContext, TaskNewActivity.class));
                                } else {
                                    mContext.startActivity(new Intent(mContext, LoginQuickActivity.class));
                                }

                                break;
                        }
                    } else {
                        // The statistic is recorded before the user-ID check, so it is logged even
                        // when the tap ends on the login screen.
                        String ID = dataBeans.get(i).getId();
                        if (ID.equals("2005")) {
                            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "found_ad");
                        } else if (ID.equals("2008")) {
                            FunctionManage.foundBuriedPoint(mContext, "statistic_data", "点击", "Novel_Click");
                        }
                        if (!TextUtils.isEmpty(SetData.getUserID())) {
                            // The web view opens only for a URL that is non-null and non-empty;
                            // otherwise the tap has no effect.
                            if (dataBeans.get(i).getAc_url() != null &&  !TextUtils.isEmpty(dataBeans.get(i).getAc_url()))
                                FoundWebViewActivity.goFoundWebView(mContext, dataBeans.get(i).getAc_url(), dataBeans.get(i).getId());
                        } else {
                            mContext.startActivity(new Intent(mContext, LoginQuickActivity.class));
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    class ViewHolder {
        ListView mListivew;

    }
}
