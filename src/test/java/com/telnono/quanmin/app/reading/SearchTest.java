/*
 * Exercises the search screen end to end: hot words and typed suggestions lead to results, and a
 * result opens its article. Each search is also recorded in a history that keeps ten distinct
 * entries, newest first. The helpers search, history and click drive the screen the way a user
 * would. history also switches the screen from the results back to the history panel, so calling
 * it changes what is visible. The paging test adds twelve matching articles to the shared server
 * state and removes them in finally.
 */
package com.telnono.quanmin.app.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.activity.SearchActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search: hot words, suggestions while typing, results, the local search history. */
public class SearchTest extends ReadingTestBase {

    @Test
    public void searchingFromTheHomeScreen() throws Exception {
        HomeActivity home = home();
        // The search entry lives in ArticleFragment's rootView; the click only records an intent,
        // which the test then starts itself.
        articles(home).rootView.findViewById(R.id.ll_home_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity search = start(SearchActivity.class, intent);
        // Grid children exist only after a layout pass, so the layout runs inside each poll.
        waitFor("the hot words", () -> { layout(search); return texts(search.findViewById(R.id.gv_hot_search)).contains("城市马拉松"); });
        assertTrue(texts(search.findViewById(R.id.gv_hot_search)).containsAll(Arrays.asList("家用机器人", "暑期档", "快充")));

        // typing shows suggestions; picking one searches its first eight characters
        EditText field = search.findViewById(R.id.et_article_search);
        // Setting the text without pressing search is enough to request suggestions.
        field.setText("机器人");
        ListView suggestions = search.findViewById(R.id.lv_realTime_search);
        waitFor("the suggestions", () -> { layout(search); return texts(suggestions).contains("新一代家用机器人走进普通家庭"); });
        // The first suggestion is a 14-character title; the field is expected to hold only its
        // first 8 characters, which also become the search word.
        click(suggestions, 0);
        assertEquals("新一代家用机器人", field.getText().toString());
        ListView results = search.findViewById(R.id.lv_result_search);
        // The wait needs the list to be visible and to hold exactly one title, so an earlier or
        // partial list does not pass.
        waitFor("the results", () -> results.getVisibility() == View.VISIBLE && titles(results).size() == 1);
        assertEquals("新一代家用机器人走进普通家庭", titles(results).get(0));
        // The picked suggestion is the only entry after one search.
        assertEquals(Arrays.asList("新一代家用机器人"), history(search));

        // a hot word searches too; a result opens its article
        search.findViewById(R.id.tv_article_search).performClick();   // back to the hot words
        // The hot-word grid reappears only after the layout below has given it children.
        layout(search);
        // Position 2 is child index 2 here because the grid is not scrolled; the expected result
        // shows that the third hot word was searched.
        click(search.findViewById(R.id.gv_hot_search), 2);
        waitFor("the results", () -> titles(results).equals(Arrays.asList("城市马拉松报名人数创新高")));
        layout(search);
        // getChildAt(0) is the first laid-out row, which is why the layout runs first.
        results.getChildAt(0).findViewById(R.id.layout_album_list).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1007", open.getStringExtra("newsId"));
        // Newest first: the hot word searched second is now ahead of the suggestion word.
        assertEquals(Arrays.asList("城市马拉松", "新一代家用机器人"), history(search));
    }

    @Test
    public void searchHistoryKeepsTheNewestTenOnce() throws Exception {
        SearchActivity search = start(SearchActivity.class);
        // The history is persisted locally, so it is cleared first to make the count exact.
        search.findViewById(R.id.iv_search_del).performClick();   // start from an empty history
        EditText field = search.findViewById(R.id.et_article_search);
        List<String> words = new ArrayList<>();
        // Inserting at index 0 keeps words in newest-first order; after 11 searches it holds 词11
        // down to 词1.
        for (int i = 1; i <= 11; i++) {
            words.add(0, "词" + i);
            search(search, "词" + i);
        }
        // subList(0, 10) drops 词1, the oldest of the eleven, which is the one the history should
        // have pushed out.
        assertEquals(words.subList(0, 10), history(search));

        // searching an earlier word again moves it to the top, once
        search(search, "词5");
        // 词5 was already in the list; searching it again moves it to the top instead of adding a
        // second copy, so the size stays 10.
        assertEquals("词5", history(search).get(0));
        assertEquals(1, history(search).stream().filter("词5"::equals).count());
        assertEquals(10, history(search).size());

        // nothing found: no suggestion, an empty result list
        field.setText("没有这样的文章");
        // Only text is set, so no search runs; the no-match view appears from the suggestion
        // lookup alone.
        waitFor("no suggestion", () -> search.findViewById(R.id.tv_search_no).getVisibility() == View.VISIBLE);

        search.findViewById(R.id.iv_search_del).performClick();
        // With no entries the whole history panel is hidden, and history then returns an empty
        // list.
        assertEquals(View.GONE, search.findViewById(R.id.ll_history_search).getVisibility());
        assertTrue(history(search).isEmpty());
    }

    @Test
    public void theNextPageShowsThoughTheListWasScrolledBackWhileItLoaded() throws Exception {
        // The same JSONArray is changed below and filtered in finally.
        JSONArray articles = server.state.list("articles");
        synchronized (server.state) {
            // This adds ids 1301 to 1312; each timestamp is one lower than the one before, so 第1站
            // is the newest.
            for (int i = 1; i <= 12; i++) {
                articles.add(FeedTest.article(String.valueOf(1300 + i), "夜跑路线第" + i + "站", 1717800000L - i));
            }
        }
        try {
            SearchActivity search = start(SearchActivity.class);
            search(search, "夜跑");
            ListView results = search.findViewById(R.id.lv_result_search);
            // The first page holds 10 of the 12 matches.
            waitFor("the first page", () -> titles(results).size() == 10);
            // scrolled to the end, the next page is asked for; back at the top before it comes
            synchronized (server.state) { // the reply waits
                // Selecting the last row (count minus one) asks for the next page; the list
                // returns to row 0 before the locked block ends.
                results.setSelection(results.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                results.setSelection(0);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // 10 rows from the first page plus the remaining 2 make 12.
            waitFor("the next page", () -> titles(results).size() == 12);
            // dragged down again, in the screen's own frames (layout() would measure the list anew): to the last row
            for (int i = 0; i < 10; i++) {
                // scrollListBy moves the list within its current frame; ten scrolls of one list
                // height go well past 12 rows.
                results.scrollListBy(results.getHeight());
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("rows shown: " + texts(results), texts(results).contains("夜跑路线第12站"));
        } finally {
            synchronized (server.state) {
                // Every item whose news_id starts with 13 is removed, which covers 1301 to 1312.
                articles.removeIf(a -> ((JSONObject) a).getString("news_id").startsWith("13"));
            }
        }
    }

    /** Types the word and presses the keyboard's search key; waits for the results. */
    static void search(SearchActivity search, String word) {
        EditText field = search.findViewById(R.id.et_article_search);
        field.setText(word);
        // IME_ACTION_SEARCH acts like the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The wait is only for the result list to become visible, not for any particular content.
        waitFor("the results", () -> search.findViewById(R.id.lv_result_search).getVisibility() == View.VISIBLE);
    }

    /** The history entries shown, newest first (from the results, back to the history first). */
    static List<String> history(SearchActivity search) {
        if (search.findViewById(R.id.lv_result_search).getVisibility() == View.VISIBLE) {
            // While results are shown, this click switches back to the history panel, so the
            // entries can be read.
            search.findViewById(R.id.tv_article_search).performClick();
        }
        layout(search);
        View grid = search.findViewById(R.id.lv_history_search);
        List<String> out = new ArrayList<>();
        // A hidden panel means the history is empty.
        if (search.findViewById(R.id.ll_history_search).getVisibility() != View.VISIBLE) {
            return out;
        }
        for (String t : texts(grid)) {
            // Texts made only of digits are skipped, so they are never counted as history words.
            if (!t.matches("\\d+")) {
                out.add(t);
            }
        }
        return out;
    }

    static void click(AbsListView list, int position) {
        // getChildAt takes a child index, not an adapter position: position 2 with first visible
        // position 0 gives child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
        // The cast needs the list to have been inflated with an Activity context; the layout then
        // shows the effect of the click.
        layout((android.app.Activity) list.getContext());
    }
}
