package com.dalraro.a21du.utils;

import java.math.BigDecimal;

public class DoubleParseUtil {

    /**
     * A card balance as text without trailing zeros: 3.0 gives "3", 0.50 gives "0.5"; null gives
     * "0".
     */
    public static String baseDobuleGetString(Double value) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return "0";
        }
        BigDecimal decimal = BigDecimal.valueOf(value).stripTrailingZeros();
        if (decimal.signum() == 0) {
            return "0";
        }
        return decimal.toPlainString();
    }
}
