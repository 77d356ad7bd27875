/*
 * Holds one record that Gson builds from JSON using the SerializedName keys. Every field is
 * nullable, so a key missing from the JSON leaves its field null.
 */
package com.melvivik.vegareader.model

import com.google.gson.annotations.SerializedName

/**
 * createdTime and updatedTime are read as Long numbers, while lastActivity is kept as a raw
 * string.
 */
data class UserLocation(
    @SerializedName("id")
    val id: String?,
    @SerializedName("userId")
    val userId: String?,
    @SerializedName("bookId")
    val bookId: String?,
    @SerializedName("courseId")
    val courseId: String?,
    @SerializedName("lastActivity")
    val lastActivity: String?,
    @SerializedName("locations")
    val locations: List<Locations>?,
    @SerializedName("tenantId")
    val tenantId: String?,
    @SerializedName("tenantKey")
    val tenantKey: String?,
    @SerializedName("createdTime")
    val createdTime: Long?,
    @SerializedName("updatedTime")
    val updatedTime: Long?
)
