// Stand-in for com.qq.e.ads.banner.ADSize of the Tencent GDT ad SDK (not served by any registry).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
