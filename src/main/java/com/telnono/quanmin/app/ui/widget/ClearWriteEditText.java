/*
 * An editable field that shows a clear icon in the right compound-drawable slot while it has focus
 * and non-empty text, and empties itself when a touch is released over that icon. init picks and
 * sizes the icon, then hides it. Focus changes and text edits both rerun the same visibility
 * check. The touch handler tests for the icon in that slot, so hiding the icon also turns off the
 * tap.
 */
package com.telnono.quanmin.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An EditText with a clear icon at its right end. The icon shows while the field has focus and
 * text; tapping it empties the field.
 */
public class ClearWriteEditText extends AppCompatEditText implements TextWatcher {

    private Drawable mClearDrawable;

    public ClearWriteEditText(Context context) {
        super(context);
        init();
    }

    public ClearWriteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearWriteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The icon is the one set as drawableRight in the layout, or the platform clear icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (mClearDrawable != null) {
            // The icon is a square 1.2 times the text size, so 40px text gives 48px;
            // setCompoundDrawables draws it with exactly these bounds.
            int size = (int) (getTextSize() * 1.2f);
            mClearDrawable.setBounds(0, 0, size, size);
        }
        setClearIconVisible(false);
        // Listening to its own text means every edit reruns the visibility check in onTextChanged.
        addTextChangedListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept as they are; only the right slot is swapped.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    private void updateClearIcon() {
        setClearIconVisible(hasFocus() && getText() != null && getText().length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (mClearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area runs from where the total right padding starts to the inner edge of the
            // plain right padding: width 500, total right padding 70 and padding 10 give x from
            // 430 to 490.
            int iconLeft = getWidth() - getTotalPaddingRight();
            if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
                // Emptying the text fires onTextChanged, which hides the icon; returning true
                // keeps the base class from handling this release.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mClearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
