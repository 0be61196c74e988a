/*
 * Builds credential fields from the map's info value, which is decoded and split on a double pipe
 * into token, key id and secret; Expiration comes from its own key.
 */
package com.dalraro.a21du.network.entity;

import com.dalraro.a21du.network.Base64Decoder;

import java.util.HashMap;

public class OssData {
    public String SecurityToken;
    public String AccessKeyId;
    public long Expiration;
    public String AccessKeySecret;


    public static OssData getInstance(HashMap map) {
        if (map == null || map.size() == 0) {
            return null;
        }
        if (map.containsKey("info")) {
            OssData instance = new OssData();
            //服务器编码过一次
            String xx = Base64Decoder.decode((String) map.get("info"));
            String[] split = xx.split("\\|\\|");
            // Any count other than three parts makes the whole result null.
            if (split.length != 3) {
                return null;
            }
            // The token loses its characters at indices 12 and 13, the key id its character at
            // index 8, and the secret its character at index 7. For example, "abcdefghij" as a key
            // id becomes "abcdefghj". A part too short for its cut throws
            // StringIndexOutOfBoundsException.
            instance.SecurityToken = split[0].substring(0, 12) + split[0].substring(14);
            instance.AccessKeyId = split[1].substring(0, 8) + split[1].substring(9);
            instance.AccessKeySecret = split[2].substring(0, 7) + split[2].substring(8);
            if (map.containsKey("Expiration")) {
                String str = (String) map.get("Expiration");
                if (null != str && str.length() > 0) {
                    instance.Expiration = Long.parseLong(str);
                }
            }
            return instance;
        }
        return null;
    }

    @Override
    public String toString() {
        return "{" +
                "AccessKeyId:'" + AccessKeyId + '\'' +
                "Expiration:'" + Expiration + '\'' +
                ", AccessKeySecret" + AccessKeySecret +
                '}';
    }
}
