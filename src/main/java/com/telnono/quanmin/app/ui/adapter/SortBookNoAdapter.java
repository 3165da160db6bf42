package com.telnono.quanmin.app.ui.adapter;

import android.content.Context;

import com.telnono.quanmin.app.server.bean.SortModel;

import java.util.List;

/**
 * Contacts not yet invited, shown as SortBookTotalAdapter shows all contacts: none of them is marked
 * invited, so each row has its tick that reports to OnSelectClick.
 */
public class SortBookNoAdapter extends SortBookTotalAdapter {

    public SortBookNoAdapter(Context context, List<SortModel> list) {
        super(context, list);
    }
}
