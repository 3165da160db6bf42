package com.telnono.quanmin.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.utils.SetData;
import com.telnono.quanmin.app.utils.UserLoginOut;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import stubserver.BackendServer;
import stubserver.State;

/**
 * Runs the app under Robolectric against the backend stand-in, started once per test run on a free
 * loopback port; the app finds it through the "quanmin.server" setting.
 */
@RunWith(RobolectricTestRunner.class)
// the JDK's own https client (HttpURLConnection) fails to start its TLS beside Conscrypt's EC parameters
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {
    protected static BackendServer server;

    static {
        try {
            server = new BackendServer(State.load());
            server.start(0);
            pointTheAppAtTheStandIn();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Each Robolectric sandbox (e.g. one with native graphics) has its own stand-in, and the settings are
     * the JVM's: each test points them at its sandbox's stand-in.
     */
    private static void pointTheAppAtTheStandIn() {
        System.setProperty("quanmin.server", server.baseUrl());
        System.setProperty("allmobads.base", server.baseUrl() + "allmobads/");
        // the outside hosts the code names are answered by the stand-in too, as the app's HTTP proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // https too, through the stand-in's tunnel, whose certificate the app trusts here
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tls().getSocketFactory());
    }

    /**
     * Points the settings at this sandbox's stand-in. ServerControlNew keeps its request queue in a static
     * field made from the first Application; a process has one, while Robolectric makes a new one for
     * each test: each test gets its own queue.
     */
    @Before
    public void eachTestHasItsStandInAndItsOwnQueue() {
        pointTheAppAtTheStandIn();
        ServerControlNew.mQueue = Volley.newRequestQueue(RuntimeEnvironment.getApplication());
    }

    /**
     * Statics that outlive a test's Application, which a process never sees twice: the event bus keeps the
     * subscriptions of the screens earlier tests left (never destroyed: they would answer this test's
     * events); FileProvider keeps the path roots read from the first Application's directories.
     */
    @Before
    public void noStaticsOfEarlierApplications() throws Exception {
        Field bus = RxBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Replies still on their way when a test ends would be handled in the next test, by the screens this one
     * left, writing the next test's settings (a process has one Application, whose replies reach its screens):
     * they are cancelled.
     */
    @After
    public void noRepliesReachTheNextTest() {
        for (RequestQueue queue : new RequestQueue[] {ServerControl.mQueue, ServerControlNew.mQueue}) {
            if (queue != null) {
                queue.cancelAll(request -> true);
                queue.stop();
            }
        }
    }

    /**
     * A user logged in as the app saves a login (UserLoginOut.SaveData with the stand-in's login data);
     * returns the stand-in's user record.
     */
    public static JSONObject loginAs(String phone) throws Exception {
        JSONObject user;
        synchronized (server.state) {
            user = server.state.login("mobile", phone, "用户" + phone.substring(phone.length() - 4), "");
        }
        UserLoginOut.getInstance().SaveData(new org.json.JSONObject(State.loginData(user).toJSONString()));
        SetData.setUserPhone(phone);
        return user;
    }

    /** What the user's coin log adds up to (the stand-in's balanceLog, cashType 1, which the coin log and bill show). */
    public static int coinsLogged(JSONObject user) {
        int sum = 0;
        for (Object o : user.getJSONArray("balanceLog")) {
            JSONObject e = (JSONObject) o;
            sum += e.getIntValue("cashType") == 1 ? e.getIntValue("afterAmont") - e.getIntValue("beforeAmont") : 0;
        }
        return sum;
    }

    /** The app may locate the device, whose network position is last known at this place. */
    public static void deviceAt(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location position = new Location(LocationManager.NETWORK_PROVIDER);
        position.setLatitude(latitude);
        position.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, position);
    }

    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    /** The non-empty texts of the visible TextViews under a view, in layout order (WalletTestBase counts hidden ones too). */
    public static List<String> texts(View v, List<String> into) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return into;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    /** Lays a screen (an activity's or a dialog's window) out at 720 x 1280, then runs what that posted. */
    public static void layoutScreen(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether, on its laid out screen, a visible view with a background is drawn over the whole of this one. */
    public static boolean drawnOver(View v) {
        layoutScreen(v.getRootView());
        for (View c = v; c.getId() != android.R.id.content; c = (View) c.getParent()) {
            ViewGroup p = (ViewGroup) c.getParent();
            Rect own = new Rect(c.getLeft(), c.getTop(), c.getRight(), c.getBottom());
            for (int i = p.indexOfChild(c) + 1; i < p.getChildCount(); i++) {
                View o = p.getChildAt(i);
                if (o.getVisibility() == View.VISIBLE && o.getBackground() != null
                        && new Rect(o.getLeft(), o.getTop(), o.getRight(), o.getBottom()).contains(own)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
