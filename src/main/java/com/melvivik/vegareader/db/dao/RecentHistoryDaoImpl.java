/*
 * Stores and reads reading-history rows in a Room SQLite database: it saves a position, marks rows
 * inactive by id, trims a product's or course's history to its newest rows, and looks up single
 * rows or the three newest active rows of a product, either once or as a live stream. The
 * constructor builds the statement holders, and every method works through the one shared database
 * handle. The three write methods each run inside a transaction that rolls back if an exception
 * occurs before it is marked successful. The read methods map each cursor row into a RecentHistory
 * column by column, with the same null rules. Integer id and Boolean isActive keep SQL NULL as
 * Java null.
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


import com.melvivik.vegareader.db.entities.RecentHistory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * Implements RecentHistoryDao. Methods that reuse a prepared statement take it from a field, and
 * methods whose SQL or arguments vary per call build the statement locally.
 */
public final class RecentHistoryDaoImpl implements RecentHistoryDao {
    /**
     * Database handle shared by every adapter, statement and query here. Transactions and cursors
     * all go through it, so all operations see the same connection state.
     */
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE statement and its binder. Only insertRecentHistory uses it.
     */
    private final EntityInsertionAdapter<RecentHistory> __insertionAdapterOfRecentHistory;

    /**
     * Reusable delete statement that trims history by recency. updateRecentHistoryPage acquires it
     * and must release it after each use, so the compiled statement can be handed out again.
     */
    private final SharedSQLiteStatement __deleteStatement;

    /**
     * Wires each statement holder to the given database. Creating them compiles no SQL yet; each
     * query string is requested when a statement is first needed.
     */
    public RecentHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // The insert replaces any row that conflicts on a unique or primary key constraint, so
        // saving the same id twice overwrites the earlier row instead of failing.
        this.__insertionAdapterOfRecentHistory = new EntityInsertionAdapter<RecentHistory>(__db) {
            @Override
            public String createQuery() {
                // The twelve placeholders follow the column list order, and bind below must fill
                // positions 1 to 12 in exactly this order. Adding a column means changing both the
                // list and the binder.
                return "INSERT OR REPLACE INTO `RecentHistory`(`id`,`productId`,`pageId`,`pageNumber`,`chapterId`,`chapterIndex`,`chapterName`,`mainChapterName`,`bookType`,`courseId`,`lastAccessTime`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills each placeholder from the entity. Nullable wrapper and String fields become
            // SQL NULL when null, so no field is coerced to a default value.
            @Override
            public void bind(SupportSQLiteStatement stmt, RecentHistory value) {
                // The id is an Integer; a null id is written as NULL rather than 0.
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
                if (value.getPageId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPageId());
                }
                if (value.getPageNumber() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPageNumber());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChapterId());
                }
                if (value.getChapterIndex() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChapterIndex());
                }
                if (value.getChapterName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getChapterName());
                }
                if (value.getMainChapterName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMainChapterName());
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
                // lastAccessTime comes from a primitive getter, so it is always bound as a number
                // and needs no null check.
                stmt.bindLong(11, value.getLastAccessTime());
                // SQLite has no boolean type, so isActive is stored as 1 for true, 0 for false and
                // NULL for null. The read methods reverse this mapping, turning any nonzero value
                // into true.
                final Integer _tmp;
                if (value.isActive() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isActive() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp);
                }
            }
        };
        // Builds a delete-by-primary-key adapter. Only the id is bound, so the other fields of the
        // passed entity do not affect which row is removed.
        new EntityDeletionOrUpdateAdapter<RecentHistory>(__db) {
            @Override
            public String createQuery() {
                // Matches on id alone; one placeholder.
                return "DELETE FROM `RecentHistory` WHERE `id` = ?";
            }

            // Binds only position 1. A null id binds NULL, and id = NULL never matches in SQL, so
            // no row would be deleted.
            @Override
            public void bind(SupportSQLiteStatement stmt, RecentHistory value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        // Builds an update adapter that rewrites every column of the row found by id. OR ABORT
        // makes a constraint violation abort the statement instead of replacing or ignoring rows.
        new EntityDeletionOrUpdateAdapter<RecentHistory>(__db) {
            @Override
            public String createQuery() {
                // Thirteen placeholders: twelve for the SET list in column order, and a thirteenth
                // for the WHERE id.
                return "UPDATE OR ABORT `RecentHistory` SET `id` = ?,`productId` = ?,`pageId` = ?,`pageNumber` = ?,`chapterId` = ?,`chapterIndex` = ?,`chapterName` = ?,`mainChapterName` = ?,`bookType` = ?,`courseId` = ?,`lastAccessTime` = ?,`isActive` = ? WHERE `id` = ?";
            }

            // Positions 1 to 12 repeat the insert binder's logic, so both writers store values the
            // same way.
            @Override
            public void bind(SupportSQLiteStatement stmt, RecentHistory value) {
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
                if (value.getPageId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPageId());
                }
                if (value.getPageNumber() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPageNumber());
                }
                if (value.getChapterId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getChapterId());
                }
                if (value.getChapterIndex() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getChapterIndex());
                }
                if (value.getChapterName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getChapterName());
                }
                if (value.getMainChapterName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMainChapterName());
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
                // As in the insert binder, the primitive lastAccessTime always binds a number.
                stmt.bindLong(11, value.getLastAccessTime());
                final Integer _tmp;
                if (value.isActive() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isActive() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, _tmp);
                }
                // Position 13 binds the id again for the WHERE clause. Because id is also in the
                // SET list, the row is found and rewritten with the same key.
                if (value.getId() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getId());
                }
            }
        };
        // Defines a statement that marks every row of a product or course inactive in one pass. It
        // takes productId then courseId, and a row matches if either column equals its argument.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The OR means one call covers rows saved under either identifier. A null argument
                // matches nothing on its side, because comparisons with NULL are never true.
                final String _query = "UPDATE RecentHistory SET isActive = 0 WHERE (productId =? or courseId=?)";
                return _query;
            }
        };
        // Compiled once and reused through acquire and release. Its SQL is the same on every call;
        // only the five bound values change.
        this.__deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes rows of the product or course whose id is not among the newest N by
                // lastAccessTime. Example: five matching rows with times 10 to 50 and LIMIT 3 keep
                // the rows at 50, 40 and 30 and delete those at 10 and 20. LIMIT 0 keeps none, so
                // every matching row is deleted. A negative LIMIT means no bound in SQLite, so
                // nothing is deleted. Arguments 3 and 4 must repeat 1 and 2 so the subquery ranks
                // the same set of rows.
                final String _query = "DELETE FROM RecentHistory where (productId =? or courseId=?) AND id NOT IN (SELECT id from RecentHistory where (productId =? or courseId=?) ORDER BY lastAccessTime DESC LIMIT ?)";
                return _query;
            }
        };
    }

    /**
     * Writes one row and returns the row id that SQLite reports for it, which is what callers
     * receive as the new key.
     */
    @Override
    public long insertRecentHistory(final RecentHistory recentHistory) {
        // The transaction wraps the insert so a failure inside the adapter leaves nothing written.
        __db.beginTransaction();
        try {
            // Binds the entity through the adapter's binder, runs the insert and returns the
            // rowid.
            final long _result = __insertionAdapterOfRecentHistory.insertAndReturnId(recentHistory);
            // The transaction commits only if this line is reached. An exception skips it, and
            // endTransaction then rolls back.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // Always ends the transaction, even after an exception, so the connection is not left
            // inside an open transaction.
            __db.endTransaction();
        }
    }

    // Marks the entries with the given ids as inactive.
    @Override
    public void deleteRecentHistory(final List<String> pIds) {
        // The statement is built per call because the number of placeholders depends on the list
        // size, so it cannot be a shared precompiled statement.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE RecentHistory SET isActive = 0 WHERE id IN (");
        final int _inputSize = pIds.size();
        // Appends one comma-separated placeholder per id. Example: three ids give "IN (?,?,?)". An
        // empty list gives "IN ()", which SQLite accepts and which matches no row.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiles the assembled SQL; the values are bound afterwards, so ids are never spliced
        // into the text.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Binds ids in list order starting at position 1, the first placeholder. A null element
        // binds NULL, which matches no row.
        for (String _item : pIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        __db.beginTransaction();
        try {
            // Runs the UPDATE. The number of affected rows is discarded, so callers cannot tell
            // whether any id existed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    // Deletes all entries of the product or course except the most recent ones, up to the given count.
    @Override
    public void updateRecentHistoryPage(final String productId, final String courseId,
            final int position) {
        // Borrows the shared compiled statement. It is released in the finally block after the
        // transaction ends, even if binding or execution throws.
        final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
        __db.beginTransaction();
        try {
            // Arguments 1 and 2 feed the outer WHERE, arguments 3 and 4 feed the subquery with the
            // same values, and argument 5 is the LIMIT. Changing the SQL's placeholder order
            // requires changing this sequence too.
            int _argIndex = 1;
            if (productId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, productId);
            }
            _argIndex = 2;
            if (courseId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, courseId);
            }
            _argIndex = 3;
            if (productId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, productId);
            }
            _argIndex = 4;
            if (courseId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, courseId);
            }
            _argIndex = 5;
            // position becomes the LIMIT, the number of newest rows kept. See the worked example
            // on the statement's SQL.
            _stmt.bindLong(_argIndex, position);
            // Runs the delete inside the transaction, so a failure part-way leaves the history
            // untouched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Returns the statement for reuse after the transaction ends. Skipping this would keep
            // the shared statement checked out.
            __deleteStatement.release(_stmt);
        }
    }

    /**
     * Looks up one row by id and returns null when no row matches.
     */
    @Override
    public RecentHistory getRecentHistory(final String id) {
        // The id argument is a String bound as text, while the insert binds id as a long.
        final String _sql = "select * from RecentHistory where id=?";
        // Acquires a query object with one bind slot from Room's pool. It is released in the
        // finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        // Runs the query synchronously on the calling thread.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Columns are found by name, not position, so "select *" keeps working if the column
            // order changes. A missing column throws instead of returning bad data.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
            final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("pageId");
            final int _cursorIndexOfPageNumber = _cursor.getColumnIndexOrThrow("pageNumber");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapterIndex");
            final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
            final int _cursorIndexOfMainChapterName = _cursor.getColumnIndexOrThrow("mainChapterName");
            final int _cursorIndexOfBookType = _cursor.getColumnIndexOrThrow("bookType");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfLastAccessTime = _cursor.getColumnIndexOrThrow("lastAccessTime");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
            final RecentHistory _result;
            // Only the first row is read. If several rows matched, the rest are ignored.
            if (_cursor.moveToFirst()) {
                _result = new RecentHistory();
                final Integer _tmpId;
                // isNull is checked first because getInt would turn NULL into a number, and the
                // entity must keep a null id distinct from 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpProductId;
                // getString returns null for SQL NULL, so the String columns need no separate null
                // check.
                _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                _result.setProductId(_tmpProductId);
                final String _tmpPageId;
                _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                _result.setPageId(_tmpPageId);
                final String _tmpPageNumber;
                _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
                _result.setPageNumber(_tmpPageNumber);
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                _result.setChapterId(_tmpChapterId);
                final String _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                _result.setChapterIndex(_tmpChapterIndex);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                _result.setChapterName(_tmpChapterName);
                final String _tmpMainChapterName;
                _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
                _result.setMainChapterName(_tmpMainChapterName);
                final String _tmpBookType;
                _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                _result.setBookType(_tmpBookType);
                final String _tmpCourseId;
                _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                _result.setCourseId(_tmpCourseId);
                final long _tmpLastAccessTime;
                // lastAccessTime is read with getLong and has no null check, unlike id and
                // isActive.
                _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                _result.setLastAccessTime(_tmpLastAccessTime);
                final Boolean _tmpIsActive;
                final Integer _tmp;
                // isActive goes through an Integer first so that NULL stays null.
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                }
                // Nonzero means true. Example: a stored 1 gives true, 0 gives false, and NULL
                // gives a null Boolean.
                if (_tmp == null) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _tmp != 0;
                }
                _result.setActive(_tmpIsActive);
            } else {
                // No matching row; the caller receives null, not an empty entity.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query happen even if mapping throws, returning
            // the pooled query object.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to three active rows of one product, newest first. A null product id yields an
     * empty list, because productId = NULL never holds.
     */
    @Override
    public List<RecentHistory> getRecentHistoryList(final String dProductId) {
        // isActive = 1 excludes rows whose flag is 0 or NULL, so rows marked inactive by id never
        // appear here. LIMIT 3 caps the list at three entries.
        final String _sql = "select * from RecentHistory where productId=? and isActive = 1 ORDER BY lastAccessTime DESC limit 3";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (dProductId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, dProductId);
        }
        // Runs synchronously; the caller's thread does the database work.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
            final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("pageId");
            final int _cursorIndexOfPageNumber = _cursor.getColumnIndexOrThrow("pageNumber");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapterIndex");
            final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
            final int _cursorIndexOfMainChapterName = _cursor.getColumnIndexOrThrow("mainChapterName");
            final int _cursorIndexOfBookType = _cursor.getColumnIndexOrThrow("bookType");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfLastAccessTime = _cursor.getColumnIndexOrThrow("lastAccessTime");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
            // Pre-sizes the list to the cursor's row count, which is at most three.
            final List<RecentHistory> _result = new ArrayList<RecentHistory>(_cursor.getCount());
            // moveToNext starts before the first row, so every row is visited, in the query's
            // newest-first order.
            while(_cursor.moveToNext()) {
                final RecentHistory _item;
                _item = new RecentHistory();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpProductId;
                _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                _item.setProductId(_tmpProductId);
                final String _tmpPageId;
                _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                _item.setPageId(_tmpPageId);
                final String _tmpPageNumber;
                _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
                _item.setPageNumber(_tmpPageNumber);
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                _item.setChapterId(_tmpChapterId);
                final String _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                _item.setChapterIndex(_tmpChapterIndex);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                _item.setChapterName(_tmpChapterName);
                final String _tmpMainChapterName;
                _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
                _item.setMainChapterName(_tmpMainChapterName);
                final String _tmpBookType;
                _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                _item.setBookType(_tmpBookType);
                final String _tmpCourseId;
                _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                _item.setCourseId(_tmpCourseId);
                final long _tmpLastAccessTime;
                _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                _item.setLastAccessTime(_tmpLastAccessTime);
                final Boolean _tmpIsActive;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                }
                if (_tmp == null) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _tmp != 0;
                }
                _item.setActive(_tmpIsActive);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Finds the row saved for a page under a product or course. The first two arguments apply to
     * the OR test and the third must match pageId.
     */
    @Override
    public RecentHistory getRecentHistoryEntry(final String productPageId,
            final String productCourseId, final String pageId) {
        // With no ORDER BY, if several rows match, which one comes back first is not defined.
        final String _sql = "select * from RecentHistory where (productId =? or courseId=?) and pageId=?";
        // Three bind slots, filled in the same order as the placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (productPageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productPageId);
        }
        _argIndex = 2;
        if (productCourseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productCourseId);
        }
        _argIndex = 3;
        if (pageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
            final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("pageId");
            final int _cursorIndexOfPageNumber = _cursor.getColumnIndexOrThrow("pageNumber");
            final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapterIndex");
            final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
            final int _cursorIndexOfMainChapterName = _cursor.getColumnIndexOrThrow("mainChapterName");
            final int _cursorIndexOfBookType = _cursor.getColumnIndexOrThrow("bookType");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfLastAccessTime = _cursor.getColumnIndexOrThrow("lastAccessTime");
            final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
            final RecentHistory _result;
            // Only the first matching row is mapped; null is returned when none match.
            if (_cursor.moveToFirst()) {
                _result = new RecentHistory();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpProductId;
                _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                _result.setProductId(_tmpProductId);
                final String _tmpPageId;
                _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                _result.setPageId(_tmpPageId);
                final String _tmpPageNumber;
                _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
                _result.setPageNumber(_tmpPageNumber);
                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                _result.setChapterId(_tmpChapterId);
                final String _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                _result.setChapterIndex(_tmpChapterIndex);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                _result.setChapterName(_tmpChapterName);
                final String _tmpMainChapterName;
                _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
                _result.setMainChapterName(_tmpMainChapterName);
                final String _tmpBookType;
                _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                _result.setBookType(_tmpBookType);
                final String _tmpCourseId;
                _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                _result.setCourseId(_tmpCourseId);
                final long _tmpLastAccessTime;
                _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                _result.setLastAccessTime(_tmpLastAccessTime);
                final Boolean _tmpIsActive;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                }
                if (_tmp == null) {
                    _tmpIsActive = null;
                } else {
                    _tmpIsActive = _tmp != 0;
                }
                _result.setActive(_tmpIsActive);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Emits the three newest active rows of a product, and emits again whenever the RecentHistory
     * table changes, so subscribers see writes from the other methods here.
     */
    @Override
    public Flowable<List<RecentHistory>> observeRecentHistory(final String productId) {
        // Same query as getRecentHistoryList, so the one-shot and streaming reads always agree on
        // which rows they return.
        final String _sql = "select * from RecentHistory where productId=? and isActive = 1 ORDER BY lastAccessTime DESC limit 3";
        // The query is bound once here and reused for every re-run of the stream, so the product
        // id stays fixed for the stream's lifetime.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        // Listing RecentHistory makes Room's invalidation tracking re-run the callable whenever
        // that table is written.
        return RxRoom.createFlowable(__db, new String[] {"RecentHistory"}, new Callable<List<RecentHistory>>() {
            @Override
            public List<RecentHistory> call() throws Exception {
                // Each run opens a fresh cursor on the shared bound query, so results reflect the
                // table at that moment.
                final Cursor _cursor = __db.query(_statement);
                try {
                    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
                    final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("pageId");
                    final int _cursorIndexOfPageNumber = _cursor.getColumnIndexOrThrow("pageNumber");
                    final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
                    final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapterIndex");
                    final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
                    final int _cursorIndexOfMainChapterName = _cursor.getColumnIndexOrThrow("mainChapterName");
                    final int _cursorIndexOfBookType = _cursor.getColumnIndexOrThrow("bookType");
                    final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
                    final int _cursorIndexOfLastAccessTime = _cursor.getColumnIndexOrThrow("lastAccessTime");
                    final int _cursorIndexOfIsActive = _cursor.getColumnIndexOrThrow("isActive");
                    // A new list is built on every run, so earlier emitted lists are not changed.
                    final List<RecentHistory> _result = new ArrayList<RecentHistory>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final RecentHistory _item;
                        _item = new RecentHistory();
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item.setId(_tmpId);
                        final String _tmpProductId;
                        _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                        _item.setProductId(_tmpProductId);
                        final String _tmpPageId;
                        _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                        _item.setPageId(_tmpPageId);
                        final String _tmpPageNumber;
                        _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
                        _item.setPageNumber(_tmpPageNumber);
                        final String _tmpChapterId;
                        _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);
                        _item.setChapterId(_tmpChapterId);
                        final String _tmpChapterIndex;
                        _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                        _item.setChapterIndex(_tmpChapterIndex);
                        final String _tmpChapterName;
                        _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                        _item.setChapterName(_tmpChapterName);
                        final String _tmpMainChapterName;
                        _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
                        _item.setMainChapterName(_tmpMainChapterName);
                        final String _tmpBookType;
                        _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                        _item.setBookType(_tmpBookType);
                        final String _tmpCourseId;
                        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                        _item.setCourseId(_tmpCourseId);
                        final long _tmpLastAccessTime;
                        _tmpLastAccessTime = _cursor.getLong(_cursorIndexOfLastAccessTime);
                        _item.setLastAccessTime(_tmpLastAccessTime);
                        final Boolean _tmpIsActive;
                        final Integer _tmp;
                        if (_cursor.isNull(_cursorIndexOfIsActive)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                        }
                        if (_tmp == null) {
                            _tmpIsActive = null;
                        } else {
                            _tmpIsActive = _tmp != 0;
                        }
                        _item.setActive(_tmpIsActive);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run. The bound query must outlive this run
                    // because later runs reuse it.
                    _cursor.close();
                }
            }

            // The pooled query is released only when the callable object is finalized, since each
            // re-run of the stream needs it.
            @Override
            protected void finalize() {
                // Hands the query object back to Room's pool.
                _statement.release();
            }
        });
    }
}
