/*
 * Sends a string as a POST body, typed by the caller's Content-Type header or as plain UTF-8 text
 * when no such header parses.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringRequest extends OkHttpRequest {

    private static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");

    private final String content;

    public PostStringRequest(String url, Map<String, String> headers, String content) {
        super(url, headers);
        // A null body is sent as an empty one.
        this.content = content == null ? "" : content;
    }

    @Override
    public Request generateRequest() {
        MediaType mediaType = null;
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // Case is ignored and the loop does not stop at a match, so the last matching key
                // wins; a value that MediaType.parse rejects yields null and falls back to plain
                // text below.
                if ("Content-Type".equalsIgnoreCase(entry.getKey())) {
                    mediaType = MediaType.parse(entry.getValue());
                }
            }
        }
        if (mediaType == null) {
            mediaType = MEDIA_TYPE_PLAIN;
        }
        return new Request.Builder().url(url).headers(buildHeaders())
                .post(RequestBody.create(mediaType, content)).build();
    }
}
