/*
 * Declares a single callback method that receives a View argument.
 */
package com.telnono.quanmin.app.ui.widget;

import android.view.View;

public interface OnCheckDoubleClick {
    void onCheckDoubleClick(View v);
}
