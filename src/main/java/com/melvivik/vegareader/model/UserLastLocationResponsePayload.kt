/*
 * Gson fills the userLocation list from the matching key in a JSON response.
 */
package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName

data class UserLastLocationResponsePayload(@SerializedName("userLocation")
                                       val userLocation: List<UserLocation>) {
}
