/*
 * Callbacks for title clicks by view id and list item clicks, implemented by BaseActivity.
 */
package com.telnono.quanmin.app.ui.base;

import android.view.View;
import android.widget.AdapterView;

public interface BaseFragmentClick {
    void fClick(int id);
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
