/*
 * Stores, changes and looks up StudyToolData rows through the RoomDatabase given to the
 * constructor. The constructor builds one insert, one delete and one update adapter, and the
 * object keeps them for its whole life. Each write runs a single adapter call inside a transaction
 * that commits only if the call returns normally. Reads bind product, index and chapter
 * identifiers in placeholder order. They map the first row (or, for getAllStudyToolData, every
 * row) into StudyToolData, and close the cursor and release the pooled query in finally. Nullable
 * Integer and Boolean fields travel as SQL NULL in both directions, with isSynced stored as 1, 0
 * or NULL.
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


import com.melvivik.vegareader.db.entities.StudyToolData;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation class to execute queries for studyToolData table
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class StudyToolDataDaoImpl implements StudyToolDataDao {
  // The one database that every adapter and query here uses.
  private final RoomDatabase __db;

  // Inserts a full row; it is built once so its compiled statement can be reused.
  private final EntityInsertionAdapter<StudyToolData> __insertionAdapterOfStudyToolData;

  // Deletes by id; its binding reads only the entity's id.
  private final EntityDeletionOrUpdateAdapter<StudyToolData> __deletionAdapterOfStudyToolData;

  // Rewrites every column of the row whose id equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<StudyToolData> __updateAdapterOfStudyToolData;

  public StudyToolDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    __insertionAdapterOfStudyToolData = new EntityInsertionAdapter<StudyToolData>(__db) {
      @Override
      public String createQuery() {
        // The id is bound as given with no nullif, so a null id inserts NULL for id. OR ABORT
        // makes a constraint clash throw, and the surrounding transaction then rolls back.
        return "INSERT OR ABORT INTO `StudyToolData`(`id`,`productId`,`indexId`,`chapterIndex`,`plaRecommendation`,`plaActivityRequest`,`isSynced`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyToolData value) {
        // Every field here is a boxed or reference type, so each slot binds NULL when its getter
        // returns null; slots 1 to 7 follow the column list in the SQL.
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
        if (value.getIndexId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIndexId());
        }
        if (value.getChapterIndex() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapterIndex());
        }
        if (value.getPlaRecommendation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlaRecommendation());
        }
        if (value.getPlaActivityRequest() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlaActivityRequest());
        }
        // The Boolean isSynced is stored as an integer: true becomes 1, false becomes 0, and null
        // stays NULL.
        final Integer _tmp;
        if (value.isSynced() == null) {
          _tmp = null;
        } else {
          _tmp = value.isSynced() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
      }
    };
    __deletionAdapterOfStudyToolData = new EntityDeletionOrUpdateAdapter<StudyToolData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StudyToolData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyToolData value) {
        // A null id binds NULL, and id = NULL matches no row, so nothing is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    __updateAdapterOfStudyToolData = new EntityDeletionOrUpdateAdapter<StudyToolData>(__db) {
      @Override
      public String createQuery() {
        // The id appears twice: slot 1 sets it and slot 8 in WHERE picks the row. Both come from
        // the same getter, so the key itself is left unchanged. UPDATE OR ABORT throws on a
        // constraint clash.
        return "UPDATE OR ABORT `StudyToolData` SET `id` = ?,`productId` = ?,`indexId` = ?,`chapterIndex` = ?,`plaRecommendation` = ?,`plaActivityRequest` = ?,`isSynced` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StudyToolData value) {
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
        if (value.getIndexId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getIndexId());
        }
        if (value.getChapterIndex() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChapterIndex());
        }
        if (value.getPlaRecommendation() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPlaRecommendation());
        }
        if (value.getPlaActivityRequest() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPlaActivityRequest());
        }
        final Integer _tmp;
        if (value.isSynced() == null) {
          _tmp = null;
        } else {
          _tmp = value.isSynced() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        // Slot 8 feeds the WHERE clause; a null id matches no row, and the update changes nothing
        // without error.
        if (value.getId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getId());
        }
      }
    };
  }

  // Returns the row id SQLite reports for the inserted row; if insertAndReturnId throws,
  // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
  @Override
  public long insertStudyToolData(StudyToolData studyToolData) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfStudyToolData.insertAndReturnId(studyToolData);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStudyToolData(StudyToolData studyToolData) {
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is discarded.
      __deletionAdapterOfStudyToolData.handle(studyToolData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateStudyToolData(StudyToolData studyToolData) {
    __db.beginTransaction();
    try {
      // handle's count of updated rows is discarded, so an id with no matching row goes
      // unreported.
      __updateAdapterOfStudyToolData.handle(studyToolData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public StudyToolData getStudyToolDataByType(String productId, String indexId, String chapterIndex) {
    // Only unsynced rows count: isSynced = 0 excludes rows where isSynced is 1 or NULL. There is
    // no ORDER BY, so if several different plaActivityRequest values match, SQLite decides which
    // one comes back.
    final String _sql = "select distinct plaActivityRequest from StudyToolData where productId=? and indexId=? and chapterIndex=? and isSynced= 0 ";
    // Pooled query with three argument slots; it goes back to the pool in finally, after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null argument binds NULL, and that equality never matches, so the method then returns
    // null.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (indexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, indexId);
    }
    _argIndex = 3;
    if (chapterIndex == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterIndex);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // The result set has this single column, so only plaActivityRequest can be read.
      final int _cursorIndexOfPlaActivityRequest = _cursor.getColumnIndexOrThrow("plaActivityRequest");
      final StudyToolData _result;
      if(_cursor.moveToFirst()) {
        _result = new StudyToolData();
        // The returned object carries only plaActivityRequest; its other fields keep whatever the
        // no-arg constructor gives them, so it is not a complete copy of any row.
        _result.setPlaActivityRequest(_cursor.getString(_cursorIndexOfPlaActivityRequest));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StudyToolData getStudyToolDataByPage(String productId, String indexId,
      String chapterIndex) {
    // Unlike getStudyToolDataByType, there is no isSynced filter and all columns are returned;
    // only the first row is mapped.
    final String _sql = "select distinct * from StudyToolData where productId=? and indexId=? and chapterIndex=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (indexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, indexId);
    }
    _argIndex = 3;
    if (chapterIndex == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterIndex);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfIndexId = _cursor.getColumnIndexOrThrow("indexId");
      final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapterIndex");
      final int _cursorIndexOfPlaRecommendation = _cursor.getColumnIndexOrThrow("plaRecommendation");
      final int _cursorIndexOfPlaActivityRequest = _cursor.getColumnIndexOrThrow("plaActivityRequest");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("isSynced");
      final StudyToolData _result;
      if(_cursor.moveToFirst()) {
        _result = new StudyToolData();
        final Integer _tmpId;
        // isNull is checked first so that a NULL id stays null instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        _result.setProductId(_cursor.getString(_cursorIndexOfProductId));
        _result.setIndexId(_cursor.getString(_cursorIndexOfIndexId));
        _result.setChapterIndex(_cursor.getString(_cursorIndexOfChapterIndex));
        _result.setPlaRecommendation(_cursor.getString(_cursorIndexOfPlaRecommendation));
        _result.setPlaActivityRequest(_cursor.getString(_cursorIndexOfPlaActivityRequest));
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        }
        final Boolean _tmpIsSynced;
        if(_tmp == null) {
          _tmpIsSynced = null;
        } else {
          // Any non-zero stored value reads as true: 1 gives true, 0 gives false, and NULL
          // (handled above) gives null.
          _tmpIsSynced = _tmp != 0;
        }
        _result.setSynced(_tmpIsSynced);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StudyToolData getStudyToolDataByProduct(String productId, String indexId,
      String chapterIndex) {
    // Same filters as getStudyToolDataByPage, but only the plaRecommendation column; if several
    // distinct values match, the first one SQLite yields is used.
    final String _sql = "select distinct plaRecommendation from StudyToolData where productId=? and indexId=? and chapterIndex=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (indexId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, indexId);
    }
    _argIndex = 3;
    if (chapterIndex == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chapterIndex);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPlaRecommendation = _cursor.getColumnIndexOrThrow("plaRecommendation");
      final StudyToolData _result;
      if(_cursor.moveToFirst()) {
        _result = new StudyToolData();
        // The returned object holds only plaRecommendation; every other field keeps its
        // constructor value.
        _result.setPlaRecommendation(_cursor.getString(_cursorIndexOfPlaRecommendation));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StudyToolData> getAllStudyToolData() {
    // Every row returned has isSynced equal to 0, so each mapped item's isSynced is false; rows
    // with NULL isSynced are left out.
    final String _sql = "select * from StudyToolData where isSynced = 0 ";
    // There are no placeholders, so the query is acquired with zero argument slots and nothing is
    // bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfIndexId = _cursor.getColumnIndexOrThrow("indexId");
      final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapterIndex");
      final int _cursorIndexOfPlaRecommendation = _cursor.getColumnIndexOrThrow("plaRecommendation");
      final int _cursorIndexOfPlaActivityRequest = _cursor.getColumnIndexOrThrow("plaActivityRequest");
      final int _cursorIndexOfIsSynced = _cursor.getColumnIndexOrThrow("isSynced");
      // Gives an empty list, never null, when no unsynced rows exist.
      final List<StudyToolData> _result = new ArrayList<StudyToolData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StudyToolData _item;
        _item = new StudyToolData();
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        _item.setProductId(_cursor.getString(_cursorIndexOfProductId));
        _item.setIndexId(_cursor.getString(_cursorIndexOfIndexId));
        _item.setChapterIndex(_cursor.getString(_cursorIndexOfChapterIndex));
        _item.setPlaRecommendation(_cursor.getString(_cursorIndexOfPlaRecommendation));
        _item.setPlaActivityRequest(_cursor.getString(_cursorIndexOfPlaActivityRequest));
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsSynced)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsSynced);
        }
        final Boolean _tmpIsSynced;
        if(_tmp == null) {
          _tmpIsSynced = null;
        } else {
          _tmpIsSynced = _tmp != 0;
        }
        _item.setSynced(_tmpIsSynced);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so neither the cursor nor the pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }
}
