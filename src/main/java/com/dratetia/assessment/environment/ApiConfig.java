package com.dratetia.assessment.environment;

/**
 * The base URLs of the assessment services for one environment. Environment2 supplies the host
 * table; the service-named getters below pick the host each Retrofit in AssessmentApiModule, the
 * policy URL provider and the graph views use. Every value ends with "/" (Retrofit requires it for
 * a base URL).
 */
public interface ApiConfig {

    String getCode();

    /**
     * Host behind getAssessmentUrl, getPayloadUrl and getLasBaseUrl; changing it moves all three.
     */
    String getLasUrl();

    String getLasApiUrl();

    String getXformerUrl();

    String getGridStaticUrl();

    String getItemApiUrl();

    String getAggregationUrl();

    String getDaharaUrl();

    /**
     * Host behind both getAuthUrl and getMediaShareUrl.
     */
    String getMediaServiceUrl();

    String getYoutubeUrl();

    String getKalturaUrl();

    /**
     * Both graph pages, interactive and static, load from this host.
     */
    String getDijitViewerUrl();

    String getItemHostUrl();

    String getAcsUrl();

    String getRevelIseUrl();

    /**
     * Host behind getCiteStatusUrl and getAcsBaseUrl.
     */
    String getApiUrl();

    /**
     * Host behind getDefaultCiteUrl and getCiteStatusAlternateUrl; override one of those to send
     * its service elsewhere.
     */
    String getAcsAuthoringUrl();

    String getGlpUrl();

    String getItemAnalysisUrl();

    /** Kaltura session and upload calls. */
    default String getBaseUrl() {
        return getKalturaUrl();
    }

    /** LAS item status, score and concept check (las-paf, las-asm). */
    default String getAssessmentUrl() {
        return getLasUrl();
    }

    /** LAS LTI payload (las-lti). */
    default String getPayloadUrl() {
        return getLasUrl();
    }

    /** Course quiz activities, submissions and discussion posts. */
    default String getQuizUrl() {
        return getLasApiUrl();
    }

    /** TDX item player commands and graph plots. */
    default String getTdxUrl() {
        return getItemApiUrl();
    }

    /** Structured content status (content/scapi). */
    default String getCiteStatusUrl() {
        return getApiUrl();
    }

    /** ACS attempts when the host app is Cite. */
    default String getCiteAlternateUrl() {
        return getAcsUrl();
    }

    /** ACS attempts (ACSApiService) for other host apps. */
    default String getDefaultCiteUrl() {
        // Same host as getCiteStatusAlternateUrl; the two differ only in which service uses them.
        return getAcsAuthoringUrl();
    }

    /** ACS attempts (CiteAssessmentService) for other host apps. */
    default String getCiteStatusAlternateUrl() {
        return getAcsAuthoringUrl();
    }

    /** ACS assessment policy (acs-api). */
    default String getAcsBaseUrl() {
        return getApiUrl();
    }

    /** LAS assessment policy (las-api). */
    default String getLasBaseUrl() {
        return getLasUrl();
    }

    /** Item analysis distribution. */
    default String getAnalysisUrl() {
        return getItemAnalysisUrl();
    }

    /** YouTube Data API. */
    default String getServiceUrl() {
        return getYoutubeUrl();
    }

    /** Media upload (AwsService). */
    default String getAuthUrl() {
        return getMediaServiceUrl();
    }

    /** Media share aggregation: assignments, submissions, comments, images, settings, video quiz. */
    default String getMediaUrl() {
        return getAggregationUrl();
    }

    /** Media share media and documents. */
    default String getMediaShareUrl() {
        return getMediaServiceUrl();
    }

    /** Page of the interactive graph. */
    default String getGraphUrl() {
        return getDijitViewerUrl();
    }

    /** Page of the static graph. */
    default String getSdGraphUrl() {
        return getDijitViewerUrl();
    }
}
