/*
 * Keeps location records tied to books in the userlocation table, each with a string id, a
 * last-activity string, the book id and a locations string. insertUserLocations writes records in
 * a batch and overwrites rows that share a key; updateUserLocation then rewrites both activity and
 * locations for a book, while updateLastActivity changes only the activity value. getUserLocation
 * reads back the record for one book and deleteAll empties the table. Every write runs in its own
 * transaction on the RoomDatabase given to the constructor.
 */
package com.dratetia.aqua.bookShelf.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dratetia.aqua.bookShelf.model.UserLocationEntity;

import java.util.List;

public final class UserLocationDaoImpl implements UserLocationDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<UserLocationEntity> userLocationInsertionAdapter;
    private final SharedSQLiteStatement updateUserLocationStatement;
    private final SharedSQLiteStatement updateLastActivityStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public UserLocationDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds the four string fields in column order, with NULL for any that is absent; there is
        // no nullif here, so the given id is stored exactly as passed.
        this.userLocationInsertionAdapter = new EntityInsertionAdapter<UserLocationEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, UserLocationEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }

                if (value.getLastActivity() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getLastActivity());
                }

                if (value.getBookId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getBookId());
                }

                if (value.getLocations() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getLocations());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE deletes an existing row that clashes on a key and writes this one in
                // its place, so inserting a record again overwrites every column.
                return "INSERT OR REPLACE INTO `userlocation` (`id`,`lastActivity`,`bookId`,`locations`) VALUES (?,?,?,?)";
            }
        };
        this.updateUserLocationStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Changes every row whose bookId equals the argument; a book with no row yet gets
                // nothing written, so its record must be inserted first.
                return "update userlocation set lastActivity = (?), locations = (?) where bookId in(?)";
            }
        };
        this.updateLastActivityStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update userlocation set lastActivity = (?) where bookId in(?)";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM userlocation";
            }
        };
    }

    @Override
    public List<Long> insertUserLocations(List<UserLocationEntity> userLocations) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns one row id per entity in list order; the whole list commits or rolls back
            // together.
            List<Long> result = userLocationInsertionAdapter.insertAndReturnIdsList(userLocations);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateUserLocation(String modifiedDate, String locations, String bookId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateUserLocationStatement.acquire();
        int _argIndex = 1;
        // modifiedDate is written to the lastActivity column.
        if (modifiedDate == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, modifiedDate);
        }
        _argIndex = 2;
        if (locations == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, locations);
        }
        _argIndex = 3;
        if (bookId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, bookId);
        }
        // The statement is bound before the transaction opens, and the update runs inside it so a
        // failure rolls back both columns together.
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateUserLocationStatement.release(stmt);
        }
    }

    @Override
    public void updateLastActivity(String lastActivity, String bookId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateLastActivityStatement.acquire();
        int _argIndex = 1;
        // Only lastActivity changes; the stored locations string keeps its value.
        if (lastActivity == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, lastActivity);
        }
        _argIndex = 2;
        if (bookId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, bookId);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateLastActivityStatement.release(stmt);
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        // Deletes every row in one transaction, whatever its book.
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public UserLocationEntity getUserLocation(String bookId) {
        // One bound value, so In(?) acts as bookId equality; a null bookId matches nothing and the
        // method returns null.
        final String _sql = "Select * from userlocation where bookId In(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are found by name and throw if a column is missing, before any row is
            // read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLastActivity = CursorUtil.getColumnIndexOrThrow(_cursor, "lastActivity");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfLocations = CursorUtil.getColumnIndexOrThrow(_cursor, "locations");
            final UserLocationEntity userLocationEntity;
            // Only the first row is read; with no ORDER BY, if several rows share the bookId,
            // SQLite decides which one comes first.
            if(_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);

                final String _tmpLastActivity;
                _tmpLastActivity = _cursor.getString(_cursorIndexOfLastActivity);

                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);

                final String _tmpLocations;
                _tmpLocations = _cursor.getString(_cursorIndexOfLocations);

                userLocationEntity = new UserLocationEntity(_tmpId, _tmpLastActivity, _tmpBookId, _tmpLocations);
            } else {
                // No match gives null rather than an empty entity, so callers must check before
                // use.
                userLocationEntity = null;
            }
            return userLocationEntity;
        } finally {
            _cursor.close();
            // Cursor and pooled query are released in finally even when reading throws.
            _statement.release();
        }
    }
}
