/*
 * Gson model of the section settings response; nested objects map to Features, Metadata and
 * ProductSubscription, and every property is nullable so missing keys leave null.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Setting {
    /**
     * Boxed Int rather than Int, so an absent count stays null instead of defaulting to zero.
     */
    @SerializedName("activeInstructor")
    var activeInstructor: Int? = null

    @SerializedName("activeStudent")
    var activeStudent: Int? = null

    @SerializedName("apiKey")
    var apiKey: String? = null

    @SerializedName("authorized")
    var authorized: Boolean? = null

    @SerializedName("courseId")
    var courseId: String? = null

    @SerializedName("endDate")
    var endDate: String? = null

    @SerializedName("features")
    var features: Features? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("metadata")
    var metadata: Metadata? = null

    @SerializedName("mode")
    var mode: String? = null

    @SerializedName("organizationId")
    var organizationId: String? = null

    /**
     * Null when the key is absent, so callers must not assume an empty list.
     */
    @SerializedName("productCodes")
    var productCodes: List<String>? = null

    @SerializedName("productPlatform")
    var productPlatform: String? = null

    @SerializedName("productSubscription")
    var productSubscription: ProductSubscription? = null

    @SerializedName("sectionCode")
    var sectionCode: String? = null

    @SerializedName("sectionTitle")
    var sectionTitle: String? = null

    @SerializedName("startDate")
    var startDate: String? = null

}
