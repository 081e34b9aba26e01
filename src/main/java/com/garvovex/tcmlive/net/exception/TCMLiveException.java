package com.garvovex.tcmlive.net.exception;

/**
 * An error the server reported in its reply; the message is the server's and is shown to the user.
 */
public class TCMLiveException extends RuntimeException {

    /**
     * The message comes from BaseResp.getMsg(), so it is null if the reply had no msg.
     */
    public TCMLiveException(String message) {
        super(message);
    }
}
