/*
 * Robolectric tests of the home screen's channel tabs, read from the `TabLayout` through `tabs`.
 * Each test opens the channel dialog from the add button and edits it with taps and a simulated
 * drag. It then checks the result in three places: the tab order, the server user's `channels`
 * (read with `JSONPath`), and the local `Channel` row, keyed by the user's uid or by an empty
 * string for a guest. The located city's channel is set through `SetData` and RxBus events, takes
 * the third tab in these tests, and can be changed in the city picker. A web channel loads a page,
 * and links tapped in it open in a separate screen.
 */
package com.telnono.quanmin.app.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.Channel;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.others.rxbus.LocalCityEvent;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.ui.activity.ArticleWebActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.fragment.ArticleFragment;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The home tab's channels: filled from channel/get/, edited in the channel dialog, kept per user. */
public class ChannelsTest extends ReadingTestBase {

    @Test
    public void editedChannelsAreKeptForTheUser() throws Exception {
        JSONObject user = loginAs("13900000901");
        SetData.setLocationCity("北京");
        SetData.setLocationCityCode("101010100");
        HomeActivity home = home();
        // Because the city is set before the home screen starts, its channel sits third, after
        // `推荐` and `高价`.
        assertEquals(Arrays.asList("推荐", "高价", "北京", "科技", "娱乐", "图片", "视频"), tabs(home));

        View dialog = openChannelDialog(home);
        // Puts the dialog in edit mode; a tap on one of my channels then removes it.
        withText(dialog, "编辑").performClick();
        // Re-lays out after each change so the next lookup and the drag use the current rows and
        // their positions.
        layoutScreen(dialog);
        ((View) withText(dialog, "娱乐").getParent()).performClick();   // remove
        layoutScreen(dialog);
        ((View) withText(dialog, "北京").getParent()).performClick();   // remove the city's own channel
        layoutScreen(dialog);
        ((View) withText(dialog, "体育").getParent()).performClick();   // add
        layoutScreen(dialog);
        // Drops `图片` onto `科技`, so `图片` takes `科技`'s place.
        drag(dialog, "图片", "科技");                                     // move
        dialog.findViewById(R.id.tv_channel_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Traced: start from 推荐 高价 北京 科技 娱乐 图片 视频; removing 娱乐 and 北京 gives 推荐 高价 科技 图片 视频; adding
        // 体育 appends it; the drag then puts 图片 before 科技.
        assertEquals(Arrays.asList("推荐", "高价", "图片", "科技", "视频", "体育"), tabs(home));
        // The server keeps the same order as ids, one for each tab above, in the same sequence.
        waitFor("the saved channels", () -> Arrays.asList("1", "1001", "6", "3", "33", "4").equals(JSONPath.eval(user, "$.channels.like.id")));
        Channel row = DBManager.getInstance(home).getDaoSession().getChannelDao().load(user.getString("uid"));
        // The local row stores the selected channels as JSON in their new order.
        assertTrue(row.getSelectJson().indexOf("图片") < row.getSelectJson().indexOf("科技"));

        // the next start shows the user's channels from the server
        assertEquals(Arrays.asList("推荐", "高价", "图片", "科技", "视频", "体育"), tabs(home()));
    }

    @Test
    public void aGuestsChannelsStayOnTheDevice() throws Exception {
        HomeActivity home = home();
        int logged = server.state.log.size();
        View dialog = openChannelDialog(home);
        ((View) withText(dialog, "体育").getParent()).performClick();
        layoutScreen(dialog);
        dialog.findViewById(R.id.tv_channel_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("体育", tabs(home).get(6));
        // A guest's row is keyed by an empty string.
        Channel row = DBManager.getInstance(home).getDaoSession().getChannelDao().load("");
        assertTrue(row.getSelectJson().contains("体育"));
        assertFalse(row.getUnSelectJson().contains("体育"));
        // No `addchannel/add` request is sent for a guest.
        assertFalse(server.state.log.subList(logged, server.state.log.size()).toString().contains("addchannel/add"));
    }

    @Test
    public void aWebChannelShowsItsPageAndOpensLinks() throws Exception {
        loginAs("13900000902");
        HomeActivity home = home();
        View dialog = openChannelDialog(home);
        ((View) withText(dialog, "热榜").getParent()).performClick();
        layoutScreen(dialog);
        dialog.findViewById(R.id.tv_channel_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        selectTab(home, "热榜");

        ArticleFragment af = articles(home);
        // the X5 WebView shows its page in a system WebView inside it
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) af.rootView.findViewById(R.id.container)
                .findViewById(R.id.wv_article_web)).getView();
        // The web channel's address is built on the test server's base URL.
        String page = server.state.base + "h5/channel/hot";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // Simulates a link tap in the page by calling the web client's URL hook directly.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "/1");
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(page + "/1", open.getStringExtra("webUrl"));
        // The article screen gets the link, and a script that reads the page's title.
        assertEquals("document.title", open.getStringExtra("webJs"));
    }

    @Test
    public void theLocalChannelShowsTheCitysWeatherAndNewsAndItsPickerOffersTheLocatedCity() throws Exception {
        HomeActivity home = home();
        // the place the location lookup found (MapsApiUtils posts it as it comes from the geocoder)
        RxBus.getDefault().post(new LocalCityEvent("北京市", "local"));
        // The city code is set once the posted city name has been matched in the city list.
        waitFor("the city list", () -> "101010100".equals(SetData.getLocationCityCode()));
        // Gives the delayed channel refresh time to run.
        shadowOf(Looper.getMainLooper()).idleFor(1000, TimeUnit.MILLISECONDS);
        // The tab shows `北京` for the posted `北京市`.
        assertEquals("北京", tabs(home).get(2));

        selectTab(home, "北京");
        waitFor("the local news", () -> feedTexts(home).contains("城市马拉松报名人数创新高"));
        View header = feed(home);
        waitFor("the weather", () -> texts(header).contains("晴"));
        // The feed header shows the current temperature, the day's range, the wind direction and
        // its force.
        assertTrue(texts(header).containsAll(Arrays.asList("26", "18/30°", "南风", "3级")));

        // another city from the picker
        header.findViewById(R.id.tv_change_city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("CityPicker");
        View pickerView = picker.getDialog().getWindow().getDecorView();
        layoutScreen(pickerView);
        // The picker's decor view was laid out above, so the list has child rows to click.
        ListView cities = pickerView.findViewById(R.id.lv_city_picker);
        View shanghai = withText(pickerView, "上海");
        // `indexOfChild` serves as the position because the list starts at its first row.
        cities.performItemClick(shanghai, cities.indexOfChild(shanghai), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("101020100", SetData.getLocationCityCode());
        assertEquals("上海", tabs(home).get(2));
        waitFor("the new city's news", () -> feedTexts(home).contains("夏季运动小贴士：注意补水和防晒"));
        // The old city's news is gone from the feed after the switch.
        assertFalse(feedTexts(home).contains("城市马拉松报名人数创新高"));
        waitFor("the new city's weather", () -> texts(feed(home)).contains("多云"));

        // the picker's first row: the city of the device's position (the first picker's own lookup,
        // 600 ms after it opened, had none; two lookups at once would share one reply buffer)
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        // Sets the position the next lookup reports; the picker's first row should then name 广州.
        deviceAt(23.13, 113.26);
        feed(home).findViewById(R.id.tv_change_city).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);   // the lookup starts after 600 ms
        View again = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("CityPicker"))
                .getDialog().getWindow().getDecorView();
        ListView rows = again.findViewById(R.id.lv_city_picker);
        // The located row fills in after the lookup replies, so the picker is laid out again on
        // each poll.
        waitFor("the located city", () -> {
            layoutScreen(again);
            return "定位城市：广州".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_text)).getText().toString());
        });
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the located row sets that city's code and renames the city tab.
        assertEquals("101280101", SetData.getLocationCityCode());
        assertEquals("广州", tabs(home).get(2));
    }

    @Test
    public void withOneChannelTheCityTabComesOnceAfterIt() throws Exception {
        JSONObject user = loginAs("13900000903");
        // The user keeps only the server's first channel, with nothing in the other list.
        JSONArray like = new JSONArray().fluentAdd(server.state.list("channels").get(0));   // 推荐
        user.put("channels", new JSONObject().fluentPut("like", like).fluentPut("nolike", new JSONArray()));
        HomeActivity home = start(HomeActivity.class);
        waitFor("the one tab", () -> tabs(home).equals(Collections.singletonList("推荐")));

        // the located city, told (HomeActivity posts it a second after the location) more than once
        SetData.setLocationCity("北京");
        RxBus.getDefault().post("refreshChannelCity");
        // Posted twice, yet the city tab must appear only once.
        RxBus.getDefault().post("refreshChannelCity");
        assertEquals(Arrays.asList("推荐", "北京"), tabs(home));

        // with the city's code known, the next start puts it after the one channel too
        SetData.setLocationCityCode("101010100");
        // With both the city and its code known before start, the tab order is the same.
        assertEquals(Arrays.asList("推荐", "北京"), tabs(home()));
    }

    @Test
    public void aClosedHomeScreenTakesNoMoreChannelEvents() {
        ActivityController<HomeActivity> screen = startController(HomeActivity.class, null);
        waitFor("channel tabs", () -> tabs(screen.get()).size() > 1);
        ArticleFragment af = articles(screen.get());
        // Number of selected channels before the screen is destroyed.
        int channels = af.mSelectedDatas.size();
        screen.pause().stop().destroy();
        SetData.setLocationCity("北京");
        RxBus.getDefault().post("refreshChannelCity");
        // The destroyed screen's fragment ignores the city event, so its channel count is
        // unchanged.
        assertEquals(channels, af.mSelectedDatas.size());
    }

    static View openChannelDialog(HomeActivity home) {
        ArticleFragment af = articles(home);
        af.rootView.findViewById(R.id.iv_add_channel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog lives in the articles fragment's child manager under the tag `CHANNEL`.
        DialogFragment dialog = (DialogFragment) af.getChildFragmentManager().findFragmentByTag("CHANNEL");
        View root = dialog.getDialog().getWindow().getDecorView();
        // Laid out so that `withText` and the drag find rows with real positions.
        layoutScreen(root);
        return root;
    }

    static void selectTab(HomeActivity home, String name) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Finds the tab by its index in the tab names; a name that is missing gives index -1, and
        // `getTabAt` then returns null.
        tabs.getTabAt(tabs(home).indexOf(name)).select();
        layout(home);
    }

    /** Long-presses one of my channels and drags it onto another, as a finger does. */
    static void drag(View root, String from, String to) {
        RecyclerView rv = root.findViewById(R.id.rv_channel);
        View a = (View) withText(root, from).getParent();
        View b = (View) withText(root, to).getParent();
        // The drag runs from the centre of one row to the centre of the other, in the dialog's
        // coordinates.
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        float tx = b.getLeft() + b.getWidth() / 2f, ty = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Calls the long-press directly instead of waiting for its timeout, so the drag starts at
        // once.
        a.performLongClick();
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 20 ms apart, each a tenth of the way; for example, `i` = 5 puts the
            // finger halfway between the two centres.
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 10, y + (ty - y) * i / 10, 0));
            // Lays out after each move so the recycler view can shift rows while the item is
            // dragged.
            layoutScreen(root);
        }
        // Lifting the finger at the target centre, 300 ms after the press, ends the drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, tx, ty, 0));
        layoutScreen(root);
    }
}
