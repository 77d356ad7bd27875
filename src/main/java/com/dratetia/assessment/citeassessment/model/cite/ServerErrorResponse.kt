/*
 * Holds eight mutable string fields, each defaulting to an empty string so none is ever null
 * unless set so; @Parcelize generates its Parcelable code.
 */
package com.dratetia.assessment.citeassessment.model.cite

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ServerErrorResponse constructor(var errorGuid : String = "",   var message: String = "",  var errorMessage: String="", var errorAuditGuid: String = "",
                                           var serverName:String="",var statusCode: String = "", var status:String="", var version: String="" ):Parcelable
