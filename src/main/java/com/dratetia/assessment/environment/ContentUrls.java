/*
 * Builds content URLs from whichever ApiConfig AssessmentSdk currently reports: a LAS PAF
 * endpoint, a bridge script address and a launch URL that buildLaunchUrl emits as a one-item
 * Observable. getLasPafUrl feeds buildLaunchUrl, which URL-encodes it into the las query
 * parameter. Both environment-dependent methods lowercase getCode and collapse stgb and stge to
 * stg. The single instance is created lazily through SingletonHolder.
 */
package com.dratetia.assessment.environment;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.utils.DebugLog;

import io.reactivex.Observable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

public class ContentUrls {
    private static final String TAG = "a";

    public static ContentUrls getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getLasPafUrl() {
        ApiConfig config = AssessmentSdk.getInstance().
                getEnvironmentConfig();

        String lasUrl = config.getLasUrl();

        // Relies on lasUrl ending with a slash, as every Environment2 value does, so las-paf
        // becomes its own path segment.
        lasUrl=lasUrl+"las-paf";
        return lasUrl;
    }

    public String getBrixBridgeUrl() {
        String brixUrLEnv = AssessmentSdk.getInstance()
                .getEnvironmentConfig()
                .getCode()
                .toLowerCase();
        // The code picks the path segment: STGE lowercases to stge and becomes stg, while QAB
        // stays qab.
        return String.format("https://revel-content.learning.example/content/mobile/%s/brixBridge.js",
                "stgb".equalsIgnoreCase(brixUrLEnv) || "stge".equalsIgnoreCase(brixUrLEnv) ? "stg" : brixUrLEnv);

    }

    public Observable<String> buildLaunchUrl(
            final String courseId, final String assignmentId, final String activityId,
            final String contentStatus) {
        // The URL is built inside the deferred callable, so environment, user id and token are
        // read when Observable runs it, not when buildLaunchUrl is called.
        return Observable.defer(new Callable<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String lasPafUrl = getLasPafUrl();
                try {
                    // The PAF URL is itself a query value, so its colon and slashes must be
                    // escaped to stay inside the las parameter. UTF-8 is a standard charset, so
                    // the catch only logs and keeps the raw URL.
                    lasPafUrl = URLEncoder.encode(lasPafUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    DebugLog.logErrorWithThrowable(TAG, "Encoding error", e);
                }

                AssessmentSdk sdk = AssessmentSdk.getInstance();

                ApiConfig config = sdk.getEnvironmentConfig();
                String contentLaunchUrl = config.getGridStaticUrl();

                String launchUrl = contentLaunchUrl + "?courseId=" + courseId;

                String contentLaunchEnv = config.getCode().toLowerCase();

                // prod adds no env parameter, stgb and stge send env=stg, qaint sends env=qa, and
                // any other code passes through lowercased, so QAB sends env=qab.
                if (!"prod".equalsIgnoreCase(contentLaunchEnv)) {
                    if ("stgb".equalsIgnoreCase(contentLaunchEnv) || "stge".equalsIgnoreCase(contentLaunchEnv)) {
                        launchUrl = launchUrl + "&env=stg";
                    }else if ("qaint".equalsIgnoreCase(contentLaunchEnv)) {
                        launchUrl = launchUrl + "&env=qa";
                    }
                    else {
                        launchUrl = launchUrl + "&env=" + contentLaunchEnv;
                    }
                }

                // Append the rest with UserId
                launchUrl = launchUrl + "&assignmentId=" + assignmentId + "&activityId=" + activityId +
                        "&userId=" + sdk.getLoggedInUserId() + "&las=" + lasPafUrl + "&contentStatus=" + contentStatus +
                        "&flowType=normal&token=" + sdk.getAuthToken();
                // Emits this one URL and completes; each new subscription runs the callable again
                // and rebuilds the URL from the current state.
                return  Observable.just(launchUrl);

            }
        });
    }

    private ContentUrls() {
    }

    /**
     * INSTANCE is created only when getInstance first loads this holder, and class initialization
     * makes that happen once.
     */
    public static final class SingletonHolder {
        private static final ContentUrls INSTANCE = new ContentUrls();
    }
}
