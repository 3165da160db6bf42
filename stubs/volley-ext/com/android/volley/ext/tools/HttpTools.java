// Stand-in for com.android.volley.ext.tools.HttpTools of the volley fork the app was built with (not
// served by any registry). The app only calls init; its requests go through its own RequestQueue, so
// there is nothing to set up.
package com.android.volley.ext.tools;

import android.content.Context;

public class HttpTools {

    public static void init(Context context) {
    }
}
