/*
 * Stores and looks up SearchData rows through the RoomDatabase given to the constructor. The
 * constructor builds the statement adapters once, and the object keeps them for its whole life.
 * Inserts and deletes each run one adapter call inside a transaction that is marked successful
 * only after the call returns, so a thrown exception rolls the change back. Each read acquires a
 * pooled query and binds its arguments by 1-based placeholder position. It then copies every
 * column of each matching row into a new SearchData, and closes the cursor and releases the query
 * in a finally block whether mapping succeeds or throws.
 */
package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;


import com.melvivik.vegareader.db.entities.SearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation class to execute queries for searchData table
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SearchDataDaoImpl implements SearchDataDao {
  // Every adapter and query in this class runs against this one database.
  private final RoomDatabase __db;

  // Holds the insert SQL and its binding; because it is created once, its compiled statement can
  // be reused by later inserts instead of being prepared on every call.
  private final EntityInsertionAdapter<SearchData> __insertionAdapterOfSearchData;

  // Deletes by primary key only: its binding reads just the id of the entity passed in.
  private final EntityDeletionOrUpdateAdapter<SearchData> __deletionAdapterOfSearchData;

  public SearchDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    __insertionAdapterOfSearchData = new EntityInsertionAdapter<SearchData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity not yet saved (id 0) is inserted
        // without an explicit key and the database picks one, while an id of 42 is written as 42.
        // OR ABORT makes a constraint clash throw instead of replacing or skipping the row.
        return "INSERT OR ABORT INTO `SearchData`(`id`,`snippet`,`pageIndex`,`pageTitle`,`searchText`,`sourceId`,`productId`,`sourceType`,`sourceSubType`,`path`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchData value) {
        // Slot numbers follow the column list above: 1 is id, 2 snippet, 3 pageIndex, through 10
        // for path. id and pageIndex are primitives and are bound directly; every other field
        // binds NULL when its getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getSnippet() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSnippet());
        }
        stmt.bindLong(3, value.getPageIndex());
        if (value.getPageTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPageTitle());
        }
        if (value.getSearchText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSearchText());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSourceId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProductId());
        }
        if (value.getSourceType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSourceType());
        }
        if (value.getSourceSubType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSourceSubType());
        }
        if (value.getPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPath());
        }
      }
    };
    __deletionAdapterOfSearchData = new EntityDeletionOrUpdateAdapter<SearchData>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row goes; other fields of the entity are ignored, and an id
        // that matches no row deletes nothing without error.
        return "DELETE FROM `SearchData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchData value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter: constructed but never kept or used
    new EntityDeletionOrUpdateAdapter<SearchData>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SearchData` SET `id` = ?,`snippet` = ?,`pageIndex` = ?,`pageTitle` = ?,`searchText` = ?,`sourceId` = ?,`productId` = ?,`sourceType` = ?,`sourceSubType` = ?,`path` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchData value) {
        stmt.bindLong(1, value.getId());
        if (value.getSnippet() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSnippet());
        }
        stmt.bindLong(3, value.getPageIndex());
        if (value.getPageTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPageTitle());
        }
        if (value.getSearchText() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSearchText());
        }
        if (value.getSourceId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSourceId());
        }
        if (value.getProductId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProductId());
        }
        if (value.getSourceType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSourceType());
        }
        if (value.getSourceSubType() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSourceSubType());
        }
        if (value.getPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPath());
        }
        stmt.bindLong(11, value.getId());
      }
    };
  }

  // Returns the row id SQLite reports for the new row, which for an entity with id 0 is the key
  // the database just assigned.
  @Override
  public long insertSearchData(SearchData partialSearchResult) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSearchData.insertAndReturnId(partialSearchResult);
      // Reached only if the insert did not throw; without this call endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on success and on failure, committing if the transaction was marked successful and
      // rolling back otherwise, so no transaction is left open.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSearchData(SearchData partialSearchResult) {
    __db.beginTransaction();
    try {
      // handle binds the entity's id and executes the DELETE; the affected-row count it returns is
      // dropped, so the caller cannot tell whether a row was removed.
      __deletionAdapterOfSearchData.handle(partialSearchResult);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SearchData> getSearchDataByProduct(String productIdValue, String query) {
    // Keeps rows whose searchText contains query anywhere, whose productId equals productIdValue,
    // whose sourceType is 'page', and whose pageIndex passes the != '-1' test. For example, query
    // "cell" becomes the pattern '%cell%', and SQLite's LIKE ignores ASCII case. Since sourceType
    // is fixed to one value, the ordering is in effect by pageIndex alone.
    final String _sql = "SELECT * FROM SearchData WHERE pageIndex !='-1' AND searchText LIKE '%' ||? || '%' AND productId = ? AND sourceType = 'page' ORDER BY sourceType ASC, pageIndex ASC";
    // The query object comes from a shared pool sized for two arguments and must be handed back
    // with release once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bound first because the LIKE placeholder comes before productId in the SQL; a null query
    // makes the whole pattern NULL, so no row matches.
    if (query == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, query);
    }
    _argIndex = 2;
    // A null productIdValue binds NULL, and productId = NULL is never true in SQL, so the result
    // is an empty list rather than rows for all products.
    if (productIdValue == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productIdValue);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("pageIndex");
      final int _cursorIndexOfPageTitle = _cursor.getColumnIndexOrThrow("pageTitle");
      final int _cursorIndexOfSearchText = _cursor.getColumnIndexOrThrow("searchText");
      final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("sourceId");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
      final int _cursorIndexOfSourceSubType = _cursor.getColumnIndexOrThrow("sourceSubType");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      // Presized to the row count; an empty cursor yields an empty list, never null.
      final List<SearchData> _result = new ArrayList<SearchData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchData _item;
        _item = new SearchData();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setSnippet(_cursor.getString(_cursorIndexOfSnippet));
        _item.setPageIndex(_cursor.getInt(_cursorIndexOfPageIndex));
        _item.setPageTitle(_cursor.getString(_cursorIndexOfPageTitle));
        _item.setSearchText(_cursor.getString(_cursorIndexOfSearchText));
        _item.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
        _item.setProductId(_cursor.getString(_cursorIndexOfProductId));
        _item.setSourceType(_cursor.getString(_cursorIndexOfSourceType));
        _item.setSourceSubType(_cursor.getString(_cursorIndexOfSourceSubType));
        _item.setPath(_cursor.getString(_cursorIndexOfPath));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor close and the query release run even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SearchData> getSearchDataByQuery(String productId, String pageId) {
    // LIMIT 1 caps the list at one element; with no ORDER BY, which of several matching 'index'
    // rows comes back is left to SQLite. pageId is bound as text for the pageIndex comparison.
    final String _sql = "SELECT * FROM SearchData WHERE productId = ? AND sourceType = 'index' AND pageIndex = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("pageIndex");
      final int _cursorIndexOfPageTitle = _cursor.getColumnIndexOrThrow("pageTitle");
      final int _cursorIndexOfSearchText = _cursor.getColumnIndexOrThrow("searchText");
      final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("sourceId");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
      final int _cursorIndexOfSourceSubType = _cursor.getColumnIndexOrThrow("sourceSubType");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      // Returns an empty list, not null, when nothing matches.
      final List<SearchData> _result = new ArrayList<SearchData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchData _item;
        _item = new SearchData();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setSnippet(_cursor.getString(_cursorIndexOfSnippet));
        _item.setPageIndex(_cursor.getInt(_cursorIndexOfPageIndex));
        _item.setPageTitle(_cursor.getString(_cursorIndexOfPageTitle));
        _item.setSearchText(_cursor.getString(_cursorIndexOfSearchText));
        _item.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
        _item.setProductId(_cursor.getString(_cursorIndexOfProductId));
        _item.setSourceType(_cursor.getString(_cursorIndexOfSourceType));
        _item.setSourceSubType(_cursor.getString(_cursorIndexOfSourceSubType));
        _item.setPath(_cursor.getString(_cursorIndexOfPath));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SearchData getSearchDataEntry(String productId, String sectionId, String pageId) {
    // The placeholders run in this order: LIKE pattern, productId, pageIndex. Because sourceType
    // and pageIndex are both fixed by the WHERE clause, the ORDER BY does not decide which of
    // several matching rows comes first.
    final String _sql = "SELECT * FROM SearchData WHERE searchText LIKE '%' ||? || '%' AND productId = ? AND sourceType = 'bookmark' AND pageIndex= ? ORDER BY sourceType ASC, pageIndex ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The first placeholder is the LIKE pattern, so pageId is the text searched for in searchText:
    // pageId "12" matches any searchText containing "12".
    if (pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pageId);
    }
    _argIndex = 2;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 3;
    // sectionId fills the third placeholder and is compared with pageIndex.
    if (sectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sectionId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSnippet = _cursor.getColumnIndexOrThrow("snippet");
      final int _cursorIndexOfPageIndex = _cursor.getColumnIndexOrThrow("pageIndex");
      final int _cursorIndexOfPageTitle = _cursor.getColumnIndexOrThrow("pageTitle");
      final int _cursorIndexOfSearchText = _cursor.getColumnIndexOrThrow("searchText");
      final int _cursorIndexOfSourceId = _cursor.getColumnIndexOrThrow("sourceId");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfSourceType = _cursor.getColumnIndexOrThrow("sourceType");
      final int _cursorIndexOfSourceSubType = _cursor.getColumnIndexOrThrow("sourceSubType");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final SearchData _result;
      // Only the first row is mapped; any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new SearchData();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setSnippet(_cursor.getString(_cursorIndexOfSnippet));
        _result.setPageIndex(_cursor.getInt(_cursorIndexOfPageIndex));
        _result.setPageTitle(_cursor.getString(_cursorIndexOfPageTitle));
        _result.setSearchText(_cursor.getString(_cursorIndexOfSearchText));
        _result.setSourceId(_cursor.getString(_cursorIndexOfSourceId));
        _result.setProductId(_cursor.getString(_cursorIndexOfProductId));
        _result.setSourceType(_cursor.getString(_cursorIndexOfSourceType));
        _result.setSourceSubType(_cursor.getString(_cursorIndexOfSourceSubType));
        _result.setPath(_cursor.getString(_cursorIndexOfPath));
      } else {
        // No matching row, or a null in any of the three arguments (each makes its condition
        // false), gives null rather than an empty entity, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
