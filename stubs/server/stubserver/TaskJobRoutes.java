/*
 * Stand-in backend: the task jobs: task centre, sign-in, web task pages, download tasks (see BackendServer).
 * A user signs in once a day ("signDate", streak "signDays", total "signTotal"; a missed day starts the streak
 * again); the lottery gives "perDay" draws a day ("drawDate", "draws"); a download task's app counts as
 * downloaded once its address_down was fetched or its install reported ("downloads"); the days it was opened
 * are counted in "dlTask" + id ("record", the day last counted "opened", "complete").
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.State.fail;
import static stubserver.State.ok;
import static stubserver.State.unlogin;

final class TaskJobRoutes {
    private TaskJobRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;

        // TaskNewActivity: NewTaskBean, the task groups; a task the user has done shows so
        s.route("task", "Tasklistsec/list", req -> {
            JSONArray groups = new JSONArray();
            for (Object g : st.list("taskGroups")) {
                JSONObject group = new JSONObject(true);
                group.put("titlea", ((JSONObject) g).getString("titlea"));
                JSONArray rows = new JSONArray();
                for (Object o : ((JSONObject) g).getJSONArray("lista")) {
                    JSONObject row = new JSONObject(true);
                    row.putAll((JSONObject) o);
                    boolean done = done(st, req.user, row.getString("id"));
                    Object coin = row.remove("coin");
                    row.put("tip", done ? "已完成" : "+" + coin + "金币");
                    row.put("tip_state", done ? "1" : "5");
                    row.put("picture_state", done ? "1" : "0");
                    row.put("description_state", "0");
                    rows.add(row);
                }
                group.put("lista", rows);
                groups.add(group);
            }
            return ok(groups);
        });

        // TaskNewActivity: TaskUserInfoBean, invite code, disciples (徒弟) and their disciples (徒孙)
        s.route("task", "Tasklistsec/listtotal", req -> {
            if (req.user == null) {
                return unlogin();
            }
            int apprentices = 0;
            int disciples = 0;
            for (JSONObject u : st.users.values()) {
                JSONObject master = st.users.get(u.getString("inviter"));
                apprentices += master == req.user ? 1 : 0;
                disciples += master != null && req.user.getString("uid").equals(master.getString("inviter")) ? 1 : 0;
            }
            JSONObject d = new JSONObject(true);
            d.put("inviCode", req.user.getString("invite_code"));
            d.put("apprenticeTotle", String.valueOf(apprentices));
            d.put("discipleTotle", String.valueOf(disciples));
            d.put("message", st.list("taskMessages"));
            return ok(d);
        });

        // TaskNewActivity ("isInvitation"): NewPeopleGiftBean; the newcomer gift is credited once
        s.route("task", "Tasklist/newcomers/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            if (req.user.getBooleanValue("newcomerGift")) {
                return fail("新人红包已领取");
            }
            JSONObject gift = st.obj("newcomerGift");
            req.user.put("newcomerGift", true);
            WalletRoutes.change(req.user, 1, gift.getIntValue("coins"), "新人红包", "");
            JSONObject d = new JSONObject(true);
            d.put("cash", gift.getIntValue("cash"));
            d.put("coin", gift.getString("coin"));
            d.put("url", gift.getString("url"));
            return ok(d);
        });

        // TaskNewActivity: Useraccount, the balances
        s.route("member", "useraccount/get/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject d = new JSONObject(true);
            d.put("cash", req.user.getString("cash"));
            d.put("coin", req.user.getString("coin"));
            return ok(d);
        });

        // SignInActivity: SignInBean; signState 1 = not signed today, 3 = signed with lottery draws left, 2 = signed
        s.route("task", "TaskSign/searchsec", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject u = req.user;
            JSONArray coins = st.obj("sign").getJSONArray("coins");
            boolean signed = today().equals(u.getString("signDate"));
            int streak = streak(u);
            JSONArray days = new JSONArray();
            for (int i = 0; i < coins.size(); i++) {
                JSONObject day = new JSONObject(true);
                day.put("dayCoin", coins.getString(i));
                day.put("dayExplain", "第" + (i + 1) + "天");
                day.put("dayState", i < streak ? "2" : "1");
                days.add(day);
            }
            JSONObject d = new JSONObject(true);
            d.put("accumulative", String.valueOf(u.getIntValue("signTotal")));
            d.put("title", signed ? "已连续签到" + streak + "天" : "今日签到可领" + coins.get(streak % coins.size()) + "金币");
            d.put("signState", !signed ? 1 : drawsLeft(st, u) > 0 ? 3 : 2);
            d.put("signCoinNext", coins.getString((signed ? streak : streak + 1) % coins.size()));
            d.put("smallIcons", "1");
            d.put("list", days);
            JSONArray pictures = new JSONArray();
            for (Object p : st.obj("sign").getJSONArray("pictures")) {
                pictures.add(new JSONObject().fluentPut("pictureUrl", p));
            }
            d.put("advertisement", pictures);
            return ok(d);
        });

        // SignInActivity: signs once a day and credits the streak day's coins (data.coins)
        s.route("task", "TaskSign/editsec", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject u = req.user;
            if (today().equals(u.getString("signDate"))) {
                return fail("今天已经签到过了，明天再来吧");
            }
            JSONArray coins = st.obj("sign").getJSONArray("coins");
            int streak = streak(u) % coins.size() + 1;
            int coin = coins.getIntValue(streak - 1);
            u.put("signDate", today());
            u.put("signDays", streak);
            u.put("signTotal", u.getIntValue("signTotal") + coin);
            WalletRoutes.change(u, 1, coin, "签到奖励", "第" + streak + "天");
            return ok(new JSONObject().fluentPut("coins", String.valueOf(coin)));
        });

        // SignInActivity: the articles to share (TitleBean), the recommended ones
        s.route("task", "Highshare/listSign", req -> {
            JSONArray list = new JSONArray();
            for (Object o : st.list("articles")) {
                if ("1".equals(((JSONObject) o).getString("tuijian")) && list.size() < 3) {
                    list.add(st.listItem((JSONObject) o));
                }
            }
            return ok(list);
        });

        // every other web page the seeds name (discover rows, popups, banners, the wallet's and the gift's links):
        // a plain page, titled as the seed item that names it; the pages with their own route below replace it
        Matcher named = Pattern.compile("\\{base}h5/([^\"?]*?)/?[\"?]").matcher(st.data.toJSONString());
        while (named.find()) {
            String path = named.group(1);
            s.route("h5", path, req -> {
                String title = title(st.data, st.base + "h5/" + path);
                return page(req, title == null ? path : title, "");
            });
        }

        // EveryDayLotteryActivity, the discover and task rows: the lottery page; its button draws
        // (h5/lottery/draw) and hands the result to AndroidWebView.luckyDraw, its share button calls sharePass
        BackendServer.Route lotteryPage = req -> {
            JSONObject lottery = st.obj("lottery");
            String q = "uid=" + req.get("uid") + "&token=" + req.get("token");
            JSONObject share = new JSONObject(true).fluentPut("title", "天天抽奖赢金币")
                    .fluentPut("description", "每天" + lottery.getIntValue("perDay") + "次抽奖机会")
                    .fluentPut("imgUrl", st.base + "cdn/img/203.png").fluentPut("wwwUrl", st.base + "h5/lottery.html")
                    .fluentPut("tid", 6);
            return page(req, "幸运抽奖", "<p>奖品：" + lottery.getJSONArray("prizes").toJSONString() + " 金币</p>"
                    + (req.user == null ? "<p>请先登录</p>" : "<p id='coin'>我的金币：" + req.user.getIntValue("coin")
                    + "</p><p id='left'>今日还可抽奖" + drawsLeft(st, req.user) + "次</p>")
                    + "<button onclick=\"var x=new XMLHttpRequest();x.open('POST','lottery/draw?" + q + "',false);x.send();"
                    + "AndroidWebView.luckyDraw(x.responseText);location.reload();\">抽奖</button>"
                    + "<button onclick='AndroidWebView.sharePass(" + JSON.toJSONString(share.toJSONString()) + ")'>分享</button>");
        };
        s.route("h5", "lottery.html", lotteryPage);
        s.route("h5", "lottery", lotteryPage);

        // the lottery page's draw: the next prize in turn, credited; perDay draws a day
        s.route("h5", "lottery/draw", req -> {
            JSONObject u = req.user;
            if (u == null) {
                return unlogin();
            }
            if (drawsLeft(st, u) <= 0) {
                return fail("今天的抽奖次数已用完");
            }
            JSONArray prizes = st.obj("lottery").getJSONArray("prizes");
            int coin = prizes.getIntValue(u.getIntValue("drawTotal") % prizes.size());
            u.put("draws", today().equals(u.getString("drawDate")) ? u.getIntValue("draws") + 1 : 1);
            u.put("drawDate", today());
            u.put("drawTotal", u.getIntValue("drawTotal") + 1);
            WalletRoutes.change(u, 1, coin, "抽奖奖励", "幸运抽奖");
            return ok(new JSONObject(true).fluentPut("coin", coin).fluentPut("left", drawsLeft(st, u)));
        });

        // HelpFeedBackActivity: the questions (data.help); the service button calls AndroidWebView.helpFeedNew
        s.route("h5", "help.html", req -> {
            StringBuilder b = new StringBuilder();
            for (Object o : st.list("help")) {
                b.append("<h4>").append(((JSONObject) o).getString("q")).append("</h4><p>")
                        .append(((JSONObject) o).getString("a")).append("</p>");
            }
            String service = st.base + "h5/service.html?uid=" + req.get("uid");
            return page(req, "帮助反馈", b + "<button onclick=\"AndroidWebView.helpFeedNew('" + service + "')\">联系客服</button>");
        });

        // CustomerServiceActivity: the customer service page
        s.route("h5", "service.html", req -> page(req, "在线客服", "<p>客服在线时间 9:00-21:00</p>"));

        // DownloadTaskActivity: DownLoadTaskBean; downl_state "1" once the user fetched the app. A posted
        // address_des reports an open task's app: "addApp" installed it, "openApp" opened it from its row, which
        // counts one day of its record a day (days in a row: a missed day starts again); at record_limit the
        // task is complete and its coins are paid
        s.route("task", "Tasklist/download/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONArray downloads = ReadingRoutes.list(req.user, "downloads");
            JSONObject task = st.find("downloadTasks", "address_des", req.get("address_des"));
            if (task != null && "0".equals(task.getString("complete"))) {
                String id = task.getString("id");
                JSONObject mine = (JSONObject) req.user.computeIfAbsent("dlTask" + id, k -> new JSONObject(true));
                if ("addApp".equals(req.get("state")) && !downloads.contains(id)) {
                    downloads.add(id);
                } else if ("openApp".equals(req.get("state")) && !today().equals(mine.getString("opened"))
                        && !mine.containsKey("complete")) {
                    mine.put("record", day(-1).equals(mine.getString("opened")) ? mine.getIntValue("record") + 1 : 1);
                    mine.put("opened", today());
                }
                if (downloads.contains(id) && mine.getIntValue("record") >= task.getIntValue("record_limit")
                        && !mine.containsKey("complete")) {
                    mine.put("complete", "1");
                    WalletRoutes.change(req.user, 1, task.getIntValue("coin"), "下载任务", task.getString("title"));
                }
            }
            JSONArray list = new JSONArray();
            for (Object o : st.list("downloadTasks")) {
                JSONObject t = new JSONObject(true);
                t.putAll((JSONObject) o);
                JSONObject mine = req.user.getJSONObject("dlTask" + t.getString("id"));
                if (mine != null) {
                    t.put("record", String.valueOf(mine.getIntValue("record")));
                    t.put("complete", mine.getOrDefault("complete", "0"));
                }
                boolean fetched = downloads.contains(t.getString("id"));
                t.put("downl_state", fetched ? "1" : "0");
                t.put("tip", !"0".equals(t.getString("complete")) ? "已完成" : fetched ? "去打开" : "去下载");
                t.put("address_down", st.base + "task/Tasklist/apk/id/" + t.remove("id") + "/uid/" + req.user.getString("uid"));
                list.add(t);
            }
            return ok(list);
        });

        // UpdateService fetching a download task's app: counts as downloaded for the user in the address; an
        // unknown task or user is missing (404)
        s.route("task", "Tasklist/apk", req -> {
            JSONObject u = st.users.get(req.get("uid"));
            if (u == null || st.find("downloadTasks", "id", req.get("id")) == null) {
                return null;
            }
            JSONArray downloads = ReadingRoutes.list(u, "downloads");
            if (!downloads.contains(req.get("id"))) {
                downloads.add(req.get("id"));
            }
            req.contentType = "application/vnd.android.package-archive";
            return ("PK stand-in app " + req.get("id")).getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Whether the user has done the task: bound a phone (8), applied a code (12), signed today (10). */
    private static boolean done(State st, JSONObject u, String id) {
        if (u == null) {
            return false;
        }
        switch (id) {
            case "8":
                return !u.getString("mobile").isEmpty();
            case "12":
                return u.containsKey("inviter");
            case "10":
                return today().equals(u.getString("signDate"));
            case "6":
                return drawsLeft(st, u) <= 0;
            default:
                return false;
        }
    }

    /** Days signed in a row up to today or yesterday; 0 when a day was missed. */
    private static int streak(JSONObject u) {
        String last = u.getString("signDate");
        boolean kept = today().equals(last) || day(-1).equals(last);
        return kept ? u.getIntValue("signDays") : 0;
    }

    private static int drawsLeft(State st, JSONObject u) {
        int used = today().equals(u.getString("drawDate")) ? u.getIntValue("draws") : 0;
        return st.obj("lottery").getIntValue("perDay") - used;
    }

    static String today() {
        return day(0);
    }

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /** The "title" (or "name") of the first seed item with a value starting with the address, or null. */
    private static String title(Object node, String url) {
        Collection<?> inner = node instanceof JSONArray ? (JSONArray) node : Collections.emptyList();
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Object v : o.values()) {
                if (v instanceof String && ((String) v).startsWith(url) && (o.containsKey("title") || o.containsKey("name"))) {
                    return o.containsKey("title") ? o.getString("title") : o.getString("name");
                }
            }
            inner = o.values();
        }
        for (Object v : inner) {
            String t = title(v, url);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static String page(BackendServer.Req req, String title, String body) {
        req.contentType = "text/html; charset=utf-8";
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }
}
