/*
 * Holds one built request with per-call timeouts and turns them into an OkHttp Call on the shared
 * client, deriving a separate client only when a timeout is set; execute hands the whole object to
 * OkHttpUtils.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.okhttp.request;

import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.OkHttpUtils;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.Callback;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * A built request with optional per-call timeouts in milliseconds.
 */
public class RequestCall {

    private final OkHttpRequest okHttpRequest;
    /**
     * Zero, the default, or any negative value keeps the shared client's timeout.
     */
    private long connTimeOut;
    private long readTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public int getId() {
        return 0;
    }

    public Call buildCall() {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // For example, connTimeOut(5000) alone yields a derived client with a 5 s connect timeout
        // and the shared read timeout; newBuilder keeps the shared client's connection pool and
        // dispatcher.
        if (connTimeOut > 0 || readTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        return client.newCall(okHttpRequest.generateRequest());
    }

    public void execute(Callback<?> callback) {
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
