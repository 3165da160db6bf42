package com.telnono.quanmin.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * A one-line notice that slides down over the top of a list, stays SHOW_TIME ms and slides away.
 * isShowing is true from show until it is hidden again.
 */
public class TipView extends AppCompatTextView {

    private static final long SHOW_TIME = 2000;
    private static final long ANIM_TIME = 300;

    public boolean isShowing;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable goneRunnable = new Runnable() {
        @Override
        public void run() {
            clearAnimation();
            setVisibility(View.GONE);
        }
    };

    public TipView(Context context) {
        super(context);
        init();
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#FFE4E4"));
        setTextColor(Color.parseColor("#F23030"));
        setVisibility(View.GONE);
    }

    /**
     * Shows text over the list; a tip already showing is replaced and its time starts again.
     *
     * @param listView the list the tip is shown over
     */
    public void show(LoadMoreListView listView, String text) {
        removeCallbacks(hideRunnable);
        removeCallbacks(goneRunnable);
        setText(text);
        setVisibility(View.VISIBLE);
        isShowing = true;
        TranslateAnimation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_TIME);
        startAnimation(in);
        postDelayed(hideRunnable, SHOW_TIME);
    }

    private void hide() {
        TranslateAnimation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIM_TIME);
        out.setFillAfter(true);
        startAnimation(out);
        // Hidden by time rather than by the animation's end, which needs the view to be drawn.
        postDelayed(goneRunnable, ANIM_TIME);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            isShowing = false;
            removeCallbacks(hideRunnable);
            removeCallbacks(goneRunnable);
        }
    }
}
