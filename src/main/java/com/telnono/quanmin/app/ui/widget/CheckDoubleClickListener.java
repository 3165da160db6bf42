package com.telnono.quanmin.app.ui.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes clicks on to onCheckDoubleClick, dropping a repeat click on the same view that comes
 * within MIN_CLICK_DELAY_TIME of the one before.
 */
public class CheckDoubleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_DELAY_TIME = 1000;

    private final OnCheckDoubleClick mCheckDoubleClick;
    private View lastView;
    private long lastClickTime;

    public CheckDoubleClickListener(OnCheckDoubleClick checkDoubleClick) {
        this.mCheckDoubleClick = checkDoubleClick;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (v == lastView && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastView = v;
        lastClickTime = now;
        if (mCheckDoubleClick != null) {
            mCheckDoubleClick.onCheckDoubleClick(v);
        }
    }
}
