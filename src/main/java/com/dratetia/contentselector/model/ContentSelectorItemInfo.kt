/*
 * Holds a nullable name, an icon tint color, a text color and an ItemType as one value that
 * compares by all four fields and can be written to and rebuilt from an Android Parcel.
 * writeToParcel and the CREATOR's createFromParcel must keep the same field order: string, int,
 * enum name as a string, int.
 */
package com.dratetia.contentselector.model

import android.os.Parcel
import android.os.Parcelable

class ContentSelectorItemInfo(
    val name: String?,
    val iconTintColor: Int,
    val itemType: ItemType,
    val textColor: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality covers the same four fields that hashCode mixes, so items that are equal also hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentSelectorItemInfo) return false

        if (name != other.name) return false
        if (iconTintColor != other.iconTintColor) return false
        if (itemType != other.itemType) return false
        if (textColor != other.textColor) return false

        return true
    }

    override fun hashCode(): Int {
        // A null name contributes 0, and each later field is folded in with the usual multiplier
        // of 31.
        var result = name?.hashCode() ?: 0
        result = 31 * result + iconTintColor
        result = 31 * result + itemType.hashCode()
        result = 31 * result + textColor
        return result
    }

    override fun toString(): String {
        return "ContentSelectorItemInfo(name=$name, iconTintColor=$iconTintColor, itemType=$itemType, textColor=$textColor)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(iconTintColor)
        // The enum is stored by its constant name, so renaming an ItemType constant breaks reading
        // parcels written with the old name.
        parcel.writeString(itemType.name)
        parcel.writeInt(textColor)
    }

    companion object {
        @JvmField val CREATOR = ItemInfoCreator()

        class ItemInfoCreator : Parcelable.Creator<ContentSelectorItemInfo> {
            override fun createFromParcel(parcel: Parcel): ContentSelectorItemInfo {
                // Reads the fields in write order. valueOf throws IllegalArgumentException for an
                // unknown name, and !! throws if that string was written as null.
                return ContentSelectorItemInfo(
                    parcel.readString(),
                    parcel.readInt(),
                    ItemType.valueOf(parcel.readString()!!),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ContentSelectorItemInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
