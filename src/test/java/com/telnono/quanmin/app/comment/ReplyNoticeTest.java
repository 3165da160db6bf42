/*
 * Tests the reply notices that a comment's author receives and the ReplyDetailActivity they open.
 * replyToOwnComment sets the scene with three logins: A comments on an article, B replies through
 * the row's reply button, and A logs in again so the notices opened afterwards are A's.
 * openNotices and openReplyDetail replay recorded intents into new activities. head reads the
 * comment shown as the first child of comment_list_view, while replies are read with
 * CommentListTest's row helpers. The second test checks that A's own reply to A's comment is
 * stored without creating a notice, is listed first, and can be deleted, and that the comment can
 * then be deleted too.
 */
package com.telnono.quanmin.app.comment;

import static com.telnono.quanmin.app.comment.CommentDetailTest.openDetail;
import static com.telnono.quanmin.app.comment.CommentListTest.open;
import static com.telnono.quanmin.app.comment.CommentListTest.row;
import static com.telnono.quanmin.app.comment.CommentListTest.rowText;
import static com.telnono.quanmin.app.comment.CommentListTest.sendText;
import static com.telnono.quanmin.app.comment.CommentListTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnono.quanmin.app.AppTestBase;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.activity.ReplyCommentsActivity;
import com.telnono.quanmin.app.ui.activity.ReplyDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Reply notices: B replies to A's comment; A's ReplyCommentsActivity (opened as the message centre opens
 * it) lists the reply, a tap marks it read and opens ReplyDetailActivity with the comment, its replies,
 * like, reply and delete.
 */
public class ReplyNoticeTest extends AppTestBase {

    @Test
    public void aReplyNoticeOpensTheCommentWithItsReplies() throws Exception {
        // B's record is returned so its alias can be matched on the notice.
        JSONObject b = replyToOwnComment("13800130001", "13800130002", "1006");
        ReplyCommentsActivity notices = openNotices();
        ListView lv = notices.findViewById(R.id.lv_off_information);
        // Waits for more than one child in lv_off_information before reading child 0 as the
        // notice.
        waitFor("the notice", () -> lv.getChildCount() > 1);
        assertFalse(drawnOver(lv));
        View item = lv.getChildAt(0);
        assertEquals(b.getString("alias"), this.<TextView>in(item, R.id.tv_attention_name).getText().toString());
        assertEquals("B的回复1006", this.<TextView>in(item, R.id.tv_attention_content).getText().toString());
        // An unread notice shows iv_red_letter.
        assertEquals(View.VISIBLE, item.findViewById(R.id.iv_red_letter).getVisibility());

        // Clicking item 0 marks the notice read on the server and starts ReplyDetailActivity;
        // openReplyDetail picks up that intent.
        lv.performItemClick(item, 0, 0);
        JSONObject notice = server.state.find("notices", "content", "B的回复1006");
        waitFor("the notice read", () -> notice.getBooleanValue("read"));
        ReplyDetailActivity detail = openReplyDetail(notices);
        waitFor("the replies", () -> rowText(detail, 0, R.id.tv_comment_content).equals("B的回复1006"));
        JSONObject article = server.state.find("articles", "news_id", "1006");
        // The header shows the article's title from the server, the comment's text and the reply
        // count "1条".
        assertEquals(article.getString("title"), this.<TextView>head(detail, R.id.tv_comment_title).getText().toString());
        assertEquals("A的评论1006", this.<TextView>head(detail, R.id.tv_comment_content).getText().toString());
        assertEquals("1条", this.<TextView>head(detail, R.id.tv_reply_number).getText().toString());
    }

    @Test
    public void inTheReplyDetailTheAuthorLikesRepliesAndDeletes() throws Exception {
        replyToOwnComment("13800130003", "13800130004", "1007");
        ReplyCommentsActivity notices = openNotices();
        ListView lv = notices.findViewById(R.id.lv_off_information);
        waitFor("the notice", () -> lv.getChildCount() > 1);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // peek leaves the intent in place for openReplyDetail to consume; its commentId extra
        // identifies A's comment on the server.
        Intent in = shadowOf(notices).peekNextStartedActivity();
        ReplyDetailActivity detail = openReplyDetail(notices);
        waitFor("the replies", () -> rowText(detail, 0, R.id.tv_comment_content).equals("B的回复1007"));
        JSONObject comment = server.state.find("comments", "id", in.getStringExtra("commentId"));
        // After replyToOwnComment the logged-in user is A, the comment's author.
        String me = com.telnono.quanmin.app.utils.SetData.getUserID();

        head(detail, R.id.ll_like_comment).performClick();
        waitFor("the like", () -> comment.getJSONArray("likes").contains(me));
        assertEquals("1", this.<TextView>head(detail, R.id.tv_comment_praise_count).getText().toString());

        // Notices are counted before A replies, and the count must be unchanged afterwards: a
        // reply to one's own comment leaves no notice.
        int notes = server.state.list("notices").size();
        detail.findViewById(R.id.comment_go).performClick();
        sendText(detail, "A的回复1007");
        waitFor("the reply", () -> server.state.find("comments", "content", "A的回复1007") != null);
        assertEquals(comment.getString("id"), server.state.find("comments", "content", "A的回复1007").getString("parentId"));
        assertEquals(notes, server.state.list("notices").size());

        // A's newer reply is listed above B's reply.
        waitFor("the own reply first", () -> rowText(detail, 0, R.id.tv_comment_content).equals("A的回复1007"));
        assertEquals("B的回复1007", rowText(detail, 1, R.id.tv_comment_content));
        row(detail, 0).findViewById(R.id.tv_delete_comment).performClick();
        waitFor("the reply deleted", () -> server.state.find("comments", "content", "A的回复1007") == null);
        // Once A's reply is deleted, B's reply moves back to row 0.
        waitFor("the row gone", () -> rowText(detail, 0, R.id.tv_comment_content).equals("B的回复1007"));

        // the head is the user's own comment: its delete button shows and deletes it
        assertEquals(View.VISIBLE, this.<View>head(detail, R.id.tv_delete_comment).getVisibility());
        head(detail, R.id.tv_delete_comment).performClick();
        waitFor("the comment deleted", detail::isFinishing);
        assertNull(server.state.find("comments", "id", comment.getString("id")));
    }

    /** A writes a comment on the article, B answers it through the comment's "回复" button; A is logged in again. */
    static JSONObject replyToOwnComment(String phoneA, String phoneB, String articleId) throws Exception {
        loginAs(phoneA);
        write(open(articleId), "A的评论" + articleId);
        JSONObject b = loginAs(phoneB);
        // B replies from a detail screen opened by the first row's reply button, and that row
        // holds A's comment written just before.
        sendText(openDetail(open(articleId), R.id.tv_comment_reply), "B的回复" + articleId);
        // Waits until the stored reply with this text belongs to B, not merely until some comment
        // with it exists.
        waitFor("the reply", () -> server.state.find("comments", "content", "B的回复" + articleId) != null
                && server.state.find("comments", "content", "B的回复" + articleId).getString("uid").equals(b.getString("uid")));
        // A is logged in again so the notices opened next are A's.
        loginAs(phoneA);
        return b;
    }

    /** Opens ReplyCommentsActivity as MyNotificationActivity does: startActivity(ReplyCommentsActivity.class). */
    static ReplyCommentsActivity openNotices() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts ReplyCommentsActivity with a bare explicit intent carrying no extras.
        caller.startActivity(new Intent(caller, ReplyCommentsActivity.class));
        return Robolectric.buildActivity(ReplyCommentsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    static ReplyDetailActivity openReplyDetail(ReplyCommentsActivity notices) {
        Intent in = shadowOf(notices).getNextStartedActivity();
        // Consumes the intent, so each call takes the next started activity in turn.
        assertEquals(ReplyDetailActivity.class.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(ReplyDetailActivity.class, in).setup().get();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T head(ReplyDetailActivity detail, int id) {
        // The comment header is child 0 of comment_list_view.
        return (T) detail.<ListView>findViewById(R.id.comment_list_view).getChildAt(0).findViewById(id);
    }

    @SuppressWarnings("unchecked")
    <T extends View> T in(View v, int id) {
        return (T) v.findViewById(id);
    }
}
