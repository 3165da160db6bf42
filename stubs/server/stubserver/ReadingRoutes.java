/* Stand-in backend: the reading jobs: channels, feed, articles, media pages, search, history, favourites, follows (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.State.fail;
import static stubserver.State.failText;
import static stubserver.State.ok;
import static stubserver.State.okText;
import static stubserver.State.unlogin;

final class ReadingRoutes {
    /** Items per page of the search, media and user lists. */
    private static final int PAGE = 10;

    private ReadingRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;

        // (the article page's cdn view/info/id/{id}/ and content view/like/ are VideoRoutes')

        // ArticleDetailActivity, MediaHomePageActivity: {userinfo} of a media; lovenum = its followers
        s.route("content", "media/info/", req -> {
            JSONObject media = st.find("media", "id", req.get("mediaId"));
            if (media == null) {
                return failText("作者不存在");
            }
            JSONObject d = new JSONObject(true);
            d.put("userinfo", mediaInfo(st, media));
            return okText(d);
        });

        // HomeArticleFragment (type 1), HomeVideoFragment (type 2): {newslist} of a media, newest first
        s.route("content", "media/list/", req -> {
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : st.list("2".equals(req.get("type")) ? "videos" : "articles")) {
                if (req.get("mediaId").equals(((JSONObject) o).getString("mediaId"))) {
                    mine.add((JSONObject) o);
                }
            }
            mine.sort((a, b) -> Long.compare(b.getLongValue("addtime"), a.getLongValue("addtime")));
            JSONObject d = new JSONObject(true);
            d.put("newslist", page(st, mine, req.getInt("page", 1), PAGE));
            return okText(d);
        });

        // ArticleListFragment: the user no longer wants this item in the feeds (ContentRoutes skips it)
        s.route("content", "news/closenews/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONArray closed = list(req.user, "closedNews");
            if (!closed.contains(req.get("newsid"))) {
                closed.add(req.get("newsid"));
            }
            return okText(null);
        });

        // SearchActivity: hot words, suggestions (titles holding the key), results (title or summary)
        s.route("content", "news/hot/", req -> {
            JSONArray out = new JSONArray();
            for (Object w : st.list("hotWords")) {
                JSONObject o = new JSONObject(true);
                o.put("title", w);
                out.add(o);
            }
            return okText(out);
        });
        s.route("content", "news/tag/", req -> {
            JSONArray out = new JSONArray();
            for (JSONObject a : st.items()) {
                if (!req.get("key").isEmpty() && a.getString("title").contains(req.get("key")) && out.size() < PAGE) {
                    JSONObject o = new JSONObject(true);
                    o.put("tagname", a.getString("title"));
                    out.add(o);
                }
            }
            return okText(out);
        });
        s.route("content", "news/search/", req -> {
            String key = req.get("keyword");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject a : st.items()) {
                if (!key.isEmpty() && (a.getString("title").contains(key) || a.getString("news_des").contains(key))) {
                    found.add(a);
                }
            }
            return okText(page(st, found, req.getInt("page", 1), PAGE));
        });

        // FunctionManage.getCity: the cities of the local channel, by the first letter of their pinyin
        s.route("content", "channel/local/", req -> {
            JSONObject groups = new JSONObject(true);
            for (char c : "ABCDEFGHJKLMNPQRSTWXYZ".toCharArray()) {
                groups.put(String.valueOf(c), new JSONArray());
            }
            for (Object o : st.list("cities")) {
                JSONObject city = (JSONObject) o;
                JSONArray group = groups.getJSONArray(city.getString("pinyin").substring(0, 1).toUpperCase());
                if (group != null) {
                    group.add(city);
                }
            }
            return okText(groups);
        });

        // MapsApiUtils: the geocoder the code names (reached through the stand-in's https tunnel): the place
        // nearest to "lat,lng", within 100 km, with its address components from the street up (the fourth is
        // the city)
        s.route("maps.google.cn", "maps/api/geocode/json", req -> {
            JSONObject d = new JSONObject(true);
            JSONArray results = new JSONArray();
            d.put("results", results);
            String[] latLng = req.get("latlng").split(",");
            double lat;
            double lng;
            try {
                lat = Double.parseDouble(latLng[0].trim());
                lng = Double.parseDouble(latLng[1].trim());
            } catch (RuntimeException e) {
                d.put("status", "INVALID_REQUEST");
                return d;
            }
            // Picks the nearest entry of the seeded "places" list, and only if it lies closer than
            // 100 km, so a point farther from every entry gets ZERO_RESULTS; the Google Geocoding
            // API instead reverse-geocodes any point on its own map data and may return several
            // results, and this stub reads no key parameter.
            JSONObject nearest = null;
            double nearestKm = 100;
            for (Object o : st.list("places")) {
                JSONObject place = (JSONObject) o;
                double dy = (place.getDoubleValue("lat") - lat) * 110.6;
                double dx = (place.getDoubleValue("lng") - lng) * 111.3 * Math.cos(Math.toRadians(lat));
                double km = Math.sqrt(dx * dx + dy * dy);
                if (km < nearestKm) {
                    nearest = place;
                    nearestKm = km;
                }
            }
            if (nearest != null) {
                JSONArray components = new JSONArray();
                for (Object name : nearest.getJSONArray("components")) {
                    JSONObject component = new JSONObject(true);
                    component.put("long_name", name);
                    component.put("short_name", name);
                    components.add(component);
                }
                // Each result here carries only address_components, each component with long_name
                // equal to short_name and no "types"; results from the Google Geocoding API also
                // hold formatted_address, geometry, place_id and types, and name each component's
                // types.
                JSONObject result = new JSONObject(true);
                result.put("address_components", components);
                results.add(result);
            }
            d.put("status", nearest == null ? "ZERO_RESULTS" : "OK");
            return d;
        });

        // ArticleListFragment (local channel): WeathersBean of a city code
        s.route("cdn", "channel/weather/", req -> {
            JSONObject weather = st.obj("weather").getJSONObject(req.get("code"));
            if (weather == null) {
                return failText("暂无该城市天气");
            }
            JSONObject d = new JSONObject(true);
            d.put("weather", weather);
            return okText(d);
        });

        // ArticleListFragment, channel 1001: the high-share articles, "from"/"size" paging
        s.route("task", "Highshare/listChannelsec/", req -> {
            List<JSONObject> out = new ArrayList<>();
            for (Object o : st.list("highShare")) {
                JSONObject hs = (JSONObject) o;
                JSONObject item = item(st, hs.getString("news_id"));
                if (item != null) {
                    JSONObject t = st.listItem(item);
                    t.put("i_type", "9");
                    t.put("tuijian", "11");
                    t.put("quota", hs.getString("quota"));
                    t.put("quota_des", "分享赚" + hs.getString("quota") + "金币/位");
                    t.put("jump_url", st.base + "h5/share/" + item.getString("news_id"));
                    t.put("jump_src", item.getJSONArray("imgsrc").getString(0));
                    t.put("jump_title", item.getString("title"));
                    out.add(t);
                }
            }
            int from = Math.max(0, req.getInt("from", 0));
            return ok(out.subList(Math.min(from, out.size()), Math.min(from + req.getInt("size", PAGE), out.size())));
        });

        // ArticleListFragment ("推荐"): the adverts pinned on top of the feed
        s.route("task", "Topadvert/search", req -> ok(st.list("topAdverts")));

        // The read reward (ArticleDetailActivity, ImagePagerActivity, VideoPlayerActivity): the
        // item's quota in coins (in the wallet's ledger), once per item and user ("readRewards");
        // ReadVerification answers the same way
        BackendServer.Route read = req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject item = item(st, req.get("wzId"));
            if (item == null) {
                return fail("文章不存在");
            }
            JSONArray credited = list(req.user, "readRewards");
            if (credited.contains(item.getString("news_id"))) {
                return fail("已领取过该文章的阅读奖励");
            }
            credited.add(item.getString("news_id"));
            int cash = item.getIntValue("quota");
            WalletRoutes.change(req.user, 1, cash, "阅读奖励", item.getString("title"));
            JSONObject d = new JSONObject(true);
            d.put("cash", String.valueOf(cash));
            d.put("coin", req.user.getIntValue("coin"));
            return ok(d);
        };
        s.route("task", "Read/Read", read);
        s.route("task", "Read/ReadVerification", read);

        // FunctionManage, MyDetailAttentionActivity: the user's follows (Attention rows), keyed by time
        s.route("member", "Follow/post", req -> {
            if (req.user == null) {
                return unlogin();
            }
            addFollows(req.user, req.get("medias"));
            return ok(null);
        });
        s.route("member", "Follow/put", req -> {
            if (req.user == null) {
                return unlogin();
            }
            return remove(list(req.user, "follows"), "time", req.get("followTime")) ? ok(null) : fail("未关注");
        });
        s.route("member", "Follow/getList/", req -> req.user == null ? unlogin()
                : ok(sub(list(req.user, "follows"), req.getInt("page", 1), req.getInt("pageSize", PAGE))));
        s.route("member", "Follow/syncFollow", req -> {
            if (req.user == null) {
                return unlogin();
            }
            addFollows(req.user, req.get("medias"));
            return ok(list(req.user, "follows"));
        });

        // ButtonCommentFragment, MyCollectActivity: favourites {articleId, userId, time, model}
        s.route("member", "Collect/post", req -> {
            if (req.user == null) {
                return unlogin();
            }
            addCollects(st, req.user, req.get("article"));
            return ok(null);
        });
        s.route("member", "Collect/put", req -> {
            if (req.user == null) {
                return unlogin();
            }
            // collectIds comes as a list's text, e.g. "[1718000000, 1718000100]"
            boolean removed = false;
            for (String t : req.get("collectIds").replaceAll("[\\[\\]\"\\s]", "").split(",")) {
                removed |= remove(list(req.user, "collects"), "time", t);
            }
            return removed ? ok(null) : fail("收藏不存在");
        });
        s.route("member", "Collect/syncCollect", req -> {
            if (req.user == null) {
                return unlogin();
            }
            addCollects(st, req.user, req.get("articles"));
            return ok(sub(list(req.user, "collects"), req.getInt("page", 1), req.getInt("pageSize", PAGE)));
        });

        // FunctionManage.addHistory, ReadHistoryActivity: what the user read, newest first; the
        // list items carry the reading time as "time", which Readhistory/put deletes by
        s.route("member", "Readhistory/post", req -> {
            if (req.user == null) {
                return unlogin();
            }
            for (Object o : JSON.parseArray(req.get("historys"))) {
                JSONObject h = (JSONObject) o;
                remove(list(req.user, "history"), "newsId", h.getString("newsId"));
                list(req.user, "history").add(0, h);
            }
            return ok(null);
        });
        s.route("member", "Readhistory/getList/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONArray out = new JSONArray();
            for (Object o : sub(list(req.user, "history"), req.getInt("page", 1), req.getInt("pageSize", PAGE))) {
                JSONObject item = item(st, ((JSONObject) o).getString("newsId"));
                if (item != null) {
                    JSONObject t = st.listItem(item);
                    t.put("time", ((JSONObject) o).getString("time"));
                    out.add(t);
                }
            }
            return ok(out);
        });
        s.route("member", "Readhistory/put", req -> {
            if (req.user == null) {
                return unlogin();
            }
            boolean removed = false;
            for (Object t : JSON.parseArray(req.get("historyTimes"))) {
                removed |= remove(list(req.user, "history"), "time", String.valueOf(t));
            }
            return removed ? ok(null) : fail("记录不存在");
        });
    }

    /** An article or video by news_id, or null. */
    static JSONObject item(State st, String newsId) {
        for (JSONObject a : st.items()) {
            if (a.getString("news_id").equals(newsId)) {
                return a;
            }
        }
        return null;
    }

    /** A media as TitleBean reads it: mediaId, alias, headimg (empty without one), followers (lovenum), items (readnum). */
    private static JSONObject mediaInfo(State st, JSONObject media) {
        int fans = 0;
        for (JSONObject u : st.users.values()) {
            JSONArray follows = u.getJSONArray("follows");
            fans += follows != null && find(follows, "mediaId", media.getString("id")) != null ? 1 : 0;
        }
        int items = 0;
        for (JSONObject a : st.items()) {
            items += media.getString("id").equals(a.getString("mediaId")) ? 1 : 0;
        }
        JSONObject u = new JSONObject(true);
        u.put("mediaId", media.getString("id"));
        u.put("uid", media.getString("id"));
        u.put("alias", media.getString("name"));
        u.put("news_des", media.getString("desc"));
        JSONArray head = new JSONArray();
        if (media.containsKey("headimg")) {
            head.add(media.getString("headimg"));
        }
        u.put("headimg", head);
        u.put("lovenum", String.valueOf(fans));
        u.put("readnum", String.valueOf(items));
        return u;
    }

    private static void addFollows(JSONObject user, String json) {
        if (json.isEmpty()) {
            return;
        }
        for (Object o : JSON.parseArray(json)) {
            JSONObject a = (JSONObject) o;
            remove(list(user, "follows"), "mediaId", a.getString("mediaId"));
            a.put("userId", user.getString("uid"));
            list(user, "follows").add(0, a);
        }
    }

    private static void addCollects(State st, JSONObject user, String json) {
        if (json.isEmpty()) {
            return;
        }
        for (Object o : JSON.parseArray(json)) {
            JSONObject c = (JSONObject) o;
            JSONObject item = item(st, c.getString("articleId"));
            remove(list(user, "collects"), "articleId", c.getString("articleId"));
            JSONObject rec = new JSONObject(true);
            rec.put("articleId", c.getString("articleId"));
            rec.put("userId", user.getString("uid"));
            rec.put("time", c.getString("time"));
            rec.put("model", item != null ? st.listItem(item) : c.getJSONObject("bean"));
            list(user, "collects").add(0, rec);
        }
    }

    /** A page of list items of the given items. */
    private static List<JSONObject> page(State st, List<JSONObject> items, int page, int size) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = Math.max(0, (page - 1) * size); i < items.size() && out.size() < size; i++) {
            out.add(st.listItem(items.get(i)));
        }
        return out;
    }

    private static JSONArray sub(JSONArray a, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < a.size() && out.size() < size; i++) {
            out.add(a.get(i));
        }
        return out;
    }

    /** The user's list under the key, made on first use. */
    static JSONArray list(JSONObject user, String key) {
        JSONArray a = user.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            user.put(key, a);
        }
        return a;
    }

    private static JSONObject find(JSONArray a, String field, String value) {
        for (Object o : a) {
            if (value.equals(((JSONObject) o).getString(field))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static boolean remove(JSONArray a, String field, String value) {
        return a.removeIf(o -> value.equals(((JSONObject) o).getString(field)));
    }
}
