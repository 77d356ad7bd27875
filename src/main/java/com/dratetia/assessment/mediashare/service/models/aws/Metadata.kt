/*
 * Gson model for the metadata object within a Setting response.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Metadata {

    @SerializedName("productModel")
    var productModel: String? = null

}
