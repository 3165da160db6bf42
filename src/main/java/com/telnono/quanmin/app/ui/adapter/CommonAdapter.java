package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter for one row layout: subclasses bind each item in convert through a ViewHolder
 * that caches the row's views. The adapter keeps the list it is given and changes it in place.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    public List<T> getData() {
        return mDatas;
    }

    /**
     * Puts the items in front of the current ones.
     */
    public void add(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(0, datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends the items after the current ones.
     */
    public void addAll(List<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the item (compared with equals) and redraws.
     */
    public void remoeObj(T item) {
        mDatas.remove(item);
        notifyDataSetChanged();
    }
}
