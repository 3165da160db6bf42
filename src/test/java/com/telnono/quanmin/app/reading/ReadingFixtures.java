/*
 * Scans the seeded items in the shared server state under its lock and returns the first one whose
 * news_id matches; when none matches, the test fails with an AssertionError.
 */
package com.telnono.quanmin.app.reading;

import com.alibaba.fastjson.JSONObject;

import com.telnono.quanmin.app.AppTestBase;

/** Seed items of the backend stand-in, looked up by news_id. */
final class ReadingFixtures extends AppTestBase {
    private ReadingFixtures() {
    }

    static JSONObject item(String newsId) {
        synchronized (server.state) {
            for (JSONObject a : server.state.items()) {
                if (newsId.equals(a.getString("news_id"))) {
                    return a;
                }
            }
        }
        throw new AssertionError("no item " + newsId);
    }
}
