package com.telnono.quanmin.app.server.bean;

/**
 * Reply of Userinfo/replaceMobile/; the callers only check that it parses.
 */
public class BindingPhoneBean {
}
