package com.dalraro.a21du.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Media type of a path or url by its file extension.
 */
public class MediaFile {

    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "mov", "avi", "wmv", "asf", "mkv",
            "flv", "f4v", "webm", "ts", "m3u8", "mpg", "mpeg", "rm", "rmvb", "vob"));

    /**
     * True when the extension (before any "?" or "#") is a video one, e.g. "a/b.MP4?x=1".
     */
    public static boolean isVideoFileType(String path) {
        if (path == null) {
            return false;
        }
        String clean = path;
        int cut = clean.indexOf('?');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        cut = clean.indexOf('#');
        if (cut >= 0) {
            clean = clean.substring(0, cut);
        }
        int dot = clean.lastIndexOf('.');
        if (dot < 0 || dot < clean.lastIndexOf('/')) {
            return false;
        }
        return VIDEO_EXTENSIONS.contains(clean.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
