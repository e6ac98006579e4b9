package com.norlatix.common.data;

import java.net.HttpURLConnection;

/**
 * A connection on behalf of a signed-in user: every value goes out encrypted with the session's
 * security, and the user id and service token go along as cookies.
 */
public class SessionConnection extends Connection {
    private final String mUserId;
    private final String mSecurity;
    private final String mServiceToken;

    public SessionConnection(String url, String userId, String security, String serviceToken) {
        super(url);
        mUserId = userId;
        mSecurity = security;
        mServiceToken = serviceToken;
    }

    @Override
    protected RequestParams getRequestParams() {
        return new EncryptedParams(this, getParams(), mSecurity);
    }

    @Override
    protected void addHeaders(HttpURLConnection conn) {
        conn.setRequestProperty("Cookie", "userId=" + mUserId + "; serviceToken=" + mServiceToken);
    }
}
