package com.evtania.app.utils;

import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.evtania.app.support.callback.TextProcessor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class StringUtils {


    public static int[] copyFromDoubleArray(double[] source) {
        int[] ints = new int[source.length];
        for (int i = 0; i < source.length; i++) {
            // The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. NaN becomes 0,
            // and values outside the int range clamp to Integer.MIN_VALUE or MAX_VALUE.
            ints[i] = (int) source[i];
        }
        return ints;
    }

    public static double[] copyFromIntArray(int[] source) {
        double[] doubles = new double[source.length];
        for (int i = 0; i < source.length; i++) {
            doubles[i] = source[i];
        }
        return doubles;
    }

    public static String decodeURI(String str) {
        if (str == null) return "";
        try {
            return URLDecoder.decode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return URLDecoder.decode(str);
        }
    }

    public static String emptyOrString(String str, String defaultStr) {
        return str != null && str.trim().length() != 0 ? str : defaultStr;
    }

    public static String encodeURI(String str) {
        if (str == null) return "";
        try {
            // This is form encoding, so a space becomes '+', not %20. If encoding fails, the input
            // is returned unchanged.
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // noop
        }
        return str;
    }

    public static boolean equals(String str1, String str2) {
        return str1.equals(str2);
    }

    public static boolean equalsAny(String src, String... dest) {
        if (dest != null && dest.length > 0) {
            boolean result = false;
            for (String item : dest) {
                // || skips equals once a match is found, but the loop still visits every element.
                // A null src throws when dest is non-empty.
                result = result || src.equals(item);
            }
            return result;
        } else {
            return false;
        }
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        } else {
            // exp is the unit power. For 1536 bytes with si=false, log(1536)/log(1024)≈1.06, so
            // exp=1, the prefix is "Ki" and the result is "1.5 KiB". Negative counts take the
            // branch above.
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
            return String.format(Locale.CHINESE, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
        }
    }

    public static int intOrZero(String str) {
        if (str == null) return 0;
        try {
            // Any parse failure, such as "12a" or an overflow, yields 0, so a real "0" cannot be
            // told apart from bad input.
            return Integer.parseInt(str);
        } catch (Throwable ignored) {
        }
        return 0;
    }

    public static boolean isDigits(String str) {
        // Accepts an optional minus, digits and an optional fraction. "-3.5" passes; "+3", "1."
        // and "1e5" fail; null throws.
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    public static long longOrNegative(String str) {
        if (str == null) return -1;
        try {
            return Long.parseLong(str);
        } catch (Throwable ignored) {
        }
        return -1;
    }


    public static String nullOrString(String str) {
        // Also maps the literal text "null" to null.
        return str != null && !str.equals("null") ? str : null;
    }

    @NonNull
    public static LinkedHashMap<String, String> processParams(String queryString) {
        return processParams(queryString, new TextProcessor() {
            @Override
            public String process(String param) {
                return param;
            }
        });
    }

    public static String[] split(String str, String splitter) {
        // On a blank string or splitter, the result is a one-element array holding str as given,
        // possibly null. The splitter is a regular expression.
        if (!validString(str) || !validString(splitter)) return new String[]{str};
        return str.split(splitter);
    }

    public static String[] toArray(String text) {
        List<String> elements = new ArrayList<>();
        StringBuilder ele = new StringBuilder();
        final int len = text.length();
        for (int i = 0; i < len; i++) {
            // Splits only on the space character (code 32). "1  2" gives ["1", "", "2"], a
            // trailing space adds a final empty element, and empty text gives an empty array.
            if (text.codePointAt(i) == 32) {
                elements.add(ele.toString());
                ele.delete(0, ele.length());
            } else {
                ele.append(text.charAt(i));
            }
            // The last token is added here because no space follows it.
            if (i == len - 1) {
                elements.add(ele.toString());
            }
        }
        return elements.toArray(new String[0]);
    }

    public static double[] toDoubles(String str) {
        String[] arr = toArray(str);
        if (arr.length > 0) {
            double[] doubles = new double[arr.length];
            for (int i = 0; i < arr.length; i++) {
                // An empty element from repeated spaces throws NumberFormatException here, as it
                // does in toInteger.
                doubles[i] = Double.parseDouble(arr[i]);
            }
            return doubles;
        }
        return new double[]{};
    }

    public static int[] toInteger(String str) {
        String[] arr = toArray(str);
        if (arr.length > 0) {
            int[] ints = new int[arr.length];
            for (int i = 0; i < arr.length; i++) {
                ints[i] = Integer.parseInt(arr[i]);
            }
            return ints;
        }
        return new int[]{};
    }

    public static boolean valid(String... str) {
        if (str == null || str.length == 0) return false;
        boolean result = true;
        for (int i = 0; i < str.length; i++) {
            // Every argument must be non-blank; an empty varargs call returns false.
            result = result && validString(str[i]);
        }
        return result;
    }

    public static boolean validString(String str) {
        return str != null && str.trim().length() > 0;
    }

    public static boolean validUrl(String str) {
        return validString(str) && (URLUtil.isHttpUrl(str) || URLUtil.isHttpsUrl(str));
    }

    @NonNull
    public static LinkedHashMap<String, String> processParams(String queryString, TextProcessor processor) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (queryString != null && queryString.trim().length() > 0) {
            String[] strings = queryString.split("&");
            if (strings.length > 0) {
                for (String string : strings) {
                    String[] arr = string.split("=");
                    // Only pieces with exactly one '=' and a non-empty value are kept: "a=" splits
                    // to one element and "a=b=c" to three, so both are dropped. A repeated key
                    // keeps its first position but takes the last value.
                    if (arr.length == 2) {
                        map.put(arr[0], processor.process(arr[1]));
                    }
                }
            }
        }
        return map;
    }

}
