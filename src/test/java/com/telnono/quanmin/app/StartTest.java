/*
 * Runs the launch path with native graphics. It builds LoadingActivity, waits for its policy
 * request to reach the server, and advances the clock until it starts HomeActivity and finishes.
 * It then builds HomeActivity from that intent and polls until the channel tabs and article list
 * have text. It prints them, checks that the server's first channel name is among the tabs, and
 * draws the screen to a PNG.
 */
package com.telnono.quanmin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: LoadingActivity, the launcher, asks the backend stand-in for its policy and opens HomeActivity,
 * whose home tab fills its channel tabs and first articles from the stand-in. Prints them and writes
 * target/home.png (the README's start command runs this test alone).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void launcherReachesTheHomeScreenFilledFromTheBackend() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The server's log records the paths it served; this waits until the policy request shows
        // up there.
        waitFor("the policy", () -> server.state.log.toString().contains("Policy/show"));
        // Moves the main looper's clock on 2.1 seconds, so tasks posted with delays up to that run
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        // Built from the intent LoadingActivity sent, so any extras it set reach HomeActivity.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        List<String> tabs = new ArrayList<>();
        List<String> articles = new ArrayList<>();
        // Both lists are cleared each round because texts appends, so texts from earlier polls
        // would otherwise pile up.
        waitFor("channel tabs and articles", () -> {
            tabs.clear();
            articles.clear();
            texts(home.findViewById(R.id.tabs), tabs);
            texts(home.findViewById(R.id.listView), articles);
            // More than one tab is needed, so the screen has gone past a single tab to tabs filled
            // from the server.
            return tabs.size() > 1 && !articles.isEmpty();
        });
        System.out.println("Home screen channel tabs: " + tabs);
        System.out.println("Home screen first articles: " + articles);
        assertTrue(tabs.contains(server.state.list("channels").getJSONObject(0).getString("name")));
        assertFalse(articles.isEmpty());

        View root = home.getWindow().getDecorView();
        // Lays the window out at 720 x 1280 so the draw below has a real size matching the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the test's working directory.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen picture: " + png.getAbsolutePath());
    }
}
