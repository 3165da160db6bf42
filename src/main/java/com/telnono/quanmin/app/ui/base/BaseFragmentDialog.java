package com.telnono.quanmin.app.ui.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Base of the app's dialogs, shown through the platform FragmentManager. mContext is the host
 * activity from onAttach on.
 */
public abstract class BaseFragmentDialog extends DialogFragment implements View.OnClickListener {

    protected Activity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    /**
     * Starts the given activity from the host activity.
     */
    public void startActivity(Class<?> targetClass) {
        Intent intent = new Intent(getActivity(), targetClass);
        startActivity(intent);
    }
}
