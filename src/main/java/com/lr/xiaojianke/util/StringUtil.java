package com.lr.xiaojianke.util;

import java.util.regex.Pattern;

/**
 * String checks used by the forms.
 */
public class StringUtil {
    /**
     * Mainland mobile number: 11 digits, starting with 1 and a second digit from 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtil() {
    }

    public static boolean isMobilephone(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
