/*
 * Gson mapping for a location record in which each serialized name equals the property name;
 * unlike Location, updatedTime is parsed as a Long, and any field may be null.
 */
package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName

data class Locations (
        @SerializedName("id")
        val id: String?,
        @SerializedName("activity")
        val activity: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("updatedTime")
        val updatedTime: Long?,
        @SerializedName("displayTitle")
        val displayTitle:String?,
        @SerializedName("offset")
        val offset:String?,
        @SerializedName("audioIndex")
        val audioIndex:String?
)
