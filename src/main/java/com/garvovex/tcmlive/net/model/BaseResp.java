package com.garvovex.tcmlive.net.model;

/**
 * The envelope of every server reply: code 200 is success, msg says what went wrong otherwise.
 */
public class BaseResp<T> {

    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Only exactly 200 counts; an int code that is never set stays 0 and fails.
     */
    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
