/*
 * Turns the collected address and headers into a GET request call; headers stay null when none
 * were added.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.okhttp.builder;

import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.request.GetRequest;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new GetRequest(url, headers).build();
    }
}
