/*
 * Builds each task page address as the base address, then "h5/", the page name and ".html?".
 */
package com.telnono.quanmin.app.server;

/**
 * Web pages opened in the task screens. Each ends with "?" so callers append
 * "uid=..&token=..&device_id=..&type=android&appId=..".
 */
public class JsHtmlUrl {

    /**
     * Set once when the class first loads, so a later change of the base address is not seen here.
     */
    public static final String LOTTERY_NEW_URL = page("lottery");
    public static final String SIGN_URL = page("sign");
    public static final String HELP_URL = page("help");
    public static final String INVITATION_FRIEND_URL = page("invitation_friend");
    public static final String TREASUREBOX_URL = page("treasurebox");
    public static final String SHAREMONEY_URL = page("sharemoney");
    public static final String SHARE_QUICKLY = page("share_quickly");
    public static final String SHOP_URL = page("shop");

    /**
     * baseUrl() always ends with "/", so "sign" gives the base followed by "h5/sign.html?".
     */
    private static String page(String name) {
        return TopAction.baseUrl() + "h5/" + name + ".html?";
    }
}
