/*
 * Stores and queries two related tables: multimedia, one row per media item of a book and course
 * with its type, count, download status and page list, and multimedia_url, one row per URL with a
 * downloaded flag. Inserts take lists, run in one transaction and replace rows that share a key;
 * status and flag updates address a single row by id; reads and deletes filter by book and course.
 * The counting methods let callers see how many items have content, sit in a given status, or
 * already have a URL downloaded. Clearing a book and course takes both delete methods, since each
 * empties only its own table.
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

import com.dratetia.aqua.bookShelf.model.MultimediaEntity;
import com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity;

import java.util.ArrayList;
import java.util.List;

public final class MultimediaDaoImpl implements MultimediaDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<MultimediaEntity> multimediaInsertionAdapter;
    private final EntityInsertionAdapter<MultimediaUrlsEntity> multimediaUrlInsertionAdapter;
    /**
     * Each shared statement is prepared when first acquired and then reused; it serves one caller
     * at a time, so every method hands it back with release in a finally block.
     */
    private final SharedSQLiteStatement updateDownloadStatusStatement;
    private final SharedSQLiteStatement updateUrlDownloadedStatement;
    private final SharedSQLiteStatement deleteMultimediaStatement;
    private final SharedSQLiteStatement deleteMultimediaUrlStatement;

    /**
     * All adapters and statements are built here against the same database, so each method below
     * runs on that one connection pool.
     */
    public MultimediaDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds nine parameters in the column order of createQuery; id and the three numeric
        // fields always bind as longs, and each of the five strings binds NULL when absent.
        this.multimediaInsertionAdapter = new EntityInsertionAdapter<MultimediaEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, MultimediaEntity value) {
                statement.bindLong(1, value.getId());

                if (value.getChapterId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getChapterId());
                }

                if (value.getCourseId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getCourseId());
                }

                if (value.getBookId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBookId());
                }

                if (value.getTitle() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getTitle());
                }

                statement.bindLong(6, (long) value.getType());

                statement.bindLong(7, (long) value.getCount());

                statement.bindLong(8, (long) value.getDownloadStatus());

                if (value.getPageList() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getPageList());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) writes an id of 0 as NULL, so an entity built with id 0 lets SQLite
                // assign the key of an integer primary key, while a nonzero id such as 7 replaces
                // the existing row 7 through OR REPLACE.
                return "INSERT OR REPLACE INTO `multimedia` (`id`,`chapterId`,`courseId`,`bookId`,`title`,`type`,`count`,`downloadStatus`,`pageList`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }
        };
        this.multimediaUrlInsertionAdapter = new EntityInsertionAdapter<MultimediaUrlsEntity>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, MultimediaUrlsEntity value) {
                statement.bindLong(1, value.getId());

                if (value.getCourseId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getCourseId());
                }

                if (value.getBookId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getBookId());
                }

                if (value.getChapterId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getChapterId());
                }

                if (value.getUrl() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getUrl());
                }

                if (value.getPage() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getPage());
                }

                final int _tmp;
                // Booleans are stored as 1 or 0; countDownloadedUrl looks for the 1, and
                // getMultimediaUrls reads any nonzero value back as true.
                _tmp = value.isDownloaded() ? 1 : 0;
                statement.bindLong(7, (long) _tmp);
            }

            @Override
            public String createQuery() {
                // Same rule as the multimedia insert: id 0 becomes NULL and any other id replaces
                // the row holding that id.
                return "INSERT OR REPLACE INTO `multimedia_url` (`id`,`courseId`,`bookId`,`chapterId`,`url`,`page`,`isDownloaded`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.updateDownloadStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the new status and placeholder 2 the row id, the reverse of the
                // argument order of updateDownloadStatus.
                return "UPDATE multimedia set downloadStatus = (?) where id in (?)";
            }
        };
        this.updateUrlDownloadedStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE multimedia_url set isDownloaded = (?) where id in (?)";
            }
        };
        this.deleteMultimediaStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes multimedia rows only; URL rows for the same book and course remain until
                // deleteMultimediaUrls runs.
                return "DELETE from multimedia where bookId in (?) AND courseId = (?)";
            }
        };
        this.deleteMultimediaUrlStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE from multimedia_url where bookId in (?) AND courseId = (?)";
            }
        };
    }

    @Override
    public List<Long> insertMultimedia(List<MultimediaEntity> multimedia) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns one row id per input entity in list order; if any insert throws, the whole
            // batch rolls back because setTransactionSuccessful is never reached.
            List<Long> result = multimediaInsertionAdapter.insertAndReturnIdsList(multimedia);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Long> insertMultimediaUrls(List<MultimediaUrlsEntity> url) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Same batch rule as insertMultimedia: every URL in the list commits together or none
            // does.
            List<Long> result = multimediaUrlInsertionAdapter.insertAndReturnIdsList(url);
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateDownloadStatus(int id, int status) {
        database.assertNotSuspendingTransaction();
        // Binding follows the placeholder order of the SQL, not the argument order: status goes to
        // position 1 and id to position 2, so updateDownloadStatus(12, 3) sets row 12 to status 3.
        final SupportSQLiteStatement stmt = updateDownloadStatusStatement.acquire();
        int _argIndex = 1;
        stmt.bindLong(_argIndex, (long) status);
        _argIndex = 2;
        stmt.bindLong(_argIndex, (long) id);
        database.beginTransaction();
        try {
            // The affected-row count is discarded, so an id that matches no row changes nothing
            // and raises no error.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement is handed back only after endTransaction, once it has finished
            // running, whether or not it threw.
            updateDownloadStatusStatement.release(stmt);
        }
    }

    @Override
    public void deleteMultimediaUrls(String bookId, String courseId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteMultimediaUrlStatement.acquire();
        int _argIndex = 1;
        // A null bookId or courseId binds NULL, and a comparison with NULL is never true, so the
        // delete then removes nothing.
        if (bookId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (courseId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, courseId);
        }
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteMultimediaUrlStatement.release(stmt);
        }
    }

    @Override
    public List<MultimediaUrlsEntity> getMultimediaUrls(String bookId, String courseId, String chapter, String pageList) {
        // Every filter takes a single bound value, so pageList is compared whole against page:
        // passing "3,4" matches only rows whose page is exactly "3,4", not rows for page 3 and
        // page 4.
        final String _sql = "SELECT * FROM multimedia_url where bookId in (?) AND courseId = (?) AND chapterId in (?) AND page in (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        _argIndex = 3;
        if (chapter == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, chapter);
        }
        _argIndex = 4;
        if (pageList == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageList);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter; a
            // missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfPage = CursorUtil.getColumnIndexOrThrow(_cursor, "page");
            final int _cursorIndexOfIsDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "isDownloaded");
            // Sized to the row count; the list is empty, never null, when no row matches.
            final List<MultimediaUrlsEntity> _result = new ArrayList<MultimediaUrlsEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MultimediaUrlsEntity _item;

                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);

                final String _tmpCourseId;
                _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);

                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);

                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);

                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);

                final String _tmpPage;
                _tmpPage = _cursor.getString(_cursorIndexOfPage);

                final boolean _tmpIsDownloaded;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDownloaded);
                // Any nonzero stored value reads as true, not only 1.
                _tmpIsDownloaded = _tmp != 0;
                _item = new MultimediaUrlsEntity(_tmpId, _tmpCourseId, _tmpBookId, _tmpChapterId, _tmpUrl, _tmpPage, _tmpIsDownloaded);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MultimediaEntity> getMultimediaByBookAndCourse(String bookId, String courseId) {
        // Returns every item of the book and course across all chapters and statuses; empty when
        // nothing matches or either argument is null.
        final String _sql = "SELECT * FROM multimedia where bookId in (?) AND courseId = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChapterId = CursorUtil.getColumnIndexOrThrow(_cursor, "chapterId");
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
            final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
            final int _cursorIndexOfPageList = CursorUtil.getColumnIndexOrThrow(_cursor, "pageList");
            final List<MultimediaEntity> _result = new ArrayList<MultimediaEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                MultimediaEntity _item;

                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);

                final String _tmpChapterId;
                _tmpChapterId = _cursor.getString(_cursorIndexOfChapterId);

                final String _tmpCourseId;
                _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);

                final String _tmpBookId;
                _tmpBookId = _cursor.getString(_cursorIndexOfBookId);

                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);

                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);

                final int _tmpCount;
                _tmpCount = _cursor.getInt(_cursorIndexOfCount);

                final int _tmpDownloadStatus;
                _tmpDownloadStatus = _cursor.getInt(_cursorIndexOfDownloadStatus);

                final String _tmpPageList;
                _tmpPageList = _cursor.getString(_cursorIndexOfPageList);
                // Arguments go in the order id, chapterId, courseId, bookId, unlike
                // MultimediaUrlsEntity where courseId comes before chapterId; this call must stay
                // in step with the MultimediaEntity constructor.
                _item = new MultimediaEntity(_tmpId, _tmpChapterId, _tmpCourseId, _tmpBookId, _tmpTitle, _tmpType, _tmpCount, _tmpDownloadStatus, _tmpPageList);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countDownloadedUrl(String url) {
        // Counts downloaded rows for the URL across all books and courses, so a result above 0
        // means some item already fetched that same URL.
        final String _sql = "SELECT COUNT(id) from multimedia_url where url = (?) AND isDownloaded = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            // COUNT yields one row, so the fallback to 0 only covers an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteMultimedia(String bookId, String courseId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = deleteMultimediaStatement.acquire();
        int _argIndex = 1;
        if (bookId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (courseId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, courseId);
        }
        database.beginTransaction();
        try {
            // Runs inside its own transaction; on an exception endTransaction rolls the delete
            // back.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteMultimediaStatement.release(stmt);
        }
    }

    @Override
    public void updateUrlDownloaded(int id, boolean isDownloaded) {
        // Marks one URL row by id; as in the other updates, the value binds first and the id
        // second to follow the SQL.
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = updateUrlDownloadedStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        // Stored as 1 or 0 to match what the URL insert writes.
        _tmp = isDownloaded ? 1 : 0;
        stmt.bindLong(_argIndex, (long) _tmp);
        _argIndex = 2;
        stmt.bindLong(_argIndex, (long) id);
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateUrlDownloadedStatement.release(stmt);
        }
    }

    @Override
    public int countWithContent(String bookId, String courseId) {
        // count > 0 leaves out items whose count is zero or negative; for three items with counts
        // 0, 2 and 5 the result is 2.
        final String _sql = "SELECT COUNT(id) from multimedia where bookId in (?) AND courseId = (?) AND count > 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 2;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countByStatus(String bookId, String courseId, int status) {
        // The status placeholder comes first in the SQL, so status binds at position 1 and book
        // and course move to positions 2 and 3.
        final String _sql = "SELECT COUNT(id) from multimedia where downloadStatus = (?) AND bookId in (?) AND courseId = (?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, (long) status);
        _argIndex = 2;
        if (bookId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, bookId);
        }
        _argIndex = 3;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
