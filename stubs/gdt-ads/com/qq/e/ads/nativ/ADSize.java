// Stand-in for com.qq.e.ads.nativ.ADSize of the Tencent GDT ad SDK (not served by any registry): the
// size of a native express ad (-1 full width, -2 automatic height).
package com.qq.e.ads.nativ;

public class ADSize {

    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
