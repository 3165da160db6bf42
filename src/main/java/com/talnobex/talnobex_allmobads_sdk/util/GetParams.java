/*
 * Builds the query string of a request report: the four text values are URL-encoded as UTF-8, and
 * the two times are appended as plain decimal numbers.
 */
package com.talnobex.talnobex_allmobads_sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Query string of a request report, appended to Constant.getRequestReport.
 */
public class GetParams {

    /**
     * @param status "1" for a show, "-1" for a failure
     * @return e.g. "adslot_id=p1&status=1&app_id=a&pos_id=b&config_time=350&response_time=350"
     */
    public static String getParams(String adslotId, String status, String appId, String posId,
                                   long configTime, long responseTime) {
        StringBuilder sb = new StringBuilder();
        sb.append("adslot_id=").append(encode(adslotId))
                .append("&status=").append(encode(status))
                .append("&app_id=").append(encode(appId))
                .append("&pos_id=").append(encode(posId))
                .append("&config_time=").append(configTime)
                .append("&response_time=").append(responseTime);
        return sb.toString();
    }

    /**
     * Null becomes an empty value, so a missing app id gives "app_id=" rather than "app_id=null".
     * A space becomes "+", so "p 1" is sent as "p+1".
     */
    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
