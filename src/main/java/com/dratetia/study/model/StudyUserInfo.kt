/*
 * Holds a user's id, optional book or product ids, environment and tenant values, and parcels them
 * as seven strings in a fixed order. createFromParcel reads them back in that same order, so the
 * two methods must change together.
 */
package com.dratetia.study.model

import android.os.Parcel
import android.os.Parcelable

import com.dratetia.study.model.enums.StudyEnvironmentType

data class StudyUserInfo(
    val userId: String,
    val bookId: String? = null,
    val productId: String? = null,
    val bookOrProductId: String? = null,
    val environment: StudyEnvironmentType = StudyEnvironmentType.STAGING,
    val tenantId: String = "YOUR_TENANT_ID",
    val tenantKey: String = "YOUR_TENANT_KEY"
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(userId)
        writeString(bookId)
        writeString(productId)
        writeString(bookOrProductId)
        // The enum is written by its constant name; valueOf on read throws if the name matches no
        // StudyEnvironmentType constant.
        writeString(environment.name)
        writeString(tenantId)
        writeString(tenantKey)
    }

    companion object CREATOR : Parcelable.Creator<StudyUserInfo> {
        override fun createFromParcel(parcel: Parcel): StudyUserInfo = with(parcel) {
            // userId, environment, tenantId and tenantKey must have been written non-null, or the
            // !! checks throw.
            StudyUserInfo(
                readString()!!,
                readString(),
                readString(),
                readString(),
                StudyEnvironmentType.valueOf(readString()!!),
                readString()!!,
                readString()!!
            )
        }

        override fun newArray(size: Int): Array<StudyUserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
