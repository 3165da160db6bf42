/*
 * Builds a plain GET request, with no body, from the address and the headers that buildHeaders
 * produces.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.okhttp.request;

import java.util.Map;

import okhttp3.Request;

public class GetRequest extends OkHttpRequest {

    public GetRequest(String url, Map<String, String> headers) {
        super(url, headers);
    }

    @Override
    public Request generateRequest() {
        return new Request.Builder().url(url).headers(buildHeaders()).get().build();
    }
}
