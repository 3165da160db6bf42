package com.telnono.quanmin.app.ui.activity;

/**
 * An ad's landing page: extras "clickUrl" (shown as it is, without user parameters) and
 * "title" (empty means the page title).
 */
public class AdWebViewActivity extends FoundWebViewActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("clickUrl");
    }
}
