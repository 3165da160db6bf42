/*
 * Tests CommentListActivity for one article at a time and provides the helpers that the other
 * comment tests import. open replays the intent that starCommentListActivity builds, and write and
 * sendText drive the dialog tagged "addComment". row and rowText read a comment row from either
 * load_list_view or comment_list_view, skipping header views. Assertions read the server's state
 * directly (comments, likes and the request log) next to what the screen shows. A guest's like is
 * checked in the local CommentLikeDao and must not reach the server. Writing is checked against
 * three gates in turn: a login, a bound phone and non-empty text.
 */
package com.telnono.quanmin.app.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.ui.activity.CommentListActivity;
import com.telnono.quanmin.app.ui.activity.BindingPhoneActivity;
import com.telnono.quanmin.app.ui.activity.LoginQuickActivity;
import com.telnono.quanmin.app.utils.SetData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The comments of an article in CommentListActivity (opened as the comment bar and the "more comments"
 * button open it): read, write (AddCommentFragmentDialog), like, unlike and delete, against the stand-in.
 */
public class CommentListTest extends AppTestBase {

    @Test
    public void writeLikeUnlikeAndDeleteOwnComment() throws Exception {
        JSONObject me = loginAs("13800110001");
        CommentListActivity list = open("1002");
        // A new article has no comments, so ll_none_comment is visible before anything is written.
        waitFor("the empty list", () -> list.findViewById(R.id.ll_none_comment).getVisibility() == View.VISIBLE);

        write(list, "写得真好");
        JSONObject mine = server.state.find("comments", "content", "写得真好");
        assertEquals(me.getString("uid"), mine.getString("uid"));
        assertEquals("1002", mine.getString("news_id"));
        // write has already waited for the reload, so the success toast is the latest one.
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.ll_like_comment).performClick();
        // A logged-in like adds the user's uid to the comment's likes on the server; the second
        // click below removes it again.
        waitFor("the like", () -> mine.getJSONArray("likes").contains(me.getString("uid")));
        assertEquals("1", rowText(list, 0, R.id.tv_comment_praise_count));
        ListView lv = list.findViewById(R.id.load_list_view);
        // Binds the first comment position (just past the header views) afresh, which proves the
        // count is kept in the adapter's data and not only in the clicked view.
        View scrolledBack = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("1", ((TextView) scrolledBack.findViewById(R.id.tv_comment_praise_count)).getText().toString());
        row(list, 0).findViewById(R.id.ll_like_comment).performClick();
        waitFor("the unlike", () -> mine.getJSONArray("likes").isEmpty());

        View delete = row(list, 0).findViewById(R.id.tv_delete_comment);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Waits on the toast, then checks that the comment is gone from both the server and the
        // list.
        waitFor("the delete", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state.find("comments", "content", "写得真好"));
        // Once the only comment is deleted, the adapter's count must be exactly 1.
        assertEquals(0, list.<ListView>findViewById(R.id.load_list_view).getAdapter().getCount() - 1);
    }

    @Test
    public void othersCommentsShowWithTheirLikesAndAGuestLikeStaysOnTheDevice() throws Exception {
        // Runs as a guest on article 1001, whose existing comment on the server has one reply and
        // one like.
        CommentListActivity list = open("1001");
        waitFor("the seeded comment", () -> rowText(list, 0, R.id.tv_comment_content).equals("扫地机器人确实省了不少事。"));
        assertEquals("读者小王", rowText(list, 0, R.id.tv_comment_user_name));
        assertEquals("1回复", rowText(list, 0, R.id.tv_comment_reply));
        assertEquals("1", rowText(list, 0, R.id.tv_comment_praise_count));
        // Another user's comment shows no delete button.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_delete_comment).getVisibility());

        // Marks the log so only the requests caused by the guest's like clicks are checked.
        int requests = server.state.log.size();
        row(list, 0).findViewById(R.id.ll_like_comment).performClick();
        // A guest's like changes the count at once without a wait and is saved in the local
        // CommentLikeDao under key "1"; unliking removes that entry.
        assertEquals("2", rowText(list, 0, R.id.tv_comment_praise_count));
        assertNotNull(DBManager.getInstance(list).getDaoSession().getCommentLikeDao().load("1"));
        row(list, 0).findViewById(R.id.ll_like_comment).performClick();
        assertEquals("1", rowText(list, 0, R.id.tv_comment_praise_count));
        assertNull(DBManager.getInstance(list).getDaoSession().getCommentLikeDao().load("1"));
        // No request containing "Fabulous" was logged for either click, so the guest's likes
        // stayed on the device.
        assertFalse(server.state.log.subList(requests, server.state.log.size()).toString().contains("Fabulous"));
    }

    @Test
    public void writingNeedsALoginABoundPhoneAndSomeText() throws Exception {
        int requests = server.state.log.size();
        CommentListActivity list = open("1003");
        // The dialog opens for a guest too; the login gate only acts on send.
        list.findViewById(R.id.comment_go).performClick();
        sendText(list, "没登录");
        Intent next = shadowOf(list).getNextStartedActivity();
        // Sending without a login starts LoginQuickActivity instead of posting.
        assertEquals(LoginQuickActivity.class.getName(), next.getComponent().getClassName());

        loginAs("13800110003");
        // An empty stored phone makes the logged-in user count as not bound, which brings up
        // BindPhoneDialog on send.
        SetData.setUserPhone("");
        // The "addComment" dialog is still shown after the login redirect, so sendText finds and
        // reuses it.
        sendText(list, "没绑手机");
        waitFor("the bind-phone dialog", () -> list.getFragmentManager().findFragmentByTag("BindPhoneDialog") != null);
        // Confirming the bind-phone dialog starts BindingPhoneActivity.
        list.getFragmentManager().findFragmentByTag("BindPhoneDialog").getView().findViewById(R.id.tv_dialog_sure).performClick();
        assertEquals(BindingPhoneActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        SetData.setUserPhone("13800110003");
        // With a login and a phone in place, only the empty text is left to stop the post.
        sendText(list, "");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // None of the three sends posted: no Comment/post request since the mark and no stored
        // comment for 1003.
        assertFalse(server.state.log.subList(requests, server.state.log.size()).toString().contains("Comment/post"));
        assertNull(server.state.find("comments", "news_id", "1003"));
    }

    /** Opens the list as CommentListActivity.starCommentListActivity starts it. */
    static CommentListActivity open(String articleId) {
        // A plain Activity as the caller lets starCommentListActivity build its intent unchanged;
        // the recorded intent is then replayed into a set-up CommentListActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListActivity.starCommentListActivity(caller, articleId);
        Intent in = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(CommentListActivity.class, in).setup().get();
    }

    /** Writes a comment through the list's "write" button and AddCommentFragmentDialog. */
    static void write(CommentListActivity list, String text) throws Exception {
        list.findViewById(R.id.comment_go).performClick();
        // Counts the stored comments before sending, so the wait spots the new one whatever
        // earlier tests left behind.
        int before = server.state.list("comments").size();
        sendText(list, text);
        waitFor("the comment posted", () -> server.state.list("comments").size() > before);
        // Also waits for the text to show in row 0, so callers can read the first row at once;
        // this relies on the newest comment being listed first.
        waitFor("the list reloaded", () -> rowText(list, 0, R.id.tv_comment_content).equals(text));
    }

    /** Types into the open AddCommentFragmentDialog and taps send (after the code's one-second click guard). */
    static void sendText(Activity host, String text) throws Exception {
        // Sleeping just over a second keeps consecutive sendText calls clear of the click guard.
        Thread.sleep(1001);
        // The dialog is found by its "addComment" tag in the framework FragmentManager, and its
        // view must exist before the fields can be set.
        waitFor("the comment dialog", () -> host.getFragmentManager().findFragmentByTag("addComment") != null
                && host.getFragmentManager().findFragmentByTag("addComment").getView() != null);
        View dialog = host.getFragmentManager().findFragmentByTag("addComment").getView();
        dialog.<EditText>findViewById(R.id.edit_addComment).setText(text);
        dialog.findViewById(R.id.comment_add_button).performClick();
    }

    static View row(Activity a, int i) {
        // Serves both kinds of screen: the list screen has load_list_view, and the detail screens
        // have comment_list_view.
        ListView lv = a.findViewById(a.findViewById(R.id.load_list_view) != null ? R.id.load_list_view : R.id.comment_list_view);
        // Adapter positions count the header views; for example, with one header, i = 0 is
        // position 1.
        int position = i + lv.getHeaderViewsCount();
        // Children are indexed from the first visible position, so position 1 with first visible 0
        // reads child 1. If that child is null and the position is before the adapter's last item,
        // the row is bound through getView. At or past the last item, null is returned, so the
        // last adapter item is never read as a row.
        View shown = lv.getChildAt(position - lv.getFirstVisiblePosition());
        // a row below the screen (under a tall header) is bound as the list would bind it
        return shown != null || position >= lv.getAdapter().getCount() - 1 ? shown : lv.getAdapter().getView(position, null, lv);
    }

    static String rowText(Activity a, int i, int id) {
        ListView lv = a.findViewById(a.findViewById(R.id.load_list_view) != null ? R.id.load_list_view : R.id.comment_list_view);
        // A missing row, or a row without the view, yields "", so waits that compare text keep
        // polling instead of throwing.
        View row = row(a, i);
        return row == null || row.findViewById(id) == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }
}
