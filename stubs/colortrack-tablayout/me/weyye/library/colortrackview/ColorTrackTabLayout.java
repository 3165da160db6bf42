// Stand-in for ColorTrackTabLayout (me.weyye.library.colortrackview), which no registry serves: a
// support-design TabLayout; setupWithViewPager comes from TabLayout itself.
package me.weyye.library.colortrackview;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class ColorTrackTabLayout extends TabLayout {

    public ColorTrackTabLayout(Context context) {
        super(context);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorTrackTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
