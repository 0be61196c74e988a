package com.dalraro.a21du;

/**
 * Base of the Gson beans: every reply carries a code (0 is success) and a message.
 */
public class BaseBean {
    public int code;
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
