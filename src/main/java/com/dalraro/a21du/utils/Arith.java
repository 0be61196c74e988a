package com.dalraro.a21du.utils;

import java.math.BigDecimal;

/**
 * Exact money arithmetic on doubles: each operand goes through its decimal string
 * (BigDecimal.valueOf), so 0.1 + 0.2 gives 0.3.
 */
public class Arith {

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }
}
