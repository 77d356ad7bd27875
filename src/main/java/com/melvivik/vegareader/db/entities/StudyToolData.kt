/*
 * Defines the Room row for the study_tool_data table, linking a product, index and chapter to
 * recommendation and activity-request text with a sync flag.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "study_tool_data")
class StudyToolData(
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") var id: Int? = null,

        @ColumnInfo(name = "product_id") var productId: String? = null,

        @ColumnInfo(name = "index_id") var indexId: String? = null,

        @ColumnInfo(name = "chapter_index") var chapterIndex: String? = null,

        @ColumnInfo(name = "pla_recommendation") var plaRecommendation: String? = null,

        @ColumnInfo(name = "pla_activity_request") var plaActivityRequest: String? = null,

        @ColumnInfo(name = "is_synced") var isSynced: Boolean? = false
)
