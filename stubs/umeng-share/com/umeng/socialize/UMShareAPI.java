// Stand-in for com.umeng.socialize.UMShareAPI of the Umeng share SDK (not served by any registry).
// No WeChat/QQ app is reachable here: every platform counts as installed, and getPlatformInfo signs
// in with a fixed stand-in account of that platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** The action code onComplete reports for a user-info request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;

    private UMShareConfig mConfig;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void setShareConfig(UMShareConfig config) {
        mConfig = config;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    /** Calls onStart, then onComplete with the stand-in account of the platform, on the main thread. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onComplete(platform, ACTION_GET_PROFILE, account(platform));
                    }
                });
            }
        });
    }

    private static Map<String, String> account(SHARE_MEDIA platform) {
        String key = platform.name().toLowerCase();
        Map<String, String> data = new HashMap<>();
        data.put("uid", "standin_" + key + "_uid");
        data.put("openid", "standin_" + key + "_openid");
        data.put("unionid", "standin_" + key + "_unionid");
        data.put("accessToken", "standin_" + key + "_access_token");
        data.put("refreshToken", "standin_" + key + "_refresh_token");
        data.put("name", "Stand-in " + key + " user");
        data.put("iconurl", "");
        data.put("gender", "男");
        return data;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
