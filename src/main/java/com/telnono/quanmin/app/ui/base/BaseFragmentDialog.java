package com.telnono.quanmin.app.ui.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;

/**
 * Base of the app's dialogs, shown through the platform FragmentManager. mContext is the host
 * activity from onAttach on.
 */
public abstract class BaseFragmentDialog extends DialogFragment implements View.OnClickListener {

    protected Activity mContext;

    /**
     * The Activity form is used because the platform calls it on every API level (the Context
     * form exists only from API 23).
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Starts the given activity from the host activity.
     */
    public void startActivity(Class<?> targetClass) {
        Intent intent = new Intent(getActivity(), targetClass);
        startActivity(intent);
    }
}
