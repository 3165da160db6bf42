/*
 * Drives the SDK's splash, banner, interstitial, native and native-express entry points under
 * Robolectric. Each test checks what the host's listener hears and what the test server counted
 * for the position. A test reads a position's counters before acting and compares differences
 * afterwards, so the tests do not depend on their order or on the server's starting counts. settle
 * waits until the OkHttp dispatcher has no running call and the paused main looper is idle,
 * because the SDK's callbacks move from OkHttp threads to the main thread. The two with... helpers
 * change the server's shared ad configuration for a single check and put the ad back in finally.
 */
package com.talnobex.talnobex_allmobads_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talnobex.talnobex_allmobads_sdk.pot.banner.WmBannerListener;
import com.talnobex.talnobex_allmobads_sdk.pot.banner.WmBannerViewUtil;
import com.talnobex.talnobex_allmobads_sdk.pot.interstatial.AbsInterstitialADListener;
import com.talnobex.talnobex_allmobads_sdk.pot.interstatial.InterstitialWmAD;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.NativePot;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.NativeWmResponse;
import com.talnobex.talnobex_allmobads_sdk.pot.nativead.WmNativeListener;
import com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress.NativeExpressPot;
import com.talnobex.talnobex_allmobads_sdk.pot.nativeexpress.WmExpressAdListener;
import com.talnobex.talnobex_allmobads_sdk.pot.splash.WMSplashad;
import com.talnobex.talnobex_allmobads_sdk.pot.splash.WmAdListener;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.telnono.quanmin.app.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The ad SDK's entry points as a host app calls them, against the ad-server stand-in (positions in
 * data.json "adserver": wm-api is served by its own ad API, wm-gdt and wm-baidu by the GDT and Baidu
 * stand-ins, which have no ad, wm-none by nothing).
 */
public class AdSdkTest extends AppTestBase {

    /** A host screen with an ad container across its top. */
    private static FrameLayout container() {
        // setup takes the activity through create, start and resume, so the content view set below
        // gets attached to a window and laid out.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(host);
        FrameLayout box = new FrameLayout(host);
        // The container is full width and 200 px tall, so ad views placed in it have a real size
        // after layout.
        page.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        host.setContentView(page);
        // The main looper is paused under Robolectric. Advancing it 100 ms runs the layout and any
        // posted tasks before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        return box;
    }

    private static Activity host(View v) {
        // Every view in these tests is created with an Activity as its context, so this cast gives
        // back the host that the SDK constructors need.
        return (Activity) v.getContext();
    }

    /** The stand-in's count of one report kind for a position. */
    private static int count(String position, String what) {
        // The read holds the lock on server.state while the server handles requests on its own
        // threads. A position or counter never recorded reads as 0, because getIntValue gives 0
        // for a missing key, so a test's difference still starts from 0.
        synchronized (server.state) {
            JSONObject c = server.state.obj("adserver").getJSONObject("counts").getJSONObject(position);
            return c == null ? 0 : c.getIntValue(what);
        }
    }

    /** Until the SDK's requests are all answered and their callbacks have run. */
    private static void settle() {
        // Both conditions must hold at the same check. A finished HTTP call can still have a
        // callback waiting on the main looper, and a main-thread task can start a new call.
        waitFor("the SDK's requests", () -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
        // A last idle runs anything posted just as the condition was met.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the image view shows a picture (the ad's image from the stand-in). */
    private static boolean hasImage(View v) {
        ImageView iv = (ImageView) v;
        // Only a BitmapDrawable that holds a bitmap counts, so a null drawable or any other
        // drawable means no picture.
        return iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap() != null;
    }

    /** The ad page a click opens: WmAdActivity with the ad's landing page, which it loads. */
    private static void opensLandingPage(Activity host) {
        // getNextStartedActivity removes the intent it returns. Each call therefore sees the next
        // start, and returns null once no start is left.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WmAdActivity.class.getName(), page.getComponent().getClassName());
        String landing = server.state.obj("adserver").getJSONObject("ad").getString("landing_page_url");
        assertEquals(landing, page.getStringExtra("LOAD_URL"));
        // Starts the ad page from that same intent and checks that its WebView was asked to load
        // the landing URL.
        WmAdActivity ad = Robolectric.buildActivity(WmAdActivity.class, page).setup().get();
        assertEquals(landing, shadowOf((WebView) ad.findViewById(R.id.act_wmad_web)).getLastLoadedUrl());
    }

    /**
     * Records the splash callbacks in arrival order. Ticks are not recorded, so the list does not
     * grow while the countdown runs.
     */
    private static class Splash extends WmAdListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onWmAdPresent() {
            events.add("present");
        }

        @Override
        public void onWmAdClick() {
            events.add("click");
        }

        @Override
        public void onWmAdDismissed() {
            events.add("dismissed");
        }

        @Override
        public void onWmAdfailed(String errorMsg) {
            events.add("failed " + errorMsg);
        }

        @Override
        public void onWmAdTick(long leftTime) {
        }
    }

    @Test
    public void splashFromItsOwnAdApiShowsThePlaceholderCountsDownAndReportsShowAndClick() {
        FrameLayout box = container();
        TextView skip = new TextView(host(box));
        // The counters are read before the splash is built, so the checks below compare
        // differences rather than absolute counts.
        int shows = count("wm-api", "shows");
        int clicks = count("wm-api", "clicks");
        Splash listener = new Splash();
        new WMSplashad(host(box), box, skip, "app-token", "app-sign", "wm-api", listener);
        // The present callback can come before the SDK's remaining requests end, so the settle
        // after it lets the image load and the show report finish.
        waitFor("the placeholder ad", () -> listener.events.contains("present"));
        settle();
        assertTrue(hasImage(box.findViewById(R.id.customre_iv)));
        // The skip view the host passed in is left hidden for this ad.
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(shows + 1, count("wm-api", "shows"));
        // The server's request log must show that the SDK also made its public IP lookup while
        // showing the splash.
        assertTrue(server.state.log.toString().contains("ip.chinaz.com/getip.aspx"));

        box.findViewById(R.id.customre_iv).performClick();
        settle();
        assertTrue(listener.events.contains("click"));
        assertEquals(clicks + 1, count("wm-api", "clicks"));
        opensLandingPage(host(box));

        // Six seconds of looper time let the countdown run out, after which dismissed must be the
        // last event recorded.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertEquals("dismissed", listener.events.get(listener.events.size() - 1));
    }

    @Test
    public void splashFromTheSdksFailsWithTheirNoAdAndReportsTheFailure() {
        // Each of the two SDK positions must give exactly one failed callback and add exactly one
        // to its failed count.
        int gdt = count("wm-gdt", "failed");
        Splash fromGdt = new Splash();
        FrameLayout box = container();
        new WMSplashad(host(box), box, null, "app-token", "app-sign", "wm-gdt", fromGdt);
        settle();
        // The whole event list is compared, so a present or click here would also fail the test.
        assertEquals("[failed errorMessage: no ad errorCode:5004]", fromGdt.events.toString());
        assertEquals(gdt + 1, count("wm-gdt", "failed"));

        int baidu = count("wm-baidu", "failed");
        Splash fromBaidu = new Splash();
        new WMSplashad(host(box), box, null, "app-token", "app-sign", "wm-baidu", fromBaidu);
        settle();
        assertEquals(1, fromBaidu.events.size());
        // For this SDK only the prefix of the message is checked.
        assertTrue(fromBaidu.events.get(0).startsWith("failed "));
        assertEquals(baidu + 1, count("wm-baidu", "failed"));

        // a position with no source, and a call without its slot id (no request then)
        Splash none = new Splash();
        new WMSplashad(host(box), box, null, "app-token", "app-sign", "wm-none", none);
        settle();
        // A position the server gives no ad source for fails with the server-configuration
        // message.
        assertEquals("[failed 服务器配置出错]", none.events.toString());
        Splash noSlot = new Splash();
        new WMSplashad(host(box), box, null, "app-token", "app-sign", null, noSlot);
        // With a null slot id the failure comes before any settle, so it is delivered
        // synchronously. Neither this failure nor any earlier one added a view to the box.
        assertEquals("[failed 有必须参数为空]", noSlot.events.toString());
        assertEquals(0, box.getChildCount());

        // way 3, its own API first: with no API ad the host hears only the fallback SDK's result
        withNoApiAdOnWay3(() -> {
            Splash mixed = new Splash();
            new WMSplashad(host(box), box, null, "app-token", "app-sign", "wm-mix", mixed);
            settle();
            // Only the fallback SDK's no-ad reaches the listener, and the own API's empty answer
            // is not reported on its own.
            assertEquals("[failed errorMessage: no ad errorCode:5004]", mixed.events.toString());
        });

        // its own API's ad whose image does not load fails too
        withTheAdImageMissing(() -> {
            Splash noImage = new Splash();
            new WMSplashad(host(box), box, null, "app-token", "app-sign", "wm-api", noImage);
            settle();
            // The 404 from the image request becomes the failure message, so an ad whose picture
            // cannot load is never presented.
            assertEquals("[failed java.io.IOException: request failed , reponse's code is : 404]", noImage.events.toString());
        });
    }

    /** Runs the check with position wm-mix on way 3 (own API, then GDT) and no ad in the API. */
    private static void withNoApiAdOnWay3(Runnable check) {
        // These edits change the server's shared config. The saved ad object is put back in
        // finally, so later checks see it even when this one throws.
        JSONObject ads = server.state.obj("adserver");
        JSONObject ad = ads.getJSONObject("ad");
        // Way 3 with priority 1 asks the own API first and then falls back to platform 110.
        ads.getJSONObject("positions").put("wm-mix", JSON.parseObject("{\"way\":3,\"priority\":1,\"platforms\":[110]}"));
        ads.remove("ad");
        try {
            check.run();
        } finally {
            ads.put("ad", ad);
        }
    }

    /** Runs the check with the API's ad naming an image the stand-in does not have (it answers 404). */
    private static void withTheAdImageMissing(Runnable check) {
        JSONObject ad = server.state.obj("adserver").getJSONObject("ad");
        String image = ad.getString("image_src");
        // The new address is the server's own base URL with a path it does not serve, so the image
        // request is answered with 404.
        ad.put("image_src", server.baseUrl() + "cdn/missing.png");
        try {
            check.run();
        } finally {
            ad.put("image_src", image);
        }
    }

    /**
     * Records the banner callbacks in arrival order.
     */
    private static class Banner extends WmBannerListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void noAd(String m) {
            events.add("noAd " + m);
        }

        @Override
        public void adReceived() {
            events.add("received");
        }
    }

    @Test
    public void bannerFromItsOwnAdApiShowsThePlaceholderReportsShowAndClickAndEndsOnDestroy() {
        FrameLayout box = container();
        int shows = count("wm-api", "shows");
        int clicks = count("wm-api", "clicks");
        Banner listener = new Banner();
        WmBannerViewUtil banner = new WmBannerViewUtil(host(box), "app-token", "app-sign", "wm-api", box, listener);
        // waitFor polls until the banner view is in the box and its image has decoded.
        waitFor("the placeholder banner", () -> box.findViewById(R.id.bad_main) != null && hasImage(box.findViewById(R.id.bad_main)));
        settle();
        assertEquals("[received]", listener.events.toString());
        assertEquals(shows + 1, count("wm-api", "shows"));

        ViewGroup view = (ViewGroup) box.getChildAt(0);
        // A raw down and up pair is dispatched rather than performClick, so the click goes through
        // the banner's own touch handling as a real tap would.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        assertEquals("[received, click]", listener.events.toString());
        assertEquals(clicks + 1, count("wm-api", "clicks"));
        opensLandingPage(host(box));

        // it refreshes every 30 s until the host destroys it
        int served = count("wm-api", "served");
        // Thirty seconds of looper time bring one refresh, seen as exactly one more served
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        settle();
        assertEquals(served + 1, count("wm-api", "served"));
        // onDestroy empties the banner view and stops the refresh. After another 30 s the served
        // count has not moved.
        banner.onDestroy();
        assertEquals(0, view.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        settle();
        assertEquals(served + 1, count("wm-api", "served"));
    }

    @Test
    public void bannerFromTheSdksReportsTheFailureAndTellsTheListener() {
        FrameLayout box = container();
        int baidu = count("wm-baidu", "failed");
        Banner fromBaidu = new Banner();
        new WmBannerViewUtil(host(box), "app-token", "app-sign", "wm-baidu", box, fromBaidu);
        settle();
        assertEquals(1, fromBaidu.events.size());
        // For this SDK only the prefix of the banner's message is checked.
        assertTrue(fromBaidu.events.get(0).startsWith("noAd "));
        assertEquals(baidu + 1, count("wm-baidu", "failed"));

        // GDT's banner "no ad" reaches the listener and the report, as Baidu's does
        int gdt = count("wm-gdt", "failed");
        Banner fromGdt = new Banner();
        new WmBannerViewUtil(host(box), "app-token", "app-sign", "wm-gdt", box, fromGdt);
        settle();
        // On the wm-gdt banner the listener receives the plain "no ad" message, with no error code
        // added.
        assertEquals("[noAd no ad]", fromGdt.events.toString());
        assertEquals(gdt + 1, count("wm-gdt", "failed"));

        Banner none = new Banner();
        new WmBannerViewUtil(host(box), "app-token", "app-sign", "wm-none", box, none);
        settle();
        assertEquals("[noAd 服务器配置出错]", none.events.toString());
    }

    /**
     * Records the interstitial callbacks in arrival order.
     */
    private static class Interstitial implements AbsInterstitialADListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onADClicked() {
            events.add("click");
        }

        @Override
        public void onAdDismiss() {
            events.add("dismiss");
        }

        @Override
        public void onAdOpen() {
            events.add("open");
        }

        @Override
        public void onNoAd(String reason) {
            events.add("noAd " + reason);
        }

        @Override
        public void onReceive() {
            events.add("receive");
        }
    }

    @Test
    public void interstitialFromItsOwnAdApiLoadsShowsInAPopupReportsAndIsDestroyed() {
        FrameLayout box = container();
        int shows = count("wm-api", "shows");
        int clicks = count("wm-api", "clicks");
        Interstitial listener = new Interstitial();
        InterstitialWmAD ad = new InterstitialWmAD(host(box), "app-token", "app-sign", "wm-api");
        ad.setAbsInterstitialADListener(listener);
        // The first settle lets the SDK finish fetching the position's configuration before LoadAd
        // is called, as loadInterstitial also does.
        settle();
        ad.LoadAd();
        // receive marks a loaded ad. Open only follows showAd.
        waitFor("the placeholder ad", () -> listener.events.contains("receive"));
        settle();
        assertEquals(shows + 1, count("wm-api", "shows"));

        ad.showAd();
        // Robolectric's shadow application keeps the latest PopupWindow shown, which is how the
        // test finds the ad's popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(hasImage(popup.getContentView().findViewById(R.id.pop_ad_main)));
        popup.getContentView().findViewById(R.id.pop_ad_main).performClick();
        settle();
        assertEquals(clicks + 1, count("wm-api", "clicks"));
        opensLandingPage(host(box));

        // destroyAd closes the popup, and that produces the dismiss ending the expected order of
        // receive, open, click and dismiss.
        ad.destroyAd();
        assertFalse(popup.isShowing());
        assertEquals("[receive, open, click, dismiss]", listener.events.toString());
    }

    @Test
    public void interstitialFromTheSdksHasNoAdToLoadAndReportsTheFailure() {
        FrameLayout box = container();
        // The position name is passed as each assertion's message, so a failure shows which SDK
        // broke.
        for (String position : new String[]{"wm-gdt", "wm-baidu"}) {
            int failed = count(position, "failed");
            List<String> events = loadInterstitial(box, position);
            assertEquals(position, 1, events.size());
            assertTrue(position, events.get(0).startsWith("noAd "));
            assertEquals(position, failed + 1, count(position, "failed"));
        }
        // way 3: with no API ad it hands on to GDT, whose failure is the one the host hears
        withNoApiAdOnWay3(() -> {
            List<String> mixed = loadInterstitial(box, "wm-mix");
            // The text is the fallback SDK's interstitial error, passed on unchanged.
            assertEquals("[noAd error meggageno ad error code5004]", mixed.toString());
            // with the SDK first (priority 2), LoadAd loads GDT's ad itself
            server.state.obj("adserver").getJSONObject("positions").getJSONObject("wm-mix").put("priority", 2);
            // With the SDK asked first, the host hears exactly the same event list as with the API
            // first.
            assertEquals(mixed, loadInterstitial(box, "wm-mix"));
            // a fallback on a platform the SDK does not handle builds and loads nothing: the API is asked once
            server.state.obj("adserver").getJSONObject("positions").getJSONObject("wm-mix")
                    .fluentPut("priority", 1).put("platforms", JSON.parseArray("[130]"));
            // The log size before the load marks where this load's requests start, so only those
            // are counted.
            int logged = server.state.log.size();
            assertEquals("[]", loadInterstitial(box, "wm-mix").toString());
            // Exactly one getAd request is made, and the platform the SDK does not handle adds no
            // further request and no callback.
            assertEquals(1, server.state.log.subList(logged, server.state.log.size()).stream()
                    .filter(l -> l.contains("api/getAd")).count());
        });
        // its own API's ad whose image does not load: no ad
        withTheAdImageMissing(() -> assertEquals("[noAd java.io.IOException: request failed , reponse's code is : 404]",
                loadInterstitial(box, "wm-api").toString()));
    }

    /** What the host hears when it builds an interstitial for the position and, once configured, loads it. */
    private static List<String> loadInterstitial(View box, String position) {
        Interstitial listener = new Interstitial();
        InterstitialWmAD ad = new InterstitialWmAD(host(box), "app-token", "app-sign", position);
        ad.setAbsInterstitialADListener(listener);
        settle();
        ad.LoadAd();
        settle();
        return listener.events;
    }

    private static class Native implements WmNativeListener {
        final List<String> events = new ArrayList<>();
        /**
         * onNativepresent sets this. It stays null until the ads arrive, which is what waitFor
         * polls.
         */
        List<NativeWmResponse> ads;

        @Override
        public void onNativeFail(String reason) {
            events.add("fail " + reason);
        }

        @Override
        public void onNativepresent(List<NativeWmResponse> response) {
            events.add("present " + response.size());
            ads = response;
        }
    }

    @Test
    public void nativeAdFromItsOwnAdApiGivesTheAdsDataAndReportsExposureAndClick() {
        FrameLayout box = container();
        int shows = count("wm-api", "shows");
        int clicks = count("wm-api", "clicks");
        Native listener = new Native();
        new NativePot(host(box), "app-token", "app-sign", "wm-api", listener);
        waitFor("the placeholder ad", () -> listener.ads != null);
        JSONObject seed = server.state.obj("adserver").getJSONObject("ad");
        NativeWmResponse ad = listener.ads.get(0);
        assertEquals("[present 1]", listener.events.toString());
        assertEquals(seed.getString("ad_title"), ad.getTitle());
        assertEquals(seed.getString("description"), ad.getDesc());
        // Each field of the returned ad mirrors the ad that the server has configured.
        assertEquals(seed.getString("image_src"), ad.getImgUrl());

        // the host shows it in its own view
        TextView shown = new TextView(host(box));
        shown.setText(ad.getTitle());
        box.addView(shown, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        // The host's view is laid out before it is reported as exposed.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        // For a native ad the host reports exposure and click itself, and each call adds one to
        // the server's counter.
        ad.onExposured(shown);
        ad.onClick(shown);
        settle();
        assertEquals(shows + 1, count("wm-api", "shows"));
        assertEquals(clicks + 1, count("wm-api", "clicks"));
        opensLandingPage(host(box));
    }

    @Test
    public void nativeAdFromGdtReportsTheRequestThenFailsWithNoAd() {
        FrameLayout box = container();
        int requests = count("wm-gdt", "requests");
        Native listener = new Native();
        new NativePot(host(box), "app-token", "app-sign", "wm-gdt", listener);
        settle();
        // The request is still counted even though no ad comes back.
        assertEquals("[fail no ad]", listener.events.toString());
        assertEquals(requests + 1, count("wm-gdt", "requests"));
    }

    private static class Express implements WmExpressAdListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onADExposure() {
            events.add("exposure");
        }

        @Override
        public void onADClicked() {
            events.add("click");
        }

        @Override
        public void onADClosed() {
            events.add("closed");
        }

        @Override
        public void onAdNext() {
            events.add("next");
        }

        @Override
        public void onNoAD(String message) {
            events.add("noAD " + message);
        }
    }

    @Test
    public void nativeExpressFromItsOwnAdApiFillsTheTemplateReportsAndCloses() {
        FrameLayout box = container();
        int shows = count("wm-api", "shows");
        int clicks = count("wm-api", "clicks");
        Express listener = new Express();
        new NativeExpressPot(host(box), "app-token", "app-sign", "wm-api", box, listener);
        waitFor("the placeholder ad", () -> listener.events.contains("exposure"));
        settle();
        JSONObject seed = server.state.obj("adserver").getJSONObject("ad");
        assertEquals(seed.getString("ad_title"), ((TextView) box.findViewById(R.id.nativetemplet_title)).getText().toString());
        assertEquals(seed.getString("description"), ((TextView) box.findViewById(R.id.nativetemplet_tv)).getText().toString());
        assertTrue(hasImage(box.findViewById(R.id.nativetemplet_iv)));
        assertEquals(shows + 1, count("wm-api", "shows"));

        View template = box.getChildAt(0);
        // The template gets a real down and up pair too, so the click goes through its own touch
        // handling.
        template.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        template.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        settle();
        assertEquals(clicks + 1, count("wm-api", "clicks"));
        opensLandingPage(host(box));
        // one tap, one landing page
        assertNull(shadowOf(host(box)).getNextStartedActivity());

        // The template's cancel button takes it out of the box and sends closed, which completes
        // the expected sequence.
        box.findViewById(R.id.nativetemplet_cancel).performClick();
        assertEquals(0, box.getChildCount());
        assertEquals("[exposure, click, closed]", listener.events.toString());

        // or the host destroys it
        Express second = new Express();
        // A second instance checks the other way out: onDestroy alone also removes the template
        // views.
        NativeExpressPot again = new NativeExpressPot(host(box), "app-token", "app-sign", "wm-api", box, second);
        waitFor("the second ad", () -> second.events.contains("exposure"));
        again.onDestroy();
        assertNull(box.findViewById(R.id.nativetemplet_title));
    }

    @Test
    public void nativeExpressFromTheSdksReportsAndFails() {
        FrameLayout box = container();
        int requests = count("wm-gdt", "requests");
        int failed = count("wm-gdt", "failed");
        Express fromGdt = new Express();
        new NativeExpressPot(host(box), "app-token", "app-sign", "wm-gdt", box, fromGdt);
        settle();
        // This SDK's native-express failure is passed on as the code, " : ", then the message.
        assertEquals("[noAD 5004 : no ad]", fromGdt.events.toString());
        assertEquals(requests + 1, count("wm-gdt", "requests"));
        assertEquals(failed + 1, count("wm-gdt", "failed"));

        Express fromBaidu = new Express();
        new NativeExpressPot(host(box), "app-token", "app-sign", "wm-baidu", box, fromBaidu);
        settle();
        // Only the message is checked here, and the SDK's request and failure counts are not.
        assertEquals("[noAD 此版本暂时不支持]", fromBaidu.events.toString());
    }
}
