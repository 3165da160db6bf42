/* Stand-in backend: the content routes and the CDN's pictures (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static stubserver.State.okText;
import static stubserver.State.unlogin;

final class ContentRoutes {
    /** Items per news/list/ page. */
    private static final int PAGE = 10;

    private ContentRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;

        // ArticleFragment: InfoEntity (like = the tabs, nolike = the others), the user's own choice
        // once addchannel/add saved one
        s.route("content", "channel/get/", req -> okText(channels(st.list("channels"),
                req.user == null ? null : req.user.getJSONObject("channels"))));

        // ArticleFragment.initPut: data = {"like":[channels],"nolike":[channels]}, kept as posted (the
        // app's own city channel "888" too)
        s.route("content", "addchannel/add", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject data = JSON.parseObject(req.get("data"));
            req.user.put("channels", data);
            return okText(data);
        });

        // VideoFragment: InfoEntity of the video channels
        s.route("content", "videochannel/get/", req -> okText(channels(st.list("videoChannels"), null)));

        // ArticleListFragment, VideoListFragment: pages of TitleBean older than "time" (first page:
        // the pinned items first); "class" is the channel, "local" a city code
        s.route("content", "news/list/", req -> {
            String cls = req.get("class");
            String local = req.get("local");
            long time = time(req.get("time"));
            List<JSONObject> out = new ArrayList<>();
            if ("1".equals(req.get("first"))) {
                for (JSONObject a : sorted(st, cls, local, req.user)) {
                    if ("1".equals(a.getString("tuijian"))) {
                        out.add(st.listItem(a));
                    }
                }
            }
            int n = 0;
            for (JSONObject a : sorted(st, cls, local, req.user)) {
                if (!"1".equals(a.getString("tuijian")) && a.getLongValue("addtime") < time && n < PAGE) {
                    out.add(st.listItem(a));
                    n++;
                }
            }
            return list(out, out.isEmpty() ? "暂无更多内容" : "为您推荐了" + out.size() + "条内容");
        });

        // pull to refresh: the pinned items and what came after "time"
        BackendServer.Route newest = req -> {
            String cls = req.get("class");
            String local = req.get("local");
            long time = time(req.get("time"));
            List<JSONObject> pinned = new ArrayList<>();
            List<JSONObject> fresh = new ArrayList<>();
            for (JSONObject a : sorted(st, cls, local, req.user)) {
                if ("1".equals(a.getString("tuijian"))) {
                    pinned.add(st.listItem(a));
                } else if (a.getLongValue("addtime") > time && fresh.size() < PAGE) {
                    fresh.add(st.listItem(a));
                }
            }
            pinned.addAll(fresh);
            return list(pinned, fresh.isEmpty() ? "暂无新内容" : "为您推荐了" + fresh.size() + "条新内容");
        };
        s.route("content", "news/Newest/", newest);
        s.route("content", "video/Newest/", newest);

        // the pictures the seed data names: cdn/img/<n>.png, a small PNG coloured by n
        s.route("cdn", "img", req -> {
            String name = req.get("_");
            int n = Math.abs(name.replaceAll("\\..*", "").hashCode());
            try {
                n = Integer.parseInt(name.replaceAll("\\..*", ""));
            } catch (NumberFormatException ignored) {
                // a name that is not a number keeps its hash
            }
            BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor((n * 0.137f) % 1f, 0.45f, 0.9f));
            g.fillRect(0, 0, 160, 100);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            req.contentType = "image/png";
            return png.toByteArray();
        });
    }

    /** {like, nolike} of a channel list: what addchannel/add kept, as posted, else the seed's by weight. */
    private static JSONObject channels(JSONArray all, JSONObject saved) {
        JSONArray like = new JSONArray();
        JSONArray nolike = new JSONArray();
        if (saved != null) {
            like.addAll(saved.getJSONArray("like"));
            nolike.addAll(saved.getJSONArray("nolike"));
        } else {
            for (Object o : all) {
                JSONObject c = (JSONObject) o;
                addChannel(all, c.getString("id"), c.getString("weight"), "1".equals(c.getString("weight")) ? like : nolike);
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("like", like);
        d.put("nolike", nolike);
        return d;
    }

    private static void addChannel(JSONArray all, String id, String weight, JSONArray into) {
        for (Object o : all) {
            JSONObject c = (JSONObject) o;
            if (id.equals(c.getString("id"))) {
                JSONObject copy = new JSONObject(true);
                copy.putAll(c);
                copy.put("weight", weight);
                into.add(copy);
            }
        }
    }

    /** The channel's (or city's) items, newest first, without those the user dismissed (news/closenews/). */
    private static List<JSONObject> sorted(State st, String cls, String local, JSONObject user) {
        List<JSONObject> items = new ArrayList<>();
        JSONArray closed = user == null ? null : user.getJSONArray("closedNews");
        for (JSONObject a : st.items()) {
            if (State.inChannel(a, cls, local) && (closed == null || !closed.contains(a.getString("news_id")))) {
                items.add(a);
            }
        }
        items.sort((a, b) -> Long.compare(b.getLongValue("addtime"), a.getLongValue("addtime")));
        return items;
    }

    /** A time cursor in seconds; empty or not a number = now. */
    private static long time(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return State.now();
        }
    }

    private static JSONObject list(List<JSONObject> items, String msg) {
        JSONObject r = okText(items);
        r.put("msg", msg);
        return r;
    }
}
