/*
 * Tests CommentDetailActivity, which is reached from the first row of CommentListActivity, with
 * two users sharing one server. One user writes a comment through CommentListTest.write. A second
 * user then logs in and opens its detail through openDetail, which replays the intent recorded by
 * a row click. The comment itself is read as the first child of comment_list_view through head,
 * while replies are read with the imported row and rowText helpers. The second test opens two
 * detail screens from the same row, one through its reply button and one through the row itself.
 * It deletes the comment from the second screen and then sends the waiting reply from the first to
 * see it refused.
 */
package com.telnono.quanmin.app.comment;

import static com.telnono.quanmin.app.comment.CommentListTest.open;
import static com.telnono.quanmin.app.comment.CommentListTest.row;
import static com.telnono.quanmin.app.comment.CommentListTest.rowText;
import static com.telnono.quanmin.app.comment.CommentListTest.sendText;
import static com.telnono.quanmin.app.comment.CommentListTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.CommentDetailActivity;
import com.telnono.quanmin.app.ui.activity.CommentListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * CommentDetailActivity, opened from a row of the comment list: the comment with its replies; a reply
 * (which leaves a notice for the comment's author), a like on the comment, deleting one's own reply.
 */
public class CommentDetailTest extends AppTestBase {

    @Test
    public void replyLikeAndDeleteInTheCommentDetail() throws Exception {
        // The returned JSON is the author's server record; its alias and uid are later matched
        // against the header and the notice.
        JSONObject author = loginAs("13800120001");
        write(open("1004"), "暑期档值得期待");
        JSONObject comment = server.state.find("comments", "content", "暑期档值得期待");

        // From here on the second user acts, so the notice checked below is addressed to someone
        // other than the replier.
        JSONObject me = loginAs("13800120002");
        CommentDetailActivity detail = openDetail(open("1004"), R.id.ll_comment_item);
        assertEquals(author.getString("alias"), this.<TextView>head(detail, R.id.tv_comment_user_name).getText().toString());
        assertEquals("暑期档值得期待", this.<TextView>head(detail, R.id.tv_comment_content).getText().toString());
        // getTitleStr gives the reply-count title; with no replies it holds "暂无回复".
        waitFor("no replies yet", () -> "暂无回复".equals(detail.getTitleStr()));

        detail.findViewById(R.id.comment_go).performClick();
        sendText(detail, "我也想看");
        // The new reply appears as the first row below the header.
        waitFor("the reply in the list", () -> rowText(detail, 0, R.id.tv_comment_content).equals("我也想看"));
        assertEquals("1条回复", detail.getTitleStr());
        JSONObject reply = server.state.find("comments", "content", "我也想看");
        // Replies live in the same comments collection as comments and point to their comment
        // through parentId.
        assertEquals(comment.getString("id"), reply.getString("parentId"));
        JSONObject notice = server.state.find("notices", "content", "我也想看");
        // The notice goes to the comment's author (uid) and carries the replier's alias.
        assertEquals(author.getString("uid"), notice.getString("uid"));
        assertEquals(me.getString("alias"), notice.getString("alias"));

        head(detail, R.id.ll_like_comment).performClick();
        // A like adds the liker's uid to the comment's likes array on the server; the header count
        // then reads "1".
        waitFor("the like", () -> comment.getJSONArray("likes").contains(me.getString("uid")));
        assertEquals("1", this.<TextView>head(detail, R.id.tv_comment_praise_count).getText().toString());

        // The reply was written by the logged-in user, so its row shows a delete button.
        row(detail, 0).findViewById(R.id.tv_delete_comment).performClick();
        waitFor("the reply deleted", () -> server.state.find("comments", "content", "我也想看") == null);
        // The title returns to the no-replies text once the deleted reply is gone from the list.
        waitFor("the list emptied", () -> "暂无回复".equals(detail.getTitleStr()));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuthorDeletesTheCommentAndAReplyToAGoneCommentIsRefused() throws Exception {
        loginAs("13800120003");
        CommentListActivity list = open("1005");
        write(list, "要删掉的评论");
        JSONObject comment = server.state.find("comments", "content", "要删掉的评论");
        // Opened first and kept while the comment is deleted; its reply dialog is only used at the
        // end.
        CommentDetailActivity replying = openDetail(list, R.id.tv_comment_reply);
        CommentDetailActivity detail = openDetail(list, R.id.ll_comment_item);
        // The comment's author sees the delete button on the header.
        assertEquals(View.VISIBLE, head(detail, R.id.tv_delete_comment).getVisibility());

        head(detail, R.id.tv_delete_comment).performClick();
        // Deleting the header comment finishes the detail activity.
        waitFor("the comment deleted", detail::isFinishing);
        assertNull(server.state.find("comments", "id", comment.getString("id")));

        // "回复" opened the reply dialog at once; it is sent after the comment is gone
        sendText(replying, "还在吗");
        // The refusal arrives as a toast, and no comment with the reply's text is stored.
        waitFor("the refusal", () -> "评论已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.state.find("comments", "content", "还在吗"));
    }

    /** Opens CommentDetailActivity as the list's row (ll_comment_item) or its "回复" button starts it. */
    static CommentDetailActivity openDetail(CommentListActivity list, int button) {
        // Waits until row 0 exists and carries the comment row's id before clicking inside it.
        waitFor("the first comment", () -> row(list, 0) != null && row(list, 0).getId() == R.id.ll_comment_item);
        row(list, 0).findViewById(button).performClick();
        // The click must start CommentDetailActivity; its intent is consumed here and replayed
        // into a new activity, while the list stays alive for further opens.
        Intent in = shadowOf(list).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(CommentDetailActivity.class, in).setup().get();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T head(CommentDetailActivity detail, int id) {
        // The comment header is child 0 of comment_list_view, so this reads correctly only while
        // the list is laid out and scrolled to its top.
        android.widget.ListView lv = detail.findViewById(R.id.comment_list_view);
        return (T) lv.getChildAt(0).findViewById(id);
    }
}
