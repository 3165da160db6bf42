/*
 * Sums the measured height of every row the adapter produces and adds one divider between each
 * pair of rows, giving the pixel height a ListView needs to show all its rows at once without
 * scrolling.
 */
package com.telnono.quanmin.app.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

    /**
     * Height in px the list needs to show all its rows with dividers, measured row by row.
     */
    public static int getListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no recycled view, and measured with no size limit in
            // either direction, so its natural height counts whatever width the list will later
            // give it.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // There is one divider fewer than there are rows, and the max keeps an empty adapter at 0.
        // For example, 3 rows of 50 px with 2 px dividers give 150 + 2 * 2 = 154.
        return totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }
}
