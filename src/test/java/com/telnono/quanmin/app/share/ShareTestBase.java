/*
 * Helpers shared by the share and start-up tests. They open an article page through the same
 * intent the feed would send, and wait until the page shows the server's title for that article.
 * They open the share dialog from the page's title bar and look up dialogs by fragment tag once
 * they are showing. requested scans the server's request log from a remembered size, so a test
 * records log.size() before acting and checks only the requests made after that.
 */
package com.telnono.quanmin.app.share;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;

import org.robolectric.Robolectric;

/** Shared steps of the share and start-up tests. */
abstract class ShareTestBase extends AppTestBase {

    /** The article page as the feed opens it (ArticleDetailActivity.startWebActivity), once its article has loaded. */
    static Activity article(String newsId) {
        JSONObject item = server.state.find("articles", "news_id", newsId);
        // A blank Activity acts as the launcher, so the intent startWebActivity builds can be read
        // back from its shadow rather than followed.
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailActivity.startWebActivity(feed, item.getString("quota"), newsId);
        return opened(shadowOf(feed).getNextStartedActivity(), item);
    }

    static Activity opened(Intent open, JSONObject item) {
        Activity page = Robolectric.buildActivity(ArticleDetailActivity.class, open).setup().get();
        // The load counts as done when the page title equals the server record's title, so no
        // article text is hard-coded here.
        waitFor("the article", () -> item.getString("title").equals(
                ((TextView) page.findViewById(R.id.article_detail_title)).getText().toString()));
        return page;
    }

    static DialogFragment openShareDialog(Activity page) {
        page.findViewById(R.id.ll_title_share).performClick();
        return dialog(page, "share");
    }

    /** The dialog shown under this tag, once it shows. */
    static DialogFragment dialog(Activity a, String tag) {
        // A one-slot array lets the lambda hand out the fragment it found, since a lambda cannot
        // assign a local variable.
        DialogFragment[] found = new DialogFragment[1];
        waitFor(tag, () -> {
            found[0] = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
            // Requires a created, showing dialog and not just an added fragment, so callers can
            // reach views through getDialog() at once.
            return found[0] != null && found[0].getDialog() != null && found[0].getDialog().isShowing();
        });
        return found[0];
    }

    static String text(DialogFragment d, int id) {
        return ((TextView) d.getDialog().findViewById(id)).getText().toString();
    }

    /** Whether a request logged since the given log size names this text. */
    static boolean requested(int from, String text) {
        synchronized (server.state) {
            // subList is a live view of the log, so it is walked under the lock on server.state;
            // from equal to the current size gives an empty view and false.
            for (String line : server.state.log.subList(from, server.state.log.size())) {
                if (line.contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
