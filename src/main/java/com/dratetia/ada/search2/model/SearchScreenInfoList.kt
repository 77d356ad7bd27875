/*
 * Parcelable wrapper so the info list fits in a Bundle.
 */
package com.dratetia.ada.search2.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SearchScreenInfoList(val searchScreenItemInfoList: List<SearchScreenItemInfo>) :
    Parcelable
