package com.dalraro.a21du.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes a Base64 text to its UTF-8 string.
 */
public class Base64Decoder {

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
