/*
 * Stores and reads rows of the scheduledReading table, each holding a courseId and two text
 * columns, through a RoomDatabase. Writes run inside a transaction that commits only if
 * setTransactionSuccessful is reached before endTransaction, so a failed statement is rolled back.
 * Reads take a pooled RoomSQLiteQuery, run it with DBUtil.query, and close the cursor and release
 * the query in a finally block. Every public method first asserts that no suspending transaction
 * is active, so none of them may be called from inside one.
 */
package com.dratetia.aqua.scheduledreading.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ScheduledReadingDaoImpl implements ScheduledReadingDao {
    private final RoomDatabase database;
    /**
     * Built once in the constructor and reused by insert, which binds each entity's three fields
     * to the placeholders of the insert query.
     */
    private final EntityInsertionAdapter<ScheduledReadingEntity> insertionAdapter;

    /**
     * A shared, reusable delete statement; each use must pair acquire with release, as
     * deleteByCourseId does.
     */
    private final SharedSQLiteStatement deleteStatement;

    public ScheduledReadingDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ScheduledReadingEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means that a conflict with a unique or primary key deletes the old
                // row and inserts the new one instead of failing.
                return "INSERT OR REPLACE INTO `scheduledReading` (`courseId`,`scheduledReadingContent`,`scheduledNotifications`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ScheduledReadingEntity value) {
                // Placeholders are 1-based, and each nullable getter binds SQL NULL instead of
                // passing null to bindString.
                if (value.getCourseId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getCourseId());
                }
                if (value.getScheduledReadingContent() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getScheduledReadingContent());
                }
                if (value.getScheduledNotifications() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getScheduledNotifications());
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With a single placeholder, in(?) acts as an equality test, and a bound NULL
                // matches no row, because courseId IN (NULL) never evaluates to true.
                return "delete from scheduledReading where courseId in(?)";
            }
        };
        // The clear-all statement is built but never kept or used.
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from scheduledReading";
            }
        };
    }

    @Override
    public void insert(ScheduledReadingEntity scheduledReading) {
        // Throws if a suspending transaction is open, before any transaction is started here.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // insert back.
            this.insertionAdapter.insert(scheduledReading);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteByCourseId(String courseId) {
        this.database.assertNotSuspendingTransaction();
        // Binding happens on the acquired statement before the transaction begins; release in the
        // finally block hands it back even when the delete fails.
        SupportSQLiteStatement stmt = this.deleteStatement.acquire();
        if (courseId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, courseId);
        }
        this.database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(stmt);
        }
    }

    @Override
    public String findNotificationsByCourseId(String courseId) {
        // The second argument is the number of bind arguments, which matches the one placeholder.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select scheduledNotifications from scheduledReading where courseId in(?)", 1);
        if (courseId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, courseId);
        }
        this.database.assertNotSuspendingTransaction();
        String result = null;
        final Cursor cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Only the first matching row is read; no row and a stored NULL both return null, so a
            // caller cannot tell them apart.
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }

            return result;
        } finally {
            // The cursor is closed before the query is returned to the pool, so the pooled object
            // is not reused while still open.
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public String findContentByCourseId(String courseId) {
        // Same flow as findNotificationsByCourseId, reading the content column instead.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select scheduledReadingContent from scheduledReading where courseId in(?)", 1);
        if (courseId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, courseId);
        }
        this.database.assertNotSuspendingTransaction();
        String result = null;
        final Cursor cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            if (cursor.moveToFirst()) {
                result = cursor.getString(0);
            }

            return result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ScheduledReadingEntity> getAll() {
        final String _sql = "select * from scheduledReading";
        // Zero bind arguments, because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are resolved once before the loop, and a missing column throws here
            // instead of producing bad rows.
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(cursor, "courseId");
            final int _cursorIndexOfScheduledReadingContent = CursorUtil.getColumnIndexOrThrow(cursor, "scheduledReadingContent");
            final int _cursorIndexOfScheduledNotifications = CursorUtil.getColumnIndexOrThrow(cursor, "scheduledNotifications");

            // The list is sized from the row count; an empty table yields an empty list, never
            // null.
            final List<ScheduledReadingEntity> _result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String _tmpCourseId;
                _tmpCourseId = cursor.getString(_cursorIndexOfCourseId);

                final String _tmpScheduledReadingContent;
                _tmpScheduledReadingContent = cursor.getString(_cursorIndexOfScheduledReadingContent);

                final String _tmpScheduledNotifications;
                _tmpScheduledNotifications = cursor.getString(_cursorIndexOfScheduledNotifications);

                final ScheduledReadingEntity _item;
                // Each row becomes a new entity, and NULL columns arrive as null strings.
                _item = new ScheduledReadingEntity(_tmpCourseId, _tmpScheduledReadingContent, _tmpScheduledNotifications);

                _result.add(_item);
            }

            return _result;
        } finally {
            cursor.close();
            _statement.release();
        }
    }
}
