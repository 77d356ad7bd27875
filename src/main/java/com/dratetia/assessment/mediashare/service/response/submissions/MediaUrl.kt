/*
 * Holds a submission's media links as Gson reads them; keys missing from the JSON leave fields
 * null.
 */
package com.dratetia.assessment.mediashare.service.response.submissions

import com.google.gson.annotations.SerializedName

class MediaUrl {
    @SerializedName("transcodedUrl")
    var transcodedUrl: Any? = null

    @SerializedName("mobileStreamingUrl")
    var mobileStreamingUrl: String? = null

    @SerializedName("downloadUrl")
    var downloadUrl: String? = null

    @SerializedName("thumbnailUrl")
    var thumbnailUrl: String? = null

    @SerializedName("dataUrl")
    var dataUrl: String? = null

    /**
     * This field binds only to the key spelled exactly orginalUrl.
     */
    @SerializedName("orginalUrl")
    var orginalUrl: Any? = null
}
