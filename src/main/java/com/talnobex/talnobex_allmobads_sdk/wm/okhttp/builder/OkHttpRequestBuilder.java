/*
 * Shares the address and header setters among the builders. The self type T lets chained calls
 * return the concrete builder, so content() stays reachable after url().
 */
package com.talnobex.talnobex_allmobads_sdk.wm.okhttp.builder;

import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Common part of the request builders: address and headers.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected Map<String, String> headers;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addHeader(String key, String val) {
        // The map is made on the first header and keeps insertion order; adding the same key again
        // replaces its value.
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
