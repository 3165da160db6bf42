/*
 * The backend stand-in's state: seeded from data.json (channels, articles, videos, media, tasks, ...),
 * then changed in memory by the requests (users, logins, coins, sign-ins, comments, messages ...).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class State {
    /** The seed data, changed in place. */
    public final JSONObject data;
    /** Users by uid. */
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    /** The SMS code last sent to each phone. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** The captcha challenges handed out by Shortcode/initValidate, with their randomId. */
    public final Map<String, String> captchas = new LinkedHashMap<>();
    public final List<String> log = new ArrayList<>();
    /** The stand-in's own address (set by BackendServer.start); "{base}" in the seed data stands for it. */
    public String base = "";
    private int nextUid = 10001;
    private final Random random = new Random();

    public State(JSONObject data) {
        this.data = data;
        for (Object o : list("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getString("uid"), u);
            nextUid = Math.max(nextUid, Integer.parseInt(u.getString("uid")) + 1);
        }
    }

    /** Sets the stand-in's address and writes it into every seed string holding "{base}". */
    public void setBase(String base) {
        this.base = base;
        expand(data);
    }

    private void expand(Object node) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                if (e.getValue() instanceof String) {
                    e.setValue(((String) e.getValue()).replace("{base}", base));
                } else {
                    expand(e.getValue());
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i) instanceof String) {
                    a.set(i, ((String) a.get(i)).replace("{base}", base));
                } else {
                    expand(a.get(i));
                }
            }
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public static State load() throws IOException {
        String file = System.getProperty("stubserver.data", "stubs/server/data.json");
        return new State(JSON.parseObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
    }

    public synchronized void log(String line) {
        log.add(line);
        if (Boolean.getBoolean("stubserver.verbose")) {
            System.out.println("[backend] " + line);
        }
    }

    public JSONArray list(String key) {
        JSONArray a = data.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            data.put(key, a);
        }
        return a;
    }

    public JSONObject obj(String key) {
        JSONObject o = data.getJSONObject(key);
        if (o == null) {
            o = new JSONObject();
            data.put(key, o);
        }
        return o;
    }

    /** The first item of a list whose field equals the value, or null. */
    public JSONObject find(String listKey, String field, Object value) {
        for (Object o : list(listKey)) {
            JSONObject j = (JSONObject) o;
            if (String.valueOf(j.get(field)).equals(String.valueOf(value))) {
                return j;
            }
        }
        return null;
    }

    public JSONObject userFor(String uid, String token) {
        JSONObject u = users.get(uid);
        return u != null && token != null && token.equals(u.getString("token")) ? u : null;
    }

    /** A random 4-digit SMS code for the phone, kept in smsCodes and written to the log (no SMS is sent). */
    public String newSmsCode(String mobile) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(mobile, code);
        log("sms code for " + mobile + ": " + code);
        return code;
    }

    /** The login reply's data: what UserLoginOut.SaveData reads (uid, token, alias, headPortrait) and more. */
    public static JSONObject loginData(JSONObject user) {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"uid", "token", "alias", "headPortrait", "mobile", "invite_code", "isNew"}) {
            d.put(k, user.get(k));
        }
        return d;
    }

    /** The user with this phone (or open id), created on first login; every login gets a new token. */
    public JSONObject login(String field, String value, String alias, String headPortrait) {
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if (value.equals(u.getString(field))) {
                user = u;
            }
        }
        boolean isNew = user == null;
        if (isNew) {
            user = new JSONObject(true);
            String uid = String.valueOf(nextUid++);
            user.put("uid", uid);
            user.put("alias", alias);
            user.put("headPortrait", headPortrait);
            user.put("mobile", "");
            user.put("coin", 0);
            user.put("cash", "0.00");
            user.put("diamond", 0);
            user.put("invite_code", "Q" + uid);
            user.put("regTime", now());
            user.put(field, value);
            users.put(uid, user);
        }
        user.put("isNew", isNew);
        user.put("token", UUID.randomUUID().toString().replace("-", ""));
        return user;
    }

    /** Articles and videos: every item a news list can show. */
    public List<JSONObject> items() {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : list("articles")) {
            all.add((JSONObject) o);
        }
        for (Object o : list("videos")) {
            all.add((JSONObject) o);
        }
        return all;
    }

    /** Whether the item is in the channel (its "class" list), or for a city code in that city. */
    public static boolean inChannel(JSONObject item, String channel, String cityCode) {
        if (!cityCode.isEmpty()) {
            return cityCode.equals(item.getString("cityCode"));
        }
        JSONArray classes = item.getJSONArray("class");
        return classes != null && classes.contains(channel);
    }

    /** An item as the lists read it (TitleBean's fields): author from "media", comment count, no body. */
    public JSONObject listItem(JSONObject item) {
        JSONObject t = new JSONObject(true);
        t.putAll(item);
        t.remove("content");
        t.remove("class");
        t.remove("cityCode");
        JSONObject media = find("media", "id", item.getString("mediaId"));
        if (media != null) {
            t.put("alias", media.getString("name"));
            t.put("author", media.getString("name"));
            t.put("userid", media.getString("id"));
            JSONArray head = new JSONArray();
            if (media.containsKey("headimg")) {
                head.add(media.getString("headimg"));
            }
            t.put("headimg", head);
        }
        t.put("time", item.get("addtime"));
        int comments = 0;
        for (Object o : list("comments")) {
            if (item.getString("news_id").equals(((JSONObject) o).getString("news_id"))) {
                comments++;
            }
        }
        t.put("comment", String.valueOf(comments));
        return t;
    }

    /** A success: status "1", msg as the member and task hosts send it ({code, msg}), and the data. */
    public static JSONObject ok(Object data) {
        JSONObject r = reply("1", "成功");
        r.put("data", data);
        return r;
    }

    /** A refusal the screens show: status "0" and msg.msg. */
    public static JSONObject fail(String msg) {
        return reply("0", msg);
    }

    /** The content host's form: msg is plain text. */
    public static JSONObject okText(Object data) {
        JSONObject r = ok(data);
        r.put("msg", "成功");
        return r;
    }

    public static JSONObject failText(String msg) {
        JSONObject r = fail(msg);
        r.put("msg", msg);
        return r;
    }

    private static JSONObject reply(String status, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("status", status);
        JSONObject m = new JSONObject(true);
        m.put("code", "1".equals(status) ? 1 : 0);
        m.put("msg", msg);
        r.put("msg", m);
        return r;
    }

    /** The status ServerControl reads as "not logged in". */
    public static JSONObject unlogin() {
        JSONObject r = new JSONObject(true);
        r.put("status", "120020");
        JSONObject m = new JSONObject(true);
        m.put("code", 120020);
        m.put("msg", "请先登录");
        r.put("msg", m);
        return r;
    }
}
