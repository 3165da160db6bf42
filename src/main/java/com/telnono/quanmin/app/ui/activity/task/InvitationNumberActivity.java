/*
 * Lets the user enter a friend's invitation code and submit it. initData requests the explanation
 * text from the server, shows it with one phrase in red, then posts "getUserInfo" on the RxBus.
 * The confirm button trims the input, rejects empty text and otherwise passes it to
 * invitationAddNumber, which sends it with the device ID. The server's message is shown on both
 * success and failure, and only success opens the task screen and closes this one.
 */
package com.telnono.quanmin.app.ui.activity.task;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.bean.InvitationNumAddBean;
import com.telnono.quanmin.app.server.bean.InvitationNumberBean;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.activity.TaskNewActivity;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.umeng.analytics.MobclickAgent;

public class InvitationNumberActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_number_title;
    private EditText ed_number;
    private Button ed_number_sure;
    /**
     * Inside the ServerListener callbacks the name sr refers to the ServerResult parameter, which
     * hides this field. Only the request built in invitationAddNumber reads this SystemConfig.
     */
    private SystemConfig sr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_number);
        setTitle("输入邀请码");
        sr = SystemConfig.getInstance();
        initFindView();
        initData();
    }

    private void initData() {
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Invitation/searchPage/");
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                // A failed request leaves the title text unchanged and shows the user no message.
                if (sr.isContinue){
                    try {
                        InvitationNumberBean invitationNumberBean = JSON.parseObject(sr.bodyData.toString(), InvitationNumberBean.class);
                        if (invitationNumberBean.getData() != null){
                            InvitationNumberBean.DataBean data = invitationNumberBean.getData();
                            if (data != null){
                                // A null explain or redWord makes the calls below throw. The catch
                                // reports the exception and the title stays unchanged.
                                SpannableStringBuilder mBuilder = new SpannableStringBuilder(data.getExplain());
                                // Highlights the first occurrence of redWord. Example: explain
                                // "Enter code to get 100 coins" with redWord "100 coins" gives a
                                // span from 18 to 27. If redWord is missing, indexOf returns -1
                                // and the text is shown without a highlight.
                                int strStart = data.getExplain().indexOf(data.getRedWord());
                                //设置颜色（此处应该理解为改变目标字符串中颜色）
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                                if (strStart >= 0) {
                                    mBuilder.setSpan(foregroundColorSpan,strStart, strStart + data.getRedWord().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                tv_number_title.setText(mBuilder);
                                // The event is posted only after the title is set, so it is not
                                // sent when the data is missing or parsing failed.
                                RxBus.getDefault().post("getUserInfo");
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        MobclickAgent.reportError(mContext, e);
                    }
                }
            }
        };
        sc.startVolley();
    }

    public void invitationAddNumber(String invitationNum){
        // Sends the device ID from getAppID() and the already trimmed code as inviCode to the add
        // endpoint.
        ServerControl sc = new ServerControl(1, TopAction.getTaskUrl() + "Invitation/add/", "device_id",sr.getAppID(),"inviCode",invitationNum);
        sc.serverListener = new ServerControl.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    if (sr.isContinue){
                        InvitationNumAddBean invitationNumAddBean = JSON.parseObject(sr.bodyData.toString(), InvitationNumAddBean.class);
                        // Both branches parse the body the same way and toast the server's
                        // message. If the body does not parse or msg is null, the exception is
                        // reported and no toast appears.
                        InvitationNumAddBean.MsgBean msg = invitationNumAddBean.getMsg();
                        NToast.shortToast(mContext, msg.getMsg());
                        // Only on success does the task screen start with "isInvitation" and this
                        // screen finish, so after a rejected code the user stays here to try
                        // again.
                        TaskNewActivity.startTaskActivity(mContext, "isInvitation");
                        finish();
                    }else {
                        InvitationNumAddBean invitationNumAddBean = JSON.parseObject(sr.bodyData.toString(), InvitationNumAddBean.class);
                        InvitationNumAddBean.MsgBean msg = invitationNumAddBean.getMsg();
                        NToast.shortToast(mContext, msg.getMsg());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                }
            }
        };
        sc.startVolley();
    }

    private void initFindView() {
        tv_number_title = (TextView) findViewById(R.id.tv_number_title);
        ed_number = (EditText) findViewById(R.id.ed_number);
        ed_number_sure = (Button) findViewById(R.id.ed_number_sure);
        ed_number_sure.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard is hidden whenever the screen pauses, for example when the task screen
        // opens after a successful submit.
        hideSoftInputFromWindow();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ed_number_sure:
                // Input is trimmed before both the empty check and the submit, so "  AB12 " is
                // sent as "AB12" and whitespace-only input is rejected with a toast.
                if(TextUtils.isEmpty(ed_number.getText().toString().trim())){
                    NToast.shortToast(mContext,"输入不能为空");
                }else{
                    invitationAddNumber(ed_number.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

}
