/* Stand-in backend: the message routes (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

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
