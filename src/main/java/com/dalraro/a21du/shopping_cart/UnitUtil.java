/*
 * Formats money amounts for display. Each method, directly or through an overload, rounds the
 * amount half-up to two decimals in parseDouble22String(double). The "Short" variants then drop a
 * zero fraction or a trailing zero. The "WithSize" variants wrap the text in a
 * SpannableStringBuilder, give its integer digits a RelativeSizeSpan, and then insert an optional
 * prefix at the front. String overloads turn null, empty or unparsable input into 0 rather than
 * failing.
 */
package com.dalraro.a21du.shopping_cart;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;

public class UnitUtil {
    /**
     * Works on the two-decimal text, so the result has at most two fraction digits: 12.0 gives
     * "12.00" and then "12", 3.5 gives "3.50" and then "3.5", and 3.05 stays "3.05".
     */
    public static String parseDouble2ShortString(double money) {
        String prePamsSmallStr = parseDouble22String(money);
        // With exactly two fraction digits these tests together match only a zero fraction, and
        // cutting at the dot keeps the integer part including any minus sign.
        if (prePamsSmallStr.endsWith(".00") || prePamsSmallStr.endsWith(".0") || prePamsSmallStr.contains(".00")) {
            prePamsSmallStr = prePamsSmallStr.substring(0, prePamsSmallStr.indexOf("."));
        } else {
            // The fraction here is not "00", so the loop strips at most one zero and cannot leave
            // a bare trailing dot.
            while (prePamsSmallStr.contains(".") && prePamsSmallStr.endsWith("0")) {
                prePamsSmallStr = prePamsSmallStr.substring(0, prePamsSmallStr.length() - 1);
            }
        }
        return prePamsSmallStr;
    }

    /**
     * Null or empty text becomes "0", and any parse failure such as "abc" falls back to 0, so this
     * returns "0" instead of throwing.
     */
    public static String parseDouble2ShortString(String money) {
        money = TextUtils.isEmpty(money) ? "0" : money;
        double moneyDouble;
        try {
            moneyDouble = Double.parseDouble(money);
        } catch (Exception e) {
            moneyDouble = 0;
        }
        return parseDouble2ShortString(moneyDouble);
    }

    /**
     * The span is set before the prefix is inserted, and with SPAN_EXCLUSIVE_EXCLUSIVE text
     * inserted at index 0 lands outside the span, so only the number's digits are scaled. Example:
     * prefix "¥", propotion 1.5 and money 12.5 give "¥ 12.5" with "12" enlarged.
     */
    public static CharSequence parseDouble2ShortStringWithSize(String prefixString, float propotion, double money) {
        String shortString = parseDouble2ShortString(money);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(shortString);
        // When trimming removed the fraction there is no dot, so the whole string is scaled
        // instead of the part before the dot.
        if (shortString.contains(".")) {
            spannableStringBuilder.setSpan(new RelativeSizeSpan(propotion), 0, shortString.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder.setSpan(new RelativeSizeSpan(propotion), 0, shortString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(prefixString)) {
            // Only a prefix ending in "¥" gets a separating space; any other non-empty prefix is
            // inserted as given.
            prefixString = prefixString.endsWith("¥") ? prefixString + " " : prefixString;
            spannableStringBuilder.insert(0, prefixString);
        }
        return spannableStringBuilder;
    }


    /**
     * Gives the same output as the double overload after null, empty or unparsable text is
     * replaced by 0.
     */
    public static CharSequence parseDouble2ShortStringWithSize(String prefixString, float propotion, String money) {
        money = TextUtils.isEmpty(money) ? "0" : money;
        double moneyDouble;
        try {
            moneyDouble = Double.parseDouble(money);
        } catch (Exception e) {
            moneyDouble = 0;
        }
        String shortString = parseDouble2ShortString(moneyDouble);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(shortString);
        if (shortString.contains(".")) {
            spannableStringBuilder.setSpan(new RelativeSizeSpan(propotion), 0, shortString.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableStringBuilder.setSpan(new RelativeSizeSpan(propotion), 0, shortString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(prefixString)) {
            prefixString = prefixString.endsWith("¥") ? prefixString + " " : prefixString;
            spannableStringBuilder.insert(0, prefixString);
        }
        return spannableStringBuilder;
    }

    /**
     * BigDecimal.valueOf(double) uses the shortest decimal form of the value, so 2.675 rounds to
     * "2.68". NaN or infinite input throws NumberFormatException.
     */
    public static String parseDouble22String(double money) {
        BigDecimal bigDecimal = BigDecimal.valueOf(money);
        // setScale(2) always yields exactly two fraction digits, so 7 becomes "7.00" and 12.345
        // becomes "12.35".
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * Null, empty or unparsable text is treated as 0, giving "0.00".
     */
    public static String parseDouble22String(String money) {
        money = TextUtils.isEmpty(money) ? "0" : money;
        double moneyDouble;
        try {
            moneyDouble = Double.parseDouble(money);
        } catch (Exception e) {
            moneyDouble = 0;
        }
        return parseDouble22String(moneyDouble);
    }

    /**
     * Unlike the Short variant the two-digit fraction is kept, so 8 with prefix "¥" shows "¥ 8.00"
     * with only "8" scaled.
     */
    public static CharSequence parseDouble2StringWithSize(String prefixString, float propotion, double money) {
        String replaceMoneyString = parseDouble22String(money);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(replaceMoneyString);
        // The two-decimal text always contains a dot, so the span ends just before the fraction.
        if (replaceMoneyString.contains(".")) {
            spannableStringBuilder.setSpan(new RelativeSizeSpan(propotion), 0, replaceMoneyString.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(prefixString)) {
            prefixString = prefixString.endsWith("¥") ? prefixString + " " : prefixString;
            spannableStringBuilder.insert(0, prefixString);
        }
        return spannableStringBuilder;
    }

    /**
     * Same result as the double overload once null, empty or unparsable text has become 0.
     */
    public static CharSequence parseDouble2StringWithSize(String prefixString, float propotion, String money) {
        money = TextUtils.isEmpty(money) ? "0" : money;
        double moneyDouble;
        try {
            moneyDouble = Double.parseDouble(money);
        } catch (Exception e) {
            moneyDouble = 0;
        }
        String replaceMoneyString = parseDouble22String(moneyDouble);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(replaceMoneyString);
        if (replaceMoneyString.contains(".")) {
            spannableStringBuilder.setSpan(new RelativeSizeSpan(propotion), 0, replaceMoneyString.indexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(prefixString)) {
            prefixString = prefixString.endsWith("¥") ? prefixString + " " : prefixString;
            spannableStringBuilder.insert(0, prefixString);
        }
        return spannableStringBuilder;
    }
}
