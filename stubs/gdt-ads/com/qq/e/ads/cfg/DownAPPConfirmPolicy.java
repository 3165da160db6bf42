// Stand-in for com.qq.e.ads.cfg.DownAPPConfirmPolicy of the Tencent GDT ad SDK (not served by any
// registry).
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
