package com.telnono.quanmin.app.utils;

import android.text.TextUtils;

/**
 * Phone number checks of the login and binding screens (mainland mobile numbers, 11 digits).
 */
public class IDCard {

    /**
     * 11 digits starting with 1 and a second digit 3 to 9, e.g. "13812345678".
     */
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Looser check: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("^1\\d{10}$");
    }
}
