/*
 * Gson target for the video event JSON keys Speed and CCMode; code outside the class cannot set
 * either.
 */
package com.melvivik.vegareader.analytics

import com.google.gson.annotations.SerializedName

class MediaSettings {
    @SerializedName("Speed")
    var speed: String? = null
        private set

    @SerializedName("CCMode")
    var ccMode: String? = null
        private set
}
