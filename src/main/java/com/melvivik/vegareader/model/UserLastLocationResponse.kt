/*
 * Mutable holder for a status, message and id, each optional and null by default.
 */
package com.melvivik.vegareader.model

data class UserLastLocationResponse (
    var status : String?=null,
    var message : String?=null,
    var id : String?=null
)
