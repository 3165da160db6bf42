/*
 * Edits the user's nickname, prefilled from the "nickName" extra. The right title button "保存"
 * rejects empty text, otherwise sends datumType "alias" with the new value to the putDatum
 * endpoint. On success it stores the name locally, returns result code 232 with extra
 * updateUserName, and finishes.
 */
package com.telnono.quanmin.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.server.net.control.ServerResult;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.telnono.quanmin.app.ui.widget.ClearWriteEditText;
import com.telnono.quanmin.app.ui.widget.NToast;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UpdateNameActivity extends BaseActivity {
    private ClearWriteEditText mEtUpdateName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        setTitle("更改昵称");
        mTitle.setRightText("保存");

        initView();
        String nickName = getIntent().getStringExtra("nickName");
        if (nickName != null && !TextUtils.isEmpty(nickName)) {
            mEtUpdateName.setText(nickName);
        }
    }

    @Override
    public void initView() {
        mEtUpdateName = findViewById(R.id.et_update_name);
    }

    @Override
    public void fClick(int id) {
        super.fClick(id);

        switch (id) {
            case R.id.tv_right:
                String etName = mEtUpdateName.getText().toString();
                // Only the empty string is rejected; whitespace-only text is still sent.
                if (TextUtils.isEmpty(etName)) {
                    NToast.shortToast(mContext, "昵称不能为空");
                } else {
                    userUpload("alias", etName);
                }
                break;
        }
    }

    /**
     * 更新个人用户信息
     */
    private void userUpload(final String type, final String userData) {


        Map<String, Object> map = new HashMap<>();
        map.put("datumType", type);
        map.put("datumValue", userData);

        ServerControlNew sc = new ServerControlNew(1, TopAction.getMemberUrl() + "api/userInfo/putDatum/", map);
        sc.serverListener = new ServerControlNew.ServerListener() {
            @Override
            public void serverFinish(ServerResult sr) {
                try {
                    // On a failed response the screen stays open, so the user can edit and save
                    // again.
                    if (sr.isContinue) {
                        hideSoftInputFromWindow();
                        NToast.shortToast(mContext, "修改成功");
                        // Saved locally before returning, so screens that read SetData see the new
                        // name even without the result.
                        SetData.setUserName(userData);
                        Intent resuleIntent = new Intent(UpdateNameActivity.this, PersonalInformationNewActivity.class);
                        resuleIntent.putExtra("updateUserName", userData);
                        // setResult only hands this intent back to the caller's onActivityResult;
                        // the class set in it does not start anything.
                        setResult(232, resuleIntent);
                        finish();
                    } else {
                        NToast.shortToast(mContext, "修改失败");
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
