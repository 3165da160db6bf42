/*
 * Checks work that runs beside the screens rather than through their buttons. The tests send
 * system broadcasts, post RxBus events, fake the device position and shift SplashAdWrapper's
 * background timestamp. Each test builds its own HomeActivity through Robolectric. It then polls
 * SetData values, the server's request log or an RxBus subscriber until the asynchronous work
 * settles. Request checks pass a log size taken just before the action as their starting point.
 */
package com.telnono.quanmin.app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.others.rxbus.AppStateEvent;
import com.telnono.quanmin.app.others.rxbus.LocalCityEvent;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.SplashAdWrapper;
import com.telnono.quanmin.app.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import rx.Subscription;

/**
 * What runs beside the screens: the receivers BaseActivity registers, the located city, the return
 * from the background (SplashAdWrapper), the WeChat callback screen.
 */
public class AppEventsTest extends ShareTestBase {

    @Test
    public void aNetworkChangeFetchesTheDeviceIdAndAnInstalledPackageIsAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The query id is cleared, so finding it non-empty afterwards proves the connectivity
        // broadcast fetched it.
        SetData.setQueryID("");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor("the device id", () -> !SetData.getQueryID().isEmpty());
        int logStart = server.state.log.size();
        home.findViewById(R.id.seal_resident).performClick();
        // The request triggered by the click is expected to carry the CDID parameter.
        waitFor("a request with the device id", () -> requested(logStart, "CDID"));

        List<AppStateEvent> events = new ArrayList<>();
        // The subscription is made before the broadcasts, so no event is missed.
        Subscription sub = RxBus.getDefault().toObservable(AppStateEvent.class).subscribe(events::add);
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.standin.weather")));
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.standin.notes")));
            // Running the main looper delivers the events before they are counted. Two broadcasts
            // are sent but one event is expected: going by the test name, the installation is
            // announced and the removal is not.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, events.size());
        } finally {
            // Unsubscribing in finally keeps the collector from outliving the test.
            sub.unsubscribe();
        }
    }

    @Test
    public void theDevicesPositionGivesTheCityLookedUpAmongTheLocalChannelsCities() {
        deviceAt(31.2222, 121.4581);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The JPush registration id is expected to be stored in SetData once the home screen is
        // set up.
        assertEquals(JPushInterface.getRegistrationID(home), SetData.getRegistrationId());

        // the geocoder's city for the position (MapsApiUtils posts it), then its code among the cities
        waitFor("the city code", () -> "101020100".equals(SetData.getLocationCityCode()));
        assertEquals("上海市", SetData.getAddress());
        assertEquals("上海", SetData.getLocationCity());
        // Every city in the server list is expected to be stored in the local database.
        waitFor("the cities stored", () -> DBManager.getInstance(home).getDaoSession().getCityLocationDao().count()
                == server.state.list("cities").size());

        // no city found: Beijing
        RxBus.getDefault().post(new LocalCityEvent("", "local"));
        // Idling delivers the posted event; an empty city falls back to 北京 with code 101010100.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("北京", SetData.getLocationCity());
        assertEquals("101010100", SetData.getLocationCityCode());
    }

    @Test
    public void aPositionTheGeocoderHasNoPlaceForPostsNoCity() throws Exception {
        deviceAt(10.0, 150.0);   // the open sea
        int logStart = server.state.log.size();
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waiting for the request only proves the geocoding was asked for, not that its reply
        // arrived.
        waitFor("the geocoding", () -> requested(logStart, "maps.google.cn/maps/api/geocode/json"));
        // The reply comes over a real network thread, so real time has to pass.
        Thread.sleep(1000);   // the reply's time to arrive
        // The Robolectric clock is advanced by 2 seconds, so the tasks the reply posts run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("", SetData.getAddress());
        assertEquals("", SetData.getLocationCityCode());
    }

    @Test
    public void backFromMoreThanAMinuteAwayRefreshesTheArticlesAndTheLoginTime() throws Exception {
        JSONObject user = loginAs("13800160021");
        Application app = RuntimeEnvironment.getApplication();
        int start = server.state.log.size();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Both the first article request and the activeTime stored on the user are needed before
        // the home screen counts as settled.
        waitFor("the first articles", () -> requested(start, "news/list/") && user.containsKey("activeTime"));

        // 30 and 61 seconds lie on either side of the one-minute limit the test expects.
        for (int away : new int[]{30, 61}) {
            int logStart = server.state.log.size();
            // TRIM_MEMORY_UI_HIDDEN is sent before pause and stop, so the app sees itself leave
            // the foreground.
            app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            home.pause().stop();
            wentAwaySecondsAgo(away);
            home.restart().resume();
            waitFor("the login time", () -> requested(logStart, "Userinfo/activeTime/"));
            // After 61 seconds away, news/Newest/ is requested; after 30 it must not be.
            // activeTime is requested in both cases.
            if (away > 60) {
                waitFor("the refreshed articles", () -> requested(logStart, "news/Newest/"));
            } else {
                assertFalse(requested(logStart, "news/Newest/"));
            }
        }
    }

    /**
     * SplashAdWrapper times the absence with System.currentTimeMillis, which Robolectric's clock does
     * not move: the moment the app went to the background is set back instead.
     */
    static void wentAwaySecondsAgo(int seconds) throws Exception {
        // frontToBackTime is static, which is why get and set take null as the instance.
        Field left = SplashAdWrapper.class.getDeclaredField("frontToBackTime");
        left.setAccessible(true);
        // The 1000L literal keeps the product a long; for 61 seconds the timestamp moves 61000 ms
        // earlier.
        left.setLong(null, left.getLong(null) - seconds * 1000L);
    }

    @Test
    public void theWeChatCallbackScreenOpensTranslucent() {
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The theme attribute is read from the activity's own theme as it is set up.
        TypedArray a = wx.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(a.getBoolean(0, false));
        // A TypedArray must be recycled after use.
        a.recycle();
        // The callback screen is still open right after setup.
        assertFalse(wx.isFinishing());
    }
}
