package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access object for the Annotations table. Each query binds its arguments, maps cursor
 * columns onto an Annotations, and always frees the cursor and statement.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
  /**
   * All queries run through this database. Its query call returns a cursor that this class must
   * close.
   */
  private final RoomDatabase __db;

  /**
   * One converter instance serves every read in this DAO, so its conversion must not depend on
   * per-call state.
   */
  private final Annotations.Converters __converters = new Annotations.Converters();

  @Override
  public List<Annotations> getAllAnnotationsForProduct(String productId, String courseId) {
    // The query selects only pageNumber, so each returned Annotations has just its page number set
    // and every other field left at its default. A row matches on productId or on courseId. A null
    // argument binds as SQL NULL, and "= NULL" is never true, so that side of the OR matches
    // nothing. If both arguments are null the list is empty. The annotationType test ignores case,
    // so 'Bookmark' and 'BOOKMARK' both match, but status must be exactly 'Active'.
    final String _sql = "select pageNumber from Annotations where (productId =? or courseId=?) and annotationType collate nocase ='bookmark' and status='Active'";
    // The argument count passed here must equal the number of placeholders in the SQL. Binding an
    // index past it fails, and a placeholder left unbound binds as NULL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // Bind indexes start at 1, not 0, so the first placeholder is index 1.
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
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing. A renamed
      // pageNumber column fails here at once instead of reading the wrong data.
      final int _cursorIndexOfPageNumber = _cursor.getColumnIndexOrThrow("pageNumber");
      // The list is sized from the row count to avoid regrowth. A query with no rows gives an
      // empty list, never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item;
        _item = new Annotations();
        final String _tmpPageNumber;
        _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
        _item.setPageNumber(_tmpPageNumber);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both happen in finally, so an
      // exception during mapping still frees them. After release the statement goes back to a
      // shared pool and must not be touched again.
      _cursor.close();
      // Releasing hands the statement back for reuse. Holding a reference to it past this point
      // would let another query change its bindings.
      _statement.release();
    }
  }

  @Override
  public Annotations getAnnotationById(Integer id) {
    // A null id binds as SQL NULL, and "id = NULL" matches nothing, so the method then returns
    // null.
    final String _sql = "select * from Annotations where id=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Every column index is looked up once, before any rows are read. A schema change that drops
      // one of these columns fails on the first call, even when no row matches.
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
      // The column is named isMathMlContent while the index and setter drop the "is". Renaming
      // either side must keep this string in step with the table.
      final int _cursorIndexOfMathMlContent = _cursor.getColumnIndexOrThrow("isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = _cursor.getColumnIndexOrThrow("businessModelCode");
      // The column name keeps its "is" prefix, which the setter does not have. Both must change
      // together.
      final int _cursorIndexOfV2MathmlAnnotation = _cursor.getColumnIndexOrThrow("isV2MathmlAnnotation");
      final Annotations _result;
      // Only the first row is mapped. Ids are expected to be unique, and an empty result gives
      // null, so callers must handle a missing annotation.
      if (_cursor.moveToFirst()) {
        _result = new Annotations();
        final Integer _tmpId;
        // The isNull check comes first because Cursor.getInt returns 0 for a NULL column. Without
        // it a missing id would turn into 0 instead of null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final String _tmpColor;
        // Cursor.getString already returns null for a NULL column, so string fields need no
        // separate isNull check.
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
        // Dates are read as nullable longs. Without the isNull check a missing date would come
        // back as 0, which is a real timestamp value.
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
        final Integer _tmpSharable;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _cursor.getInt(_cursorIndexOfSharable);
        }
        final Boolean _tmpSharable_1;
        if (_tmpSharable == null) {
          _tmpSharable_1 = null;
        } else {
          // Booleans are stored as integers and any non-zero value reads as true, so 1 and 2 both
          // give true and 0 gives false. A NULL column stays null and is not forced to false.
          _tmpSharable_1 = _tmpSharable != 0;
        }
        _result.setSharable(_tmpSharable_1);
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
        final Integer _tmpSynced;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Boolean _tmpSynced_1;
        if (_tmpSynced == null) {
          _tmpSynced_1 = null;
        } else {
          _tmpSynced_1 = _tmpSynced != 0;
        }
        _result.setSynced(_tmpSynced_1);
        final String _tmpBookType;
        _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
        _result.setBookType(_tmpBookType);
        final String _tmpStartOffsetXpath;
        _tmpStartOffsetXpath = _cursor.getString(_cursorIndexOfStartOffsetXpath);
        _result.setStartOffsetXpath(_tmpStartOffsetXpath);
        final String _tmpEndOffsetXpath;
        _tmpEndOffsetXpath = _cursor.getString(_cursorIndexOfEndOffsetXpath);
        _result.setEndOffsetXpath(_tmpEndOffsetXpath);
        // Offsets are nullable integers. The isNull check keeps a missing offset from reading as
        // 0, which would be a valid position.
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
        final Integer _tmpIsBookmark;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        final Boolean _tmpIsBookmark_1;
        if (_tmpIsBookmark == null) {
          _tmpIsBookmark_1 = null;
        } else {
          _tmpIsBookmark_1 = _tmpIsBookmark != 0;
        }
        // The isBookmark column maps to setBookmark, not setIsBookmark. A rename of the field has
        // to keep this pairing.
        _result.setBookmark(_tmpIsBookmark_1);
        final String _tmpAnnotationType;
        _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        _result.setAnnotationType(_tmpAnnotationType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        // This column holds a serialized form of the resource id list and goes through the
        // entity's converter. Writes must use the matching conversion or the value will not
        // round-trip. A NULL column passes a null string to the converter.
        _result.setSelectedResourceIds(__converters.fromString(_tmp));
        final String _tmpSerializedHighlight;
        _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlight);
        _result.setSerializedHighlight(_tmpSerializedHighlight);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        _result.setCourseId(_tmpCourseId);
        final String _tmpMedia;
        _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
        _result.setMedia(_tmpMedia);
        final Integer _tmpIsFromWeb;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmpIsFromWeb = null;
        } else {
          _tmpIsFromWeb = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        final Boolean _tmpIsFromWeb_1;
        if (_tmpIsFromWeb == null) {
          _tmpIsFromWeb_1 = null;
        } else {
          _tmpIsFromWeb_1 = _tmpIsFromWeb != 0;
        }
        // The isFromWeb column feeds setFromWeb. NULL stays null, non-zero is true.
        _result.setFromWeb(_tmpIsFromWeb_1);
        // MathML counts use the same rule, so NULL means unset rather than zero.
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
        final Integer _tmpMathMlContent;
        if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
          _tmpMathMlContent = null;
        } else {
          _tmpMathMlContent = _cursor.getInt(_cursorIndexOfMathMlContent);
        }
        final Boolean _tmpMathMlContent_1;
        if (_tmpMathMlContent == null) {
          _tmpMathMlContent_1 = null;
        } else {
          _tmpMathMlContent_1 = _tmpMathMlContent != 0;
        }
        _result.setMathMlContent(_tmpMathMlContent_1);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        _result.setBusinessModelCode(_tmpBusinessModelCode);
        final Integer _tmpV2MathmlAnnotation;
        if (_cursor.isNull(_cursorIndexOfV2MathmlAnnotation)) {
          _tmpV2MathmlAnnotation = null;
        } else {
          _tmpV2MathmlAnnotation = _cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
        }
        final Boolean _tmpV2MathmlAnnotation_1;
        if (_tmpV2MathmlAnnotation == null) {
          _tmpV2MathmlAnnotation_1 = null;
        } else {
          _tmpV2MathmlAnnotation_1 = _tmpV2MathmlAnnotation != 0;
        }
        _result.setV2MathmlAnnotation(_tmpV2MathmlAnnotation_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup order as the list query: close the cursor, then release the pooled statement,
      // even if mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Annotations findAnnotationForPage(String productId, String courseId, String _pageId) {
    // Same match rules as the bookmark page list: productId or courseId, a case-insensitive
    // 'bookmark' type and an exact 'Active' status, now narrowed to one pageId. A null pageId
    // binds as NULL and matches no row, so the method returns null.
    final String _sql = "select * from Annotations where (productId =? or courseId=?) and pageId=? and annotationType collate nocase ='bookmark' and status='Active'";
    // Three placeholders, bound in order as productId, courseId, then pageId. Reordering the SQL
    // conditions means changing the bind indexes too.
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
    if (_pageId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _pageId);
    }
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
      final int _cursorIndexOfMathMlContent = _cursor.getColumnIndexOrThrow("isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = _cursor.getColumnIndexOrThrow("businessModelCode");
      final int _cursorIndexOfV2MathmlAnnotation = _cursor.getColumnIndexOrThrow("isV2MathmlAnnotation");
      final Annotations _result;
      // Only the first row is read. There is no ORDER BY, so if several active bookmarks share the
      // page, which one comes back is not fixed. No match gives null rather than an exception.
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
        final Integer _tmpSharable;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _cursor.getInt(_cursorIndexOfSharable);
        }
        final Boolean _tmpSharable_1;
        if (_tmpSharable == null) {
          _tmpSharable_1 = null;
        } else {
          // Same integer-to-boolean rule: non-zero is true, zero is false, and NULL stays null so
          // "unknown" is kept apart from "not sharable".
          _tmpSharable_1 = _tmpSharable != 0;
        }
        _result.setSharable(_tmpSharable_1);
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
        final Integer _tmpSynced;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Boolean _tmpSynced_1;
        if (_tmpSynced == null) {
          _tmpSynced_1 = null;
        } else {
          _tmpSynced_1 = _tmpSynced != 0;
        }
        _result.setSynced(_tmpSynced_1);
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
        final Integer _tmpIsBookmark;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        final Boolean _tmpIsBookmark_1;
        if (_tmpIsBookmark == null) {
          _tmpIsBookmark_1 = null;
        } else {
          _tmpIsBookmark_1 = _tmpIsBookmark != 0;
        }
        _result.setBookmark(_tmpIsBookmark_1);
        final String _tmpAnnotationType;
        _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        _result.setAnnotationType(_tmpAnnotationType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        // Same conversion as in getAnnotationById. Both read paths must keep using the one
        // converter instance so they decode alike.
        _result.setSelectedResourceIds(__converters.fromString(_tmp));
        final String _tmpSerializedHighlight;
        _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlight);
        _result.setSerializedHighlight(_tmpSerializedHighlight);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        _result.setCourseId(_tmpCourseId);
        final String _tmpMedia;
        _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
        _result.setMedia(_tmpMedia);
        final Integer _tmpIsFromWeb;
        if (_cursor.isNull(_cursorIndexOfIsFromWeb)) {
          _tmpIsFromWeb = null;
        } else {
          _tmpIsFromWeb = _cursor.getInt(_cursorIndexOfIsFromWeb);
        }
        final Boolean _tmpIsFromWeb_1;
        if (_tmpIsFromWeb == null) {
          _tmpIsFromWeb_1 = null;
        } else {
          _tmpIsFromWeb_1 = _tmpIsFromWeb != 0;
        }
        _result.setFromWeb(_tmpIsFromWeb_1);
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
        final Integer _tmpMathMlContent;
        if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
          _tmpMathMlContent = null;
        } else {
          _tmpMathMlContent = _cursor.getInt(_cursorIndexOfMathMlContent);
        }
        final Boolean _tmpMathMlContent_1;
        if (_tmpMathMlContent == null) {
          _tmpMathMlContent_1 = null;
        } else {
          _tmpMathMlContent_1 = _tmpMathMlContent != 0;
        }
        _result.setMathMlContent(_tmpMathMlContent_1);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        _result.setBusinessModelCode(_tmpBusinessModelCode);
        final Integer _tmpV2MathmlAnnotation;
        if (_cursor.isNull(_cursorIndexOfV2MathmlAnnotation)) {
          _tmpV2MathmlAnnotation = null;
        } else {
          _tmpV2MathmlAnnotation = _cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
        }
        final Boolean _tmpV2MathmlAnnotation_1;
        if (_tmpV2MathmlAnnotation == null) {
          _tmpV2MathmlAnnotation_1 = null;
        } else {
          _tmpV2MathmlAnnotation_1 = _tmpV2MathmlAnnotation != 0;
        }
        _result.setV2MathmlAnnotation(_tmpV2MathmlAnnotation_1);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs whether a row was found, none was found, or a getter threw.
      _cursor.close();
      _statement.release();
    }
  }
}
