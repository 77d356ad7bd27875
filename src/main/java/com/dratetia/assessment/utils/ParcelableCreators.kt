package com.dratetia.assessment.utils

import android.os.Parcelable

/**
 * The CREATOR of a Parcelable class. Classes made with @Parcelize get their CREATOR from the
 * compiler plugin, which Kotlin code cannot name directly.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : Parcelable> parcelableCreator(): Parcelable.Creator<T> =
    T::class.java.getField("CREATOR").get(null) as Parcelable.Creator<T>
