/* Stand-in backend: the message routes (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.State.fail;
import static stubserver.State.ok;
import static stubserver.State.unlogin;

final class MessageRoutes {
    private MessageRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;

        // MyNotificationActivity and the badges: MyNotificationBean. System notices are everyone's
        // (unread: id above the user's "systemReadId"); "chats" (to), "notices" and "reminds" (uid)
        // are the user's own, unread while "read" is not true.
        s.route("message", "Information/getList", req -> {
            if (req.user == null && !req.get("uid").isEmpty()) {
                return unlogin();
            }
            String uid = req.user == null ? null : req.user.getString("uid");
            JSONObject d = new JSONObject(true);
            JSONObject system = summary(st, "systemNotices", null, null);
            int systemUnread = 0;
            if (req.user != null) {
                for (Object o : st.list("systemNotices")) {
                    if (((JSONObject) o).getIntValue("id") > req.user.getIntValue("systemReadId")) {
                        systemUnread++;
                    }
                }
            }
            system.put("unreadNum", systemUnread);
            JSONObject chat = summary(st, "chats", "to", uid);
            JSONObject remind = summary(st, "reminds", "uid", uid);
            JSONObject last = lastOf(st, "notices", "uid", uid);
            JSONObject notice = new JSONObject(true);
            notice.put("alias", last == null ? null : last.getString("alias"));
            notice.put("commentTime", last == null ? 0 : last.getLongValue("time"));
            notice.put("unreadNum", unread(st, "notices", "uid", uid));
            d.put("chat", chat);
            d.put("notice", notice);
            d.put("remind", remind);
            d.put("system", system);
            d.put("total", systemUnread + chat.getIntValue("unreadNum") + notice.getIntValue("unreadNum")
                    + remind.getIntValue("unreadNum"));
            return ok(d);
        });

        // OffInformationActivity: SystemInformationBean, newest first (showStatus 1 unread, 2 read); read by opening
        s.route("message", "Systemnotify/get", req -> {
            if (req.user == null && !req.get("uid").isEmpty()) {
                return unlogin();
            }
            int readId = req.user == null ? Integer.MAX_VALUE : req.user.getIntValue("systemReadId");
            JSONArray out = new JSONArray();
            int maxId = 0;
            for (Object o : st.list("systemNotices")) {
                JSONObject n = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                for (String k : new String[]{"title", "content", "time"}) {
                    v.put(k, n.get(k));
                }
                v.put("showStatus", n.getIntValue("id") > readId ? 1 : 2);
                out.add(0, v);
                maxId = Math.max(maxId, n.getIntValue("id"));
            }
            if (req.user != null) {
                req.user.put("systemReadId", maxId);
            }
            return ok(out);
        });

        // MsgRemindingActivity: the user's "reminds" (MsgRemindingBean: status 0 unread, 1 read), newest first;
        // all read once shown
        s.route("message", "Remind/get", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONArray out = new JSONArray();
            for (Object o : st.list("reminds")) {
                JSONObject r = (JSONObject) o;
                if (mine(r, "uid", req.user.getString("uid"))) {
                    JSONObject v = new JSONObject(true);
                    for (String k : new String[]{"title", "content", "time", "type", "urlDes"}) {
                        v.put(k, r.get(k));
                    }
                    v.put("status", r.getBooleanValue("read") ? 1 : 0);
                    out.add(0, v);
                    r.put("read", true);
                }
            }
            return ok(out);
        });

        // PrivateLetterActivity: one row per partner (PrivateLetterBean), latest conversation first.
        // "chats": {from, to, content, time, read}; a partner is a user or a media (by id).
        s.route("message", "Chat/getlist/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            String me = req.user.getString("uid");
            Map<String, JSONObject> rows = new LinkedHashMap<>();
            for (Object o : st.list("chats")) {
                JSONObject c = (JSONObject) o;
                String other = me.equals(c.getString("from")) ? c.getString("to")
                        : me.equals(c.getString("to")) ? c.getString("from") : null;
                if (other == null) {
                    continue;
                }
                JSONObject row = rows.remove(other);
                if (row == null) {
                    row = partner(st, other);
                    row.put("unreadNum", 0);
                }
                JSONObject content = new JSONObject(true);
                content.put("content", c.getString("content"));
                content.put("time", c.getLongValue("time"));
                row.put("content", content);
                if (me.equals(c.getString("to")) && !c.getBooleanValue("read")) {
                    row.put("unreadNum", row.getIntValue("unreadNum") + 1);
                }
                rows.put(other, row);
            }
            List<JSONObject> all = new ArrayList<>(rows.values());
            Collections.reverse(all);
            int size = Math.max(1, req.getInt("pageSize", 10));
            int from = (Math.max(1, req.getInt("page", 1)) - 1) * size;
            return ok(from >= all.size() ? new JSONArray() : all.subList(from, Math.min(all.size(), from + size)));
        });

        // ChatActivity: page "page" (from the newest, "pageSize" each) of the talk with toUid, oldest first
        // (ChatBean); the partner's messages are read once shown
        s.route("message", "Chat/getinfo/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            String me = req.user.getString("uid");
            String other = req.get("toUid");
            List<JSONObject> talk = new ArrayList<>();
            for (Object o : st.list("chats")) {
                JSONObject c = (JSONObject) o;
                if ((me.equals(c.getString("from")) && other.equals(c.getString("to")))
                        || (other.equals(c.getString("from")) && me.equals(c.getString("to")))) {
                    talk.add(c);
                }
            }
            int size = Math.max(1, req.getInt("pageSize", 10));
            int end = Math.max(0, talk.size() - (Math.max(1, req.getInt("page", 1)) - 1) * size);
            JSONArray out = new JSONArray();
            for (JSONObject c : talk.subList(Math.max(0, end - size), end)) {
                JSONObject v = new JSONObject(true);
                v.put("uid", c.getString("from"));
                v.put("content", c.getString("content"));
                v.put("time", c.getString("time"));
                out.add(v);
                if (me.equals(c.getString("to"))) {
                    c.put("read", true);
                }
            }
            return ok(out);
        });

        // ChatActivity: a message to toUid (a user or a media)
        s.route("message", "Chat/post/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            String content = req.get("content").trim();
            if (content.isEmpty()) {
                return fail("请输入聊天内容");
            }
            if (!st.users.containsKey(req.get("toUid")) && st.find("media", "id", req.get("toUid")) == null) {
                return fail("用户不存在");
            }
            JSONObject c = new JSONObject(true);
            c.put("from", req.user.getString("uid"));
            c.put("to", req.get("toUid"));
            c.put("content", content);
            c.put("time", State.now());
            c.put("read", false);
            st.list("chats").add(c);
            return ok(null);
        });
    }

    /** A chat partner as PrivateLetterBean reads it: uid, alias, headPortrait of the user or media. */
    private static JSONObject partner(State st, String uid) {
        JSONObject p = new JSONObject(true);
        p.put("uid", uid);
        JSONObject user = st.users.get(uid);
        JSONObject media = st.find("media", "id", uid);
        p.put("alias", user != null ? user.getString("alias") : media != null ? media.getString("name") : uid);
        p.put("headPortrait", user != null ? user.getString("headPortrait") : media != null ? media.getString("headimg") : "");
        return p;
    }

    /** {data: {content, time} of the latest entry, unreadNum} of a list (only the user's when field is set). */
    private static JSONObject summary(State st, String list, String field, String uid) {
        JSONObject last = lastOf(st, list, field, uid);
        JSONObject r = new JSONObject(true);
        if (last != null) {
            JSONObject data = new JSONObject(true);
            data.put("content", last.getString("content"));
            data.put("time", last.getLongValue("time"));
            r.put("data", data);
        }
        r.put("unreadNum", unread(st, list, field, uid));
        return r;
    }

    private static boolean mine(JSONObject o, String field, String uid) {
        return field == null || (uid != null && uid.equals(o.getString(field)));
    }

    private static JSONObject lastOf(State st, String list, String field, String uid) {
        JSONObject last = null;
        for (Object o : st.list(list)) {
            JSONObject j = (JSONObject) o;
            if (mine(j, field, uid) && (last == null || j.getLongValue("time") >= last.getLongValue("time"))) {
                last = j;
            }
        }
        return last;
    }

    private static int unread(State st, String list, String field, String uid) {
        int n = 0;
        for (Object o : st.list(list)) {
            JSONObject j = (JSONObject) o;
            if (field != null && mine(j, field, uid) && !j.getBooleanValue("read")) {
                n++;
            }
        }
        return n;
    }
}
