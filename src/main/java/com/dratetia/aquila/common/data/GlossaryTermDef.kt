/*
 * Holds one glossary card and lets Android pass it between components as a Parcelable. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, and CREATOR is how
 * the platform rebuilds instances.
 */
package com.dratetia.aquila.common.data

import android.os.Parcel
import android.os.Parcelable

data class GlossaryTermDef(val schema : String,
                           val term : GlossaryContent, val definition : GlossaryContent,
                           val itemid : String,
                           var isStarred : Boolean = false,
                           val media : SimpleMediaItem? = null,
                           val cardType : String? = "",
                           var choices : List<String>? = null): Parcelable {
    /**
     * The !! on schema and itemid throws if null was stored there; any nonzero int restores
     * isStarred as true.
     */
    constructor(parcel: Parcel) :
            this ( parcel.readString()!!,
                    GlossaryContent.CREATOR.createFromParcel(parcel),
                    GlossaryContent.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readParcelable(GlossaryTermDef::class.java.classLoader),
                    parcel.readString(),
                    parcel.createStringArrayList())
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(schema)
        // Written without a class marker, so the constructor reads it back directly through
        // GlossaryContent.CREATOR.
        term.writeToParcel(parcel, 0)
        definition.writeToParcel(parcel, 0)
        parcel.writeString(itemid)
        parcel.writeInt(if (isStarred) 1 else 0)
        // Stores the class name with the object, which is why reading needs a class loader.
        parcel.writeParcelable(media, flags)
        parcel.writeString(cardType)
        // A null list is written as a marker and comes back null.
        parcel.writeStringList(choices)
    }
    companion object CREATOR: Parcelable.Creator<GlossaryTermDef> {
        override fun createFromParcel(parcel: Parcel): GlossaryTermDef = GlossaryTermDef (parcel)
        override fun newArray(size: Int): Array<GlossaryTermDef?> = arrayOfNulls(size)
    }
    override fun describeContents(): Int  = 0
}
