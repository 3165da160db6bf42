package com.telnono.quanmin.app.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtil {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * The first number in the text, e.g. "高温 28℃" -> "28", "低温 -3℃" -> "-3"; "" if none.
     */
    public static String getNumbers(String content) {
        if (content == null) {
            return "";
        }
        Matcher matcher = NUMBER.matcher(content);
        return matcher.find() ? matcher.group() : "";
    }
}
