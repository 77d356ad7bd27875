/*
 * Carries a study recommendation, a metadata block plus a list of TermDef items, through an
 * Android Parcel. Writing puts the metadata fields first, then an item count, then each item, and
 * reading must take them back in exactly that order, since a Parcel holds no field names.
 */
package com.dratetia.study.model

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.dratetia.aquila.common.data.TermDef

@SuppressLint("ParcelCreator")
data class StudyRecommendation(
    val metadata: Metadata,
    val items: ArrayList<TermDef>
) : Parcelable {

    data class Metadata(
        val deckId: String,
        val sessionId: String,
        val context: String? = null,
        val contextType: String? = null,
        val mastery: Float = 0f,
        val changeInMastery: Float = 0f
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order here is the parcel format: createFromParcel reads the same six values back
         * in this order, so reordering or adding a field means changing both methods.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(deckId)
            writeString(sessionId)
            writeString(context)
            writeString(contextType)
            writeFloat(mastery)
            writeFloat(changeInMastery)
        }

        companion object CREATOR : Parcelable.Creator<Metadata> {
            override fun createFromParcel(parcel: Parcel): Metadata = with(parcel) {
                // deckId and sessionId must have been written non-null; a null read back here
                // throws at the !! check.
                Metadata(
                    readString()!!,
                    readString()!!,
                    readString(),
                    readString(),
                    readFloat(),
                    readFloat()
                )
            }


            override fun newArray(size: Int): Array<Metadata?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // Metadata is written inline rather than through writeParcelable, so no class name comes
        // before it and the reader calls Metadata.createFromParcel directly.
        metadata.writeToParcel(dest, 0)
        writeInt(items.size)
        // writeParcelable stores each item's class name before its contents, and readParcelable
        // uses that name with the class loader to rebuild the item.
        items.forEach { writeParcelable(it, flags) }
    }

    companion object {
        /**
         * One shared instance with blank ids, zero mastery and no items.
         */
        @JvmStatic
        val EMPTY = StudyRecommendation(
            Metadata(
                deckId = "",
                sessionId = ""
            ),
            arrayListOf()
        )

        /**
         * JvmField exposes this as a static CREATOR field, which Android looks up when it
         * unparcels the class.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyRecommendation> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): StudyRecommendation = with(parcel) {
                val metadata = Metadata.createFromParcel(parcel)
                val itemCount = readInt()
                // Entries read back as null are kept in the list as they are.
                val items = ArrayList<TermDef?>(itemCount)
                repeat(itemCount) {
                    items.add(
                        readParcelable(StudyRecommendation::class.java.classLoader)
                    )
                }

                StudyRecommendation(
                    metadata = metadata,
                    items = items as ArrayList<TermDef>
                )
            }

            override fun newArray(size: Int): Array<StudyRecommendation?> {
                return arrayOfNulls(size)
            }
        }
    }
}
