/*
 * Keeps one shared OkHttp client with 10 second connect, read and write timeouts, and runs every
 * built request on it. A request goes from a builder (get or postString) to a RequestCall, whose
 * call is enqueued here. OkHttp's own threads receive the reply and the callback parses it there.
 * The result or the error is then posted to a Handler on the main looper. So no UI work belongs in
 * parseNetworkResponse, and any parse error reaches onError rather than the caller's thread.
 */
package com.talnobex.talnobex_allmobads_sdk.wm.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.builder.GetBuilder;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.builder.PostStringBuilder;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback.Callback;
import com.talnobex.talnobex_allmobads_sdk.wm.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Small request helper over OkHttp 3: get() / postString() build a request, execute(callback) runs
 * it asynchronously and delivers onResponse / onError on the main thread.
 * <pre>
 * OkHttpUtils.get().url(url).build().execute(new StringCallback() {...});
 * OkHttpUtils.postString().addHeader("Content-type", "application/json").url(url).content(json)
 *         .build().connTimeOut(500).readTimeOut(500).execute(new GenericsCallback&lt;BannerBean&gt;() {...});
 * </pre>
 * An address without a scheme is taken as relative to Constant.baseApi.
 */
public class OkHttpUtils {

    public static final long DEFAULT_MILLISECONDS = 10000L;

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile OkHttpUtils mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
        // Bound to the main looper, so onError and onResponse run on the UI thread whichever
        // thread finished the request.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Each call returns a new builder, so concurrent requests do not share address or header
     * state.
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * Runs the call. A reply outside 2xx, a network failure or a parse failure goes to onError.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final RequestCall requestCall, final Callback callback) {
        final int id = requestCall.getId();
        final Call call;
        // A request that cannot be built never reaches the network; onError gets a null call in
        // that case.
        try {
            call = requestCall.buildCall();
        } catch (Exception e) {
            // e.g. an empty or malformed address
            sendFailResultCallback(null, e, callback, id);
            return;
        }
        // enqueue returns at once, and the reply arrives on an OkHttp dispatcher thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailResultCallback(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        sendFailResultCallback(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                        return;
                    }
                    // Parsing happens before the body is closed in finally, so a callback must
                    // read everything it needs here. For example, a 200 reply is parsed, while a
                    // 404 has already gone to onError above with a message ending in 404.
                    Object result = callback.parseNetworkResponse(response, id);
                    sendSuccessResultCallback(result, callback, id);
                } catch (Exception e) {
                    sendFailResultCallback(call, e, callback, id);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private void sendFailResultCallback(final Call call, final Exception e, final Callback callback, final int id) {
        // A null callback still lets the request run; its outcome is simply dropped.
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void sendSuccessResultCallback(final Object object, final Callback callback, final int id) {
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object, id);
            }
        });
    }
}
