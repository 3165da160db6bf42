package com.telnono.quanmin.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's support fragments. mContext is the host activity from onAttach on. Clicks that
 * reach onClick are passed on as view ids to a host that implements BaseFragmentClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Activity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    /**
     * Hands the clicked view's id to the host's fClick. A host that is not a BaseFragmentClick
     * gets nothing.
     */
    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity instanceof BaseFragmentClick) {
            ((BaseFragmentClick) activity).fClick(v.getId());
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
