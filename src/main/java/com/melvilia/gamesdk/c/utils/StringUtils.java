/*
 * Converts numbers for display, and parses text into numbers without throwing.
 */
package com.melvilia.gamesdk.c.utils;

import java.math.BigDecimal;

public class StringUtils {

    public static int formatFenToYuan(int fen) {
        try {
            BigDecimal amount = BigDecimal.valueOf(fen);
            // Division by 100 is always exact in BigDecimal, and intValue then truncates toward
            // zero: 250 gives 2 and -250 gives -2.
            return amount.divide(new BigDecimal(100)).intValue();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The number, or 0 for null or text that is not one.
     */
    public static int parseInt(String value) {
        try {
            // Whitespace is trimmed first, so " 42 " gives 42.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same rules as parseInt: trimmed, with 0 for null or non-numeric text.
     */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
