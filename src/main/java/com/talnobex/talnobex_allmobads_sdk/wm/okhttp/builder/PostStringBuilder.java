package com.talnobex.talnobex_allmobads_sdk.wm.okhttp.builder;

import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.request.PostStringRequest;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.request.RequestCall;

/**
 * POST of a string body. Its media type is taken from a "Content-Type" header when one was
 * added, otherwise text/plain.
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {

    private String content;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    @Override
    public RequestCall build() {
        return new PostStringRequest(url, headers, content).build();
    }
}
