/*
 * Wraps a PopupWindow whose content is inflated from a layout id. The Builder collects the layout,
 * focus, size and outside-touch settings, and builder() creates the window at once. The caller
 * then shows it with showAtLocation, looks up child views with getItemView and closes it with
 * dismiss.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.Interstitial;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow around an inflated layout, made with its Builder:
 * new CustomPopupWindow.Builder(activity).setContentView(layout).setFouse(true).setwidth(w)
 * .setheight(h).setOutSideCancel(false).builder().
 */
public class CustomPopupWindow {

    private final PopupWindow mPopupWindow;
    private final View contentView;

    private CustomPopupWindow(Builder builder) {
        // Inflating with no parent means the size attributes of the layout's root are ignored, so
        // the popup size comes only from the builder's width and height.
        contentView = LayoutInflater.from(builder.activity).inflate(builder.contentViewId, null);
        mPopupWindow = new PopupWindow(contentView, builder.width, builder.height, builder.focusable);
        mPopupWindow.setOutsideTouchable(builder.outsideCancel);
        // A background is needed for outside touches to be seen at all.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public PopupWindow getmPopupWindow() {
        return mPopupWindow;
    }

    public View getItemView(int viewId) {
        return contentView.findViewById(viewId);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        // Checking isShowing lets dismiss be called repeatedly, or before the window was ever
        // shown.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public static class Builder {

        private final Activity activity;
        /**
         * This stays 0 until setContentView is called, and builder() passes it straight to the
         * inflater, so a layout must be set first.
         */
        private int contentViewId;
        private boolean focusable;
        private boolean outsideCancel;
        /**
         * Both sizes default to WRAP_CONTENT, so the popup fits its content unless setwidth or
         * setheight gives a pixel size or MATCH_PARENT.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentView(int contentViewId) {
            this.contentViewId = contentViewId;
            return this;
        }

        public Builder setFouse(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder setwidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setheight(int height) {
            this.height = height;
            return this;
        }

        public Builder setOutSideCancel(boolean outsideCancel) {
            this.outsideCancel = outsideCancel;
            return this;
        }

        public CustomPopupWindow builder() {
            return new CustomPopupWindow(this);
        }
    }
}
