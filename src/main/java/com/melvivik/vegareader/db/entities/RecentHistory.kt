/*
 * Room entity recording a recently accessed page of a product, with chapter details, course id,
 * access time and an optional active flag; courseId and lastAccessTime are indexed.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.google.gson.Gson

@Entity(tableName = "RecentHistory",
    indices = [Index("courseId"), Index("lastAccessTime")]
)
class RecentHistory (
    @PrimaryKey(autoGenerate = true) var id: Int? = null,
    var productId: String? = null,
    var pageId: String? = null,
    var pageNumber: String? = null,
    var chapterId: String? = null,
    var chapterIndex: String? = null,
    var chapterName: String? = null,
    var mainChapterName : String? = null,
    var bookType : String? = null,
    var courseId : String?=null,
    var lastAccessTime: Long = -1,
    var isActive: Boolean? = null)
{

    /**
     * Same Gson list converters as BookHistory's: the text null becomes an empty list, and other
     * text is parsed as a JSON string array.
     */
    class Converters {
        @TypeConverter
        fun fromArrayList(list: List<String?>?): String {
            return Gson().toJson(list)
        }

        @TypeConverter
        fun fromString(stringListString: String?): List<String> {
            return if (!stringListString.equals("null")) (Gson().fromJson(
                stringListString,
                Array<String>::class.java
            ) as Array<String>).toList() else ArrayList()
        }

    }
    companion object{
        /**
         * Hand-written CREATE TABLE matching the entity's columns: the non-null Long
         * lastAccessTime is INTEGER NOT NULL, the nullable Boolean isActive is a nullable INTEGER,
         * and the generated id uses AUTOINCREMENT.
         */
        const val createTable = "CREATE TABLE `RecentHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, " +
                "`pageId` TEXT, `pageNumber` TEXT, `chapterId` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, " +
                "`mainChapterName` TEXT, `bookType` TEXT, `courseId` TEXT, `lastAccessTime` INTEGER NOT NULL, `isActive` INTEGER)"
    }
}
