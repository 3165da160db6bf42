package com.telnono.quanmin.app.ui.activity.task;

import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;

/**
 * 进贡规则: the tribute rules page of the disciple screens (extras "url", "title").
 */
public class TributeRulesActivity extends FoundWebViewActivity {
}
