package com.melvivik.vegareader.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.Annotations;

// Room data access for annotations: sets up the insert, update and delete statements.
@SuppressWarnings("unchecked")
public final class AnnotationDaoImpl implements AnnotationDao {

    private final RoomDatabase __db;

    /**
     * The insertion adapter builds its SQL once and reuses the compiled statement. The bind method
     * fills in every placeholder for each entity that is inserted.
     */
    private final EntityInsertionAdapter __insertionAdapterOfAnnotations;

    private final EntityDeletionOrUpdateAdapter __updateAdapterOfAnnotations;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAnnotationById;

    /**
     * The converter is created when the field is initialised, which happens before the constructor
     * body runs. It is therefore ready by the time either bind method uses it.
     */
    private final Annotations.Converters __converters = new Annotations.Converters();

    /**
     * All statements are tied to the given database, and the database owns the compiled
     * statements.
     */
    public AnnotationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAnnotations = new EntityInsertionAdapter<Annotations>(__db) {
            @Override
            public String createQuery() {
                // The column list and the placeholders must stay the same length, here 39 each.
                // The bind method below fills them by 1-based position in this exact order. INSERT
                // OR ABORT makes a conflicting row, such as a duplicate primary key, fail the
                // insert instead of replacing the existing row.
                return "INSERT OR ABORT INTO `Annotations`(`id`,`color`,`colorName`,`noteText`,`productId`,`highlightId`,`offlineId`,`highlightText`,`pageId`,`tag`,`pageNumber`,`status`,`dateCreated`,`dateModified`,`sharable`,`chapterid`,`chapterIndex`,`chapterName`,`mainChapterName`,`synced`,`bookType`,`startOffsetXpath`,`endOffsetXpath`,`startOffsetValue`,`endOffsetValue`,`isBookmark`,`annotationType`,`selectedResourceIds`,`serializedHighlight`,`courseId`,`media`,`isFromWeb`,`mathMlCount`,`mathMlRange`,`mathMlStartLength`,`startMathMlCount`,`isMathMlContent`,`businessModelCode`,`isV2MathmlAnnotation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Annotations value) {
                // Each nullable field is checked before binding because SQLite needs an explicit
                // NULL. Unboxing a null Long or Integer for bindLong would throw a
                // NullPointerException. A null id binds NULL, which lets SQLite assign the key if
                // id is an integer primary key.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getColor());
                }
                if (value.getColorName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getColorName());
                }
                if (value.getNoteText() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNoteText());
                }
                if (value.getProductId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getProductId());
                }
                if (value.getHighlightId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHighlightId());
                }
                if (value.getOfflineId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getOfflineId());
                }
                if (value.getHighlightText() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getHighlightText());
                }
                if (value.getPageId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPageId());
                }
                if (value.getTag() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTag());
                }
                // The page number and chapter index are bound as strings, not numbers. The column
                // therefore holds text, and comparing or sorting it in SQL follows text order,
                // where "10" comes before "9".
                if (value.getPageNumber() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getPageNumber());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStatus());
                }
                // The creation and modification dates are bound as 64-bit integers. Their unit is
                // whatever the entity getter supplies; this code does not convert it.
                if (value.getDateCreated() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getDateCreated());
                }
                if (value.getDateModified() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getDateModified());
                }
                // Nullable Booleans are stored as three states: true becomes 1, false becomes 0,
                // and null becomes SQL NULL. A reader has to map these back the same way, or an
                // unset flag would read as false. The same pattern is used for synced, isBookmark,
                // isFromWeb, isMathMlContent and isV2MathmlAnnotation.
                final Integer _tmp;
                if (value.getSharable() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getSharable() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp);
                }
                if (value.getChapterid() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getChapterid());
                }
                if (value.getChapterIndex() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getChapterIndex());
                }
                if (value.getChapterName() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getChapterName());
                }
                if (value.getMainChapterName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getMainChapterName());
                }
                final Integer _tmp_1;
                if (value.getSynced() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.getSynced() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, _tmp_1);
                }
                if (value.getBookType() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getBookType());
                }
                if (value.getStartOffsetXpath() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getStartOffsetXpath());
                }
                if (value.getEndOffsetXpath() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getEndOffsetXpath());
                }
                // The offset and MathML count fields are bound with bindLong. Integer values widen
                // to long without loss.
                if (value.getStartOffsetValue() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, value.getStartOffsetValue());
                }
                if (value.getEndOffsetValue() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, value.getEndOffsetValue());
                }
                final Integer _tmp_2;
                if (value.isBookmark() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.isBookmark() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, _tmp_2);
                }
                if (value.getAnnotationType() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getAnnotationType());
                }
                // The resource id list is turned into a single string by the entity's converter.
                // The null check here is on the converter's result, not on the list itself, so
                // whatever the converter returns for a null or empty list is what gets stored.
                final String _tmp_3 =  __converters.fromArrayList(value.getSelectedResourceIds());
                if (_tmp_3 == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, _tmp_3);
                }
                if (value.getSerializedHighlight() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getSerializedHighlight());
                }
                if (value.getCourseId() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getCourseId());
                }
                if (value.getMedia() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getMedia());
                }
                final Integer _tmp_4;
                if (value.isFromWeb() == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = value.isFromWeb() ? 1 : 0;
                }
                if (_tmp_4 == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, _tmp_4);
                }
                if (value.getMathMlCount() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindLong(33, value.getMathMlCount());
                }
                if (value.getMathMlRange() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindLong(34, value.getMathMlRange());
                }
                if (value.getMathMlStartLength() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindLong(35, value.getMathMlStartLength());
                }
                if (value.getStartMathMlCount() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindLong(36, value.getStartMathMlCount());
                }
                final Integer _tmp_5;
                if (value.isMathMlContent() == null) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = value.isMathMlContent() ? 1 : 0;
                }
                if (_tmp_5 == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindLong(37, _tmp_5);
                }
                if (value.getBusinessModelCode() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getBusinessModelCode());
                }
                final Integer _tmp_6;
                if(value.isV2MathmlAnnotation() == null){
                    _tmp_6 = null;
                }else {
                    _tmp_6 = value.isV2MathmlAnnotation() ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindLong(39, _tmp_6);
                }
            }
        };
        // The update statement has 40 placeholders. Indexes 1 to 39 are the SET values, in the
        // same column order as the insert, and index 40 is the WHERE key. A column added to the
        // entity has to go into both statements and both bind methods at matching positions, or
        // every later index shifts and values land in the wrong columns.
        this.__updateAdapterOfAnnotations = new EntityDeletionOrUpdateAdapter<Annotations>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT means a constraint violation makes the statement fail and undoes
                // only that statement's changes. An update whose id matches no row is not a
                // failure; it simply changes nothing.
                return "UPDATE OR ABORT `Annotations` SET `id` = ?,`color` = ?,`colorName` = ?,`noteText` = ?,`productId` = ?,`highlightId` = ?,`offlineId` = ?,`highlightText` = ?,`pageId` = ?,`tag` = ?,`pageNumber` = ?,`status` = ?,`dateCreated` = ?,`dateModified` = ?,`sharable` = ?,`chapterid` = ?,`chapterIndex` = ?,`chapterName` = ?,`mainChapterName` = ?,`synced` = ?,`bookType` = ?,`startOffsetXpath` = ?,`endOffsetXpath` = ?,`startOffsetValue` = ?,`endOffsetValue` = ?,`isBookmark` = ?,`annotationType` = ?,`selectedResourceIds` = ?,`serializedHighlight` = ?,`courseId` = ?,`media` = ?,`isFromWeb` = ?,`mathMlCount` = ?,`mathMlRange` = ?,`mathMlStartLength` = ?,`startMathMlCount` = ?,`isMathMlContent` = ?,`businessModelCode` = ?,`isV2MathmlAnnotation` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Annotations value) {
                // This binds the same 39 values in the same order as the insert binding, so the
                // SET clause writes every column, including id, on every update.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getColor());
                }
                if (value.getColorName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getColorName());
                }
                if (value.getNoteText() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNoteText());
                }
                if (value.getProductId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getProductId());
                }
                if (value.getHighlightId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getHighlightId());
                }
                if (value.getOfflineId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getOfflineId());
                }
                if (value.getHighlightText() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getHighlightText());
                }
                if (value.getPageId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPageId());
                }
                if (value.getTag() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getTag());
                }
                if (value.getPageNumber() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getPageNumber());
                }
                if (value.getStatus() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getStatus());
                }
                if (value.getDateCreated() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindLong(13, value.getDateCreated());
                }
                if (value.getDateModified() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindLong(14, value.getDateModified());
                }
                final Integer _tmp;
                if (value.getSharable() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getSharable() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp);
                }
                if (value.getChapterid() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getChapterid());
                }
                if (value.getChapterIndex() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getChapterIndex());
                }
                if (value.getChapterName() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getChapterName());
                }
                if (value.getMainChapterName() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getMainChapterName());
                }
                final Integer _tmp_1;
                if (value.getSynced() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.getSynced() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindLong(20, _tmp_1);
                }
                if (value.getBookType() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.getBookType());
                }
                if (value.getStartOffsetXpath() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.getStartOffsetXpath());
                }
                if (value.getEndOffsetXpath() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getEndOffsetXpath());
                }
                if (value.getStartOffsetValue() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindLong(24, value.getStartOffsetValue());
                }
                if (value.getEndOffsetValue() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindLong(25, value.getEndOffsetValue());
                }
                final Integer _tmp_2;
                if (value.isBookmark() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.isBookmark() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindLong(26, _tmp_2);
                }
                if (value.getAnnotationType() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getAnnotationType());
                }
                final String _tmp_3 =  __converters.fromArrayList(value.getSelectedResourceIds());
                if (_tmp_3 == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, _tmp_3);
                }
                if (value.getSerializedHighlight() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getSerializedHighlight());
                }
                if (value.getCourseId() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getCourseId());
                }
                if (value.getMedia() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getMedia());
                }
                final Integer _tmp_4;
                if (value.isFromWeb() == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = value.isFromWeb() ? 1 : 0;
                }
                if (_tmp_4 == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindLong(32, _tmp_4);
                }
                if (value.getMathMlCount() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindLong(33, value.getMathMlCount());
                }
                if (value.getMathMlRange() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindLong(34, value.getMathMlRange());
                }
                if (value.getMathMlStartLength() == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindLong(35, value.getMathMlStartLength());
                }
                if (value.getStartMathMlCount() == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindLong(36, value.getStartMathMlCount());
                }
                final Integer _tmp_5;
                if (value.isMathMlContent() == null) {
                    _tmp_5 = null;
                } else {
                    _tmp_5 = value.isMathMlContent() ? 1 : 0;
                }
                if (_tmp_5 == null) {
                    stmt.bindNull(37);
                } else {
                    stmt.bindLong(37, _tmp_5);
                }
                if (value.getBusinessModelCode() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getBusinessModelCode());
                }
                final Integer _tmp_6;
                if(value.isV2MathmlAnnotation() == null){
                    _tmp_6 = null;
                }
                else {
                    _tmp_6 = value.isV2MathmlAnnotation() ? 1 : 0;
                }
                if (_tmp_6 == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindLong(39, _tmp_6);
                }
                // The WHERE key is bound from the same id as the SET clause, so an update can only
                // rewrite the row with that id and never moves a row to a new key. If the id is
                // null, SQLite evaluates "id = NULL" as never true, so no row is changed and no
                // error is raised.
                if (value.getId() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindLong(40, value.getId());
                }
            }
        };
        // A shared statement compiles its SQL once and is reused across calls. Room hands it out
        // to one caller at a time and must get it back before the next use. The single placeholder
        // is the id of the annotation to delete.
        this.__preparedStmtOfDeleteAnnotationById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A delete with an id that matches no row changes nothing and does not fail.
                String query = "DELETE from Annotations WHERE id = ?";
                return query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                String query = "DELETE from Annotations";
                return query;
            }
        };
    }
}
