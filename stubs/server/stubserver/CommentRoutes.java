/* Stand-in backend: the comment routes and the reply notices (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.State.fail;
import static stubserver.State.ok;
import static stubserver.State.unlogin;

/**
 * Comments live in data.json's "comments": {id, news_id, parentId ("" for a comment on the article,
 * else the comment replied to), uid, alias, headPortrait, content, commentTime, likes: [uid]}.
 * A reply to someone else's comment adds a "notices" entry for that comment's author.
 */
final class CommentRoutes {
    private CommentRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;

        // ButtonCommentFragment, CommentariesFragment, CommentListActivity (the article's comments) and
        // CommentDetailActivity (with commentId: its replies): CommentBean, newest first
        s.route("comment", "Comment/getLists/", req -> {
            List<JSONObject> all = children(st, req.get("articleId"), req.get("commentId"));
            JSONObject d = new JSONObject(true);
            d.put("commentNum", all.size());
            JSONArray list = new JSONArray();
            for (JSONObject c : page(all, req)) {
                list.add(view(st, c, req.user));
            }
            d.put("commentList", list);
            return ok(d);
        });

        // AddCommentFragmentDialog: a comment on articleId, or with commentId a reply to that comment
        s.route("comment", "Comment/post", req -> {
            if (req.user == null) {
                return unlogin();
            }
            String content = req.get("content").trim();
            if (content.isEmpty()) {
                return fail("请输入评论内容");
            }
            JSONObject parent = null;
            if (!req.get("commentId").isEmpty()) {
                parent = st.find("comments", "id", req.get("commentId"));
                if (parent == null) {
                    return fail("评论已删除");
                }
            }
            int id = 0;
            for (Object o : st.list("comments")) {
                id = Math.max(id, ((JSONObject) o).getIntValue("id"));
            }
            JSONObject c = new JSONObject(true);
            c.put("id", String.valueOf(id + 1));
            c.put("news_id", parent == null ? req.get("articleId") : parent.getString("news_id"));
            c.put("parentId", parent == null ? "" : parent.getString("id"));
            c.put("uid", req.user.getString("uid"));
            c.put("alias", req.user.getString("alias"));
            c.put("headPortrait", req.user.getString("headPortrait"));
            c.put("content", content);
            c.put("commentTime", String.valueOf(State.now()));
            c.put("likes", new JSONArray());
            st.list("comments").add(c);
            if (parent != null && !parent.getString("uid").equals(req.user.getString("uid"))) {
                int noticeId = 0;
                for (Object o : st.list("notices")) {
                    noticeId = Math.max(noticeId, ((JSONObject) o).getIntValue("noticeId"));
                }
                JSONObject n = new JSONObject(true);
                n.put("noticeId", String.valueOf(noticeId + 1));
                n.put("uid", parent.getString("uid"));
                n.put("alias", req.user.getString("alias"));
                n.put("headPortrait", req.user.getString("headPortrait"));
                n.put("content", content);
                n.put("time", State.now());
                n.put("read", false);
                n.put("articleId", c.getString("news_id"));
                n.put("commentId", parent.getString("id"));
                st.list("notices").add(n);
            }
            JSONObject d = new JSONObject(true);
            d.put("id", c.getString("id"));
            JSONObject r = ok(d);
            r.getJSONObject("msg").put("msg", parent == null ? "评论成功" : "回复成功");
            return r;
        });

        // the comment lists' and detail screens' like and unlike: the user's uid in "likes"
        s.route("comment", "Comment/giveFabulous", req -> like(st, req, true));
        s.route("comment", "Comment/cancelFabulous", req -> like(st, req, false));

        // one's own comment, with the replies under it
        s.route("comment", "Comment/delete", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject c = st.find("comments", "id", req.get("commentId"));
            if (c == null) {
                return fail("评论已删除");
            }
            if (!c.getString("uid").equals(req.user.getString("uid"))) {
                return fail("只能删除自己的评论");
            }
            remove(st, c);
            return ok(null);
        });

        // ReplyDetailActivity: ReplyDetailBean, the article, the user's comment ("my") and its replies ("others")
        s.route("comment", "Comment/getNoticeComment/", req -> {
            JSONObject c = st.find("comments", "id", req.get("commentId"));
            if (c == null) {
                return fail("评论已删除");
            }
            JSONObject d = new JSONObject(true);
            for (JSONObject item : st.items()) {
                if (item.getString("news_id").equals(c.getString("news_id"))) {
                    JSONObject media = st.find("media", "id", item.getString("mediaId"));
                    d.put("title", item.getString("title"));
                    d.put("addtime", item.getLongValue("addtime"));
                    d.put("i_type", item.getIntValue("i_type"));
                    d.put("author", media == null ? item.getString("source") : media.getString("name"));
                }
            }
            d.put("my", view(st, c, req.user));
            JSONArray others = new JSONArray();
            for (JSONObject r : page(children(st, null, c.getString("id")), req)) {
                others.add(view(st, r, req.user));
            }
            d.put("others", others);
            return ok(d);
        });

        // ReplyCommentsActivity: the user's reply notices (ReplyCommentsBean), newest first; status 0 = unread
        s.route("message", "Notice/get", req -> {
            if (req.user == null) {
                return unlogin();
            }
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : st.list("notices")) {
                JSONObject n = (JSONObject) o;
                if (req.user.getString("uid").equals(n.getString("uid"))) {
                    mine.add(0, n);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject n : page(mine, req)) {
                JSONObject v = new JSONObject(true);
                for (String k : new String[]{"noticeId", "alias", "headPortrait", "content", "time", "articleId", "commentId"}) {
                    v.put(k, n.get(k));
                }
                v.put("status", n.getBooleanValue("read") ? 1 : 0);
                list.add(v);
            }
            return ok(list);
        });

        // ReplyCommentsActivity: a notice opened is read
        s.route("message", "Notice/put/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject n = st.find("notices", "noticeId", req.get("noticeId"));
            if (n == null || !req.user.getString("uid").equals(n.getString("uid"))) {
                return fail("消息不存在");
            }
            n.put("read", true);
            return ok(null);
        });
    }

    /** The comments on an article (parentId "") or the replies to a comment, newest first. */
    private static List<JSONObject> children(State st, String articleId, String commentId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : st.list("comments")) {
            JSONObject c = (JSONObject) o;
            String parent = c.getString("parentId") == null ? "" : c.getString("parentId");
            boolean hit = commentId.isEmpty()
                    ? String.valueOf(articleId).equals(c.getString("news_id")) && parent.isEmpty()
                    : commentId.equals(parent);
            if (hit) {
                out.add(0, c);
            }
        }
        return out;
    }

    /** One page ("page" from 1, "pageSize") of a list; none for a page below 1. */
    private static List<JSONObject> page(List<JSONObject> all, BackendServer.Req req) {
        int size = Math.max(1, req.getInt("pageSize", 10));
        int from = (req.getInt("page", 1) - 1) * size;
        return from < 0 || from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** A comment as the beans read it: thumbsUp, isThumbsUp (for the user asking) and its reply count. */
    private static JSONObject view(State st, JSONObject c, JSONObject user) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "uid", "alias", "headPortrait", "content", "commentTime"}) {
            v.put(k, c.get(k));
        }
        JSONArray likes = likes(c);
        v.put("thumbsUp", likes.size());
        v.put("isThumbsUp", user != null && likes.contains(user.getString("uid")) ? 1 : 0);
        v.put("commentNum", children(st, null, c.getString("id")).size());
        return v;
    }

    private static JSONObject like(State st, BackendServer.Req req, boolean like) {
        if (req.user == null) {
            return unlogin();
        }
        JSONObject c = st.find("comments", "id", req.get("commentId"));
        if (c == null) {
            return fail("评论已删除");
        }
        JSONArray likes = likes(c);
        likes.remove(req.user.getString("uid"));
        if (like) {
            likes.add(req.user.getString("uid"));
        }
        JSONObject d = new JSONObject(true);
        d.put("thumbsUp", likes.size());
        return ok(d);
    }

    private static JSONArray likes(JSONObject c) {
        if (c.getJSONArray("likes") == null) {
            c.put("likes", new JSONArray());
        }
        return c.getJSONArray("likes");
    }

    private static void remove(State st, JSONObject c) {
        for (JSONObject r : children(st, null, c.getString("id"))) {
            remove(st, r);
        }
        st.list("comments").remove(c);
    }
}
