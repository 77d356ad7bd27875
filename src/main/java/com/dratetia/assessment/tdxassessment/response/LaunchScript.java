/*
 * Maps the parameters of a launch request onto public String fields, with Gson SerializedName
 * giving each field its snake_case JSON key. The fields cover the context and user ids, OAuth 1.0
 * signing values, LTI version and message type, and custom assignment, sequence and settings
 * values. The class has no logic, so keys are read and written straight through the fields.
 */
package com.dratetia.assessment.tdxassessment.response;

import com.google.gson.annotations.SerializedName;

public class LaunchScript {

    /**
     * Java field names may be renamed freely, but the SerializedName value must match the JSON key
     * exactly or Gson leaves that field null.
     */
    @SerializedName("resource_link_id")
    public String resourceLinkId;

    @SerializedName("user_id")
    public String userId;

    @SerializedName("oauth_timestamp")
    public String oauthTimestamp;

    @SerializedName("oauth_nonce")
    public String oauthNonce;

    @SerializedName("lti_version")
    public String ltiVersion;

    @SerializedName("lti_message_type")
    public String ltiMessageType;

    @SerializedName("oauth_version")
    public String oauthVersion;

    @SerializedName("oauth_consumer_key")
    public String oauthConsumerKey;

    @SerializedName("oauth_signature_method")
    public String oauthSignatureMethod;

    @SerializedName("oauth_callback")
    public String oauthCallback;

    @SerializedName("context_id")
    public String contextId;

    /**
     * Stored as given; nothing in this class computes or checks the signature.
     */
    @SerializedName("oauth_signature")
    public String oauthSignature;

    @SerializedName("custom_sequence_url")
    public String customSequenceUrl;

    @SerializedName("ext_basiclti_submit")
    public String extBasicLtiSubmit;

    @SerializedName("custom_assignment_url")
    public String customAssignmentUrl;

    @SerializedName("custom_assignment_settings")
    public String customAssignmentSettings;

    @SerializedName("custom_settings")
    public String customSettings;

    @SerializedName("custom_assignment_id")
    public String customAssignmentId;

    @SerializedName("custom_source_id")
    public String customSourceId;

    @SerializedName("custom_lock_completed_sequence")
    public String customLockCompletedSequence;
}
