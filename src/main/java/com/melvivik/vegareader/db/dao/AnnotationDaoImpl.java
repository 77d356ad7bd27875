/*
 * Moves annotation rows between the SQLite table Annotations and Annotations objects through Room.
 * The constructor prepares an insert adapter, an update adapter and a shared delete-by-id
 * statement on one RoomDatabase, and the write methods run them inside transactions. Most reads
 * acquire a pooled RoomSQLiteQuery, bind the arguments, copy each cursor row field by field into a
 * new Annotations, then close the cursor and release the query in a finally block. Many queries
 * share one ownership rule built from a course id, a product id and the sharable flag, plus a
 * case-insensitive type filter and a status. readAnnotations, bindOrNull and readAll hold the
 * shared reading path used by the later queries and by caller-built queries.
 */
package com.melvivik.vegareader.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melvivik.vegareader.db.entities.Annotations;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Flowable;

// Room data access for annotations: sets up the insert, update and delete statements.
@SuppressWarnings("unchecked")
public final class AnnotationDaoImpl implements AnnotationDao {

    /**
     * The one database that every query, statement and transaction in this class runs against. The
     * adapters and the shared delete statement built in the constructor are bound to this same
     * instance, so a write made through an adapter and a later read made through __db.query see
     * the same data and take part in the same transactions.
     */
    private final RoomDatabase __db;

    /**
     * Insert adapter for the full 39-column row. insertAnnotation is its only caller here. It
     * binds an Annotations object to the placeholders in the order of the column list in its
     * createQuery text and hands back the row id SQLite assigned to the new row.
     */
    private final EntityInsertionAdapter __insertionAdapterOfAnnotations;

    /**
     * Update adapter whose statement sets all 39 columns and then takes the id a second time, as
     * parameter 40, for its WHERE clause. updateAnnotation is its only caller here, so any change
     * to how rows are updated goes through this object.
     */
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfAnnotations;

    /**
     * Compiled DELETE by id that Room hands out with acquire and takes back with release, so
     * repeated deletes reuse one compiled statement instead of parsing the SQL again. Every
     * acquire must be matched by a release, as deleteAnnotation does in its finally block; a
     * missed release keeps the statement checked out.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAnnotationById;

    /**
     * Converter pair for the selectedResourceIds list, which SQLite cannot store as a list:
     * fromArrayList turns it into one string when binding, and fromString rebuilds the list when
     * reading. One instance serves every bind and every read in this class, so the two directions
     * must stay inverse of each other for a row to read back as it was written.
     */
    private final Annotations.Converters __converters = new Annotations.Converters();

    /**
     * Builds the write adapters and the shared delete statement without running any SQL. Room
     * compiles each statement from its createQuery text when the statement is first acquired, so a
     * typo in that text shows up on the first insert, update or delete, not when the DAO is
     * created.
     */
    public AnnotationDaoImpl(RoomDatabase __db) {
        // Assigned first because the adapters below take the database in their constructors and
        // every DAO method reads this field.
        this.__db = __db;
        this.__insertionAdapterOfAnnotations = new EntityInsertionAdapter<Annotations>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT makes a constraint failure, such as a duplicate id, abort this
                // one statement and throw rather than replace or skip the row. The order of this
                // column list fixes the parameter numbers used in bind: the 1st ? is id, the 15th
                // sharable, the 20th synced, the 28th selectedResourceIds and the 39th
                // isV2MathmlAnnotation. Adding or moving a column means changing this list, the
                // VALUES count and every index in bind together.
                return "INSERT OR ABORT INTO `Annotations`(`id`,`color`,`colorName`,`noteText`,`productId`,`highlightId`,`offlineId`,`highlightText`,`pageId`,`tag`,`pageNumber`,`status`,`dateCreated`,`dateModified`,`sharable`,`chapterid`,`chapterIndex`,`chapterName`,`mainChapterName`,`synced`,`bookType`,`startOffsetXpath`,`endOffsetXpath`,`startOffsetValue`,`endOffsetValue`,`isBookmark`,`annotationType`,`selectedResourceIds`,`serializedHighlight`,`courseId`,`media`,`isFromWeb`,`mathMlCount`,`mathMlRange`,`mathMlStartLength`,`startMathMlCount`,`isMathMlContent`,`businessModelCode`,`isV2MathmlAnnotation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Annotations value) {
                // A null id is bound as NULL; what SQLite then stores for it depends on how the
                // table declares id, and insertAndReturnId reports the row id the new row ends up
                // with.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    // The Integer id is unboxed and widened to long for bindLong, so every int
                    // value is stored exactly.
                    stmt.bindLong(1, value.getId());
                }
                if (value.getColor() == null) {
                    stmt.bindNull(2);
                } else {
                    // Text fields are bound unchanged. An empty string is stored as empty text,
                    // not as NULL, and several read queries test for both NULL and '' because the
                    // two stay different in the table.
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
                // dateCreated and dateModified are Long values bound as 64-bit integers.
                // getAnnotationsForPage sorts on dateCreated ascending and several other queries
                // sort on it descending, so a null here changes where the row lands in those
                // lists.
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
                // SQLite has no boolean type, so sharable becomes 1 for true, 0 for false and NULL
                // for unknown. The read side maps NULL back to null, 0 to false and any other
                // number to true, so all three states survive a write and a read.
                final Integer _tmp;
                if (value.getSharable() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.getSharable() ? 1 : 0;
                }
                // The intermediate Integer keeps the null case apart from false. A null sharable
                // must stay NULL, because the ownership queries test 'sharable is null' next to
                // 'sharable != 1' and treat such a row as not shared.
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
                // synced follows the same 1, 0, NULL encoding. getSyncedAnnotations asks for
                // synced = 1 and getAllAnnotations for synced = '0', so a row written with a null
                // synced flag is returned by neither of them.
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
                // Offsets are Integer fields widened to long for binding; they are read back with
                // getInt, which holds every value bound here since each one started out as an int.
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
                // isBookmark is encoded 1, 0 or NULL like the other flags. The bookmark queries in
                // this class filter on the annotationType text, not on this flag, so setting it
                // alone does not make a row show up as a bookmark there.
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
                // The resource id list is flattened by the shared converter before binding.
                // Whatever string it returns goes into column 28 as text, and a null result is
                // stored as NULL, so the read side must accept a NULL column through fromString.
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
                // isFromWeb uses the same 1, 0, NULL encoding as the other flags.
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
                // The MathML counters are Integer fields bound as long and read back with getInt;
                // a null counter is stored as NULL and reads back as null, not as 0.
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
                // businessModelCode is plain text, bound like the other strings, NULL when absent.
                if (value.getBusinessModelCode() == null) {
                    stmt.bindNull(38);
                } else {
                    stmt.bindString(38, value.getBusinessModelCode());
                }
                final Integer _tmp_6;
                // The last flag, isV2MathmlAnnotation, fills parameter 39, the final placeholder
                // of the insert. A new column added after it needs a new VALUES placeholder and
                // index 40; one added before it shifts this index and every index after the
                // insertion point.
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
        // Update adapter: the same bind as the insert for the SET list, plus the id once more for
        // the WHERE clause.
        this.__updateAdapterOfAnnotations = new EntityDeletionOrUpdateAdapter<Annotations>(__db) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT rewrites every column of the row whose id equals parameter 40,
                // id included. Fields left null in the object overwrite the stored values with
                // NULL rather than keeping them, so an object that was read with only some
                // columns, such as the chapter-name or page-number lists below, would blank out
                // every other column if passed to updateAnnotation.
                return "UPDATE OR ABORT `Annotations` SET `id` = ?,`color` = ?,`colorName` = ?,`noteText` = ?,`productId` = ?,`highlightId` = ?,`offlineId` = ?,`highlightText` = ?,`pageId` = ?,`tag` = ?,`pageNumber` = ?,`status` = ?,`dateCreated` = ?,`dateModified` = ?,`sharable` = ?,`chapterid` = ?,`chapterIndex` = ?,`chapterName` = ?,`mainChapterName` = ?,`synced` = ?,`bookType` = ?,`startOffsetXpath` = ?,`endOffsetXpath` = ?,`startOffsetValue` = ?,`endOffsetValue` = ?,`isBookmark` = ?,`annotationType` = ?,`selectedResourceIds` = ?,`serializedHighlight` = ?,`courseId` = ?,`media` = ?,`isFromWeb` = ?,`mathMlCount` = ?,`mathMlRange` = ?,`mathMlStartLength` = ?,`startMathMlCount` = ?,`isMathMlContent` = ?,`businessModelCode` = ?,`isV2MathmlAnnotation` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Annotations value) {
                // Parameters 1 to 39 are bound exactly as in the insert adapter, in the same order
                // and with the same null and boolean handling; the two bind methods must be
                // changed together whenever a column is added, removed or moved.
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
                // sharable again becomes 1, 0 or NULL. A caller that leaves it null on update
                // turns the row into one the ownership queries treat as unshared, because those
                // queries accept 'sharable is null' in the unshared branch.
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
                // The list is flattened with the same converter as on insert, so an updated row
                // reads back through fromString the same way a freshly inserted one does.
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
                // Column 39 closes the SET list; only the WHERE parameter follows.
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
                // Parameter 40 picks the row to update. A null id binds NULL, and id = NULL is
                // never true in SQL, so such an update changes no row and raises no error.
                if (value.getId() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindLong(40, value.getId());
                }
            }
        };
        // Shared DELETE by id, reused by deleteAnnotation through acquire and release instead of
        // compiling the text on every call.
        this.__preparedStmtOfDeleteAnnotationById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // A single placeholder, which deleteAnnotation binds with the id as a long.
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


  /**
   * Returns Highlight and CustomNote rows with the given status that belong to the reader by the
   * course and product rule, in no set order. AND binds tighter than OR in SQL, so the first
   * branch means courseId equals the course, or productId equals the product on a row that is not
   * shared; the second branch takes shared rows only when both the product and the course match.
   */
  @Override
  public List<Annotations> getPendingAnnotations(String productId, String courseId, String status) {
    // collate nocase makes the IN list match any letter case, such as 'highlight' or 'CUSTOMNOTE'.
    // The 'or sharable is null' part is needed because sharable != '1' is NULL, not true, when
    // sharable is NULL, and such a row would otherwise drop out. The four ownership placeholders
    // take courseId, productId, productId, courseId in that order, and status is the fifth.
    final String sql = "select * from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Highlight', 'CustomNote') and status=?";
    // acquire takes a RoomSQLiteQuery from Room's pool sized for five arguments; the finally block
    // must release it so the pool can hand it out again.
    final  RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 5);
    // A null courseId binds NULL, and courseId = NULL is never true, so with no course only
    // unshared rows of the product can come back; the shared branch needs a course match as well
    // and fails too.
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
    // The product id is bound twice because the SQL names it in both branches; each ? is a
    // separate parameter with its own position.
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
    // A null status binds NULL, and status = NULL is never true, so the call then returns an empty
    // list.
    if (status == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, status);
    }
    // The query runs synchronously on the calling thread and returns a cursor over every matching
    // row.
    final Cursor _cursor = __db.query(statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
      // result, so a table without one of these 39 columns fails here, before any row is read. The
      // indexes are looked up once and reused for every row in the loop.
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
      // Presized to the cursor's row count so adding rows never has to grow the list.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      // moveToNext starts before the first row; on an empty result the body never runs and an
      // empty list, never null, is returned.
      while (_cursor.moveToNext()) {
        // A fresh object per row, filled one field at a time from the row's columns.
        final Annotations _item = new Annotations();
        final Integer _tmpId;
        // Numeric columns are checked with isNull first because getInt returns 0 for NULL, which
        // would make a missing id look the same as id 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final String _tmpColor;
        // Text columns need no isNull check: getString already gives null for a NULL value, and ''
        // for empty text.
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
        // dateCreated is read with getLong so a 64-bit value is not cut to an int, and stays null
        // when the column is NULL.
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
        // Flags come back through an Integer: NULL stays null, 0 becomes false and any other
        // number, 1 or 2 alike, becomes true.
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
        // Offsets are read with getInt, matching the Integer fields they were written from.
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
        // The stored string goes through fromString to rebuild the list, reversing fromArrayList
        // on the write side.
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
      // The list belongs to the caller; none of its objects refer to the cursor, which is closed
      // next.
      return _result;
    } finally {
      // Runs even when reading a row throws, so the cursor never stays open.
      _cursor.close();
      // Gives the query back to Room's pool; it must not be touched after this.
      statement.release();
    }
  }


  /**
   * Active Highlight and CustomNote rows on one page, under the same course and product rule as
   * getPendingAnnotations, oldest first. SQLite sorts NULL before every other value in ascending
   * order, so rows with no dateCreated come first on the page.
   */
  @Override
  public List<Annotations> getAnnotationsForPage(String productId, String courseId, String pageId) {
    // status is fixed to 'Active' inside the SQL, so there is no status parameter; the fifth
    // placeholder is the page id. The 'Active' comparison is case-sensitive, so a row stored as
    // 'active' is not returned.
    final String sql = "select * from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Highlight', 'CustomNote') and pageId= ? and status='Active' ORDER BY dateCreated ASC";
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
    // A null pageId binds NULL and matches no row, since pageId = NULL is never true.
    if (pageId == null) {
      statement.bindNull(5);
    } else {
      statement.bindString(5, pageId);
    }
    final Cursor _cursor = __db.query(statement);
    try {
      // The same 39 column lookups as the other full-row readers; each throws if its column is
      // absent from the table.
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
      // Capacity taken from the number of rows found on this page.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Annotations _item = new Annotations();
        final Integer _tmpId;
        // id is an Integer field, so a NULL id is kept as null instead of turning into 0.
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
        // sharable: NULL to null, 0 to false, any other number to true.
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
        // Resource ids are rebuilt from their stored string by the shared converter.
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
      // Cursor and pooled query are freed in this order whatever happened while reading.
      _cursor.close();
      statement.release();
    }
  }


    // Builds an Annotations row from a cursor; columns the cursor lacks are left unset.
    private Annotations readAnnotations(final Cursor cursor) {
        // getColumnIndex returns -1 instead of throwing when a column is absent, which lets this
        // reader map cursors from getAnnotationsByQuery that select only some columns. The indexes
        // are looked up again on every call, and callers pass one row per call, so the lookup runs
        // once per row.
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
        // Reads only the row the cursor is on; the caller moves the cursor and loops, as
        // getAnnotationsByQuery and readAll do.
        final Annotations _item = new Annotations();
        // Each column is read only when its index is not -1; otherwise the field keeps whatever
        // new Annotations() gave it.
        if (_cursorIndexOfId != -1) {
            // The inline null check keeps a NULL id as null rather than 0.
            _item.setId(cursor.isNull(_cursorIndexOfId) ? null : cursor.getInt(_cursorIndexOfId));
        }
        if (_cursorIndexOfColor != -1) {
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
            // Dates are read as long and NULL as null, the same as in the fixed readers.
            _item.setDateCreated(cursor.isNull(_cursorIndexOfDateCreated) ? null : cursor.getLong(_cursorIndexOfDateCreated));
        }
        if (_cursorIndexOfDateModified != -1) {
            _item.setDateModified(cursor.isNull(_cursorIndexOfDateModified) ? null : cursor.getLong(_cursorIndexOfDateModified));
        }
        if (_cursorIndexOfIsSharable != -1) {
            final Integer _tmp;
            _tmp = cursor.isNull(_cursorIndexOfIsSharable) ? null : cursor.getInt(_cursorIndexOfIsSharable);
            // Flag rule: NULL to null, 0 to false, any other integer to true.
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
        if (_cursorIndexOfSelectedResourceIds != -1) {
            final String _tmp_3;
            _tmp_3 = cursor.getString(_cursorIndexOfSelectedResourceIds);
            // The converter rebuilds the id list only when the column was selected; otherwise the
            // field is never touched.
            _item.setSelectedResourceIds(__converters.fromString(_tmp_3));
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
            // The same null, 0 and non-zero rule as the other flags, with the condition written
            // the other way round.
            _item.setV2MathmlAnnotation(_tmp_11 != null ? _tmp_11 != 0 : null);
        }
        // With a projection such as 'select id, tag from Annotations' only those two fields are
        // set and all others stay at their defaults.
        return _item;
    }


    /**
     * Highlights only, not CustomNote, with the given status under the course and product rule,
     * limited to rows that lack placement: mainChapterName is NULL or empty, or pageNumber is NULL
     * or empty. getHighlightsByStatus asks for exactly the opposite, both fields present, so for
     * the same arguments the two lists split the matching highlights with no overlap and nothing
     * left out.
     */
    @Override
    public List<Annotations> getAnnotationsByStatus(String productId, String courseId, String status) {
        // The empty-string tests matter because a field written as '' is stored as empty text, not
        // NULL. A highlight with pageNumber '' or with no chapter name lands here; one with
        // chapter 'Intro' and page '7' does not.
        final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight') and ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? and (mainChapterName is null or mainChapterName = '' or pageNumber is null or pageNumber = '')";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        // _argIndex is set to each position explicitly rather than incremented; the sequence
        // courseId, productId, productId, courseId, status must match the placeholders from left
        // to right.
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
            // Presized from the cursor's row count.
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
                final Boolean _tmpSharable;
                final Integer _tmp;
                // Two-step flag decoding, Integer then Boolean, keeping NULL as null.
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
                // Resource id list rebuilt from its stored text.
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

            // An empty list when nothing matches, never null.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

    }


    /**
     * Selects only the distinct mainChapterName values of active highlights and notes under the
     * course and product rule, so each returned object has just mainChapterName set and every
     * other field at its default. A chapter name used on several rows appears once, and a NULL
     * name counts as one distinct value and yields an item with a null name.
     */
    @Override
    public List<Annotations> getAnnotationsForProduct(String productId, String courseId) {
        // cast(pageNumber as Int) sorts page numbers as numbers: '9' comes before '12', where a
        // text sort would put '12' first. Text that does not begin with digits casts to 0 and
        // sorts with page 0.
        final String _sql = "select distinct mainChapterName from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status='Active' and annotationType collate nocase in ('Highlight', 'CustomNote') ORDER BY cast(pageNumber as Int) ASC";
        // Four parameters only, the ownership rule's course and product ids, since status is fixed
        // to 'Active' in the SQL.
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
        // The cursor has a single column, mainChapterName.
        final Cursor _cursor = __db.query(_statement);
        try {
            // The only column this query returns; looking up any other name would throw here.
            final int _cursorIndexOfMainChapterName = _cursor.getColumnIndexOrThrow("mainChapterName");
            final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Annotations _item;
                // New objects carry defaults for every field except the chapter name set next.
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


    /**
     * True when at least one Highlight or CustomNote with the given status under the course and
     * product rule carries a tag that is neither NULL nor empty. EXISTS lets SQLite stop at the
     * first such row instead of reading every match.
     */
    @Override
    public boolean hasAnnotationsWithStatus(String productId, String courseId, String status) {
        // SQLite reads the double-quoted \"\" as the empty string here because no column bears
        // that name. A tag made of one space still counts as non-empty, since ' ' differs from ''.
        final String _sql = "SELECT EXISTS (select tag from Annotations where annotationType collate nocase in ('Highlight', 'CustomNote') and ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? and (tag IS NOT NULL AND tag != \"\"))";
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
            // A SELECT EXISTS query returns one row, so moveToFirst succeeds; the false branch
            // only covers a cursor with no rows at all.
            if (_cursor.moveToFirst()) {
                final int _tmp;
                // Column 0 holds 1 when a match exists and 0 otherwise; non-zero becomes true.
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


        /**
         * Returns the highlightId of the row with this id. It is null both when no row has the id
         * and when the row's highlightId is NULL, so a caller cannot tell those two cases apart
         * from the result alone.
         */
        public String getHighlightId(int id) {
        final String _sql = "select highlightId from Annotations where id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The int id is bound with bindLong directly; a primitive has no null case to handle.
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Returns the first active row whose serializedHighlight starts with the argument, or null.
     * The SQL builds the pattern as argument || '%', so 'abc' becomes 'abc%' and matches 'abc' and
     * 'abcdef'. LIKE also treats % and _ inside the argument as wildcards and ignores ASCII letter
     * case, and a null argument makes the whole pattern NULL, which matches nothing.
     */
    public Annotations getAnnotationBySerializedHighlight(final String serializedHighlight) {
    // Prefix match on the serialized highlight, active annotations only.
    final String _sql = "select * from Annotations where serializedHighlight like ? || '%' and status='Active'";
    // One argument, bound once as the prefix.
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
      // Only the first row is mapped; any further matches are ignored, and with no ORDER BY which
      // row comes first is left to SQLite.
      if (_cursor.moveToFirst()) {
        _result = new Annotations();
        // Inline ternaries give the same null handling as the longer readers: a NULL number
        // becomes null, not 0.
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
        _result.setDateCreated(_cursor.isNull(_cursorIndexOfDateCreated) ? null
            : _cursor.getLong(_cursorIndexOfDateCreated));
        _result.setDateModified(_cursor.isNull(_cursorIndexOfDateModified) ? null
            : _cursor.getLong(_cursorIndexOfDateModified));
        // NULL sharable stays null; 0 is false and any other number true.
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
        // Resource ids rebuilt from the stored text in one step.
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
        // No row gives null rather than an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * Runs a query the caller built and maps each row with readAnnotations, so the SELECT may name
   * any subset of columns: absent ones are left at their defaults instead of throwing. The caller
   * owns the query object; only the cursor is closed here.
   */
  @Override
  public List<Annotations> getAnnotationsByQuery(final SupportSQLiteQuery query) {
    final Cursor _cursor = __db.query(query);
    try {
      // Presized to the row count; an empty result gives an empty list.
      final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // readAnnotations reads the current row only, so this loop does the moving.
        _result.add(readAnnotations(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }


  /**
   * Inserts one row inside a transaction and returns the row id from insertAndReturnId.
   * setTransactionSuccessful runs only after the insert returns, so a thrown error, such as an
   * INSERT OR ABORT constraint failure, skips it and endTransaction rolls the insert back before
   * the exception reaches the caller.
   */
  @Override
  public long insertAnnotation(final Annotations annotation) {
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfAnnotations.insertAndReturnId(annotation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction; it commits only if setTransactionSuccessful was reached
      // first.
      __db.endTransaction();
    }
  }


  /**
   * Returns a Flowable that re-reads active bookmarks for the course or product each time Room
   * reports a change to the Annotations table. annotationType is matched against 'bookmark' in any
   * letter case. Rows are ordered by numeric page number, and newest first when two share a page.
   */
  @Override
  public Flowable<List<Annotations>> observeAnnotations(final String productId,
      final String courseId) {
    // No sharing rule here: any row whose courseId or productId equals its argument matches. A
    // null courseId binds NULL, and then only the productId test can match.
    final String _sql = "select * from Annotations where (courseId=? or productId=?) and annotationType collate nocase ='bookmark' and status='Active' ORDER BY cast(pageNumber as Int) ASC, dateCreated DESC";
    // The statement is bound once, outside the Callable, and reused for every emission, so it
    // cannot be released after a single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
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
    // createFlowable watches the table names listed here: a write to Annotations triggers a new
    // run of call, while writes to other tables do not.
    return RxRoom.createFlowable(__db, new String[]{"Annotations"}, new Callable<List<Annotations>>() {
      @Override
      public List<Annotations> call() throws Exception {
        // Each emission queries again with the same bound arguments and reads fresh data.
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
          final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
          // This loop reads every column into locals first and builds the object afterwards; the
          // objects it produces match those of the other readers.
          while (_cursor.moveToNext()) {
            final Annotations _item;
            final Integer _tmpId;
            // A NULL id stays null.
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
            final Integer _tmp;
            // Same two-step flag decoding as elsewhere.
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
            // selectedResourceIds is kept as raw text here; the converter turns it into a list
            // when the object is filled below.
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
            // The object is created only after all columns are read, then filled in one block.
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
            // The stored text is converted to a list at fill time.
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
          // Each emission is a new list; lists sent earlier are not changed afterwards.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the pooled query when the Callable is garbage-collected, since the Flowable may
      // re-run it for as long as the Callable is alive; nothing releases it after each emission.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }


  /**
   * Returns the first Highlight or CustomNote on one page whose serializedHighlight starts with
   * the given text, for a row whose productId or courseId matches. There is no status test and no
   * sharing rule, so a deleted row can be returned; null when nothing matches.
   */
  @Override
  public Annotations findAnnotationByHighlight(String productId, String courseId, String pageId,
      String highlight) {
    // The parameter order here is productId, courseId, pageId, highlight, unlike the course-first
    // order of the sharing queries. The pattern is built as highlight || '%', so 'abc' becomes
    // 'abc%' and also matches longer values with that start.
    final String _sql = "select * from Annotations where (productId=? or courseId=?) and pageId= ? and annotationType collate nocase in ('Highlight', 'CustomNote') and serializedHighlight like ? || '%' ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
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
    _argIndex = 4;
    // A null highlight makes the pattern NULL and the query returns nothing.
    if (highlight == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, highlight);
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
      // Single result: the first row or null.
      final Annotations _result;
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
        // Flags here decode in two named steps, Integer then Boolean, with the same null, 0 and
        // non-zero rule as elsewhere.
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
        // Resource id list rebuilt by the converter.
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
        // No row gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * CustomNote rows only, with the given status under the course and product rule, sorted by
   * mainChapterName and newest first inside each chapter. The default binary collation sorts by
   * character codes, so 'Zeta' comes before 'alpha', and rows with a NULL chapter name come before
   * all others.
   */
  @Override
  public List<Annotations> getAnnotationsByStatusOrdered(String productId, String courseId,
      String status) {
    // Five parameters: courseId, productId, productId, courseId, status.
    final String _sql = "select * from Annotations where annotationType collate nocase in ('CustomNote') and ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? ORDER BY mainChapterName ASC, dateCreated DESC";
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
      // An empty result gives an empty list.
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
        // sharable decoded through an Integer, keeping NULL as null.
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
        // Resource ids rebuilt from their stored text.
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * Deletes every row whose id is in the list, in one transaction. The SQL is built per call with
   * one placeholder per id: three ids give 'IN (?,?,?)'. ids must not be null, since its size is
   * read first; an empty list yields 'IN ()', which SQLite accepts and which deletes nothing.
   */
  @Override
  public void deleteAnnotations(List<String> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE from Annotations where id IN (");
    final int _inputSize = ids.size();
    // appendPlaceholders writes as many '?' marks as given, separated by commas.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call because the text depends on the list size, so the shared delete
    // statement cannot serve here.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound as text in list order; a null element binds NULL and matches no row.
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Compiling and binding happen before the transaction; only the execution runs inside it.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows went away; that count is not passed on.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  /**
   * Selects only pageNumber of active bookmarks for the product or course, so each returned object
   * has just pageNumber set. There is no ORDER BY and no DISTINCT: two bookmarks on one page give
   * two items, in whatever order SQLite yields them.
   */
  @Override
  public List<Annotations> getAllAnnotationsForProduct(String productId, String courseId) {
    // This query puts productId first and courseId second, the reverse of the sharing queries.
    final String _sql = "select pageNumber from Annotations where (productId =? or courseId=?) and annotationType collate nocase ='bookmark' and status='Active'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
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
      final int _cursorIndexOfPageNumber = _cursor.getColumnIndexOrThrow("pageNumber");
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
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * Returns the row with this id, or null. A null id binds NULL, and id = NULL is never true, so
   * that case also returns null.
   */
  @Override
  public Annotations getAnnotationById(Integer id) {
    final String _sql = "select * from Annotations where id=? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The Integer is unboxed and widened for bindLong.
      _statement.bindLong(_argIndex, id);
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
      // Only the first row is read; any further row with the same id would be ignored.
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
        // Flag decoding with explicit intermediate variables, same mapping as elsewhere.
        final Boolean _tmpSharable_1;
        if (_tmpSharable == null) {
          _tmpSharable_1 = null;
        } else {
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
        // Resource ids rebuilt by the shared converter.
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
        // No match gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


  /**
   * Active bookmark on one page for the product or course, or null. findBookmarkForPage is the
   * same lookup without the status test, and findHighlightForPage is the one for status 'deleted'.
   */
  @Override
  public Annotations findAnnotationForPage(String productId, String courseId, String _pageId) {
    // status='Active' uses SQLite's default case-sensitive equality, so 'active' would not match,
    // while annotationType ignores case through nocase.
    final String _sql = "select * from Annotations where (productId =? or courseId=?) and pageId=? and annotationType collate nocase ='bookmark' and status='Active'";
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
    // A null page id matches nothing.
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
      // First row only; with no ORDER BY, which one is first is left to SQLite.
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
        // No row gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }


    // Returns the deleted bookmark of the given page, or null when there is none.
    @Override
    public Annotations findHighlightForPage(String productId, String courseId, String pageId) {
        // Status must equal lowercase 'deleted' exactly, while annotationType ignores case, so a
        // row whose status is 'Deleted' is not found. With no ORDER BY, when a page has several
        // deleted bookmarks the first one the cursor yields is returned.
        final String _sql = "select * from Annotations where (productId=? or courseId=?) and pageId=? and annotationType collate nocase ='bookmark' and status='deleted'";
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
            // First row or null.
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
                // Resource ids rebuilt through an explicitly typed local.
                final java.util.List<String> _tmpSelectedResourceIds;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfSelectedResourceIds);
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
            _cursor.close();
            _statement.release();
        }
    }


    // One page of highlights and notes, ordered by page number and then newest first.
    @Override
    public List<Annotations> getAnnotationsPaged(String productId, String courseId, String status, int offset, int pageSize) {
        // LIMIT ? OFFSET ? pages through the sorted list: with pageSize 20 and offset 40 the call
        // returns rows 41 to 60. SQLite treats a negative LIMIT as no limit, so pageSize -1
        // returns everything from the offset on. Rows are sorted by numeric page number, then
        // newest first.
        final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight', 'CustomNote') and ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? ORDER BY cast(pageNumber as Int) ASC, dateCreated DESC limit ? offset ?";
        // Seven parameters: the five of the status queries plus limit and offset.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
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
        _argIndex = 6;
        // pageSize fills the LIMIT placeholder, the sixth, and offset the OFFSET placeholder, the
        // seventh, the reverse of the method's parameter order.
        _statement.bindLong(_argIndex, pageSize);
        _argIndex = 7;
        _statement.bindLong(_argIndex, offset);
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
            final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
            // A page past the end of the list returns an empty list.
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
                // sharable decoded with NULL kept as null.
                final Boolean _tmpSharable;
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
                final java.util.List<String> _tmpSelectedResourceIds;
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
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Distinct colour names used by active highlights and notes under the course and product rule.
     * Each returned object carries only colorName; a NULL colorName counts as one distinct value
     * and yields an item whose name is null.
     */
    @Override
    public List<Annotations> getBookmarksForProduct(String productId, String courseId) {
        // No ORDER BY, so the colour names come back in whatever order SQLite's DISTINCT step
        // produces.
        final String _sql = "select distinct colorName from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status='Active' and annotationType collate nocase in ('Highlight', 'CustomNote')";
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
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfColorName = _cursor.getColumnIndexOrThrow("colorName");
            final List<Annotations> _result = new ArrayList<Annotations>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Only the color name is selected, so each item carries just that field
                final Annotations _item = new Annotations();
                _item.setColorName(_cursor.getString(_cursorIndexOfColorName));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }


    /**
     * Any bookmark on the page for the product or course, whatever its status; the first row or
     * null. findAnnotationForPage adds the 'Active' test, so this one can also return deleted
     * bookmarks.
     */
    @Override
    public Annotations findBookmarkForPage(String productId, String courseId, String pageId) {
        // Three parameters: productId, courseId, pageId.
        final String _sql = "select * from Annotations where (productId=? or courseId=?) and pageId= ? and annotationType collate nocase ='bookmark'";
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
                if (_cursor.isNull(_cursorIndexOfSharable)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfSharable);
                }
                // Single-expression form of the flag rule: NULL to null, non-zero to true.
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
            _statement.release();
        }
    }


    /**
     * Deletes the row with the given id through the shared compiled statement. The statement is
     * acquired before the transaction and released in finally after endTransaction, so it goes
     * back even when the delete throws. An id with no row deletes nothing and raises no error.
     */
    @Override
    public void deleteAnnotation(int annotation) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAnnotationById.acquire();
        __db.beginTransaction();
        // Widened to long for bindLong.
        long _argValue = annotation;
        try {
            _stmt.bindLong(1, _argValue);
            // Runs the delete; the row count it returns is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Hands the statement back so the next delete reuses it.
            __preparedStmtOfDeleteAnnotationById.release(_stmt);
        }
    }


    /**
     * Matches highlightId with LIKE and no added wildcards, so it acts as an equality that ignores
     * ASCII letter case unless the argument itself holds % or _. Returns the first matching row or
     * null; a null argument matches nothing.
     */
    @Override
    public Annotations getAnnotationByUuid(String uuid) {
        final String _sql = "select * from Annotations where highlightId like ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (uuid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, uuid);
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
            // First row or null.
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
                if (_cursor.isNull(_cursorIndexOfSharable)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfSharable);
                }
                // Flag rule in one expression.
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
            _statement.release();
        }
    }


  /**
   * Runs the full-row UPDATE for the object's id inside a transaction. handle returns the number
   * of rows changed, which is dropped here, so an object whose id has no row leaves the table
   * unchanged without any signal to the caller.
   */
  @Override
  public void updateAnnotation(final Annotations annotations) {
    __db.beginTransaction();
    try {
      // Binds the object as the update adapter does: 39 SET values, then the id for WHERE.
      __updateAdapterOfAnnotations.handle(annotations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }


  /**
   * Active Highlight and CustomNote rows under the course and product rule, in no set order. The
   * parameter named courses is the course id: it fills placeholders 1 and 4, where the other
   * queries bind courseId.
   */
  @Override
  public List<Annotations> getHighlightsForProduct(final String productId, final String courses) {
    final String _sql = "select * from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Highlight', 'CustomNote') and status='Active'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null course leaves only the product's unshared rows able to match.
    if (courses == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courses);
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
    if (courses == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, courses);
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
      // Presized from the cursor's row count.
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
        // sharable decoded through an Integer first.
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
        // Resource ids rebuilt by the converter.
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


  /**
   * Returns every row whose synced equals '0', with no filter on product, course, type or status.
   * Rows with a NULL synced are not returned, since NULL = '0' is never true.
   */
  @Override
  public List<Annotations> getAllAnnotations() {
    final String _sql = "select * from Annotations where synced='0'";
    // No arguments to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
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
      // Presized from the cursor's row count.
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

  /**
   * Annotations already on the server (synced) with the given status, by the same course, product
   * and sharing rules as getPendingAnnotations.
   */
  @Override
  public List<Annotations> getSyncedAnnotations(final String productId, final String courseId, final String status) {
    // synced = 1 keeps only rows written with synced true; 0 and NULL are left out. The other
    // filters match getPendingAnnotations, and rows come in numeric page order, newest first on a
    // page.
    final String _sql = "select * from Annotations where ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and annotationType collate nocase in ('Highlight', 'CustomNote') and status=? and synced = 1 ORDER BY cast(pageNumber as Int) ASC, dateCreated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // bindOrNull keeps the course-first order courseId, productId, productId, courseId, then
    // status.
    bindOrNull(_statement, 1, courseId);
    bindOrNull(_statement, 2, productId);
    bindOrNull(_statement, 3, productId);
    bindOrNull(_statement, 4, courseId);
    bindOrNull(_statement, 5, status);
    // readAll closes the cursor and releases the statement, so nothing more is needed here; it
    // maps rows with readAnnotations, which tolerates missing columns.
    return readAll(_statement);
  }

  /**
   * The first active annotation whose note or highlighted text matches the pattern (LIKE).
   */
  @Override
  public Annotations getAnnotationByIdentifier(final String identifier) {
    // One argument fills both LIKE placeholders, and LIMIT 1 stops at one row, so readAll returns
    // at most one item. Without wildcards in the argument this is a whole-text match that ignores
    // ASCII case: 'note' matches 'NOTE' but not 'my note', while '%note%' would match both.
    final String _sql = "select * from Annotations where (noteText like ? or highlightText like ?) and status='Active' limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindOrNull(_statement, 1, identifier);
    bindOrNull(_statement, 2, identifier);
    final List<Annotations> _result = readAll(_statement);
    // An empty result becomes null instead of an IndexOutOfBoundsException from get(0).
    return _result.isEmpty() ? null : _result.get(0);
  }

  /**
   * The colour name stored with a colour code; empty when no annotation uses the code.
   */
  @Override
  public String getColorName(final int colorCode) {
    // 'colorName is not null' keeps the true branch below from returning null for a row that has
    // the colour but no name.
    final String _sql = "select colorName from Annotations where color = ? and colorName is not null limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The int code is bound as its decimal text, for example 5 as '5', and compared with the
    // stored colour text.
    _statement.bindString(1, String.valueOf(colorCode));
    final Cursor _cursor = __db.query(_statement);
    try {
      // No match gives an empty string, not null; a match gives the first non-null name found.
      return _cursor.moveToFirst() ? _cursor.getString(0) : "";
    } finally {
      _cursor.close();
      // Freed in finally, as in the other readers.
      _statement.release();
    }
  }

  /**
   * Placed highlights (with a chapter name and page number) with the given status, by the same
   * course, product and sharing rules as getPendingAnnotations, in page order and newest first on
   * a page. Taken from the second copy AnnotationDaoImpl.2.java, where it stood under the name
   * getPendingAnnotations.
   */
  @Override
  public List<Annotations> getHighlightsByStatus(final String productId, final String courseId, final String status) {
    // Same highlight-only, course, product and status filters as getAnnotationsByStatus, but both
    // mainChapterName and pageNumber must be non-null and non-empty: a highlight with chapter
    // 'Intro' and page '3' is included, one with page '' is not. Rows come in numeric page order,
    // newest first on a page.
    final String _sql = "select * from Annotations where annotationType collate nocase in ('Highlight') and ((courseId=? or productId=? and (sharable != '1' or sharable is null)) or (productId=? and courseId=? and sharable ='1')) and status=? and mainChapterName is not null and mainChapterName != '' and pageNumber is not null and pageNumber != ''ORDER BY cast(pageNumber as Int) ASC, dateCreated DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Bound in the course-first order, with status last.
    bindOrNull(_statement, 1, courseId);
    bindOrNull(_statement, 2, productId);
    bindOrNull(_statement, 3, productId);
    bindOrNull(_statement, 4, courseId);
    bindOrNull(_statement, 5, status);
    // readAll frees the cursor and the query.
    return readAll(_statement);
  }

  /**
   * Binds a string or NULL at a 1-based index; the later queries use it in place of the inline if
   * and else blocks.
   */
  private static void bindOrNull(final RoomSQLiteQuery statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  /**
   * Runs a pooled query, maps every row with readAnnotations and, in finally, closes the cursor
   * and releases the query. The caller must not use or release the statement afterwards.
   */
  private List<Annotations> readAll(final RoomSQLiteQuery statement) {
    final Cursor _cursor = __db.query(statement);
    try {
      // Presized to the row count.
      final List<Annotations> _result = new ArrayList<>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Column indexes are looked up per row inside readAnnotations.
        _result.add(readAnnotations(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      statement.release();
    }
  }
}
