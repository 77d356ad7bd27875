package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.t;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the Annotations table. Every read maps the full row onto an Annotations object, and
 * the column-to-setter mapping is repeated in each query method.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
  private final RoomDatabase __db;

  /**
   * Converts the stored selectedResourceIds text back into the type the entity setter expects.
   * This DAO only ever uses it in that read direction.
   */
  private final Annotations.Converters __converters = new Annotations.Converters();

  private final t __deletionAdapterOfAnnotations;

  @Override
  public Annotations findAnnotationByHighlight(String productId, String courseId, String pageId,
      String highlight) {
    // The product and course ids are alternatives: a row matches if either one is equal. The page
    // id must always match. The annotation type is compared case-insensitively, so 'highlight' and
    // 'HIGHLIGHT' also pass. The highlight argument is a prefix because of the LIKE pattern with
    // '%' appended, and any '%' or '_' inside it also act as wildcards. LIKE in SQLite also
    // ignores ASCII case by default.
    final String _sql = "select * from Annotations where (productId=? or courseId=?) and pageId= ? and annotationType collate nocase in ('Highlight', 'CustomNote') and serializedHighlight like ? || '%' ";
    // The argument count given here must equal the number of '?' placeholders in the SQL, which is
    // four.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, and "column = NULL" is never true. A null productId
    // therefore leaves only the courseId branch able to match. A null pageId or highlight matches
    // no row at all.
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
    _argIndex = 4;
    if (highlight == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, highlight);
    }
    // The query runs on the calling thread and blocks it until the cursor is returned.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once per cursor, before any row is read. If the table lacks
      // any listed column, the method throws before mapping anything.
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
      final Annotations _result;
      // Only the first row is mapped. If several annotations share the prefix, which one comes
      // back depends on SQLite's unspecified row order, since the query has no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new Annotations();
        // Numeric columns are checked with isNull first, because getInt and getLong return 0 for
        // NULL. Without the check a missing value would turn into a real zero.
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
        // Flags are stored as integers and widened to a three-state Boolean. NULL stays null, 0
        // gives false, and any other value gives true, so 1 and 2 both read as true.
        final Boolean _tmpSharable1;
        if(_tmpSharable == null) {
          _tmpSharable1 = null;
        } else {
          _tmpSharable1 = _tmpSharable != 0;
        }
        _result.setSharable(_tmpSharable1);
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
        final Boolean _tmpSynced1;
        if(_tmpSynced == null) {
          _tmpSynced1 = null;
        } else {
          _tmpSynced1 = _tmpSynced != 0;
        }
        _result.setSynced(_tmpSynced1);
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
        final Boolean _tmpBookmark;
        if(_tmpIsBookmark == null) {
          _tmpBookmark = null;
        } else {
          _tmpBookmark = _tmpIsBookmark != 0;
        }
        _result.setBookmark(_tmpBookmark);
        final String _tmpAnnotationType;
        _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        _result.setAnnotationType(_tmpAnnotationType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        // The raw text, which may be null, is handed to the converter. What it yields for null or
        // malformed text is decided there, not here.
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
        final Integer _tmpFromWeb;
        if (_cursor.isNull(_cursorIndexOfFromWeb)) {
          _tmpFromWeb = null;
        } else {
          _tmpFromWeb = _cursor.getInt(_cursorIndexOfFromWeb);
        }
        final Boolean _tmpFromWeb1;
        if(_tmpFromWeb == null) {
          _tmpFromWeb1 = null;
        } else {
          _tmpFromWeb1 = _tmpFromWeb != 0;
        }
        _result.setFromWeb(_tmpFromWeb1);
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
        final Integer _tmpIsMathMlContent;
        if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _cursor.getInt(_cursorIndexOfMathMlContent);
        }
        final Boolean _tmpMathMlContent;
        if(_tmpIsMathMlContent == null) {
          _tmpMathMlContent = null;
        } else {
          _tmpMathMlContent = _tmpIsMathMlContent != 0;
        }
        _result.setMathMlContent(_tmpMathMlContent);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        _result.setBusinessModelCode(_tmpBusinessModelCode);
        final Integer _tmpIsV2MathmlAnnotation;
        if (_cursor.isNull(_cursorIndexOfV2MathmlAnnotation)) {
          _tmpIsV2MathmlAnnotation = null;
        } else {
          _tmpIsV2MathmlAnnotation = _cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
        }
        final Boolean _tmpV2MathmlAnnotation;
        if(_tmpIsV2MathmlAnnotation == null) {
          _tmpV2MathmlAnnotation = null;
        } else {
          _tmpV2MathmlAnnotation = _tmpIsV2MathmlAnnotation != 0;
        }
        _result.setV2MathmlAnnotation(_tmpV2MathmlAnnotation);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Annotations> getAnnotationsByStatusOrdered(String productId, String courseId,
      String status) {
    // AND binds tighter than OR, so the first branch reads: courseId equals the first argument, OR
    // (productId equals the second argument AND sharable is not '1' or is null). The second branch
    // requires both ids together with sharable '1'. Both branches are then limited by status. Only
    // 'CustomNote' rows qualify, compared case-insensitively. Results are sorted by chapter name
    // ascending, and within one chapter the newest dateCreated comes first. Rows with a NULL
    // mainChapterName sort before all others under ascending order.
    final String _sql = "select * from Annotations where annotationType collate nocase in ('CustomNote') and ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? ORDER BY mainChapterName ASC, dateCreated DESC";
    // Five placeholders, with each id bound twice. The binding order below must follow the
    // placeholder order in the SQL: course, product, product, course, status.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    // Argument 1 is the courseId of the first branch.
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
    // Arguments 3 and 4 repeat the same ids for the shared-row branch, in product-then-course
    // order.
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
    // A null status matches nothing, because status=NULL is never true.
    _argIndex = 5;
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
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
      final int _cursorIndexOfFromWeb = _cursor.getColumnIndexOrThrow("isFromWeb");
      final int _cursorIndexOfMathMlCount = _cursor.getColumnIndexOrThrow("mathMlCount");
      final int _cursorIndexOfMathMlRange = _cursor.getColumnIndexOrThrow("mathMlRange");
      final int _cursorIndexOfMathMlStartLength = _cursor.getColumnIndexOrThrow("mathMlStartLength");
      final int _cursorIndexOfStartMathMlCount = _cursor.getColumnIndexOrThrow("startMathMlCount");
      final int _cursorIndexOfMathMlContent = _cursor.getColumnIndexOrThrow("isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = _cursor.getColumnIndexOrThrow("businessModelCode");
      final int _cursorIndexOfV2MathmlAnnotation = _cursor.getColumnIndexOrThrow("isV2MathmlAnnotation");
      // The list is presized to the row count. No match gives an empty list, never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      // moveToNext starts from before the first row, so every row is visited exactly once in the
      // SQL order.
      while(_cursor.moveToNext()) {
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
        final Integer _tmpSharable;
        if (_cursor.isNull(_cursorIndexOfSharable)) {
          _tmpSharable = null;
        } else {
          _tmpSharable = _cursor.getInt(_cursorIndexOfSharable);
        }
        final Boolean _tmpSharable1;
        if(_tmpSharable == null) {
          _tmpSharable1 = null;
        } else {
          _tmpSharable1 = _tmpSharable != 0;
        }
        _item.setSharable(_tmpSharable1);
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
        final Integer _tmpSynced;
        if (_cursor.isNull(_cursorIndexOfSynced)) {
          _tmpSynced = null;
        } else {
          _tmpSynced = _cursor.getInt(_cursorIndexOfSynced);
        }
        final Boolean _tmpSynced1;
        if(_tmpSynced == null) {
          _tmpSynced1 = null;
        } else {
          _tmpSynced1 = _tmpSynced != 0;
        }
        _item.setSynced(_tmpSynced1);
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
        final Integer _tmpIsBookmark;
        if (_cursor.isNull(_cursorIndexOfIsBookmark)) {
          _tmpIsBookmark = null;
        } else {
          _tmpIsBookmark = _cursor.getInt(_cursorIndexOfIsBookmark);
        }
        final Boolean _tmpBookmark;
        if(_tmpIsBookmark == null) {
          _tmpBookmark = null;
        } else {
          _tmpBookmark = _tmpIsBookmark != 0;
        }
        _item.setBookmark(_tmpBookmark);
        final String _tmpAnnotationType;
        _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
        _item.setAnnotationType(_tmpAnnotationType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSelectedResourceIds);
        _item.setSelectedResourceIds(__converters.fromString(_tmp));
        final String _tmpSerializedHighlight;
        _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlight);
        _item.setSerializedHighlight(_tmpSerializedHighlight);
        final String _tmpCourseId;
        _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
        _item.setCourseId(_tmpCourseId);
        final String _tmpMedia;
        _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
        _item.setMedia(_tmpMedia);
        final Integer _tmpFromWeb;
        if (_cursor.isNull(_cursorIndexOfFromWeb)) {
          _tmpFromWeb = null;
        } else {
          _tmpFromWeb = _cursor.getInt(_cursorIndexOfFromWeb);
        }
        final Boolean _tmpFromWeb1;
        if(_tmpFromWeb == null) {
          _tmpFromWeb1 = null;
        } else {
          _tmpFromWeb1 = _tmpFromWeb != 0;
        }
        _item.setFromWeb(_tmpFromWeb1);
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
        final Integer _tmpIsMathMlContent;
        if (_cursor.isNull(_cursorIndexOfMathMlContent)) {
          _tmpIsMathMlContent = null;
        } else {
          _tmpIsMathMlContent = _cursor.getInt(_cursorIndexOfMathMlContent);
        }
        final Boolean _tmpMathMlContent;
        if(_tmpIsMathMlContent == null) {
          _tmpMathMlContent = null;
        } else {
          _tmpMathMlContent = _tmpIsMathMlContent != 0;
        }
        _item.setMathMlContent(_tmpMathMlContent);
        final String _tmpBusinessModelCode;
        _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
        _item.setBusinessModelCode(_tmpBusinessModelCode);
        final Integer _tmpIsV2MathmlAnnotation;
        if (_cursor.isNull(_cursorIndexOfV2MathmlAnnotation)) {
          _tmpIsV2MathmlAnnotation = null;
        } else {
          _tmpIsV2MathmlAnnotation = _cursor.getInt(_cursorIndexOfV2MathmlAnnotation);
        }
        final Boolean _tmpV2MathmlAnnotation;
        if(_tmpIsV2MathmlAnnotation == null) {
          _tmpV2MathmlAnnotation = null;
        } else {
          _tmpV2MathmlAnnotation = _tmpIsV2MathmlAnnotation != 0;
        }
        _item.setV2MathmlAnnotation(_tmpV2MathmlAnnotation);
        // Each row gets its own Annotations instance. Items never share state with each other.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAnnotations(List<String> ids) {
    // The IN list is built at run time because its length depends on the input. For example, three
    // ids produce "DELETE from Annotations where id IN (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from Annotations where id IN (");
    // A null list throws here. An empty list yields "IN ()", which SQLite accepts and which
    // matches no row.
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // Placeholders are numbered from 1 in list order, one for each element. A null element binds
    // NULL and so deletes nothing for that slot. Duplicate ids are harmless.
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The delete runs in a transaction, so it either removes all matching rows or none.
    // endTransaction in the finally block rolls back if executeUpdateDelete throws before
    // setTransactionSuccessful is reached.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

}
