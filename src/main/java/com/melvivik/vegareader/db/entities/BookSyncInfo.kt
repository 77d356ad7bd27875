/*
 * Room entity storing the last sync time for a sync id, with one composite index over both
 * columns.
 */
package com.melvivik.vegareader.db.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "BookSyncInfo",
    indices = [Index("syncId", "lastSyncTime")]
)
/**
 * @param lastSyncTime: last sync time
 * */
class BookSyncInfo(
    @PrimaryKey var id: Int = 0,
    var syncId: String? = null,
    var lastSyncTime: Long = 0)
