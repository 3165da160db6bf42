/*
 * Implements the logout callback by having the UserLoginOut singleton clear its data through
 * CleanData.
 */
package com.telnono.quanmin.app.server.net.control.unlogin;

import com.telnono.quanmin.app.utils.UserLoginOut;

public class UnLogin implements UnLoginInterface {

    @Override
    public void unLoginListener() {
        UserLoginOut.getInstance().CleanData();
    }
}
