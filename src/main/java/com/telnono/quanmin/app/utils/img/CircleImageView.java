/*
 * Draws the view's drawable as a circle. onDraw first turns the drawable into a bitmap through
 * getBitmap. It then wraps that bitmap in a clamped BitmapShader whose local matrix scales and
 * centres it over the padded content area. Last, it paints one anti-aliased circle, as wide as the
 * area's shorter side, with that shader. A drawable that is not a BitmapDrawable is drawn into a
 * new bitmap on every onDraw.
 */
package com.telnono.quanmin.app.utils.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView that draws its image center-cropped into a circle.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Kept for the view's lifetime. Each draw gives it a new shader, so nothing from an earlier
     * image stays on it.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setScale resets this matrix on each draw, so no transform from an earlier draw carries over
     * into the next one.
     */
    private final Matrix mShaderMatrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no drawable, or padding that leaves no room, the view draws nothing at all. It
        // returns without calling super, so the normal image is not drawn either.
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        float diameter = Math.min(width, height);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Scales the shorter side of the bitmap to the circle and centres the longer one.
        float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the scaled bitmap on the padded area. For example, a 200x100 bitmap
        // in a 100x100 area gives scale 100 / 100 = 1 and dx = (100 - 200) / 2 = -50, so the
        // middle 100 px column shows.
        float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
        // The circle is centred in the padded area. In an area that is not square, the space
        // beside the circle on the longer axis stays empty.
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, diameter / 2f, mPaint);
    }

    /**
     * The drawable as a bitmap: a BitmapDrawable's own bitmap, anything else drawn at its
     * intrinsic size (or the view's size when it has none).
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no intrinsic size, such as a plain colour, is drawn at the view's full
        // size instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // Before layout the view's size is 0, so a drawable with no intrinsic size gives null here
        // and onDraw draws nothing.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are saved and put back afterwards, so drawing it into this bitmap
        // leaves the bounds the ImageView set unchanged.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
