package com.telnono.quanmin.app.server;

import android.text.TextUtils;

import com.telnono.quanmin.app.ui.base.BaseApplication;
import com.telnono.quanmin.app.utils.SetData;

/**
 * Server addresses. One base address comes from the manifest meta-data "QUANMIN_SERVER"; the JVM
 * system property "quanmin.server" overrides it when set. Member and task hosts saved in SetData
 * win over the base address.
 */
public class TopAction {

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8765/";

    public static final String TASK_URL = getTaskUrl();
    public static final String BIANXIANMAO_URL = baseUrl() + "bxm/";
    public static final String SZLM_APIKEY = "placeholder-szlm-apikey";

    /**
     * The base address, always ending with "/".
     */
    public static String baseUrl() {
        String url = System.getProperty("quanmin.server");
        if (TextUtils.isEmpty(url) && BaseApplication.mApplication != null) {
            url = SystemConfig.getAppMetaData(BaseApplication.mApplication, "QUANMIN_SERVER");
        }
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_SERVER;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getMemberUrl() {
        String saved = BaseApplication.mApplication != null ? SetData.getMemberUrl() : null;
        return TextUtils.isEmpty(saved) ? baseUrl() + "member/" : saved;
    }

    public static String getTaskUrl() {
        String saved = BaseApplication.mApplication != null ? SetData.getTaskUrl() : null;
        return TextUtils.isEmpty(saved) ? baseUrl() + "task/" : saved;
    }

    public static String getContentUrl() {
        return baseUrl() + "content/";
    }

    public static String getCommentUrl() {
        return baseUrl() + "comment/";
    }

    public static String getMessageUrl() {
        return baseUrl() + "message/";
    }

    public static String getCdnUrl() {
        return baseUrl() + "cdn/";
    }
}
