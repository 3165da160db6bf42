// Stand-in for com.baidu.mobads.AdViewListener of the Baidu ad SDK (not served by any registry): the
// callbacks of a banner.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);
}
