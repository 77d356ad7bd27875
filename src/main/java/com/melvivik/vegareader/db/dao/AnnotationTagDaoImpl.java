/*
 * Reads and writes rows of the AnnotationTag table through Room on a given RoomDatabase. The
 * constructor builds reusable SQL statements once, and they are kept for the object's lifetime: an
 * insert, a delete-by-id, a delete-all and an update. Write methods run one of these inside a
 * database transaction, which is committed only if the call finishes without throwing. Read
 * methods bind their arguments into a pooled RoomSQLiteQuery and build one AnnotationTag per
 * cursor row through its seven-argument constructor. They then close the cursor and release the
 * query in a finally block.
 */
package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.AnnotationTag;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AnnotationTagDaoImpl implements AnnotationTagDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertAdapter;

  private final EntityDeletionOrUpdateAdapter deleteAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  private final SharedSQLiteStatement deleteAllStatement;

  public AnnotationTagDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<AnnotationTag>(db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity whose id is still 0 is inserted
        // without that value. OR ABORT makes a constraint violation fail the statement, and
        // insertAndReturnId then throws.
        return "INSERT OR ABORT INTO `AnnotationTag`(`id`,`productId`,`courseId`,`tagId`,`tagName`,`count`,`shared`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnnotationTag value) {
        // Bind positions 1 to 7 follow the column list in createQuery, so any change to one must
        // be mirrored in the other.
        stmt.bindLong(1, value.getId());
        if (value.getProductId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCourseId());
        }
        if (value.getTagId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTagId());
        }
        if (value.getTagName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTagName());
        }
        stmt.bindLong(6, value.getCount());
        final int _tmp;
        // The boolean is stored as 1 or 0, and getTagsForProduct filters on exactly these values.
        _tmp = value.getShared() ? 1 : 0;
        stmt.bindLong(7, _tmp);
      }
    };
    // Delete adapter removes a row by its id
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AnnotationTag>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AnnotationTag` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnnotationTag value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        final String _query = "delete from AnnotationTag";
        return _query;
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<AnnotationTag>(db) {
      @Override
      public String createQuery() {
        // The id is both written and used as the key. Position 1 sets the new value and position 8
        // selects the row to change.
        return "UPDATE OR ABORT `AnnotationTag` SET `id` = ?,`productId` = ?,`courseId` = ?,`tagId` = ?,`tagName` = ?,`count` = ?,`shared` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AnnotationTag value) {
        stmt.bindLong(1, value.getId());
        if (value.getProductId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProductId());
        }
        if (value.getCourseId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCourseId());
        }
        if (value.getTagId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTagId());
        }
        if (value.getTagName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTagName());
        }
        stmt.bindLong(6, value.getCount());
        final int _tmp;
        _tmp = value.getShared() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // Both positions take getId(), so the row keeps its id; a tag with id 7 runs SET id = 7
        // ... WHERE id = 7.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public List<AnnotationTag> getTagsForProduct(String productId, String currentCourseId) {
    // Returns the product's shared tags for the current course, plus its unshared tags (shared 0
    // or NULL) from any course. For productId p and course c: (p, c, shared 1) is returned, (p, d,
    // shared 1) is not, and (p, d, shared 0) is. A null productId binds NULL, and productId = NULL
    // is never true, so the list is empty.
    final String _sql = "select * from AnnotationTag where ((productId=? and courseId =? and shared=1) or (productId = ? and (shared = 0 or shared is null)))";
    // There are three placeholders because productId appears in both branches of the OR; it is
    // bound at positions 1 and 3.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    _argIndex = 2;
    if (currentCourseId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentCourseId);
    }
    _argIndex = 3;
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
      final int _cursorIndexOfTagName = _cursor.getColumnIndexOrThrow("tagName");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfShared = _cursor.getColumnIndexOrThrow("shared");
      // The list is presized to the cursor's row count, so adding rows never grows it.
      final List<AnnotationTag> _result = new ArrayList<AnnotationTag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnnotationTag _item;
        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpTagId;
        _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final boolean _tmpShared;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShared);
        // Any nonzero stored value maps to true.
        _tmpShared = _tmp != 0;
        _item = new AnnotationTag(_tmpId,_tmpProductId,_tmpCourseId,_tmpTagId,_tmpTagName,_tmpCount,_tmpShared);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if mapping throws. After release the
      // query goes back to Room's pool and must not be touched again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Long insertAnnotationTag(AnnotationTag tag) {
    // setTransactionSuccessful runs only after the insert returns. If the insert throws,
    // endTransaction rolls the insert back.
    db.beginTransaction();
    try {
      // insertAndReturnId returns the new row's id, boxed here as a Long.
      long _result = insertAdapter.insertAndReturnId(tag);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAnnotationTag(AnnotationTag tag) {
    db.beginTransaction();
    try {
      // handle deletes the row whose id equals tag.getId(); if no row matches, nothing changes and
      // no error is raised.
      deleteAdapter.handle(tag);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<AnnotationTag> getTagsByPage(String text, String currentProductId) {
    // This is a prefix match. The text "ch" matches "chapter" and "Chapter", since SQLite's LIKE
    // ignores case for ASCII by default. Any % or _ in text also acts as a wildcard. A null text
    // makes NULL || '%' NULL, so nothing matches.
    final String _sql = "Select * from AnnotationTag where productId=? and tagName like ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (currentProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentProductId);
    }
    _argIndex = 2;
    if (text == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, text);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
      final int _cursorIndexOfTagName = _cursor.getColumnIndexOrThrow("tagName");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfShared = _cursor.getColumnIndexOrThrow("shared");
      final List<AnnotationTag> _result = new ArrayList<AnnotationTag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AnnotationTag _item;
        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpTagId;
        _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final boolean _tmpShared;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShared);
        _tmpShared = _tmp != 0;
        _item = new AnnotationTag(_tmpId,_tmpProductId,_tmpCourseId,_tmpTagId,_tmpTagName,_tmpCount,_tmpShared);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void clearAnnotationTags() {
    // The shared statement is acquired before the transaction begins. It is released in finally,
    // after the transaction has ended, so it can be reused by the next call.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    db.beginTransaction();
    try {
      // With no WHERE clause, every row is deleted, across all products and courses.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  @Override
  public AnnotationTag getTagByName(String tag, String currentProductId) {
    // There is no ORDER BY, so when several rows share the same name and product, which one is
    // returned is not defined.
    final String _sql = "select * from AnnotationTag where tagName=? and productId=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 2;
    if (currentProductId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, currentProductId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
      final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
      final int _cursorIndexOfTagName = _cursor.getColumnIndexOrThrow("tagName");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfShared = _cursor.getColumnIndexOrThrow("shared");
      final AnnotationTag _result;
      // When there is no matching row, moveToFirst returns false and the method returns null.
      if(_cursor.moveToFirst()) {
        final long _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpProductId;
        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        final String _tmpTagId;
        _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
        final String _tmpTagName;
        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final boolean _tmpShared;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShared);
        _tmpShared = _tmp != 0;
        _result = new AnnotationTag(_tmpId,_tmpProductId,_tmpCourseId,_tmpTagId,_tmpTagName,_tmpCount,_tmpShared);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
