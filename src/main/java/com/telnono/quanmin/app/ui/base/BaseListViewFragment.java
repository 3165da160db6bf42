/*
 * List fragment that loads its first page lazily. The request runs only once the view exists and
 * the fragment is visible, and only the first time both hold. The inflated view is kept in a field
 * and reused when the fragment's view is created again. Pull-to-refresh resets mPage to 1, and
 * load-more fetches mPage while it is positive. getNextPage turns data.pagecount and the current
 * page into the next page, or -1, which shows the no-more-data footer.
 */
package com.telnono.quanmin.app.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.CommonAdapter;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.view.ProgressView;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BaseListViewFragment<T> extends BaseFragment  implements LoadMoreListView.OnLoadMoreListViewListener{
    View view;

    private  SwipeRefreshLayout mSwipeRefreshLayout;
    protected LoadMoreListView mLoadMoreListView;
    protected int mPage = 1;
    private  CommonAdapter mListViewAdapter;
    private ProgressView mProgressView;
    private boolean isFirstLoad=true;
    public boolean isInit,isVisible;

    /**
     * Read only in onViewCreated, so setCanResh must be called before the view is created to
     * change whether pull-to-refresh is enabled.
     */
    private boolean isCanResh=true;

    public boolean isCanResh() {
        return isCanResh;
    }

    public void setCanResh(boolean canResh) {
        isCanResh=canResh;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("kh","onCreateView-------------:");
        // A reused view may still be attached to its old container, and Android throws if a view
        // that has a parent is added again, so it is detached first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }else {
            view = inflater.inflate(R.layout.comm_listview_activity,container, false);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("kh","onViewCreated-------------:");
        View v=getView();
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setEnabled(isCanResh);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage=1;
                requestData(false);
            }
        });

        mProgressView = (ProgressView) v.findViewById(R.id.progress);
        mLoadMoreListView = (LoadMoreListView) v.findViewById(R.id.collect_list_view);
        mLoadMoreListView.setOnLoadMoreListViewListener(this);
        mListViewAdapter = setAdapter();
        mLoadMoreListView.setAdapter(mListViewAdapter);
        // setUserVisibleHint can arrive before the view exists. isInit makes lazyLoad wait for the
        // view, and this call covers the case where visibility came first.
        isInit = true;
        lazyLoad();
    }

    public abstract  CommonAdapter setAdapter() ;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("kh","setUserVisibleHint:"+isVisibleToUser);
        isVisible = isVisibleToUser;
        lazyLoad();
    }

    public void lazyLoad() {
        Log.d("kh","lazyLoad-------------"+"isInit:"+isInit+" isVisible:"+isVisible);
        // isFirstLoad makes this run once per fragment instance; later pages come from refresh or
        // load-more.
        if (isInit && isVisible && isFirstLoad) {
            isFirstLoad = false;
            mPage = 1;
            requestData(true);
        }
    }

    public abstract ServerControl setServerControl();

    public abstract ArrayList<T> setList(JSONObject bodyData);

    public void requestData(boolean isFirst) {
        ServerControl sc = setServerControl();
        sc.serverListener=new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    ArrayList<T> list = setList(sr.bodyData);
                    // setList must not return null, because size is read first. An empty result
                    // ends paging, and on the first page it also clears the adapter, so a refresh
                    // that returns nothing shows no old rows.
                    if (list.size() == 0) {
                        if (mPage == 1) {
                            mListViewAdapter.clear();
                        }
                        mPage = -1;
                    } else {
                        if (mPage == 1) {
                            mListViewAdapter.clear();
                        }
                        if (list != null ) {
                            // pagecount comes from the nested data object; pagecount 4 with mPage
                            // 2 gives 3.
                            mPage = getNextPage(sr.bodyData.optJSONObject("data").optInt("pagecount"), mPage);
                            mListViewAdapter.addAll(list);
                        }
                    }
                }
                // Runs for failed results too, stopping the spinner and setting the footer for the
                // unchanged mPage.
                resetRefresh();
            }
        };
        // The first load shows the progress view while the request runs; refresh and load-more
        // start it directly.
        if(isFirst) {
            mProgressView.startControl(sc);
        }else {
            sc.startVolley();
        }
    }
    /**
     * Returns -1 when currentPage is at or past totalPages, as with (3, 3) or (0, 1); otherwise it
     * returns currentPage + 1.
     */
    public int   getNextPage(int totalPages,int currentPage){
        if (currentPage >= totalPages){
          return -1;
        }else{
            return currentPage+1;
        }
    }

    public void resetRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        if (mPage < 0) {
            mLoadMoreListView.noMoreData();
        } else {
            mLoadMoreListView.showLoadMore();
        }
    }

    @Override
    public void onLoadMore() {
        // Nothing is requested once mPage is -1.
        if (mPage > 0){
            requestData(false);
        }
    }
}
