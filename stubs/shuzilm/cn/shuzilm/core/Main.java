// Stand-in for cn.shuzilm.core.Main of the Shuzilm device-id SDK (not served by any registry):
// getQueryID answers an id made once for this installation and kept in SharedPreferences.
package cn.shuzilm.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Main {

    private static final String PREFS = "shuzilm_standin";
    private static final String KEY_QUERY_ID = "query_id";

    public static void setConfig(String key, String value) {
    }

    public static synchronized String getQueryID(Context context, String channel, String message) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_QUERY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_QUERY_ID, id).commit();
        }
        return id;
    }
}
