/*
 * Supplies the wallet help dialog's list with one plain text row per string, shown exactly as
 * given with no numbering.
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
 * The explanation lines of the wallet's help dialog, one text row each.
 */
public class MyIncomeDialogAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<String> list;

    public MyIncomeDialogAdapter(Context context, List<String> list) {
        this.mContext = context;
        // A null list is replaced by an empty one, so getCount gives 0 instead of failing. A given
        // list is kept by reference.
        this.list = list == null ? new ArrayList<String>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row layout is inflated only when the list offers no view to reuse. A reused row
            // just has its text replaced.
            convertView = View.inflate(mContext, R.layout.item_plain_text, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_item_text);
        textView.setText(list.get(position));
        return convertView;
    }
}
