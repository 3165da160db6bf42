/*
 * Template for a paged list screen. onCreate has the subclass inflate its layout, wires the swipe
 * refresh, the load-more list and the adapter, then requests page one. Each request takes a fresh
 * ServerControl from the subclass and parses the body with getList. It then either clears and
 * refills the adapter or appends to it. mPage holds the next page to fetch, or -1 once the last
 * page is reached, and resetRefresh turns that into the list footer state.
 */
package com.telnono.quanmin.app.ui.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.CommonAdapter;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.view.ProgressView;

import java.util.ArrayList;

import org.json.JSONObject;

public abstract class BaseListViewActivity<T> extends BaseActivity implements LoadMoreListView.OnLoadMoreListViewListener {


    private ProgressView mProgressView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    protected LoadMoreListView mLoadMoreListView;
    /**
     * Next page to request, starting at 1; -1 means there are no more pages and stops onLoadMore.
     */
    protected int mPage = 1;
    protected CommonAdapter mListViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls, which expect progress, swipe_refresh_layout and
        // load_list_view in the subclass layout.
        inflaterLayout();
        mProgressView = (ProgressView) findViewById(R.id.progress);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                requestData(false);
            }
        });
        mLoadMoreListView = (LoadMoreListView) findViewById(R.id.load_list_view);
        mLoadMoreListView.setOnLoadMoreListViewListener(this);
        mListViewAdapter = getAdapter();
        mLoadMoreListView.setAdapter(mListViewAdapter);
        findView();
        requestData(true);
    }

    public abstract void inflaterLayout();

    public void findView() {

    }

    public abstract ServerControl getServerControl();

    public abstract ArrayList<T> getList(JSONObject bodyData);

    public abstract CommonAdapter getAdapter();

    /**
     * With isFirst true the request runs through the progress view; refresh and load-more pass
     * false and start it directly. A failed result only stops the refresh spinner and leaves mPage
     * as it was.
     */
    public void requestData(boolean isFirst) {
        ServerControl sc = getServerControl();
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    ArrayList<T> list = getList(sr.bodyData);
                    if (list != null) {
                        // Page 1 means a first load or a refresh, so old rows are cleared before
                        // new ones are shown; an empty page also ends paging.
                        if (list.size() == 0) {
                            if (BaseListViewActivity.this.mPage == 1) {
                                BaseListViewActivity.this.mListViewAdapter.clear();
                            }
                            mPage = -1;
                        } else if (list.size() > 0) {
                            if (BaseListViewActivity.this.mPage == 1) {
                                BaseListViewActivity.this.mListViewAdapter.clear();
                            }
                            getPage(sr.bodyData);
                            BaseListViewActivity.this.mListViewAdapter.addAll(list);
                        }
                    }
                    resetRefresh();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        };
        if (isFirst) {

            mProgressView.startControl(sc);
        } else {

            sc.startVolley();
        }


    }

    /**
     * total_page is read from the body and is 0 if missing. With total_page 3, page 1 becomes 2
     * and page 3 becomes -1; with 0, any page ends paging.
     */
    public void getPage(JSONObject bodyData) {
        int id = bodyData.optInt("total_page");
        Log.i("jiao", " getPage " + mPage + "  id " + id);
        if (mPage >= id) {
            mPage = -1;
        } else {
            mPage += 1;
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
        if (mPage > 0) {
            requestData(false);
        }
    }


}
