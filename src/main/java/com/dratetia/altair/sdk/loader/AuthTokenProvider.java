package com.dratetia.altair.sdk.loader;

/**
 * Supplies the token used to authenticate requests; callers get the string exactly as returned.
 */
public interface AuthTokenProvider {
    /**
     * getAuthToken: this should return the authToken.
     * @return String: the authToken.
     */
    public String getAuthToken();
}
