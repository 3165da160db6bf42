/*
 * Drives ArticleDetailActivity under Robolectric against the server from AppTestBase and checks
 * the comment bar at the foot of an article. Each test logs in, notes the length of the server's
 * request log, and opens an article by news id through openArticle. Later waits read only the log
 * entries past that mark, so requests from earlier tests cannot satisfy them. The first test
 * writes a comment through CommentListTest.sendText, then checks the count, the embedded list and
 * the start of CommentListActivity. The second test checks that the favourite button reaches the
 * server and that the share button adds its dialog fragment.
 */
package com.telnono.quanmin.app.comment;

import static com.telnono.quanmin.app.comment.CommentListTest.sendText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ArticleDetailActivity;
import com.telnono.quanmin.app.ui.activity.CommentListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The comments under an article (ArticleDetailActivity): CommentariesFragment's list and the bottom bar
 * ButtonCommentFragment with its count, "write", the way to the full list, favourite and share.
 */
public class ArticleCommentsTest extends AppTestBase {

    @Test
    public void theBarCountsWritesAndOpensTheArticlesComments() throws Exception {
        loginAs("13800140001");
        // Marks where this test's requests begin; subList from this mark holds only what the
        // article screen asks for.
        int requests = server.state.log.size();
        ArticleDetailActivity article = openArticle("1008");
        TextView count = article.findViewById(R.id.comment_count);
        // Two Comment/getLists/ requests are expected after opening, and the count badge stays
        // GONE while the article has no comments.
        waitFor("the list and the count asked", () -> server.state.log.subList(requests, server.state.log.size()).stream()
                .filter(l -> l.contains("Comment/getLists/")).count() == 2 && count.getVisibility() == View.GONE);
        assertEquals(View.GONE, article.findViewById(R.id.ll_hot_comment).getVisibility());

        article.findViewById(R.id.comment_go).performClick();
        sendText(article, "补水很重要");
        // Polls because the post and the reload are asynchronous; the first comment turns the
        // badge VISIBLE with the text "1".
        waitFor("the count raised", () -> count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString()));
        // The stored comment carries the news id given to openArticle, so the dialog posted
        // against this article.
        assertEquals("1008", server.state.find("comments", "content", "补水很重要").getString("news_id"));
        ListView comments = article.findViewById(R.id.comment_lv);
        assertEquals(View.VISIBLE, article.findViewById(R.id.ll_hot_comment).getVisibility());
        waitFor("the comment under the article", () -> comments.getAdapter().getCount() == 1);
        // Binds row 0 through the adapter, which works whether or not the list has laid out its
        // children.
        View row = comments.getAdapter().getView(0, null, comments);
        assertEquals("补水很重要", ((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString());
        // With a single comment, bt_more_com stays INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, article.findViewById(R.id.bt_more_com).getVisibility());

        article.findViewById(R.id.fl_comment_icon).performClick();
        // getNextStartedActivity consumes the recorded intent; the comment icon must start
        // CommentListActivity with articleId set to the article's news id.
        Intent list = shadowOf(article).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1008", list.getStringExtra("articleId"));
    }

    @Test
    public void theBarsFavouriteAndShareButtonsReachFunctionManage() throws Exception {
        loginAs("13800140002");
        int requests = server.state.log.size();
        ArticleDetailActivity article = openArticle("1009");
        article.findViewById(R.id.fl_collect_icon).performClick();
        // Only entries past the mark are searched, so a favourite sent by another test cannot end
        // this wait.
        waitFor("the favourite sent", () -> server.state.log.subList(requests, server.state.log.size()).toString().contains("member/Collect/post"));
        article.findViewById(R.id.fl_share_icon).performClick();
        // The share button adds a fragment tagged "share" to the framework FragmentManager;
        // isAdded confirms it is attached and not merely created.
        waitFor("the share dialog", () -> article.getFragmentManager().findFragmentByTag("share") != null);
        assertTrue(article.getFragmentManager().findFragmentByTag("share").isAdded());
    }

    /** Opens the article as the feed does (ArticleDetailActivity.startWebActivity) and waits for its bottom bar. */
    static ArticleDetailActivity openArticle(String newsId) {
        // A plain Activity acts as the caller so startWebActivity builds its intent unchanged;
        // Robolectric records that intent instead of launching it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailActivity.startWebActivity(caller, "10", newsId);
        // Replays the recorded intent into a fully set-up ArticleDetailActivity, so it sees
        // exactly the extras startWebActivity wrote.
        ArticleDetailActivity article = Robolectric.buildActivity(ArticleDetailActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Polls until fl_comment_icon can be found, because callers click the bar's buttons
        // straight after this returns.
        waitFor("the comment bar", () -> article.findViewById(R.id.fl_comment_icon) != null);
        return article;
    }
}
