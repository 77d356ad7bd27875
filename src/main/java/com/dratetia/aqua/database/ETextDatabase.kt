/*
 * Defines the app's Room database: its entity list and version, its DAO accessors, a lazily built
 * singleton, and the SQL migrations that bring older schema versions up to version 10. getInstance
 * stores the application context and builds the database once. Room then runs the matching
 * migrations in order when the database is first opened, or wipes it when no migration path
 * exists. The migrations and the destructive-migration callback use the stored context to delete
 * app files and clear reader data. The 6-to-8 step also starts a background restore of user data.
 */
package com.dratetia.aqua.database

import com.dratetia.aqua.util.getOrCreateDir

import android.content.Context
import android.os.Build
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.melvivik.vegareader.ReaderSdk
import com.dratetia.aqua.bookShelf.dao.DownloadCapDao
import com.dratetia.aqua.bookShelf.dao.MultimediaDao
import com.dratetia.aqua.scheduledreading.dao.ScheduledReadingDao
import com.dratetia.aqua.userprofile.dao.UserProfileStore
import com.dratetia.aqua.db.dao.BookShelfDao
import com.dratetia.aqua.auth.model.UserProfileEntity
import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.DownloadCapEntity
import com.dratetia.aqua.bookShelf.model.MultimediaEntity
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity
import com.dratetia.aqua.bookShelf.model.UserLocationEntity
import com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity
import com.dratetia.aqua.settings.model.PreferenceEntity
import com.dratetia.aqua.notification.NotificationScheduler
import com.dratetia.aqua.preference.PreferenceDao
import com.dratetia.aqua.bookShelf.dao.UserLocationDao
import com.dratetia.aqua.util.BookShelfUtility
import com.dratetia.aqua.util.FileDeleter
import com.dratetia.aqua.util.FileUtils
import timber.log.Timber
import com.dratetia.auth.AccountSession
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The version here must equal the last migration's end version. With exportSchema false, Room
 * writes no schema file for these entities.
 */
@Database(
    entities = [
        MultimediaEntity::class,
        MultimediaUrlsEntity::class,
        BookShelfEntity::class,
        ScheduledReadingEntity::class,
        PreferenceEntity::class,
        UserProfileEntity::class,
        UserLocationEntity::class,
        DownloadCapEntity::class
    ], version = 10, exportSchema = false
)
/**
 * Room generates the concrete subclass, and each abstract accessor returns a DAO bound to this
 * database.
 */
abstract class ETextDatabase : RoomDatabase() {
    
    abstract fun getMultimediaDao(): MultimediaDao
    
    abstract fun getAnnotationDao(): ScheduledReadingDao
    
    abstract fun getUserDao(): DownloadCapDao
    
    abstract fun getPreferenceDao(): PreferenceDao
    
    abstract fun getBookshelfDao(): BookShelfDao
    abstract fun getDownloadCapDao(): UserProfileStore
    abstract fun getUserLocationDao(): UserLocationDao
    
    companion object {
        /**
         * Volatile, so a thread taking the unlocked path in getInstance sees an instance that was
         * fully written inside the lock.
         */
        @Volatile
        private var instance: ETextDatabase? = null
        /**
         * Guards creation, so only one database object is built even when several threads call
         * getInstance at once.
         */
        private val lock = Any()
        /**
         * Set in getInstance before the database is built. The callback, the migrations and
         * deleteAppFiles all read it, so using them before getInstance has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context
        
        // Removes old tables and leftover files
        private val databaseCallback = object : RoomDatabase.Callback() {
            // Room calls this after a destructive fallback has recreated the schema, so the listed
            // legacy tables and the app files are removed along with the wiped data.
            override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
                super.onDestructiveMigration(db)
                dropLegacyTables(db)
                deleteAppFiles(appContext)
            }
        }
        
        /**
         * Adds only nullable TEXT columns, so existing rows simply read NULL in them.
         */
        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN businessModelCode TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN courseStartDate TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN courseEndDate TEXT")
            }
        }
        
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN contentType TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN idpId TEXT")
            }
        }
        
        /**
         * Rewrites the primary key of downloaded ETEXT1_PDF rows from the plain bookId to the id
         * that BookShelfUtility builds from bookId and courseId.
         */
        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val query = "SELECT * from bookshelf where isBookDownloaded = 1 and courseType = 'ETEXT1_PDF'"
                val cursor = database.query(query)
                if (cursor.moveToFirst()) {
                    do {
                        val bookId = cursor.getString(cursor.getColumnIndex("bookId"))
                        val courseId = cursor.getString(cursor.getColumnIndex("courseId"))
                        val id = BookShelfUtility().getId(bookId, courseId)
                        val updateQuery = "UPDATE bookshelf SET id = ? WHERE id = ?"
                        // Matching on id = bookId changes only rows whose key still equals their
                        // bookId. For example, bookId "B1" with courseId "C1" turns the row keyed
                        // "B1" into getId("B1", "C1").
                        database.execSQL(updateQuery, arrayOf<Any?>(id, bookId))
                    } while (cursor.moveToNext())
                }
            }
        }
        
        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN isExtraContentInitiated INTEGER")
            }
        }
        
        /**
         * CREATE TABLE IF NOT EXISTS means a database that already has either multimedia table
         * does not fail here.
         */
        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS multimedia (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, chapterId TEXT NOT NULL, courseId TEXT NOT NULL, bookId TEXT NOT NULL, title TEXT NOT NULL, type INTEGER NOT NULL, count INTEGER NOT NULL, downloadStatus INTEGER NOT NULL, pageList TEXT)")
                database.execSQL("CREATE TABLE IF NOT EXISTS multimedia_url (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, courseId TEXT NOT NULL, bookId TEXT NOT NULL, chapterId TEXT NOT NULL, url TEXT NOT NULL, page TEXT NOT NULL, isDownloaded INTEGER NOT NULL )")
                // There is no WHERE clause, so every existing bookshelf row gets
                // isExtraContentInitiated = 2.
                database.execSQL("UPDATE bookshelf SET isExtraContentInitiated = 2")
            }
        }
        
        /**
         * Goes straight from 6 to 8. A database at version 7 therefore has no migration path and
         * is wiped by the destructive fallback instead.
         */
        private val migration6To8 = object : Migration(6, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Creates a separate bookshelfnew table rather than altering bookshelf. The old
                // bookshelf table is dropped further down by deleteTableContents, so its rows are
                // not carried over.
                database.execSQL("CREATE TABLE IF NOT EXISTS bookshelfnew (id TEXT NOT NULL, bookId TEXT NOT NULL," +
                        " resBookId TEXT NOT NULL, courseId TEXT, title TEXT, role TEXT, startDate TEXT, endDate TEXT, author TEXT, code TEXT," +
                        " organizationId TEXT, isBookDownloaded INTEGER, filePath TEXT, isBookSyncInProgress INTEGER, downloading INTEGER, userIdentity TEXT, bookUri TEXT, courseType TEXT," +
                        " subscriptionType TEXT, coverImageUrl TEXT, toc TEXT, tocChapter TEXT, isbn TEXT, indexId TEXT, lastAccessTime INTEGER, " +
                        "isActive INTEGER, customCourseName TEXT, businessModelCode TEXT, audioBookSupported TEXT, " +
                        "courseStartDate TEXT, courseEndDate TEXT, contentType TEXT, userId TEXT, isExtraContentInitiated INTEGER, entitlementSource TEXT, PRIMARY KEY(id))")
                
                database.execSQL("CREATE TABLE IF NOT EXISTS userlocation (id TEXT NOT NULL, lastActivity TEXT, bookId TEXT, locations TEXT, PRIMARY KEY(id))")
                database.execSQL("CREATE TABLE IF NOT EXISTS downloadCap (id TEXT NOT NULL, userIdentity TEXT NOT NULL, downloadedMonthYear TEXT, bookId TEXT, PRIMARY KEY(id))")
                Timber.tag("eText#createTable").d("TableCreated for User userLocation and downloadCap")
                
                // These user_profile columns are the same ones that migration8To9 later copies
                // into the rebuilt table.
                database.execSQL("ALTER TABLE user_profile ADD COLUMN entitlementLevel TEXT")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN entitlementTier TEXT")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN subscriptionType TEXT")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN subscriptionId TEXT")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN status TEXT")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN isMojoUser INTEGER")
                Timber.tag("eText#alterTable").d("TableAltered for User Profile")
                
                // Empties the other tables and deletes app files during the migration, so the
                // upgraded database holds only the new schema with no rows.
                deleteTableContents(database)
                deleteAppFiles(appContext)
                // The restore runs in GlobalScope, so migrate returns and Room finishes opening
                // the database before restoreUserData completes. Nothing here waits for the
                // restore or cancels it.
                if (AccountSession.isSignedIn()) {
                    GlobalScope.launch {
                        FileUtils.restoreUserData(appContext)
                    }
                }
            }
        }
        
        /**
         * Rebuilds user_profile with a create, copy, drop, rename sequence. The result has exactly
         * the columns listed below, with identityId as its primary key.
         */
        private val migration8To9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS userprofile (identityId TEXT NOT NULL, firstName TEXT, lastName TEXT, idpName TEXT," +
                        " userName TEXT, institutionName TEXT, email TEXT, userType TEXT, loginAttemptCount INTEGER, canLaunchCourseFlag INTEGER," +
                        " entitlementLevel TEXT, entitlementTier TEXT, subscriptionType TEXT, subscriptionId TEXT, status TEXT, isMojoUser INTEGER, PRIMARY KEY(identityId))")
                
                // One list serves as both the INSERT targets and the SELECT sources, so the
                // columns line up by position. If any listed column is absent from user_profile,
                // the INSERT fails.
                val baseCol =
                    "identityId, firstName, lastName, idpName, userName, institutionName, email,"
                        .plus(" userType, loginAttemptCount, canLaunchCourseFlag, entitlementLevel, entitlementTier, subscriptionType, subscriptionId, status, isMojoUser")
                
                database.execSQL("INSERT INTO userprofile($baseCol) SELECT $baseCol FROM user_profile")
                database.execSQL("DROP TABLE user_profile")
                // The rename comes after the drop, so it does not clash with the old table's name.
                database.execSQL("ALTER TABLE userprofile RENAME TO user_profile")
                
            }
        }
        
        /**
         * Targets bookshelfnew, the table created in migration6To8. The new column is nullable, so
         * existing rows read NULL.
         */
        private val migration9To10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN lastDownloadTime INTEGER")
            }
        }
        
        /**
         * Room chains migrations by their start and end versions; for example, a version-3
         * database runs 3→4, 4→5, 5→6, 6→8, 8→9 and 9→10. allowMainThreadQueries lets DAO calls
         * run on the UI thread. The two fallbacks make any downgrade, or any version with no path,
         * drop all data and fire databaseCallback.
         */
        private fun buildDatabase(context: Context): ETextDatabase {
            return Room.databaseBuilder(
                        context.applicationContext,
                        ETextDatabase::class.java,
                        "EText3DB.db"
                    )
                .addCallback(databaseCallback)
                .allowMainThreadQueries()
                .addMigrations(
                    migration1To2,
                    migration2To3,
                    migration3To4,
                    migration4To5,
                    migration5To6,
                    migration6To8,
                    migration8To9,
                    migration9To10
                )
                .fallbackToDestructiveMigrationOnDowngrade()
                .fallbackToDestructiveMigration()
                .build()
        }
        
        /**
         * Double-checked locking: the unlocked read returns an existing instance at once.
         * Otherwise the lock is taken and instance is checked again, so a thread that waited
         * reuses the first thread's build.
         */
        fun getInstance(context: Context): ETextDatabase {
            return instance ?: synchronized(lock) {
                // Assigned before buildDatabase, so appContext is set by the time any migration or
                // callback can run. It is only reassigned while no instance exists yet.
                appContext = context.applicationContext
                instance ?: buildDatabase(context).also {
                    instance = it
                }
            }
        }
        
        /**
         * Each DROP uses IF EXISTS, so tables that are missing are skipped. Any exception stops
         * the remaining drops and the notification cancel, and is only logged.
         */
        private fun dropLegacyTables(db: SupportSQLiteDatabase) {
            try {
                db.execSQL("DROP TABLE IF EXISTS books")
                db.execSQL("DROP TABLE IF EXISTS PdfBookmarks")
                db.execSQL("DROP TABLE IF EXISTS Bookmarks")
                db.execSQL("DROP TABLE IF EXISTS DownloadQueue")
                db.execSQL("DROP TABLE IF EXISTS StudyTools")
                db.execSQL("DROP TABLE IF EXISTS Notes")
                db.execSQL("DROP TABLE IF EXISTS AnnotationFilter")
                db.execSQL("DROP TABLE IF EXISTS TimeOnTask")
                db.execSQL("DROP TABLE IF EXISTS TOCPageNumber")
                db.execSQL("DROP TABLE IF EXISTS Appreader")
                db.execSQL("DROP TABLE IF EXISTS User")
                db.execSQL("DROP TABLE IF EXISTS AnnotationTagDAO")
                // Also cancels notifications saved through NotificationScheduler, using the stored
                // application context.
                val notificationScheduler = NotificationScheduler()
                notificationScheduler.cancelSavedNotifications(appContext)
            } catch (e: Exception) {
                Timber.tag("eText#clearTables").e(e)
            }
        }
        
        /**
         * Drops bookshelf outright but only empties the other tables, keeping their schema. A
         * failure on one statement skips the rest and is only logged.
         */
        private fun deleteTableContents(db: SupportSQLiteDatabase) {
            try {
                db.execSQL("DROP TABLE IF EXISTS bookshelf")
                db.execSQL("DELETE FROM preference")
                db.execSQL("DELETE FROM multimedia")
                db.execSQL("DELETE FROM multimedia_url")
                db.execSQL("DELETE FROM scheduledReading")
                db.execSQL("DELETE FROM user_profile")
                Timber.tag("eText#deleteTable").d("Tabledeleted Contents")
            } catch (e1: Exception) {
                Timber.tag("deleteTableContent").e(e1)
            }
        }
        
        /**
         * Public, so it can be called outside the migrations. It reads appContext for the reader
         * SDK call, so getInstance must still have run first.
         */
        fun deleteAppFiles(app: Context) {
            // Context.getDataDir exists only from API 24; older versions read the same path from
            // applicationInfo.dataDir.
            val dir: String =
                if (Build.VERSION.SDK_INT >= 24) app.dataDir.absolutePath else app.applicationInfo.dataDir
            try {
                val filesDir = app.filesDir
                FileDeleter().deleteRecursive(File("$dir/Aqua"))
                FileDeleter().deleteRecursive(File("$dir/databases/tray.db"))
                // getOrCreateDir may create the folder just to obtain its path; the folder is then
                // deleted together with its contents.
                val vegFolder = getOrCreateDir(filesDir.absolutePath, "vegareader")
                FileDeleter().deleteRecursive(File(vegFolder.absolutePath))
                val readerSdk = ReaderSdk.getInstance()
                readerSdk.clearData(appContext)
                Timber.tag("eText#deletefile").d("deletedFiles")
            } catch (e: Exception) {
                Timber.tag("eText#deletefile").e(e)
            }
        }
    }
}
