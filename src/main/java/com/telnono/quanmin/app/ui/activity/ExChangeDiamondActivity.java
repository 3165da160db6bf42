/*
 * Loads the exchange options once in onCreate into the list the grid shows and keeps at most one
 * of them marked through the options' own selected flag. The button sends the detail of the
 * selected option. The loading dialog opened in onClick is closed when the exchange reply arrives.
 * On success it posts the string "getUserInfo" on RxBus and closes the screen; otherwise it shows
 * the server's message.
 */
package com.telnono.quanmin.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.ExChangeDiamondBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.adapter.ExChDiaGvWdListAdapter;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.LoadDialog;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换钻石: the exchange options (diamond/getExchange/) in a grid; the chosen one is exchanged
 * with diamond/exchange/ (its "detail", the 碎金 it costs).
 */
public class ExChangeDiamondActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Options in grid order; each one's selected flag is the only selection state the screen
     * keeps.
     */
    private final List<ExChangeDiamondBean.DataBean.ExchangeBean> options = new ArrayList<>();
    private ExChDiaGvWdListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_diamond);
        setTitle("兑换钻石");
        GridView gridView = (GridView) findViewById(R.id.gv_exchange_diamond);
        adapter = new ExChDiaGvWdListAdapter(this, options);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks only the tapped position and clears all the others, so tapping option 2
                // after option 0 leaves just option 2 selected.
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).setSelected(i == position);
                }
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.bt_exchange_diamond).setOnClickListener(this);
        getOptions();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.bt_exchange_diamond) {
            return;
        }
        // The first selected option is exchanged. With none selected, including before the options
        // have loaded, the toast asks the user to choose.
        for (ExChangeDiamondBean.DataBean.ExchangeBean option : options) {
            if (option.isSelected()) {
                LoadDialog.show(mContext);
                exchange(option);
                return;
            }
        }
        NToast.shortToast(mContext, "请选择兑换数量");
    }

    private void getOptions() {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "diamond/getExchange/",
                new Object[]{});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue && sr.bodyData != null) {
                        ExChangeDiamondBean bean = JSON.parseObject(sr.bodyData.toString(), ExChangeDiamondBean.class);
                        // A reply with no exchange list leaves the grid empty. A failed reply
                        // keeps the current options and their selection.
                        options.clear();
                        if (bean != null && bean.getData() != null && bean.getData().getExchange() != null) {
                            options.addAll(bean.getData().getExchange());
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    private void exchange(ExChangeDiamondBean.DataBean.ExchangeBean option) {
        ServerControl sc = new ServerControl(Request.Method.POST, TopAction.getMemberUrl() + "diamond/exchange/",
                new Object[]{"detail", option.getDetail()});
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // Dismissed before any outcome is handled, so the dialog shown in onClick closes
                // on success, on failure and on a parse error alike.
                LoadDialog.dismiss(mContext);
                try {
                    if (sr.isContinue) {
                        NToast.shortToast(mContext, "兑换成功");
                        RxBus.getDefault().post("getUserInfo");
                        finish();
                    } else if (sr.bodyData != null && sr.bodyData.optJSONObject("msg") != null) {
                        NToast.shortToast(mContext, sr.bodyData.optJSONObject("msg").optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }
}
