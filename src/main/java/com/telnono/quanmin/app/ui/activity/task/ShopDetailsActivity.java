package com.telnono.quanmin.app.ui.activity.task;

import com.telnono.quanmin.app.ui.activity.FoundWebViewActivity;

/**
 * 商品详情: a goods detail page of the shop (extra "url").
 */
public class ShopDetailsActivity extends FoundWebViewActivity {
}
