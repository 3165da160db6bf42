/*
 * Shows the hobbies as text cells styled by each bean's selection flag: red with white text when
 * selected, gray with black text otherwise. A tap flips the flag on the bean itself and redraws
 * the grid, so the selection is stored in the list's beans. setSelectData later hands that same
 * list, with its flags, to the listener.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.UserBobbyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The hobby grid: a tap toggles a hobby's selection; setSelectData hands the whole list, with the
 * selection flags, to the OnItemSelectClick.
 */
public class UserHobbyGvAdatper extends BaseAdapter {

    private final Context mContext;
    private final List<UserBobbyBean> list;
    private OnItemSelectClick onItemSelectClick;

    public UserHobbyGvAdatper(Context context, List<UserBobbyBean> list) {
        this.mContext = context;
        // The list is kept by reference, so the flags toggled here are also seen by whoever passed
        // it in.
        this.list = list == null ? new ArrayList<UserBobbyBean>() : list;
    }

    public void setOnItemClick(OnItemSelectClick onItemSelectClick) {
        this.onItemSelectClick = onItemSelectClick;
    }

    /**
     * Passes the current list to the listener.
     */
    public void setSelectData() {
        // Without a listener this does nothing. The list handed on is the adapter's own list of
        // every hobby, not a copy holding only the selected ones.
        if (onItemSelectClick != null) {
            onItemSelectClick.itemClick(list);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public UserBobbyBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_plain_text, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_item_text);
        final UserBobbyBean bean = list.get(position);
        // The plain text row layout is also used by list adapters, so centering is applied here on
        // every bind of a grid cell.
        textView.setGravity(Gravity.CENTER);
        textView.setText(bean.getTitle());
        if (bean.isIsnoSelect()) {
            textView.setBackgroundResource(R.drawable.roll_red_red);
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.roll_red_gray);
            textView.setTextColor(mContext.getResources().getColor(R.color.tvBlack));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag and calling notifyDataSetChanged rebinds the cells, which
                // repaints this one in its new colors. Nothing reaches the listener until
                // setSelectData is called.
                bean.setIsnoSelect(!bean.isIsnoSelect());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public interface OnItemSelectClick {
        /**
         * @param data every hobby with its selection flag
         */
        void itemClick(List<UserBobbyBean> data);
    }
}
