/*
 * Runs the article search screen, switching one layout between a history-and-hot-topics panel, a
 * live suggestion list and a paged result list. Typing calls searchText for suggestions. Pressing
 * the keyboard search key, or tapping a suggestion, history entry or hot topic, goes through
 * insertStr, which saves the term to the local history table and calls initGetData for page 1.
 * Later pages come from onLoadMore, and the page counter mPage is shared by initGetData,
 * onLoadMore and resetRefresh. The shared flag and searchTitle fields stop the text watcher from
 * opening suggestions when an item click fills in the search box.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.db.SearchHistory;
import com.telnono.quanmin.app.db.SearchHistoryDao;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.HotNewsBean;
import com.telnono.quanmin.app.server.bean.HotSearchBean;
import com.telnono.quanmin.app.server.bean.SearchTextBean;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.NewsListAdapter;
import com.telnono.quanmin.app.ui.adapter.SearchHisAdapter;
import com.telnono.quanmin.app.ui.adapter.SearchHotAdapter;
import com.telnono.quanmin.app.ui.adapter.SearchTextAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.ClearWriteEditText;
import com.telnono.quanmin.app.ui.widget.LoadMoreListView;
import com.telnono.quanmin.app.ui.widget.MyGridView;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, LoadMoreListView
        .OnLoadMoreListViewListener {
	
	private ClearWriteEditText mEtArticleSearch;
	private LinearLayout       mLlArticleSearch;
	private TextView           mTvArticleSearch;
	private ScrollView         mSvSearch;
	private ImageView          mIvSearchDel;
	private LinearLayout       mLlHistorySearch;
	private LinearLayout       mLlHotSearch;//热门推荐
	private LoadMoreListView   mLvResultSearch;//搜索结果
	private ListView           mLvRealTimeSearch;//实时搜索
	private MyGridView         mLvHistorySearch;//历史搜索
	private MyGridView         mGvHotSearch;//热门推荐
	/**
	 * Holds at most 10 rows, newest first, and is rebuilt by each initHisList call; the history
	 * grid's click positions index into this list.
	 */
	private List<SearchHistory> hisList;
	private SearchHistoryDao      searchHistoryDao;
	private List<HotSearchBean> hotList = new ArrayList<>();//热门推荐搜索内容
	/**
	 * Accumulates result rows across pages; the result adapter is built on this same list, so
	 * appending to it and notifying the adapter shows a new page.
	 */
	private List<TitleBean>     listNews  = new ArrayList<>();
	private NewsListAdapter newsListAdapter;//搜索的文章
	private SearchHisAdapter  searchHisAdapter;//历史搜索的内容
	private View     view_line;
	private TextView tv_search_no;
	private FrameLayout mFlNoData;
	/**
	 * Replaced with each suggestion response; suggestion item clicks read it by position, so it
	 * must match the adapter currently shown.
	 */
	private List<SearchTextBean.DataBean> searchTextdata = new ArrayList<>();//实时搜索的数据内容
	private ScrollView                    mSrNoEmptyView;
	private List<SearchTextBean.DataBean> newData;
	/**
	 * Text last filled in by an item click, truncated to 8 characters; afterTextChanged compares
	 * the box against it.
	 */
	private String searchTitle;//搜索的内容
	/**
	 * True when the box text equals searchTitle; while true, text changes do not start a
	 * suggestion fetch.
	 */
	private boolean flag;
	/**
	 * Result page to request next. It is reset to 1 for each new search. The value -1 marks the
	 * last page, and onLoadMore then does nothing.
	 */
	private int mPage = 1;//当前搜索结果页码
	private List<HotNewsBean.DataBean> hotNewData;
	private List<TitleBean> titleBeans = new ArrayList<>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		searchHistoryDao = DBManager.getInstance(this).getDaoSession().getSearchHistoryDao();
		// Toggles the soft keyboard 200 ms after creation, from the Timer's own thread, so it
		// shows up without the user tapping the box.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 200);
		// Must run after the view fields are assigned in initView, because every listener
		// registered here dereferences them.
		initEvent();
		initHisList();
		edListen();//输入搜索内容变化监听
		lvOrGvListen();//listview item点击监听
	}


	private void initEvent() {
		mTvArticleSearch.setOnClickListener(new View.OnClickListener() {//点击返回按钮
			@Override
			public void onClick(View v) {
				// On the result list, back returns to the history and hot panel and reloads
				// history. From the panel or the suggestion list, it closes the screen.
				if (mLvResultSearch.getVisibility() == View.VISIBLE) {//如果当前界面不是历史搜索和热门搜索，返回到原先页面
					mSvSearch.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
					mLvResultSearch.setVisibility(View.GONE);//搜索结果
					mLvRealTimeSearch.setVisibility(View.GONE);//实时搜索
					tv_search_no.setVisibility(View.GONE);
					initHisList();//展示历史搜索的信息
					hideSoftInputFromWindow();
				} else if (mSvSearch.getVisibility() == View.VISIBLE || mLvRealTimeSearch.getVisibility() == View.VISIBLE) {
					hideSoftInputFromWindow();
					finish();
				}
			}
		});
		// Clears the whole history table; initHisList then finds no rows and hides the history
		// section and divider.
		mIvSearchDel.setOnClickListener(new View.OnClickListener() {//清除历史搜索
			@Override
			public void onClick(View v) {
				searchHistoryDao.deleteAll();
				initHisList();
			}
		});
		mLlHotSearch.setVisibility(View.VISIBLE);
		hotRecommended();//热门推荐数据
	}


	/**
	 * 初始化历史搜索数据
	 */
	private void initHisList() {
		// Sorts by descending HisId, so the most recently inserted rows come first, and keeps 10.
		// Example: with ids 1 to 12 stored, ids 12 down to 3 are shown.
		hisList = searchHistoryDao.queryBuilder().orderDesc(SearchHistoryDao.Properties.HisId).limit(10).build().list();
		if (hisList.size() > 0) {
			mLlHistorySearch.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
			// A new adapter is built each time because hisList is replaced by a fresh query
			// result.
			searchHisAdapter = new SearchHisAdapter(mContext, hisList);
			mLvHistorySearch.setAdapter(searchHisAdapter);
		} else {
			mLlHistorySearch.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
		}
	}


	/**
	 * 插入历史搜索和搜索内容
	 */
	private void insertStr() {
		// Terms are trimmed before they are stored or sent; input made only of spaces saves and
		// searches nothing.
		String searchStr = mEtArticleSearch.getText().toString();
		if (!TextUtils.isEmpty(searchStr.trim())) {
			// Removes an older row with the same text so the term is stored once. Example: history
			// "a","b" plus a search for "a " trims to "a", deletes the old "a" and reinserts it at
			// the top. Only the 10 loaded rows are checked.
			for (int i = 0; i < hisList.size(); i++) {
				if (hisList.get(i).getHisContent().equals(searchStr.trim())) {
					searchHistoryDao.delete(hisList.get(i));
				}
			}
			// A null id lets the table assign a new key, which sorts this entry first in
			// initHisList.
			searchHistoryDao.insertOrReplace(new SearchHistory(null, searchStr.trim()));
			initHisList();
			initGetData(searchStr.trim());
		}
	}
	
	
	/**
	 * Requests one page of results for content, sending the page number from mPage. The callback
	 * updates the view and the page counter together.
	 */
	private void initGetData(final String content) {
		ServerControl sc = new ServerControl(1, TopAction.getContentUrl() + "news/search/", new Object[]{"keyword",
				content, "page", mPage});
		
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					try {
						// 第一页时重新创建newsListAdapter
						if (mPage == 1) {
							newsListAdapter = null;
						}
						mSvSearch.setVisibility(View.GONE);
						mLvResultSearch.setVisibility(View.VISIBLE);
						mLvRealTimeSearch.setVisibility(View.GONE);
						tv_search_no.setVisibility(View.GONE);
						
						// If the response has no data array, a failed later page rolls mPage back
						// so the next scroll asks for the same page again.
						JSONArray jsonArray = sr.bodyData.optJSONArray("data");
						if (jsonArray != null) {
							titleBeans = JSON.parseArray(jsonArray.toString(), TitleBean.class);
							if (titleBeans != null && titleBeans.size() > 0) {
								// A page shorter than 10 rows is taken as the last one. Example:
								// page 1 returns 10 rows and mPage stays 1, so scrolling loads
								// page 2. If that page returns 4 rows, mPage becomes -1 and the
								// list shows no more data.
								if (titleBeans.size() < 10) {
									mPage = -1;
								}
								listNews.addAll(titleBeans);
								if (newsListAdapter == null) {
									newsListAdapter = new NewsListAdapter(mContext, listNews, "gone", content);
									mLvResultSearch.setAdapter(newsListAdapter);
								} else {
									newsListAdapter.notifyDataSetChanged();
								}
							} else {
								// An empty page also ends paging.
								mPage = -1;
							}
							resetRefresh();//设置刷新状态
						} else if (mPage > 1) {
							mPage -= 1;
							resetRefresh();
						}
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(mContext,e);
						resetRefresh();
					}
				} else {
					NToast.shortToast(mContext, "获取内容失败");
					// A failed later page decrements mPage, so page 2 failing leaves it at 1, and
					// resetRefresh keeps load-more available for a retry. A failed first page
					// leaves the view unchanged.
					if (mPage > 1) {
						mPage -= 1;
						resetRefresh();
					}
				}
			}
		};
		
		sc.startVolley();
	}

	
	// 热门推荐
	private void hotRecommended() {
		// Loads the hot topic grid. On failure it shows the no-network view instead, and tapping
		// that view calls this method again.
		ServerControl sc = new ServerControl(1, TopAction.getContentUrl() + "news/hot/", new Object[]{});
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					mFlNoData.setVisibility(View
							.VISIBLE);
					// Success hides the no-network view and shows the content frame before
					// parsing, so a parse error still leaves the content frame visible.
					mSrNoEmptyView.setVisibility(View.GONE);
					try {
						HotNewsBean hotNewsBean = JSON.parseObject(sr.bodyData.toString(), HotNewsBean.class);
						hotNewData = hotNewsBean.getData();
						SearchHotAdapter searchHotAdapter = new SearchHotAdapter(mContext, hotNewData);
						mGvHotSearch.setAdapter(searchHotAdapter);
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(mContext,e);
					}
				} else {
					mFlNoData.setVisibility(View.GONE);
					mSrNoEmptyView.setVisibility(View.VISIBLE);
				}
			}
		};
		sc.startVolley();
	}
	
	
	
	// 搜索热词
	private void searchText(final String serchText) {
		// Fetches suggestions for the text typed so far; it runs on every qualifying keystroke. A
		// failed request changes nothing on screen.
		ServerControl sc = new ServerControl(1, TopAction.getContentUrl() + "news/tag/", new Object[]{"key", serchText});
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				if (sr.isContinue) {
					try {
						
						SearchTextBean searchTextBean = JSON.parseObject(sr.bodyData.toString(), SearchTextBean.class);
						if(searchTextBean!=null && searchTextBean.getData()!=null){
							// The list and its adapter are replaced together so click positions
							// stay in step with the rows shown. An empty list shows the no-result
							// label.
							searchTextdata = searchTextBean.getData();
							SearchTextAdapter searchTextAdapter = new SearchTextAdapter(mContext, searchTextdata, serchText);
							mLvRealTimeSearch.setAdapter(searchTextAdapter);
							if (searchTextdata.size() == 0) {
								tv_search_no.setVisibility(View.VISIBLE);
							} else {
								tv_search_no.setVisibility(View.GONE);
							}
						}
						
					
					} catch (Exception e) {
						e.printStackTrace();
						MobclickAgent.reportError(mContext,e);
					}
				}
			}
		};
		sc.startVolley();
		
		
	}
	
	
	@Override
	public void initView() {
		mEtArticleSearch = (ClearWriteEditText) findViewById(R.id.et_article_search);
		mLlArticleSearch = (LinearLayout) findViewById(R.id.ll_article_search);
		mTvArticleSearch = (TextView) findViewById(R.id.tv_article_search);
		mSvSearch = (ScrollView) findViewById(R.id.sv_search);
		mIvSearchDel = (ImageView) findViewById(R.id.iv_search_del);
		mLlHistorySearch = (LinearLayout) findViewById(R.id.ll_history_search);
		mLlHotSearch = (LinearLayout) findViewById(R.id.ll_hot_search);
		mLvResultSearch = (LoadMoreListView) findViewById(R.id.lv_result_search);
		mLvResultSearch.setOnLoadMoreListViewListener(this);
		mLvRealTimeSearch = (ListView) findViewById(R.id.lv_realTime_search);
		mLvHistorySearch = (MyGridView) findViewById(R.id.lv_history_search);
		mGvHotSearch = (MyGridView) findViewById(R.id.gv_hot_search);
		view_line = findViewById(R.id.view_line);
		tv_search_no = (TextView) findViewById(R.id.tv_search_no);
		mFlNoData = (FrameLayout) findViewById(R.id.fl_no_data);
		mSrNoEmptyView = (ScrollView) findViewById(R.id.sr_no_emptyview);
		findViewById(R.id.ll_no_emptyview).setOnClickListener(this);
		findViewById(R.id.tv_no_net_work).setOnClickListener(this);
		mSrNoEmptyView.setOnClickListener(this);
		mEtArticleSearch.setOnEditorActionListener(this);
		// Starts with an empty adapter, so newsListAdapter is non-null before the first search and
		// the clear calls in the click handlers can run.
		newsListAdapter = new NewsListAdapter(mContext,new ArrayList<TitleBean>(),"gone","");
		mLvResultSearch.setAdapter(newsListAdapter);
	}

	/**
	 * 搜索内容改变
	 */
	public void edListen() {
		// Watches edits to the search box. Emptying it returns to the history and hot panel; other
		// text opens live suggestions unless an item click set that text.
		mEtArticleSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Item clicks assign searchTitle before setText, so the text change they cause
				// sets flag here and skips the suggestion fetch. Typing the same text by hand has
				// the same effect.
				if (mEtArticleSearch.getText().toString().trim().equals(searchTitle)) {//标记，用于item点击，不弹实时搜索界面
					flag = true;
				} else {
					flag = false;
				}
				if (TextUtils.isEmpty(mEtArticleSearch.getText().toString().trim())) {//输入值为空
					mSvSearch.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
					mLvResultSearch.setVisibility(View.GONE);
					mLvRealTimeSearch.setVisibility(View.GONE);
					tv_search_no.setVisibility(View.GONE);
					initHisList();
				} else {//输入值不为空,自动搜索
					// Each edit that isn't from an item click sends a new suggestion request for
					// the trimmed text.
					if (!flag) {
						mSvSearch.setVisibility(View.GONE);
						mLvRealTimeSearch.setVisibility(View.VISIBLE);
						mLvResultSearch.setVisibility(View.GONE);
						searchText(mEtArticleSearch.getText().toString().trim());
					}
				}
			}
		});
	}


	/**
	 * list或grid item设置点击事件
	 */
	public void lvOrGvListen() {
		// All three click handlers follow the same steps: set flag, put the item text in the box
		// cut to 8 characters, clear results, reset mPage to 1 and search with insertStr. Example:
		// a 10-character tag "abcdefghij" becomes "abcdefgh" and is searched and saved in that
		// form.
		mLvRealTimeSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				flag = true;
				SearchTextBean.DataBean dataBean = searchTextdata.get(position);
				// searchTitle is set before setText so afterTextChanged sees a match and does not
				// reopen suggestions.
				if (dataBean.getTagname().length() > 8) {
					searchTitle = dataBean.getTagname().substring(0, 8);
					mEtArticleSearch.setText(dataBean.getTagname().substring(0, 8));
				} else {
					searchTitle = dataBean.getTagname();
					mEtArticleSearch.setText(dataBean.getTagname());
				}
				if (newsListAdapter != null) {
					newsListAdapter.clear();
				}
				mPage = 1;
				insertStr();
			}
		});
		mLvHistorySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideSoftInputFromWindow();
				SearchHistory searchHistory = hisList.get(position);
				flag = true;
				if (searchHistory.getHisContent().length() > 8) {
					searchTitle = searchHistory.getHisContent().substring(0, 8);
					mEtArticleSearch.setText(searchHistory.getHisContent().substring(0, 8));
				} else {
					searchTitle = searchHistory.getHisContent();
					mEtArticleSearch.setText(searchHistory.getHisContent());
				}
				if (newsListAdapter != null) {
					newsListAdapter.clear();
				}
				mPage = 1;
				insertStr();
			}
		});
		mGvHotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideSoftInputFromWindow();
				flag = true;
				HotNewsBean.DataBean dataBean = hotNewData.get(position);
				if (dataBean.getTitle().length() > 8) {
					searchTitle = dataBean.getTitle().substring(0, 8);
					mEtArticleSearch.setText(dataBean.getTitle().substring(0, 8));
				} else {
					searchTitle = dataBean.getTitle();
					mEtArticleSearch.setText(dataBean.getTitle());
				}
				if (newsListAdapter != null) {
					newsListAdapter.clear();
				}
				mPage = 1;
				insertStr();
			}
		});
	}

	
	/**
	 * 用户输入搜索内容进行搜索时中监听回车事件
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard search action is handled and consumed; other actions return false and
		// keep their default behaviour.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			hideSoftInputFromWindow();
			if (newsListAdapter != null) {
				newsListAdapter.clear();
			}
			mPage = 1;
			insertStr();
			// Refreshes history even when the trimmed input is empty and insertStr did nothing.
			initHisList();
			return true;
		}
		return false;
	}


	@Override
	public void onLoadMore() {
		// A page count of -1 blocks further requests after the last page. Otherwise the counter is
		// advanced before the fetch, and initGetData rolls it back if the request fails.
		if (mPage > 0) {
			mPage += 1;
			initGetData(mEtArticleSearch.getText().toString().trim());
		}
	}


	public void resetRefresh() {
		// Any negative page value ends the load-more footer; other values keep it available.
		if (mPage < 0) {
			mLvResultSearch.noMoreData();
		} else {
			mLvResultSearch.showLoadMore();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each registered view without a case here, such as the no-network scroll container, gets
		// only the base class handling.
		switch (v.getId()) {
			case R.id.ll_no_emptyview:
				hotRecommended();//热门推荐数据
				break;
			case R.id.tv_no_net_work:
				// Opens the system wireless settings so the user can turn on a network; tapping
				// the no-network view later retries the hot topics request.
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				break;
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The page name passed to onPageStart must match the one in onPageEnd so the analytics
		// page view is counted.
		MobclickAgent.onPageStart("搜索");
	}


	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page view that onResume started, using the same page name.
		MobclickAgent.onPageEnd("搜索");
	}


}
