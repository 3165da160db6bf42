// Stand-in for com.qq.e.comm.util.GDTLogger of the Tencent GDT ad SDK (not served by any registry).
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {

    public static void d(String msg) {
        Log.d("gdt_ad_mob", msg);
    }
}
