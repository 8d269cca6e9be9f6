package com.sylevio.api.model;

/**
 * Base of every server reply: a rejected request carries its reason in "error".
 */
public class ApiResult {

    private String error;

    public String getError() {
        return error;
    }
}
