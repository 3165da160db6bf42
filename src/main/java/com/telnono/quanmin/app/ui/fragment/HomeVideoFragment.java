/*
 * Shows a paged list of video entries for one media source, loaded lazily and extended page by
 * page as the list is scrolled to its end. The page counter mPage drives the flow. onLoadMore
 * bumps it and calls initData, and the server callback clears or appends adapter rows.
 * resetRefresh then shows either the load-more footer or, once mPage has been set to -1, a
 * no-more-data message. The no-data view also works as a retry button that restarts from page 1
 * under a loading dialog.
 */
package com.telnono.quanmin.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.VideoAdapter;
import com.telnono.quanmin.app.ui.base.LazyLoadFragment;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeVideoFragment extends LazyLoadFragment implements LoadMoreListView.OnLoadMoreListViewListener, View.OnClickListener{
    private LoadMoreListView mLvHp;
    private List<TitleBean> listNews = new ArrayList<TitleBean>();//总新闻标题
    private JSONObject strNews;//新闻列表
    /**
     * Next page to request, starting at 1. A server failure, an empty page or a parse error sets
     * it to -1, which blocks onLoadMore until a retry tap resets it.
     */
    private int mPage = 1;//页数
    private VideoAdapter mAdapter;
    private View mNoDataView;
    /**
     * Read from the "mediaId" fragment argument; stays null when the fragment has no arguments.
     */
    private String mediaId;
    private ServerControl sc;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate( getActivity(), R.layout.fra_hp,null);
        // 接受参数
        Bundle arguments = getArguments();
        if(arguments!=null){
            mediaId = arguments.getString("mediaId");
        }
         initView(view);
        return view;
    }

    private void initView(View view) {

        mLvHp = (LoadMoreListView)view.findViewById(R.id.lv_hp);

        mNoDataView = view.findViewById(R.id.colect_nodata);
        // Tapping the empty-state view restarts loading from page 1 (see onClick), which is how
        // loading resumes after mPage has dropped to -1.
        mNoDataView.findViewById(R.id.comm_nodata_view).setOnClickListener(this);

        // 设置加载更多回调
        mLvHp.setOnLoadMoreListViewListener(this);

        // 设置适配器
        mAdapter = new VideoAdapter(getActivity(),getActivity().getFragmentManager(),new ArrayList<TitleBean>(), R.layout.kh_video_listtab_item);
        mLvHp.setAdapter(mAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.comm_nodata_view:
                LoadDialog.show(getActivity(), "正在加载");
                mPage = 1;
                initData();
                break;
        }
    }

    // 当加载更多数据的时候回调此方法
    @Override
    public void onLoadMore() {
        // A negative page means an earlier response ended the list, so scrolling to the end sends
        // no further request.
        if (mPage > 0) {
            mPage++;
            initData();
        }
    }
    /**请求首页新闻列表*/
    private void initData(){
        // Each call replaces sc with a new request for mediaId, the current mPage and type 2. The
        // listener reads the mPage field when the response arrives, not the value it had when the
        // request was sent.
        sc = new ServerControl(1, TopAction.getContentUrl()+ "media/list/", "mediaId", mediaId,"page", mPage,"type","2");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                if (sr.isContinue) {
                    try {
                        // Page 1 replaces the rows instead of appending, so a retry after the
                        // no-data tap does not duplicate entries.
                        if (mPage == 1) {
                            mAdapter.clear();
                        }
                        strNews = sr.bodyData.optJSONObject("data");
                        if (strNews != null) {
                            // A data object without a newslist array makes toString throw, and the
                            // catch below turns that into the end-of-list state.
                            listNews = JSON.parseArray(strNews.optJSONArray("newslist").toString(), TitleBean.class);
                            if (listNews != null && listNews.size() > 0) {
                                mAdapter.addAll(listNews);
                                mNoDataView.setVisibility(View.GONE);
                            }else{
                                // An empty page ends paging but keeps the rows already shown and
                                // leaves the no-data view as it was.
                                mPage = -1;
                            }
                        }else {
                            mPage=-1;
                            if (mAdapter != null && mAdapter.getData().size()>0) {
                                mNoDataView.setVisibility(View.GONE);
                            }else{
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        mPage = -1;
                        e.printStackTrace();
                        MobclickAgent.reportError(HomeVideoFragment.this.getContext(), e);
                    }
                }else{
                    mPage=-1;
                    if (mAdapter != null && mAdapter.getData().size()>0) {
                        mNoDataView.setVisibility(View.GONE);
                    }else{
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                }
                // Runs on every outcome, including after a caught exception, so the footer and the
                // loading dialog are always settled.
                resetRefresh();
                LoadDialog.dismiss(getActivity());
            }
        };
        sc.startVolley();
    }

    /**上拉结束*/
    public void resetRefresh() {
        // Example: after page 3 loads, mPage is 3 and the load-more footer stays. After an empty
        // page 4, mPage is -1 and the footer shows the end message.
        if (mPage < 0) {
            mLvHp.noMoreData("没有更多内容了");
        }else{
            mLvHp.showLoadMore();
        }
    }

    /**
     * First lazy load; mPage is not reset here, so the request uses whatever page the counter
     * currently holds.
     */
    @Override
    protected void loadData() {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("主页视频界面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页视频界面");
    }
}
