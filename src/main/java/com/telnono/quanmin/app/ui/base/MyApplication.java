package com.telnono.quanmin.app.ui.base;

import com.alibaba.wireless.security.jaq.JAQSignComponent;
import com.android.volley.toolbox.Volley;
import com.telnono.quanmin.app.server.net.control.ServerControl;
import com.telnono.quanmin.app.server.net.control.ServerControlNew;
import com.telnono.quanmin.app.server.net.control.unlogin.UnLogin;
import com.telnono.quanmin.app.utils.SplashAdWrapper;

/**
 * The registered Application. On top of BaseApplication's statics it sets up the shared request
 * queue, the not-logged-in handler, the foreground tracker and the request signer.
 */
public class MyApplication extends BaseApplication {

    /**
     * Signs request bodies for the wToken header; ServerControl skips signing while it is null.
     */
    public static JAQSignComponent jaqVMPComp;

    @Override
    public void onCreate() {
        super.onCreate();
        // ServerControl adds every request to this queue, so it must exist before the first one.
        ServerControl.mQueue = Volley.newRequestQueue(this);
        // Both request classes answer status 120020 through their own listener slot.
        UnLogin unLogin = new UnLogin();
        ServerControl.setUnloginListener(unLogin);
        ServerControlNew.setUnloginListener(unLogin);
        new SplashAdWrapper(this);
        jaqVMPComp = new JAQSignComponent(this);
    }
}
