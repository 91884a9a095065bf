package com.melvilia.gamesdk.c.utils;

import java.math.BigDecimal;

/**
 * Amount conversion.
 */
public class AmountUtil {

    /**
     * 分转元, e.g. 1234 -> "12.34".
     */
    public static String changeF2Y(long fen) {
        // Gives an exact two-place decimal, e.g. 100 -> "1.00" and -5 -> "-0.05".
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }
}
