/*
 * Stores, updates and reads BookShelfEntity rows in the bookshelfnew table through Room's
 * RoomDatabase. The constructor prepares one insertion adapter and several shared single-statement
 * writers, all against the same database. Each write method acquires one of these, binds its
 * arguments in placeholder order, runs it inside a transaction and hands it back. The full-row
 * read methods borrow a pooled RoomSQLiteQuery, run it through DBUtil, copy all 36 columns of each
 * row into a BookShelfEntity, and release the cursor and query in finally. getAllAsLiveData
 * instead gives a reusable query to Room's invalidation tracker, which reruns it whenever the
 * table changes.
 */
package com.dratetia.aqua.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dratetia.aqua.bookShelf.model.BookShelfEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * BookShelfDao implementation whose fields are all final and set once in the constructor, so the
 * only mutable state lives inside Room's statement caches and query pool, not in this object.
 */
public final class BookShelfDaoImpl implements BookShelfDao {
  /**
   * Handle used by every method: writers run their statements inside its transactions, reads pass
   * it to DBUtil.query, and getAllAsLiveData reaches its invalidation tracker.
   */
  private final RoomDatabase database;

  /**
   * Bulk writer used only by insertAll; it holds the INSERT OR REPLACE text and the 36-position
   * binding that turns one BookShelfEntity into one table row.
   */
  private final androidx.room.EntityInsertionAdapter<BookShelfEntity> insertionAdapter;

  /**
   * Writer for a finished download. It sets isBookDownloaded, filePath and lastDownloadTime on
   * every row whose bookId matches, so one call can change several rows if a bookId occurs more
   * than once.
   */
  private final SharedSQLiteStatement updateDownloadStatusAdapter;

  /**
   * Writer behind updateDownloading; changes the downloading column of the rows matching an id.
   */
  private final SharedSQLiteStatement updateDownloadingAdapter;

  /**
   * Writer behind updateTocChapters; replaces the tocChapter column, which the read methods map to
   * the entity's tocChapters value.
   */
  private final SharedSQLiteStatement updateTocChaptersAdapter;

  /**
   * Writer behind deleteAll; its SQL has no placeholders, so nothing is bound between acquire and
   * execute.
   */
  private final SharedSQLiteStatement deleteAllAdapter;

  /**
   * Writer behind deleteByBookAndUser; a row is removed only when both its bookId and its
   * userIdentity match.
   */
  private final SharedSQLiteStatement deleteByBookAndUserAdapter;

  /**
   * Writer behind updateLastAccessTime; the value it stores drives both the lastAccessTime > 0
   * filter and the ordering in getLastAccessedDownloaded.
   */
  private final SharedSQLiteStatement updateLastAccessTimeAdapter;

  /**
   * Writer behind updateExtraContentInitiated; getExtraContentInitiated reads the same column
   * back.
   */
  private final SharedSQLiteStatement updateExtraContentAdapter;

  /**
   * Builds every writer up front against the one database passed in. Each anonymous class only
   * supplies SQL through createQuery, and Room compiles that SQL when a statement is first
   * acquired, so construction itself runs no SQL and needs no background thread.
   */
  public BookShelfDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<BookShelfEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list and the placeholder list both have 36 entries and are matched by
        // position, so bind must use index n for the n-th column named here. OR REPLACE makes
        // SQLite delete any existing row that would break a uniqueness constraint and insert this
        // one in its place. Re-inserting an entity with an existing key therefore overwrites every
        // column instead of failing.
        return "INSERT OR REPLACE INTO `bookshelfnew` (`id`,`bookId`,`resBookId`,`courseId`,`title`,`role`,`startDate`,`endDate`,`author`,`code`,`organizationId`,`isBookDownloaded`,`filePath`,`isBookSyncInProgress`,`downloading`,`userIdentity`,`bookUri`,`courseType`,`subscriptionType`,`coverImageUrl`,`toc`,`tocChapter`,`isbn`,`indexId`,`lastAccessTime`,`lastDownloadTime`,`isActive`,`customCourseName`,`businessModelCode`,`audioBookSupported`,`courseStartDate`,`courseEndDate`,`contentType`,`userId`,`isExtraContentInitiated`,`entitlementSource`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BookShelfEntity entity) {
        // Position 1 is id, the value getById and the id-based writers match on. A null id is
        // bound as SQL NULL, and such a row can never be reached by those lookups, because id IN
        // (NULL) is never true.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getBookId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookId());
        }
        // resBookId at position 3 is plain text; no query in this class filters on it.
        if (entity.getResBookId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getResBookId());
        }
        // courseId at position 4; the update-by-id writers never change it, so a new value only
        // arrives through a fresh insert.
        if (entity.getCourseId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCourseId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitle());
        }
        if (entity.getRole() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRole());
        }
        // startDate and endDate at positions 7 and 8 are stored as the text given; nothing here
        // parses or compares them.
        if (entity.getStartDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getStartDate());
        }
        if (entity.getEndDate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getEndDate());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAuthor());
        }
        if (entity.getCode() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCode());
        }
        if (entity.getOrganizationId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getOrganizationId());
        }
        // isBookDownloaded is the first numeric column. The boxed getter value is null-checked,
        // then unboxed and widened for bindLong, so a 1 is stored as the integer 1.
        if (entity.isBookDownloaded() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.isBookDownloaded());
        }
        // filePath at position 13 is later overwritten by updateDownloadStatus together with the
        // downloaded flag.
        if (entity.getFilePath() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getFilePath());
        }
        // Position 14, isBookSyncInProgress, has no writer method of its own here; the methods of
        // this class can change it only by re-inserting the whole entity through insertAll.
        if (entity.isBookSyncInProgress() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.isBookSyncInProgress());
        }
        // Position 15 is downloading, later changed by updateDownloading and filtered on by
        // getDownloadingByBusinessModelCode.
        if (entity.getDownloading() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getDownloading());
        }
        // userIdentity at position 16 is the column the user-scoped reads and deleteByBookAndUser
        // filter on.
        if (entity.getUserIdentity() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getUserIdentity());
        }
        if (entity.getBookUri() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getBookUri());
        }
        if (entity.getCourseType() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getCourseType());
        }
        if (entity.getSubscriptionType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getSubscriptionType());
        }
        if (entity.getCoverImageUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCoverImageUrl());
        }
        if (entity.getToc() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getToc());
        }
        // The table column is tocChapter (singular) but it is fed from getTocChapters. Renaming
        // either side must keep this pairing, the position 22 placeholder and the matching
        // "tocChapter" cursor lookup in every read method in step.
        if (entity.getTocChapters() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getTocChapters());
        }
        if (entity.getIsbn() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getIsbn());
        }
        if (entity.getIndexId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getIndexId());
        }
        // Position 25, lastAccessTime, is a Long. A null leaves the column NULL, which keeps the
        // row out of getLastAccessedDownloaded because NULL > 0 is not true.
        if (entity.getLastAccessTime() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getLastAccessTime());
        }
        // lastDownloadTime at position 26 is also rewritten by updateDownloadStatus, which always
        // binds a primitive long there and so never writes NULL.
        if (entity.getLastDownloadTime() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getLastDownloadTime());
        }
        // isActive at position 27 is the flag getActiveByUserIdentity requires to match '1'.
        if (entity.isActive() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, entity.isActive());
        }
        if (entity.getCustomCourseName() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getCustomCourseName());
        }
        // businessModelCode at position 29 is the column getDownloadingByBusinessModelCode
        // compares against its argument.
        if (entity.getBusinessModelCode() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getBusinessModelCode());
        }
        if (entity.getAudioBookSupported() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getAudioBookSupported());
        }
        if (entity.getCourseStartDate() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getCourseStartDate());
        }
        if (entity.getCourseEndDate() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getCourseEndDate());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getContentType());
        }
        // userId at position 34 is a separate column from userIdentity at 16; the user-scoped
        // queries and the delete all filter on userIdentity, never on this one.
        if (entity.getUserId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getUserId());
        }
        // isExtraContentInitiated at position 35 is later overwritten by
        // updateExtraContentInitiated and read back alone by getExtraContentInitiated.
        if (entity.isExtraContentInitiated() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, entity.isExtraContentInitiated());
        }
        // entitlementSource closes the list at position 36. A new column has to be added to the
        // SQL above, to this bind sequence as position 37, to every read method's name lookups and
        // to each BookShelfEntity constructor call, or rows will lose it.
        if (entity.getEntitlementSource() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getEntitlementSource());
        }
      }
    };
    // Built but not kept; no method of this DAO uses it
    new androidx.room.EntityDeletionOrUpdateAdapter<BookShelfEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `bookshelfnew` SET `id` = ?,`bookId` = ?,`resBookId` = ?,`courseId` = ?,`title` = ?,`role` = ?,`startDate` = ?,`endDate` = ?,`author` = ?,`code` = ?,`organizationId` = ?,`isBookDownloaded` = ?,`filePath` = ?,`isBookSyncInProgress` = ?,`downloading` = ?,`userIdentity` = ?,`bookUri` = ?,`courseType` = ?,`subscriptionType` = ?,`coverImageUrl` = ?,`toc` = ?,`tocChapter` = ?,`isbn` = ?,`indexId` = ?,`lastAccessTime` = ?,`lastDownloadTime` = ?,`isActive` = ?,`customCourseName` = ?,`businessModelCode` = ?,`audioBookSupported` = ?,`courseStartDate` = ?,`courseEndDate` = ?,`contentType` = ?,`userId` = ?,`isExtraContentInitiated` = ?,`entitlementSource` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, BookShelfEntity entity) {
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getId());
        }
        if (entity.getBookId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getBookId());
        }
        if (entity.getResBookId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getResBookId());
        }
        if (entity.getCourseId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCourseId());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getTitle());
        }
        if (entity.getRole() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getRole());
        }
        if (entity.getStartDate() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getStartDate());
        }
        if (entity.getEndDate() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getEndDate());
        }
        if (entity.getAuthor() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAuthor());
        }
        if (entity.getCode() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getCode());
        }
        if (entity.getOrganizationId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getOrganizationId());
        }
        if (entity.isBookDownloaded() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.isBookDownloaded());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getFilePath());
        }
        if (entity.isBookSyncInProgress() == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, entity.isBookSyncInProgress());
        }
        if (entity.getDownloading() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getDownloading());
        }
        if (entity.getUserIdentity() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getUserIdentity());
        }
        if (entity.getBookUri() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getBookUri());
        }
        if (entity.getCourseType() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getCourseType());
        }
        if (entity.getSubscriptionType() == null) {
          statement.bindNull(19);
        } else {
          statement.bindString(19, entity.getSubscriptionType());
        }
        if (entity.getCoverImageUrl() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getCoverImageUrl());
        }
        if (entity.getToc() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getToc());
        }
        if (entity.getTocChapters() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getTocChapters());
        }
        if (entity.getIsbn() == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, entity.getIsbn());
        }
        if (entity.getIndexId() == null) {
          statement.bindNull(24);
        } else {
          statement.bindString(24, entity.getIndexId());
        }
        if (entity.getLastAccessTime() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getLastAccessTime());
        }
        if (entity.getLastDownloadTime() == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, entity.getLastDownloadTime());
        }
        if (entity.isActive() == null) {
          statement.bindNull(27);
        } else {
          statement.bindLong(27, entity.isActive());
        }
        if (entity.getCustomCourseName() == null) {
          statement.bindNull(28);
        } else {
          statement.bindString(28, entity.getCustomCourseName());
        }
        if (entity.getBusinessModelCode() == null) {
          statement.bindNull(29);
        } else {
          statement.bindString(29, entity.getBusinessModelCode());
        }
        if (entity.getAudioBookSupported() == null) {
          statement.bindNull(30);
        } else {
          statement.bindString(30, entity.getAudioBookSupported());
        }
        if (entity.getCourseStartDate() == null) {
          statement.bindNull(31);
        } else {
          statement.bindString(31, entity.getCourseStartDate());
        }
        if (entity.getCourseEndDate() == null) {
          statement.bindNull(32);
        } else {
          statement.bindString(32, entity.getCourseEndDate());
        }
        if (entity.getContentType() == null) {
          statement.bindNull(33);
        } else {
          statement.bindString(33, entity.getContentType());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(34);
        } else {
          statement.bindString(34, entity.getUserId());
        }
        if (entity.isExtraContentInitiated() == null) {
          statement.bindNull(35);
        } else {
          statement.bindLong(35, entity.isExtraContentInitiated());
        }
        if (entity.getEntitlementSource() == null) {
          statement.bindNull(36);
        } else {
          statement.bindString(36, entity.getEntitlementSource());
        }
        if (entity.getId() == null) {
          statement.bindNull(37);
        } else {
          statement.bindString(37, entity.getId());
        }
      }
    };
    // Built but not kept; no method of this DAO uses it
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update bookshelfnew set courseType =(?) where id in(?)";
      }
    };
    // Four placeholders, filled in SQL order by updateDownloadStatus: flag, path, time, then
    // bookId. That method lists bookId first among its parameters, so its bind code reorders them.
    this.updateDownloadStatusAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update bookshelfnew set isBookDownloaded =(?), filePath =(?), lastDownloadTime =(?) where bookId in(?)";
      }
    };
    // Two placeholders: the new downloading value at 1 and the row id at 2.
    this.updateDownloadingAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update bookshelfnew set downloading =(?) where id in(?)";
      }
    };
    // Same shape as the downloading writer: new tocChapter text at 1, id at 2.
    this.updateTocChaptersAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update bookshelfnew set tocChapter =(?) where id in(?)";
      }
    };
    // Built but not kept; no method of this DAO uses it
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update bookshelfnew set courseId =(?) where bookId in(?)";
      }
    };
    // Deletes every row with no condition.
    this.deleteAllAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookshelfnew";
      }
    };
    // bookId fills the first placeholder and userIdentity the second, the reverse of the parameter
    // order of deleteByBookAndUser.
    this.deleteByBookAndUserAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM bookshelfnew where bookId in(?) AND userIdentity in (?)";
      }
    };
    // Time at placeholder 1, id at placeholder 2.
    this.updateLastAccessTimeAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update bookshelfnew set lastAccessTime =(?) where id in(?)";
      }
    };
    // Built but not kept; no method of this DAO uses it
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update bookshelfnew set lastDownloadTime =(?) where id in(?)";
      }
    };
    // Flag at placeholder 1, id at placeholder 2.
    this.updateExtraContentAdapter = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "update bookshelfnew set isExtraContentInitiated =(?) where id in(?)";
      }
    };
  }

  /**
   * Inserts the whole list inside one transaction, so either every entity is written or, if any
   * insert throws, none is. The result holds one SQLite row id per input entity, in input order.
   * An empty list runs an empty transaction and returns an empty list.
   */
  @Override
  public List<Long> insertAll(List<BookShelfEntity> entityList) {
    // Room rejects a blocking call made from inside a coroutine-based Room transaction on a thread
    // that does not own it. The check runs before beginTransaction, so a rejected call leaves
    // nothing open.
    database.assertNotSuspendingTransaction();
    // Starting the transaction before the adapter runs makes all the per-entity inserts share one
    // commit instead of committing row by row.
    database.beginTransaction();
    try {
      List<Long> __result = insertionAdapter.insertAndReturnIdsList(entityList);
      // Marks success only after the last insert; if insertAndReturnIdsList throws, this line is
      // skipped and endTransaction rolls back every row inserted so far.
      database.setTransactionSuccessful();
      return __result;
    } finally {
      // Always ends the transaction, committing if it was marked successful and rolling back
      // otherwise; the returned list is already computed when this runs.
      database.endTransaction();
    }
  }

  /**
   * Returns the downloaded book that was opened most recently, or null. Example: downloaded rows
   * with lastAccessTime NULL, 0, 50 and 120 leave 50 and 120 after the filter, and the row holding
   * 120 is the one mapped and returned.
   */
  @Override
  public BookShelfEntity getLastAccessedDownloaded() {
    // The '1' is a literal in the SQL, so nothing is bound. Rows must pass both conditions before
    // the DESC sort puts the largest access time first.
    final String _sql = "select * from bookshelfnew where isBookDownloaded in ('1') AND lastAccessTime > 0 ORDER BY lastAccessTime DESC";
    // Borrows a query object from Room's pool with zero bind arguments; it must be released
    // exactly once, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor into memory and without a cancellation signal, so
    // the cursor stays backed by the database until it is closed below.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once per query rather than once per row.
      // getColumnIndexOrThrow throws IllegalArgumentException when a name is missing, so a table
      // lacking any of the 36 columns fails here instead of mapping wrong data.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      // The table column is tocChapter while the variable and the entity value are tocChapters.
      final int _cursorIndexOfTocChapters = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfIsActive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final BookShelfEntity _result;
      // Only the first row is mapped; because of the DESC sort it carries the largest access time,
      // and ties fall in whatever order SQLite returns them.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        // Android's SQLite cursor returns null from getString for an SQL NULL, so the text columns
        // need no separate null check.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpResBookId;
        _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        // Numeric columns go into boxed types and are checked with isNull first, because getInt
        // has no way to report NULL; without the check a NULL flag would come back as a number
        // instead of null.
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        final String _tmpBookUri;
        _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        final String _tmpCourseType;
        _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpToc;
        _tmpToc = _cursor.getString(_cursorIndexOfToc);
        final String _tmpTocChapters;
        _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        final String _tmpIsbn;
        _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        final String _tmpIndexId;
        _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        // Times are read with getLong into a Long, so a stored value above Integer.MAX_VALUE keeps
        // its full width; getInt would cut it.
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
        }
        final String _tmpCustomCourseName;
        _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        final String _tmpAudioBookSupported;
        _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        final String _tmpCourseStartDate;
        _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        final String _tmpCourseEndDate;
        _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        // Arguments are passed by position and must follow BookShelfEntity's constructor order
        // exactly. Two neighbouring String arguments swapped would still compile and silently mix
        // up fields.
        _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource);
      } else {
        // No qualifying row gives null, so callers must handle having no recently accessed
        // download.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both the normal path and the
      // exception path.
      _cursor.close();
      // Returns the query object to Room's pool; it must not be touched afterwards, since another
      // call may reuse it.
      _statement.release();
    }
  }

  /**
   * Looks up a row by id; IN with a single placeholder acts as equality. No match gives null, and
   * if several rows shared an id only the first cursor row would be mapped.
   */
  @Override
  public BookShelfEntity getById(String id) {
    final String _sql = "Select * from bookshelfnew where id In(?)";
    // One bind argument, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL; since id IN (NULL) is never true, the method then returns
    // null instead of throwing.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Binding is done before this check, and both happen before the database is touched.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Same 36 name lookups as the other full-row reads; a schema change must keep these names in
      // step with the insert column list.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfIsActive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final BookShelfEntity _result;
      // moveToFirst returns false on an empty cursor, which leads to the null result.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpResBookId;
        _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final Integer _tmpIsBookDownloaded;
        // isBookDownloaded stays null when the column is NULL, which is different from a stored 0.
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        final String _tmpBookUri;
        _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        final String _tmpCourseType;
        _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpToc;
        _tmpToc = _cursor.getString(_cursorIndexOfToc);
        final String _tmpTocChapters;
        _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        final String _tmpIsbn;
        _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        final String _tmpIndexId;
        _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
        }
        final String _tmpCustomCourseName;
        _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        final String _tmpAudioBookSupported;
        _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        final String _tmpCourseStartDate;
        _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        final String _tmpCourseEndDate;
        _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        // Builds the entity from the 36 values in constructor order.
        _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs even if mapping throws, for example from a missing column.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes isExtraContentInitiated for the rows matching id in its own transaction; an id that
   * matches nothing, including null, changes nothing and raises no error.
   */
  @Override
  public void updateExtraContentInitiated(String id, int isExtraContentInitiated) {
    database.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement when no other caller holds it, otherwise a
    // new one, and Room rejects it on the main thread unless the database allows main-thread
    // queries. release in finally returns the statement; skipping it would leave the cache marked
    // busy, so later calls would compile new statements each time.
    final SupportSQLiteStatement _stmt = updateExtraContentAdapter.acquire();
    int _argIndex = 1;
    // The int flag is widened to long; unlike the id it can never be null.
    _stmt.bindLong(_argIndex, isExtraContentInitiated);
    _argIndex = 2;
    // id goes to placeholder 2, after the value, following the SET-then-WHERE order of the SQL.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // The single UPDATE is wrapped in a transaction; when it ends, Room's invalidation tracker
    // checks for table changes, which is what refreshes observers of getAllAsLiveData.
    database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of changed rows, which is discarded, so callers
      // cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Released only after endTransaction, so the statement is never handed to another caller
      // while this one is still using it.
      updateExtraContentAdapter.release(_stmt);
    }
  }

  /**
   * Replaces the tocChapter text for the rows matching id. A null tocChapters clears the column to
   * NULL rather than leaving the old value.
   */
  @Override
  public void updateTocChapters(String id, String tocChapters) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateTocChaptersAdapter.acquire();
    int _argIndex = 1;
    // tocChapters fills placeholder 1 and may be null.
    if (tocChapters == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tocChapters);
    }
    _argIndex = 2;
    // id fills placeholder 2; a null matches no rows.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // Same begin, execute, mark, end sequence as the other single-statement writers.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Returning the statement after the transaction ends lets the next updateTocChapters call
      // reuse the compiled statement.
      updateTocChaptersAdapter.release(_stmt);
    }
  }

  /**
   * Returns LiveData that reruns SELECT * whenever Room reports a change to bookshelfnew while the
   * LiveData has active observers. Nothing is queried in this method itself; the callable below
   * runs on Room's query executor for the first observation and after each change, and every run
   * yields a new list.
   */
  @Override
  public LiveData<List<BookShelfEntity>> getAllAsLiveData() {
    final String _sql = "SELECT * from bookshelfnew";
    // The query is acquired once and reused by every run of the callable, so it is released
    // neither at the end of this method nor after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes only the bookshelfnew table, so changes to other tables do not trigger a reload;
    // false means the callable is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"bookshelfnew"}, false, new Callable<List<BookShelfEntity>>() {
      @Override
      public List<BookShelfEntity> call() throws Exception {
        // Unlike the direct reads, no transaction assertion precedes this query; it runs on Room's
        // executor, not on the caller's thread.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Names are resolved again on every refresh, since each run gets a new cursor.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
          final int _cursorIndexOfResBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
          final int _cursorIndexOfCourseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
          final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
          final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
          final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfOrganizationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
          final int _cursorIndexOfIsBookDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
          final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfIsBookSyncInProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
          final int _cursorIndexOfDownloading = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
          final int _cursorIndexOfUserIdentity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
          final int _cursorIndexOfBookUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
          final int _cursorIndexOfCourseType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
          final int _cursorIndexOfSubscriptionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
          final int _cursorIndexOfCoverImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
          final int _cursorIndexOfToc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
          final int _cursorIndexOfTocChapters = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
          final int _cursorIndexOfIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
          final int _cursorIndexOfIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
          final int _cursorIndexOfLastAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
          final int _cursorIndexOfLastDownloadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
          final int _cursorIndexOfIsActive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
          final int _cursorIndexOfCustomCourseName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
          final int _cursorIndexOfBusinessModelCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
          final int _cursorIndexOfAudioBookSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
          final int _cursorIndexOfCourseStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
          final int _cursorIndexOfCourseEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
          final int _cursorIndexOfContentType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfIsExtraContentInitiated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
          final int _cursorIndexOfEntitlementSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
          // Presized to the cursor's row count; an empty table yields an empty list, not null.
          final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row once, in the
          // order SQLite returns them; SELECT without ORDER BY gives no guaranteed order.
          while(_cursor.moveToNext()) {
            final BookShelfEntity _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpBookId;
            _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
            final String _tmpResBookId;
            _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
            final String _tmpCourseId;
            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final String _tmpStartDate;
            _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
            final String _tmpEndDate;
            _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
            final String _tmpAuthor;
            _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfCode);
            final String _tmpOrganizationId;
            _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
            final Integer _tmpIsBookDownloaded;
            // Same NULL handling as the single-row reads: a NULL numeric column stays null in the
            // entity.
            if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
              _tmpIsBookDownloaded = null;
            } else {
              _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
            }
            final String _tmpFilePath;
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            final Integer _tmpIsBookSyncInProgress;
            if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
              _tmpIsBookSyncInProgress = null;
            } else {
              _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
            }
            final Integer _tmpDownloading;
            if (_cursor.isNull(_cursorIndexOfDownloading)) {
              _tmpDownloading = null;
            } else {
              _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
            }
            final String _tmpUserIdentity;
            _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
            final String _tmpBookUri;
            _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
            final String _tmpCourseType;
            _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
            final String _tmpSubscriptionType;
            _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
            final String _tmpCoverImageUrl;
            _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
            final String _tmpToc;
            _tmpToc = _cursor.getString(_cursorIndexOfToc);
            final String _tmpTocChapters;
            _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
            final String _tmpIsbn;
            _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
            final String _tmpIndexId;
            _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
            final Long _tmpLastAccessTime;
            if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
              _tmpLastAccessTime = null;
            } else {
              _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
            }
            final Long _tmpLastDownloadTime;
            if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
              _tmpLastDownloadTime = null;
            } else {
              _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
            }
            final Integer _tmpIsActive;
            if (_cursor.isNull(_cursorIndexOfIsActive)) {
              _tmpIsActive = null;
            } else {
              _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
            }
            final String _tmpCustomCourseName;
            _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
            final String _tmpBusinessModelCode;
            _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
            final String _tmpAudioBookSupported;
            _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
            final String _tmpCourseStartDate;
            _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
            final String _tmpCourseEndDate;
            _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final Integer _tmpIsExtraContentInitiated;
            if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
              _tmpIsExtraContentInitiated = null;
            } else {
              _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
            }
            final String _tmpEntitlementSource;
            _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
            // One new entity per row, with constructor arguments in the same order as the other
            // reads.
            _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource);
            _result.add(_item);
          }
          // The list is built fresh on each run, so an observer holding an older list does not see
          // it change.
          return _result;
        } finally {
          // Only the cursor is closed per run; the query object stays alive for the next refresh.
          _cursor.close();
        }
      }

      // The query is reused on every refresh, so it is only released once the callable is collected
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Removes every row in one transaction; observers of getAllAsLiveData then receive an empty list
   * on their next refresh.
   */
  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // There is nothing to bind, so acquire is followed directly by the transaction.
    final SupportSQLiteStatement _stmt = deleteAllAdapter.acquire();
    database.beginTransaction();
    try {
      // The count of deleted rows returned here is discarded; an already empty table is not an
      // error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // Ending the transaction is what commits the delete; until then other readers still see the
      // old rows.
      database.endTransaction();
      deleteAllAdapter.release(_stmt);
    }
  }

  /**
   * Finds a row by bookId, a different column from the id used by the other lookups.
   * updateDownloadStatus treats bookId as possibly shared by several rows; when more than one
   * matches, this returns whichever SQLite yields first, since the query has no ORDER BY. No match
   * gives null.
   */
  @Override
  public BookShelfEntity getByBookId(String bookId) {
    final String _sql = "Select * from bookshelfnew where bookId In(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null bookId binds NULL and so matches nothing, giving null.
    if (bookId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bookId);
    }
    database.assertNotSuspendingTransaction();
    // Executed synchronously on the caller's thread, like every read here except getAllAsLiveData.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfIsActive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      final BookShelfEntity _result;
      // Only the first of possibly several matching rows is mapped; the rest of the cursor is
      // ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpResBookId;
        _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final Integer _tmpIsBookDownloaded;
        // A NULL download flag becomes null, not 0, so callers can tell an unset flag from a
        // cleared one.
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        final String _tmpBookUri;
        _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        final String _tmpCourseType;
        _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpToc;
        _tmpToc = _cursor.getString(_cursorIndexOfToc);
        final String _tmpTocChapters;
        _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        final String _tmpIsbn;
        _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        final String _tmpIndexId;
        _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
        }
        final String _tmpCustomCourseName;
        _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        final String _tmpAudioBookSupported;
        _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        final String _tmpCourseStartDate;
        _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        final String _tmpCourseEndDate;
        _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        // The constructor receives all 36 values even if the caller only needs a few, since the
        // query selects every column.
        _result = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor and query are both freed before the entity reaches the caller, so the entity holds
      // no database resources.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads only the isExtraContentInitiated column for one id and returns a primitive int. A match
   * returns the first row's value; no match returns 0, the same value a stored 0 gives, so a 0
   * does not prove the row exists.
   */
  @Override
  public int getExtraContentInitiated(String id) {
    // Uses = instead of IN; with one bound value both forms match the same rows.
    final String _sql = "select isExtraContentInitiated from bookshelfnew where id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, matches nothing and leads to 0.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // Reads by position 0 because the SELECT lists exactly one column, so no name lookup is
      // needed.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sets the downloading column for the rows matching id. The value is bound as text, and
   * getDownloadingByBusinessModelCode later selects rows whose downloading matches '1'.
   */
  @Override
  public void updateDownloading(String id, String downloading) {
    database.assertNotSuspendingTransaction();
    // Acquired before any binding; the statement keeps its bindings only until it is released in
    // finally.
    final SupportSQLiteStatement _stmt = updateDownloadingAdapter.acquire();
    int _argIndex = 1;
    // A null downloading value writes NULL, which takes the row out of
    // getDownloadingByBusinessModelCode.
    if (downloading == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, downloading);
    }
    _argIndex = 2;
    // id goes into placeholder 2; a null id updates nothing.
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    database.beginTransaction();
    try {
      // Changes at most the rows whose id matches; the count is not returned.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Freed after the transaction ends, following the same order as the other writers.
      updateDownloadingAdapter.release(_stmt);
    }
  }

  /**
   * Lists rows whose downloading matches '1' and whose businessModelCode equals the argument.
   * Example: with rows A (downloading '1', code X), B (downloading '1', code Y) and C (downloading
   * '0', code X), passing X returns only A. A null code matches nothing and yields an empty list.
   */
  @Override
  public List<BookShelfEntity> getDownloadingByBusinessModelCode(String businessModelCode) {
    // Both conditions must hold; the '1' is a literal, so only the business model code is bound.
    final String _sql = "select * from bookshelfnew where downloading in ('1') AND businessModelCode in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (businessModelCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, businessModelCode);
    }
    database.assertNotSuspendingTransaction();
    // Runs on the caller's thread and holds the cursor until the finally block.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Resolved once before the loop, then reused for every row.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfIsActive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      // An empty list when nothing matches; never null.
      final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
      // Each matching row becomes one entity, in the cursor's unspecified order.
      while(_cursor.moveToNext()) {
        final BookShelfEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpResBookId;
        _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final Integer _tmpIsBookDownloaded;
        // Flags read as null when NULL, so the downloading value in each result keeps its stored
        // state.
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        final String _tmpBookUri;
        _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        final String _tmpCourseType;
        _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpToc;
        _tmpToc = _cursor.getString(_cursorIndexOfToc);
        final String _tmpTocChapters;
        _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        final String _tmpIsbn;
        _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        final String _tmpIndexId;
        _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
        }
        final String _tmpCustomCourseName;
        _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        final String _tmpAudioBookSupported;
        _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        final String _tmpCourseStartDate;
        _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        final String _tmpCourseEndDate;
        _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource);
        // Appended in cursor order, so the list follows whatever order SQLite produced.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before release, as in every direct read.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Records a download result for every row with the given bookId, setting the flag, file path and
   * time in one UPDATE so they change together. Parameters arrive with bookId first, but
   * placeholders are bound in SQL order, so bookId is bound last.
   */
  @Override
  public void updateDownloadStatus(String bookId, String isBookDownloaded, String filePath,
      long lastDownloadTime) {
    // Checked before acquiring the statement, so a rejected call holds nothing.
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateDownloadStatusAdapter.acquire();
    int _argIndex = 1;
    // Placeholder 1 takes the downloaded flag as text; a null writes NULL, which also drops the
    // row from getDownloadedBooks and getLastAccessedDownloaded.
    if (isBookDownloaded == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, isBookDownloaded);
    }
    _argIndex = 2;
    // A null filePath clears the stored path.
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 3;
    // lastDownloadTime is a primitive long and is always bound.
    _stmt.bindLong(_argIndex, lastDownloadTime);
    _argIndex = 4;
    // bookId fills the WHERE placeholder last; a null matches no rows and the update changes
    // nothing.
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    database.beginTransaction();
    try {
      // Applies to all rows with that bookId at once; the number changed is discarded.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The shared statement is returned after commit or rollback, never before.
      updateDownloadStatusAdapter.release(_stmt);
    }
  }

  /**
   * Lists every row whose isBookDownloaded matches '1', across all userIdentity values, in
   * unspecified order; an empty list when none match.
   */
  @Override
  public List<BookShelfEntity> getDownloadedBooks() {
    // The filter is a literal, so the query has no bind arguments.
    final String _sql = "select * from bookshelfnew where isBookDownloaded in ('1')";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // Runs directly on the caller's thread, without the invalidation tracker; later changes are
    // not reflected in the returned list.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // The same 36 column names as in the insert statement.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfIsActive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      // Sized from getCount so the list does not grow while rows are added.
      final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
      // Visits each row once; moveToNext returns false after the last one.
      while(_cursor.moveToNext()) {
        final BookShelfEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpResBookId;
        _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        final String _tmpBookUri;
        _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        final String _tmpCourseType;
        _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpToc;
        _tmpToc = _cursor.getString(_cursorIndexOfToc);
        final String _tmpTocChapters;
        _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        final String _tmpIsbn;
        _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        final String _tmpIndexId;
        _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
        }
        final String _tmpCustomCourseName;
        _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        final String _tmpAudioBookSupported;
        _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        final String _tmpCourseStartDate;
        _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        final String _tmpCourseEndDate;
        _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource);
        _result.add(_item);
      }
      // The list is fully built before cursor and query are released.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Stores an access time for the rows matching id; getLastAccessedDownloaded uses it to choose
   * its row. Example: if book A has 100 and book B has 200, calling this for A with 300 makes A
   * the next result, provided A is downloaded. Passing 0 or a negative value takes the row out of
   * that query.
   */
  @Override
  public void updateLastAccessTime(String id, long lastAccessTime) {
    database.assertNotSuspendingTransaction();
    // Shared statement acquired before binding and returned in finally.
    final SupportSQLiteStatement _stmt = updateLastAccessTimeAdapter.acquire();
    int _argIndex = 1;
    // The time goes into placeholder 1, before the id.
    _stmt.bindLong(_argIndex, lastAccessTime);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    // A one-statement transaction, so the change is visible to other readers only after
    // endTransaction commits it.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Returned to the adapter so the next call can reuse the compiled statement.
      updateLastAccessTimeAdapter.release(_stmt);
    }
  }

  /**
   * Lists every row whose userIdentity equals the argument, active or not; null or an unknown
   * identity returns an empty list.
   */
  @Override
  public List<BookShelfEntity> getByUserIdentity(String userIdentity) {
    // The single placeholder is the identity; IN with one value acts as equality.
    final String _sql = "select * from bookshelfnew where userIdentity in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userIdentity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userIdentity);
    }
    database.assertNotSuspendingTransaction();
    // Runs on the caller's thread; the cursor is closed in finally even if mapping fails.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      // Name lookups before the loop; a missing column throws before any row is read.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfIsActive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      // Presized to the row count, so an identity with no rows gives an empty list.
      final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
      // Rows come back in SQLite's order, since the SQL has no ORDER BY.
      while(_cursor.moveToNext()) {
        final BookShelfEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpResBookId;
        _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        final String _tmpBookUri;
        _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        final String _tmpCourseType;
        _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpToc;
        _tmpToc = _cursor.getString(_cursorIndexOfToc);
        final String _tmpTocChapters;
        _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        final String _tmpIsbn;
        _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        final String _tmpIndexId;
        _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
        }
        final String _tmpCustomCourseName;
        _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        final String _tmpAudioBookSupported;
        _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        final String _tmpCourseStartDate;
        _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        final String _tmpCourseEndDate;
        _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource);
        // Every matching row is kept, including ones with isActive '0' or NULL.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Like getByUserIdentity, but also requires isActive to match '1'; rows with isActive NULL or
   * any other value are left out. Example: for one identity with rows whose isActive is '1', '0'
   * and NULL, only the first is returned.
   */
  @Override
  public List<BookShelfEntity> getActiveByUserIdentity(String userIdentity) {
    // The active filter is a literal; only userIdentity is bound.
    final String _sql = "select * from bookshelfnew where isActive in ('1') AND userIdentity in (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null identity binds NULL, so no row passes and the list is empty.
    if (userIdentity == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userIdentity);
    }
    database.assertNotSuspendingTransaction();
    // Runs directly on the caller's thread, like the other non-LiveData reads.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfResBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resBookId");
      final int _cursorIndexOfCourseId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfRole = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "role");
      final int _cursorIndexOfStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
      final int _cursorIndexOfEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfAuthor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfOrganizationId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "organizationId");
      final int _cursorIndexOfIsBookDownloaded = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookDownloaded");
      final int _cursorIndexOfFilePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfIsBookSyncInProgress = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isBookSyncInProgress");
      final int _cursorIndexOfDownloading = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "downloading");
      final int _cursorIndexOfUserIdentity = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
      final int _cursorIndexOfBookUri = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookUri");
      final int _cursorIndexOfCourseType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseType");
      final int _cursorIndexOfSubscriptionType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionType");
      final int _cursorIndexOfCoverImageUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "coverImageUrl");
      final int _cursorIndexOfToc = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "toc");
      final int _cursorIndexOfTocChapters = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tocChapter");
      final int _cursorIndexOfIsbn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isbn");
      final int _cursorIndexOfIndexId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "indexId");
      final int _cursorIndexOfLastAccessTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessTime");
      final int _cursorIndexOfLastDownloadTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastDownloadTime");
      final int _cursorIndexOfIsActive = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
      final int _cursorIndexOfCustomCourseName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "customCourseName");
      final int _cursorIndexOfBusinessModelCode = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "businessModelCode");
      final int _cursorIndexOfAudioBookSupported = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "audioBookSupported");
      final int _cursorIndexOfCourseStartDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseStartDate");
      final int _cursorIndexOfCourseEndDate = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "courseEndDate");
      final int _cursorIndexOfContentType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfIsExtraContentInitiated = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isExtraContentInitiated");
      final int _cursorIndexOfEntitlementSource = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitlementSource");
      // Presized to the count of rows that passed both filters.
      final List<BookShelfEntity> _result = new ArrayList<BookShelfEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BookShelfEntity _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpBookId;
        _tmpBookId = _cursor.getString(_cursorIndexOfBookId);
        final String _tmpResBookId;
        _tmpResBookId = _cursor.getString(_cursorIndexOfResBookId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final String _tmpRole;
        _tmpRole = _cursor.getString(_cursorIndexOfRole);
        final String _tmpStartDate;
        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        final String _tmpAuthor;
        _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        final String _tmpCode;
        _tmpCode = _cursor.getString(_cursorIndexOfCode);
        final String _tmpOrganizationId;
        _tmpOrganizationId = _cursor.getString(_cursorIndexOfOrganizationId);
        final Integer _tmpIsBookDownloaded;
        if (_cursor.isNull(_cursorIndexOfIsBookDownloaded)) {
          _tmpIsBookDownloaded = null;
        } else {
          _tmpIsBookDownloaded = _cursor.getInt(_cursorIndexOfIsBookDownloaded);
        }
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        final Integer _tmpIsBookSyncInProgress;
        if (_cursor.isNull(_cursorIndexOfIsBookSyncInProgress)) {
          _tmpIsBookSyncInProgress = null;
        } else {
          _tmpIsBookSyncInProgress = _cursor.getInt(_cursorIndexOfIsBookSyncInProgress);
        }
        final Integer _tmpDownloading;
        if (_cursor.isNull(_cursorIndexOfDownloading)) {
          _tmpDownloading = null;
        } else {
          _tmpDownloading = _cursor.getInt(_cursorIndexOfDownloading);
        }
        final String _tmpUserIdentity;
        _tmpUserIdentity = _cursor.getString(_cursorIndexOfUserIdentity);
        final String _tmpBookUri;
        _tmpBookUri = _cursor.getString(_cursorIndexOfBookUri);
        final String _tmpCourseType;
        _tmpCourseType = _cursor.getString(_cursorIndexOfCourseType);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        final String _tmpCoverImageUrl;
        _tmpCoverImageUrl = _cursor.getString(_cursorIndexOfCoverImageUrl);
        final String _tmpToc;
        _tmpToc = _cursor.getString(_cursorIndexOfToc);
        final String _tmpTocChapters;
        _tmpTocChapters = _cursor.getString(_cursorIndexOfTocChapters);
        final String _tmpIsbn;
        _tmpIsbn = _cursor.getString(_cursorIndexOfIsbn);
        final String _tmpIndexId;
        _tmpIndexId = _cursor.getString(_cursorIndexOfIndexId);
        final Long _tmpLastAccessTime;
        if (_cursor.isNull(_cursorIndexOfLastAccessTime)) {
          _tmpLastAccessTime = null;
        } else {
          _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
        }
        final Long _tmpLastDownloadTime;
        if (_cursor.isNull(_cursorIndexOfLastDownloadTime)) {
          _tmpLastDownloadTime = null;
        } else {
          _tmpLastDownloadTime = _cursor.getLong(_cursorIndexOfLastDownloadTime);
        }
        // The mapped isActive is read from the row, so every entity in this result has passed the
        // '1' filter.
        final Integer _tmpIsActive;
        if (_cursor.isNull(_cursorIndexOfIsActive)) {
          _tmpIsActive = null;
        } else {
          _tmpIsActive = _cursor.getInt(_cursorIndexOfIsActive);
        }
        final String _tmpCustomCourseName;
        _tmpCustomCourseName = _cursor.getString(_cursorIndexOfCustomCourseName);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        final String _tmpAudioBookSupported;
        _tmpAudioBookSupported = _cursor.getString(_cursorIndexOfAudioBookSupported);
        final String _tmpCourseStartDate;
        _tmpCourseStartDate = _cursor.getString(_cursorIndexOfCourseStartDate);
        final String _tmpCourseEndDate;
        _tmpCourseEndDate = _cursor.getString(_cursorIndexOfCourseEndDate);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final Integer _tmpIsExtraContentInitiated;
        if (_cursor.isNull(_cursorIndexOfIsExtraContentInitiated)) {
          _tmpIsExtraContentInitiated = null;
        } else {
          _tmpIsExtraContentInitiated = _cursor.getInt(_cursorIndexOfIsExtraContentInitiated);
        }
        final String _tmpEntitlementSource;
        _tmpEntitlementSource = _cursor.getString(_cursorIndexOfEntitlementSource);
        // Built in the same constructor order as every other read.
        _item = new BookShelfEntity(_tmpId,_tmpBookId,_tmpResBookId,_tmpCourseId,_tmpTitle,_tmpRole,_tmpStartDate,_tmpEndDate,_tmpAuthor,_tmpCode,_tmpOrganizationId,_tmpIsBookDownloaded,_tmpFilePath,_tmpIsBookSyncInProgress,_tmpDownloading,_tmpUserIdentity,_tmpBookUri,_tmpCourseType,_tmpSubscriptionType,_tmpCoverImageUrl,_tmpToc,_tmpTocChapters,_tmpIsbn,_tmpIndexId,_tmpLastAccessTime,_tmpLastDownloadTime,_tmpIsActive,_tmpCustomCourseName,_tmpBusinessModelCode,_tmpAudioBookSupported,_tmpCourseStartDate,_tmpCourseEndDate,_tmpContentType,_tmpUserId,_tmpIsExtraContentInitiated,_tmpEntitlementSource);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The query goes back to the pool only after the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes rows matching both bookId and userIdentity in one transaction, so rows for the same
   * book under other identities stay. Either argument null matches nothing and deletes nothing.
   */
  @Override
  public void deleteByBookAndUser(String userIdentity, String bookId) {
    database.assertNotSuspendingTransaction();
    // The statement is held until the finally block, so no other caller receives the cached one
    // meanwhile.
    final SupportSQLiteStatement _stmt = deleteByBookAndUserAdapter.acquire();
    int _argIndex = 1;
    // bookId is bound first even though it is the second parameter, because the SQL names bookId
    // before userIdentity.
    if (bookId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, bookId);
    }
    _argIndex = 2;
    // userIdentity fills placeholder 2.
    if (userIdentity == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userIdentity);
    }
    database.beginTransaction();
    try {
      // The count of deleted rows is discarded; deleting a pair that does not exist is not an
      // error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Freed after the transaction ends, like every other writer.
      deleteByBookAndUserAdapter.release(_stmt);
    }
  }
}
