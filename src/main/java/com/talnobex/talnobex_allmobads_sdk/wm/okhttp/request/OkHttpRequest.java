package com.talnobex.talnobex_allmobads_sdk.wm.okhttp.request;

import com.talnobex.talnobex_allmobads_sdk.util.Constant;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * A request as built: address (relative ones resolved against Constant.baseApi) and headers.
 */
public abstract class OkHttpRequest {

    protected final String url;
    protected final Map<String, String> headers;

    protected OkHttpRequest(String url, Map<String, String> headers) {
        this.url = resolve(url);
        this.headers = headers;
    }

    private static String resolve(String url) {
        if (url == null || url.isEmpty()) {
            // left empty so that building the call fails and the callback gets onError
            return "";
        }
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return url;
        }
        return Constant.baseApi + url;
    }

    public RequestCall build() {
        return new RequestCall(this);
    }

    protected Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * Throws IllegalArgumentException for an address OkHttp cannot parse.
     */
    public abstract Request generateRequest();
}
