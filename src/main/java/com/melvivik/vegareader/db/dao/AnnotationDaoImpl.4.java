package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.t;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the Annotations table. Every query here binds its arguments positionally,
 * so the order of the bind calls in each method must follow the order of the ? placeholders in its
 * SQL.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
    private final Annotations.Converters __converters = new Annotations.Converters();
    private final RoomDatabase __db;
    private final androidx.room.d __insertionAdapterOfAnnotations;
    private final t __deleteAdapterOfAnnotations;

    @Override
    public List<Annotations> getAnnotationsByStatus(String productId, String courseId, String status) {
        // Returns highlights that have the given status and still lack chapter or page data,
        // meaning mainChapterName or pageNumber is NULL or empty. In SQL, AND binds tighter than
        // OR, so the first group reads as courseId=? OR (productId=? AND not sharable). A row
        // therefore matches by course alone whatever its sharable value. It matches by product
        // alone only when it is not marked sharable, and by both ids together when it is marked
        // sharable. The type test uses nocase, so 'highlight' and 'HIGHLIGHT' both match.
        final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight') and ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? and (mainChapterName is null or mainChapterName = '' or pageNumber is null or pageNumber = '')";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        // Placeholder order is courseId, productId, productId, courseId, status. The two ids are
        // each bound twice because each appears twice in the SQL. Swapping any pair here changes
        // which rows match without raising an error.
        int _argIndex = 1;
        // A null argument is bound as SQL NULL. A comparison such as courseId = NULL is never
        // true, so a null courseId leaves only the productId branch able to match. A null status
        // makes status=? fail on every row, so the result is empty.
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        _argIndex = 2;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        _argIndex = 3;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        _argIndex = 4;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        _argIndex = 5;
        if (status == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, status);
        }
        // The cursor and the pooled statement must both be released. The finally block below does
        // this on every path, including when a column lookup throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow fails fast with an exception if the table no longer has a
            // column of this name, rather than reading the wrong column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfColorName = _cursor.getColumnIndexOrThrow("colorName");
            final int _cursorIndexOfNoteText = _cursor.getColumnIndexOrThrow("noteText");
            final int _cursorIndexOfProductId = _cursor.getColumnIndexOrThrow("productId");
            final int _cursorIndexOfHighlightId = _cursor.getColumnIndexOrThrow("highlightId");
            final int _cursorIndexOfOfflineId = _cursor.getColumnIndexOrThrow("offlineId");
            final int _cursorIndexOfHighlightText = _cursor.getColumnIndexOrThrow("highlightText");
            final int _cursorIndexOfPageId = _cursor.getColumnIndexOrThrow("pageId");
            final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
            final int _cursorIndexOfPageNumber = _cursor.getColumnIndexOrThrow("pageNumber");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfDateCreated = _cursor.getColumnIndexOrThrow("dateCreated");
            final int _cursorIndexOfDateModified = _cursor.getColumnIndexOrThrow("dateModified");
            final int _cursorIndexOfSharable = _cursor.getColumnIndexOrThrow("sharable");
            final int _cursorIndexOfChapterid = _cursor.getColumnIndexOrThrow("chapterid");
            final int _cursorIndexOfChapterIndex = _cursor.getColumnIndexOrThrow("chapterIndex");
            final int _cursorIndexOfChapterName = _cursor.getColumnIndexOrThrow("chapterName");
            final int _cursorIndexOfMainChapterName = _cursor.getColumnIndexOrThrow("mainChapterName");
            final int _cursorIndexOfSynced = _cursor.getColumnIndexOrThrow("synced");
            final int _cursorIndexOfBookType = _cursor.getColumnIndexOrThrow("bookType");
            final int _cursorIndexOfStartOffsetXpath = _cursor.getColumnIndexOrThrow("startOffsetXpath");
            final int _cursorIndexOfEndOffsetXpath = _cursor.getColumnIndexOrThrow("endOffsetXpath");
            final int _cursorIndexOfStartOffsetValue = _cursor.getColumnIndexOrThrow("startOffsetValue");
            final int _cursorIndexOfEndOffsetValue = _cursor.getColumnIndexOrThrow("endOffsetValue");
            final int _cursorIndexOfIsBookmark = _cursor.getColumnIndexOrThrow("isBookmark");
            final int _cursorIndexOfAnnotationType = _cursor.getColumnIndexOrThrow("annotationType");
            final int _cursorIndexOfSelectedResourceIds = _cursor.getColumnIndexOrThrow("selectedResourceIds");
            final int _cursorIndexOfSerializedHighlight = _cursor.getColumnIndexOrThrow("serializedHighlight");
            final int _cursorIndexOfCourseId = _cursor.getColumnIndexOrThrow("courseId");
            final int _cursorIndexOfMedia = _cursor.getColumnIndexOrThrow("media");
            final int _cursorIndexOfIsFromWeb = _cursor.getColumnIndexOrThrow("isFromWeb");
            final int _cursorIndexOfMathMlCount = _cursor.getColumnIndexOrThrow("mathMlCount");
            final int _cursorIndexOfMathMlRange = _cursor.getColumnIndexOrThrow("mathMlRange");
            final int _cursorIndexOfMathMlStartLength = _cursor.getColumnIndexOrThrow("mathMlStartLength");
            final int _cursorIndexOfStartMathMlCount = _cursor.getColumnIndexOrThrow("startMathMlCount");
            final int _cursorIndexOfIsMathMlContent = _cursor.getColumnIndexOrThrow("isMathMlContent");
            final int _cursorIndexOfBusinessModelCode = _cursor.getColumnIndexOrThrow("businessModelCode");
            final int _cursorIndexOfIsV2MathmlAnnotation = _cursor.getColumnIndexOrThrow("isV2MathmlAnnotation");
            // The list is pre-sized to the row count. An empty result yields an empty list, never
            // null.
            final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Annotations _item;
                _item = new Annotations();
                // Nullable numeric columns are checked with isNull first. getInt on a NULL would
                // return 0, which could not be told apart from a stored 0.
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                final String _tmpColor;
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
                _item.setColor(_tmpColor);
                final String _tmpColorName;
                _tmpColorName = _cursor.getString(_cursorIndexOfColorName);
                _item.setColorName(_tmpColorName);
                final String _tmpNoteText;
                _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                _item.setNoteText(_tmpNoteText);
                final String _tmpProductId;
                _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                _item.setProductId(_tmpProductId);
                final String _tmpHighlightId;
                _tmpHighlightId = _cursor.getString(_cursorIndexOfHighlightId);
                _item.setHighlightId(_tmpHighlightId);
                final String _tmpOfflineId;
                _tmpOfflineId = _cursor.getString(_cursorIndexOfOfflineId);
                _item.setOfflineId(_tmpOfflineId);
                final String _tmpHighlightText;
                _tmpHighlightText = _cursor.getString(_cursorIndexOfHighlightText);
                _item.setHighlightText(_tmpHighlightText);
                final String _tmpPageId;
                _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                _item.setPageId(_tmpPageId);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _item.setTag(_tmpTag);
                final String _tmpPageNumber;
                _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
                _item.setPageNumber(_tmpPageNumber);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _item.setStatus(_tmpStatus);
                final Long _tmpDateCreated;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmpDateCreated = null;
                } else {
                    _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _item.setDateCreated(_tmpDateCreated);
                final Long _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmpDateModified = null;
                } else {
                    _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _item.setDateModified(_tmpDateModified);
                final Boolean _tmpSharable;
                final Integer _tmp;
                // Booleans are stored as integers and read as three states: NULL stays null, 0
                // becomes false, and any other value becomes true. For example, a stored 2 reads
                // as true.
                if (_cursor.isNull(_cursorIndexOfSharable)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfSharable);
                }
                if (_tmp == null) {
                    _tmpSharable = null;
                } else {
                    _tmpSharable = _tmp != 0;
                }
                _item.setSharable(_tmpSharable);
                final String _tmpChapterid;
                _tmpChapterid = _cursor.getString(_cursorIndexOfChapterid);
                _item.setChapterid(_tmpChapterid);
                final String _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                _item.setChapterIndex(_tmpChapterIndex);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                _item.setChapterName(_tmpChapterName);
                final String _tmpMainChapterName;
                _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
                _item.setMainChapterName(_tmpMainChapterName);
                final Boolean _tmpSynced;
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfSynced)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
                }
                if (_tmp_1 == null) {
                    _tmpSynced = null;
                } else {
                    _tmpSynced = _tmp_1 != 0;
                }
                _item.setSynced(_tmpSynced);
                final String _tmpBookType;
                _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                _item.setBookType(_tmpBookType);
                final String _tmpStartOffsetXpath;
                _tmpStartOffsetXpath = _cursor.getString(_cursorIndexOfStartOffsetXpath);
                _item.setStartOffsetXpath(_tmpStartOffsetXpath);
                final String _tmpEndOffsetXpath;
                _tmpEndOffsetXpath = _cursor.getString(_cursorIndexOfEndOffsetXpath);
                _item.setEndOffsetXpath(_tmpEndOffsetXpath);
                final Integer _tmpStartOffsetValue;
                if (_cursor.isNull(_cursorIndexOfStartOffsetValue)) {
                    _tmpStartOffsetValue = null;
                } else {
                    _tmpStartOffsetValue = _cursor.getInt(_cursorIndexOfStartOffsetValue);
                }
                _item.setStartOffsetValue(_tmpStartOffsetValue);
                final Integer _tmpEndOffsetValue;
                if (_cursor.isNull(_cursorIndexOfEndOffsetValue)) {
                    _tmpEndOffsetValue = null;
                } else {
                    _tmpEndOffsetValue = _cursor.getInt(_cursorIndexOfEndOffsetValue);
                }
                _item.setEndOffsetValue(_tmpEndOffsetValue);
                final Boolean _tmpIsBookmark;
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsBookmark);
                }
                if (_tmp_2 == null) {
                    _tmpIsBookmark = null;
                } else {
                    _tmpIsBookmark = _tmp_2 != 0;
                }
                _item.setBookmark(_tmpIsBookmark);
                final String _tmpAnnotationType;
                _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
                _item.setAnnotationType(_tmpAnnotationType);
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
                // selectedResourceIds is stored as a single string and turned back into its object
                // form by the table's converter. That conversion must stay the inverse of the one
                // used when rows are written.
                _item.setSelectedResourceIds(__converters.fromString(_tmp_3));
                final String _tmpSerializedHighlight;
                _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlight);
                _item.setSerializedHighlight(_tmpSerializedHighlight);
                final String _tmpCourseId;
                _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                _item.setCourseId(_tmpCourseId);
                final String _tmpMedia;
                _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
                _item.setMedia(_tmpMedia);
                final Boolean _tmpIsFromWeb;
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfIsFromWeb);
                }
                if (_tmp_4 == null) {
                    _tmpIsFromWeb = null;
                } else {
                    _tmpIsFromWeb = _tmp_4 != 0;
                }
                _item.setFromWeb(_tmpIsFromWeb);
                final Integer _tmpMathMlCount;
                if (_cursor.isNull(_cursorIndexOfMathMlCount)) {
                    _tmpMathMlCount = null;
                } else {
                    _tmpMathMlCount = _cursor.getInt(_cursorIndexOfMathMlCount);
                }
                _item.setMathMlCount(_tmpMathMlCount);
                final Integer _tmpMathMlRange;
                if (_cursor.isNull(_cursorIndexOfMathMlRange)) {
                    _tmpMathMlRange = null;
                } else {
                    _tmpMathMlRange = _cursor.getInt(_cursorIndexOfMathMlRange);
                }
                _item.setMathMlRange(_tmpMathMlRange);
                final Integer _tmpMathMlStartLength;
                if (_cursor.isNull(_cursorIndexOfMathMlStartLength)) {
                    _tmpMathMlStartLength = null;
                } else {
                    _tmpMathMlStartLength = _cursor.getInt(_cursorIndexOfMathMlStartLength);
                }
                _item.setMathMlStartLength(_tmpMathMlStartLength);
                final Integer _tmpStartMathMlCount;
                if (_cursor.isNull(_cursorIndexOfStartMathMlCount)) {
                    _tmpStartMathMlCount = null;
                } else {
                    _tmpStartMathMlCount = _cursor.getInt(_cursorIndexOfStartMathMlCount);
                }
                _item.setStartMathMlCount(_tmpStartMathMlCount);
                final Boolean _tmpIsMathMlContent;
                final Integer _tmp_5;
                if (_cursor.isNull(_cursorIndexOfIsMathMlContent)) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _cursor.getInt(_cursorIndexOfIsMathMlContent);
                }
                if (_tmp_5 == null) {
                    _tmpIsMathMlContent = null;
                } else {
                    _tmpIsMathMlContent = _tmp_5 != 0;
                }
                _item.setMathMlContent(_tmpIsMathMlContent);
                final String _tmpBusinessModelCode;
                _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                _item.setBusinessModelCode(_tmpBusinessModelCode);
                final Boolean _tmpIsV2MathmlAnnotation;
                final Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
                }
                if (_tmp_6 == null) {
                    _tmpIsV2MathmlAnnotation = null;
                } else {
                    _tmpIsV2MathmlAnnotation = _tmp_6 != 0;
                }
                _item.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
                _result.add(_item);
            }

            return _result;
        } finally {
            // Closing the cursor and then releasing the statement returns it to Room's shared
            // pool. The statement must not be used after release.
            _cursor.close();
            _statement.release();
        }

    }

    @Override
    public List<Annotations> getAnnotationsForProduct(String productId, String courseId) {
        // Only mainChapterName is selected. Each returned Annotations object has just that field
        // set, and all other fields stay at their defaults. DISTINCT gives one entry per chapter
        // name, and a NULL name is a possible entry. Ordering casts pageNumber to an integer so
        // pages sort numerically: '9' comes before '10', whereas as text '10' would sort first. A
        // pageNumber that does not start with digits casts to 0 and sorts first. This query fixes
        // status to 'Active' and accepts both Highlight and CustomNote.
        final String _sql = "select distinct mainChapterName from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status='Active' and annotationType collate nocase in ('Highlight', 'CustomNote') ORDER BY cast(pageNumber as Int) ASC";
        // Four placeholders in the order courseId, productId, productId, courseId. Unlike the
        // status query, there is no status argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
        int _argIndex = 1;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        _argIndex = 2;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        _argIndex = 3;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        _argIndex = 4;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        // The cursor and statement are released in the finally block below on every exit path.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfMainChapterName = _cursor.getColumnIndexOrThrow("mainChapterName");
            // No matching rows yields an empty list.
            final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Annotations _item;
                _item = new Annotations();
                final String _tmpMainChapterName;
                _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
                _item.setMainChapterName(_tmpMainChapterName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public boolean hasAnnotationsWithStatus(String productId, String courseId, String status) {
        // EXISTS always produces exactly one row holding 0 or 1, and stops at the first match. The
        // match rule for ids and sharable is the same as in the other queries. Only rows whose tag
        // is neither NULL nor an empty string count.
        final String _sql = "SELECT EXISTS (select tag from Annotations where annotationType collate nocase in ('Highlight', 'CustomNote') and ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? and (tag IS NOT NULL AND tag != \"\"))";
        // Five placeholders in the order courseId, productId, productId, courseId, status,
        // matching the binds below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        _argIndex = 2;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        _argIndex = 3;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        _argIndex = 4;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        _argIndex = 5;
        if (status == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, status);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final boolean _result;
            // The false branch covers a cursor with no rows. Given the EXISTS query it should not
            // be reached, but it keeps the method returning false rather than throwing.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Column 0 is the single unnamed EXISTS value. Any non-zero value means at least
                // one tagged annotation was found.
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String getHighlightId(int id) {
        // Looks up a single row by its integer id. Only highlightId is read.
        final String _sql = "select highlightId from Annotations where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is widened to a long for binding, so every int value binds exactly.
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final String _result;
            // Returns null both when no row has this id and when the row's highlightId is NULL.
            // Callers cannot tell these two cases apart from the return value. If more than one
            // row had the same id, only the first would be read.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor and statement are released even when reading the value throws.
            _cursor.close();
            _statement.release();
        }
    }
}
