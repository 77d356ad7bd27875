/*
 * Nested metaData object of the upload body, naming the client.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class MetaDataObject {
    @SerializedName("client")
    lateinit var client: String
}
