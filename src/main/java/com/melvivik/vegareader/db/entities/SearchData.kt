/*
 * Defines the Room row for the search_data table: a text snippet with its page position and title,
 * and the identifiers, type and subtype of its source. A nested converter pair stores string lists
 * as JSON text.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import com.google.gson.Gson

@Entity(tableName = "search_data")
class SearchData(

        @PrimaryKey
        @ColumnInfo(name = "_id") var id: Int = 0,

        @ColumnInfo(name = "snippet", collate = ColumnInfo.NOCASE) var snippet: String = "",

        @ColumnInfo(name = "page_index") var pageIndex: Int = -1,

        @ColumnInfo(name = "page_title") var pageTitle: String? = "",

        @ColumnInfo(name = "search_text") var searchText: String? = "",

        @ColumnInfo(name = "source_id") var sourceId: String? = "",

        @ColumnInfo(name = "product_id") var productId: String? = "",

        @ColumnInfo(name = "source_type") var sourceType: String? = "",

        @ColumnInfo(name = "source_subtype") var sourceSubType: String? = "",

        @ColumnInfo(name = "path") var path: String? = ""
) {
    class Converters {
        @TypeConverter
        fun fromArrayList(list: List<String?>?): String {
            // Gson writes a JSON array, e.g. listOf("a", null) becomes ["a",null]; a null list
            // becomes the text null.
            return Gson().toJson(list)
        }

        @TypeConverter
        fun fromString(str: String?): List<String?> {
            // A null list is stored as the JSON literal "null"
            return if (!str.equals("null")) {
                val list = Gson().fromJson(str, Array<String>::class.java) as Array<String>
                list.toList()
            } else
                ArrayList()
        }
    }

    /**
     * Values used for sourceType.
     */
    companion object {
        const val SOURCE_TYPE_HIGHLIGHT = "highlight"
        const val SOURCE_TYPE_BOOKMARK = "bookmark"
        const val SOURCE_TYPE_INDEX = "index"
        const val SOURCE_TYPE_PAGE = "page"
    }
}
