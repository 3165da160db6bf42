/*
 * Defines three distinct int codes for a locate state, plus a source-retained @IntDef annotation
 * that lets lint restrict annotated ints to those codes.
 */
package com.telnono.quanmin.app.ui.widget.city.model;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定位状态类
 */

public class LocateState {
    public static final int LOCATING = 123;
    public static final int SUCCESS = 132;
    public static final int FAILURE = 321;

    @IntDef({LOCATING, SUCCESS, FAILURE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }
}
