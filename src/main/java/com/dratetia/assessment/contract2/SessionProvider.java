package com.dratetia.assessment.contract2;

import i.a.m_2;

public interface SessionProvider {
    String getCookie();

    String getLoggedInUserId();

    String getEnvironmentId();

    String getHostAppName();

    boolean isAuthTokenAvailable();

    /**
     * Returns the token as an m_2 stream rather than a plain value, unlike getAuthToken.
     */
    m_2<String> getBlockingAuthToken();

    String getAuthToken();

    String getCiteAssessmentApiKey();
}
