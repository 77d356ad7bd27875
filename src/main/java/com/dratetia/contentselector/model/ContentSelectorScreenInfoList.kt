/*
 * Bundles a list of ContentSelectorItemInfo entries with six color ints (background, divider,
 * three highlight colors and a tick color) into one Parcelable value that compares by all fields.
 * writeToParcel writes a count, then each item through its own writeToParcel, then the six ints.
 * ScreenInfoListCreator reads the count, rebuilds that many items through
 * ContentSelectorItemInfo.CREATOR, then reads the ints in the same order. A change to the field
 * order on one side must be mirrored on the other.
 */
package com.dratetia.contentselector.model

import android.os.Parcel
import android.os.Parcelable

class ContentSelectorScreenInfoList(
    val contentScreenItemInfoList: List<ContentSelectorItemInfo>,
    val backgroundColor: Int,
    val dividerColor: Int,
    val highLightGreen: Int,
    val highlightYellow: Int,
    val highlightPink: Int,
    val tickColor: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentSelectorScreenInfoList) return false

        // List equality compares items pairwise with ContentSelectorItemInfo.equals, so the same
        // items in a different order are not equal.
        if (contentScreenItemInfoList != other.contentScreenItemInfoList) return false
        if (backgroundColor != other.backgroundColor) return false
        if (dividerColor != other.dividerColor) return false
        if (highLightGreen != other.highLightGreen) return false
        if (highlightYellow != other.highlightYellow) return false
        if (highlightPink != other.highlightPink) return false
        if (tickColor != other.tickColor) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the list's hash, which depends on item order, then folds in each color with
        // the multiplier 31.
        var result = contentScreenItemInfoList.hashCode()
        result = 31 * result + backgroundColor
        result = 31 * result + dividerColor
        result = 31 * result + highLightGreen
        result = 31 * result + highlightYellow
        result = 31 * result + highlightPink
        result = 31 * result + tickColor
        return result
    }

    override fun toString(): String {
        return "ContentSelectorScreenInfoList(ContentScreenItemInfoList=$contentScreenItemInfoList, backgroundColor=$backgroundColor, dividerColor=$dividerColor, highLightGreen=$highLightGreen, highlightYellow=$highlightYellow, highlightPink=$highlightPink, tickColor=$tickColor)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells createFromParcel how many items to read before the color ints. An
        // empty list writes only 0.
        parcel.writeInt(contentScreenItemInfoList.size)
        for (item in contentScreenItemInfoList) {
            // Each item's fields are written inline rather than as a nested parcelable, so no
            // class name is written per item.
            item.writeToParcel(parcel, 0)
        }
        parcel.writeInt(backgroundColor)
        parcel.writeInt(dividerColor)
        parcel.writeInt(highLightGreen)
        parcel.writeInt(highlightYellow)
        parcel.writeInt(highlightPink)
        parcel.writeInt(tickColor)
    }

    companion object {
        @JvmField val CREATOR = ScreenInfoListCreator()

        class ScreenInfoListCreator : Parcelable.Creator<ContentSelectorScreenInfoList> {
            override fun createFromParcel(parcel: Parcel): ContentSelectorScreenInfoList {
                val size = parcel.readInt()
                // The capacity comes from the stored count. A negative count would make this
                // constructor throw.
                val itemList = ArrayList<ContentSelectorItemInfo>(size)
                for (i in 0 until size) {
                    itemList.add(ContentSelectorItemInfo.CREATOR.createFromParcel(parcel))
                }

                // Kotlin evaluates arguments left to right, so the ints fill background, divider,
                // green, yellow, pink and tick in the order they were written.
                return ContentSelectorScreenInfoList(
                    itemList,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ContentSelectorScreenInfoList?> {
                return arrayOfNulls(size)
            }
        }
    }
}
