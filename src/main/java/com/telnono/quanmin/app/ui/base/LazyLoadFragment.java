package com.telnono.quanmin.app.ui.base;

import android.support.v4.app.Fragment;

/**
 * A page that loads its data only when the user first sees it. loadData runs once per created
 * view: when the fragment is resumed while its page is the visible one, or when its page becomes
 * visible after it was resumed. Outside a ViewPager the page counts as visible from the start.
 */
public abstract class LazyLoadFragment extends Fragment {

    /**
     * True once loadData has run for the current view; cleared when the view is destroyed, so a
     * recreated view loads again.
     */
    private boolean isLoaded;

    protected abstract void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoaded = false;
    }

    private void lazyLoad() {
        if (!isLoaded && getView() != null) {
            isLoaded = true;
            loadData();
        }
    }
}
