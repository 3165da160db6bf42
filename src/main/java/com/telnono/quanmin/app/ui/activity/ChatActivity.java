/*
 * Shows a private conversation with one user and lets the user send new messages. The partner id
 * and the screen title come from the launching intent. Each fetched page of messages goes into a
 * list that is shared with ChatAdapter. Startup runs initView, initEvent and initGetData in that
 * order, because the later two use the views the first one looks up. Pull-to-refresh loads the
 * next page and puts it above the current rows, while a successful send goes back to page 1,
 * replaces the list and scrolls to the last row; the isRefresh and mPage fields carry that mode
 * between the callbacks.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.ChatBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.ChatAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.MySwipeRefreshLayout;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 私聊界面
 */

public class ChatActivity extends BaseActivity {

    /**
     * Partner id, read from the "mediaId" extra and sent as toUid in both the fetch request and
     * the send request.
     */
    private String chatId;
    private ListView mLvChat;
    private MySwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page number sent with the next fetch. It starts at 1, is advanced only by pull-to-refresh
     * and is reset to 1 after a successful send.
     */
    private int mPage = 1;
    /**
     * Latest parsed fetch response; onRefresh checks its data to decide whether to advance the
     * page.
     */
    private ChatBean chatBean;
    /**
     * Backing list handed to ChatAdapter when the adapter is created. Later fetches change this
     * same instance and call notifyDataSetChanged, so the field must not be reassigned.
     */
    private List<ChatBean.DataBean> chatList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    /**
     * False means the next response replaces the list and scrolls to the bottom; true means the
     * response is inserted above the rows already shown.
     */
    private boolean isRefresh;
    private EditText mEtChatContent;
    private TextView mTvChatSend;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        //获取聊天对象ID和名称
        Intent intent = getIntent();
        // Without an intent, chatId stays null and the title is left unchanged.
        if (intent != null) {
            chatId = intent.getStringExtra("mediaId");
            String chatName = intent.getStringExtra("chatName");
            setTitle(chatName);
        }
        initView();
        initEvent();
        initGetData();
    }

    private Gson gson = new Gson();

    private void initGetData() {
        ServerControl sr = new ServerControl(1,
                TopAction.getMessageUrl() + "Chat/getinfo/",
                new Object[]{
                        "toUid", chatId, "page", mPage, "pageSize", "10"
                });
        sr.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // Stops the spinner on every response, success or not, including the spinner
                // turned on at startup in initEvent.
                mSwipeRefreshLayout.setRefreshing(false);
                boolean b = sr.isContinue;
                try {
                    if (b) {
                        // A parse error here lands in the catch below and is reported to analytics
                        // instead of crashing the screen.
                        chatBean = gson.fromJson(sr.bodyData.toString(), ChatBean.class);
                        if (chatBean.getData() != null) {
                            if (!isRefresh) {
                                chatList.clear();
                                chatList.addAll(chatBean.getData());
                            } else {
                                // Refresh pages go in at index 0, above what is shown. For
                                // example, 10 visible rows plus a 10-row page gives 20 rows, with
                                // the new ones first.
                                chatList.addAll(0, chatBean.getData());
                            }
                        }
                        // The adapter is created on the first successful response and reused after
                        // that.
                        if (chatAdapter == null) {
                            chatAdapter = new ChatAdapter(mContext, chatList);
                            mLvChat.setAdapter(chatAdapter);
                        } else {
                            chatAdapter.notifyDataSetChanged();
                        }
                        if (!isRefresh) {
                            // Posted so the selection runs after the ListView has laid out the new
                            // rows; selecting count - 1 shows the last row.
                            mLvChat.post(new Runnable() {
                                @Override
                                public void run() {
                                    //定位到最后一行
                                    mLvChat.setSelection(chatAdapter.getCount() - 1);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sr.startVolley();
    }

    private void initEvent() {
        //设置下拉圈圈的颜色
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.tvRed));
        //下拉刷新
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The page only advances if the last response had rows; after an empty
                        // response, the same page is requested again.
                        if (chatBean != null && chatBean.getData() != null && chatBean.getData().size() > 0) {
                            mPage++;
                        }
                        isRefresh = true;
                        initGetData();
                    }
                });
            }
        });
        //输入框
        mEtChatContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send button is red and clickable when there is text, and grey and not clickable
                // when the field is empty.
                if (!TextUtils.isEmpty(s.toString())) {
                    mTvChatSend.setTextColor(getResources().getColor(R.color.tvRed));
                    mTvChatSend.setClickable(true);
                } else {
                    mTvChatSend.setTextColor(Color.parseColor("#acacac"));
                    mTvChatSend.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //发送
        mTvChatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace-only input is rejected here even though the
                // watcher enabled the button. This check also covers the start, because
                // setOnClickListener makes the view clickable before any text is typed.
                String content = mEtChatContent.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    ServerControl sr = new ServerControl(1,
                            TopAction.getMessageUrl() + "Chat/post/",
                            new Object[]{
                                    "toUid", chatId, "content", content
                            });
                    sr.serverListener = new ServerControl.ServerListener() {
                        @Override
                        public void serverFinish(ServerResult sr) {
                            // After a successful post, switch back to replace mode at page 1, so
                            // the reload shows the first page and scrolls to its last row.
                            if (sr.isContinue) {
                                isRefresh = false;
                                mPage = 1;
                                // Clearing the field fires the TextWatcher, which greys out the
                                // send button again.
                                mEtChatContent.setText("");
                                hideSoftInputFromWindow();
                                initGetData();
                            } else {
                                NToast.shortToast(mContext, "发送失败");
                            }
                        }
                    };
                    sr.startVolley();
                } else {
                    NToast.shortToast(mContext, "请输入聊天内容");
                }
            }
        });
    }

    /**
     * 启动跳转
     *
     * @param context
     */
    public static void startChatActivity(Context context, String chatId, String chatName) {
        // Extra keys must match those read in onCreate: chatId travels as "mediaId", and
        // "chatName" becomes the title.
        Intent in = new Intent(context, ChatActivity.class);
        in.putExtra("mediaId", chatId);
        in.putExtra("chatName", chatName);
        context.startActivity(in);
    }

    @Override
    public void initView() {
        // Called from onCreate before initEvent and initGetData, which both use these fields.
        mLvChat = (ListView) findViewById(R.id.lv_chat);
        mSwipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mEtChatContent = (EditText) findViewById(R.id.et_chat_content);
        mTvChatSend = (TextView) findViewById(R.id.tv_chat_send);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so Umeng records the time spent on this page.
        MobclickAgent.onPageStart("私聊");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("私聊");
    }
}
