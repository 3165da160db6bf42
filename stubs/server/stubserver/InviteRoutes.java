/*
 * Stand-in backend: the invitation jobs: invite page, invitation code, disciples, address book (see BackendServer).
 * A user who applies a code gets "inviter" = the code owner's uid: the owner's disciple (徒弟); the disciples'
 * disciples are the owner's grand-disciples (徒孙). A disciple pays tribute (a share of the coins earned since
 * joining; per day from "coinDays", the coin count first seen each day) and is dormant when neither
 * registered nor active (M:Userinfo/activeTime/) within wakeTime hours; a master's wake call ("wakeSent") holds
 * until the disciple is active again.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static stubserver.State.fail;
import static stubserver.State.ok;
import static stubserver.State.unlogin;

final class InviteRoutes {
    private InviteRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        JSONObject cfg = st.obj("invite");

        // InvitationFriendsNewActivity, InvitationShareFragmentDialog (copy): InvitationFriendBean
        s.route("task", "Invitation/searchApp/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject d = new JSONObject(true);
            d.put("domaiName", cfg.getString("link") + req.user.getString("invite_code"));
            d.put("inviCode", req.user.getString("invite_code"));
            return ok(d);
        });

        // InvitationShareFragmentDialog: InvitationFriendDataBean, the texts shared with the user's link
        s.route("task", "Share/search/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject d = new JSONObject(true);
            d.put("title", cfg.getString("shareTitle"));
            d.put("describet", cfg.getString("shareDescribe"));
            d.put("titleLetter", cfg.getString("smsText"));
            d.put("domaiName", cfg.getString("link") + req.user.getString("invite_code"));
            return ok(d);
        });

        // InvitationNumberActivity: InvitationNumberBean, redWord inside explain
        s.route("task", "Invitation/searchPage/", req -> {
            JSONObject d = new JSONObject(true);
            d.put("redWord", cfg.getIntValue("addCoin") + "金币");
            d.put("explain", "填写好友的邀请码，立即获得" + d.getString("redWord") + "奖励，好友也能得到你的进贡");
            return ok(d);
        });

        // InvitationNumberActivity, FunctionManage.setInvitationCode: the user becomes the code owner's disciple
        s.route("task", "Invitation/add/", req -> {
            JSONObject me = req.user;
            if (me == null) {
                return unlogin();
            }
            String code = req.get("inviCode").trim();
            JSONObject owner = null;
            for (JSONObject u : st.users.values()) {
                if (code.equalsIgnoreCase(u.getString("invite_code"))) {
                    owner = u;
                }
            }
            if (code.isEmpty()) {
                return fail("请输入邀请码");
            } else if (owner == null) {
                return fail("邀请码不存在，请核对后再填");
            } else if (owner == me) {
                return fail("不能填写自己的邀请码");
            } else if (me.containsKey("inviter")) {
                return fail("您已经填写过邀请码了");
            } else if (me.getString("uid").equals(owner.getString("inviter"))) {
                return fail("不能填写徒弟的邀请码");
            }
            WalletRoutes.change(me, 1, cfg.getIntValue("addCoin"), "填写邀请码", owner.getString("invite_code"));
            me.put("inviter", owner.getString("uid"));
            me.put("coinAtJoin", me.getIntValue("coin"));
            JSONObject r = ok(new JSONObject());
            r.getJSONObject("msg").put("msg", "填写成功，获得" + cfg.getIntValue("addCoin") + "金币");
            return r;
        });

        // MyDiscipleFragment: MyDiscipleBean, the user's disciples with their tribute, and the user's master
        s.route("task", "Apprenticeup/ApprenticeUp/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            int rate = cfg.getIntValue("tributeRate");
            List<JSONObject> mine = disciples(st, req.user);
            JSONArray rows = new JSONArray();
            for (JSONObject u : mine) {
                JSONObject a = row(u, cfg);
                int[] pay = pay(u, rate);
                a.put("dailyPay", pay[0]);
                a.put("yesterdayPay", pay[1]);
                a.put("totolPay", String.valueOf(pay[2]));
                rows.add(a);
            }
            JSONObject d = wake(cfg);
            d.put("ApprenticeTotal", mine.size());
            d.put("apprentice", page(rows, req));
            d.put("tribute", tribute(cfg, mine, rate, false));
            JSONObject master = st.users.get(req.user.getString("inviter"));
            if (master != null) {
                JSONObject own = new JSONObject(true);
                own.put("uid", master.getString("uid"));
                own.put("aliasress3", master.getString("alias"));
                own.put("headPortraitress3", master.getString("headPortrait"));
                own.put("MoneyTotal", String.valueOf(pay(req.user, rate)[2]));
                d.put("own", own);
            }
            return ok(d);
        });

        // AwakenDiscipleFragment: MyAwakenDiscipleBean, the dormant disciples not yet woken
        s.route("task", "Apprenticeup/ApprenticeAwaken/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONArray rows = new JSONArray();
            for (JSONObject u : disciples(st, req.user)) {
                JSONObject a = row(u, cfg);
                if (a.getIntValue("awake") == 1) {
                    rows.add(a);
                }
            }
            JSONObject d = wake(cfg);
            d.put("explainAwaken", cfg.getString("explainAwaken"));
            d.put("ApprenticeTotal", rows.size());
            d.put("apprentice", page(rows, req));
            return ok(d);
        });

        // MyDiscipleSonFragment: MyDiscipleSonBean, the disciples' disciples with their tribute
        s.route("task", "Apprenticeup/Disciple/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            int rate = cfg.getIntValue("grandRate");
            List<JSONObject> grand = new ArrayList<>();
            for (JSONObject u : disciples(st, req.user)) {
                grand.addAll(disciples(st, u));
            }
            JSONArray rows = new JSONArray();
            for (JSONObject u : grand) {
                JSONObject a = row(u, cfg);
                int[] pay = pay(u, rate);
                a.put("dailyPay", pay[0]);
                a.put("yesterdayPay", String.valueOf(pay[1]));
                a.put("totolPay", String.valueOf(pay[2]));
                rows.add(a);
            }
            JSONObject d = new JSONObject(true);
            d.put("DiscipleTotal", String.valueOf(grand.size()));
            d.put("disciple", page(rows, req));
            d.put("tribute", tribute(cfg, grand, rate, true));
            return ok(d);
        });

        // MyDiscipleFragment, AwakenDiscipleFragment: the master wakes a dormant disciple
        s.route("task", "Apprentice/Awaken/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject u = st.users.get(req.get("uidApprentice"));
            if (u == null || !req.user.getString("uid").equals(u.getString("inviter"))) {
                return fail("TA不是你的徒弟");
            } else if (row(u, cfg).getIntValue("awake") == 3) {
                return fail("TA很活跃，不用唤醒");
            }
            u.put("wakeSent", State.now());
            JSONObject r = ok(new JSONObject());
            r.getJSONObject("msg").put("msg", "唤醒已发出");
            return r;
        });

        // AddressBookNo/TotalFragment: the contacts invited by SMS ("phones": [{name, phone}])
        s.route("task", "Invitation/addMessageInvi/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONArray phones = JSON.parseArray(req.get("phones").isEmpty() ? "[]" : req.get("phones"));
            for (Object o : phones) {
                JSONObject p = (JSONObject) o;
                if (invited(st, req.user, p.getString("phone")) == null) {
                    JSONObject inv = new JSONObject(true);
                    inv.put("uid", req.user.getString("uid"));
                    inv.put("moble", p.getString("phone"));
                    inv.put("name", p.getString("name"));
                    inv.put("time", State.now());
                    st.list("messageInvites").add(inv);
                }
            }
            return ok(new JSONObject());
        });

        // AddressBookActivity: AddressBookYesBean, the user's SMS invitations, "已注册" once the phone has an account
        s.route("task", "Invitation/searchMessageInvi/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONArray list = new JSONArray();
            for (Object o : st.list("messageInvites")) {
                JSONObject inv = (JSONObject) o;
                if (req.user.getString("uid").equals(inv.getString("uid"))) {
                    JSONObject y = new JSONObject(true);
                    y.put("moble", inv.getString("moble"));
                    y.put("name", inv.getString("name"));
                    String digits = inv.getString("moble").replaceAll("\\D", "");
                    boolean registered = false;
                    for (JSONObject u : st.users.values()) {
                        registered |= digits.equals(u.getString("mobile"));
                    }
                    y.put("explain", registered ? "已注册" : "已邀请");
                    list.add(y);
                }
            }
            return ok(list);
        });
    }

    private static JSONObject invited(State st, JSONObject user, String phone) {
        for (Object o : st.list("messageInvites")) {
            JSONObject inv = (JSONObject) o;
            if (user.getString("uid").equals(inv.getString("uid")) && inv.getString("moble").equals(phone)) {
                return inv;
            }
        }
        return null;
    }

    private static List<JSONObject> disciples(State st, JSONObject master) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : st.users.values()) {
            if (master.getString("uid").equals(u.getString("inviter"))) {
                list.add(u);
            }
        }
        return list;
    }

    /** A disciple row: who, how they log in, and awake 1 = dormant, 2 = woken and still dormant, 3 = active. */
    private static JSONObject row(JSONObject u, JSONObject cfg) {
        JSONObject a = new JSONObject(true);
        a.put("uid", u.getString("uid"));
        a.put("aliasress3", u.getString("alias"));
        a.put("headPortraitress3", u.getString("headPortrait"));
        a.put("RegistrationTime", u.getIntValue("regTime"));
        a.put("LandfallMode", u.containsKey("wxOpenId") ? 2 : u.containsKey("qqOpenId") ? 3 : 1);
        String mobile = u.getString("mobile");
        a.put("wakePhone", mobile == null || mobile.isEmpty() ? 0 : Long.parseLong(mobile));
        long last = Math.max(u.getLongValue("regTime"), u.getLongValue("activeTime"));
        boolean dormant = State.now() - last > cfg.getLongValue("wakeTime") * 3600;
        a.put("awake", !dormant ? 3 : u.getLongValue("wakeSent") > last ? 2 : 1);
        return a;
    }

    /** Tribute of a disciple at rate percent: today's, yesterday's and all since joining. */
    private static int[] pay(JSONObject u, int rate) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String today = f.format(new Date());
        String yesterday = f.format(new Date(System.currentTimeMillis() - 86400000L));
        JSONObject days = u.getJSONObject("coinDays");
        if (days == null) {
            days = new JSONObject(true);
            u.put("coinDays", days);
        }
        int coin = u.getIntValue("coin");
        days.putIfAbsent(today, coin);
        int atToday = days.getIntValue(today);
        int y = days.containsKey(yesterday) ? atToday - days.getIntValue(yesterday) : 0;
        return new int[]{(coin - atToday) * rate / 100, y * rate / 100, (coin - u.getIntValue("coinAtJoin")) * rate / 100};
    }

    private static JSONObject tribute(JSONObject cfg, List<JSONObject> from, int rate, boolean text) {
        int[] sum = new int[3];
        for (JSONObject u : from) {
            int[] p = pay(u, rate);
            for (int i = 0; i < 3; i++) {
                sum[i] += p[i];
            }
        }
        JSONObject t = new JSONObject(true);
        t.put("tributeTitle", cfg.getString("tributeTitle"));
        t.put("tributeUrl", cfg.getString("tributeUrl"));
        t.put("tributeNews", (text ? "徒孙" : "徒弟") + "每赚100金币，你得" + rate + "金币进贡，查看" + cfg.getString("tributeTitle"));
        t.put("tributeRedNews", cfg.getString("tributeTitle"));
        t.put("tributeToday", sum[0]);
        t.put("tributeYesterday", sum[1]);
        t.put("tributeAccumulative", text ? String.valueOf(sum[2]) : sum[2]);
        return t;
    }

    private static JSONObject wake(JSONObject cfg) {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"wakeTime", "wakeCoin", "wakeTitle", "wakeDescribe", "wakeUrl"}) {
            d.put(k, cfg.get(k));
        }
        return d;
    }

    /** The rows from "from", at most "size". */
    private static JSONArray page(JSONArray rows, BackendServer.Req req) {
        int from = Math.min(Math.max(0, req.getInt("from", 0)), rows.size());
        JSONArray p = new JSONArray();
        p.addAll(rows.subList(from, Math.min(rows.size(), from + req.getInt("size", 15))));
        return p;
    }
}
