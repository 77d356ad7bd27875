/*
 * Maps BookHistory objects to rows of the BookHistory table and back through a RoomDatabase.
 * Writes go through two reusable statement adapters built once in the constructor, one for INSERT
 * and one for UPDATE keyed on id, and each write runs in its own transaction so a throw leaves the
 * table unchanged. Reads look rows up by productId: two blocking methods copy every column of the
 * first matching row into a new BookHistory or return null, while the observable method reruns a
 * lastReadID query whenever Room reports a change to the table. Bind indices in the adapters must
 * match the column order in their SQL strings, and the read methods find columns by name, so a
 * schema change must be reflected in all of them.
 */
package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.BookHistory;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

/**
 * Holds no state beyond the three final fields set in the constructor; every method works through
 * them and the statements it acquires itself.
 */
public final class BookHistoryDaoImpl implements BookHistoryDao {
  /**
   * Used to open and close transactions in the write methods and to run queries in the read
   * methods; also handed to RxRoom so it can watch for table invalidations.
   */
  private final RoomDatabase database;

  /**
   * Reusable INSERT statement; only insertBookHistory uses it.
   */
  private final EntityInsertionAdapter<BookHistory> insertionAdapter;

  /**
   * Reusable UPDATE statement matching rows by id; only updateBookHistory uses it.
   */
  private final EntityDeletionOrUpdateAdapter<BookHistory> updateAdapter;

  /**
   * Builds both adapters once against the given database, so later inserts and updates reuse them
   * rather than building SQL on every call.
   */
  public BookHistoryDaoImpl(RoomDatabase __db) {
    this.database = __db;
    // Binds all 32 BookHistory properties by position into the INSERT; each index must match the
    // column's place in the column list, e.g. index 12 is audioOffset and index 32 is
    // studyUpdatedTime.
    this.insertionAdapter = new EntityInsertionAdapter<BookHistory>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort this statement and throw, which lets
        // insertBookHistory skip setTransactionSuccessful and roll back.
        return "INSERT OR ABORT INTO `BookHistory`(`id`,`productId`,`lastReadID`,`userID`,`chapterName`,`chapterUrl`,`chapterIndex`,`yPosition`,`bookType`,`courseId`,`audioUrn`,`audioOffset`,`audioTitle`,`lastAccessTime`,`currentTheme`,`fontScale`,`showHighlight`,`showHotspot`,`fitToPage`,`isDoublePage`,`isThemeUserSelected`,`isSideBarCollapsed`,`deckId`,`deckTitle`,`lastActivity`,`userLastLocationId`,`fontOptions`,`fontCharacterCase`,`fontLineSpace`,`readUpdatedTime`,`audioUpdatedTime`,`studyUpdatedTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookHistory value) {
        // Nullable properties are checked first so a missing value is stored as SQL NULL instead
        // of being passed to bindLong or bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductId());
        }
        if (value.getLastReadID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastReadID());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserID());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChapterName());
        }
        if (value.getChapterUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChapterUrl());
        }
        if (value.getChapterIndex() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChapterIndex());
        }
        if (value.getYPosition() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getYPosition());
        }
        if (value.getBookType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookType());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCourseId());
        }
        if (value.getAudioUrn() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioUrn());
        }
        // Unlike its neighbours, audioOffset has no null branch; the getter's value goes straight
        // to bindLong.
        stmt.bindLong(12, value.getAudioOffset());
        if (value.getAudioTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAudioTitle());
        }
        // lastAccessTime, currentTheme and fontScale are all written through bindLong, so each is
        // stored as an SQLite integer whatever the getter's Java numeric type.
        stmt.bindLong(14, value.getLastAccessTime());
        stmt.bindLong(15, value.getCurrentTheme());
        stmt.bindLong(16, value.getFontScale());
        // Plain booleans are stored as 1 or 0; e.g. showHighlight true binds 1 at index 17, false
        // binds 0.
        final int _tmp;
        _tmp = value.getShowHighlight() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowHotspot() ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFitToPage() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDoublePage() ? 1 : 0;
        stmt.bindLong(20, _tmp_3);
        // Nullable Booleans keep three states: null binds SQL NULL, true binds 1, false binds 0,
        // so an unset isThemeUserSelected can be told apart from false when read back.
        final Integer _tmp_4;
        final Boolean _tmp_5 = value.isThemeUserSelected();
        if (_tmp_5 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isThemeUserSelected() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_4);
        }
        final Integer _tmp_6;
        final Boolean _tmp_7 = value.isSideBarCollapsed();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.isSideBarCollapsed() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_6);
        }
        if (value.getDeckId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDeckId());
        }
        if (value.getDeckTitle() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDeckTitle());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLastActivity());
        }
        if (value.getUserLastLocationId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUserLastLocationId());
        }
        // Font settings and the three update timestamps fill indices 27 to 32, matching the last
        // six columns of the INSERT.
        stmt.bindLong(27, value.getFontOptions());
        stmt.bindLong(28, value.getFontCharacterCase());
        stmt.bindLong(29, value.getFontLineSpace());
        stmt.bindLong(30, value.getReadUpdatedTime());
        stmt.bindLong(31, value.getAudioUpdatedTime());
        stmt.bindLong(32, value.getStudyUpdatedTime());
      }
    };
    // Delete adapter; built but never kept or used.
    new EntityDeletionOrUpdateAdapter<BookHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BookHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookHistory value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    // Binds the same 32 values in the same order as the insert adapter, then the id again for the
    // WHERE clause, 33 parameters in total.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<BookHistory>(__db) {
      @Override
      public String createQuery() {
        // SET also rewrites id with its own value; because the match is id = ?, an object whose id
        // is null matches no row (NULL = NULL is not true in SQL) and the update changes nothing.
        return "UPDATE OR ABORT `BookHistory` SET `id` = ?,`productId` = ?,`lastReadID` = ?,`userID` = ?,`chapterName` = ?,`chapterUrl` = ?,`chapterIndex` = ?,`yPosition` = ?,`bookType` = ?,`courseId` = ?,`audioUrn` = ?,`audioOffset` = ?,`audioTitle` = ?,`lastAccessTime` = ?,`currentTheme` = ?,`fontScale` = ?,`showHighlight` = ?,`showHotspot` = ?,`fitToPage` = ?,`isDoublePage` = ?,`isThemeUserSelected` = ?,`isSideBarCollapsed` = ?,`deckId` = ?,`deckTitle` = ?,`lastActivity` = ?,`userLastLocationId` = ?,`fontOptions` = ?,`fontCharacterCase` = ?,`fontLineSpace` = ?,`readUpdatedTime` = ?,`audioUpdatedTime` = ?,`studyUpdatedTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookHistory value) {
        // id is bound here as a SET value; the same id is bound again at index 33 for the WHERE
        // match.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductId());
        }
        if (value.getLastReadID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLastReadID());
        }
        if (value.getUserID() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserID());
        }
        if (value.getChapterName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChapterName());
        }
        if (value.getChapterUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getChapterUrl());
        }
        if (value.getChapterIndex() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getChapterIndex());
        }
        if (value.getYPosition() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getYPosition());
        }
        if (value.getBookType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getBookType());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCourseId());
        }
        if (value.getAudioUrn() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudioUrn());
        }
        stmt.bindLong(12, value.getAudioOffset());
        if (value.getAudioTitle() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getAudioTitle());
        }
        stmt.bindLong(14, value.getLastAccessTime());
        stmt.bindLong(15, value.getCurrentTheme());
        stmt.bindLong(16, value.getFontScale());
        // Same 1/0 encoding as the insert adapter, so rows written by either path decode
        // identically in the read methods.
        final int _tmp;
        _tmp = value.getShowHighlight() ? 1 : 0;
        stmt.bindLong(17, _tmp);
        final int _tmp_1;
        _tmp_1 = value.getShowHotspot() ? 1 : 0;
        stmt.bindLong(18, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.getFitToPage() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isDoublePage() ? 1 : 0;
        stmt.bindLong(20, _tmp_3);
        // Same three-state handling as the insert: null stays SQL NULL rather than being forced to
        // 0.
        final Integer _tmp_4;
        final Boolean _tmp_5 = value.isThemeUserSelected();
        if (_tmp_5 == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = value.isThemeUserSelected() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, _tmp_4);
        }
        final Integer _tmp_6;
        final Boolean _tmp_7 = value.isSideBarCollapsed();
        if (_tmp_7 == null) {
          _tmp_6 = null;
        } else {
          _tmp_6 = value.isSideBarCollapsed() ? 1 : 0;
        }
        if (_tmp_6 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_6);
        }
        if (value.getDeckId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getDeckId());
        }
        if (value.getDeckTitle() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getDeckTitle());
        }
        if (value.getLastActivity() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getLastActivity());
        }
        if (value.getUserLastLocationId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getUserLastLocationId());
        }
        stmt.bindLong(27, value.getFontOptions());
        stmt.bindLong(28, value.getFontCharacterCase());
        stmt.bindLong(29, value.getFontLineSpace());
        stmt.bindLong(30, value.getReadUpdatedTime());
        stmt.bindLong(31, value.getAudioUpdatedTime());
        stmt.bindLong(32, value.getStudyUpdatedTime());
        // Parameter of the WHERE clause
        if (value.getId() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindLong(33, value.getId());
        }
      }
    };
  }

  /**
   * Streams the lastReadID stored for a product: RxRoom runs the Callable when subscribed and
   * again each time a write invalidates the BookHistory table.
   */
  @Override
  public Flowable<String> observeBookHistory(final String productId) {
    final String _sql = "SELECT lastReadID FROM BookHistory WHERE productId = ?";
    // Acquired from Room's statement pool with one argument slot; it is kept for the life of the
    // Flowable because every rerun reuses it with the same bound argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null productId binds NULL, and productId = NULL matches no row in SQL, so every run then
    // finds nothing.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    // The table array names what RxRoom watches; writes to other tables do not trigger a new
    // query.
    return RxRoom.createFlowable(database, new String[] {"BookHistory"}, new Callable<String>() {
      // The statement cannot be released in a finally after one query because call() runs
      // repeatedly; release is tied to this Callable being garbage-collected instead.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public String call() throws Exception {
        // Each run opens a fresh cursor on the shared statement and closes it before returning, so
        // no cursor outlives a single run.
        final Cursor _cursor = database.query(_statement);
        try {
          final String _result;
          // Only the first row is read, and the query has no ORDER BY, so if several rows share
          // the productId SQLite decides which comes first; no row gives null.
          if(_cursor.moveToFirst()) {
            _result = _cursor.getString(0);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  /**
   * Blocking lookup that runs on the calling thread and copies the first row for the product into
   * a new BookHistory, or returns null when none matches.
   */
  @Override
  public BookHistory getBookHistory(final String productId) {
    // Selects every column with no LIMIT, but only the first row of the result is used below.
    final String _sql = "SELECT * FROM BookHistory WHERE productId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in observeBookHistory, a null productId binds NULL, so no row matches and the method
    // returns null.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      // Columns are located by name once before reading; getColumnIndexOrThrow throws
      // IllegalArgumentException if any is missing, which surfaces a schema mismatch before any
      // field is set.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfLastReadID = _cursor.getColumnIndexOrThrow("lastReadID");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
      final int _cursorIndexOfChapterUrl = _cursor.getColumnIndexOrThrow("chapterUrl");
      final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapterIndex");
      final int _cursorIndexOfYPosition = _cursor.getColumnIndexOrThrow("yPosition");
      final int _cursorIndexOfBookType = _cursor.getColumnIndexOrThrow("bookType");
      final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
      final int _cursorIndexOfAudioUrn = _cursor.getColumnIndexOrThrow("audioUrn");
      final int _cursorIndexOfAudioOffset = _cursor.getColumnIndexOrThrow("audioOffset");
      final int _cursorIndexOfAudioTitle = _cursor.getColumnIndexOrThrow("audioTitle");
      final int _cursorIndexOfLastAccessTime = _cursor.getColumnIndexOrThrow("lastAccessTime");
      final int _cursorIndexOfCurrentTheme = _cursor.getColumnIndexOrThrow("currentTheme");
      final int _cursorIndexOfFontScale = _cursor.getColumnIndexOrThrow("fontScale");
      final int _cursorIndexOfShowHighlight = _cursor.getColumnIndexOrThrow("showHighlight");
      final int _cursorIndexOfShowHotspot = _cursor.getColumnIndexOrThrow("showHotspot");
      final int _cursorIndexOfFitToPage = _cursor.getColumnIndexOrThrow("fitToPage");
      final int _cursorIndexOfIsDoublePage = _cursor.getColumnIndexOrThrow("isDoublePage");
      final int _cursorIndexOfIsThemeUserSelected = _cursor.getColumnIndexOrThrow("isThemeUserSelected");
      final int _cursorIndexOfIsSideBarCollapsed = _cursor.getColumnIndexOrThrow("isSideBarCollapsed");
      final int _cursorIndexOfDeckId = _cursor.getColumnIndexOrThrow("deckId");
      final int _cursorIndexOfDeckTitle = _cursor.getColumnIndexOrThrow("deckTitle");
      final int _cursorIndexOfLastActivity = _cursor.getColumnIndexOrThrow("lastActivity");
      final int _cursorIndexOfUserLastLocationId = _cursor.getColumnIndexOrThrow("userLastLocationId");
      final int _cursorIndexOfFontOptions = _cursor.getColumnIndexOrThrow("fontOptions");
      final int _cursorIndexOfFontCharacterCase = _cursor.getColumnIndexOrThrow("fontCharacterCase");
      final int _cursorIndexOfFontLineSpace = _cursor.getColumnIndexOrThrow("fontLineSpace");
      final int _cursorIndexOfReadUpdatedTime = _cursor.getColumnIndexOrThrow("readUpdatedTime");
      final int _cursorIndexOfAudioUpdatedTime = _cursor.getColumnIndexOrThrow("audioUpdatedTime");
      final int _cursorIndexOfStudyUpdatedTime = _cursor.getColumnIndexOrThrow("studyUpdatedTime");
      final BookHistory _result;
      // An empty result skips every setter and yields null rather than an empty BookHistory.
      if(_cursor.moveToFirst()) {
        _result = new BookHistory();
        // id is read into a nullable Integer after an isNull check so a NULL id stays null instead
        // of being turned into a number by getInt.
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        // Text columns are copied straight from getString with no isNull guard; the setter
        // receives whatever the cursor returns.
        _result.setProductId(_cursor.getString(_cursorIndexOfProductId));
        _result.setLastReadID(_cursor.getString(_cursorIndexOfLastReadID));
        _result.setUserID(_cursor.getString(_cursorIndexOfUserID));
        _result.setChapterName(_cursor.getString(_cursorIndexOfChapterName));
        _result.setChapterUrl(_cursor.getString(_cursorIndexOfChapterUrl));
        _result.setChapterIndex(_cursor.getString(_cursorIndexOfChapterIndex));
        _result.setYPosition(_cursor.getString(_cursorIndexOfYPosition));
        _result.setBookType(_cursor.getString(_cursorIndexOfBookType));
        _result.setCourseId(_cursor.getString(_cursorIndexOfCourseId));
        _result.setAudioUrn(_cursor.getString(_cursorIndexOfAudioUrn));
        // audioOffset, lastAccessTime and the update timestamps are read as long, theme, font
        // scale and font settings as int, mirroring bindLong on the write side.
        _result.setAudioOffset(_cursor.getLong(_cursorIndexOfAudioOffset));
        _result.setAudioTitle(_cursor.getString(_cursorIndexOfAudioTitle));
        _result.setLastAccessTime(_cursor.getLong(_cursorIndexOfLastAccessTime));
        _result.setCurrentTheme(_cursor.getInt(_cursorIndexOfCurrentTheme));
        _result.setFontScale(_cursor.getInt(_cursorIndexOfFontScale));
        // Any nonzero value decodes to true: 1 gives true, 0 gives false, and a stored 2 would
        // also give true.
        final boolean _tmpShowHighlight;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowHighlight);
        _tmpShowHighlight = _tmp != 0;
        _result.setShowHighlight(_tmpShowHighlight);
        final boolean _tmpShowHotspot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowHotspot);
        _tmpShowHotspot = _tmp_1 != 0;
        _result.setShowHotspot(_tmpShowHotspot);
        final boolean _tmpFitToPage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFitToPage);
        _tmpFitToPage = _tmp_2 != 0;
        _result.setFitToPage(_tmpFitToPage);
        final boolean _tmpIsDoublePage;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDoublePage);
        _tmpIsDoublePage = _tmp_3 != 0;
        _result.setDoublePage(_tmpIsDoublePage);
        // Nullable flags check isNull first: NULL becomes null, otherwise nonzero is true, the
        // inverse of the three-state encoding in the adapters.
        final Boolean _tmpIsThemeUserSelected;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsThemeUserSelected)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsThemeUserSelected);
        }
        if (_tmp_4 == null) {
          _tmpIsThemeUserSelected = null;
        } else {
          _tmpIsThemeUserSelected = _tmp_4 != 0;
        }
        _result.setThemeUserSelected(_tmpIsThemeUserSelected);
        final Boolean _tmpIsSideBarCollapsed;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsSideBarCollapsed)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsSideBarCollapsed);
        }
        if (_tmp_5 == null) {
          _tmpIsSideBarCollapsed = null;
        } else {
          _tmpIsSideBarCollapsed = _tmp_5 != 0;
        }
        _result.setSideBarCollapsed(_tmpIsSideBarCollapsed);
        _result.setDeckId(_cursor.getString(_cursorIndexOfDeckId));
        _result.setDeckTitle(_cursor.getString(_cursorIndexOfDeckTitle));
        _result.setLastActivity(_cursor.getString(_cursorIndexOfLastActivity));
        _result.setUserLastLocationId(_cursor.getString(_cursorIndexOfUserLastLocationId));
        _result.setFontOptions(_cursor.getInt(_cursorIndexOfFontOptions));
        _result.setFontCharacterCase(_cursor.getInt(_cursorIndexOfFontCharacterCase));
        _result.setFontLineSpace(_cursor.getInt(_cursorIndexOfFontLineSpace));
        _result.setReadUpdatedTime(_cursor.getLong(_cursorIndexOfReadUpdatedTime));
        _result.setAudioUpdatedTime(_cursor.getLong(_cursorIndexOfAudioUpdatedTime));
        _result.setStudyUpdatedTime(_cursor.getLong(_cursorIndexOfStudyUpdatedTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cursor is closed and the pooled statement released on every exit from the try, including
      // exceptions; the statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Writes every column of the row whose id equals the argument's id inside its own transaction;
   * the affected-row count from handle is discarded, so a missing row is not reported to the
   * caller.
   */
  @Override
  public void updateBookHistory(BookHistory vegaBookHistory) {
    // The transaction is opened before the adapter runs so setTransactionSuccessful and
    // endTransaction bracket exactly this one statement.
    database.beginTransaction();
    try {
      updateAdapter.handle(vegaBookHistory);
      // Reached only if handle did not throw; without this call endTransaction rolls the change
      // back.
      database.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure, so the transaction is never left open.
      database.endTransaction();
    }
  }

  /**
   * Inserts one row in its own transaction and returns the SQLite row ID of the new row as given
   * by insertAndReturnId.
   */
  @Override
  public long insertBookHistory(BookHistory vegaBookHistory) {
    database.beginTransaction();
    try {
      // If the OR ABORT insert hits a constraint this throws, the return and
      // setTransactionSuccessful are skipped, and endTransaction rolls back.
      long _result = insertionAdapter.insertAndReturnId(vegaBookHistory);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Same lookup and row mapping as getBookHistory, but the SQL asks SQLite for at most one row.
   */
  @Override
  public BookHistory getBookHistoryByProduct(final String product_id) {
    // LIMIT 1 stops after the first match; moveToFirst below still yields null when nothing
    // matches, including when product_id is null.
    final String _sql = "select * from BookHistory where productId=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (product_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, product_id);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfLastReadID = _cursor.getColumnIndexOrThrow("lastReadID");
      final int _cursorIndexOfUserID = _cursor.getColumnIndexOrThrow("userID");
      final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
      final int _cursorIndexOfChapterUrl = _cursor.getColumnIndexOrThrow("chapterUrl");
      final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapterIndex");
      final int _cursorIndexOfYPosition = _cursor.getColumnIndexOrThrow("yPosition");
      final int _cursorIndexOfBookType = _cursor.getColumnIndexOrThrow("bookType");
      final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
      final int _cursorIndexOfAudioUrn = _cursor.getColumnIndexOrThrow("audioUrn");
      final int _cursorIndexOfAudioOffset = _cursor.getColumnIndexOrThrow("audioOffset");
      final int _cursorIndexOfAudioTitle = _cursor.getColumnIndexOrThrow("audioTitle");
      final int _cursorIndexOfLastAccessTime = _cursor.getColumnIndexOrThrow("lastAccessTime");
      final int _cursorIndexOfCurrentTheme = _cursor.getColumnIndexOrThrow("currentTheme");
      final int _cursorIndexOfFontScale = _cursor.getColumnIndexOrThrow("fontScale");
      final int _cursorIndexOfShowHighlight = _cursor.getColumnIndexOrThrow("showHighlight");
      final int _cursorIndexOfShowHotspot = _cursor.getColumnIndexOrThrow("showHotspot");
      final int _cursorIndexOfFitToPage = _cursor.getColumnIndexOrThrow("fitToPage");
      final int _cursorIndexOfIsDoublePage = _cursor.getColumnIndexOrThrow("isDoublePage");
      final int _cursorIndexOfIsThemeUserSelected = _cursor.getColumnIndexOrThrow("isThemeUserSelected");
      final int _cursorIndexOfIsSideBarCollapsed = _cursor.getColumnIndexOrThrow("isSideBarCollapsed");
      final int _cursorIndexOfDeckId = _cursor.getColumnIndexOrThrow("deckId");
      final int _cursorIndexOfDeckTitle = _cursor.getColumnIndexOrThrow("deckTitle");
      final int _cursorIndexOfLastActivity = _cursor.getColumnIndexOrThrow("lastActivity");
      final int _cursorIndexOfUserLastLocationId = _cursor.getColumnIndexOrThrow("userLastLocationId");
      final int _cursorIndexOfFontOptions = _cursor.getColumnIndexOrThrow("fontOptions");
      final int _cursorIndexOfFontCharacterCase = _cursor.getColumnIndexOrThrow("fontCharacterCase");
      final int _cursorIndexOfFontLineSpace = _cursor.getColumnIndexOrThrow("fontLineSpace");
      final int _cursorIndexOfReadUpdatedTime = _cursor.getColumnIndexOrThrow("readUpdatedTime");
      final int _cursorIndexOfAudioUpdatedTime = _cursor.getColumnIndexOrThrow("audioUpdatedTime");
      final int _cursorIndexOfStudyUpdatedTime = _cursor.getColumnIndexOrThrow("studyUpdatedTime");
      final BookHistory _result;
      // Field mapping here must stay identical to getBookHistory's; a column added to the entity
      // needs a matching line in both methods and both adapters.
      if(_cursor.moveToFirst()) {
        _result = new BookHistory();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        _result.setProductId(_cursor.getString(_cursorIndexOfProductId));
        _result.setLastReadID(_cursor.getString(_cursorIndexOfLastReadID));
        _result.setUserID(_cursor.getString(_cursorIndexOfUserID));
        _result.setChapterName(_cursor.getString(_cursorIndexOfChapterName));
        _result.setChapterUrl(_cursor.getString(_cursorIndexOfChapterUrl));
        _result.setChapterIndex(_cursor.getString(_cursorIndexOfChapterIndex));
        _result.setYPosition(_cursor.getString(_cursorIndexOfYPosition));
        _result.setBookType(_cursor.getString(_cursorIndexOfBookType));
        _result.setCourseId(_cursor.getString(_cursorIndexOfCourseId));
        _result.setAudioUrn(_cursor.getString(_cursorIndexOfAudioUrn));
        _result.setAudioOffset(_cursor.getLong(_cursorIndexOfAudioOffset));
        _result.setAudioTitle(_cursor.getString(_cursorIndexOfAudioTitle));
        _result.setLastAccessTime(_cursor.getLong(_cursorIndexOfLastAccessTime));
        _result.setCurrentTheme(_cursor.getInt(_cursorIndexOfCurrentTheme));
        _result.setFontScale(_cursor.getInt(_cursorIndexOfFontScale));
        final boolean _tmpShowHighlight;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowHighlight);
        _tmpShowHighlight = _tmp != 0;
        _result.setShowHighlight(_tmpShowHighlight);
        final boolean _tmpShowHotspot;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfShowHotspot);
        _tmpShowHotspot = _tmp_1 != 0;
        _result.setShowHotspot(_tmpShowHotspot);
        final boolean _tmpFitToPage;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfFitToPage);
        _tmpFitToPage = _tmp_2 != 0;
        _result.setFitToPage(_tmpFitToPage);
        final boolean _tmpIsDoublePage;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDoublePage);
        _tmpIsDoublePage = _tmp_3 != 0;
        _result.setDoublePage(_tmpIsDoublePage);
        final Boolean _tmpIsThemeUserSelected;
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsThemeUserSelected)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsThemeUserSelected);
        }
        if (_tmp_4 == null) {
          _tmpIsThemeUserSelected = null;
        } else {
          _tmpIsThemeUserSelected = _tmp_4 != 0;
        }
        _result.setThemeUserSelected(_tmpIsThemeUserSelected);
        final Boolean _tmpIsSideBarCollapsed;
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfIsSideBarCollapsed)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfIsSideBarCollapsed);
        }
        if (_tmp_5 == null) {
          _tmpIsSideBarCollapsed = null;
        } else {
          _tmpIsSideBarCollapsed = _tmp_5 != 0;
        }
        _result.setSideBarCollapsed(_tmpIsSideBarCollapsed);
        _result.setDeckId(_cursor.getString(_cursorIndexOfDeckId));
        _result.setDeckTitle(_cursor.getString(_cursorIndexOfDeckTitle));
        _result.setLastActivity(_cursor.getString(_cursorIndexOfLastActivity));
        _result.setUserLastLocationId(_cursor.getString(_cursorIndexOfUserLastLocationId));
        _result.setFontOptions(_cursor.getInt(_cursorIndexOfFontOptions));
        _result.setFontCharacterCase(_cursor.getInt(_cursorIndexOfFontCharacterCase));
        _result.setFontLineSpace(_cursor.getInt(_cursorIndexOfFontLineSpace));
        _result.setReadUpdatedTime(_cursor.getLong(_cursorIndexOfReadUpdatedTime));
        _result.setAudioUpdatedTime(_cursor.getLong(_cursorIndexOfAudioUpdatedTime));
        _result.setStudyUpdatedTime(_cursor.getLong(_cursorIndexOfStudyUpdatedTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both resources are freed here on every exit path, as in getBookHistory.
      _cursor.close();
      _statement.release();
    }
  }
}
