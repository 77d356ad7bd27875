/*
 * Provides the app's local SQLite database through Room. It lazily hands out one DAO
 * implementation per DAO type, each bound to this database instance, and supplies Room with the
 * schema for eight tables. createOpenHelper installs a RoomOpenHelper delegate as the callback of
 * the configured SQLite helper, so table creation, destructive drops, schema validation and open
 * callbacks all run through that delegate when the file is opened. createInvalidationTracker names
 * the same eight tables so registered observers hear about writes to them, and clearAllTables
 * empties them in one transaction. The table lists in createAllTables, dropAllTables,
 * clearAllTables, createInvalidationTracker and onValidateSchema have to stay in step with each
 * other.
 */
package com.dratetia.aqua.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dratetia.aqua.bookShelf.dao.DownloadCapDao;
import com.dratetia.aqua.bookShelf.dao.DownloadCapDaoImpl;
import com.dratetia.aqua.bookShelf.dao.MultimediaDao;
import com.dratetia.aqua.bookShelf.dao.MultimediaDaoImpl;
import com.dratetia.aqua.bookShelf.dao.UserLocationDao;
import com.dratetia.aqua.bookShelf.dao.UserLocationDaoImpl;
import com.dratetia.aqua.db.dao.BookShelfDao;
import com.dratetia.aqua.db.dao.BookShelfDaoImpl;
import com.dratetia.aqua.preference.PreferenceDao;
import com.dratetia.aqua.preference.PreferenceDaoImpl;
import com.dratetia.aqua.scheduledreading.dao.ScheduledReadingDao;
import com.dratetia.aqua.scheduledreading.dao.ScheduledReadingDaoImpl;
import com.dratetia.aqua.userprofile.dao.UserProfileDaoImpl;
import com.dratetia.aqua.userprofile.dao.UserProfileStore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The file is used to create DB access methods for database entities.
 * */
@SuppressWarnings("unchecked")
public final class ETextDatabase_Impl extends ETextDatabase {
    /**
     * Each DAO field starts null and is assigned at most once by its getter. volatile makes the
     * write done inside the synchronized block visible to threads that read the field on the
     * unlocked fast path.
     */
    private volatile ScheduledReadingDao _scheduledReadingDao;
    private volatile PreferenceDao _preferenceDao;
    private volatile MultimediaDao _multimediaDao;
    private volatile UserLocationDao _userLocationDao;
    private volatile DownloadCapDao _downloadCapDao;
    private volatile BookShelfDao _bookShelfDao;
    private volatile UserProfileStore _userProfileStore;

    /**
     * Uses double-checked locking. The first null check skips the lock once the DAO exists. The
     * second check, inside synchronized(this), stops two threads that both saw null from each
     * building a BookShelfDaoImpl. Every caller then shares the one instance, which is constructed
     * with this database.
     */
    @Override
    public BookShelfDao getBookshelfDao() {
        if (_bookShelfDao != null) {
            return _bookShelfDao;
        } else {
            synchronized(this) {
                // Checked again under the lock because another thread may have assigned the field
                // between the outer check and this thread acquiring the monitor.
                if(_bookShelfDao == null) {
                    _bookShelfDao = new BookShelfDaoImpl(this);
                }
                return _bookShelfDao;
            }
        }
    }

    /**
     * getUserDao returns the DownloadCapDaoImpl and caches it in _downloadCapDao. The lock is this
     * database object, which every DAO getter shares, so first-time creation of different DAOs
     * runs one at a time.
     */
    @Override
    public DownloadCapDao getUserDao() {
        if (_downloadCapDao != null) {
            return _downloadCapDao;
        } else {
            synchronized(this) {
                if(_downloadCapDao == null) {
                    _downloadCapDao = new DownloadCapDaoImpl(this);
                }
                return _downloadCapDao;
            }
        }
    }

    /**
     * Lazily builds and caches the MultimediaDaoImpl. After the first call, the same object is
     * returned for the life of this database instance.
     */
    @Override
    public MultimediaDao getMultimediaDao() {
        if (_multimediaDao != null) {
            return _multimediaDao;
        } else {
            synchronized(this) {
                if(_multimediaDao == null) {
                    _multimediaDao = new MultimediaDaoImpl(this);
                }
                return _multimediaDao;
            }
        }
    }

    /**
     * Same lazy pattern for PreferenceDaoImpl. The getter never returns null, because the locked
     * branch assigns the field whenever it is still null before returning it.
     */
    @Override
    public PreferenceDao getPreferenceDao() {
        if (_preferenceDao != null) {
            return _preferenceDao;
        } else {
            synchronized(this) {
                if(_preferenceDao == null) {
                    _preferenceDao = new PreferenceDaoImpl(this);
                }
                return _preferenceDao;
            }
        }
    }

    /**
     * getAnnotationDao returns the ScheduledReadingDao, backed by ScheduledReadingDaoImpl and
     * cached in _scheduledReadingDao.
     */
    @Override
    public ScheduledReadingDao getAnnotationDao() {
        if (_scheduledReadingDao != null) {
            return _scheduledReadingDao;
        } else {
            synchronized(this) {
                if(_scheduledReadingDao == null) {
                    _scheduledReadingDao = new ScheduledReadingDaoImpl(this);
                }
                return _scheduledReadingDao;
            }
        }
    }

    /**
     * Lazily creates the UserLocationDaoImpl under the shared monitor and returns the cached
     * instance on later calls.
     */
    @Override
    public UserLocationDao getUserLocationDao() {
        if (_userLocationDao != null) {
            return _userLocationDao;
        } else {
            synchronized(this) {
                if(_userLocationDao == null) {
                    _userLocationDao = new UserLocationDaoImpl(this);
                }
                return _userLocationDao;
            }
        }
    }

    /**
     * getDownloadCapDao returns the UserProfileStore, implemented by UserProfileDaoImpl and cached
     * in _userProfileStore. It is a different object from the DownloadCapDao that getUserDao
     * returns.
     */
    @Override
    public UserProfileStore getDownloadCapDao() {

        if (_userProfileStore != null) {
            return _userProfileStore;
        } else {
            synchronized(this) {
                if(_userProfileStore == null) {
                    _userProfileStore = new UserProfileDaoImpl(this);
                }
                return _userProfileStore;
            }
        }
    }

    /**
     * Deletes every row from all eight tables but keeps the tables, then compacts the file. Room's
     * assertNotMainThread throws if this is called on the main thread, unless the database was
     * built to allow main-thread queries.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        // Getting the writable database can itself trigger creation, migration and validation
        // through the helper built in createOpenHelper.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All DELETEs share one transaction. If any statement throws, setTransactionSuccessful
            // is skipped and endTransaction rolls back every deletion, so the tables are not left
            // partly cleared.
            super.beginTransaction();
            // Tables are cleared in the order they are created. The schema declares no foreign
            // keys, so the order does not change the result.
            _db.execSQL("DELETE FROM `bookshelfnew`");
            _db.execSQL("DELETE FROM `user_profile`");
            _db.execSQL("DELETE FROM `scheduledReading`");
            _db.execSQL("DELETE FROM `preference`");
            // Deleting rows does not reset the AUTOINCREMENT counters kept in sqlite_sequence. New
            // multimedia and multimedia_url rows therefore continue numbering from the previous
            // highest id.
            _db.execSQL("DELETE FROM `multimedia`");
            _db.execSQL("DELETE FROM `multimedia_url`");
            _db.execSQL("DELETE FROM `userlocation`");
            _db.execSQL("DELETE FROM `downloadCap`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE failed, so the transaction is closed before the checkpoint
            // and VACUUM that follow.
            super.endTransaction();
            // A FULL write-ahead-log checkpoint copies committed pages back into the main database
            // file. query returns a cursor, which is closed at once because only the side effect
            // is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. It is therefore skipped when the caller
            // still holds an outer transaction on this connection. Otherwise VACUUM rebuilds the
            // file so the pages freed by the deletes are released.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Room's change tracker. Both maps are empty because the schema has no FTS shadow tables and
     * no views. The eight names are the tables whose writes notify observers registered with the
     * tracker.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // A table added to createAllTables but not listed here is not known to the tracker, so
        // changes to it are not reported.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookshelfnew","user_profile","scheduledReading","preference","multimedia","multimedia_url","userlocation","downloadCap");
    }

    /**
     * Builds the helper Room uses to open the file. The RoomOpenHelper wraps the delegate below
     * together with the schema version and two identity strings. It is installed as the SQLite
     * callback so Room can create, migrate or validate the schema on open.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 10 is the schema version. When an existing file has a lower version, Room runs a
        // migration from the configuration. If none fits, it uses dropAllTables and
        // createAllTables when destructive fallback is allowed, and otherwise fails the open. The
        // first identity string at the end of this call must equal the hash that createAllTables
        // writes.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(10) {
            // Runs only when the file has no schema yet. It creates all eight tables with IF NOT
            // EXISTS and records the schema identity in room_master_table, which RoomOpenHelper
            // reads on later opens.
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // bookshelfnew has 36 columns keyed by the text id. Only id, bookId and resBookId
                // are NOT NULL, and every other column accepts null, which onValidateSchema
                // mirrors column by column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `bookshelfnew` (`id` TEXT NOT NULL, `bookId` TEXT NOT NULL, `resBookId` TEXT NOT NULL, `courseId` TEXT, `title` TEXT, `role` TEXT, `startDate` TEXT, `endDate` TEXT, `author` TEXT, `code` TEXT, `organizationId` TEXT, `isBookDownloaded` INTEGER, `filePath` TEXT, `isBookSyncInProgress` INTEGER, `downloading` INTEGER, `userIdentity` TEXT, `bookUri` TEXT, `courseType` TEXT, `subscriptionType` TEXT, `coverImageUrl` TEXT, `toc` TEXT, `tocChapter` TEXT, `isbn` TEXT, `indexId` TEXT, `lastAccessTime` INTEGER, `lastDownloadTime` INTEGER, `isActive` INTEGER, `customCourseName` TEXT, `businessModelCode` TEXT, `audioBookSupported` TEXT, `courseStartDate` TEXT, `courseEndDate` TEXT, `contentType` TEXT, `userId` TEXT, `isExtraContentInitiated` INTEGER, `entitlementSource` TEXT, PRIMARY KEY(`id`))");
                // user_profile is keyed by identityId, its only NOT NULL column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `user_profile` (`identityId` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `idpName` TEXT, `userName` TEXT, `institutionName` TEXT, `email` TEXT, `userType` TEXT, `loginAttemptCount` INTEGER, `canLaunchCourseFlag` INTEGER, `entitlementLevel` TEXT, `entitlementTier` TEXT, `subscriptionType` TEXT, `subscriptionId` TEXT, `status` TEXT, `isMojoUser` INTEGER, PRIMARY KEY(`identityId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `scheduledReading` (`courseId` TEXT NOT NULL, `scheduledReadingContent` TEXT, `scheduledNotifications` TEXT, PRIMARY KEY(`courseId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `preference` (`userIdentity` TEXT NOT NULL, `notificationOnOff` INTEGER, `notificationAlertOne` INTEGER, `notificationAlertTwo` INTEGER, `downloadOverCellular` INTEGER, PRIMARY KEY(`userIdentity`))");
                // multimedia and multimedia_url use an AUTOINCREMENT integer id, so SQLite never
                // reuses an id after a row is deleted. Every multimedia column except pageList is
                // NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `multimedia` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chapterId` TEXT NOT NULL, `courseId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `count` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `pageList` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `multimedia_url` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `url` TEXT NOT NULL, `page` TEXT NOT NULL, `isDownloaded` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `userlocation` (`id` TEXT NOT NULL, `lastActivity` TEXT, `bookId` TEXT, `locations` TEXT, PRIMARY KEY(`id`))");
                // downloadCap requires both id, its key, and userIdentity; bookId and
                // downloadedMonthYear may be null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `downloadCap` (`id` TEXT NOT NULL, `userIdentity` TEXT NOT NULL, `bookId` TEXT, `downloadedMonthYear` TEXT, PRIMARY KEY(`id`))");
                // room_master_table keeps one row, replaced in place by INSERT OR REPLACE on a
                // fixed id. Its hash must match the first identity string given to RoomOpenHelper,
                // or RoomOpenHelper rejects the database on a later open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '275bff5f16feb5ec7ef514e552dac508')");
            }

            // Used for destructive migrations. It drops every table and then calls
            // onDestructiveMigration on each registered callback. RoomOpenHelper follows this with
            // createAllTables, so the result is an empty database with the current schema.
            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `bookshelfnew`");
                _db.execSQL("DROP TABLE IF EXISTS `user_profile`");
                _db.execSQL("DROP TABLE IF EXISTS `scheduledReading`");
                _db.execSQL("DROP TABLE IF EXISTS `preference`");
                _db.execSQL("DROP TABLE IF EXISTS `multimedia`");
                _db.execSQL("DROP TABLE IF EXISTS `multimedia_url`");
                _db.execSQL("DROP TABLE IF EXISTS `userlocation`");
                _db.execSQL("DROP TABLE IF EXISTS `downloadCap`");
                // mCallbacks is null when no callbacks were added to the database builder. The
                // size is read once and the list is walked by index.
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            // Runs after createAllTables on a newly created file, so registered callbacks can seed
            // data. It does not run when an existing file is opened.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            // Publishes the connection in mDatabase and sets up the invalidation tracker before
            // any callback sees the database. As a result, writes a callback makes during open are
            // already tracked.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            // Does nothing before a migration runs; the only post-migration step is in
            // onPostMigrate.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            // After a migration, removes Room's FTS sync triggers from the database. None of the
            // eight tables here is declared as an FTS table.
            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // For each table, builds the expected TableInfo and compares it with TableInfo.read,
            // which reads the live table's columns, foreign keys and indices. The first mismatch
            // returns an invalid result whose message shows Expected and Found, and RoomOpenHelper
            // then throws, so tables after the failing one are not checked.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives the name, SQL type, NOT NULL flag and primary-key position,
                // which is 1 for the single key column and 0 otherwise. For example, id is TEXT,
                // not null and key position 1, matching PRIMARY KEY(`id`) in createAllTables. The
                // 36 passed to HashMap is only its initial capacity.
                final HashMap<String, TableInfo.Column> _columnsBookshelfnew = new HashMap<String, TableInfo.Column>(36);
                _columnsBookshelfnew.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsBookshelfnew.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
                _columnsBookshelfnew.put("resBookId", new TableInfo.Column("resBookId", "TEXT", true, 0, null, 1));
                _columnsBookshelfnew.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("organizationId", new TableInfo.Column("organizationId", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("isBookDownloaded", new TableInfo.Column("isBookDownloaded", "INTEGER", false, 0, null, 1));
                _columnsBookshelfnew.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("isBookSyncInProgress", new TableInfo.Column("isBookSyncInProgress", "INTEGER", false, 0, null, 1));
                _columnsBookshelfnew.put("downloading", new TableInfo.Column("downloading", "INTEGER", false, 0, null, 1));
                _columnsBookshelfnew.put("userIdentity", new TableInfo.Column("userIdentity", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("bookUri", new TableInfo.Column("bookUri", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("courseType", new TableInfo.Column("courseType", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("subscriptionType", new TableInfo.Column("subscriptionType", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("coverImageUrl", new TableInfo.Column("coverImageUrl", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("toc", new TableInfo.Column("toc", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("tocChapter", new TableInfo.Column("tocChapter", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("isbn", new TableInfo.Column("isbn", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("indexId", new TableInfo.Column("indexId", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "INTEGER", false, 0, null, 1));
                _columnsBookshelfnew.put("lastDownloadTime", new TableInfo.Column("lastDownloadTime", "INTEGER", false, 0, null, 1));
                _columnsBookshelfnew.put("isActive", new TableInfo.Column("isActive", "INTEGER", false, 0, null, 1));
                _columnsBookshelfnew.put("customCourseName", new TableInfo.Column("customCourseName", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("businessModelCode", new TableInfo.Column("businessModelCode", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("audioBookSupported", new TableInfo.Column("audioBookSupported", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("courseStartDate", new TableInfo.Column("courseStartDate", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("courseEndDate", new TableInfo.Column("courseEndDate", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
                _columnsBookshelfnew.put("isExtraContentInitiated", new TableInfo.Column("isExtraContentInitiated", "INTEGER", false, 0, null, 1));
                _columnsBookshelfnew.put("entitlementSource", new TableInfo.Column("entitlementSource", "TEXT", false, 0, null, 1));
                // No foreign keys or indices are expected, so an index added to the live table
                // without also adding it here would make validation fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysBookshelfnew = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesBookshelfnew = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoBookshelfnew = new TableInfo("bookshelfnew", _columnsBookshelfnew, _foreignKeysBookshelfnew, _indicesBookshelfnew);
                final TableInfo _existingBookshelfnew = TableInfo.read(_db, "bookshelfnew");
                // equals compares table name, every column's type, nullability and key position,
                // and the foreign keys and indices. A single changed flag in createAllTables
                // without the same change here fails the open.
                if (! _infoBookshelfnew.equals(_existingBookshelfnew)) {
                    return new RoomOpenHelper.ValidationResult(false, "bookshelfnew(com.dratetia.aqua.bookShelf.model.BookShelfEntity).\n"
                            + " Expected:\n" + _infoBookshelfnew + "\n"
                            + " Found:\n" + _existingBookshelfnew);
                }
                // Only identityId is required; it is the single primary-key column, at position 1.
                final HashMap<String, TableInfo.Column> _columnsUserProfile = new HashMap<String, TableInfo.Column>(16);
                _columnsUserProfile.put("identityId", new TableInfo.Column("identityId", "TEXT", true, 1, null, 1));
                _columnsUserProfile.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("idpName", new TableInfo.Column("idpName", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("institutionName", new TableInfo.Column("institutionName", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("userType", new TableInfo.Column("userType", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("loginAttemptCount", new TableInfo.Column("loginAttemptCount", "INTEGER", false, 0, null, 1));
                _columnsUserProfile.put("canLaunchCourseFlag", new TableInfo.Column("canLaunchCourseFlag", "INTEGER", false, 0, null, 1));
                _columnsUserProfile.put("entitlementLevel", new TableInfo.Column("entitlementLevel", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("entitlementTier", new TableInfo.Column("entitlementTier", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("subscriptionType", new TableInfo.Column("subscriptionType", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("subscriptionId", new TableInfo.Column("subscriptionId", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
                _columnsUserProfile.put("isMojoUser", new TableInfo.Column("isMojoUser", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfile = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserProfile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserProfile = new TableInfo("user_profile", _columnsUserProfile, _foreignKeysUserProfile, _indicesUserProfile);
                final TableInfo _existingUserProfile = TableInfo.read(_db, "user_profile");
                if (! _infoUserProfile.equals(_existingUserProfile)) {
                    return new RoomOpenHelper.ValidationResult(false, "user_profile(com.dratetia.aqua.auth.model.UserProfileEntity).\n"
                            + " Expected:\n" + _infoUserProfile + "\n"
                            + " Found:\n" + _existingUserProfile);
                }
                // scheduledReading has three columns, with courseId as the required key and both
                // content columns nullable.
                final HashMap<String, TableInfo.Column> _columnsScheduledReading = new HashMap<String, TableInfo.Column>(3);
                _columnsScheduledReading.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 1, null, 1));
                _columnsScheduledReading.put("scheduledReadingContent", new TableInfo.Column("scheduledReadingContent", "TEXT", false, 0, null, 1));
                _columnsScheduledReading.put("scheduledNotifications", new TableInfo.Column("scheduledNotifications", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysScheduledReading = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesScheduledReading = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoScheduledReading = new TableInfo("scheduledReading", _columnsScheduledReading, _foreignKeysScheduledReading, _indicesScheduledReading);
                final TableInfo _existingScheduledReading = TableInfo.read(_db, "scheduledReading");
                if (! _infoScheduledReading.equals(_existingScheduledReading)) {
                    return new RoomOpenHelper.ValidationResult(false, "scheduledReading(com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity).\n"
                            + " Expected:\n" + _infoScheduledReading + "\n"
                            + " Found:\n" + _existingScheduledReading);
                }
                // preference is keyed by userIdentity and has four nullable INTEGER columns.
                final HashMap<String, TableInfo.Column> _columnsPreference = new HashMap<String, TableInfo.Column>(5);
                _columnsPreference.put("userIdentity", new TableInfo.Column("userIdentity", "TEXT", true, 1, null, 1));
                _columnsPreference.put("notificationOnOff", new TableInfo.Column("notificationOnOff", "INTEGER", false, 0, null, 1));
                _columnsPreference.put("notificationAlertOne", new TableInfo.Column("notificationAlertOne", "INTEGER", false, 0, null, 1));
                _columnsPreference.put("notificationAlertTwo", new TableInfo.Column("notificationAlertTwo", "INTEGER", false, 0, null, 1));
                _columnsPreference.put("downloadOverCellular", new TableInfo.Column("downloadOverCellular", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPreference = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPreference = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPreference = new TableInfo("preference", _columnsPreference, _foreignKeysPreference, _indicesPreference);
                final TableInfo _existingPreference = TableInfo.read(_db, "preference");
                if (! _infoPreference.equals(_existingPreference)) {
                    return new RoomOpenHelper.ValidationResult(false, "preference(com.dratetia.aqua.settings.model.PreferenceEntity).\n"
                            + " Expected:\n" + _infoPreference + "\n"
                            + " Found:\n" + _existingPreference);
                }
                // id is INTEGER with key position 1. Its notNull true matches the AUTOINCREMENT
                // NOT NULL declaration, and every other column except pageList must also be
                // not-null.
                final HashMap<String, TableInfo.Column> _columnsMultimedia = new HashMap<String, TableInfo.Column>(9);
                _columnsMultimedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMultimedia.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 0, null, 1));
                _columnsMultimedia.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 0, null, 1));
                _columnsMultimedia.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
                _columnsMultimedia.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsMultimedia.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsMultimedia.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                _columnsMultimedia.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, 1));
                _columnsMultimedia.put("pageList", new TableInfo.Column("pageList", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMultimedia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMultimedia = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMultimedia = new TableInfo("multimedia", _columnsMultimedia, _foreignKeysMultimedia, _indicesMultimedia);
                final TableInfo _existingMultimedia = TableInfo.read(_db, "multimedia");
                if (! _infoMultimedia.equals(_existingMultimedia)) {
                    return new RoomOpenHelper.ValidationResult(false, "multimedia(com.dratetia.aqua.bookShelf.model.MultimediaEntity).\n"
                            + " Expected:\n" + _infoMultimedia + "\n"
                            + " Found:\n" + _existingMultimedia);
                }
                // All seven multimedia_url columns are expected NOT NULL, as in createAllTables.
                final HashMap<String, TableInfo.Column> _columnsMultimediaUrl = new HashMap<String, TableInfo.Column>(7);
                _columnsMultimediaUrl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsMultimediaUrl.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 0, null, 1));
                _columnsMultimediaUrl.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
                _columnsMultimediaUrl.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 0, null, 1));
                _columnsMultimediaUrl.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                _columnsMultimediaUrl.put("page", new TableInfo.Column("page", "TEXT", true, 0, null, 1));
                _columnsMultimediaUrl.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysMultimediaUrl = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesMultimediaUrl = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoMultimediaUrl = new TableInfo("multimedia_url", _columnsMultimediaUrl, _foreignKeysMultimediaUrl, _indicesMultimediaUrl);
                final TableInfo _existingMultimediaUrl = TableInfo.read(_db, "multimedia_url");
                if (! _infoMultimediaUrl.equals(_existingMultimediaUrl)) {
                    return new RoomOpenHelper.ValidationResult(false, "multimedia_url(com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity).\n"
                            + " Expected:\n" + _infoMultimediaUrl + "\n"
                            + " Found:\n" + _existingMultimediaUrl);
                }
                // userlocation is keyed by a text id; lastActivity, bookId and locations are
                // nullable.
                final HashMap<String, TableInfo.Column> _columnsUserlocation = new HashMap<String, TableInfo.Column>(4);
                _columnsUserlocation.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsUserlocation.put("lastActivity", new TableInfo.Column("lastActivity", "TEXT", false, 0, null, 1));
                _columnsUserlocation.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0, null, 1));
                _columnsUserlocation.put("locations", new TableInfo.Column("locations", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysUserlocation = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesUserlocation = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoUserlocation = new TableInfo("userlocation", _columnsUserlocation, _foreignKeysUserlocation, _indicesUserlocation);
                final TableInfo _existingUserlocation = TableInfo.read(_db, "userlocation");
                if (! _infoUserlocation.equals(_existingUserlocation)) {
                    return new RoomOpenHelper.ValidationResult(false, "userlocation(com.dratetia.aqua.bookShelf.model.UserLocationEntity).\n"
                            + " Expected:\n" + _infoUserlocation + "\n"
                            + " Found:\n" + _existingUserlocation);
                }
                // downloadCap expects two not-null columns, id (key position 1) and userIdentity
                // (position 0), and two nullable ones.
                final HashMap<String, TableInfo.Column> _columnsDownloadCap = new HashMap<String, TableInfo.Column>(4);
                _columnsDownloadCap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
                _columnsDownloadCap.put("userIdentity", new TableInfo.Column("userIdentity", "TEXT", true, 0, null, 1));
                _columnsDownloadCap.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0, null, 1));
                _columnsDownloadCap.put("downloadedMonthYear", new TableInfo.Column("downloadedMonthYear", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadCap = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesDownloadCap = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoDownloadCap = new TableInfo("downloadCap", _columnsDownloadCap, _foreignKeysDownloadCap, _indicesDownloadCap);
                final TableInfo _existingDownloadCap = TableInfo.read(_db, "downloadCap");
                if (! _infoDownloadCap.equals(_existingDownloadCap)) {
                    return new RoomOpenHelper.ValidationResult(false, "downloadCap(com.dratetia.aqua.bookShelf.model.DownloadCapEntity).\n"
                            + " Expected:\n" + _infoDownloadCap + "\n"
                            + " Found:\n" + _existingDownloadCap);
                }
                // Reached only when all eight tables match. A valid result with no message lets
                // the open continue to onOpen.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "275bff5f16feb5ec7ef514e552dac508", "43c2116c55ed9865f03d04e9bb23a7cc");
        // The SQLite configuration takes the file name from Room's configuration and the
        // RoomOpenHelper as its callback, so every create, upgrade and open event reaches the
        // delegate above.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _sqliteConfigBuilder.name(config.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory comes from Room's configuration, so the concrete SQLite implementation is
        // chosen there. This method only builds and returns the helper; the file is opened later,
        // when a readable or writable database is first requested.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
