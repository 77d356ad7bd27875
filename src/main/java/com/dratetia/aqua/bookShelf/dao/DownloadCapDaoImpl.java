/*
 * Reads and writes rows of the downloadCap table, each holding an id, a user identity, a book id
 * and a month-year string. insert adds one row in its own transaction and leaves an existing
 * conflicting row untouched. getDownloadedIds lists the ids stored for one user in one month-year,
 * so a caller can check or count what was already recorded for that period. Both methods work
 * through the RoomDatabase given to the constructor.
 */
package com.dratetia.aqua.bookShelf.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dratetia.aqua.bookShelf.model.DownloadCapEntity;

import java.util.ArrayList;
import java.util.List;

public final class DownloadCapDaoImpl implements DownloadCapDao {
    private final RoomDatabase database;
    /**
     * Binds the four entity fields in column order to the INSERT OR IGNORE statement; a null field
     * is bound as SQL NULL rather than skipped, so parameter positions never shift.
     */
    private final EntityInsertionAdapter<DownloadCapEntity> downloadCapInsertionAdapter;

    public DownloadCapDaoImpl(RoomDatabase database) {
        this.database = database;
        this.downloadCapInsertionAdapter = new EntityInsertionAdapter<DownloadCapEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DownloadCapEntity value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getId());
                }

                if (value.getUserIdentity() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getUserIdentity());
                }

                if (value.getBookId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getBookId());
                }

                if (value.getDownloadedMonthYear() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getDownloadedMonthYear());
                }
            }

            @Override
            public String createQuery() {
                // OR IGNORE drops a row that clashes with an existing key or unique constraint
                // instead of raising an error, so inserting the same record twice leaves the first
                // one in place.
                return "INSERT OR IGNORE INTO `downloadCap` (`id`,`userIdentity`,`bookId`,`downloadedMonthYear`) VALUES (?,?,?,?)";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM downloadCap where userIdentity in (?)";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM downloadCap";
            }
        };
    }

    @Override
    public long insert(DownloadCapEntity model) {
        // Room guard that rejects this blocking call while a suspending transaction is open on the
        // current thread.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Yields the new row id, or -1 when the row was ignored as a duplicate, which lets a
            // caller tell a fresh record from a repeat.
            long result = downloadCapInsertionAdapter.insertAndReturnId(model);
            database.setTransactionSuccessful();
            return result;
        } finally {
            // Runs on every path; if the insert threw, setTransactionSuccessful was skipped and
            // the work is rolled back.
            database.endTransaction();
        }
    }

    @Override
    public List<String> getDownloadedIds(String userIdentity, String downloadedMonthYear) {
        // Each in (?) holds one bound value, so it acts as an equality test; a null argument binds
        // NULL, which matches no row, and the method then returns an empty list.
        final String _sql = "select id from downloadCap where userIdentity in (?) AND downloadedMonthYear in (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userIdentity == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userIdentity);
        }
        _argIndex = 2;
        if (downloadedMonthYear == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, downloadedMonthYear);
        }
        database.assertNotSuspendingTransaction();
        // false asks for the cursor without copying it, and null means no cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Sized from the row count up front; a stored null id is added as a null element.
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Closing and releasing in finally keeps both from leaking when reading throws; the
            // pooled _statement must not be touched after release.
            _statement.release();
        }
    }
}
