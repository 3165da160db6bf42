/* Stand-in backend: the the ad SDK's server and the IP lookup, and the BIANXIANMAO ad API (see BackendServer). */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;

import static stubserver.State.fail;

final class AdRoutes {
    private AdRoutes() {
    }

    static void register(BackendServer s) {
        State st = s.state;
        JSONObject ads = st.obj("adserver");

        // the ad SDK's head request (bean.HeadRequestBean): GetHeadData for the position
        // ("adserver".positions: way 1 = own ad API, 2 = SDKs, and their platforms); a position
        // the server does not know has no source (way 2, no SDK)
        s.route("allmobads", "sdk/getSdkOrApi", req -> {
            JSONObject pos = ads.getJSONObject("positions").getJSONObject(req.get("adslot_id"));
            JSONObject r = new JSONObject(true);
            r.put("way", pos == null ? 2 : pos.getIntValue("way"));
            r.put("priority", pos == null ? 0 : pos.getIntValue("priority"));
            JSONArray sdk = new JSONArray();
            for (Object id : pos == null ? new JSONArray() : pos.getJSONArray("platforms")) {
                sdk.add(new JSONObject(true).fluentPut("platform", new JSONObject().fluentPut("id", id))
                        .fluentPut("appId", req.get("apptoken")).fluentPut("posId", req.get("adslot_id") + "-" + id));
            }
            r.put("sdk", sdk);
            return r;
        });

        // its own ad API (wm.bean.RequestBean -> BannerBean): the placeholder ad ("adserver".ad)
        // for a position served by the API (way 1 or 3), with a request id its show and click
        // trackers report under; else error_code 1 (no ad)
        s.route("allmobads", "api/getAd", req -> {
            String position = req.get("adslot_id");
            JSONObject pos = ads.getJSONObject("positions").getJSONObject(position);
            JSONObject r = new JSONObject(true);
            if (pos == null || pos.getIntValue("way") == 2 || ads.getJSONObject("ad") == null) {
                return r.fluentPut("error_code", 1);
            }
            String id = newRequest(ads, position);
            count(ads, position, "served");
            JSONObject ad = new JSONObject(true);
            ad.putAll(ads.getJSONObject("ad"));
            ad.put("win_notice_url", new JSONArray().fluentAdd(st.base + "allmobads/report/show?requestId=" + id));
            ad.put("click_url", new JSONArray().fluentAdd(st.base + "allmobads/report/click?requestId=" + id));
            return r.fluentPut("error_code", 0).fluentPut("request_id", id).fluentPut("wxad", ad);
        });

        // the SDK path's request report (GetParams): status 1 = an ad came, -1 = it failed;
        // RequestReportBean with the id the show and click reports name (stats 1 = unknown position)
        s.route("allmobads", "report/request", req -> {
            String position = req.get("adslot_id");
            if (ads.getJSONObject("positions").getJSONObject(position) == null) {
                return new JSONObject(true).fluentPut("stats", 1);
            }
            count(ads, position, "-1".equals(req.get("status")) ? "failed" : "requests");
            return new JSONObject(true).fluentPut("stats", 0).fluentPut("requestId", newRequest(ads, position));
        });
        s.route("allmobads", "report/show", req -> report(ads, req.get("requestId"), "shows"));
        s.route("allmobads", "report/click", req -> report(ads, req.get("requestId"), "clicks"));

        // Constant.exReport: the error text (a plain-text body, read back from the parsed form)
        s.route("allmobads", "report/exception", req -> {
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append(e.getValue().isEmpty() ? "" : "=" + e.getValue());
            }
            st.list("adExceptions").add(text.toString());
            return "";
        });

        // the IP lookup the SDK names (bean.IPBean), reached through the proxy
        s.route("ip.chinaz.com", "getip.aspx", req -> ads.getJSONObject("ip"));

        // ArticleFragment's bottom ad (BIANXIANMAO): the material of the position ("bxm"), counted
        s.route("bxm", "adapi/adMaterialApi/getAdMaterial", req -> {
            JSONObject material = st.obj("bxm").getJSONObject(req.get("adPositionId"));
            if (material == null) {
                return fail("无广告");
            }
            material.put("shows", material.getIntValue("shows") + 1);
            return new JSONObject(true).fluentPut("successed", true).fluentPut("returnValue", material);
        });
    }

    /** A new request id, remembered with its position. */
    private static String newRequest(JSONObject ads, String position) {
        String id = UUID.randomUUID().toString().replace("-", "");
        ads.getJSONObject("requests").put(id, position);
        return id;
    }

    private static void count(JSONObject ads, String position, String what) {
        JSONObject c = ads.getJSONObject("counts").getJSONObject(position);
        if (c == null) {
            c = new JSONObject(true);
            ads.getJSONObject("counts").put(position, c);
        }
        c.put(what, c.getIntValue(what) + 1);
    }

    /** A show or click report under a request id the server handed out; an unknown one is refused. */
    private static Object report(JSONObject ads, String requestId, String what) {
        String position = ads.getJSONObject("requests").getString(requestId);
        if (position == null) {
            return fail("requestId不存在");
        }
        count(ads, position, what);
        return new JSONObject(true).fluentPut("stats", 0);
    }
}
