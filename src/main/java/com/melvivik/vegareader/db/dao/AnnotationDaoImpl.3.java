package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads rows of the Annotations table into Annotations objects. Each query binds parameters by
 * position and maps every column by name, so a renamed column fails with getColumnIndexOrThrow
 * rather than silently reading the wrong field.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
  private final RoomDatabase database;

  private final Annotations.Converters converters = new Annotations.Converters();

  @Override
  public List<Annotations> getPendingAnnotations(String productId, String courseId, String status) {
    // SQL precedence binds AND tighter than OR, so the first group reads "courseId matches, or
    // (productId matches and the row is not shared)". A row with the given courseId passes whether
    // or not it is sharable; a row reached by productId alone passes only when sharable is not '1'
    // or is NULL. The second group admits a shared row only when both productId and courseId
    // match. Adding parentheses around "courseId=? or productId=?" would change which rows come
    // back.
    final String sql = "select * from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Highlight', 'CustomNote') and status=?";
    // The count 5 must equal the number of "?" placeholders in sql; the acquired statement comes
    // from a shared pool and is handed back by release() in the finally block.
    final  RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 5);
    // Binding order follows the placeholders left to right: 1 courseId, 2 productId, 3 productId,
    // 4 courseId, 5 status. Reordering these binds or the predicates in sql would pair ids with
    // the wrong columns.
    if (courseId == null) {
      // A null argument binds SQL NULL, and "courseId = NULL" is never true, so a null courseId
      // can only reach rows through the productId branch.
      statement.bindNull(1);
    } else {
      statement.bindString(1, courseId);
    }
    if (productId == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, productId);
    }
    if (productId == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, productId);
    }
    if (courseId == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, courseId);
    }
    // A null status matches no rows at all, since status=? with NULL is never true.
    if (status == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, status);
    }
    // Everything after the query runs inside try so the cursor is closed and the pooled statement
    // released even if a column lookup or converter throws.
    final Cursor _cursor = database.query(statement);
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
      final int _cursorIndexOfFromWeb = _cursor.getColumnIndexOrThrow("isFromWeb");
      final int _cursorIndexOfMathMlCount = _cursor.getColumnIndexOrThrow("mathMlCount");
      final int _cursorIndexOfMathMlRange = _cursor.getColumnIndexOrThrow("mathMlRange");
      final int _cursorIndexOfMathMlStartLength = _cursor.getColumnIndexOrThrow("mathMlStartLength");
      final int _cursorIndexOfStartMathMlCount = _cursor.getColumnIndexOrThrow("startMathMlCount");
      final int _cursorIndexOfMathMlContent = _cursor.getColumnIndexOrThrow("isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = _cursor.getColumnIndexOrThrow("businessModelCode");
      final int _cursorIndexOfV2MathmlAnnotation = _cursor.getColumnIndexOrThrow("isV2MathmlAnnotation");
      // getCount() only presizes the list; rows are still added one by one as moveToNext walks the
      // cursor from before the first row.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item = new Annotations();
        final Integer _tmpId;
        // Nullable numeric columns are checked with isNull first because getInt on a NULL column
        // yields 0, which would be indistinguishable from a stored zero.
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
        // Boolean columns are stored as integers: NULL stays null, 0 maps to false and any other
        // value, such as 1 or 2, maps to true.
        final Boolean _tmpSharable;
        final Integer _tmp;
        // This is the same sharable column the query filters on; a row that matched through the
        // shared branch arrives here as true.
        _tmp = _cursor.isNull(_cursorIndexOfSharable) ? null : _cursor.getInt(_cursorIndexOfSharable);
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
        _tmp_1 = _cursor.isNull(_cursorIndexOfSynced) ? null : _cursor.getInt(_cursorIndexOfSynced);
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
        _tmp_2 = _cursor.isNull(_cursorIndexOfIsBookmark) ? null : _cursor.getInt(_cursorIndexOfIsBookmark);
        if (_tmp_2 == null) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _tmp_2 != 0;
        }
        _item.setBookmark(_tmpIsBookmark);
        final String _tmpAnnotationType;
        _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        _item.setAnnotationType(_tmpAnnotationType);
        // selectedResourceIds is stored as a single string and turned back into its field type by
        // the entity's own converter; whatever that converter does with a null or empty string
        // decides what the entity receives.
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        _item.setSelectedResourceIds(converters.fromString(_tmp_3));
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
        _tmp_4 = _cursor.isNull(_cursorIndexOfFromWeb) ? null : _cursor.getInt(_cursorIndexOfFromWeb);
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
        _tmp_5 = _cursor.isNull(_cursorIndexOfMathMlContent) ? null : _cursor.getInt(_cursorIndexOfMathMlContent);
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
        _tmp_6 = _cursor.isNull(_cursorIndexOfV2MathmlAnnotation) ? null : _cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
        if (_tmp_6 == null) {
          _tmpIsV2MathmlAnnotation = null;
        } else {
          _tmpIsV2MathmlAnnotation = _tmp_6 != 0;
        }
        _item.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
        _result.add(_item);
      }
      // The list is fully built before the finally block closes the cursor, so callers never hold
      // objects backed by a closed cursor.
      return _result;
    } finally {
      // The cursor is closed before the statement is released, so the pooled statement is not
      // reused while a cursor still reads from it.
      _cursor.close();
      statement.release();
    }
  }

  /**
   * Returns active Highlight and CustomNote annotations on one page, using the same course,
   * product and sharing rules as getPendingAnnotations, oldest first by dateCreated. Rows with a
   * NULL dateCreated sort before all others in SQLite ascending order.
   */
  @Override
  public List<Annotations> getAnnotationsForPage(String productId, String courseId, String pageId) {
    // Apart from the pageId filter and the fixed status 'Active', the where clause must stay
    // identical to the one in getPendingAnnotations, or the two queries will disagree about which
    // annotations belong to a course.
    final String sql = "select * from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Highlight', 'CustomNote') and pageId= ? and status='Active' ORDER BY dateCreated ASC";
    // Still five placeholders: status is a literal 'Active' in this query, so the fifth slot is
    // pageId rather than status.
    final  RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 5);
    if (courseId == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, courseId);
    }
    if (productId == null) {
      statement.bindNull(2);
    } else {
      statement.bindString(2, productId);
    }
    if (productId == null) {
      statement.bindNull(3);
    } else {
      statement.bindString(3, productId);
    }
    if (courseId == null) {
      statement.bindNull(4);
    } else {
      statement.bindString(4, courseId);
    }
    // A null pageId matches no rows, because pageId = NULL is never true.
    if (pageId == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, pageId);
    }
    // The row mapping below is a copy of the one in getPendingAnnotations; a column added to the
    // entity must be added to both, or one query will leave that field unset.
    final Cursor _cursor = database.query(statement);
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
      final int _cursorIndexOfFromWeb = _cursor.getColumnIndexOrThrow("isFromWeb");
      final int _cursorIndexOfMathMlCount = _cursor.getColumnIndexOrThrow("mathMlCount");
      final int _cursorIndexOfMathMlRange = _cursor.getColumnIndexOrThrow("mathMlRange");
      final int _cursorIndexOfMathMlStartLength = _cursor.getColumnIndexOrThrow("mathMlStartLength");
      final int _cursorIndexOfStartMathMlCount = _cursor.getColumnIndexOrThrow("startMathMlCount");
      final int _cursorIndexOfMathMlContent = _cursor.getColumnIndexOrThrow("isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = _cursor.getColumnIndexOrThrow("businessModelCode");
      final int _cursorIndexOfV2MathmlAnnotation = _cursor.getColumnIndexOrThrow("isV2MathmlAnnotation");
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item = new Annotations();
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
        _tmp = _cursor.isNull(_cursorIndexOfSharable) ? null : _cursor.getInt(_cursorIndexOfSharable);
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
        _tmp_1 = _cursor.isNull(_cursorIndexOfSynced) ? null : _cursor.getInt(_cursorIndexOfSynced);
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
        _tmp_2 = _cursor.isNull(_cursorIndexOfIsBookmark) ? null : _cursor.getInt(_cursorIndexOfIsBookmark);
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
        _item.setSelectedResourceIds(converters.fromString(_tmp_3));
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
        _tmp_4 = _cursor.isNull(_cursorIndexOfFromWeb) ? null : _cursor.getInt(_cursorIndexOfFromWeb);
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
        _tmp_5 = _cursor.isNull(_cursorIndexOfMathMlContent) ? null : _cursor.getInt(_cursorIndexOfMathMlContent);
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
        _tmp_6 = _cursor.isNull(_cursorIndexOfV2MathmlAnnotation) ? null : _cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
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
      _cursor.close();
      statement.release();
    }
  }

}
