/*
 * Defines the app's Room database over seven entity tables, hands out one shared instance, and
 * carries the schema from version 1 to 17 through a chain of migrations. Callers go through
 * getDatabase, which builds the database once with every migration registered; Room then runs, in
 * version order, each step between the stored version and 17. Most steps add columns with ALTER
 * TABLE, while 3→4, 4→5 and 8→9 rebuild a table: create a temp copy, read every old row with a
 * cursor, insert it as literal SQL built with the quote-escaping helpers, then drop the old table
 * and rename the copy. Those rebuilds read columns by name, so a step that adds a column must run
 * before the rebuild that reads it.
 */
package com.melvivik.vegareader.db

import android.content.Context
import android.text.TextUtils
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.reader.hotspot.HotspotColorMapper
import com.melvivik.vegareader.db.dao.AnnotationDao
import com.melvivik.vegareader.db.dao.AnnotationTagDao
import com.melvivik.vegareader.db.dao.BookHistoryDao
import com.melvivik.vegareader.db.dao.BookSyncInfoDao
import com.melvivik.vegareader.db.dao.RecentHistoryDao
import com.melvivik.vegareader.db.dao.SearchDataDao
import com.melvivik.vegareader.db.dao.StudyToolDataDao
import com.melvivik.vegareader.db.entities.AnnotationTag
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.db.entities.StudyToolData

/**
 * The version must equal the end version of the last migration; Room compares the on-device
 * version with it, runs the registered migrations in between, then checks the resulting tables
 * against these seven entities.
 */
@Database(entities = [Annotations::class, BookHistory::class, BookSyncInfo::class, SearchData::class, AnnotationTag::class, StudyToolData::class, RecentHistory::class], version = 17)
abstract class VegaReaderDataBase : RoomDatabase() {
    /**
     * Room generates the bodies of these DAO getters; each returns a DAO bound to this database
     * instance.
     */
    abstract fun getAnnotationTagDao(): AnnotationTagDao
    abstract fun getAnnotationDao(): AnnotationDao
    abstract fun getBookHistoryDao(): BookHistoryDao
    abstract fun getBookSyncInfoDao(): BookSyncInfoDao
    abstract fun getRecentHistoryDao(): RecentHistoryDao
    abstract fun getSearchDataDao(): SearchDataDao

    abstract fun getStudyToolDataDao(): StudyToolDataDao

    companion object {
        @Volatile
        private var instance: VegaReaderDataBase? = null

        /**
         * Used by migration 3→4 to recreate BookHistory with currentTheme and fontScale as NOT
         * NULL columns. Each old row is copied into temp_BookHistory, the old table dropped and
         * the copy renamed, so any column not in the CREATE statement is lost, and id is not
         * copied, letting AUTOINCREMENT number the rows afresh in cursor order.
         */
        private fun rebuildBookHistory(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE temp_BookHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, productId TEXT, " +
                    "lastReadID TEXT NOT NULL, userID TEXT, chapterName TEXT, chapterUrl TEXT, chapterIndex TEXT, yPosition TEXT," +
                    " bookType TEXT, courseId TEXT, audioUrn TEXT, audioOffset INTEGER NOT NULL, lastAccessTime INTEGER NOT NULL, " +
                    "currentTheme INTEGER NOT NULL, fontScale INTEGER NOT NULL)")
            // On an empty table the loop is skipped but the drop and rename below still run, so
            // the schema changes either way.
            val cursor = database.query("SELECT * from BookHistory")
            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val productId = cursor.getString(cursor.getColumnIndex("productId"))
                    val lastReadID = cursor.getString(cursor.getColumnIndex("lastReadID"))
                    val userID = cursor.getString(cursor.getColumnIndex("userID"))
                    // chapterName is escaped here because the insert below embeds it as plain
                    // $chapterName, while the other text values are escaped inside the template.
                    val chapterName = cursor.getString(cursor.getColumnIndex("chapterName"))?.let { escapeQuotes(it) }
                    val chapterUrl = cursor.getString(cursor.getColumnIndex("chapterUrl"))
                    val chapterIndex = cursor.getString(cursor.getColumnIndex("chapterIndex"))
                    val yPosition = cursor.getString(cursor.getColumnIndex("yPosition"))
                    val bookType = cursor.getString(cursor.getColumnIndex("bookType"))
                    val courseId = cursor.getString(cursor.getColumnIndex("courseId"))
                    val audioUrn = cursor.getString(cursor.getColumnIndex("audioUrn"))
                    val audioOffset = cursor.getLong(cursor.getColumnIndex("audioOffset"))
                    val lastAccessTime = cursor.getLong(cursor.getColumnIndex("lastAccessTime"))
                    // Theme and font scale start from their defaults in the rebuilt table
                    val currentTheme = 1
                    val fontScale = 5

                    // Values are embedded as SQL literals, so every text value is escaped first
                    // and wrapped in quotes; audioOffset, lastAccessTime and the two fixed ints go
                    // in bare.
                    database.execSQL("INSERT INTO temp_BookHistory(productId, lastReadID, userID, chapterName, chapterUrl," +
                            "chapterIndex, yPosition, bookType, courseId, audioUrn, audioOffset, lastAccessTime, " +
                            "currentTheme , fontScale) VALUES('${escapeQuotesOrNull(productId)}', '${escapeQuotesOrNull(lastReadID)}', '${escapeQuotesOrNull(userID)}', '$chapterName', '${escapeQuotesOrNull(chapterUrl)}', '${escapeQuotesOrNull(chapterIndex)}', '${escapeQuotesOrNull(yPosition)}', '${escapeQuotesOrNull(bookType)}', '${escapeQuotesOrNull(courseId)}', '${escapeQuotesOrNull(audioUrn)}', $audioOffset, $lastAccessTime, $currentTheme, $fontScale)")
                } while (cursor.moveToNext())
            }

            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }

            // The drop has to come before the rename, since the copy cannot take the name
            // BookHistory while that table still exists.
            database.execSQL("DROP TABLE BookHistory")
            database.execSQL("ALTER TABLE temp_BookHistory RENAME TO BookHistory")
        }

        /**
         * Doubles every single quote, the SQL way of writing a quote inside a quoted literal: it's
         * becomes it''s. A string without a quote is returned as it is.
         */
        private fun escapeQuotes(value: String): String {
            if (value.contains("'")) {
                return value.replace("'", "''")
            }
            return value
        }

        /**
         * Nullable form of escapeQuotes for cursor values: null stays null, anything else is
         * escaped.
         */
        private fun escapeQuotesOrNull(value: String?): String? = value?.let { escapeQuotes(it) }

        /**
         * Used by migration 4→5 after addColorNameColumn to recreate Annotations with the listed
         * columns, copying each row through appendSqlValues. Columns not named in the CREATE are
         * lost with the old table, and id is left out of the insert so new ids are assigned.
         */
        private fun rebuildAnnotations(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE temp_Annotations (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` TEXT, `colorName` TEXT, " +
                    "`noteText` TEXT, `productId` TEXT, `highlightId` TEXT, `offlineId` TEXT, `highlightText` TEXT, " +
                    "`pageId` TEXT, `tag` TEXT, `pageNumber` TEXT, `status` TEXT, `dateCreated` INTEGER, " +
                    "`dateModified` INTEGER, `sharable` INTEGER, `chapterid` TEXT, `chapterIndex` TEXT, " +
                    "`chapterName` TEXT, `mainChapterName` TEXT, `synced` INTEGER, `bookType` TEXT, `startOffsetXpath` TEXT, " +
                    "`endOffsetXpath` TEXT, `startOffsetValue` INTEGER, `endOffsetValue` INTEGER, " +
                    "`isBookmark` INTEGER, `annotationType` TEXT, `selectedResourceIds` TEXT, " +
                    "`serializedHighlight` TEXT, `courseId` TEXT, `media` TEXT)")
            val cursor = database.query("SELECT * from Annotations")

            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val color = cursor.getString(cursor.getColumnIndex("color"))
                    val colorName = cursor.getString(cursor.getColumnIndex("colorName"))
                    // Free-text fields are escaped in place here; the rest are escaped in the
                    // appendSqlValues call below, so every string reaching the builder is already
                    // escaped.
                    var noteText = cursor.getString(cursor.getColumnIndex("noteText"))
                    if (noteText != null) {
                        noteText = escapeQuotes(noteText)
                    }
                    val productId = cursor.getString(cursor.getColumnIndex("productId"))
                    val highlightId = cursor.getString(cursor.getColumnIndex("highlightId"))
                    val offlineId = cursor.getString(cursor.getColumnIndex("offlineId"))
                    var highlightText = cursor.getString(cursor.getColumnIndex("highlightText"))
                    if (highlightText != null) {
                        highlightText = escapeQuotes(highlightText)
                    }
                    val pageId = cursor.getString(cursor.getColumnIndex("pageId"))
                    val tag = cursor.getString(cursor.getColumnIndex("tag"))
                    val pageNumber = cursor.getString(cursor.getColumnIndex("pageNumber"))
                    val status = cursor.getString(cursor.getColumnIndex("status"))
                    val dateCreated = cursor.getLong(cursor.getColumnIndex("dateCreated"))
                    val dateModified = cursor.getLong(cursor.getColumnIndex("dateModified"))
                    // The old sharable value is read as text; only the exact string true becomes
                    // 1, anything else, null included, becomes 0.
                    val sharable = if (cursor.getString(cursor.getColumnIndex("sharable")) == "true") 1 else 0
                    val chapterId = cursor.getString(cursor.getColumnIndex("chapterid"))
                    val chapterIndex = cursor.getString(cursor.getColumnIndex("chapterIndex"))
                    var chapterName = cursor.getString(cursor.getColumnIndex("chapterName"))
                    if (chapterName != null) {
                        chapterName = escapeQuotes(chapterName)
                    }
                    var mainChapterName = cursor.getString(cursor.getColumnIndex("mainChapterName"))
                    if (mainChapterName != null) {
                        mainChapterName = escapeQuotes(mainChapterName)
                    }
                    val synced = cursor.getLong(cursor.getColumnIndex("synced"))
                    val bookType = cursor.getString(cursor.getColumnIndex("bookType"))
                    var startOffsetXpath = cursor.getString(cursor.getColumnIndex("startOffsetXpath"))
                    if (startOffsetXpath != null) {
                        startOffsetXpath = escapeQuotes(startOffsetXpath)
                    }
                    var endOffsetXpath = cursor.getString(cursor.getColumnIndex("endOffsetXpath"))
                    if (endOffsetXpath != null) {
                        endOffsetXpath = escapeQuotes(endOffsetXpath)
                    }
                    val startOffsetValue = cursor.getLong(cursor.getColumnIndex("startOffsetValue"))
                    val endOffsetValue = cursor.getLong(cursor.getColumnIndex("endOffsetValue"))
                    val isBookmark = cursor.getLong(cursor.getColumnIndex("isBookmark"))
                    val annotationType = cursor.getString(cursor.getColumnIndex("annotationType"))
                    val selectedResourceIds = cursor.getString(cursor.getColumnIndex("selectedResourceIds"))
                    var serializedHighlight = cursor.getString(cursor.getColumnIndex("serializedHighlight"))
                    if (serializedHighlight != null) {
                        serializedHighlight = escapeQuotes(serializedHighlight)
                    }
                    val courseId = cursor.getString(cursor.getColumnIndex("courseId"))
                    var media = cursor.getString(cursor.getColumnIndex("media"))
                    if (media != null) {
                        media = escapeQuotes(media)
                    }
                    // The builder holds the column list and VALUES(, then appendSqlValues adds
                    // each value and the closing parenthesis; the 30 values must follow this
                    // column list one for one.
                    val stringBuilder = StringBuilder()
                    stringBuilder.append("INSERT INTO temp_Annotations(color, colorName, noteText, productId, highlightId, offlineId," +
                            "highlightText, pageId, tag, pageNumber, status, dateCreated, dateModified, sharable , chapterid, chapterIndex, chapterName, mainChapterName," +
                            "synced, bookType, startOffsetXpath, endOffsetXpath, startOffsetValue, endOffsetValue, " +
                            "isBookmark, annotationType, selectedResourceIds," +
                            "serializedHighlight, courseId, media) VALUES(")
                    // Long and Int values go in bare, strings quoted, and null or empty strings
                    // become the bare word null; sharable is an Int, the other numbers Longs.
                    appendSqlValues(stringBuilder, escapeQuotesOrNull(color), escapeQuotesOrNull(colorName), noteText, escapeQuotesOrNull(productId), escapeQuotesOrNull(highlightId), escapeQuotesOrNull(offlineId), highlightText,
                            escapeQuotesOrNull(pageId), escapeQuotesOrNull(tag), escapeQuotesOrNull(pageNumber), escapeQuotesOrNull(status), dateCreated, dateModified, sharable,
                            escapeQuotesOrNull(chapterId), escapeQuotesOrNull(chapterIndex), chapterName, mainChapterName, synced, escapeQuotesOrNull(bookType), startOffsetXpath, endOffsetXpath, startOffsetValue,
                            endOffsetValue, isBookmark, escapeQuotesOrNull(annotationType), escapeQuotesOrNull(selectedResourceIds), serializedHighlight, escapeQuotesOrNull(courseId), media)
                    database.execSQL(stringBuilder.toString())
                } while (cursor.moveToNext())
            }

            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }

            database.execSQL("DROP TABLE Annotations")
            database.execSQL("ALTER TABLE temp_Annotations RENAME TO Annotations")
        }

        /**
         * Used by migration 8→9, right after isThemeUserSelected is added, to recreate BookHistory
         * with showHighlight, showHotspot and fitToPage as NOT NULL DEFAULT 1 columns. Unlike
         * rebuildBookHistory it keeps each row's theme and font scale, resetting out-of-range
         * values before the insert.
         */
        private fun rebuildBookHistoryWithTheme(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE temp_BookHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, productId TEXT, " +
                    "lastReadID TEXT NOT NULL, userID TEXT, chapterName TEXT, chapterUrl TEXT, chapterIndex TEXT, yPosition TEXT," +
                    " bookType TEXT, courseId TEXT, audioUrn TEXT, audioOffset INTEGER NOT NULL, lastAccessTime INTEGER NOT NULL, " +
                    "currentTheme INTEGER NOT NULL, fontScale INTEGER NOT NULL, showHighlight INTEGER NOT NULL DEFAULT 1, " +
                    "showHotspot INTEGER NOT NULL DEFAULT 1, fitToPage INTEGER NOT NULL DEFAULT 1, isThemeUserSelected INTEGER)")

            // Every column is read by name, so showHighlight, showHotspot and fitToPage from
            // migration 7→8 and isThemeUserSelected must already exist when this runs.
            val cursor = database.query("SELECT * from BookHistory")
            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val productId = cursor.getString(cursor.getColumnIndex("productId"))
                    val lastReadId = cursor.getString(cursor.getColumnIndex("lastReadID"))
                    val userId = cursor.getString(cursor.getColumnIndex("userID"))
                    // escapeQuotes is applied to chapterName only when it is non-null, as in
                    // rebuildBookHistory.
                    val chapterName = cursor.getString(cursor.getColumnIndex("chapterName"))?.let { escapeQuotes(it) }
                    val chapterUrl = cursor.getString(cursor.getColumnIndex("chapterUrl"))
                    val chapterIndex = cursor.getString(cursor.getColumnIndex("chapterIndex"))
                    val yPosition = cursor.getString(cursor.getColumnIndex("yPosition"))
                    val bookType = cursor.getString(cursor.getColumnIndex("bookType"))
                    val courseId = cursor.getString(cursor.getColumnIndex("courseId"))
                    val audioUrn = cursor.getString(cursor.getColumnIndex("audioUrn"))
                    val audioOffset = cursor.getLong(cursor.getColumnIndex("audioOffset"))
                    val lastAccessTime = cursor.getLong(cursor.getColumnIndex("lastAccessTime"))
                    var currentTheme = cursor.getLong(cursor.getColumnIndex("currentTheme"))
                    var fontScale = cursor.getLong(cursor.getColumnIndex("fontScale"))
                    var showHighlight = cursor.getLong(cursor.getColumnIndex("showHighlight"))
                    var showHotspot = cursor.getLong(cursor.getColumnIndex("showHotspot"))
                    var fitToPage = cursor.getLong(cursor.getColumnIndex("fitToPage"))
                    var isThemeUserSelected = cursor.getLong(cursor.getColumnIndex("isThemeUserSelected"))

                    // Values outside their range are reset to 1: fontScale 0..10, currentTheme
                    // 1..3, the four flags 0..1. For example fontScale 12 becomes 1, currentTheme
                    // 0 becomes 1 and showHotspot 2 becomes 1; values in range pass through
                    // unchanged.
                    if (0 > fontScale || 10 < fontScale) fontScale = 1
                    if (1 > currentTheme || 3 < currentTheme) currentTheme = 1
                    if (0 > showHighlight || 1 < showHighlight) showHighlight = 1
                    if (0 > showHotspot || 1 < showHotspot) showHotspot = 1
                    if (0 > fitToPage || 1 < fitToPage) fitToPage = 1
                    if (0 > isThemeUserSelected || 1 < isThemeUserSelected) isThemeUserSelected = 1

                    // The six display values are Longs and go in bare; text values are quoted and
                    // escaped as in rebuildBookHistory.
                    database.execSQL("INSERT INTO temp_BookHistory(productId, lastReadID, userID, chapterName, chapterUrl," +
                            "chapterIndex, yPosition, bookType, courseId, audioUrn, audioOffset, lastAccessTime, " +
                            "currentTheme , fontScale, showHighlight, showHotspot, fitToPage, isThemeUserSelected) VALUES(" +
                            "'${escapeQuotesOrNull(productId)}', '${escapeQuotesOrNull(lastReadId)}', '${escapeQuotesOrNull(userId)}', '$chapterName', '${escapeQuotesOrNull(chapterUrl)}', '${escapeQuotesOrNull(chapterIndex)}', " +
                            "'${escapeQuotesOrNull(yPosition)}', '${escapeQuotesOrNull(bookType)}', '${escapeQuotesOrNull(courseId)}', '${escapeQuotesOrNull(audioUrn)}', $audioOffset, $lastAccessTime, $currentTheme, " +
                            "$fontScale, $showHighlight, $showHotspot, $fitToPage, $isThemeUserSelected)")
                } while (cursor.moveToNext())
            }

            // Same close-if-open check as the other rebuilds, written with takeIf.
            cursor?.takeIf { !it.isClosed }?.close()

            database.execSQL("DROP TABLE BookHistory")
            database.execSQL("ALTER TABLE temp_BookHistory RENAME TO BookHistory")
        }

        /**
         * Appends each value as an SQL literal with comma separators and closes the list with a
         * parenthesis after the last one. Strings are quoted but not escaped here, so callers pass
         * already-escaped text. Example: values "a", null, "", 5L give 'a', null, null, 5). With
         * no values nothing is appended, not even the closing parenthesis.
         */
        private fun appendSqlValues(builder: StringBuilder, vararg values: Any?) {
            values.forEachIndexed { index, value ->
                val isLastValue = index == values.lastIndex
                // Any type other than String, Long or Int, such as a Double or Boolean, is written
                // as null rather than as its value.
                val sqlValue = when (value) {
                    null -> "null"
                    is String -> if (TextUtils.isEmpty(value)) "null" else "'$value'"
                    is Long, is Int -> value.toString()
                    else -> "null"
                }

                builder.append(sqlValue).append(if (isLastValue) ")" else ", ")
            }
        }

        /**
         * Used first in migration 4→5: adds colorName and fills it from each row's color. A color
         * containing # is converted by HotspotColorMapper.hexToBasicColorName; any other non-empty
         * color is copied as it is, so yellow stays yellow; a null or empty color leaves colorName
         * null.
         */
        private fun addColorNameColumn(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE Annotations ADD COLUMN colorName TEXT")
            val cursor = database.query("SELECT * from Annotations")
            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                do {
                    val id = cursor.getInt(cursor.getColumnIndex("id"))
                    val color = cursor.getString(cursor.getColumnIndex("color"))

                    // TextUtils.isEmpty is false only for a non-null, non-empty string, which is
                    // what lets color!! hold.
                    if (id >= 0 && !TextUtils.isEmpty(color) && color!!.contains("#")) {
                        val colorName = HotspotColorMapper.hexToBasicColorName(color)
                        database.execSQL("UPDATE Annotations SET colorName = '$colorName' where id = $id")
                    } else if (id >= 0 && !TextUtils.isEmpty(color)) {
                        database.execSQL("UPDATE Annotations SET colorName = '$color' where id = $id")
                    }
                } while (cursor.moveToNext())
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
        }

        /**
         * The column is nullable with no default, so existing rows hold null until
         * rebuildBookHistoryWithTheme copies them.
         */
        private fun addThemeUserSelectedColumn(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE BookHistory ADD COLUMN isThemeUserSelected INTEGER")
        }

        /**
         * Nullable with no default; existing StudyToolData rows get null.
         */
        private fun addIsSyncedToStudyToolData(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE StudyToolData ADD COLUMN isSynced INTEGER")
        }

        /**
         * SQLite accepts an added NOT NULL column only with a non-null default; each existing row
         * takes 1 in all three.
         */
        private fun addDisplayColumnsToBookHistory(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE BookHistory ADD COLUMN showHighlight INTEGER NOT NULL DEFAULT 1")
            database.execSQL("ALTER TABLE BookHistory ADD COLUMN showHotspot INTEGER NOT NULL DEFAULT 1")
            database.execSQL("ALTER TABLE BookHistory ADD COLUMN fitToPage INTEGER NOT NULL DEFAULT 1")
        }

        /**
         * All six columns are nullable INTEGER without a default, so existing annotations get null
         * in each.
         */
        private fun addMathMlColumns(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE Annotations ADD COLUMN isFromWeb INTEGER")
            database.execSQL("ALTER TABLE Annotations ADD COLUMN mathMlCount INTEGER")
            database.execSQL("ALTER TABLE Annotations ADD COLUMN mathMlRange INTEGER")
            database.execSQL("ALTER TABLE Annotations ADD COLUMN mathMlStartLength INTEGER")
            database.execSQL("ALTER TABLE Annotations ADD COLUMN startMathMlCount INTEGER")
            database.execSQL("ALTER TABLE Annotations ADD COLUMN isMathMlContent INTEGER")
        }

        /**
         * Used by migration 9→10; existing tags get a null courseId.
         */
        private fun addCourseIdToAnnotationTag(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE AnnotationTag ADD COLUMN courseId TEXT")
        }

        private fun addBusinessModelCodeColumn(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE Annotations ADD COLUMN businessModelCode TEXT")
        }

        /**
         * Opens vegareader.db against the application context, so the shared instance holds no
         * activity. Every migration from 1→2 to 16→17 is registered and Room chains them from the
         * stored version. fallbackToDestructiveMigration makes Room drop and recreate all tables,
         * losing their rows, when no migration path covers the change, and allowMainThreadQueries
         * lets DAO calls run on the UI thread without Room's check throwing.
         */
        private fun buildDatabase(context: Context): VegaReaderDataBase {
            return Room.databaseBuilder(
                context.applicationContext,
                VegaReaderDataBase::class.java,
                "vegareader.db"
            ).addMigrations(
                    migration1To2, migration2To3, migration3To4, migration4To5,
                    migration5To6, migration6To7,
                    migration7To8, migration8To9, migration9To10, migration10To11,
                    migration11To12, migration12To13, migration13To14,

                    migration14To15, migration15To16, migration16To17
                )
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build()
        }

        /**
         * Double-checked locking: the first read skips the lock once an instance exists, and the
         * second read inside the lock keeps two threads that both passed the first check from
         * building two databases. Only the context passed on the first successful call is used.
         */
        fun getDatabase(context: Context): VegaReaderDataBase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        /**
         * These migration objects are ordinary companion properties, initialized when the
         * companion is first used and so before getDatabase can reach buildDatabase. NOT NULL
         * columns need a default when added, so every existing BookHistory row starts with 0 in
         * all three.
         */
        private val migration14To15: Migration = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN fontOptions INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN fontCharacterCase INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN fontLineSpace INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * Same pattern: three NOT NULL time columns, 0 for every existing row.
         */
        private val migration15To16: Migration = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN readUpdatedTime INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN audioUpdatedTime INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN studyUpdatedTime INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val migration16To17: Migration = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN isDoublePage INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val migration10To11: Migration = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Annotations ADD COLUMN isV2MathmlAnnotation INTEGER")
            }
        }

        private val migration11To12: Migration = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Nullable but with DEFAULT 0, so existing rows read 0 rather than null.
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN isSideBarCollapsed INTEGER DEFAULT 0")
            }
        }

        private val migration12To13: Migration = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The table must match the RecentHistory entity exactly, since Room checks the
                // schema after migrating; id is the key and lastAccessTime the only NOT NULL
                // column.
                database.execSQL("CREATE TABLE `RecentHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `chapterId` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `bookType` TEXT, `courseId` TEXT, `lastAccessTime` INTEGER NOT NULL, `isActive` INTEGER)")
            }
        }

        private val migration13To14: Migration = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Five nullable text columns; existing rows get null in each.
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN deckId TEXT")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN lastActivity TEXT")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN userLastLocationId TEXT")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN deckTitle TEXT")
                database.execSQL("ALTER TABLE BookHistory ADD COLUMN audioTitle TEXT")
            }
        }

        /**
         * addDisplayColumnsToBookHistory supplies the columns that rebuildBookHistoryWithTheme
         * reads in the next step, 8→9.
         */
        private val migration7To8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addIsSyncedToStudyToolData(database)
                addDisplayColumnsToBookHistory(database)
            }
        }

        private val migration8To9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Order matters: the column must be added before the rebuild, which reads
                // isThemeUserSelected by name from the old table.
                addThemeUserSelectedColumn(database)
                rebuildBookHistoryWithTheme(database)
            }
        }

        private val migration9To10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addCourseIdToAnnotationTag(database)
            }
        }

        private val migration6To7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addBusinessModelCodeColumn(database)
            }
        }

        private val migration5To6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                addMathMlColumns(database)
            }
        }

        /**
         * Adds three nullable Annotations columns and creates AnnotationTag and StudyToolData;
         * AnnotationTag makes every column NOT NULL, while StudyToolData leaves all but the key
         * nullable.
         */
        private val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE Annotations ADD COLUMN tag TEXT")
                database.execSQL("ALTER TABLE Annotations ADD COLUMN courseId TEXT")
                database.execSQL("ALTER TABLE Annotations ADD COLUMN media TEXT")

                database.execSQL("CREATE TABLE `AnnotationTag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`productId` TEXT NOT NULL, `tagId` TEXT NOT NULL, `tagName` TEXT NOT NULL, `count` INTEGER NOT NULL, " +
                        "`shared` INTEGER NOT NULL)")

                database.execSQL("CREATE TABLE `StudyToolData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "`productId` TEXT, `indexId` TEXT, `chapterIndex` TEXT, `plaRecommendation` TEXT, " +
                        "`plaActivityRequest` TEXT)")
            }
        }

        private val migration2To3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE BookSyncInfo ADD COLUMN syncId TEXT")
                // LIMIT 1 means at most one row is read, so at most one BookSyncInfo row gets
                // syncId User_Sync; any others keep the null from the ALTER above.
                val cursor = database.query("SELECT * from BookSyncInfo LIMIT 1")

                if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                    do {
                        val id = cursor.getInt(cursor.getColumnIndex("id"))
                        if (id >= 0) {
                            database.execSQL("UPDATE BookSyncInfo SET syncId = 'User_Sync' where id = $id")
                        }
                    } while (cursor.moveToNext())

                    if (!cursor.isClosed) {
                        cursor.close()
                    }
                }
            }
        }

        private val migration3To4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Every existing row comes out with currentTheme 1 and fontScale 5, whatever it
                // held before.
                rebuildBookHistory(database)
            }
        }

        private val migration4To5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // addColorNameColumn must run first because rebuildAnnotations reads colorName by
                // name; the rebuild then carries the filled values into the new table.
                addColorNameColumn(database)
                rebuildAnnotations(database)
            }
        }
    }
}
