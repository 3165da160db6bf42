// Stand-in for the WeChat payment SDK (IWXAPI.sendReq(PayReq) with its answer in
// WXPayEntryActivity.onResp), which is not served and not rebuilt: billing is out of scope. It
// never takes a payment; every request is answered with errCode -2 (cancelled by the user) on the
// main thread. Nothing in the app can make it answer paid.
package com.paystub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WeChatPayApi {

    /** WeChat result codes. */
    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public interface PayResultListener {
        void onResp(int errCode);
    }

    private final String appId;

    private WeChatPayApi(String appId) {
        this.appId = appId;
    }

    public static WeChatPayApi createWXAPI(Context context, String appId) {
        return new WeChatPayApi(appId);
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Hands an order over; the answer (always ERR_USER_CANCEL) arrives later on the main thread.
     */
    public void sendPayReq(final PayResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResp(ERR_USER_CANCEL);
                }
            }
        });
    }
}
