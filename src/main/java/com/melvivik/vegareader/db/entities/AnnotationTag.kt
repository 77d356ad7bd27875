package com.melvivik.vegareader.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "AnnotationTag")
class AnnotationTag(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var productId: String = "",
    var courseId: String?,
    var tagId: String = "",
    var tagName: String = "",
    var count: Int = 0,
    var shared: Boolean = false
)
