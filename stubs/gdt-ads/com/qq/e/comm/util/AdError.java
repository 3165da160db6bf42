// Stand-in for com.qq.e.comm.util.AdError of the Tencent GDT ad SDK (not served by any registry):
// why an ad did not load.
package com.qq.e.comm.util;

public class AdError {

    /** The code the stand-in reports: no ad to fill the slot. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The error every load answers with here. */
    public static AdError noAd() {
        return new AdError(NO_AD, "no ad");
    }
}
