/*
 * Stores and reads rows of the preference table through Room. save writes one PreferenceEntity
 * inside a transaction with an insert-or-replace, so a row that conflicts with it on a unique
 * constraint is overwritten. findByUserIdentity runs a one-shot query on the calling thread.
 * observeByUserIdentity wraps the same query in LiveData that reruns whenever the preference table
 * is invalidated. Both read paths map the first matching row back to an entity, turning integer
 * columns into Booleans, keeping SQL NULL as Java null, and yielding null when no row matches.
 */
package com.dratetia.aqua.preference;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.dratetia.aqua.settings.model.PreferenceEntity;

import java.util.concurrent.Callable;

public final class PreferenceDaoImpl implements PreferenceDao {

    /**
     * The database every statement runs against; it also supplies the transactions used by save
     * and the invalidation tracker used by observeByUserIdentity.
     */
    private final RoomDatabase __db;

    /**
     * Reused for every save; it holds the insert statement and binds an entity's fields to its
     * five placeholders.
     */
    private final EntityInsertionAdapter<PreferenceEntity> __insertionAdapterOfPreferenceEntity;

    public PreferenceDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPreferenceEntity = new EntityInsertionAdapter<PreferenceEntity>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a save that hits an existing row on a unique constraint deletes
                // that row and inserts the new one instead of failing. The column order here must
                // match bind indexes 1 to 5 below.
                return "INSERT OR REPLACE INTO `preference` (`userIdentity`,`notificationOnOff`,`notificationAlertOne`,`notificationAlertTwo`,`downloadOverCellular`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PreferenceEntity value) {
                // Placeholder indexes start at 1, following SQLite binding.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                // Booleans are stored as integers: true becomes 1 and false 0, and a null Boolean
                // stays NULL rather than defaulting to false.
                final Integer _tmp;
                if (value.getNotificationOnOff() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getNotificationOnOff() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp);
                }
                // The alert values are bound as longs, so each Integer widens without loss.
                if (value.getNotificationAlertOne() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getNotificationAlertOne());
                }
                if (value.getNotificationAlertTwo() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getNotificationAlertTwo());
                }

                // Same Boolean-to-integer mapping as notificationOnOff above.
                final Integer _tmp_1;
                if (value.getDownloadOverCellular() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.getDownloadOverCellular() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp_1);
                }
            }
        };
    }

    @Override
    public void save(PreferenceEntity preference) {
        // Room throws here if this blocking call is made inside a coroutine-based transaction.
        this.__db.assertNotSuspendingTransaction();
        // The insert is committed only if setTransactionSuccessful runs; an exception from insert
        // skips it, so endTransaction in the finally block rolls the write back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPreferenceEntity.insert(preference);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public com.dratetia.aqua.settings.model.PreferenceEntity findByUserIdentity(String userIdentity) {
        // With one placeholder the IN clause matches like equality. A null argument is bound as
        // NULL, which never compares equal in SQL, so a null userIdentity finds no row.
        final String _sql = "select * from preference where userIdentity in(?)";
        // The statement comes from Room's pool sized for one argument and goes back to the pool
        // through release in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userIdentity == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userIdentity);
        }
        this.__db.assertNotSuspendingTransaction();
        // No cursor copy and no cancellation signal are requested.
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column indexes are looked up by name, so the mapping does not depend on the column
            // order that select * returns; a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
            final int _cursorIndexOfNotificationOnOff = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationOnOff");
            final int _cursorIndexOfNotificationAlertOne = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAlertOne");
            final int _cursorIndexOfNotificationAlertTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAlertTwo");
            final int _cursorIndexOfDownloadOverCellular = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadOverCellular");
            final PreferenceEntity _result;
            // Only the first row is read; when the cursor is empty the method returns null.
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final Boolean _tmpNotificationOnOff;
                final Integer _tmp;
                // isNull is checked first because getInt alone cannot tell a NULL column from a
                // stored 0, which would turn an unset flag into false.
                if (_cursor.isNull(_cursorIndexOfNotificationOnOff)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfNotificationOnOff);
                }
                if (_tmp == null) {
                    _tmpNotificationOnOff = null;
                } else {
                    // Any nonzero stored value reads as true, for example 1 or 2; only 0 reads as
                    // false.
                    _tmpNotificationOnOff = _tmp != 0;
                }
                final Integer _tmpNotificationAlertOne;
                if (_cursor.isNull(_cursorIndexOfNotificationAlertOne)) {
                    _tmpNotificationAlertOne = null;
                } else {
                    _tmpNotificationAlertOne = _cursor.getInt(_cursorIndexOfNotificationAlertOne);
                }
                final Integer _tmpNotificationAlertTwo;
                if (_cursor.isNull(_cursorIndexOfNotificationAlertTwo)) {
                    _tmpNotificationAlertTwo = null;
                } else {
                    _tmpNotificationAlertTwo = _cursor.getInt(_cursorIndexOfNotificationAlertTwo);
                }
                final Boolean _tmpDownloadOverCellular;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDownloadOverCellular)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfDownloadOverCellular);
                }
                if (_tmp_1 == null) {
                    _tmpDownloadOverCellular = null;
                } else {
                    _tmpDownloadOverCellular = _tmp_1 != 0;
                }
                // Constructor arguments follow the same column order as the insert statement.
                _result = new PreferenceEntity(_tmpId,_tmpNotificationOnOff,_tmpNotificationAlertOne,_tmpNotificationAlertTwo,_tmpDownloadOverCellular);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both run even if mapping throws, and the statement is returned to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<PreferenceEntity> observeByUserIdentity(String userIdentity) {
        // Same query and binding as findByUserIdentity, but the statement stays alive for the
        // LiveData's lifetime instead of being released after one read.
        final String _sql = "select * from preference where userIdentity in(?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userIdentity == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userIdentity);
        }
        // The tracker reruns call on Room's query executor whenever the preference table changes
        // while the LiveData is active; false means the query is not wrapped in a transaction.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"preference"}, false, new Callable<PreferenceEntity>() {
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public PreferenceEntity call() throws Exception {
                // Each invalidation opens a fresh cursor; the mapping below repeats
                // findByUserIdentity's, including null for no row.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "userIdentity");
                    final int _cursorIndexOfNotificationOnOff = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationOnOff");
                    final int _cursorIndexOfNotificationAlertOne = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAlertOne");
                    final int _cursorIndexOfNotificationAlertTwo = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationAlertTwo");
                    final int _cursorIndexOfDownloadOverCellular = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadOverCellular");
                    final PreferenceEntity _result;
                    if (_cursor.moveToFirst()) {
                        final String _tmpId;
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                        final Boolean _tmpNotificationOnOff;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfNotificationOnOff)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfNotificationOnOff);
                        }
                        if (_tmp == null) {
                            _tmpNotificationOnOff = null;
                        } else {
                            _tmpNotificationOnOff = _tmp != 0;
                        }
                        final Integer _tmpNotificationAlertOne;
                        if (_cursor.isNull(_cursorIndexOfNotificationAlertOne)) {
                            _tmpNotificationAlertOne = null;
                        } else {
                            _tmpNotificationAlertOne = _cursor.getInt(_cursorIndexOfNotificationAlertOne);
                        }
                        final Integer _tmpNotificationAlertTwo;
                        if (_cursor.isNull(_cursorIndexOfNotificationAlertTwo)) {
                            _tmpNotificationAlertTwo = null;
                        } else {
                            _tmpNotificationAlertTwo = _cursor.getInt(_cursorIndexOfNotificationAlertTwo);
                        }
                        final Boolean _tmpDownloadOverCellular;
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfDownloadOverCellular)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfDownloadOverCellular);
                        }
                        if (_tmp_1 == null) {
                            _tmpDownloadOverCellular = null;
                        } else {
                            _tmpDownloadOverCellular = _tmp_1 != 0;
                        }
                        _result = new PreferenceEntity(_tmpId,_tmpNotificationOnOff,_tmpNotificationAlertOne,_tmpNotificationAlertTwo,_tmpDownloadOverCellular);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here; the statement has to survive for later
                    // reruns.
                    _cursor.close();
                }
            }
        });
    }
}
