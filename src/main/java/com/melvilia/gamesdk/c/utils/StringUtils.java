package com.melvilia.gamesdk.c.utils;

import java.math.BigDecimal;

public class StringUtils {

    public static int formatFenToYuan(int fen) {
        try {
            BigDecimal amount_w = BigDecimal.valueOf(Long.valueOf(fen));
            return amount_w.divide(new BigDecimal(100)).intValue();
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

}
