/*
 * Reuses the whole web screen and changes two things. The page address comes straight from
 * "clickUrl", without the user parameters. The title bar's right button builds a TitleBean from
 * the extras and hands it to FunctionManage.getShareDialog.
 */
package com.telnono.quanmin.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.ui.FunctionManage;

import java.util.ArrayList;
import java.util.List;

/**
 * A high-share ("高额分享") item: shows "clickUrl" with "title", and the title bar's share button
 * opens the high-share dialog (task id 17, article type "7") for "newsId", "img" and "money".
 */
public class HighShareWebViewActivity extends FoundWebViewActivity {

    private static final int HIGH_SHARE_TID = 17;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the page is already loading; the share icon is skipped
        // when mTitle is null.
        if (mTitle != null) {
            mTitle.setRightImage(R.drawable.share);
        }
    }

    @Override
    protected String getPageUrl() {
        // Overrides the parent's address, so addUserParams is not applied here.
        return getIntent().getStringExtra("clickUrl");
    }

    @Override
    public void fClick(int id) {
        // Other ids, including the left button, go to the parent's back handling.
        if (id == R.id.title_right) {
            share();
            return;
        }
        super.fClick(id);
    }

    private void share() {
        String newsId = getIntent().getStringExtra("newsId");
        String clickUrl = getIntent().getStringExtra("clickUrl");
        String title = getIntent().getStringExtra("title");
        String img = getIntent().getStringExtra("img");
        String money = getIntent().getStringExtra("money");
        TitleBean bean = new TitleBean();
        bean.setNews_id(newsId);
        bean.setTitle(title);
        bean.setNews_des(title);
        List<String> images = new ArrayList<>();
        // The bean always gets exactly one image entry, an empty string when "img" is missing or
        // empty.
        images.add(TextUtils.isEmpty(img) ? "" : img);
        bean.setImgsrc(images);
        FunctionManage.getShareDialog(mContext, getFragmentManager(), bean, HIGH_SHARE_TID, clickUrl, img, title, money, "7");
    }
}
