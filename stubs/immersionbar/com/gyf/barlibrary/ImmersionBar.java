// Stand-in for ImmersionBar 2.x (com.gyf.barlibrary), which no registry serves: colours the
// activity's status bar and switches its icons between light and dark.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private Activity mActivity;
    /** Colour resource id for the status bar, or 0 to keep the window's colour. */
    private int mStatusBarColorRes;
    private boolean mDarkFont;
    /** How much black is mixed into the colour when dark icons are wanted but unsupported. */
    private float mDarkFontAlpha;
    private int mStatusBarViewId;

    private ImmersionBar(Activity activity) {
        this.mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Dark status bar icons need API 23.
     */
    public static boolean isSupportStatusBarDarkFont() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float statusAlpha) {
        this.mDarkFont = isDarkFont;
        this.mDarkFontAlpha = isDarkFont ? statusAlpha : 0f;
        return this;
    }

    /**
     * @param statusBarColor a colour resource id
     */
    public ImmersionBar statusBarColor(int statusBarColor) {
        this.mStatusBarColorRes = statusBarColor;
        return this;
    }

    /**
     * The view with this id gets the status bar colour as its background.
     */
    public ImmersionBar statusBarView(int viewId) {
        this.mStatusBarViewId = viewId;
        return this;
    }

    /**
     * Applies the colour and icon setting to the activity's window.
     */
    public void init() {
        if (mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        View decor = window.getDecorView();
        if (mStatusBarColorRes != 0) {
            int color = ContextCompat.getColor(mActivity, mStatusBarColorRes);
            if (mDarkFont && !isSupportStatusBarDarkFont() && mDarkFontAlpha > 0f) {
                color = blendBlack(color, mDarkFontAlpha);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(color);
            }
            if (mStatusBarViewId != 0) {
                View view = mActivity.findViewById(mStatusBarViewId);
                if (view != null) {
                    view.setBackgroundColor(color);
                }
            }
        }
        if (isSupportStatusBarDarkFont()) {
            int flags = decor.getSystemUiVisibility();
            if (mDarkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    public void destroy() {
        mActivity = null;
    }

    private static int blendBlack(int color, float alpha) {
        float keep = 1f - alpha;
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
                (int) (Color.green(color) * keep), (int) (Color.blue(color) * keep));
    }
}
