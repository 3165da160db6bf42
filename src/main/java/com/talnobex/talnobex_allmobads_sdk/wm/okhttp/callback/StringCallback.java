/*
 * Returns the whole reply body as text, or an empty string when the reply has no body.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }
}
