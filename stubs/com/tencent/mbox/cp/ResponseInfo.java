/*
 * Stand-in for the Tencent MBox SDK, which cannot be had here: only the members the game calls.
 */
package com.tencent.mbox.cp;

/** The result of an MBox request: code 0 is success. */
public class ResponseInfo {

    private final int code;

    private final String message;

    public ResponseInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
