/*
 * Checks the share income screen across two launches. The first launch has no shares, and the
 * blank page's button leads back to the home screen's task tab. Four shares are then made through
 * FunctionManage's own calls, and the test waits on the user's forwards list until it holds them.
 * The second launch checks the totals, each row's income and the page each row opens.
 */
package com.telnono.quanmin.app.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.FunctionManage;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.HighShareWebViewActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.ImagePagerActivity;
import com.telnono.quanmin.app.ui.activity.ShareIncomeActivity;
import com.telnono.quanmin.app.ui.activity.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** ShareIncomeActivity: what the user shared (FunctionManage's share calls), with the high-share reward, each opening its page. */
public class ShareIncomeTest extends WalletTestBase {

    @Test
    public void sharedItemsListWithTheirIncomeAndOpenTheirPages() throws Exception {
        JSONObject me = loginAs("13900131101");
        ShareIncomeActivity empty = Robolectric.buildActivity(ShareIncomeActivity.class).setup().get();
        waitFor("the blank page", () -> empty.findViewById(R.id.scroll_blank).getVisibility() == View.VISIBLE);
        empty.findViewById(R.id.bt_blank).performClick();
        // The blank page's button passes HomeActivity the extra "task".
        assertEquals("task", started(empty, HomeActivity.class).getStringExtra("task"));

        // Three plain shares through the statistics call; the wait below counts them in forwards.
        for (String id : new String[]{"1001", "2001", "1011"}) {
            FunctionManage.getShareStatistics(id);
        }
        waitFor("three shares", () -> me.getJSONArray("forwards") != null && me.getJSONArray("forwards").size() == 3);
        // A high-share reward for 1002 adds a fourth forward and gives the 50 coins the page
        // totals.
        FunctionManage.getShareCoin(empty, "17", "wechat", "1002");
        waitFor("the high-share reward", () -> me.getJSONArray("highShareRewards") != null && me.getJSONArray("forwards").size() == 4);

        ShareIncomeActivity page = Robolectric.buildActivity(ShareIncomeActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.lv_task);
        waitFor("the shares", () -> list.getAdapter() != null);
        assertEquals("50", text(page, R.id.what_coin));
        assertEquals("4", text(page, R.id.what_article));
        // Rows run newest first: row 0 is the rewarded 1002 share at +50, and row 1 a plain share
        // at +0.
        assertEquals(Arrays.asList("+50金币", "+0金币"), Arrays.asList(rows(list).get(0).get(3), rows(list).get(1).get(3)));

        Class<?>[] pages = {HighShareWebViewActivity.class, ImagePagerActivity.class, VideoPlayerActivity.class,
                ArticleDetailActivity.class};
        for (int i = 0; i < 4; i++) {
            // Creates and binds a holder for row i directly, so each row can be clicked whether or
            // not the list has laid it out; row i must open pages[i].
            RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, 0);
            ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(row, i);
            row.itemView.findViewById(R.id.ll_found_item).performClick();
            Intent opened = started(page, pages[i]);
            if (i == 0) {
                // The high-share page receives the news id and the reward as string extras.
                assertEquals("1002", opened.getStringExtra("newsId"));
                assertEquals("50", opened.getStringExtra("money"));
            }
        }
    }
}
