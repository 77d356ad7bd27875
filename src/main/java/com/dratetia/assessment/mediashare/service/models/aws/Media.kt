/*
 * Gson model of the media record the upload endpoint returns; every field is a nullable string, so
 * keys absent from the JSON stay null.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Media {
    @SerializedName("createdAt")
    var createdAt: String? = null

    @SerializedName("mediaId")
    var mediaId: String? = null

    @SerializedName("mediaStatus")
    var mediaStatus: String? = null

    @SerializedName("mediaType")
    var mediaType: String? = null

    /**
     * The JSON key differs from the property name, so this annotation is what maps the mixed-case
     * mobile_StreamingUrl key.
     */
    @SerializedName("mobile_StreamingUrl")
    var mobileStreamingUrl: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("priority")
    var priority: String? = null

    @SerializedName("signedUrl")
    var signedUrl: String? = null

    @SerializedName("system")
    var system: String? = null

    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

    @SerializedName("updatedBy")
    var updatedBy: String? = null

    @SerializedName("userId")
    var userId: String? = null

}
