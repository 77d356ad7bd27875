package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * The suppression covers the raw and deprecated Room APIs used here, such as RoomSQLiteQuery and
 * the direct database.query call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AnnotationDaoImpl implements AnnotationDao {

    // All reads go through this database, and queries run on the calling thread. Nothing here
    // moves the work off the main thread.
    private final androidx.room.RoomDatabase database;

    // One converter instance is shared by every read in this DAO. It is used only to decode
    // selectedResourceIds.
    private final Annotations.Converters converters = new Annotations.Converters();

    // Builds an Annotations row from a cursor; columns the cursor lacks are left unset.
    private Annotations readAnnotations(final Cursor cursor) {
        // Unlike the query method below, this looks up columns with getColumnIndex, which returns
        // -1 for a column the cursor lacks instead of throwing. Every field is therefore guarded.
        // This lets the method map projections that select only some columns, and any field whose
        // column is absent keeps whatever new Annotations() sets.
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfColor = cursor.getColumnIndex("color");
        final int _cursorIndexOfColorName = cursor.getColumnIndex("colorName");
        final int _cursorIndexOfNoteText = cursor.getColumnIndex("noteText");
        final int _cursorIndexOfProductId = cursor.getColumnIndex("productId");
        final int _cursorIndexOfHighlightId = cursor.getColumnIndex("highlightId");
        final int _cursorIndexOfOfflineId = cursor.getColumnIndex("offlineId");
        final int _cursorIndexOfHighlightText = cursor.getColumnIndex("highlightText");
        final int _cursorIndexOfPageId = cursor.getColumnIndex("pageId");
        final int _cursorIndexOfTag = cursor.getColumnIndex("tag");
        final int _cursorIndexOfPageNumber = cursor.getColumnIndex("pageNumber");
        final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
        final int _cursorIndexOfDateCreated = cursor.getColumnIndex("dateCreated");
        final int _cursorIndexOfDateModified = cursor.getColumnIndex("dateModified");
        final int _cursorIndexOfIsSharable = cursor.getColumnIndex("sharable");
        final int _cursorIndexOfChapterid = cursor.getColumnIndex("chapterid");
        final int _cursorIndexOfChapterIndex = cursor.getColumnIndex("chapterIndex");
        final int _cursorIndexOfChapterName = cursor.getColumnIndex("chapterName");
        final int _cursorIndexOfMainChapterName = cursor.getColumnIndex("mainChapterName");
        final int _cursorIndexOfSynced = cursor.getColumnIndex("synced");
        final int _cursorIndexOfBookType = cursor.getColumnIndex("bookType");
        final int _cursorIndexOfStartOffsetXpath = cursor.getColumnIndex("startOffsetXpath");
        final int _cursorIndexOfEndOffsetXpath = cursor.getColumnIndex("endOffsetXpath");
        final int _cursorIndexOfStartOffsetValue = cursor.getColumnIndex("startOffsetValue");
        final int _cursorIndexOfEndOffsetValue = cursor.getColumnIndex("endOffsetValue");
        final int _cursorIndexOfBookmark = cursor.getColumnIndex("isBookmark");
        final int _cursorIndexOfAnnotationType = cursor.getColumnIndex("annotationType");
        final int _cursorIndexOfSelectedResourceIds = cursor.getColumnIndex("selectedResourceIds");
        final int _cursorIndexOfSerializedHighlight = cursor.getColumnIndex("serializedHighlight");
        final int _cursorIndexOfCourseId = cursor.getColumnIndex("courseId");
        final int _cursorIndexOfMedia = cursor.getColumnIndex("media");
        final int _cursorIndexOfIsFromWeb = cursor.getColumnIndex("isFromWeb");
        final int _cursorIndexOfMathMlCount = cursor.getColumnIndex("mathMlCount");
        final int _cursorIndexOfMathMlRange = cursor.getColumnIndex("mathMlRange");
        final int _cursorIndexOfMathMlStartLength = cursor.getColumnIndex("mathMlStartLength");
        final int _cursorIndexOfStartMathMlCount = cursor.getColumnIndex("startMathMlCount");
        final int _cursorIndexOfMathMlContent = cursor.getColumnIndex("isMathMlContent");
        final int _cursorIndexOfBusinessModelCode = cursor.getColumnIndex("businessModelCode");
        final int _cursorIndexOfV2MathmlAnnotation =
                cursor.getColumnIndex("isV2MathmlAnnotation");
        // The entity is created before any field is read, so absent columns fall back to its
        // constructor defaults.
        final Annotations _item = new Annotations();
        if (_cursorIndexOfId != -1) {
            // Numeric columns check isNull first because getInt and getLong return 0 for NULL.
            // Skipping the check would turn a missing value into a real 0.
            _item.setId(cursor.isNull(_cursorIndexOfId) ? null : cursor.getInt(_cursorIndexOfId));
        }
        if (_cursorIndexOfColor != -1) {
            // getString returns null for a NULL column, so text fields need no separate null
            // check.
            _item.setColor(cursor.getString(_cursorIndexOfColor));
        }
        if (_cursorIndexOfColorName != -1) {
            _item.setColorName(cursor.getString(_cursorIndexOfColorName));
        }
        if (_cursorIndexOfNoteText != -1) {
            _item.setNoteText(cursor.getString(_cursorIndexOfNoteText));
        }
        if (_cursorIndexOfProductId != -1) {
            _item.setProductId(cursor.getString(_cursorIndexOfProductId));
        }
        if (_cursorIndexOfHighlightId != -1) {
            _item.setHighlightId(cursor.getString(_cursorIndexOfHighlightId));
        }
        if (_cursorIndexOfOfflineId != -1) {
            _item.setOfflineId(cursor.getString(_cursorIndexOfOfflineId));
        }
        if (_cursorIndexOfHighlightText != -1) {
            _item.setHighlightText(cursor.getString(_cursorIndexOfHighlightText));
        }
        if (_cursorIndexOfPageId != -1) {
            _item.setPageId(cursor.getString(_cursorIndexOfPageId));
        }
        if (_cursorIndexOfTag != -1) {
            _item.setTag(cursor.getString(_cursorIndexOfTag));
        }
        if (_cursorIndexOfPageNumber != -1) {
            _item.setPageNumber(cursor.getString(_cursorIndexOfPageNumber));
        }
        if (_cursorIndexOfStatus != -1) {
            _item.setStatus(cursor.getString(_cursorIndexOfStatus));
        }
        if (_cursorIndexOfDateCreated != -1) {
            _item.setDateCreated(cursor.isNull(_cursorIndexOfDateCreated) ? null : cursor.getLong(_cursorIndexOfDateCreated));
        }
        if (_cursorIndexOfDateModified != -1) {
            _item.setDateModified(cursor.isNull(_cursorIndexOfDateModified) ? null : cursor.getLong(_cursorIndexOfDateModified));
        }
        // SQLite has no boolean type, so flags are read as integers. NULL stays null, 0 becomes
        // false, and any other value, such as 1 or 2, becomes true. The same mapping is used for
        // synced, isBookmark, isFromWeb, isMathMlContent and isV2MathmlAnnotation.
        if (_cursorIndexOfIsSharable != -1) {
            final Integer _tmp;
            _tmp = cursor.isNull(_cursorIndexOfIsSharable) ? null : cursor.getInt(_cursorIndexOfIsSharable);
            _item.setSharable(_tmp == null ? null : _tmp != 0);
        }
        if (_cursorIndexOfChapterid != -1) {
            _item.setChapterid(cursor.getString(_cursorIndexOfChapterid));
        }
        if (_cursorIndexOfChapterIndex != -1) {
            _item.setChapterIndex(cursor.getString(_cursorIndexOfChapterIndex));
        }
        if (_cursorIndexOfChapterName != -1) {
            _item.setChapterName(cursor.getString(_cursorIndexOfChapterName));
        }
        if (_cursorIndexOfMainChapterName != -1) {
            _item.setMainChapterName(cursor.getString(_cursorIndexOfMainChapterName));
        }
        if (_cursorIndexOfSynced != -1) {
            final Integer _tmp_1;
            _tmp_1 = cursor.isNull(_cursorIndexOfSynced) ? null : cursor.getInt(_cursorIndexOfSynced);
            _item.setSynced(_tmp_1 == null ? null : _tmp_1 != 0);
        }
        if (_cursorIndexOfBookType != -1) {
            _item.setBookType(cursor.getString(_cursorIndexOfBookType));
        }
        if (_cursorIndexOfStartOffsetXpath != -1) {
            _item.setStartOffsetXpath(cursor.getString(_cursorIndexOfStartOffsetXpath));
        }
        if (_cursorIndexOfEndOffsetXpath != -1) {
            _item.setEndOffsetXpath(cursor.getString(_cursorIndexOfEndOffsetXpath));
        }
        if (_cursorIndexOfStartOffsetValue != -1) {
            _item.setStartOffsetValue(cursor.isNull(_cursorIndexOfStartOffsetValue) ? null : cursor.getInt(_cursorIndexOfStartOffsetValue));
        }
        if (_cursorIndexOfEndOffsetValue != -1) {
            _item.setEndOffsetValue(cursor.isNull(_cursorIndexOfEndOffsetValue) ? null : cursor.getInt(_cursorIndexOfEndOffsetValue));
        }
        if (_cursorIndexOfBookmark != -1) {
            final Integer _tmp_2;
            _tmp_2 = cursor.isNull(_cursorIndexOfBookmark) ? null : cursor.getInt(_cursorIndexOfBookmark);
            _item.setBookmark(_tmp_2 == null ? null : _tmp_2 != 0);
        }
        if (_cursorIndexOfAnnotationType != -1) {
            _item.setAnnotationType(cursor.getString(_cursorIndexOfAnnotationType));
        }
        // selectedResourceIds is stored as a single string and turned back into the entity's type
        // by the entity's own converter. The column must be written with the matching converter
        // for this read to round-trip.
        if (_cursorIndexOfSelectedResourceIds != -1) {
            final String _tmp_3;
            _tmp_3 = cursor.getString(_cursorIndexOfSelectedResourceIds);
            _item.setSelectedResourceIds(converters.fromString(_tmp_3));
        }
        if (_cursorIndexOfSerializedHighlight != -1) {
            _item.setSerializedHighlight(cursor.getString(_cursorIndexOfSerializedHighlight));
        }
        if (_cursorIndexOfCourseId != -1) {
            _item.setCourseId(cursor.getString(_cursorIndexOfCourseId));
        }
        if (_cursorIndexOfMedia != -1) {
            _item.setMedia(cursor.getString(_cursorIndexOfMedia));
        }
        if (_cursorIndexOfIsFromWeb != -1) {
            final Integer _tmp_5;
            _tmp_5 = cursor.isNull(_cursorIndexOfIsFromWeb) ? null : cursor.getInt(_cursorIndexOfIsFromWeb);
            _item.setFromWeb(_tmp_5 == null ? null : _tmp_5 != 0);
        }
        if (_cursorIndexOfMathMlCount != -1) {
            _item.setMathMlCount(cursor.isNull(_cursorIndexOfMathMlCount) ? null : cursor.getInt(_cursorIndexOfMathMlCount));
        }
        if (_cursorIndexOfMathMlRange != -1) {
            _item.setMathMlRange(cursor.isNull(_cursorIndexOfMathMlRange) ? null : cursor.getInt(_cursorIndexOfMathMlRange));
        }
        if (_cursorIndexOfMathMlStartLength != -1) {
            _item.setMathMlStartLength(cursor.isNull(_cursorIndexOfMathMlStartLength) ? null : cursor.getInt(_cursorIndexOfMathMlStartLength));
        }
        if (_cursorIndexOfStartMathMlCount != -1) {
            _item.setStartMathMlCount(cursor.isNull(_cursorIndexOfStartMathMlCount) ? null : cursor.getInt(_cursorIndexOfStartMathMlCount));
        }
        if (_cursorIndexOfMathMlContent != -1) {
            final Integer _tmp_10;
            _tmp_10 = cursor.isNull(_cursorIndexOfMathMlContent) ? null : cursor.getInt(_cursorIndexOfMathMlContent);
            _item.setMathMlContent(_tmp_10 == null ? null : _tmp_10 != 0);
        }
        if (_cursorIndexOfBusinessModelCode != -1) {
            _item.setBusinessModelCode(cursor.getString(_cursorIndexOfBusinessModelCode));
        }
        if (_cursorIndexOfV2MathmlAnnotation != -1) {
            final Integer _tmp_11;
            _tmp_11 = cursor.isNull(_cursorIndexOfV2MathmlAnnotation) ? null : cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
            // The operands are written in the other order from the flags above, but the result is
            // the same: null stays null, nonzero becomes true, 0 becomes false.
            _item.setV2MathmlAnnotation(_tmp_11 != null ? _tmp_11 != 0 : null);
        }
        return _item;
    }

    @Override
    public List<Annotations> getPendingAnnotations(final String ProductId,
                                                   final String courseID, final String status) {
        // AND binds tighter than OR in SQL, so the first branch reads as courseId=? OR
        // (productId=? AND sharable not '1'). A row matches if it carries the course id, or if it
        // carries the product id and is not marked sharable. The second branch matches rows with
        // both ids that are marked sharable. Only rows whose type is 'Highlight' in any letter
        // case, with the given status, and with a non-empty mainChapterName and pageNumber are
        // returned. pageNumber is cast to an integer before sorting, so "10" sorts after "9".
        // Under SQLite's cast rules a value with no leading digits, such as "iv", becomes 0 and
        // sorts first. Rows on the same page come newest first by dateCreated.
        final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight') and ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? and mainChapterName is not null and mainChapterName != '' and pageNumber is not null and pageNumber != ''ORDER BY cast(pageNumber as Int) ASC, dateCreated DESC";
        // The count passed to acquire must equal the number of '?' placeholders in _sql, here 5.
        // The statement comes from a shared pool and is handed back in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        // The five placeholders appear in the order courseId, productId, productId, courseId,
        // status, so the binds below must follow that order. Reordering the SQL without reordering
        // the binds silently swaps the course and product filters.
        int _argIndex = 1;
        // A null argument is bound as SQL NULL. courseId=NULL is never true in SQL, so a null
        // courseID makes every courseId branch match nothing instead of matching rows without a
        // course.
        if (courseID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseID);
        }
        _argIndex = 2;
        if (ProductId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ProductId);
        }
        _argIndex = 3;
        // The product id is bound a second time because the SQL uses it in both branches.
        if (ProductId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, ProductId);
        }
        _argIndex = 4;
        // The course id is bound again for the sharable branch, which needs both ids to match.
        if (courseID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, courseID);
        }
        _argIndex = 5;
        if (status == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, status);
        }
        final Cursor _cursor = database.query(_statement);
        try {
            // getColumnIndexOrThrow fails with an exception if a column is missing. This is fine
            // here because the query selects *, but renaming or dropping a column in the table
            // breaks this method at runtime rather than leaving the field unset.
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
            final int _cursorIndexOfIsSharable = _cursor.getColumnIndexOrThrow("sharable");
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
            final int _cursorIndexOfBookmark = _cursor.getColumnIndexOrThrow("isBookmark");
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
            final int _cursorIndexOfMathMlContent = _cursor.getColumnIndexOrThrow("isMathMlContent");
            final int _cursorIndexOfBusinessModelCode = _cursor.getColumnIndexOrThrow("businessModelCode");
            final int _cursorIndexOfV2MathmlAnnotation =
                    _cursor.getColumnIndexOrThrow("isV2MathmlAnnotation");
            // The list is sized from the row count so it does not grow while rows are added. An
            // empty result gives an empty list, never null.
            final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
            // moveToNext starts before the first row, so the first call lands on row 0. The loop
            // ends when no rows are left.
            while (_cursor.moveToNext()) {
                final Annotations _item;
                _item = new Annotations();
                final Integer _tmp;
                // The id is kept as a nullable Integer. A NULL id maps to null, not 0, so callers
                // can tell an unsaved row from an id of 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmp);
                _item.setColor(_cursor.getString(_cursorIndexOfColor));
                _item.setColorName(_cursor.getString(_cursorIndexOfColorName));
                _item.setNoteText(_cursor.getString(_cursorIndexOfNoteText));
                _item.setProductId(_cursor.getString(_cursorIndexOfProductId));
                _item.setHighlightId(_cursor.getString(_cursorIndexOfHighlightId));
                _item.setOfflineId(_cursor.getString(_cursorIndexOfOfflineId));
                _item.setHighlightText(_cursor.getString(_cursorIndexOfHighlightText));
                _item.setPageId(_cursor.getString(_cursorIndexOfPageId));
                _item.setTag(_cursor.getString(_cursorIndexOfTag));
                _item.setPageNumber(_cursor.getString(_cursorIndexOfPageNumber));
                _item.setStatus(_cursor.getString(_cursorIndexOfStatus));
                // The creation time is read as a long, and NULL maps to null. It is the second
                // sort key in the query.
                _item.setDateCreated(_cursor.isNull(_cursorIndexOfDateCreated) ? null : _cursor.getLong(_cursorIndexOfDateCreated));
                final Long _tmp_1;
                if (_cursor.isNull(_cursorIndexOfDateModified)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getLong(_cursorIndexOfDateModified);
                }
                _item.setDateModified(_tmp_1);
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsSharable)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsSharable);
                }
                final Boolean _tmp_3;
                if (_tmp_2 == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _tmp_2 != 0;
                }
                _item.setSharable(_tmp_3);
                _item.setChapterid(_cursor.getString(_cursorIndexOfChapterid));
                _item.setChapterIndex(_cursor.getString(_cursorIndexOfChapterIndex));
                _item.setChapterName(_cursor.getString(_cursorIndexOfChapterName));
                _item.setMainChapterName(_cursor.getString(_cursorIndexOfMainChapterName));
                final Integer _tmp_4;
                if (_cursor.isNull(_cursorIndexOfSynced)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _cursor.getInt(_cursorIndexOfSynced);
                }
                final Boolean _tmp_5;
                if (_tmp_4 == null) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = _tmp_4 != 0;
                }
                _item.setSynced(_tmp_5);
                _item.setBookType(_cursor.getString(_cursorIndexOfBookType));
                _item.setStartOffsetXpath(_cursor.getString(_cursorIndexOfStartOffsetXpath));
                _item.setEndOffsetXpath(_cursor.getString(_cursorIndexOfEndOffsetXpath));
                final Integer _tmp_6;
                if (_cursor.isNull(_cursorIndexOfStartOffsetValue)) {
                    _tmp_6 = null;
                } else {
                    _tmp_6 = _cursor.getInt(_cursorIndexOfStartOffsetValue);
                }
                _item.setStartOffsetValue(_tmp_6);
                final Integer _tmp_7;
                if (_cursor.isNull(_cursorIndexOfEndOffsetValue)) {
                    _tmp_7 = null;
                } else {
                    _tmp_7 = _cursor.getInt(_cursorIndexOfEndOffsetValue);
                }
                _item.setEndOffsetValue(_tmp_7);
                final Integer _tmp_8;
                if (_cursor.isNull(_cursorIndexOfBookmark)) {
                    _tmp_8 = null;
                } else {
                    _tmp_8 = _cursor.getInt(_cursorIndexOfBookmark);
                }
                final Boolean _tmp_9;
                if (_tmp_8 == null) {
                    _tmp_9 = null;
                } else {
                    _tmp_9 = _tmp_8 != 0;
                }
                _item.setBookmark(_tmp_9);
                _item.setAnnotationType(_cursor.getString(_cursorIndexOfAnnotationType));
                final String _tmp_10;
                // The raw string is passed to the converter as is, including null when the column
                // is NULL. Any handling of null or malformed text is up to the converter.
                _tmp_10 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
                _item.setSelectedResourceIds(converters.fromString(_tmp_10));
                _item.setSerializedHighlight(_cursor.getString(_cursorIndexOfSerializedHighlight));
                _item.setCourseId(_cursor.getString(_cursorIndexOfCourseId));
                _item.setMedia(_cursor.getString(_cursorIndexOfMedia));
                final Integer _tmp_12;
                if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
                    _tmp_12 = null;
                } else {
                    _tmp_12 = _cursor.getInt(_cursorIndexOfIsFromWeb);
                }
                final Boolean _tmp_13;
                if (_tmp_12 == null) {
                    _tmp_13 = null;
                } else {
                    _tmp_13 = _tmp_12 != 0;
                }
                _item.setFromWeb(_tmp_13);
                final Integer _tmp_14;
                if (_cursor.isNull(_cursorIndexOfMathMlCount)) {
                    _tmp_14 = null;
                } else {
                    _tmp_14 = _cursor.getInt(_cursorIndexOfMathMlCount);
                }
                _item.setMathMlCount(_tmp_14);
                final Integer _tmp_15;
                if (_cursor.isNull(_cursorIndexOfMathMlRange)) {
                    _tmp_15 = null;
                } else {
                    _tmp_15 = _cursor.getInt(_cursorIndexOfMathMlRange);
                }
                _item.setMathMlRange(_tmp_15);
                final Integer _tmp_16;
                if (_cursor.isNull(_cursorIndexOfMathMlStartLength)) {
                    _tmp_16 = null;
                } else {
                    _tmp_16 = _cursor.getInt(_cursorIndexOfMathMlStartLength);
                }
                _item.setMathMlStartLength(_tmp_16);
                final Integer _tmp_17;
                if (_cursor.isNull(_cursorIndexOfStartMathMlCount)) {
                    _tmp_17 = null;
                } else {
                    _tmp_17 = _cursor.getInt(_cursorIndexOfStartMathMlCount);
                }
                _item.setStartMathMlCount(_tmp_17);
                final Integer _tmp_18;
                if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
                    _tmp_18 = null;
                } else {
                    _tmp_18 = _cursor.getInt(_cursorIndexOfMathMlContent);
                }
                final Boolean _tmp_19;
                if (_tmp_18 == null) {
                    _tmp_19 = null;
                } else {
                    _tmp_19 = _tmp_18 != 0;
                }
                _item.setMathMlContent(_tmp_19);
                _item.setBusinessModelCode(_cursor.getString(_cursorIndexOfBusinessModelCode));
                final Integer _tmp_20;
                if (_cursor.isNull(_cursorIndexOfV2MathmlAnnotation)) {
                    _tmp_20 = null;
                } else {
                    _tmp_20 = _cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
                }
                // The last flag uses the same null, 0 and nonzero mapping as the other boolean
                // columns.
                _item.setV2MathmlAnnotation(_tmp_20 == null ? null : _tmp_20 != 0);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the statement is released, on both success and
            // exception. Releasing returns the statement to the shared pool, so it must not be
            // touched afterwards.
            _cursor.close();
            _statement.release();
        }
    }
}
