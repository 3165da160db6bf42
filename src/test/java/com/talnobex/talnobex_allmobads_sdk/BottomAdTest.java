/*
 * Two tests bring up HomeActivity's bottom ad in two ways: by closing the dialog tagged
 * "NewRedDialog", or by posting "showArticleBottomAd" on RxBus. Each then taps iv_bottom_ad and
 * checks that AdWebViewActivity is started. The first test also reads the backend's "bxm" record
 * for the ad id, which the server updates while the test runs. From that record it checks that
 * exactly one show was counted and that the page's clickUrl is the record's redirectUrl.
 */
package com.talnobex.talnobex_allmobads_sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.ui.activity.AdWebViewActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.utils.AdConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The home tab's bottom ad: when the welfare popup (T:Popup/search, small_img_type "0") closes,
 * ArticleFragment asks the BIANXIANMAO ad API for its material and shows it; a tap opens the ad page.
 */
public class BottomAdTest extends AppTestBase {

    @Test
    public void closingTheWelfarePopupShowsTheBottomAdFromTheAdApiAndATapOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so any permission checks made during setup already
        // pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        // A live object in the server's state, so later reads see the counts the server adds while
        // handling the app's requests.
        JSONObject material = server.state.obj("bxm").getJSONObject(AdConstant.BianXianMao_ADID);
        // Read before the activity starts, so the check below expects exactly one new show, e.g. 4
        // before means 5 after.
        int shows = material.getIntValue("shows");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A one-slot array, because the lambda can only capture effectively final locals but must
        // hand the found fragment out.
        DialogFragment[] welfare = new DialogFragment[1];
        waitFor("the welfare popup", () -> {
            welfare[0] = (DialogFragment) home.getFragmentManager().findFragmentByTag("NewRedDialog");
            // Waits for a showing dialog, not just the fragment; a fragment found before its
            // dialog exists would give a null getDialog() on the click below.
            return welfare[0] != null && welfare[0].getDialog() != null && welfare[0].getDialog().isShowing();
        });
        welfare[0].getDialog().findViewById(R.id.iv_red_picket_close).performClick();
        waitFor("the bottom ad", () -> home.findViewById(R.id.ll_bottom_ad).getVisibility() == View.VISIBLE);
        // Fails if the ad was requested twice or not at all by the time it became visible.
        assertEquals(shows + 1, material.getIntValue("shows"));

        home.findViewById(R.id.iv_bottom_ad).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(AdWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Ties the opened page to the material the server returned, not just to any ad URL.
        assertEquals(material.getString("redirectUrl"), page.getStringExtra("clickUrl"));
    }

    @Test
    public void theBottomAdAskedForByItsBusCodeOpensItsPageOnATap() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Skips the popup. The base class clears RxBus's default instance before each test, so
        // only this activity's subscribers get the code.
        RxBus.getDefault().post("showArticleBottomAd");
        waitFor("the bottom ad", () -> home.findViewById(R.id.ll_bottom_ad).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.iv_bottom_ad).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(AdWebViewActivity.class.getName(), page.getComponent().getClassName());
    }
}
