// Stand-in for com.umeng.socialize.UMShareConfig of the Umeng share SDK (not served by any
// registry): share options; the stand-in keeps the one option the app sets.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
        return this;
    }
}
