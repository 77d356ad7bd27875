package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.d;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

public final class AnnotationDaoImpl implements AnnotationDao {
  private final RoomDatabase __db;

  private final Annotations.Converters __converters = new Annotations.Converters();

  private final d __insertionAdapterOfAnnotations;

  /**
   * Runs the write inside a transaction so it either completes fully or leaves the table
   * unchanged. If the adapter call throws, setTransactionSuccessful is skipped and endTransaction
   * rolls back.
   */
  @Override
  public void updateAnnotation(final Annotations annotations) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnnotations.h(annotations);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction must run on every path; if it were skipped, the transaction would stay open
      // on the database and later writes would block or nest inside it.
      __db.endTransaction();
    }
  }

  @Override
  public List<Annotations> getHighlightsForProduct(final String productId, final String courses) {
    // The filter is two branches: rows matching the course, or rows of the product that are not
    // shared ('1' counts as shared, NULL as not); or shared rows that match both the product and
    // the course. Because AND binds tighter than OR, the first branch reads "courseId=? or
    // (productId=? and not shared)", so any row with the course id passes regardless of product or
    // sharing. Only Active rows whose annotationType equals Highlight or CustomNote, ignoring
    // case, are returned.
    final String _sql = "select * from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Highlight', 'CustomNote') and status='Active'";
    // The count 4 must equal the number of ? placeholders in the SQL; adding or removing a
    // condition means changing this count and the binding steps below together.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    // Placeholders are bound by position, so the order is courses, productId, productId, courses,
    // following their order in the SQL text. Swapping two of these steps silently makes the query
    // match the wrong rows.
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and "courseId = NULL" is never true, so with a null
    // courses only the product-only branch of the filter can match.
    if (courses == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courses);
    }
    _argIndex = 2;
    // With a null productId both product comparisons fail, leaving only rows that match courses
    // through the first condition.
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
    if (courses == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courses);
    }
    // The cursor and the pooled statement are released in the finally block below, so they are
    // returned even when a column lookup or conversion throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow fails
      // fast if the table no longer has a column of that name, such as after a schema change
      // without a matching change here.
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
      final int _cursorIndexOfIsV2MathmlAnnotation = _cursor.getColumnIndexOrThrow("isV2MathmlAnnotation");
      // The cursor's row count is only the initial capacity of the list; an empty result gives an
      // empty list, never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        final Integer _tmpId;
        // Nullable numeric columns are checked with isNull first because getInt returns 0 for
        // NULL, which would be indistinguishable from a stored zero.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpColor;
        // String columns need no null check: getString yields null for a NULL column.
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
        // Boolean columns are stored as integers. Any nonzero value maps to true, 0 to false, and
        // NULL stays null, so there are three states; for example a stored 2 still reads as true.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSharable);
        }
        final Boolean _tmpSharable;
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
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Boolean _tmpSynced;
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
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBookmark)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfBookmark);
        }
        final Boolean _tmpBookmark;
        if (_tmp_2 == null) {
          _tmpBookmark = null;
        } else {
          _tmpBookmark = _tmp_2 != 0;
        }
        _item.setBookmark(_tmpBookmark);
        final String _tmpAnnotationType;
        _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        _item.setAnnotationType(_tmpAnnotationType);
        final List<String> _tmpSelectedResourceIds;
        final String _tmp_3;
        // The stored text is turned into a list by the entity's converter, so this column's format
        // is whatever that converter reads and writes; both directions must change together.
        _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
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
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        final Boolean _tmpIsFromWeb;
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
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfMathMlContent);
        }
        final Boolean _tmpIsMathMlContent;
        if (_tmp_5 == null) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _tmp_5 != 0;
        }
        _item.setMathMlContent(_tmpIsMathMlContent);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        _item.setBusinessModelCode(_tmpBusinessModelCode);
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
        }
        final Boolean _tmpIsV2MathmlAnnotation;
        if (_tmp_6 == null) {
          _tmpIsV2MathmlAnnotation = null;
        } else {
          _tmpIsV2MathmlAnnotation = _tmp_6 != 0;
        }
        _item.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
        // Every column is copied into a fresh entity for each row, so the entities in the returned
        // list share no state with the cursor once it is closed.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Annotations> getAllAnnotations() {
    // Only rows whose synced column is 0 are returned, despite the method name. Rows with synced
    // NULL do not match, because comparing NULL with '0' is never true, so a NULL synced value
    // keeps a row out of this list.
    final String _sql = "select * from Annotations where synced='0'";
    // The count is 0 because the SQL has no placeholders; adding a parameter means raising this
    // count and binding it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Like the query above, the cursor and the statement are released in finally, so an exception
    // while mapping rows does not leave either open.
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
      // The synced column is read back as a Boolean; for the rows this query selects it is always
      // false, unless another writer changes it while the read is running.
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
      final int _cursorIndexOfIsV2MathmlAnnotation = _cursor.getColumnIndexOrThrow("isV2MathmlAnnotation");
      // An empty table or a table with no unsynced rows gives an empty list rather than null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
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
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfSharable);
        }
        final Boolean _tmpSharable;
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
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Boolean _tmpSynced;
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
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfBookmark)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfBookmark);
        }
        final Boolean _tmpBookmark;
        if (_tmp_2 == null) {
          _tmpBookmark = null;
        } else {
          _tmpBookmark = _tmp_2 != 0;
        }
        _item.setBookmark(_tmpBookmark);
        final String _tmpAnnotationType;
        _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        _item.setAnnotationType(_tmpAnnotationType);
        final List<String> _tmpSelectedResourceIds;
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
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
        final Integer _tmp_4;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        final Boolean _tmpIsFromWeb;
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
        final Integer _tmp_5;
        if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getInt(_cursorIndexOfMathMlContent);
        }
        final Boolean _tmpIsMathMlContent;
        if (_tmp_5 == null) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _tmp_5 != 0;
        }
        _item.setMathMlContent(_tmpIsMathMlContent);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        _item.setBusinessModelCode(_tmpBusinessModelCode);
        final Integer _tmp_6;
        if (_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation);
        }
        final Boolean _tmpIsV2MathmlAnnotation;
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
      _statement.release();
    }
  }

}
