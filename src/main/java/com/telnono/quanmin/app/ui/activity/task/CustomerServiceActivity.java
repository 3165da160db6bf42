package com.telnono.quanmin.app.ui.activity.task;

import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;

/**
 * 客服: the customer service page (extra "url"), opened from the help page and the recharge screen.
 */
public class CustomerServiceActivity extends FoundWebViewActivity {
}
