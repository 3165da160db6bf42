/*
 * Shows one template ad in a FrameLayout with a close icon, an image, a title and body text. It
 * stores the last touch-down and touch-up positions in public fields, which the processor passes
 * on when reporting a click. Close-icon clicks and completed taps go to the AdTouchListener set
 * through setListener.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.nativetemplet;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnobex.talnobex_allmobads_sdk.R;
import com.talnobex.talnobex_allmobads_sdk.wm.utils.AdTouchListener;

public class NativeTempletView extends FrameLayout {
    private Context context;
    private ImageView ivCancel;
    private ImageView ivMain;
    private TextView tvTittle;
    private TextView tvMain;
    private AdTouchListener nativeListener;
    /**
     * Each stays -999 until the matching event is seen; getX and getY give positions relative to
     * this view.
     */
    public float downX=-999,downY=-999,upX=-999,upY=-999;


    public NativeTempletView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public NativeTempletView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NativeTempletView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors share this. The close icon calls the listener given to setListener.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.nativetemplet, this);
        ivCancel = (ImageView) findViewById(R.id.nativetemplet_cancel);
        ivMain = (ImageView) findViewById(R.id.nativetemplet_iv);
        tvTittle = (TextView) findViewById(R.id.nativetemplet_title);
        tvMain = (TextView) findViewById(R.id.nativetemplet_tv);
        ivCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeListener.skipEvent();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP are recorded; MOVE and other actions leave the stored positions
        // unchanged.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                break;
        }
        // The listener is notified once per tap, on UP, after both positions are stored.
        if (nativeListener!=null && event.getAction()==MotionEvent.ACTION_UP)
            nativeListener.touchEvent();
         // Returning true consumes the gesture, so the matching UP event is also delivered here.
         return true;
    }

    /**
     * Called from the ad response callback, with the ad description as the body text.
     */
    public void setContentText(String content) {
        tvMain.setText(content);

    }

    /**
     * Receives the first image from the ad response; it is set after the title and body text
     * arrive.
     */
    public void setImage(Bitmap bitmap) {
        ivMain.setImageBitmap(bitmap);
    }

    public void setListener(AdTouchListener listener) {
        this.nativeListener = listener;
    }

    public void setTitleText(String title) {
        tvTittle.setText(title);
    }
}
