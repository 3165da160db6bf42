/*
 * Splash ad view inflated from a layout that holds an image and a text label. A tap on the image
 * goes to the listener's touchEvent and a tap on the label goes to skipEvent. Every touch that
 * passes through the view records its down and up coordinates, which are used in click reporting.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnobex.talnobex_allmobads_sdk.R;
import com.talnobex.talnobex_allmobads_sdk.wm.utils.AdTouchListener;

public class SplashRelative extends RelativeLayout implements View.OnClickListener {
    /**
     * -999 marks a coordinate that has not been recorded yet; recorded values are in this view's
     * own coordinates, as MotionEvent.getX and getY give them here.
     */
    public float downX = -999;
    public float downY = -999;
    public float upX = -999;
    public float upY = -999;
    private String posId;
    private AdTouchListener iBiz;
    private TextView tv;
    private ImageView iv;
    private Context context;

    public SplashRelative(Context context) {
        super(context);
        initView(context);
    }

    public SplashRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SplashRelative(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // The layout is inflated into this view, so both children are found on it directly.
        inflate(context, R.layout.customrelative, SplashRelative.this);
        iv = (ImageView) findViewById(R.id.customre_iv);
        tv = (TextView) findViewById(R.id.customre_tv);
        iv.setOnClickListener(this);
        tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // setListener must be called before any click, because iBiz is used without a null check.
        if (v.getId() == R.id.customre_iv) {
            iBiz.touchEvent();
        } else if (v.getId() == R.id.customre_tv) {
            iBiz.skipEvent();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Record coordinates even when a child such as the ad image consumes the touch.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and up are stored, and each new gesture overwrites both pairs of values.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                break;
        }
        // Returning false leaves the touch unclaimed, so the children and the normal dispatch
        // still handle it.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setImageView(Bitmap result) {
        iv.setImageBitmap(result);
        // The label becomes visible only once an image has been set.
        tv.setVisibility(VISIBLE);
    }

    public void setListener(AdTouchListener iBiz) {
        this.iBiz = iBiz;
    }

    public void setTextView(String text) {
        tv.setText(text);
    }
}
