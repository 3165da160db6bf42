// Stand-in for com.geetest.sdk.Bind.GT3GeetestBindListener of the Geetest captcha SDK (not served by
// any registry): the callbacks of one captcha run (see GT3GeetestUtilsBind for their order).
package com.geetest.sdk.Bind;

import org.json.JSONObject;

import java.util.Map;

public abstract class GT3GeetestBindListener {

    /** Extra query parameters for the first (api1) request. */
    public Map<String, String> gt3CaptchaApi1() {
        return null;
    }

    /** The api1 answer. */
    public void gt3FirstResult(JSONObject jsonObject) {
    }

    /** The captcha is on screen. */
    public void gt3DialogReady() {
    }

    /** The captcha result (geetest_challenge, geetest_validate, geetest_seccode as JSON). */
    public void gt3GetDialogResult(String result) {
    }

    /** True: the app sends the second validation itself, from gt3GetDialogResult(boolean, String). */
    public boolean gt3SetIsCustom() {
        return false;
    }

    public void gt3GetDialogResult(boolean status, String result) {
    }

    /** Extra form fields for the second (api2) request the SDK sends when not custom. */
    public Map<String, String> gt3SecondResult() {
        return null;
    }

    public void gt3DialogSuccessResult(String result) {
    }

    public void gt3DialogOnError(String error) {
    }

    public void gt3CloseDialog(int num) {
    }

    public void gt3GeetestStatisticsJson(JSONObject jsonObject) {
    }
}
