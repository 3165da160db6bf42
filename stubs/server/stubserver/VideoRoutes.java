/* Stand-in backend: the video jobs, and the btime video address (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.State.fail;
import static stubserver.State.failText;
import static stubserver.State.ok;
import static stubserver.State.okText;

final class VideoRoutes {
    /** Items per view/like/ answer. */
    private static final int RELATED = 6;

    private VideoRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;

        // VideoPlayerActivity, ArticleDetailActivity (GET cdn/view/info/id/{id}/): data.newsinfo (TitleBean
        // with its content) and data.userinfo (the publisher: mediaId, alias, headimg)
        s.route("cdn", "view/info", req -> {
            JSONObject item = item(st, req.get("id"));
            if (item == null) {
                return fail("内容不存在");
            }
            JSONObject news = st.listItem(item);
            news.put("content", item.getString("content"));
            JSONObject media = st.find("media", "id", item.getString("mediaId"));
            JSONObject user = new JSONObject(true);
            if (media != null) {
                user.put("mediaId", media.getString("id"));
                user.put("alias", media.getString("name"));
                user.put("headimg", news.getJSONArray("headimg"));
                user.put("news_des", media.getString("desc"));
            }
            JSONObject d = new JSONObject(true);
            d.put("newsinfo", news);
            d.put("userinfo", user);
            return ok(d);
        });

        // IssuerInfoFragment, ArticleDetailActivity (POST id): items of the same type (video or article)
        // sharing a channel with it, newest first
        s.route("content", "view/like/", req -> {
            JSONObject item = item(st, req.get("id"));
            if (item == null) {
                return failText("内容不存在");
            }
            List<JSONObject> like = new ArrayList<>();
            for (JSONObject a : st.items()) {
                if (a != item && a.getString("i_type").equals(item.getString("i_type")) && shareClass(a, item)) {
                    like.add(a);
                }
            }
            like.sort((a, b) -> Long.compare(b.getLongValue("addtime"), a.getLongValue("addtime")));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : like.subList(0, Math.min(RELATED, like.size()))) {
                out.add(st.listItem(a));
            }
            return okText(out);
        });

        // BeijTimeModel: the partner's view and click reports, kept in the state
        s.route("content", "btime/log/", req -> {
            JSONObject log = new JSONObject(true);
            for (String k : new String[]{"fromid", "action", "time"}) {
                log.put(k, req.get(k));
            }
            st.list("btimeLog").add(log);
            return okText(log);
        });

        // VideoPlayerActivity (through the app's HTTP proxy): the play address of a btime video, signed with
        // md5("gid=" + gid + "&timestamp=" + timestamp + key).substring(3, 10), key = the policy's bjTimeVideo.key
        s.route("third.api.btime.com", "Yuekan/videoPlay", req -> {
            String gid = req.get("gid");
            String key = st.obj("policy").getJSONObject("bjTimeVideo").getString("key");
            String sign = md5("gid=" + gid + "&timestamp=" + req.get("timestamp") + key).substring(3, 10);
            JSONObject r = new JSONObject(true);
            String url = st.obj("btimeVideos").getString(gid);
            if (!sign.equals(req.get("sign"))) {
                r.put("errno", 403);
                r.put("errmsg", "sign error");
            } else if (url == null) {
                r.put("errno", 404);
                r.put("errmsg", "video not found");
            } else {
                r.put("errno", 0);
                r.put("errmsg", "");
                JSONObject d = new JSONObject(true);
                d.put("gid", gid);
                d.put("playurl", url);
                r.put("data", d);
            }
            return r;
        });
    }

    /** The article or video with this id, or null. */
    private static JSONObject item(State st, String id) {
        for (JSONObject a : st.items()) {
            if (a.getString("news_id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private static boolean shareClass(JSONObject a, JSONObject b) {
        JSONArray ca = a.getJSONArray("class");
        JSONArray cb = b.getJSONArray("class");
        if (ca == null || cb == null) {
            return false;
        }
        for (Object c : ca) {
            if (cb.contains(c)) {
                return true;
            }
        }
        return false;
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
