package com.dalraro.a21du.utils;

import android.text.TextUtils;

/**
 * Compares dotted version names such as "1.2.10" part by part, as numbers.
 */
public class AppUpdateUtil {

    /**
     * @param installed the installed versionName
     * @param remote    the version the server offers
     * @return -1 when remote is newer (an update is due), 1 when installed is newer, 0 when they
     * are equal or either is empty. Missing parts count as 0 ("1.2" equals "1.2.0"); a part
     * that is not a number counts by its leading digits.
     */
    public static int needUpdate(String installed, String remote) {
        if (TextUtils.isEmpty(installed) || TextUtils.isEmpty(remote)) {
            return 0;
        }
        String[] installedParts = installed.trim().split("\\.");
        String[] remoteParts = remote.trim().split("\\.");
        int length = Math.max(installedParts.length, remoteParts.length);
        for (int i = 0; i < length; i++) {
            long a = i < installedParts.length ? parsePart(installedParts[i]) : 0;
            long b = i < remoteParts.length ? parsePart(remoteParts[i]) : 0;
            if (a < b) {
                return -1;
            }
            if (a > b) {
                return 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        int end = 0;
        while (end < part.length() && Character.isDigit(part.charAt(end)) && end < 18) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
