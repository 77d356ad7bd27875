/*
 * Holds the string names the tracker code uses for JSON keys in caller options and outgoing
 * messages, plus a few fixed strings that are written as field values rather than used as keys.
 */
package com.melvivik.autobahn.trackersdk;

/**
 * The fields are static but not final, so assigning a new value to one changes that name for every
 * later lookup in the process.
 */
public class TelemetryKeys {
    public static String telemetryData = "telemetryData";
    public static String actionType = "actionType";

    public static String timeStamp = "timeStamp";
    public static String online = "online";

    public static String pageVisitId = "pageVisitId";
    public static String applicationPlatformCode = "applicationPlatformCode";

    public static String messageTypeCode = "messageTypeCode";
    /**
     * This is a separate key from messageTypeCode: a JSONObject treats the two spellings as
     * different entries, so a value stored under one is not found by the other.
     */
    public static String messageTypeCodeLegacy = "Message_Type_Code";
    public static String namespaceCode = "namespaceCode";
    public static String namespace = "namespace";
    public static String messageVersion = "messageVersion";
    public static String environmentCode = "environmentCode";
    /**
     * The environment option is read from the caller's options, but the message stores that value
     * under environmentCode.
     */
    public static String environment = "environment";
    public static String transactionDt = "transactionDt";
    public static String messageTransferType = "messageTransferType";
    public static String messageId = "messageId";

    public static String personId = "personId";
    public static String activities = "activities";

    public static String loginSessionId = "loginSessionId";
    public static String gaClientId = "gaClientId";
    public static String originatingSystemCode = "originatingSystemCode";
    public static String originatingSystemCodeLegacy = "Originating_System_Code";

    public static String pageUrl = "pageUrl";

    public static String userTelemetryPageActions = "userTelemetryPageActions";
    public static String userTelemetryPageErrors = "userTelemetryPageErrors";
    /**
     * This is written as the value of messageTypeCode rather than used as a key, and unlike most
     * entries it starts with a capital letter.
     */
    public static String userTelemetryPageActivity = "UserTelemetryPageActivity";
    public static String userTelemetryPageActivityMessageVersion = "userTelemetryPageActivityMessageVersion";
    public static String telemetry = "Telemetry";
    public static String events = "events";
    public static String event = "event";
    public static String data = "data";
    public static String payload = "payload";

    /**
     * Stream names used when the caller names no configured stream type.
     */
    public static String defaultStreamType = "default";
    public static String fallbackStreamType = "fallback";
}
