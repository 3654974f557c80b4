package com.elrotor.oma.user;

public class StringUtils {

    /**
     * True for null and for a string of length 0.
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
