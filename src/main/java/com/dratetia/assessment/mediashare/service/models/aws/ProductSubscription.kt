/*
 * Gson model for the productSubscription object carrying the access flag.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class ProductSubscription {
    @SerializedName("access")
    var access: Boolean? = null
}
