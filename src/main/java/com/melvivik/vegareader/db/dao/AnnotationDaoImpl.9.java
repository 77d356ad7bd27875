package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.l_2;
import androidx.room.o_2;
import androidx.room.t;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

public final class AnnotationDaoImpl implements AnnotationDao {

    private final Annotations.Converters __converters = new Annotations.Converters();

    private final l_2 __db;

    private final t __preparedStmtOfDeleteAnnotation;

    @Override
    public List<Annotations> getBookmarksForProduct(String productId, String courseId) {
        // The WHERE clause relies on AND binding tighter than OR. It reads as courseId=? OR
        // (productId=? AND not shared) OR (productId=? AND courseId=? AND shared). A row whose
        // courseId matches passes whatever its sharable value, as long as status is 'Active' and
        // the type matches.
        final String _sql = "select distinct colorName from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status='Active' and annotationType collate nocase in ('Highlight', 'CustomNote')";
        final o_2 _statement = o_2.h(_sql, 4);
        // Placeholder order is courseId, productId, productId, courseId, which is not the
        // parameter order. If the SQL is reordered, these four bindings must be reordered to
        // match.
        int _argIndex = 1;
        // A null argument is bound as SQL NULL, and "=?" never matches NULL. A null courseId
        // therefore disables every branch that tests courseId rather than matching rows with no
        // course.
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
        final Cursor _cursor = __db.t(_statement);
        try {
            final int _cursorIndexOfColorName = _cursor.getColumnIndexOrThrow("colorName");
            // The list is sized by the row count. An empty result gives an empty list, never null.
            final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Only the color name is selected, so each item carries just that field
                final Annotations _item = new Annotations();
                _item.setColorName(_cursor.getString(_cursorIndexOfColorName));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and statement are released in finally, so a missing column or a read
            // error cannot leak them.
            _cursor.close();
            _statement.n();
        }
    }

    @Override
    public Annotations findBookmarkForPage(String productId, String courseId, String pageId) {
        // The productId and courseId tests are ORed, so one matching id is enough, but pageId must
        // always match. A null pageId never matches, so the result is then null. The type compare
        // ignores case, so 'Bookmark' and 'BOOKMARK' both qualify.
        final String _sql = "select * from Annotations where (productId=? or courseId=?) and pageId= ? and annotationType collate nocase ='bookmark'";
        final o_2 _statement = o_2.h(_sql, 3);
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
        final Cursor _cursor = __db.t(_statement);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent. Every
            // name below must stay in step with the Annotations table, and renaming a field
            // without updating these strings breaks the read.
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
            // Only the first row is used, and any others are ignored. Without an ORDER BY, which
            // row comes first when several bookmarks share a page is not fixed by the query. No
            // row yields null, so callers must handle a null result.
            if (_cursor.moveToFirst()) {
                _result = new Annotations();
                final Integer _tmpId;
                // id is read as a nullable Integer. A NULL column stays null instead of becoming 0
                // as getInt would return.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpColor;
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
                // Dates are stored as integers and read as Long. NULL is kept as null so an unset
                // date is not confused with 0.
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
                // Flags are stored as integers. NULL stays null, 0 is false, and any other value
                // is true, so a stored 2 also reads as true.
                if (_cursor.isNull(_cursorIndexOfSharable)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfSharable);
                }
                _tmpSharable = _tmp == null ? null : _tmp != 0;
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
                _tmpSynced = _tmp_1 == null ? null : _tmp_1 != 0;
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
                _tmpIsBookmark = _tmp_2 == null ? null : _tmp_2 != 0;
                _result.setBookmark(_tmpIsBookmark);
                final String _tmpAnnotationType;
                _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
                _result.setAnnotationType(_tmpAnnotationType);
                // selectedResourceIds is stored as one string and turned back into its field type
                // by the shared converter. Writes must use the matching converter so the two
                // formats agree.
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
                _result.setSelectedResourceIds(__converters.fromString(_tmp_3));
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
                _tmpIsFromWeb = _tmp_4 == null ? null : _tmp_4 != 0;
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
                _tmpIsMathMlContent = _tmp_5 == null ? null : _tmp_5 != 0;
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
                _tmpIsV2MathmlAnnotation = _tmp_6 == null ? null : _tmp_6 != 0;
                _result.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.n();
        }
    }

    @Override
    public void deleteAnnotation(int annotation) {
        // The statement is taken from the shared holder and must be handed back in finally, or the
        // next delete cannot reuse it.
        final e.j.a.f_2 _stmt = __preparedStmtOfDeleteAnnotation.a();
        __db.c();
        // The int id is widened to long because binding only accepts long. Every int value fits
        // without loss.
        long _argValue = annotation;
        try {
            _stmt.bindLong(1, _argValue);
            // Deleting an id that does not exist changes no rows and raises no error.
            _stmt.executeUpdateDelete();
            __db.v();
        } finally {
            // The steps in finally run even when the delete throws, so the database calls before
            // and after the update always stay paired.
            __db.h();
            __preparedStmtOfDeleteAnnotation.f(_stmt);
        }
    }

    @Override
    public Annotations getAnnotationByUuid(String uuid) {
        // LIKE is used rather than =, so '%' and '_' inside uuid act as wildcards. SQLite's LIKE
        // also ignores case for ASCII letters by default. An id containing those characters can
        // therefore match other rows.
        final String _sql = "select * from Annotations where highlightId like ?";
        final o_2 _statement = o_2.h(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
        }
        // The cursor is closed in finally on every path, including when a column lookup throws.
        final Cursor _cursor = __db.t(_statement);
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
            final Annotations _result;
            // As with the page lookup, only the first matching row is mapped, and no match returns
            // null. If the pattern matches several highlights, which one is returned is not fixed.
            if (_cursor.moveToFirst()) {
                _result = new Annotations();
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
                final String _tmpColor;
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
                // Same integer-to-Boolean rule as the other flags: NULL stays null, and any
                // non-zero value is true.
                if (_cursor.isNull(_cursorIndexOfSharable)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfSharable);
                }
                _tmpSharable = _tmp == null ? null : _tmp != 0;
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
                _tmpSynced = _tmp_1 == null ? null : _tmp_1 != 0;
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
                _tmpIsBookmark = _tmp_2 == null ? null : _tmp_2 != 0;
                _result.setBookmark(_tmpIsBookmark);
                final String _tmpAnnotationType;
                _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
                _result.setAnnotationType(_tmpAnnotationType);
                // The raw string is passed through the converter before being stored on the
                // entity, so its format must match what was written.
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
                _result.setSelectedResourceIds(__converters.fromString(_tmp_3));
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
                _tmpIsFromWeb = _tmp_4 == null ? null : _tmp_4 != 0;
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
                _tmpIsMathMlContent = _tmp_5 == null ? null : _tmp_5 != 0;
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
                _tmpIsV2MathmlAnnotation = _tmp_6 == null ? null : _tmp_6 != 0;
                _result.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.n();
        }
    }
}
