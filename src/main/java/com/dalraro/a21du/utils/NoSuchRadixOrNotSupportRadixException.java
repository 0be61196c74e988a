package com.dalraro.a21du.utils;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class NoSuchRadixOrNotSupportRadixException extends Exception {

    /**
     * A fixed UID keeps serialization from depending on a computed one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 构造器
     */
    public NoSuchRadixOrNotSupportRadixException() {
    }

    /**
     * <p>构造器</p>
     *
     * @param message 提示信息
     * @param cause   异常类型
     */
    public NoSuchRadixOrNotSupportRadixException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * <p>构造器</p>
     *
     * @param message 提示信息
     */
    public NoSuchRadixOrNotSupportRadixException(String message) {
        super(message);
    }

    /**
     * <p>构造器</p>
     *
     * @param cause 异常类型
     */
    public NoSuchRadixOrNotSupportRadixException(Throwable cause) {
        super(cause);
    }
}
