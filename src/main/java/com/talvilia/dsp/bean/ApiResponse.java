package com.talvilia.dsp.bean;

import android.text.TextUtils;

/**
 * The server's JSON envelope {"code": int, "message": String, "data": T}.
 */
public class ApiResponse<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccessful() {
        return code == 200;
    }

    public boolean isTokenExpired() {
        return code == 401;
    }

    /**
     * The server's message, or the fallback when the message is empty.
     */
    public String getErrorMessage(String fallback) {
        return TextUtils.isEmpty(message) ? fallback : message;
    }
}
