/*
 * Callbacks for a native ad load: a failure reason, or the wrapped ads.
 */
package com.talnobex.talnobex_allmobads_sdk.pot.nativead;

import java.util.List;

public interface WmNativeListener {


    public void onNativeFail(String reason);

    public void onNativepresent(List<NativeWmResponse> response);

}
