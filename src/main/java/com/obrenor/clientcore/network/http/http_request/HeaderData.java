package com.obrenor.clientcore.network.http.http_request;

import androidx.annotation.Nullable;

/**
 * Header values shared by every REST request: the Authorization value, the session id (sent as
 * X-Nexmo-Trace-Id) and the User-Agent. Each is null until set; Retrofit leaves out null headers.
 */
public class HeaderData {
    private static final String BEARER_PREFIX = "Bearer ";

    private volatile String authToken;
    private volatile String sessionId;
    private volatile String userAgent;

    /**
     * The value of the Authorization header, "Bearer " followed by the token, or null when no
     * token is set.
     */
    @Nullable
    public String getAuthToken() {
        return authToken == null ? null : BEARER_PREFIX + authToken;
    }

    /**
     * Takes the raw token, as passed to login. Null clears it.
     */
    public void setAuthToken(@Nullable final String authToken) {
        this.authToken = authToken;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(@Nullable final String sessionId) {
        this.sessionId = sessionId;
    }

    @Nullable
    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(@Nullable final String userAgent) {
        this.userAgent = userAgent;
    }
}
