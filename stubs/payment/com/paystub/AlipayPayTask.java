// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask), which is not served and not
// rebuilt: billing is out of scope. It never takes a payment; every order comes back as not paid
// (resultStatus "6001", cancelled by the user). Nothing in the app can make it answer paid.
package com.paystub;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AlipayPayTask {

    /** Alipay result status of a cancelled payment. */
    public static final String STATUS_CANCELLED = "6001";

    public AlipayPayTask(Context context) {
    }

    /**
     * @param orderInfo the signed order string from the server
     * @return the result map: resultStatus, result (the reply body, empty here) and memo
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
