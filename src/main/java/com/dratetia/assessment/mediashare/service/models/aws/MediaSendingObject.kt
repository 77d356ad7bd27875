/*
 * Request body for the media upload; every property is lateinit, so reading one from Kotlin before
 * it is assigned throws.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class MediaSendingObject {

    @SerializedName("mediaType")
    lateinit var mediaType: String

    @SerializedName("metaData")
    lateinit var metaData: MetaDataObject

    @SerializedName("name")
    lateinit var name: String

    @SerializedName("priority")
    lateinit var priority: String

    @SerializedName("userId")
    lateinit var userId: String

}
