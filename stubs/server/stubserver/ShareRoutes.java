/* Stand-in backend: the share and start-up jobs: short links, share rewards, update file (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static stubserver.State.fail;
import static stubserver.State.ok;
import static stubserver.State.unlogin;

final class ShareRoutes {
    private ShareRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;

        // ShareFragmentDialog: the link a share carries (data.domaiName); an article share names the
        // article (wzId), an invitation (tid 14) also gets its texts (title, content, logo)
        s.route("task", "Share/searchShort", req -> {
            String uid = req.user == null ? "" : req.user.getString("uid");
            JSONObject d = new JSONObject(true);
            if (!req.get("wzId").isEmpty()) {
                if (ReadingRoutes.item(st, req.get("wzId")) == null) {
                    return fail("文章不存在");
                }
                d.put("domaiName", st.base + "h5/share/" + req.get("wzId") + "/u/" + uid + "/p/" + req.get("plat"));
            } else if ("14".equals(req.get("tid"))) {
                if (req.user == null) {
                    return unlogin();
                }
                JSONObject cfg = st.obj("invite");
                d.put("domaiName", cfg.getString("link") + req.user.getString("invite_code"));
                d.put("title", cfg.getString("shareTitle"));
                d.put("content", cfg.getString("shareDescribe"));
                d.put("logo", st.data.getString("defaultHead"));
            } else {
                d.put("domaiName", st.base + "h5/share/t/" + req.get("tid") + "/u/" + uid + "/p/" + req.get("plat"));
            }
            return ok(d);
        });

        // FunctionManage.getShareCoin: coins for a share by its tid ("shareTask".coins), for at most
        // "shareTask".perDay shares a day
        s.route("task", "Share/shareTask", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject cfg = st.obj("shareTask");
            Integer coins = cfg.getJSONObject("coins").getInteger(req.get("tid"));
            if (coins == null) {
                return fail("该分享没有奖励");
            }
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int done = today.equals(req.user.getString("shareDate")) ? req.user.getIntValue("sharesToday") : 0;
            if (done >= cfg.getIntValue("perDay")) {
                return fail("今日分享奖励已领完");
            }
            req.user.put("shareDate", today);
            req.user.put("sharesToday", done + 1);
            return credit(req.user, coins);
        });

        // FunctionManage.getShareCoin (tid 17): a high-share article's quota, once per user and article
        s.route("task", "Highshare/sharetask", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject hs = st.find("highShare", "news_id", req.get("news_id"));
            if (hs == null) {
                return fail("该文章不是高价文章");
            }
            JSONArray paid = ReadingRoutes.list(req.user, "highShareRewards");
            if (paid.contains(req.get("news_id"))) {
                return fail("已领取过该文章的分享奖励");
            }
            paid.add(req.get("news_id"));
            return credit(req.user, hs.getIntValue("quota"));
        });

        // FunctionManage.getShareStatistics: counts the article's forwards; a user's goes into his
        // "forwards" (ShareIncomeActivity), newest first, once per article
        s.route("task", "Highshare/Forward", req -> {
            JSONObject item = ReadingRoutes.item(st, req.get("news_id"));
            if (item == null) {
                return fail("文章不存在");
            }
            item.put("forwards", item.getIntValue("forwards") + 1);
            if (req.user != null) {
                JSONArray forwards = ReadingRoutes.list(req.user, "forwards");
                forwards.removeIf(o -> req.get("news_id").equals(((JSONObject) o).getString("news_id")));
                forwards.add(0, new JSONObject(true).fluentPut("news_id", req.get("news_id"))
                        .fluentPut("time", State.now()).fluentPut("income", "0.00"));
            }
            return ok(new JSONObject().fluentPut("forwards", item.getIntValue("forwards")));
        });

        // UpdateService: the file named by the appUpdate record's url; any other is missing (404)
        s.route("cdn", "app/", req -> {
            JSONObject rec = st.obj("appUpdate");
            if (!rec.getString("url").endsWith("/app/" + req.get("_"))) {
                return null;
            }
            req.contentType = "application/vnd.android.package-archive";
            // The body is only a short UTF-8 text naming the record's appVersion, sent with the
            // Android package content type; a real update file served under that type would be an
            // APK archive.
            return ("stand-in apk " + rec.getString("appVersion")).getBytes(StandardCharsets.UTF_8);
        });
    }

    private static JSONObject credit(JSONObject user, int coins) {
        WalletRoutes.change(user, 1, coins, "分享奖励", "");
        JSONObject d = new JSONObject(true);
        d.put("cash", String.valueOf(coins));
        d.put("coin", user.getIntValue("coin"));
        return ok(d);
    }
}
