/*
 * Shows the newcomer gift screen. After the layout and views are bound, one request to the
 * "Tasklist/newcomers/" task endpoint returns a cash amount. That amount is written in red into
 * the money label and into the first two description lines, while the last two lines get fixed
 * text with red highlights. The two buttons open the income-sharing page and the friend-invitation
 * page, and the invitation button also logs an analytics event.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.NewPeopleGiftBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

/**
 * @类名: NewPeopleGoodGiftActivity
 * @包名:com.telnono.quanmin.app.ui.activity.task
 * @描述: 新人好礼
 *
 */

public class NewPeopleGoodGiftActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_money;
    private TextView tv_view1,tv_view2,tv_view3,tv_view4;
    private Button search_bt_go,invation_go;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_people_good_gift);
        setTitle("新人好礼");

        // The views must be bound before initData, because the response callback writes straight
        // into these fields and would hit null references otherwise.
        initFindView();
        initData();
    }

    private void initFindView() {
       tv_money = (TextView) findViewById(R.id.tv_money);

        tv_view1 = (TextView) findViewById(R.id.tv_view1);
        tv_view2 = (TextView) findViewById(R.id.tv_view2);
        tv_view3 = (TextView) findViewById(R.id.tv_view3);
        tv_view4 = (TextView) findViewById(R.id.tv_view4);

        search_bt_go = (Button) findViewById(R.id.search_bt_go);
        invation_go = (Button) findViewById(R.id.invation_go);

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        search_bt_go.setOnClickListener(this);
        invation_go.setOnClickListener(this);
    }


    public void initData() {
        SystemConfig.getInstance();
        ServerControl sc = new ServerControl(1,TopAction.getTaskUrl() + "Tasklist/newcomers/");
        // The listener is assigned before startVolley, so the response already has a handler when
        // the request starts.
        sc.serverListener = new ServerControl.ServerListener() {
            public void serverFinish(ServerResult sr) {
                // When isContinue is false nothing is updated, and the labels keep whatever text
                // the layout gives them.
                if (sr.isContinue) {
                    try {
                        // The body is parsed into NewPeopleGiftBean, and its data part supplies
                        // the single cash value used by three of the labels.
                        NewPeopleGiftBean newPeopleGiftBean = JSON.parseObject(sr.bodyData.toString(), NewPeopleGiftBean.class);
                        NewPeopleGiftBean.DataBean dataBeans = newPeopleGiftBean.getData();
                        int cash = dataBeans.getCash();
                        // The font tags are turned into colored spans by Html.fromHtml; with cash
                        // = 5 the money label shows a red "5".
                        String textTvMoney = "<font color='#e53836'>" + cash + "</font>";
                        tv_money.setText(Html.fromHtml(textTvMoney));

                        String textTvView1 = "<font color='#e53836'>【恭喜你，获得" + cash + "元现金奖励，赚金币赞零花】</font>" ;
                        tv_view1.setText(Html.fromHtml(textTvView1));

                        // With cash = 5 this reads "每成功邀请一个徒弟，立赚“5元”现金奖励", and only the quoted
                        // amount is red.
                        String textTvView2 = "每成功邀请一个徒弟，立赚<font color='#e53836'>“" + cash + "元”</font>现金奖励";
                        tv_view2.setText(Html.fromHtml(textTvView2));

                        String textTvView3 = "您的好友邀请成功，您还可以<font color='#e53836'>额外获得现金奖励</font>";
                        tv_view3.setText(Html.fromHtml(textTvView3));

                        String textTvView4 = "您的好友还可以为您<font color='#e53836'>源源不断赚钱</font>";
                        tv_view4.setText(Html.fromHtml(textTvView4));

                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            }
        };
        sc.startVolley();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the id switch adds this screen's
        // navigation.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.search_bt_go:
                startActivity(ShareMoneyActivity.class);
                break;
            case R.id.invation_go:
                startActivity(InvitationFriendsNewActivity.class);
                // The invite event is sent after the navigation starts and is tagged with the
                // current user id.
                MobclickAgent.onEvent(mContext,"Invite_friends",SetData.getUserID());
                break;
            default:
                break;
        }
    }
}
