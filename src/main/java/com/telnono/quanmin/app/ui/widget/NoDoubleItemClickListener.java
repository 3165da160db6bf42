package com.telnono.quanmin.app.ui.widget;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that drops item clicks coming within MIN_CLICK_DELAY_TIME of the last one
 * it passed on. Subclasses handle the click in NoDoubleItemClickListener(...).
 */
public abstract class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = now;
        NoDoubleItemClickListener(parent, view, position, id);
    }

    public abstract void NoDoubleItemClickListener(AdapterView<?> parent, View view, int position, long id);
}
