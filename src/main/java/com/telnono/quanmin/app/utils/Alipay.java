/*
 * doPay checks the order string, then calls payV2 on a new background thread. It posts the
 * returned map to a main-looper Handler, where deliver turns resultStatus into exactly one
 * callback. An empty order string skips the thread and posts ERROR_PAY through the same Handler,
 * so every outcome reaches the caller after doPay returns, on the main thread.
 */
package com.telnono.quanmin.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.paystub.AlipayPayTask;

import java.util.Map;

/**
 * Alipay payment of one server-signed order. The result comes back on the main thread through
 * AlipayResultCallBack. Payment goes to com.paystub.AlipayPayTask, the stand-in for the Alipay
 * SDK, which always answers "cancelled".
 */
public class Alipay {

    /** onErrorAl codes */
    public static final int ERROR_RESULT = 1;
    public static final int ERROR_PAY = 2;
    public static final int ERROR_NETWORK = 3;

    private final Context mContext;
    private final String mParams;
    private final AlipayResultCallBack mCallback;
    /**
     * Bound to the main looper, so posts from the worker thread run the callbacks on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface AlipayResultCallBack {
        /**
         * @param body the reply body (JSON with alipay_trade_app_pay_response)
         */
        void onSuccessAl(String body);

        /** Paid, waiting for confirmation. */
        void onDealingAl();

        void onErrorAl(int error_code);

        void onCancelAl();
    }

    /**
     * @param params the signed order string from the server
     */
    public Alipay(Context context, String params, AlipayResultCallBack callback) {
        this.mContext = context;
        this.mParams = params;
        this.mCallback = callback;
    }

    public void doPay() {
        if (TextUtils.isEmpty(mParams)) {
            deliverError(ERROR_PAY);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument is passed through unchanged. Only the returned map is used.
                final Map<String, String> result = new AlipayPayTask(mContext).payV2(mParams, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }).start();
    }

    private void deliver(Map<String, String> result) {
        // With no callback the result is dropped. deliverError repeats the check on its own path.
        if (mCallback == null) {
            return;
        }
        // A null map and a map without "resultStatus" both end as ERROR_RESULT.
        String status = result == null ? null : result.get("resultStatus");
        if (status == null) {
            mCallback.onErrorAl(ERROR_RESULT);
            return;
        }
        switch (status) {
            case "9000":
                // The "result" entry goes to onSuccessAl as it is, so it may be null.
                mCallback.onSuccessAl(result.get("result"));
                break;
            // Both statuses fall through to onDealingAl.
            case "8000":
            case "6004":
                mCallback.onDealingAl();
                break;
            case "6001":
                mCallback.onCancelAl();
                break;
            case "6002":
                mCallback.onErrorAl(ERROR_NETWORK);
                break;
            case "4000":
                mCallback.onErrorAl(ERROR_PAY);
                break;
            // Any status not listed above, for example "5000", counts as ERROR_RESULT.
            default:
                mCallback.onErrorAl(ERROR_RESULT);
                break;
        }
    }

    private void deliverError(final int code) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onErrorAl(code);
                }
            }
        });
    }
}
