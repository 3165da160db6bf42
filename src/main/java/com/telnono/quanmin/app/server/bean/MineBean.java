/*
 * Groups two Android TextViews and an ImageView so they can be passed around together and reached
 * through getters.
 */
package com.telnono.quanmin.app.server.bean;

import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.quanmin.app.ui.base.Basebean;

public class MineBean extends Basebean {

    private TextView tvTitle;
    private TextView tvTip;
    private ImageView ivRed;

    /**
     * Stores the view references, not copies, so each getter returns the same on-screen view and
     * the bean keeps those views reachable while it is referenced.
     */
    public MineBean( TextView tvTitle, TextView tvTip ,ImageView ivRed) {
        this.tvTitle = tvTitle;
        this.tvTip = tvTip;
        this.ivRed = ivRed;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTvTitle(TextView tvTitle) {
        this.tvTitle = tvTitle;
    }

    public TextView getTvTip() {
        return tvTip;
    }

    public void setTvTip(TextView tvTip) {
        this.tvTip = tvTip;
    }

    public ImageView getIvRed() {
        return ivRed;
    }

    public void setIvRed(ImageView ivRed) {
        this.ivRed = ivRed;
    }
}
