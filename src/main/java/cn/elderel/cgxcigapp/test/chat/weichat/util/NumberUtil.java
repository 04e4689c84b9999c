/*
 * Rounds numbers to two decimal places with half-up rounding, from either a double or a numeric
 * string.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    /**
     * 保留两位小数
     */
    public static double getTwoDecimalPlaces(double number) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 (stored as slightly less)
        // rounds to 2.67.
        BigDecimal bigDecimal = new BigDecimal(number);
        return bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 保留两位小数
     */
    public static String getTwoDecimalPlaces(String number) {
        // BigDecimal.valueOf goes through the double's string form, so "2.675" rounds to 2.68; a
        // non-numeric string throws NumberFormatException.
        return String.valueOf(BigDecimal.valueOf(Double.parseDouble(number)).setScale(2, RoundingMode.HALF_UP).doubleValue());
    }
}
