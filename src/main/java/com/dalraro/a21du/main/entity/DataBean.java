/*
 * Holds a title with either a resource image or an image URL, plus a view type, a type string and
 * link fields. Its static helpers build random hex colour strings.
 */
package com.dalraro.a21du.main.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataBean {

    public String title;
    public Integer imageRes;
    public int viewType;
    public String Type;

    public DataBean() {

    }

    /**
     * Each constructor sets only its own fields. Here viewType stays 0, and the URL fields stay
     * null.
     */
    public DataBean(Integer imageRes, String title, String Type) {
        this.imageRes = imageRes;
        this.title = title;
        this.Type = Type;
    }

    /**
     * This constructor leaves Type and all URL fields null.
     */
    public DataBean(Integer imageRes, String title, int viewType) {
        this.imageRes = imageRes;
        this.title = title;
        this.viewType = viewType;
    }

    /**
     * Calls getRandColor once per slot, so it gives exactly size colours. A size of zero or less
     * gives an empty list.
     */
    public static List<String> getColors(int size) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            data.add(getRandColor());
        }
        return data;
    }

    /**
     * 随机获取颜色
     */
    public static String getRandColor() {
        String R, G, B;
        Random random = new Random();
        R = Integer.toHexString(random.nextInt(256)).toUpperCase();
        G = Integer.toHexString(random.nextInt(256)).toUpperCase();
        B = Integer.toHexString(random.nextInt(256)).toUpperCase();

        // Integer.toHexString drops leading zeros, so 10 gives "A". Joining the int 0 in front
        // makes it "0A", so each channel has two digits, e.g. "#0AFF03".
        R = R.length() == 1 ? 0 + R : R;
        G = G.length() == 1 ? 0 + G : G;
        B = B.length() == 1 ? 0 + B : B;

        return "#" + R + G + B;
    }

    public String url;
    public String imageUrl;
    public String slide_id;
    public String is_login;

    public DataBean(String imageUrl, String title, int viewType, String url, String slide_id, String is_login) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
        this.url = url;
        this.slide_id = slide_id;
        this.is_login = is_login;
    }

}
