/*
 * Shows the release notes as a list and adds each line's number from its place in the list, so the
 * caller passes plain text with no numbers.
 */
package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnono.quanmin.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbered change notes of a new app version: "1. ...", "2. ...".
 */
public class AppUpdateDescAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> descList;

    public AppUpdateDescAdapter(Context context, List<String> descList) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 and nothing is shown. A given
        // list is kept by reference rather than copied.
        this.descList = descList == null ? new ArrayList<String>() : descList;
    }

    @Override
    public int getCount() {
        return descList.size();
    }

    @Override
    public String getItem(int position) {
        return descList.get(position);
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
        // Numbering starts at 1: position 0 holding "Faster start" is shown as "1. Faster start".
        textView.setText((position + 1) + ". " + descList.get(position));
        return convertView;
    }
}
