/*
 * Holds the Fitbit OAuth2 token as Gson reads it. The fields keep the JSON key names, so renaming
 * one would stop it parsing and leave stored tokens unreadable. Only the access and refresh tokens
 * are read directly.
 */
package com.normevik.modulethird.fitbit;

import com.google.gson.Gson;

/**
 * Fitbit OAuth2 token (the JSON the token endpoint answers). toString gives that JSON back, which
 * is how callers store it (SPThird.saveFitBitToken) and read it again (JsonHelper.transToObject).
 */
public class FitbitToken {
    private String access_token;
    private String refresh_token;
    private String token_type;
    private String user_id;
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
