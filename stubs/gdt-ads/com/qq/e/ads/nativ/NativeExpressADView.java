// Stand-in for com.qq.e.ads.nativ.NativeExpressADView of the Tencent GDT ad SDK (not served by any
// registry): the view of a native express ad; here an empty FrameLayout.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
    }

    public void destroy() {
    }
}
