package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

public final class AnnotationDaoImpl implements AnnotationDao{
    private final RoomDatabase __db;

    private final Annotations.Converters __converters = new Annotations.Converters();

    // Returns the deleted bookmark of the given page, or null when there is none.
    @Override
    public Annotations findHighlightForPage(String productId, String courseId, String pageId) {
        // Either id is enough to match, so a row of the same page found through the course or the
        // product qualifies. A NULL bound here makes that comparison never true, so a null
        // productId leaves only courseId to match, and all three null match nothing.
        final String _sql = "select * from Annotations where (productId=? or courseId=?) and pageId=? and annotationType collate nocase ='bookmark' and status='deleted'";
        // The count must equal the number of '?' placeholders. The statement comes from a shared
        // pool and must be released after use.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (productId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, productId);
        }
        _argIndex = 2;
        if (courseId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseId);
        }
        _argIndex = 3;
        if (pageId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pageId);
        }
        // The query runs on the calling thread. The cursor and statement are owned here and freed
        // in the finally block on every path, including when a column lookup throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            // getColumnIndexOrThrow fails with IllegalArgumentException if the table lacks the
            // column, so a renamed or dropped column breaks this read instead of yielding null.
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
            final Annotations _result;
            // Only the first row is read. No row gives null, never an empty object.
            if (_cursor.moveToFirst()) {
                _result = new Annotations();
                final Integer _tmpId;
                // getInt returns 0 for a NULL column, so isNull is checked first to keep "no
                // value" apart from 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpColor;
                // getString returns null for a NULL column, so text fields need no isNull check.
                _tmpColor = _cursor.getString(_cursorIndexOfColor);
                _result.setColor(_tmpColor);
                final String _tmpColorName;
                _tmpColorName = _cursor.getString(_cursorIndexOfColorName);
                _result.setColorName(_tmpColorName);
                final String _tmpNoteText;
                _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
                _result.setNoteText(_tmpNoteText);
                final String _tmpProductId;
                _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
                _result.setProductId(_tmpProductId);
                final String _tmpHighlightId;
                _tmpHighlightId = _cursor.getString(_cursorIndexOfHighlightId);
                _result.setHighlightId(_tmpHighlightId);
                final String _tmpOfflineId;
                _tmpOfflineId = _cursor.getString(_cursorIndexOfOfflineId);
                _result.setOfflineId(_tmpOfflineId);
                final String _tmpHighlightText;
                _tmpHighlightText = _cursor.getString(_cursorIndexOfHighlightText);
                _result.setHighlightText(_tmpHighlightText);
                final String _tmpPageId;
                _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
                _result.setPageId(_tmpPageId);
                final String _tmpTag;
                _tmpTag = _cursor.getString(_cursorIndexOfTag);
                _result.setTag(_tmpTag);
                final String _tmpPageNumber;
                _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
                _result.setPageNumber(_tmpPageNumber);
                final String _tmpStatus;
                _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                _result.setStatus(_tmpStatus);
                final Long _tmpDateCreated;
                if (_cursor.isNull(_cursorIndexOfDateCreated)) {
                    _tmpDateCreated = null;
                } else {
                    _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
                }
                _result.setDateCreated(_tmpDateCreated);
                final Long _tmpDateModified;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmpDateModified = null;
                } else {
                    _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _result.setDateModified(_tmpDateModified);
                final Boolean _tmpSharable;
                final Integer _tmp;
                // Booleans are stored as integers and read in three states: NULL stays null, 0 is
                // false, and any other value, not only 1, is true.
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
                _result.setSharable(_tmpSharable);
                final String _tmpChapterid;
                _tmpChapterid = _cursor.getString(_cursorIndexOfChapterid);
                _result.setChapterid(_tmpChapterid);
                final String _tmpChapterIndex;
                _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
                _result.setChapterIndex(_tmpChapterIndex);
                final String _tmpChapterName;
                _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
                _result.setChapterName(_tmpChapterName);
                final String _tmpMainChapterName;
                _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
                _result.setMainChapterName(_tmpMainChapterName);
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
                _result.setSynced(_tmpSynced);
                final String _tmpBookType;
                _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
                _result.setBookType(_tmpBookType);
                final String _tmpStartOffsetXpath;
                _tmpStartOffsetXpath = _cursor.getString(_cursorIndexOfStartOffsetXpath);
                _result.setStartOffsetXpath(_tmpStartOffsetXpath);
                final String _tmpEndOffsetXpath;
                _tmpEndOffsetXpath = _cursor.getString(_cursorIndexOfEndOffsetXpath);
                _result.setEndOffsetXpath(_tmpEndOffsetXpath);
                final Integer _tmpStartOffsetValue;
                if (_cursor.isNull(_cursorIndexOfStartOffsetValue)) {
                    _tmpStartOffsetValue = null;
                } else {
                    _tmpStartOffsetValue = _cursor.getInt(_cursorIndexOfStartOffsetValue);
                }
                _result.setStartOffsetValue(_tmpStartOffsetValue);
                final Integer _tmpEndOffsetValue;
                if (_cursor.isNull(_cursorIndexOfEndOffsetValue)) {
                    _tmpEndOffsetValue = null;
                } else {
                    _tmpEndOffsetValue = _cursor.getInt(_cursorIndexOfEndOffsetValue);
                }
                _result.setEndOffsetValue(_tmpEndOffsetValue);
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
                _result.setBookmark(_tmpIsBookmark);
                final String _tmpAnnotationType;
                _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
                _result.setAnnotationType(_tmpAnnotationType);
                final ArrayList<String> _tmpSelectedResourceIds;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
                // The resource id list is stored as one text column and turned back into a list by
                // the entity's converter. The same converter must be used when writing, or the
                // stored text will not read back.
                _tmpSelectedResourceIds = __converters.fromString(_tmp_3);
                _result.setSelectedResourceIds(_tmpSelectedResourceIds);
                final String _tmpSerializedHighlight;
                _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlight);
                _result.setSerializedHighlight(_tmpSerializedHighlight);
                final String _tmpCourseId;
                _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
                _result.setCourseId(_tmpCourseId);
                final String _tmpMedia;
                _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
                _result.setMedia(_tmpMedia);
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
                _result.setFromWeb(_tmpIsFromWeb);
                final Integer _tmpMathMlCount;
                if (_cursor.isNull(_cursorIndexOfMathMlCount)) {
                    _tmpMathMlCount = null;
                } else {
                    _tmpMathMlCount = _cursor.getInt(_cursorIndexOfMathMlCount);
                }
                _result.setMathMlCount(_tmpMathMlCount);
                final Integer _tmpMathMlRange;
                if (_cursor.isNull(_cursorIndexOfMathMlRange)) {
                    _tmpMathMlRange = null;
                } else {
                    _tmpMathMlRange = _cursor.getInt(_cursorIndexOfMathMlRange);
                }
                _result.setMathMlRange(_tmpMathMlRange);
                final Integer _tmpMathMlStartLength;
                if (_cursor.isNull(_cursorIndexOfMathMlStartLength)) {
                    _tmpMathMlStartLength = null;
                } else {
                    _tmpMathMlStartLength = _cursor.getInt(_cursorIndexOfMathMlStartLength);
                }
                _result.setMathMlStartLength(_tmpMathMlStartLength);
                final Integer _tmpStartMathMlCount;
                if (_cursor.isNull(_cursorIndexOfStartMathMlCount)) {
                    _tmpStartMathMlCount = null;
                } else {
                    _tmpStartMathMlCount = _cursor.getInt(_cursorIndexOfStartMathMlCount);
                }
                _result.setStartMathMlCount(_tmpStartMathMlCount);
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
                _result.setMathMlContent(_tmpIsMathMlContent);
                final String _tmpBusinessModelCode;
                _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
                _result.setBusinessModelCode(_tmpBusinessModelCode);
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
                _result.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool, so the pooled
            // statement is never reused while a cursor still reads from it.
            _cursor.close();
            _statement.release();
        }
    }

    // One page of highlights and notes, ordered by page number and then newest first.
    @Override
    public List<Annotations> getAnnotationsPaged(String productId, String courseId, String status, int offset, int pageSize) {
        // AND binds tighter than OR, so this reads as: any row of the course, or a row of the
        // product whose sharable is not '1', or a row of both product and course whose sharable is
        // '1'. Adding or removing brackets here changes which annotations a user sees.
        final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight', 'CustomNote') and ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? ORDER BY cast(pageNumber as Int) ASC, dateCreated DESC limit ? offset ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
        // Bind order must follow the placeholder order in the SQL: courseId, productId, productId,
        // courseId, status, then limit and offset. productId and courseId each appear twice, so
        // both slots must be bound.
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
        // A null status binds NULL, and "status=NULL" is never true, so the result is an empty
        // list.
        _argIndex = 5;
        if (status == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, status);
        }
        _argIndex = 6;
        _statement.bindLong(_argIndex, pageSize);
        _argIndex = 7;
        _statement.bindLong(_argIndex, offset);
        // The cursor and statement are owned by this method and freed in the finally block, even
        // when a column lookup or conversion throws.
        final Cursor _cursor = __db.query(_statement);
        try {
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
            // The list is presized to the row count. No match gives an empty list, never null.
            final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
            // A new cursor starts before the first row, so moveToNext alone visits every row once,
            // in query order.
            while(_cursor.moveToNext()) {
                final Annotations _item;
                _item = new Annotations();
                final Integer _tmpId;
                // isNull comes first because getInt would turn a NULL id into 0.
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
                // NULL stays null, 0 is false, and any other stored integer is true. The same rule
                // holds for the other flag columns below.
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
                final ArrayList<String> _tmpSelectedResourceIds;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
                // The stored text must be in the form the entity converter writes, or the list
                // comes back wrong.
                _tmpSelectedResourceIds = __converters.fromString(_tmp_3);
                _item.setSelectedResourceIds(_tmpSelectedResourceIds);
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
            // The cursor is closed before the statement is released back to the pool.
            _cursor.close();
            _statement.release();
        }
    }
}
