/*
 * guardData is filled from the reply's JSON, null when absent.
 */
package com.sylevio.api.model;

/**
 * Reply to guardLogin.
 */
public class GuardData extends ApiResult {

    private Guard guardData;

    public Guard getGuardData() {
        return guardData;
    }
}
