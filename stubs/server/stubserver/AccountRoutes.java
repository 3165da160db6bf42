/* Stand-in backend: the account jobs: profile, phone and Alipay binding, user centre (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static stubserver.State.fail;
import static stubserver.State.ok;
import static stubserver.State.unlogin;

final class AccountRoutes {
    private AccountRoutes() {
    }

    /**
     * The profile fields putDatum takes; those with a reward in the seed's "profile.gold" pay it once,
     * logged under the profile screen's name for the row ("profile.rowNames").
     */
    private static final String[] FIELDS = {"alias", "sex", "birthday", "area", "education", "interest"};

    static void register(BackendServer s) {
        State st = s.state;
        // uploaded avatars, served at cdn/avatar/<name>
        Map<String, byte[]> avatars = new LinkedHashMap<>();

        // PersonalInformationNewActivity: PersonNewBean; each unset field shows its reward
        s.route("member", "api/userInfo/getDatum/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            JSONObject profile = st.obj("profile");
            JSONObject datum = new JSONObject(true);
            for (String f : FIELDS) {
                datum.put(f, req.user.getString(f) != null ? req.user.getString(f) : "education".equals(f) ? "-1" : "");
            }
            datum.put("headPortrait", req.user.getString("headPortrait"));
            for (String f : profile.getJSONObject("gold").keySet()) {
                boolean unset = datum.getString(f).isEmpty() || "-1".equals(datum.getString(f));
                datum.put(f + "Gold", unset ? "+" + profile.getJSONObject("gold").getIntValue(f) + "金币" : "");
            }
            JSONObject d = new JSONObject(true);
            d.put("datum", datum);
            d.put("interestList", profile.getJSONArray("interestList"));
            return ok(d);
        });

        // PersonalInformationNewActivity, UpdateNameActivity: one field (datumType, datumValue)
        s.route("member", "api/userInfo/putDatum/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            String type = req.get("datumType");
            String value = req.get("datumValue");
            String error = checkDatum(st, type, value);
            if (error != null) {
                return fail(error);
            }
            JSONObject gold = st.obj("profile").getJSONObject("gold");
            JSONArray rewarded = ReadingRoutes.list(req.user, "rewarded");
            int reward = 0;
            if (gold.containsKey(type) && !rewarded.contains(type)) {
                reward = gold.getIntValue(type);
                rewarded.add(type);
                WalletRoutes.change(req.user, 1, reward, "完善资料奖励",
                        st.obj("profile").getJSONObject("rowNames").getString(type));
            }
            req.user.put(type, value);
            JSONObject d = new JSONObject(true);
            d.put("datumType", type);
            d.put("datumValue", value);
            d.put("gold", reward);
            return ok(d);
        });

        // PersonalInformationNewActivity: multipart "file" -> data.headPortrait
        s.route("member", "api/personal/putHeadPortrait/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            byte[] file = req.files.get("file");
            if (file == null || file.length == 0) {
                return fail("请选择图片");
            }
            String name = req.user.getString("uid") + "-" + (avatars.size() + 1) + ".jpg";
            avatars.put(name, file);
            req.user.put("headPortrait", st.base + "cdn/avatar/" + name);
            JSONObject d = new JSONObject(true);
            d.put("headPortrait", req.user.getString("headPortrait"));
            return ok(d);
        });
        s.route("cdn", "avatar", req -> {
            req.contentType = "image/jpeg";
            return avatars.getOrDefault(req.get("_"), new byte[0]);
        });

        // BindingPhoneActivity: the SMS code sent by shortcode/get/ binds the phone to the user
        s.route("member", "Userinfo/bindMobile/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            String mobile = req.get("mobile");
            if (!req.user.getString("mobile").isEmpty()) {
                return fail("已绑定手机号");
            }
            if (owner(st, mobile) != null) {
                return fail("该手机号已被绑定");
            }
            if (!checkCode(st, mobile, req.get("code"))) {
                return fail("验证码错误");
            }
            req.user.put("mobile", mobile);
            JSONObject d = new JSONObject(true);
            d.put("mobile", mobile);
            return ok(d);
        });

        // BindingPhoneOld/NewActivity: the captcha's first step, handed to the captcha as its api1 answer;
        // step 1 is for the phone the user has, step 2 for the new one. The screen shows no refusal of
        // this step: a phone another account holds is refused at the next one
        s.route("member", "Shortcode/initReplaceValidate/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            String error = replaceError(st, req, false);
            if (error != null) {
                return fail(error);
            }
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
            r.put("challenge", challenge);
            return r;
        });

        // the captcha's second step: sends the SMS code for that step's phone
        s.route("member", "Shortcode/getReplaceBind/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            String error = replaceError(st, req, true);
            if (error != null) {
                return fail(error);
            }
            String randomId = st.captchas.get(req.get("geetest_challenge"));
            if (randomId == null || !randomId.equals(req.get("randomId")) || req.get("geetest_validate").isEmpty()) {
                return fail("验证失败，请重试");
            }
            st.captchas.remove(req.get("geetest_challenge"));
            st.newSmsCode(req.get("mobile"));
            JSONObject d = new JSONObject(true);
            d.put("mobile", req.get("mobile"));
            d.put("expire", 300);
            return ok(d);
        });

        // step 1 proves the old phone, step 2 moves the account to the new one
        s.route("member", "Userinfo/replaceMobile/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            String error = replaceError(st, req, true);
            if (error != null) {
                return fail(error);
            }
            String mobile = req.get("mobile");
            if (!checkCode(st, mobile, req.get("code"))) {
                return fail("验证码错误");
            }
            if ("1".equals(req.get("step"))) {
                req.user.put("replaceVerified", true);
            } else {
                req.user.remove("replaceVerified");
                req.user.put("mobile", mobile);
            }
            JSONObject d = new JSONObject(true);
            d.put("mobile", mobile);
            d.put("step", req.get("step"));
            return ok(d);
        });

        // BindingAlipayActivity: the withdrawal account (user "alipay": realName, account)
        s.route("member", "Userinfo/bindAlipay/", req -> {
            if (req.user == null) {
                return unlogin();
            }
            if (req.get("realName").isEmpty() || req.get("account").isEmpty()) {
                return fail("请填写姓名和账号");
            }
            JSONObject alipay = new JSONObject(true);
            alipay.put("realName", req.get("realName"));
            alipay.put("account", req.get("account"));
            req.user.put("alipay", alipay);
            return ok(alipay);
        });

        // UserCenterNewFragment: HomeDialogBean; guests get the login popup, users the invite one
        s.route("task", "Popup/searchperson", req ->
                ok(st.obj("personPopup").getJSONObject(req.user == null ? "guest" : "member")));
    }

    /** Why putDatum refuses the value, or null. */
    private static String checkDatum(State st, String type, String value) {
        switch (type) {
            case "alias":
                return value.trim().isEmpty() || value.length() > 16 ? "昵称为1-16个字" : null;
            case "sex":
                return "1".equals(value) || "2".equals(value) ? null : "性别不正确";
            case "birthday":
                try {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    f.setLenient(false);
                    return f.parse(value).after(new Date()) ? "生日不能晚于今天" : null;
                } catch (ParseException e) {
                    return "生日格式不正确";
                }
            case "area":
                return value.isEmpty() ? "请选择地区" : null;
            case "education":
                return value.matches("[0-6]") ? null : "学历不正确";
            case "interest":
                return value.split(",").length < 3 || !st.obj("profile").getJSONArray("interestList")
                        .containsAll(Arrays.asList(value.split(","))) ? "请至少选择3个兴趣" : null;
            default:
                return "未知资料";
        }
    }

    /** The user whose phone this is, or null. */
    private static JSONObject owner(State st, String mobile) {
        for (JSONObject u : st.users.values()) {
            if (mobile.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    /** Whether the code is the one last sent to the phone; a matched code is used up. */
    private static boolean checkCode(State st, String mobile, String code) {
        if (code.isEmpty() || !code.equals(st.smsCodes.get(mobile))) {
            return false;
        }
        st.smsCodes.remove(mobile);
        return true;
    }

    /** Why a logged-in user's change-phone request is refused at its step, or null; held phones only when asked. */
    private static String replaceError(State st, BackendServer.Req req, boolean held) {
        String mobile = req.get("mobile");
        if ("1".equals(req.get("step"))) {
            return mobile.equals(req.user.getString("mobile")) ? null : "请输入原手机号";
        }
        if (!Boolean.TRUE.equals(req.user.getBoolean("replaceVerified"))) {
            return "请先验证原手机号";
        }
        if (!mobile.matches("1\\d{10}")) {
            return "手机号格式不正确";
        }
        return !held || owner(st, mobile) == null ? null : "该手机号已被绑定";
    }
}
