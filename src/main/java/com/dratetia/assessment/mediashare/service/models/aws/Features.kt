/*
 * Gson model for the feature flags object inside a Setting response.
 */
package com.dratetia.assessment.mediashare.service.models.aws

import com.google.gson.annotations.SerializedName

class Features {
    @SerializedName("boclips")
    var boclips: Boolean? = null
}
