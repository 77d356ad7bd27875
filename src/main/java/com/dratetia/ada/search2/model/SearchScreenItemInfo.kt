/*
 * Parcelable description of one screen state with optional texts; illustration defaults to -1 and
 * isIllustrationEnabled to false.
 */
package com.dratetia.ada.search2.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SearchScreenItemInfo(
    val title: String? = null,
    val description: String? = null,
    val searchScreenState: SearchScreenState,
    val illustration: Int = -1,
    val isIllustrationEnabled: Boolean = false
) : Parcelable
