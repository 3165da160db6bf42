// Stand-in for com.geetest.sdk.Bind.GT3Geetest of the Geetest captcha SDK (not served by any
// registry): the captcha's two server addresses.
package com.geetest.sdk.Bind;

public class GT3Geetest {

    private final String captchaUrl;
    private final String validateUrl;
    private final String lang;

    public GT3Geetest(String captchaUrl, String validateUrl, String lang) {
        this.captchaUrl = captchaUrl;
        this.validateUrl = validateUrl;
        this.lang = lang;
    }
}
