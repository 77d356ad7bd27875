package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.t;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

/**
 * Room data access for the Annotations table. Each query maps every column of a row onto an
 * Annotations object, turning SQL NULL into Java null rather than a zero or false default.
 */
public final class AnnotationDaoImpl implements AnnotationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Annotations> __insertionAdapterOfAnnotations;

  private final t __deletionAdapterOfAnnotations;

  private final Annotations.Converters __converters = new Annotations.Converters();

  @Override
  public Annotations getAnnotationBySerializedHighlight(final String serializedHighlight) {
    // Prefix match on the serialized highlight, active annotations only.
    final String _sql = "select * from Annotations where serializedHighlight like ? || '%' and status='Active'";
    // The statement comes from a shared pool sized for one argument. It must be released in the
    // finally block below, or the pooled instance is never returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serializedHighlight == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serializedHighlight);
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
      final int _cursorIndexOfIsMathMlContent = _cursor.getColumnIndexOrThrow("isMathMlContent");
      final int _cursorIndexOfBusinessModelCode = _cursor.getColumnIndexOrThrow("businessModelCode");
      final int _cursorIndexOfIsV2MathmlAnnotation = _cursor.getColumnIndexOrThrow("isV2MathmlAnnotation");
      final Annotations _result;
      // Only the first matching row is read. The query has no ORDER BY, so when several active
      // rows share the prefix, which one comes back is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new Annotations();
        // The id is kept as a nullable Integer so a NULL id stays null instead of becoming 0.
        _result.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId));
        _result.setColor(_cursor.getString(_cursorIndexOfColor));
        _result.setColorName(_cursor.getString(_cursorIndexOfColorName));
        _result.setNoteText(_cursor.getString(_cursorIndexOfNoteText));
        _result.setProductId(_cursor.getString(_cursorIndexOfProductId));
        _result.setHighlightId(_cursor.getString(_cursorIndexOfHighlightId));
        _result.setOfflineId(_cursor.getString(_cursorIndexOfOfflineId));
        _result.setHighlightText(_cursor.getString(_cursorIndexOfHighlightText));
        _result.setPageId(_cursor.getString(_cursorIndexOfPageId));
        _result.setTag(_cursor.getString(_cursorIndexOfTag));
        _result.setPageNumber(_cursor.getString(_cursorIndexOfPageNumber));
        _result.setStatus(_cursor.getString(_cursorIndexOfStatus));
        // Dates are stored as integer longs; a NULL column gives a null Long, not 0.
        _result.setDateCreated(_cursor.isNull(_cursorIndexOfDateCreated) ? null
            : _cursor.getLong(_cursorIndexOfDateCreated));
        _result.setDateModified(_cursor.isNull(_cursorIndexOfDateModified) ? null
            : _cursor.getLong(_cursorIndexOfDateModified));
        // Booleans are stored as integers. Any nonzero value reads as true (2 gives true, 0 gives
        // false), and NULL stays null, so callers must handle three states.
        _result.setSharable(_cursor.isNull(_cursorIndexOfSharable) ? null
            : _cursor.getInt(_cursorIndexOfSharable) != 0);
        _result.setChapterid(_cursor.getString(_cursorIndexOfChapterid));
        _result.setChapterIndex(_cursor.getString(_cursorIndexOfChapterIndex));
        _result.setChapterName(_cursor.getString(_cursorIndexOfChapterName));
        _result.setMainChapterName(_cursor.getString(_cursorIndexOfMainChapterName));
        _result.setSynced(_cursor.isNull(_cursorIndexOfSynced) ? null
            : _cursor.getInt(_cursorIndexOfSynced) != 0);
        _result.setBookType(_cursor.getString(_cursorIndexOfBookType));
        _result.setStartOffsetXpath(_cursor.getString(_cursorIndexOfStartOffsetXpath));
        _result.setEndOffsetXpath(_cursor.getString(_cursorIndexOfEndOffsetXpath));
        _result.setStartOffsetValue(_cursor.isNull(_cursorIndexOfStartOffsetValue) ? null
            : _cursor.getInt(_cursorIndexOfStartOffsetValue));
        _result.setEndOffsetValue(_cursor.isNull(_cursorIndexOfEndOffsetValue) ? null
            : _cursor.getInt(_cursorIndexOfEndOffsetValue));
        _result.setBookmark(_cursor.isNull(_cursorIndexOfIsBookmark) ? null
            : _cursor.getInt(_cursorIndexOfIsBookmark) != 0);
        _result.setAnnotationType(_cursor.getString(_cursorIndexOfAnnotationType));
        // This column holds text that the entity's converter turns back into the resource id value
        // that setSelectedResourceIds expects. Changing the converter changes how existing rows
        // are read.
        _result.setSelectedResourceIds(__converters.fromString(_cursor.getString(_cursorIndexOfSelectedResourceIds)));
        _result.setSerializedHighlight(_cursor.getString(_cursorIndexOfSerializedHighlight));
        _result.setCourseId(_cursor.getString(_cursorIndexOfCourseId));
        _result.setMedia(_cursor.getString(_cursorIndexOfMedia));
        _result.setFromWeb(_cursor.isNull(_cursorIndexOfIsFromWeb) ? null
            : _cursor.getInt(_cursorIndexOfIsFromWeb) != 0);
        _result.setMathMlCount(_cursor.isNull(_cursorIndexOfMathMlCount) ? null
            : _cursor.getInt(_cursorIndexOfMathMlCount));
        _result.setMathMlRange(_cursor.isNull(_cursorIndexOfMathMlRange) ? null
            : _cursor.getInt(_cursorIndexOfMathMlRange));
        _result.setMathMlStartLength(_cursor.isNull(_cursorIndexOfMathMlStartLength) ? null
            : _cursor.getInt(_cursorIndexOfMathMlStartLength));
        _result.setStartMathMlCount(_cursor.isNull(_cursorIndexOfStartMathMlCount) ? null
            : _cursor.getInt(_cursorIndexOfStartMathMlCount));
        _result.setMathMlContent(_cursor.isNull(_cursorIndexOfIsMathMlContent) ? null
            : _cursor.getInt(_cursorIndexOfIsMathMlContent) != 0);
        _result.setBusinessModelCode(_cursor.getString(_cursorIndexOfBusinessModelCode));
        _result.setV2MathmlAnnotation(_cursor.isNull(_cursorIndexOfIsV2MathmlAnnotation) ? null
            : _cursor.getInt(_cursorIndexOfIsV2MathmlAnnotation) != 0);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, and both happen even if a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Annotations> getAnnotationsByRawQuery(final SupportSQLiteQuery query) {
    // The caller supplies the whole query, so its columns must be the ones readAnnotations
    // expects. The cursor is closed here, but the query object belongs to the caller.
    final Cursor _cursor = __db.query(query);
    try {
      // The list is sized from the row count up front, so the loop below adds without growing it.
      // An empty result gives an empty list, never null.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readAnnotations(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  @Override
  public long insertAnnotation(final Annotations annotation) {
    // The insert runs in its own transaction. setTransactionSuccessful must come before
    // endTransaction; if the insert throws, it is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      // The returned value is the row id SQLite assigned to the new row.
      final long _result = __insertionAdapterOfAnnotations.insertAndReturnId(annotation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<Annotations>> observeAnnotations(final String productId,
      final String courseId) {
    // Only active rows whose type equals 'bookmark' in any letter case match, so "Bookmark" and
    // "BOOKMARK" also count. A row is included when either the course id or the product id
    // matches. pageNumber is text, so it is cast to sort by number: "9" comes before "10", where a
    // text sort would put "10" first. Text that does not start with digits casts to 0 and sorts
    // first. Rows on the same page are ordered newest dateCreated first.
    final String _sql = "select * from Annotations where (courseId=? or productId=?) and annotationType collate nocase ='bookmark' and status='Active' ORDER BY cast(pageNumber as Int) ASC, dateCreated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 is courseId and placeholder 2 is productId, which is the reverse of the
    // parameter order. Swapping either the bindings or the SQL would mix them up. A null id
    // matches no rows through its equality test, but the other id still can.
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
    // The Flowable runs the callable again every time the Annotations table is invalidated. Any
    // write to the table, including insertAnnotation, makes subscribers get a new full list.
    return RxRoom.createFlowable(__db, new String[]{"Annotations"}, new Callable<List<Annotations>>() {
      @Override
      public List<Annotations> call() throws Exception {
        // The same bound statement is queried on every run, so it must not be released here. Only
        // the cursor is closed per run.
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
          // Each emission is a new list sized to the row count. An empty result emits an empty
          // list, not null.
          final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Annotations _item;
            final Integer _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getInt(_cursorIndexOfId);
            }
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final String _tmpColorName;
            _tmpColorName = _cursor.getString(_cursorIndexOfColorName);
            final String _tmpNoteText;
            _tmpNoteText = _cursor.getString(_cursorIndexOfNoteText);
            final String _tmpProductId;
            _tmpProductId = _cursor.getString(_cursorIndexOfProductId);
            final String _tmpHighlightId;
            _tmpHighlightId = _cursor.getString(_cursorIndexOfHighlightId);
            final String _tmpOfflineId;
            _tmpOfflineId = _cursor.getString(_cursorIndexOfOfflineId);
            final String _tmpHighlightText;
            _tmpHighlightText = _cursor.getString(_cursorIndexOfHighlightText);
            final String _tmpPageId;
            _tmpPageId = _cursor.getString(_cursorIndexOfPageId);
            final String _tmpTag;
            _tmpTag = _cursor.getString(_cursorIndexOfTag);
            final String _tmpPageNumber;
            _tmpPageNumber = _cursor.getString(_cursorIndexOfPageNumber);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            final Long _tmpDateCreated;
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmpDateCreated = null;
            } else {
              _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            final Long _tmpDateModified;
            if (_cursor.isNull(_cursorIndexOfDateModified)) {
              _tmpDateModified = null;
            } else {
              _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
            }
            final Boolean _tmpSharable;
            // The integer is read into a nullable temporary first so a NULL column gives a null
            // Boolean. Any nonzero value becomes true.
            final Integer _tmp;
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
            final String _tmpChapterid;
            _tmpChapterid = _cursor.getString(_cursorIndexOfChapterid);
            final String _tmpChapterIndex;
            _tmpChapterIndex = _cursor.getString(_cursorIndexOfChapterIndex);
            final String _tmpChapterName;
            _tmpChapterName = _cursor.getString(_cursorIndexOfChapterName);
            final String _tmpMainChapterName;
            _tmpMainChapterName = _cursor.getString(_cursorIndexOfMainChapterName);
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
            final String _tmpBookType;
            _tmpBookType = _cursor.getString(_cursorIndexOfBookType);
            final String _tmpStartOffsetXpath;
            _tmpStartOffsetXpath = _cursor.getString(_cursorIndexOfStartOffsetXpath);
            final String _tmpEndOffsetXpath;
            _tmpEndOffsetXpath = _cursor.getString(_cursorIndexOfEndOffsetXpath);
            final Integer _tmpStartOffsetValue;
            if (_cursor.isNull(_cursorIndexOfStartOffsetValue)) {
              _tmpStartOffsetValue = null;
            } else {
              _tmpStartOffsetValue = _cursor.getInt(_cursorIndexOfStartOffsetValue);
            }
            final Integer _tmpEndOffsetValue;
            if (_cursor.isNull(_cursorIndexOfEndOffsetValue)) {
              _tmpEndOffsetValue = null;
            } else {
              _tmpEndOffsetValue = _cursor.getInt(_cursorIndexOfEndOffsetValue);
            }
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
            final String _tmpAnnotationType;
            _tmpAnnotationType = _cursor.getString(_cursorIndexOfAnnotationType);
            final String _tmpSelectedResourceIds;
            _tmpSelectedResourceIds = _cursor.getString(_cursorIndexOfSelectedResourceIds);
            final String _tmpSerializedHighlight;
            _tmpSerializedHighlight = _cursor.getString(_cursorIndexOfSerializedHighlight);
            final String _tmpCourseId;
            _tmpCourseId = _cursor.getString(_cursorIndexOfCourseId);
            final String _tmpMedia;
            _tmpMedia = _cursor.getString(_cursorIndexOfMedia);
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
            final Integer _tmpMathMlCount;
            if (_cursor.isNull(_cursorIndexOfMathMlCount)) {
              _tmpMathMlCount = null;
            } else {
              _tmpMathMlCount = _cursor.getInt(_cursorIndexOfMathMlCount);
            }
            final Integer _tmpMathMlRange;
            if (_cursor.isNull(_cursorIndexOfMathMlRange)) {
              _tmpMathMlRange = null;
            } else {
              _tmpMathMlRange = _cursor.getInt(_cursorIndexOfMathMlRange);
            }
            final Integer _tmpMathMlStartLength;
            if (_cursor.isNull(_cursorIndexOfMathMlStartLength)) {
              _tmpMathMlStartLength = null;
            } else {
              _tmpMathMlStartLength = _cursor.getInt(_cursorIndexOfMathMlStartLength);
            }
            final Integer _tmpStartMathMlCount;
            if (_cursor.isNull(_cursorIndexOfStartMathMlCount)) {
              _tmpStartMathMlCount = null;
            } else {
              _tmpStartMathMlCount = _cursor.getInt(_cursorIndexOfStartMathMlCount);
            }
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
            final String _tmpBusinessModelCode;
            _tmpBusinessModelCode = _cursor.getString(_cursorIndexOfBusinessModelCode);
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
            // The object is built only after every column is read, so if a read throws, no
            // half-filled item is added.
            _item = new Annotations();
            _item.setId(_tmpId);
            _item.setColor(_tmpColor);
            _item.setColorName(_tmpColorName);
            _item.setNoteText(_tmpNoteText);
            _item.setProductId(_tmpProductId);
            _item.setHighlightId(_tmpHighlightId);
            _item.setOfflineId(_tmpOfflineId);
            _item.setHighlightText(_tmpHighlightText);
            _item.setPageId(_tmpPageId);
            _item.setTag(_tmpTag);
            _item.setPageNumber(_tmpPageNumber);
            _item.setStatus(_tmpStatus);
            _item.setDateCreated(_tmpDateCreated);
            _item.setDateModified(_tmpDateModified);
            _item.setSharable(_tmpSharable);
            _item.setChapterid(_tmpChapterid);
            _item.setChapterIndex(_tmpChapterIndex);
            _item.setChapterName(_tmpChapterName);
            _item.setMainChapterName(_tmpMainChapterName);
            _item.setSynced(_tmpSynced);
            _item.setBookType(_tmpBookType);
            _item.setStartOffsetXpath(_tmpStartOffsetXpath);
            _item.setEndOffsetXpath(_tmpEndOffsetXpath);
            _item.setStartOffsetValue(_tmpStartOffsetValue);
            _item.setEndOffsetValue(_tmpEndOffsetValue);
            _item.setBookmark(_tmpIsBookmark);
            _item.setAnnotationType(_tmpAnnotationType);
            // The stored text goes through the same converter as in the single-row lookup, so both
            // paths give the same value for this field.
            _item.setSelectedResourceIds(__converters.fromString(_tmpSelectedResourceIds));
            _item.setSerializedHighlight(_tmpSerializedHighlight);
            _item.setCourseId(_tmpCourseId);
            _item.setMedia(_tmpMedia);
            _item.setFromWeb(_tmpIsFromWeb);
            _item.setMathMlCount(_tmpMathMlCount);
            _item.setMathMlRange(_tmpMathMlRange);
            _item.setMathMlStartLength(_tmpMathMlStartLength);
            _item.setStartMathMlCount(_tmpStartMathMlCount);
            _item.setMathMlContent(_tmpIsMathMlContent);
            _item.setBusinessModelCode(_tmpBusinessModelCode);
            _item.setV2MathmlAnnotation(_tmpIsV2MathmlAnnotation);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this callable is garbage-collected, because it
      // has to outlive every re-query the Flowable makes.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

}
