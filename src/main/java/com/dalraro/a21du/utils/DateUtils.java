package com.dalraro.a21du.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions between pickup times as text and epoch milliseconds.
 */
public class DateUtils {

    /**
     * "yyyy-MM-dd HH:mm" to epoch ms; text that does not parse gives 0. Anything after the minutes
     * (such as ":ss") is ignored.
     */
    public static long getStringToDate(String dateString) {
        if (dateString == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date date = format.parse(dateString);
            return date == null ? 0 : date.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Epoch ms to "yyyy-MM_dd:HH.mm" (年-月_日:时.分), the form SelectTimeDialog takes apart.
     */
    public static String getDateToString(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM_dd:HH.mm", Locale.CHINA).format(new Date(milliseconds));
    }

    /**
     * Epoch ms given as text to "yyyy-MM-dd HH:mm", the pickup time the server takes
     * (updateDeliveryTime); text that is not a number gives "".
     */
    public static String getDateToString2(String milliseconds) {
        long time;
        try {
            time = Long.parseLong(milliseconds.trim());
        } catch (Exception e) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
