// Stands in for the action liveness SDK's com.livedetect.utils.StringUtils.
package com.livedetect.utils;

/** Stands in for the liveness SDK's string check. */
public class StringUtils {
    public static boolean isNotNull(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
