/*
 * Full-screen loading placeholder: it inflates a layout whose LoadIngTextView is given the iv_load
 * bitmap and started animating as soon as the view is created.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseFragment;
import com.telnono.quanmin.app.ui.widget.LoadIngTextView;

public class ListLoadFragment extends BaseFragment {
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.list_load_layout, container, false);
        LoadIngTextView mLoadTv = (LoadIngTextView) v.findViewById(R.id.tv_load);
        mLoadTv.setBitmap(R.drawable.iv_load);
        mLoadTv.start();
        return v;
    }

    /**
     * Valid only after onCreateView has run, since v is null until then.
     */
    public void setVisibility(int visibility) {
        v.setVisibility(visibility);
    }
}
