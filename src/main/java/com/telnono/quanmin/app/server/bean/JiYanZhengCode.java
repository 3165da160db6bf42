package com.telnono.quanmin.app.server.bean;

/**
 * Reply of the SMS code request after the captcha; the callers only check that it parses.
 */
public class JiYanZhengCode {
}
