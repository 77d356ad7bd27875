package com.dratetia.assessment.contract2;

import io.reactivex.Observable;
public interface SessionProvider {
    String getCookie();

    String getLoggedInUserId();

    String getEnvironmentId();

    String getHostAppName();

    boolean isAuthTokenAvailable();

    /**
     * Returns the token as an Observable stream rather than a plain value, unlike getAuthToken.
     */
    Observable<String> getBlockingAuthToken();

    String getAuthToken();

    String getCiteAssessmentApiKey();
}
