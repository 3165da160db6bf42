package com.telnono.quanmin.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubserver.BackendServer;
import stubserver.State;

/**
 * Runs the app under Robolectric against the backend stand-in, started once per test run on a free
 * loopback port; the app finds it through the "quanmin.server" setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;

    static {
        try {
            server = new BackendServer(State.load());
            server.start(0);
            System.setProperty("quanmin.server", server.baseUrl());
            System.setProperty("allmobads.base", server.baseUrl() + "allmobads/");
            // the outside hosts the code names are answered by the stand-in too, as the app's HTTP proxy
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * A user logged in as the app saves a login (UserLoginOut.SaveData with the stand-in's login data);
     * returns the stand-in's user record.
     */
    public static com.alibaba.fastjson.JSONObject loginAs(String phone) throws Exception {
        com.alibaba.fastjson.JSONObject user;
        synchronized (server.state) {
            user = server.state.login("mobile", phone, "用户" + phone.substring(phone.length() - 4), "");
        }
        com.telnono.quanmin.app.utils.UserLoginOut.getInstance().SaveData(
                new org.json.JSONObject(State.loginData(user).toJSONString()));
        com.telnono.quanmin.app.utils.SetData.setUserPhone(phone);
        return user;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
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
