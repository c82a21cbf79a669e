package com._65.sdk.utils;

public class OtherUtil {

    /** Whether the text holds a Chinese (Han) character; false for null. */
    public static boolean isChinese(String text) {
        return text != null && text.codePoints()
                .anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN);
    }
}
