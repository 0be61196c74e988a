/*
 * Response with only a code, a message and an is_alert flag behind accessors.
 */
package com.dalraro.a21du.network.entity;

public class EmptyResponse {

    public int code;
    public String message;
    private int is_alert;

    public int getIs_alert() {
        return is_alert;
    }

    public void setIs_alert(int is_alert) {
        this.is_alert = is_alert;
    }
}
