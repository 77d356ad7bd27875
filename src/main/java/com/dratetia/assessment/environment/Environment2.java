/*
 * Holds a fixed table of service base URLs, one enum constant per deployment, and exposes it
 * through ApiConfig so callers such as ContentUrls read whichever constant AssessmentSdk reports
 * as current. Each constant passes eighteen strings to the constructor, which copies them into
 * final fields. The getters only return those fields, so no value changes after class load.
 * getCode returns the constant name, which ContentUrls lowercases to pick the env launch parameter
 * and the bridge script path. Most values end in a slash so callers can append a relative path
 * directly.
 */
package com.dratetia.assessment.environment;

/**
 * Constants are also identified by name through getCode, so renaming one changes the code
 * ContentUrls sees; renaming STGB, for example, would end its mapping to stg.
 */
public enum Environment2 implements ApiConfig {

    /**
     * The only constant whose code, lowercased to prod, makes buildLaunchUrl leave out the env
     * parameter. Its thirteenth argument (acsUrl) and sixteenth (acsAuthoringUrl) are the same
     * host.
     */
    PROD("https://las.learning.example/",
            "https://xformer.prd-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://las.learning.example/las-api/api/",
            "https://xlitemprod.items.example/api/v1/",
            "https://aggregation-api.prd-services.example/aggregation/",
            "https://dahara-api.publisher.example/",
            "https://mediaservice-api.prd-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://xlitemprod.items.example/api/v1/DijitViewer",
            "https://xlitemprod.items.example/",
            "https://acs.prd-services.example/",
            "https://revel-ise.publisher.example/",
            "https://api.publisher.example/",
            "https://acs.prd-services.example/",
            "https://glp-api.publisher.example/",
            "https://itemanalysis.pla.analytics-prd.example/"

    ),

    /**
     * Its code lowercases to stg and passes through as env=stg. As in every constant,
     * dijitViewerUrl is itemApiUrl plus DijitViewer, and itemHostUrl is the root of that same
     * host.
     */
    STG("https://las-ilp-stg.stg-learning.example/",
            "https://xformer.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://las-ilp-stg.stg-learning.example/las-api/api/",
            "https://xlitemcert.items.example/api/v1/",
            "https://aggregation-api.stg-services.example/aggregation/",
            "https://dahara-api-stg.publisher.example/",
            "https://mediaservice-api.stg-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://xlitemcert.items.example/api/v1/DijitViewer",
            "https://xlitemcert.items.example/",
            "https://acs-authoring.stg-services.example/",
            "https://revel-ise-stg.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs.stg-services.example/",
            "https://beta-stg.publisher.example/",
            "https://itemanalysis-stg.pla.analytics-dev.example/"
    ),

    /**
     * Reuses the STG LAS hosts but points the item API, DijitViewer and item host values at a
     * separate player host. Its lowercased code playernext passes through unchanged as the env
     * value.
     */
    PLAYERNEXT("https://las-ilp-stg.stg-learning.example/",
            "https://xformer.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://las-ilp-stg.stg-learning.example/las-api/api/",
            "https://playernext.itemplayer.example/api/v1/",
            "https://mediashare-api-stg.content.example/aggregation/",
            "https://dahara-api-int.publisher.example/",
            "https://mediaservice-api.stg-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://playernext.itemplayer.example/api/v1/DijitViewer",
            "https://playernext.itemplayer.example/",
            "https://staging.api.publisher.example/acs-authoring/",
            "https://revel-ise-stg.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs-ppe.stg-services.example/",
            "https://beta-nft.publisher.example/",
            "https://itemanalysis-stg.pla.analytics-dev.example/"
    ),

    /**
     * The only constant with a different grid static host and path, so its launch pages load from
     * another base. Its lasUrl and revelIseUrl are the same host, and its code passes through as
     * env=pre_prod.
     */
    PRE_PROD("https://revel-ise-ppe.publisher.example/",
            "https://xformer-ppe.stg-services.example/",
            String.format("https://grid-static-stg.publisher.example/11-thinclientppe/%s/brix-mobile-webview.html","0.0.0"),
            "https://revel-ise-ppe.publisher.example/las-api/api/",
            "https://acs-ppe.stg-services.example/api/v1/",
            "https://aggregation-api-perf.stg-services.example/aggregation/",
            "https://dahara-api-int.publisher.example/",
            "https://mediaservice-api.stg-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://acs-ppe.stg-services.example/api/v1/DijitViewer",
            "https://acs-ppe.stg-services.example/",
            "https://staging.api.publisher.example/acs-authoring/",
            "https://revel-ise-ppe.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs-ppe.stg-services.example/",
            "https://beta-nft.publisher.example/",
            "https://itemanalysis-ppe.pla.analytics-dev.example/"
    ),

    /**
     * Uses a las host under the staging domain rather than the las-ilp-stg host of STG. Its code
     * becomes env=v4stg.
     */
    V4STG("https://las.stg-learning.example/",
            "https://xformer.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://las.stg-learning.example/las-api/api/",
            "https://xlitemcert.items.example/api/v1/",
            "https://mediashare-api-stg.content.example/aggregation/",
            "https://dahara-api-int.publisher.example/",
            "https://mediaservice-api.stg-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://xlitemcert.items.example/api/v1/DijitViewer",
            "https://xlitemcert.items.example/",
            "https://staging.api.publisher.example/acs-authoring/",
            "https://revel-ise-stg.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs.stg-services.example/",
            "https://beta-stg.publisher.example/",
            "https://itemanalysis-stg.pla.analytics-dev.example/"
    ),

    /**
     * Pairs a las-qab LAS base with the QA item player host and QA acs hosts; the launch URL gets
     * env=qab.
     */
    QAB("https://las-qab.stg-learning.example/",
            "https://xformer.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://las-qab.stg-learning.example/las-api/api/",
            "https://tdx-qa.itemplayer.example/api/v1/",
            "https://mediashare-api-stg.content.example/aggregation/",
            "https://dahara-api-int.publisher.example/",
            "https://mediaservice-api.stg-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://tdx-qa.itemplayer.example/api/v1/DijitViewer",
            "https://tdx-qa.itemplayer.example/",
            "https://staging.api.publisher.example/acs-authoring/",
            "https://revel-ise-stg.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs-qa.dev-services.example/",
            "https://beta-qa.publisher.example/",
            "https://itemanalysis-test.pla.analytics-dev.example/"
    ),

    /**
     * Dev-domain LAS base with item URLs on a development player host, while acsUrl and
     * acsAuthoringUrl still point at staging and QA hosts.
     */
    QAC("https://las-ilp-qac.dev-learning.example/",
            "https://xformer.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://las-ilp-qac.dev-learning.example/las-api/api/",
            "https://playerdev.itemplayer.example/api/v1/",
            "https://mediashare-api-stg.content.example/aggregation/",
            "https://dahara-api-int.publisher.example/",
            "https://mediaservice-api.stg-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://playerdev.itemplayer.example/api/v1/DijitViewer",
            "https://playerdev.itemplayer.example/",
            "https://staging.api.publisher.example/acs-authoring/",
            "https://revel-ise-qac.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs-qa.dev-services.example/",
            "https://beta-qa.publisher.example/",
            "https://itemanalysis-test.pla.analytics-dev.example/"
    ),

    /**
     * Shares its LAS, xformer, item and revel-ise values with QA but differs in aggregation, media
     * service, acsUrl, apiUrl and glpUrl, so choose between the two by those services.
     */
    QAD("https://las-ilp-qad.dev-learning.example/",
            "https://xformer-qa.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://las-ilp-qad.dev-learning.example/las-api/api/",
            "https://tdx-qa.itemplayer.example/api/v1/",
            "https://mediashare-api-qa-int.content.example/aggregation/",
            "https://dahara-api-int.publisher.example/",
            "https://mediashare-qaintapi.dev-services.example",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://tdx-qa.itemplayer.example/api/v1/DijitViewer",
            "https://tdx-qa.itemplayer.example/",
            "https://staging.api.publisher.example/acs-authoring/",
            "https://revel-ise-qa-int.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs-qa.dev-services.example/",
            "https://glp-qa.glp-internal.example/",
            "https://itemanalysis-test.pla.analytics-dev.example/"
    ),

    /**
     * Dev-domain LAS base; its aggregationUrl and mediaServiceUrl share one dev host, and its code
     * becomes env=dev.
     */
    DEV("https://las.dev-learning.example/",
            "https://xformer.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://las.dev-learning.example/las-api/api/",
            "https://xlitemcert.items.example/api/v1/",
            "https://mediashareapi.dev-services.example/aggregation/",
            "https://dahara-api-int.publisher.example/",
            "http://mediashareapi.dev-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://xlitemcert.items.example/api/v1/DijitViewer",
            "https://xlitemcert.items.example/",
            "https://staging.api.publisher.example/acs-authoring/",
            "https://revel-ise-stg.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs.dev-services.example/",
            "https://glp-qa.glp-internal.example/",
            "https://itemanalysis-dev.pla.analytics-dev.example/"
    ),

    /**
     * Same as DEV except for the LAS base and the aggregation and media service hosts, which match
     * the staging hosts used by STGB.
     */
    DEVB("https://las-devb.dev-learning.example/",
            "https://xformer.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://las-devb.dev-learning.example/las-api/api/",
            "https://xlitemcert.items.example/api/v1/",
            "https://mediashare-api-stg.content.example/aggregation/",
            "https://dahara-api-int.publisher.example/",
            "https://mediaservice-api.stg-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://xlitemcert.items.example/api/v1/DijitViewer",
            "https://xlitemcert.items.example/",
            "https://staging.api.publisher.example/acs-authoring/",
            "https://revel-ise-stg.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs.dev-services.example/",
            "https://glp-qa.glp-internal.example/",
            "https://itemanalysis-dev.pla.analytics-dev.example/"
    ),

    /**
     * Its code lowercases to stgb, which ContentUrls maps to env=stg and to the stg bridge script
     * path. The launch page therefore sees the same env as STG, even though LAS is on a separate
     * host.
     */
    STGB("https://revel-ilp-stgb.publisher.example/",
            "https://xformer.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://revel-ilp-stgb.publisher.example/las-api/api/",
            "https://xlitemcert.items.example/api/v1/",
            "https://mediashare-api-stg.content.example/aggregation/",
            "https://dahara-api-int.publisher.example/",
            "https://mediaservice-api.stg-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://xlitemcert.items.example/api/v1/DijitViewer",
            "https://xlitemcert.items.example/",
            "https://staging.api.publisher.example/acs-authoring/",
            "https://revel-ise-stg.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs.stg-services.example/",
            "https://beta-stg.publisher.example/",
            "https://itemanalysis-stg.pla.analytics-dev.example/"
    ),

    /**
     * Its code passes through as env=qa. Its acsUrl and apiUrl are the same QA host.
     */
    QA("https://las-ilp-qad.dev-learning.example/",
            "https://xformer-qa.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://las-ilp-qad.dev-learning.example/las-api/api/",
            "https://tdx-qa.itemplayer.example/api/v1/",
            "https://mediashare-qaintapi.dev-services.example/aggregation/",
            "https://dahara-api-int.publisher.example/",
            "https://mediashare-qaintapi.dev-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://tdx-qa.itemplayer.example/api/v1/DijitViewer",
            "https://tdx-qa.itemplayer.example/",
            "https://acs-authoring-qa.dev-services.example/",
            "https://revel-ise-qa-int.publisher.example/",
            "https://acs-authoring-qa.dev-services.example/",
            "https://acs-qa.dev-services.example/",
            "https://beta-qa.publisher.example/",
            "https://itemanalysis-test.pla.analytics-dev.example/"
    ),

    /**
     * Identical to STGB except for the LAS base and daharaUrl, and its code also maps to env=stg.
     * It ends the constant list with the semicolon, so new constants go above it.
     */
    STGE("https://revel-ilp-stge.publisher.example/",
            "https://xformer.stg-services.example/",
            String.format("https://grid-static.publisher.example/11-thinclient/%s/brix-mobile-webview.html","0.0.0"),
            "https://revel-ilp-stge.publisher.example/las-api/api/",
            "https://xlitemcert.items.example/api/v1/",
            "https://mediashare-api-stg.content.example/aggregation/",
            "https://dahara-api-stg.publisher.example/",
            "https://mediaservice-api.stg-services.example/",
            "https://www.googleapis.com/youtube/v3/",
            "https://www.kaltura.com/api_v3/",
            "https://xlitemcert.items.example/api/v1/DijitViewer",
            "https://xlitemcert.items.example/",
            "https://staging.api.publisher.example/acs-authoring/",
            "https://revel-ise-stg.publisher.example/",
            "https://staging.api.publisher.example/",
            "https://acs.stg-services.example/",
            "https://beta-stg.publisher.example/",
            "https://itemanalysis-stg.pla.analytics-dev.example/"
    );

    /**
     * Fields are declared in a different order from the constructor parameters: lasApiUrl comes
     * first here but is the fourth argument. Match new arguments to the parameter list, not to
     * this list.
     */
    private final String lasApiUrl;
    /**
     * Base of the LAS service. In every constant lasApiUrl is this value plus las-api/api/.
     */
    private final String lasUrl;
    private final String xformerUrl;
    /**
     * Launch page base. buildLaunchUrl appends a query starting with ?courseId=, so this value
     * must carry no query string of its own.
     */
    private final String gridStaticUrl;
    private final String itemApiUrl;
    private final String aggregationUrl;
    private final String daharaUrl;
    private final String mediaServiceUrl;
    /**
     * Same value in every constant, as is kalturaUrl.
     */
    private final String youtubeUrl;
    private final String kalturaUrl;
    /**
     * Always itemApiUrl followed by DijitViewer, with no trailing slash, so a caller appending a
     * path must add its own slash.
     */
    private final String dijitViewerUrl;
    /**
     * Root of the host that itemApiUrl uses, in every constant.
     */
    private final String itemHostUrl;
    /**
     * Thirteenth constructor argument, after itemHostUrl.
     */
    private final String acsUrl;
    private final String revelIseUrl;
    private final String apiUrl;
    /**
     * Sixteenth constructor argument, after apiUrl.
     */
    private final String acsAuthoringUrl;
    private final String glpUrl;
    private final String itemAnalysisUrl;


    /**
     * Runs once per constant when the enum class initializes. Each argument is stored as given,
     * without null or format checks, so an argument in the wrong position quietly swaps two
     * services.
     */
    Environment2(String lasUrl, String xformerUrl, String gridStaticUrl, String lasApiUrl, String itemApiUrl, String aggregationUrl
            , String daharaUrl, String mediaServiceUrl, String youtubeUrl, String kalturaUrl, String dijitViewerUrl, String itemHostUrl, String acsUrl, String revelIseUrl, String apiUrl, String acsAuthoringUrl, String glpUrl , String itemAnalysisUrl) {
        this.lasApiUrl = lasApiUrl;
        this.lasUrl = lasUrl;
        this.xformerUrl = xformerUrl;
        this.gridStaticUrl = gridStaticUrl;
        this.itemApiUrl = itemApiUrl;
        this.aggregationUrl = aggregationUrl;
        this.daharaUrl = daharaUrl;
        this.mediaServiceUrl = mediaServiceUrl;
        this.youtubeUrl = youtubeUrl;
        this.kalturaUrl = kalturaUrl;
        this.dijitViewerUrl = dijitViewerUrl;
        this.itemHostUrl = itemHostUrl;
        this.acsUrl = acsUrl;
        this.revelIseUrl = revelIseUrl;
        this.apiUrl = apiUrl;
        this.acsAuthoringUrl = acsAuthoringUrl;
        this.glpUrl=glpUrl;
        this.itemAnalysisUrl=itemAnalysisUrl;
    }

    @Override
    public String getKalturaUrl() {
        return kalturaUrl;
    }

    @Override
    public String getAcsUrl() {
        return acsUrl;
    }

    /**
     * Derived by position only: the value is whatever the eleventh argument was, not computed from
     * getItemApiUrl.
     */
    @Override
    public String getDijitViewerUrl() {
        return dijitViewerUrl;
    }

    /**
     * ContentUrls.getLasPafUrl appends las-paf to this, so the trailing slash is needed.
     */
    @Override
    public String getLasUrl() {
        return lasUrl;
    }

    @Override
    public String getGlpUrl() {
        return glpUrl;
    }

    @Override
    public String getXformerUrl() {
        return xformerUrl;
    }

    /**
     * Base that ContentUrls.buildLaunchUrl extends with the course, assignment, user and token
     * query.
     */
    @Override
    public String getGridStaticUrl() {
        return gridStaticUrl;
    }

    /**
     * Returns the constant name in upper case, for example PRE_PROD. ContentUrls lowercases it or
     * compares it case-insensitively.
     */
    @Override
    public String getCode() {
        return this.name();
    }

    @Override
    public String getMediaServiceUrl() {
        return mediaServiceUrl;
    }

    @Override
    public String getAcsAuthoringUrl() {
        return acsAuthoringUrl;
    }

    /**
     * Same value for every constant.
     */
    @Override
    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    @Override
    public String getItemHostUrl() {
        return itemHostUrl;
    }

    /**
     * Equals getLasUrl plus las-api/api/ for every constant.
     */
    @Override
    public String getLasApiUrl() {
        return lasApiUrl;
    }

    /**
     * Ends in api/v1/ for every constant, so callers can append an endpoint name directly.
     */
    @Override
    public String getItemApiUrl() {
        return itemApiUrl;
    }

    @Override
    public String getAggregationUrl() {return aggregationUrl;}

    @Override
    public String getDaharaUrl() {return daharaUrl;  }

    @Override
    public String getRevelIseUrl() {
        return revelIseUrl;
    }

    @Override
    public String getItemAnalysisUrl() {
        return itemAnalysisUrl;
    }

    @Override
    public String getApiUrl() {
        return apiUrl;
    }
}
