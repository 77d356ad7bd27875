/*
 * Room entity recording a user's reading state for a product: last position, audio position,
 * display settings, deck info, and separate update times for reading, audio and study. Being
 * Parcelable, writeToParcel and the nested Creator serialize every field by hand in one fixed
 * order that both sides must keep in step. Converters turns string lists into JSON text for Room
 * and back.
 */
package com.melvivik.vegareader.db.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.google.gson.Gson

/**
 * Single-column indices on the user, product, course, last-read id and each of the three update
 * times let Room queries filter or sort by any of them.
 */
@Entity(tableName = "BookHistory",
    indices = [Index("userID"), Index("lastReadID"), Index("productId"), Index("courseId"), Index("readUpdatedTime"),
        Index("audioUpdatedTime"), Index("studyUpdatedTime")]
)
/**
 * Every constructor parameter has a default, so callers may name only the fields they set; the
 * time fields start at -1 rather than zero.
 */
class BookHistory(
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    var productId: String? = null,
    var lastReadID : String = "",
    var userID: String? = null,
    var chapterName: String? = null,
    var chapterUrl: String? = null,
    var chapterIndex: String? = null,
    var yPosition: String? = null,
    var bookType : String? = null,
    var courseId : String?=null,
    var audioUrn: String? = null,
    var audioOffset: Long = 0,
    var audioTitle: String? = null,

    var lastAccessTime: Long = -1,
    var currentTheme : Int =1,
    var fontScale: Int = 5,
    var showHighlight : Boolean = true,
    var showHotspot: Boolean = true,
    var fitToPage: Boolean = true,
    var isDoublePage: Boolean = false,
    var isThemeUserSelected : Boolean?=false,
    var isSideBarCollapsed:Boolean? = false,
    var deckId: String? = null,
    var deckTitle: String? = null,
    var lastActivity: String? = null,
    var userLastLocationId: String? = null,

    var fontOptions: Int = 0,
    var fontCharacterCase: Int = 0,
    var fontLineSpace: Int = 0,
    //system time when updated when read, audio changed, or interact with study mode
    var readUpdatedTime: Long = -1,
    var audioUpdatedTime: Long = -1,
    var studyUpdatedTime: Long = -1

) : Parcelable{

    /**
     * Room type converters that store a list of strings as JSON array text in one column and
     * rebuild the list from it.
     */
    class Converters {
        @TypeConverter
        fun fromArrayList(list: List<String?>?): String {
            return Gson().toJson(list)
        }
        @TypeConverter
        fun fromString(stringListString: String?): List<String> {
            // The literal text null, which Gson writes for a null list, maps to an empty
            // ArrayList; any other text is parsed as a JSON string array, so ["a","b"] becomes a
            // two-element list.
            return if (!stringListString.equals("null")) (Gson().fromJson(
                stringListString,
                Array<String>::class.java
            ) as Array<String>).toList() else ArrayList()
        }

    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable id is written as a presence marker, then the value: id 7 gives ints 1, 7,
        // while null gives a single 0, which createFromParcel reads back the same way.
        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:parcel.writeInt(0)
        // From here every write must keep the same order and type as the reads in
        // Creator.createFromParcel, since a parcel holds no field names.
        parcel.writeString(this.productId)
        parcel.writeString(this.lastReadID)
        parcel.writeString(this.userID)
        parcel.writeString(this.chapterName)
        parcel.writeString(this.chapterUrl)
        parcel.writeString(this.chapterIndex)
        parcel.writeString(this.yPosition)
        parcel.writeString(this.bookType)
        parcel.writeString(this.courseId)
        parcel.writeString(this.audioUrn)
        parcel.writeLong(this.audioOffset)
        parcel.writeString(this.audioTitle)
        parcel.writeLong(this.lastAccessTime)
        parcel.writeInt(this.currentTheme)
        parcel.writeInt(this.fontScale)
        parcel.writeInt(if (showHighlight) 1 else 0)
        parcel.writeInt(if (this.showHotspot) 1 else 0)
        parcel.writeInt(if (this.fitToPage) 1 else 0)
        parcel.writeInt(if (this.isDoublePage) 1 else 0)
        // Nullable booleans take two ints when set (marker 1, then 1 or 0) and one int 0 when
        // null, so null survives the round trip.
        this.isThemeUserSelected?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        }?:parcel.writeInt(0)
        this.isSideBarCollapsed?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        }?:parcel.writeInt(0)

        parcel.writeString(this.deckId)
        parcel.writeString(this.deckTitle)
        parcel.writeString(this.lastActivity)
        parcel.writeString(this.userLastLocationId)

        parcel.writeInt(this.fontOptions)
        parcel.writeInt(this.fontCharacterCase)
        parcel.writeInt(this.fontLineSpace)
        parcel.writeLong(this.readUpdatedTime)
        parcel.writeLong(this.audioUpdatedTime)
        parcel.writeLong(this.studyUpdatedTime)
    }

    /**
     * Rebuilds a BookHistory from a parcel by reading fields in exactly the order writeToParcel
     * wrote them.
     */
    class Creator() : Parcelable.Creator<BookHistory> {
        override fun createFromParcel(parcel: Parcel): BookHistory {
            val id = if( parcel.readInt()!=0) parcel.readInt() else null
            val productId = parcel.readString()
            // The non-null assertion relies on lastReadID being non-nullable, so writeToParcel
            // never writes a null string here.
            val lastReadID = parcel.readString()!!
            val userID = parcel.readString()
            val chapterName = parcel.readString()
            val chapterUrl = parcel.readString()
            val chapterIndex = parcel.readString()
            val yPosition=parcel.readString()
            val bookType = parcel.readString()
            val courseId = parcel.readString()
            val audioUrn = parcel.readString()
            val audioOffset = parcel.readLong()
            val audioTitle = parcel.readString()
            val lastAccessTime =parcel.readLong()
            val currentTheme = parcel.readInt()
            val fontScale  = parcel.readInt()
            val showHighlight= parcel.readInt()!=0
            val showHotspot = parcel.readInt()!=0
            val fitToPage = parcel.readInt()!=0
            val isDoublePage = parcel.readInt() !=0
            // Marker first, then the value only when the marker is nonzero, mirroring the two-int
            // encoding on the write side.
            val isThemeUserSelected = if(parcel.readInt()!=0) parcel.readInt()!=0 else null
            val isSideBarCollapsed = if(parcel.readInt()!=0) parcel.readInt()!=0 else null

            val deckId = parcel.readString()
            val deckTitle = parcel.readString()
            val lastActivity = parcel.readString()
            val userLastLocationId = parcel.readString()

            val fontOptions = parcel.readInt()
            val fontCharacterCase  = parcel.readInt()
            val fontLineSpace = parcel.readInt()
            val readUpdatedTime = parcel.readLong()
            val audioUpdatedTime = parcel.readLong()
            val studyUpdatedTime = parcel.readLong()


            // Arguments are positional, so they must follow the primary constructor's parameter
            // order.
            return BookHistory(id, productId, lastReadID, userID, chapterName, chapterUrl, chapterIndex, yPosition, bookType, courseId,
                audioUrn, audioOffset, audioTitle, lastAccessTime, currentTheme, fontScale, showHighlight, showHotspot, fitToPage, isDoublePage,
                isThemeUserSelected, isSideBarCollapsed, deckId, deckTitle, lastActivity, userLastLocationId, fontOptions, fontCharacterCase, fontLineSpace, readUpdatedTime, audioUpdatedTime, studyUpdatedTime)
        }

        override fun newArray(size: Int): Array<BookHistory?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BookHistory> = Creator()
    }

}
