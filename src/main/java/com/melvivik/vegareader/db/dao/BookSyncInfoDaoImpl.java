/*
 * Stores, per sync id, a row holding a last-sync time in the BookSyncInfo table, using Room on a
 * given RoomDatabase. Inserts and updates each run in their own transaction. getBookSyncInfo is a
 * one-off lookup. observeBookSyncInfos returns an RxJava Flowable that reruns a full-table query
 * whenever Room reports that the BookSyncInfo table has changed.
 */
package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.BookSyncInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

@SuppressWarnings("unchecked")
public final class BookSyncInfoDaoImpl implements BookSyncInfoDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  public BookSyncInfoDaoImpl(RoomDatabase db) {
    this.db = db;
    this.insertAdapter = new EntityInsertionAdapter<BookSyncInfo>(db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound as NULL through nullif. OR ABORT turns a constraint violation into
        // an exception from insertAndReturnId.
        return "INSERT OR ABORT INTO `BookSyncInfo`(`id`,`syncId`,`lastSyncTime`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookSyncInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getSyncId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSyncId());
        }
        stmt.bindLong(3, value.getLastSyncTime());
      }
    };
    // Delete adapter is created but not kept
    new EntityDeletionOrUpdateAdapter<BookSyncInfo>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BookSyncInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookSyncInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<BookSyncInfo>(db) {
      @Override
      public String createQuery() {
        // The update matches on id, and position 4 repeats getId(), so the row's key stays the
        // same.
        return "UPDATE OR ABORT `BookSyncInfo` SET `id` = ?,`syncId` = ?,`lastSyncTime` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookSyncInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getSyncId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSyncId());
        }
        stmt.bindLong(3, value.getLastSyncTime());
        stmt.bindLong(4, value.getId());
      }
    };
  }

  @Override
  public Flowable<List<BookSyncInfo>> observeBookSyncInfos() {
    final String _sql = "SELECT * FROM BookSyncInfo";
    // This query has no arguments and is acquired once for the life of the Flowable. Every re-run
    // reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room watches the listed table name and re-invokes call() after each change to it, as well as
    // once when subscribed. Each call emits a freshly built list.
    return RxRoom.createFlowable(db, new String[]{"BookSyncInfo"}, new Callable<List<BookSyncInfo>>() {
      @Override
      public List<BookSyncInfo> call() throws Exception {
        final Cursor _cursor = db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfSyncId = _cursor.getColumnIndexOrThrow("syncId");
          final int _cursorIndexOfLastSyncTime = _cursor.getColumnIndexOrThrow("lastSyncTime");
          final List<BookSyncInfo> _result = new ArrayList<BookSyncInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final BookSyncInfo _item;
            _item = new BookSyncInfo();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpSyncId;
            _tmpSyncId = _cursor.getString(_cursorIndexOfSyncId);
            _item.setSyncId(_tmpSyncId);
            final long _tmpLastSyncTime;
            _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
            _item.setLastSyncTime(_tmpLastSyncTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement must survive for later re-runs, so it is
          // released in finalize instead.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query goes back to Room's pool only when this Callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public BookSyncInfo getBookSyncInfo(String syncId) {
    // LIMIT 1 with no ORDER BY returns an arbitrary row if several share a syncId. A null syncId
    // binds NULL, which matches nothing, so the result is null.
    final String _sql = "SELECT * FROM BookSyncInfo where syncId= ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (syncId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, syncId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSyncId = _cursor.getColumnIndexOrThrow("syncId");
      final int _cursorIndexOfLastSyncTime = _cursor.getColumnIndexOrThrow("lastSyncTime");
      final BookSyncInfo _result;
      // When there is no matching row, the method returns null instead of an empty object.
      if(_cursor.moveToFirst()) {
        _result = new BookSyncInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpSyncId;
        _tmpSyncId = _cursor.getString(_cursorIndexOfSyncId);
        _result.setSyncId(_tmpSyncId);
        final long _tmpLastSyncTime;
        _tmpLastSyncTime = _cursor.getLong(_cursorIndexOfLastSyncTime);
        _result.setLastSyncTime(_tmpLastSyncTime);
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
  public long insertBookSyncInfo(BookSyncInfo bookSyncInfo) {
    db.beginTransaction();
    try {
      // Returns the id of the inserted row. If the insert fails, endTransaction runs without
      // success, so nothing is committed.
      long _result = insertAdapter.insertAndReturnId(bookSyncInfo);
      db.setTransactionSuccessful();
      return _result;
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateBookSyncInfo(BookSyncInfo info) {
    db.beginTransaction();
    try {
      // handle updates the row whose id equals info.getId(). If no row has that id, nothing
      // changes and no exception is thrown.
      updateAdapter.handle(info);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
