package com.ralneno.model;

/**
 * Reply of GetToken and OAuthLogin: the token sits in Data.
 */
public class LoginModel {

    /**
     * Null when the reply has no Data key, so check it before calling getToken.
     */
    private data Data;

    public data getData() {
        return Data;
    }

    public static class data {
        private String Token;

        public String getToken() {
            return Token;
        }
    }
}
