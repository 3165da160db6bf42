/* Stand-in backend: the member routes (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import static stubserver.State.fail;
import static stubserver.State.ok;
import static stubserver.State.unlogin;

final class MemberRoutes {
    private MemberRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;

        // LoadingActivity: AppChannelBean; the app's channel may override the switches
        s.route("member", "Policy/show", req -> {
            JSONObject policy = new JSONObject(true);
            policy.putAll(st.obj("policy"));
            JSONObject byChannel = st.obj("policyByChannel").getJSONObject(req.get("channel"));
            if (byChannel != null) {
                policy.putAll(byChannel);
            }
            return ok(policy);
        });

        // HomeActivity, CashRecordActivity: AppUpdateBean, against the app's versionCode
        s.route("member", "Policy/appUpdate/", req -> {
            JSONObject rec = st.obj("appUpdate");
            int client = req.getInt("versionCode", 0);
            boolean update = rec.getIntValue("versionCode") > client;
            JSONObject d = new JSONObject(true);
            d.put("appVersion", rec.getString("appVersion"));
            d.put("desc", rec.getJSONArray("desc"));
            d.put("isUpdate", update ? "1" : "0");
            d.put("isForceUpdate", update && rec.getIntValue("minVersionCode") > client ? "1" : "0");
            d.put("url", rec.getString("url"));
            return ok(d);
        });

        // HomeActivity.getUserLoginTime; a guest's request (no uid) has nothing to store
        s.route("member", "Userinfo/activeTime/", req -> {
            if (req.user == null) {
                return req.get("uid").isEmpty() ? ok(new JSONObject()) : unlogin();
            }
            req.user.put("activeTime", State.now());
            JSONObject d = new JSONObject(true);
            d.put("activeTime", req.user.get("activeTime"));
            return ok(d);
        });

        // UserCenterNewFragment: NewUserBean; guests get the banner and the menu only
        s.route("member", "api/personal/my", req -> {
            if (req.user == null && !req.get("uid").isEmpty()) {
                return unlogin();
            }
            JSONObject uc = st.obj("userCenter");
            JSONObject d = new JSONObject(true);
            JSONObject u = req.user;
            if (u != null) {
                JSONObject account = new JSONObject(true);
                account.put("cash", u.getString("cash"));
                account.put("coin", u.getString("coin"));
                account.put("diamond", u.getString("diamond"));
                d.put("account", account);
                JSONObject info = new JSONObject(true);
                info.put("alias", u.getString("alias"));
                info.put("headPortrait", u.getString("headPortrait"));
                info.put("mobile", u.getString("mobile"));
                d.put("info", info);
                JSONObject label = new JSONObject(true);
                for (Object o : uc.getJSONArray("labels")) {
                    JSONObject l = (JSONObject) o;
                    if (u.getIntValue("coin") >= l.getIntValue("minCoin")) {
                        label.put("name", l.getString("name"));
                        label.put("nameColor", l.getIntValue("nameColor"));
                    }
                }
                boolean incomplete = u.getString("birthday") == null || u.getString("birthday").isEmpty();
                JSONObject hint = uc.getJSONObject("profileHint");
                label.put("desc", incomplete ? hint.getString("desc") : "");
                label.put("descColor", hint.getIntValue("descColor"));
                d.put("label", label);
            }
            d.put("sowingMap", uc.getJSONArray("sowingMap"));
            d.put("subClassList", uc.getJSONArray("subClassList"));
            return ok(d);
        });

        // Geetest api1 (GET with appId and t): the stand-in captcha reads challenge, LoginActivity
        // data.randomId and data.validateType
        s.route("member", "Shortcode/initValidate", req -> {
            String challenge = UUID.randomUUID().toString().replace("-", "");
            String randomId = UUID.randomUUID().toString().replace("-", "");
            st.captchas.put(challenge, randomId);
            JSONObject d = new JSONObject(true);
            d.put("success", 1);
            d.put("gt", st.obj("geetest").getString("gt"));
            d.put("challenge", challenge);
            d.put("new_captcha", true);
            d.put("randomId", randomId);
            d.put("validateType", 1);
            JSONObject r = ok(d);
            r.put("success", 1);
            r.put("gt", d.get("gt"));
            r.put("challenge", challenge);
            r.put("new_captcha", true);
            return r;
        });

        // shortcode/get/ (LoginActivity, after the captcha): an SMS code for the phone; without a
        // phone (the captcha's own api2 form) only the captcha is checked
        s.route("member", "shortcode/get", req -> {
            String challenge = req.get("geetest_challenge");
            String randomId = st.captchas.get(challenge);
            if (randomId == null || req.get("geetest_validate").isEmpty()) {
                return fail("请先完成验证");
            }
            if (!req.get("randomId").isEmpty() && !randomId.equals(req.get("randomId"))) {
                return fail("验证失败，请重试");
            }
            String mobile = req.get("mobile");
            JSONObject d = new JSONObject(true);
            if (mobile.isEmpty()) {
                d.put("result", "success");
                return ok(d);
            }
            if (!mobile.matches("1\\d{10}")) {
                return fail("手机号格式不正确");
            }
            st.captchas.remove(challenge);
            st.newSmsCode(mobile);
            d.put("mobile", mobile);
            d.put("expire", 300);
            return ok(d);
        });

        // LoginActivity: phone + SMS code; the cookie goes with the reply
        s.route("member", "passport/post", req -> {
            String mobile = req.get("mobile");
            String code = req.get("code");
            if (mobile.isEmpty() || code.isEmpty()) {
                return fail("请输入手机号和验证码");
            }
            if (!code.equals(st.smsCodes.get(mobile))) {
                return fail("验证码错误");
            }
            st.smsCodes.remove(mobile);
            JSONObject user = st.login("mobile", mobile, "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                    st.data.getString("defaultHead"));
            user.put("jpushRegistrationId", req.get("jpushRegistrationId"));
            req.outHeaders.put("Set-Cookie", "QMSESSION=" + user.getString("token") + "; Path=/");
            return loggedIn(user);
        });

        s.route("member", "passport/logout", req -> {
            if (req.user == null) {
                return unlogin();
            }
            req.user.remove("token");
            return ok(new JSONObject());
        });

        s.route("member", "wechat/login", req -> oauthLogin(st, req, "wechat", "wxOpenId", "微信用户"));
        s.route("member", "qq/login", req -> oauthLogin(st, req, "qq", "qqOpenId", "QQ用户"));
    }

    /** WeChat/QQ login by open id; a known stand-in account must bring its access token. */
    private static Object oauthLogin(State st, BackendServer.Req req, String platform, String field, String prefix) {
        String openId = req.get("openId");
        if (openId.isEmpty() || req.get("access_token").isEmpty()) {
            return fail("授权失败，请重试");
        }
        JSONObject account = null;
        for (Object o : st.list("oauthAccounts")) {
            JSONObject a = (JSONObject) o;
            if (platform.equals(a.getString("platform")) && openId.equals(a.getString("openId"))) {
                account = a;
            }
        }
        if (account != null && !account.getString("accessToken").equals(req.get("access_token"))) {
            return fail("授权已过期，请重新授权");
        }
        String name = account != null ? account.getString("name") : prefix + openId.substring(Math.max(0, openId.length() - 4));
        String icon = account != null ? account.getString("icon") : st.data.getString("defaultHead");
        JSONObject user = st.login(field, openId, name, icon);
        user.put("jpushRegistrationId", req.get("jpushRegistrationId"));
        return loggedIn(user);
    }

    private static JSONObject loggedIn(JSONObject user) {
        JSONObject r = ok(State.loginData(user));
        r.getJSONObject("msg").put("msg", "登录成功");
        return r;
    }
}
