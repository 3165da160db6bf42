package com.telnono.quanmin.app.reading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.server.bean.TitleBean;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.fragment.ArticleFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the reading tests: the home screen with its channel tabs, texts of views, layout. */
abstract class ReadingTestBase extends AppTestBase {

    /** The screens a test opened; destroyed after it, so none of their timers (the read reward's) runs on. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static <T extends Activity> ActivityController<T> startController(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return startController(screen, intent).get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, null);
    }

    @After
    public void closeScreens() {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            try {
                OPENED.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed
            }
        }
        OPENED.clear();
    }

    /** HomeActivity as LoadingActivity starts it, once its channel tabs are filled. */
    static HomeActivity home() {
        HomeActivity home = start(HomeActivity.class);
        waitFor("channel tabs", () -> tabs(home).size() > 1);
        return home;
    }

    static ArticleFragment articles(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof ArticleFragment) {
                return (ArticleFragment) f;
            }
        }
        return null;
    }

    static List<String> tabs(HomeActivity home) {
        List<String> tabs = new ArrayList<>();
        texts(home.findViewById(R.id.tabs), tabs);
        return tabs;
    }

    /** The feed list of the channel page now shown on the home tab. */
    static ListView feed(HomeActivity home) {
        ArticleFragment af = articles(home);
        for (Fragment f : af.getChildFragmentManager().getFragments()) {
            if (f != null && f.getUserVisibleHint() && f.getView() != null && f.getView().findViewById(R.id.listView) != null) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        return null;
    }

    /** The texts of the feed rows now laid out. */
    static List<String> feedTexts(HomeActivity home) {
        layout(home);
        List<String> out = new ArrayList<>();
        texts(feed(home), out);
        return out;
    }

    /** The titles of the rows a list holds (its adapter's items). */
    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TitleBean) {
                out.add(((TitleBean) item).getTitle());
            }
        }
        return out;
    }

    /** The row showing this title, scrolled into view. */
    static View row(Activity a, ListView list, String title) {
        list.setSelection(titlePosition(list, title));
        layout(a);
        View v = withText(list, title);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    static int titlePosition(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof TitleBean && title.equals(((TitleBean) item).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static void layout(Activity a) {
        layoutScreen(a.getWindow().getDecorView());
    }

    /** The first view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
