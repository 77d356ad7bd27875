/*
 * Creates and checks the SQLite schema behind VegaReaderDataBase and hands out one DAO object for
 * each kind of stored data. Room calls createOpenHelper with a DatabaseConfiguration. The helper
 * it returns runs the delegate below when the file is opened: it creates the seven tables on a new
 * file or checks a migrated file against the expected schema, then records the open database and
 * starts invalidation tracking. The DAO getters each build their implementation lazily and at most
 * once, passing this database so that every DAO shares one helper and its transactions.
 * clearAllTables, the invalidation tracker and the schema all name the same seven tables, so the
 * three lists must be kept in step.
 */
package com.melvivik.vegareader.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.melvivik.vegareader.db.dao.AnnotationDao;
import com.melvivik.vegareader.db.dao.AnnotationDaoImpl;
import com.melvivik.vegareader.db.dao.AnnotationTagDao;
import com.melvivik.vegareader.db.dao.AnnotationTagDaoImpl;
import com.melvivik.vegareader.db.dao.BookHistoryDao;
import com.melvivik.vegareader.db.dao.BookHistoryDaoImpl;
import com.melvivik.vegareader.db.dao.BookSyncInfoDao;
import com.melvivik.vegareader.db.dao.BookSyncInfoDaoImpl;
import com.melvivik.vegareader.db.dao.RecentHistoryDao;
import com.melvivik.vegareader.db.dao.RecentHistoryDaoImpl;
import com.melvivik.vegareader.db.dao.SearchDataDao;
import com.melvivik.vegareader.db.dao.SearchDataDaoImpl;
import com.melvivik.vegareader.db.dao.StudyToolDataDao;
import com.melvivik.vegareader.db.dao.StudyToolDataDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database whose abstract DAO getters and setup hooks are filled in here; the superclass
 * supplies the open helper, transaction calls, mCallbacks, mDatabase and the tracker setup used
 * below.
 */
public final class VegaReaderDataBase_Impl extends VegaReaderDataBase {
  /**
   * Each DAO field starts null and is set once by its getter. volatile makes a DAO assigned under
   * the lock visible, fully built, to threads that later read the field without the lock.
   */
  private volatile AnnotationDao annotationDao;

  private volatile BookSyncInfoDao bookSyncInfoDao;

  private volatile SearchDataDao searchDataDao;

  private volatile BookHistoryDao bookHistoryDao;

  private volatile AnnotationTagDao annotationTagDao;

  private volatile StudyToolDataDao studyToolDataDao;

  private volatile RecentHistoryDao recentHistoryDao;

  /**
   * Uses double-checked lazy creation. Once the DAO exists, the unlocked read returns it at once.
   * On a miss, the null check is repeated inside synchronized(this) because two threads can both
   * see null; without the second check, each would build its own AnnotationTagDaoImpl and one
   * would overwrite the other. Every getter below follows the same pattern with the same lock.
   */
  @Override
  public AnnotationTagDao getAnnotationTagDao() {
    if (annotationTagDao != null) {
      return annotationTagDao;
    } else {
      // All seven getters lock on this database object, so creating one DAO briefly blocks the
      // creation of any other, though not reads of DAOs that already exist.
      synchronized(this) {
        if(annotationTagDao == null) {
          annotationTagDao = new AnnotationTagDaoImpl(this);
        }
        // Returning from inside the block gives the caller whichever instance was stored first,
        // whether it was built here or by a thread that held the lock earlier.
        return annotationTagDao;
      }
    }
  }

  /**
   * Creates the Annotations DAO lazily and at most once, with the same checks and lock as
   * getAnnotationTagDao.
   */
  @Override
  public AnnotationDao getAnnotationDao() {
    if (annotationDao != null) {
      return annotationDao;
    } else {
      synchronized(this) {
        if(annotationDao == null) {
          annotationDao = new AnnotationDaoImpl(this);
        }
        return annotationDao;
      }
    }
  }

  /**
   * Creates the BookHistory DAO lazily and at most once, sharing the lock on this database with
   * the other getters.
   */
  @Override
  public BookHistoryDao getBookHistoryDao() {
    if (bookHistoryDao != null) {
      return bookHistoryDao;
    } else {
      synchronized(this) {
        if(bookHistoryDao == null) {
          bookHistoryDao = new BookHistoryDaoImpl(this);
        }
        return bookHistoryDao;
      }
    }
  }

  /**
   * Follows the same at-most-once creation for the BookSyncInfo DAO, which receives this database
   * for its queries.
   */
  @Override
  public BookSyncInfoDao getBookSyncInfoDao() {
    if (bookSyncInfoDao != null) {
      return bookSyncInfoDao;
    } else {
      synchronized(this) {
        if(bookSyncInfoDao == null) {
          bookSyncInfoDao = new BookSyncInfoDaoImpl(this);
        }
        return bookSyncInfoDao;
      }
    }
  }

  /**
   * Follows the same lazy pattern for the RecentHistory DAO; callers never see null from it.
   */
  @Override
  public RecentHistoryDao getRecentHistoryDao() {
    if (recentHistoryDao != null) {
      return recentHistoryDao;
    } else {
      synchronized(this) {
        if(recentHistoryDao == null) {
          recentHistoryDao = new RecentHistoryDaoImpl(this);
        }
        return recentHistoryDao;
      }
    }
  }

  /**
   * Creates the SearchData DAO on first request; later calls return that same instance without
   * locking.
   */
  @Override
  public SearchDataDao getSearchDataDao() {
    if (searchDataDao != null) {
      return searchDataDao;
    } else {
      synchronized(this) {
        if(searchDataDao == null) {
          searchDataDao = new SearchDataDaoImpl(this);
        }
        return searchDataDao;
      }
    }
  }

  /**
   * Follows the same double-checked creation for the StudyToolData DAO.
   */
  @Override
  public StudyToolDataDao getStudyToolDataDao() {
    if (studyToolDataDao != null) {
      return studyToolDataDao;
    } else {
      synchronized(this) {
        if(studyToolDataDao == null) {
          studyToolDataDao = new StudyToolDataDaoImpl(this);
        }
        return studyToolDataDao;
      }
    }
  }

  /**
   * Empties all seven data tables in one transaction and then tries to shrink the file. The rows
   * are deleted, not dropped, so the schema and the room_master_table row survive. SQLite also
   * keeps AUTOINCREMENT counters across a DELETE: if Annotations last used id 120, the first
   * insert after clearing gets 121, not 1.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, before any database work starts.
    super.assertNotMainThread();
    // The deletes, the checkpoint and VACUUM all run through this one writable handle.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Grouping the deletes means that either all seven tables are emptied or, if any DELETE
      // throws, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Annotations`");
      _db.execSQL("DELETE FROM `BookSyncInfo`");
      _db.execSQL("DELETE FROM `SearchData`");
      _db.execSQL("DELETE FROM `BookHistory`");
      _db.execSQL("DELETE FROM `AnnotationTag`");
      _db.execSQL("DELETE FROM `StudyToolData`");
      _db.execSQL("DELETE FROM `RecentHistory`");
      // Marking success is the last step inside try. If any DELETE throws, this line is skipped
      // and endTransaction rolls all the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back. When the caller already holds an outer transaction, this only ends
      // the nested level, and the outer one stays open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open. These finally steps also run after a failed delete, before that exception
      // reaches the caller.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so the pages freed by the deletes are released.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lists the tables whose changes are reported to observers. Each name must match a CREATE
   * statement exactly; a table left out here would change without notifying anything that watches
   * it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Annotations","BookSyncInfo","SearchData","BookHistory","AnnotationTag","StudyToolData","RecentHistory");
  }

  /**
   * Wraps the schema delegate in a RoomOpenHelper and asks the configured factory for a
   * SupportSQLiteOpenHelper that uses it as its callback. Nothing is opened here; the delegate's
   * methods run when the helper later opens the database.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // 17 is the schema version given to the delegate. The first string after the delegate is the
    // identity hash and must equal the one written into room_master_table below, because
    // RoomOpenHelper compares the stored hash with it on open. The second is the legacy hash. A
    // schema change therefore has to update that string and the INSERT together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(17) {
      // Runs on a new file. Every CREATE uses IF NOT EXISTS, so running it over existing tables
      // leaves them and their rows untouched. The column names, types and NOT NULL flags here must
      // agree with the expected TableInfo built in validateMigration.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Annotations, BookHistory, StudyToolData and RecentHistory declare id without NOT NULL,
        // while BookSyncInfo, SearchData and AnnotationTag add it. validateMigration mirrors this
        // by expecting notNull false or true for each id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Annotations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` TEXT, `colorName` TEXT, `noteText` TEXT, `productId` TEXT, `highlightId` TEXT, `offlineId` TEXT, `highlightText` TEXT, `pageId` TEXT, `tag` TEXT, `pageNumber` TEXT, `status` TEXT, `dateCreated` INTEGER, `dateModified` INTEGER, `sharable` INTEGER, `chapterid` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `synced` INTEGER, `bookType` TEXT, `startOffsetXpath` TEXT, `endOffsetXpath` TEXT, `startOffsetValue` INTEGER, `endOffsetValue` INTEGER, `isBookmark` INTEGER, `annotationType` TEXT, `selectedResourceIds` TEXT, `serializedHighlight` TEXT, `courseId` TEXT, `media` TEXT, `isFromWeb` INTEGER, `mathMlCount` INTEGER, `mathMlRange` INTEGER, `mathMlStartLength` INTEGER, `startMathMlCount` INTEGER, `isMathMlContent` INTEGER, `businessModelCode` TEXT, `isV2MathmlAnnotation` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookSyncInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `syncId` TEXT, `lastSyncTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `snippet` TEXT NOT NULL, `pageIndex` INTEGER NOT NULL, `pageTitle` TEXT, `searchText` TEXT, `sourceId` TEXT, `productId` TEXT, `sourceType` TEXT, `sourceSubType` TEXT, `path` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BookHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `lastReadID` TEXT NOT NULL, `userID` TEXT, `chapterName` TEXT, `chapterUrl` TEXT, `chapterIndex` TEXT, `yPosition` TEXT, `bookType` TEXT, `courseId` TEXT, `audioUrn` TEXT, `audioOffset` INTEGER NOT NULL, `audioTitle` TEXT, `lastAccessTime` INTEGER NOT NULL, `currentTheme` INTEGER NOT NULL, `fontScale` INTEGER NOT NULL, `showHighlight` INTEGER NOT NULL, `showHotspot` INTEGER NOT NULL, `fitToPage` INTEGER NOT NULL, `isDoublePage` INTEGER NOT NULL, `isThemeUserSelected` INTEGER, `isSideBarCollapsed` INTEGER, `deckId` TEXT, `deckTitle` TEXT, `lastActivity` TEXT, `userLastLocationId` TEXT, `fontOptions` INTEGER NOT NULL, `fontCharacterCase` INTEGER NOT NULL, `fontLineSpace` INTEGER NOT NULL, `readUpdatedTime` INTEGER NOT NULL, `audioUpdatedTime` INTEGER NOT NULL, `studyUpdatedTime` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AnnotationTag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `productId` TEXT NOT NULL, `courseId` TEXT, `tagId` TEXT NOT NULL, `tagName` TEXT NOT NULL, `count` INTEGER NOT NULL, `shared` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StudyToolData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `indexId` TEXT, `chapterIndex` TEXT, `plaRecommendation` TEXT, `plaActivityRequest` TEXT, `isSynced` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RecentHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `chapterId` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `bookType` TEXT, `courseId` TEXT, `lastAccessTime` INTEGER NOT NULL, `isActive` INTEGER)");
        // Holds Room's own bookkeeping. It is created here, but neither dropAllTables nor
        // clearAllTables touches it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one row, so running table creation
        // again overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7f91e660a30ec7e6e5aec2314117b621\")");
      }

      // Drops the seven data tables. IF EXISTS lets an already absent table be skipped without an
      // error. room_master_table is left in place.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Annotations`");
        _db.execSQL("DROP TABLE IF EXISTS `BookSyncInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchData`");
        _db.execSQL("DROP TABLE IF EXISTS `BookHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `AnnotationTag`");
        _db.execSQL("DROP TABLE IF EXISTS `StudyToolData`");
        _db.execSQL("DROP TABLE IF EXISTS `RecentHistory`");
      }

      // Passes the newly created database to each registered callback's onCreate, in list order; a
      // null list means no callbacks were registered and nothing runs.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The size is read once before the loop, so the callback list is expected not to change
          // while the callbacks run.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Order matters here. mDatabase is recorded and the invalidation tracker is initialized
      // before any callback's onOpen, so a callback already finds both set up.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Checks, table by table in creation order, that the file left by migrations has exactly the
      // columns createAllTables would make. For each table it builds the expected TableInfo, reads
      // the real one with TableInfo.read, and throws IllegalStateException carrying both on the
      // first mismatch. Once one table fails, the tables after it are not checked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Capacity 39 equals the number of Annotations columns put below. Each Column takes a
        // name, a type, a notNull flag and a primary-key position: id gets position 1 as the only
        // key column, and every other column gets 0.
        final HashMap<String, TableInfo.Column> _columnsAnnotations = new HashMap<String, TableInfo.Column>(39);
        // notNull is false because the CREATE statement gives Annotations.id no NOT NULL; with
        // true here, a correctly created file would fail this check.
        _columnsAnnotations.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsAnnotations.put("color", new TableInfo.Column("color", "TEXT", false, 0));
        _columnsAnnotations.put("colorName", new TableInfo.Column("colorName", "TEXT", false, 0));
        _columnsAnnotations.put("noteText", new TableInfo.Column("noteText", "TEXT", false, 0));
        _columnsAnnotations.put("productId", new TableInfo.Column("productId", "TEXT", false, 0));
        _columnsAnnotations.put("highlightId", new TableInfo.Column("highlightId", "TEXT", false, 0));
        _columnsAnnotations.put("offlineId", new TableInfo.Column("offlineId", "TEXT", false, 0));
        _columnsAnnotations.put("highlightText", new TableInfo.Column("highlightText", "TEXT", false, 0));
        _columnsAnnotations.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0));
        _columnsAnnotations.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        _columnsAnnotations.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0));
        _columnsAnnotations.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsAnnotations.put("dateCreated", new TableInfo.Column("dateCreated", "INTEGER", false, 0));
        _columnsAnnotations.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", false, 0));
        _columnsAnnotations.put("sharable", new TableInfo.Column("sharable", "INTEGER", false, 0));
        _columnsAnnotations.put("chapterid", new TableInfo.Column("chapterid", "TEXT", false, 0));
        _columnsAnnotations.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0));
        _columnsAnnotations.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0));
        _columnsAnnotations.put("mainChapterName", new TableInfo.Column("mainChapterName", "TEXT", false, 0));
        _columnsAnnotations.put("synced", new TableInfo.Column("synced", "INTEGER", false, 0));
        _columnsAnnotations.put("bookType", new TableInfo.Column("bookType", "TEXT", false, 0));
        _columnsAnnotations.put("startOffsetXpath", new TableInfo.Column("startOffsetXpath", "TEXT", false, 0));
        _columnsAnnotations.put("endOffsetXpath", new TableInfo.Column("endOffsetXpath", "TEXT", false, 0));
        _columnsAnnotations.put("startOffsetValue", new TableInfo.Column("startOffsetValue", "INTEGER", false, 0));
        _columnsAnnotations.put("endOffsetValue", new TableInfo.Column("endOffsetValue", "INTEGER", false, 0));
        _columnsAnnotations.put("isBookmark", new TableInfo.Column("isBookmark", "INTEGER", false, 0));
        _columnsAnnotations.put("annotationType", new TableInfo.Column("annotationType", "TEXT", false, 0));
        _columnsAnnotations.put("selectedResourceIds", new TableInfo.Column("selectedResourceIds", "TEXT", false, 0));
        _columnsAnnotations.put("serializedHighlight", new TableInfo.Column("serializedHighlight", "TEXT", false, 0));
        _columnsAnnotations.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0));
        _columnsAnnotations.put("media", new TableInfo.Column("media", "TEXT", false, 0));
        _columnsAnnotations.put("isFromWeb", new TableInfo.Column("isFromWeb", "INTEGER", false, 0));
        _columnsAnnotations.put("mathMlCount", new TableInfo.Column("mathMlCount", "INTEGER", false, 0));
        _columnsAnnotations.put("mathMlRange", new TableInfo.Column("mathMlRange", "INTEGER", false, 0));
        _columnsAnnotations.put("mathMlStartLength", new TableInfo.Column("mathMlStartLength", "INTEGER", false, 0));
        _columnsAnnotations.put("startMathMlCount", new TableInfo.Column("startMathMlCount", "INTEGER", false, 0));
        _columnsAnnotations.put("isMathMlContent", new TableInfo.Column("isMathMlContent", "INTEGER", false, 0));
        _columnsAnnotations.put("businessModelCode", new TableInfo.Column("businessModelCode", "TEXT", false, 0));
        _columnsAnnotations.put("isV2MathmlAnnotation", new TableInfo.Column("isV2MathmlAnnotation", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnotations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnotations = new HashSet<TableInfo.Index>(0);
        // Expects no foreign keys and no indices on Annotations, since both sets passed in are
        // empty.
        final TableInfo _infoAnnotations = new TableInfo("Annotations", _columnsAnnotations, _foreignKeysAnnotations, _indicesAnnotations);
        // Reads the columns, keys and indices of the live table from the open database.
        final TableInfo _existingAnnotations = TableInfo.read(_db, "Annotations");
        // For example, if a migration did not add isV2MathmlAnnotation, the table read back has 38
        // columns against the 39 expected, equals fails, and opening stops with the message below
        // listing both.
        if (! _infoAnnotations.equals(_existingAnnotations)) {
          throw new IllegalStateException("Migration didn't properly handle Annotations(com.melvivik.vegareader.db.entities.Annotations).\n"
                  + " Expected:\n" + _infoAnnotations + "\n"
                  + " Found:\n" + _existingAnnotations);
        }
        final HashMap<String, TableInfo.Column> _columnsBookSyncInfo = new HashMap<String, TableInfo.Column>(3);
        // Here id is notNull true because the BookSyncInfo CREATE statement adds NOT NULL to its
        // primary key.
        _columnsBookSyncInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBookSyncInfo.put("syncId", new TableInfo.Column("syncId", "TEXT", false, 0));
        // lastSyncTime must also be NOT NULL in the file; a column created as nullable would not
        // match.
        _columnsBookSyncInfo.put("lastSyncTime", new TableInfo.Column("lastSyncTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookSyncInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookSyncInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookSyncInfo = new TableInfo("BookSyncInfo", _columnsBookSyncInfo, _foreignKeysBookSyncInfo, _indicesBookSyncInfo);
        final TableInfo _existingBookSyncInfo = TableInfo.read(_db, "BookSyncInfo");
        if (! _infoBookSyncInfo.equals(_existingBookSyncInfo)) {
          throw new IllegalStateException("Migration didn't properly handle BookSyncInfo(com.melvivik.vegareader.db.entities.BookSyncInfo).\n"
                  + " Expected:\n" + _infoBookSyncInfo + "\n"
                  + " Found:\n" + _existingBookSyncInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchData = new HashMap<String, TableInfo.Column>(10);
        _columnsSearchData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // snippet and pageIndex are the only SearchData columns other than id expected to be NOT
        // NULL, as in its CREATE statement.
        _columnsSearchData.put("snippet", new TableInfo.Column("snippet", "TEXT", true, 0));
        _columnsSearchData.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0));
        _columnsSearchData.put("pageTitle", new TableInfo.Column("pageTitle", "TEXT", false, 0));
        _columnsSearchData.put("searchText", new TableInfo.Column("searchText", "TEXT", false, 0));
        _columnsSearchData.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0));
        _columnsSearchData.put("productId", new TableInfo.Column("productId", "TEXT", false, 0));
        _columnsSearchData.put("sourceType", new TableInfo.Column("sourceType", "TEXT", false, 0));
        _columnsSearchData.put("sourceSubType", new TableInfo.Column("sourceSubType", "TEXT", false, 0));
        _columnsSearchData.put("path", new TableInfo.Column("path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchData = new TableInfo("SearchData", _columnsSearchData, _foreignKeysSearchData, _indicesSearchData);
        final TableInfo _existingSearchData = TableInfo.read(_db, "SearchData");
        if (! _infoSearchData.equals(_existingSearchData)) {
          throw new IllegalStateException("Migration didn't properly handle SearchData(com.melvivik.vegareader.db.entities.SearchData).\n"
                  + " Expected:\n" + _infoSearchData + "\n"
                  + " Found:\n" + _existingSearchData);
        }
        // Capacity 32 equals the number of BookHistory columns listed. The 15 columns marked
        // notNull true are exactly those declared NOT NULL in the BookHistory CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsBookHistory = new HashMap<String, TableInfo.Column>(32);
        // Like Annotations.id, BookHistory.id is expected to be nullable.
        _columnsBookHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsBookHistory.put("productId", new TableInfo.Column("productId", "TEXT", false, 0));
        _columnsBookHistory.put("lastReadID", new TableInfo.Column("lastReadID", "TEXT", true, 0));
        _columnsBookHistory.put("userID", new TableInfo.Column("userID", "TEXT", false, 0));
        _columnsBookHistory.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0));
        _columnsBookHistory.put("chapterUrl", new TableInfo.Column("chapterUrl", "TEXT", false, 0));
        _columnsBookHistory.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0));
        _columnsBookHistory.put("yPosition", new TableInfo.Column("yPosition", "TEXT", false, 0));
        _columnsBookHistory.put("bookType", new TableInfo.Column("bookType", "TEXT", false, 0));
        _columnsBookHistory.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0));
        _columnsBookHistory.put("audioUrn", new TableInfo.Column("audioUrn", "TEXT", false, 0));
        _columnsBookHistory.put("audioOffset", new TableInfo.Column("audioOffset", "INTEGER", true, 0));
        _columnsBookHistory.put("audioTitle", new TableInfo.Column("audioTitle", "TEXT", false, 0));
        _columnsBookHistory.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "INTEGER", true, 0));
        _columnsBookHistory.put("currentTheme", new TableInfo.Column("currentTheme", "INTEGER", true, 0));
        _columnsBookHistory.put("fontScale", new TableInfo.Column("fontScale", "INTEGER", true, 0));
        _columnsBookHistory.put("showHighlight", new TableInfo.Column("showHighlight", "INTEGER", true, 0));
        _columnsBookHistory.put("showHotspot", new TableInfo.Column("showHotspot", "INTEGER", true, 0));
        _columnsBookHistory.put("fitToPage", new TableInfo.Column("fitToPage", "INTEGER", true, 0));
        _columnsBookHistory.put("isDoublePage", new TableInfo.Column("isDoublePage", "INTEGER", true, 0));
        _columnsBookHistory.put("isThemeUserSelected", new TableInfo.Column("isThemeUserSelected", "INTEGER", false, 0));
        _columnsBookHistory.put("isSideBarCollapsed", new TableInfo.Column("isSideBarCollapsed", "INTEGER", false, 0));
        _columnsBookHistory.put("deckId", new TableInfo.Column("deckId", "TEXT", false, 0));
        _columnsBookHistory.put("deckTitle", new TableInfo.Column("deckTitle", "TEXT", false, 0));
        _columnsBookHistory.put("lastActivity", new TableInfo.Column("lastActivity", "TEXT", false, 0));
        _columnsBookHistory.put("userLastLocationId", new TableInfo.Column("userLastLocationId", "TEXT", false, 0));
        _columnsBookHistory.put("fontOptions", new TableInfo.Column("fontOptions", "INTEGER", true, 0));
        _columnsBookHistory.put("fontCharacterCase", new TableInfo.Column("fontCharacterCase", "INTEGER", true, 0));
        _columnsBookHistory.put("fontLineSpace", new TableInfo.Column("fontLineSpace", "INTEGER", true, 0));
        _columnsBookHistory.put("readUpdatedTime", new TableInfo.Column("readUpdatedTime", "INTEGER", true, 0));
        _columnsBookHistory.put("audioUpdatedTime", new TableInfo.Column("audioUpdatedTime", "INTEGER", true, 0));
        _columnsBookHistory.put("studyUpdatedTime", new TableInfo.Column("studyUpdatedTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookHistory = new TableInfo("BookHistory", _columnsBookHistory, _foreignKeysBookHistory, _indicesBookHistory);
        final TableInfo _existingBookHistory = TableInfo.read(_db, "BookHistory");
        if (! _infoBookHistory.equals(_existingBookHistory)) {
          throw new IllegalStateException("Migration didn't properly handle BookHistory(com.melvivik.vegareader.db.entities.BookHistory).\n"
                  + " Expected:\n" + _infoBookHistory + "\n"
                  + " Found:\n" + _existingBookHistory);
        }
        // Every AnnotationTag column except courseId is expected NOT NULL, matching its CREATE
        // statement.
        final HashMap<String, TableInfo.Column> _columnsAnnotationTag = new HashMap<String, TableInfo.Column>(7);
        _columnsAnnotationTag.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsAnnotationTag.put("productId", new TableInfo.Column("productId", "TEXT", true, 0));
        _columnsAnnotationTag.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0));
        _columnsAnnotationTag.put("tagId", new TableInfo.Column("tagId", "TEXT", true, 0));
        _columnsAnnotationTag.put("tagName", new TableInfo.Column("tagName", "TEXT", true, 0));
        _columnsAnnotationTag.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsAnnotationTag.put("shared", new TableInfo.Column("shared", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnotationTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnotationTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnnotationTag = new TableInfo("AnnotationTag", _columnsAnnotationTag, _foreignKeysAnnotationTag, _indicesAnnotationTag);
        final TableInfo _existingAnnotationTag = TableInfo.read(_db, "AnnotationTag");
        if (! _infoAnnotationTag.equals(_existingAnnotationTag)) {
          throw new IllegalStateException("Migration didn't properly handle AnnotationTag(com.melvivik.vegareader.db.entities.AnnotationTag).\n"
                  + " Expected:\n" + _infoAnnotationTag + "\n"
                  + " Found:\n" + _existingAnnotationTag);
        }
        // Every StudyToolData column, id included, is expected to be nullable.
        final HashMap<String, TableInfo.Column> _columnsStudyToolData = new HashMap<String, TableInfo.Column>(7);
        _columnsStudyToolData.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsStudyToolData.put("productId", new TableInfo.Column("productId", "TEXT", false, 0));
        _columnsStudyToolData.put("indexId", new TableInfo.Column("indexId", "TEXT", false, 0));
        _columnsStudyToolData.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0));
        _columnsStudyToolData.put("plaRecommendation", new TableInfo.Column("plaRecommendation", "TEXT", false, 0));
        _columnsStudyToolData.put("plaActivityRequest", new TableInfo.Column("plaActivityRequest", "TEXT", false, 0));
        _columnsStudyToolData.put("isSynced", new TableInfo.Column("isSynced", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudyToolData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudyToolData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudyToolData = new TableInfo("StudyToolData", _columnsStudyToolData, _foreignKeysStudyToolData, _indicesStudyToolData);
        final TableInfo _existingStudyToolData = TableInfo.read(_db, "StudyToolData");
        if (! _infoStudyToolData.equals(_existingStudyToolData)) {
          throw new IllegalStateException("Migration didn't properly handle StudyToolData(com.melvivik.vegareader.db.entities.StudyToolData).\n"
                  + " Expected:\n" + _infoStudyToolData + "\n"
                  + " Found:\n" + _existingStudyToolData);
        }
        // In RecentHistory, only lastAccessTime is expected to be NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsRecentHistory = new HashMap<String, TableInfo.Column>(12);
        _columnsRecentHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsRecentHistory.put("productId", new TableInfo.Column("productId", "TEXT", false, 0));
        _columnsRecentHistory.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0));
        _columnsRecentHistory.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0));
        _columnsRecentHistory.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0));
        _columnsRecentHistory.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0));
        _columnsRecentHistory.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0));
        _columnsRecentHistory.put("mainChapterName", new TableInfo.Column("mainChapterName", "TEXT", false, 0));
        _columnsRecentHistory.put("bookType", new TableInfo.Column("bookType", "TEXT", false, 0));
        _columnsRecentHistory.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0));
        _columnsRecentHistory.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "INTEGER", true, 0));
        _columnsRecentHistory.put("isActive", new TableInfo.Column("isActive", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentHistory = new TableInfo("RecentHistory", _columnsRecentHistory, _foreignKeysRecentHistory, _indicesRecentHistory);
        final TableInfo _existingRecentHistory = TableInfo.read(_db, "RecentHistory");
        // RecentHistory is the last table checked; returning normally means all seven tables
        // matched.
        if (! _infoRecentHistory.equals(_existingRecentHistory)) {
          throw new IllegalStateException("Migration didn't properly handle RecentHistory(com.melvivik.vegareader.db.entities.RecentHistory).\n"
                  + " Expected:\n" + _infoRecentHistory + "\n"
                  + " Found:\n" + _existingRecentHistory);
        }
      }
    }, "7f91e660a30ec7e6e5aec2314117b621", "4369ec0271e56deab61cbd480a37bbde");
    // Builds the low-level configuration from Room's settings: the app context, the database name,
    // and the RoomOpenHelper as the callback that receives create, upgrade and open events.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory named in the configuration chooses the helper implementation. The helper is
    // returned without opening the database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }
}
