/*
 * Holds one assessment table's state: its size, its cells as both a flat list and a grid, per-cell
 * layout data, feedback and quiz flags, and maps from ids to interaction or input data. The flat
 * list and the grid are kept in step by conversion methods. getTableCells rebuilds the grid from
 * the list, and setTableCells rebuilds the list from the grid. The object moves between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle fields in one fixed
 * order, and the input-list map goes last as two parallel lists that are paired back into a map on
 * read.
 */
package com.dratetia.assessment.models.assessment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;

import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableCell;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex;
import com.dratetia.assessment.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TableData extends AssessmentData implements Parcelable {
    private static final String TAG = TableData.class.getSimpleName();
    /**
     * Android uses this to rebuild instances from a Parcel; each call hands off to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<TableData> CREATOR = new Parcelable.Creator<TableData>() {
        @Override
        public TableData createFromParcel(Parcel source) {
            return new TableData(source);
        }

        @Override
        public TableData[] newArray(int size) {
            return new TableData[size];
        }
    };
    public PopupItem feedbackMessage;
    /**
     * Starts at -1 because field initializers run before every constructor body; this field is not
     * parceled, so an unparceled copy also holds -1.
     */
    public int tableIndex = -1;
    public List<Integer> dataTableIndices;
    public boolean skipDataTable;
    public boolean isFeedBackSwitchChecked = false;
    public boolean isQuizMode;
    private int rowCount;
    private int columnCount;
    /**
     * Grid form, indexed [row][column]; it is not parceled and is rebuilt from tableCellList by
     * getTableCells.
     */
    private TableCell[][] tableCells;
    private List<String> mapIds;
    private List<String> mapIdExclusionList;
    private String feedbackTitle;
    /**
     * Row-major cells where one cell may cover several columns through its layout span, so the
     * list can be shorter than rowCount times columnCount.
     */
    private List<CellData> cellDataList;
    private List<TableCell> tableCellList;
    /**
     * These two lists, with the next one, carry inputListMapper through a Parcel as matching key
     * and value lists; they are refilled on every write.
     */
    private List<String> inputListTitleHolder;
    private List<CellData> inputListContentHolder;
    private boolean tryAgainButtonStatus;
    private boolean isCorrect;
    private boolean isMultipartTable;
    private boolean isStatic;
    private boolean showNextEntry;
    private boolean isAccountingTable;
    private boolean isNewQuestionAvailable;
    private TableData newQuestion;
    private boolean isBreak;
    private HashMap<String, InteractionData> dataMapper;
    private HashMap<String, CellData> inputListMapper;
    private SparseArray<Object> tableIndexList;
    private int[] widthMapper;
    private int tableWidth;
    private int completedRowCount;

    private SpannableStringBuilder feedbackDescription;

    public TableData() {
        dataTableIndices = new ArrayList<>();
    }

    /**
     * Must run after every other read, because the private writeToParcel appends these two lists
     * last. Item i of the title list becomes the key for item i of the content list. If either
     * list is empty, inputListMapper is left null.
     */
    private void readFromParcel(Parcel in) {
        inputListTitleHolder = in.createStringArrayList();
        inputListContentHolder = in.createTypedArrayList(CellData.CREATOR);

        if (inputListTitleHolder != null && !inputListTitleHolder.isEmpty() && inputListContentHolder != null && !inputListContentHolder.isEmpty()) {
            inputListMapper = new HashMap<>();
            for (int i = 0; i < inputListTitleHolder.size(); i++) {
                inputListMapper.put(inputListTitleHolder.get(i), inputListContentHolder.get(i));
            }
        }
    }

    /**
     * Groups the flat cellDataList into rows by adding cells until their spans reach columnCount.
     * With columnCount 3, rowCount 2 and spans [2,1,1,1,1], row 0 gets the first two cells (2+1)
     * and row 1 gets the next three. Returns null when either count is not positive or the list is
     * empty. If an exception is thrown, its message is logged and the rows built so far are
     * returned.
     */
    public List<List<CellData>> convertCellDataListToMultiList() {
        List<List<CellData>> multiList = null;
        try {
            if (rowCount > 0 && columnCount > 0 && cellDataList != null && !cellDataList.isEmpty()) {
                multiList = new ArrayList<>();
                int currentCellPosition = 0;
                for (int currentRow = 0; currentRow < rowCount; currentRow++) {
                    List<CellData> emptyList = new ArrayList<>();
                    for (int currentCellIndex = 0; currentCellIndex < columnCount; ) {
                        CellData cellData = cellDataList.get(currentCellPosition);
                        emptyList.add(cellData);
                        // A span of zero or less counts as one column, so the inner loop always
                        // moves forward.
                        int span = (cellData.getLayoutSpan() <= 0) ? 1 : cellData.getLayoutSpan();
                        currentCellIndex += span;
                        currentCellPosition++;
                    }
                    multiList.add(emptyList);
                }
            }
        } catch (Exception e) {
            DebugLog.logDebug(TAG, e.getMessage());
        }

        return multiList;
    }

    /**
     * Fills a new grid in row-major order, wrapping to the next row once a row has columnCount
     * cells. With columnCount 2, three cells land at [0][0], [0][1] and [1][0]. Slots past the
     * last cell stay null. If the preconditions fail, the earlier grid is kept.
     */
    public void convertListToTwoDimenArray() {
        if (rowCount > 0 && columnCount > 0 && tableCellList != null && !tableCellList.isEmpty()) {
            tableCells = new TableCell[rowCount][columnCount];
            int currentColumn = 0;
            int currentRow = 0;
            for (TableCell tableCell1 : tableCellList) {
                if (currentColumn >= columnCount) {
                    currentRow++;
                    currentColumn = 0;
                }
                tableCells[currentRow][currentColumn++] = tableCell1;
            }
        }
    }

    /**
     * Flattens the grid row-major into a new tableCellList, replacing the old one. When the grid
     * is null, the earlier list is kept and returned. An empty result comes back as null, not as
     * an empty list.
     */
    public List<TableCell> convertTwoDimenArrayToList() {
        if (rowCount > 0 && columnCount > 0 && tableCells != null) {
            tableCellList = new ArrayList<>();
            for (int i = 0; i < rowCount; i++) {
                for (int j = 0; j < columnCount; j++) {
                    tableCellList.add(tableCells[i][j]);
                }
            }
        }
        if (tableCellList != null && !tableCellList.isEmpty()) {
            return tableCellList;
        }
        return null;
    }

    public List<CellData> getCellDataList() {
        return cellDataList;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getCompletedRowCount() {
        return completedRowCount;
    }

    public HashMap<String, InteractionData> getDataMapper() {
        return dataMapper;
    }

    public SpannableStringBuilder getFeedbackDescription() {
        return feedbackDescription;
    }

    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    public HashMap<String, CellData> getInputListMapper() {
        return inputListMapper;
    }

    public List<String> getMapIdExclusionList() {
        return mapIdExclusionList;
    }

    public List<String> getMapIds() {
        return mapIds;
    }

    public TableData getNewQuestion() {
        return newQuestion;
    }

    public int getRowCount() {
        return rowCount;
    }

    /**
     * Builds a new grid from tableCellList on each call, so changes made through setTableCellList
     * show up here.
     */
    public TableCell[][] getTableCells() {
        convertListToTwoDimenArray();
        return tableCells;
    }

    public SparseArray<Object> getTableIndexList() {
        return tableIndexList;
    }

    public int getTableWidth() {
        return tableWidth;
    }

    public int[] getWidthMapper() {
        return widthMapper;
    }

    public boolean isAccountingTable() {
        return isAccountingTable;
    }

    public boolean isBreak() {
        return isBreak;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public boolean isMultipartTable() {
        return isMultipartTable;
    }

    public boolean isNewQuestionAvailable() {
        return isNewQuestionAvailable;
    }

    public boolean isQuizMode() {
        return isQuizMode;
    }

    public boolean isShowNextEntry() {
        return showNextEntry;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public boolean isTryAgainEnabled() {
        return tryAgainButtonStatus;
    }

    public void setAccountingTable(boolean accountingTable) {
        isAccountingTable = accountingTable;
    }

    public void setBreak(boolean aBreak) {
        isBreak = aBreak;
    }

    public void setCellDataList(List<CellData> cellDataList) {
        this.cellDataList = cellDataList;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setCompletedRowCount(int completedRowCount) {
        this.completedRowCount = completedRowCount;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    /**
     * A null or empty map is ignored and the earlier mapper is kept. A non-empty map is copied
     * into a new HashMap, so later puts or removes on the caller's map do not reach this one.
     */
    public void setDataMapper(HashMap<String, InteractionData> dataMapper) {
        if (dataMapper != null && !dataMapper.isEmpty()) {
            this.dataMapper = new HashMap<>(dataMapper);
        }
    }

    public void setFeedbackDescription(SpannableStringBuilder feedbackDescription) {
        this.feedbackDescription = feedbackDescription;
    }

    public void setFeedbackTitle(String feedbackTitle) {
        this.feedbackTitle = feedbackTitle;
    }

    public void setInputListMapper(HashMap<String, CellData> inputListMapper) {
        this.inputListMapper = inputListMapper;
    }

    public void setMapIdExclusionList(List<String> mapIdExclusionList) {
        this.mapIdExclusionList = mapIdExclusionList;
    }

    public void setMapIds(List<String> mapIds) {
        this.mapIds = mapIds;
    }

    public void setMultipartTable(boolean multipartTable) {
        isMultipartTable = multipartTable;
    }

    public void setNewQuestion(TableData newQuestion) {
        this.newQuestion = newQuestion;
    }

    public void setNewQuestionAvailable(boolean newQuestionAvailable) {
        isNewQuestionAvailable = newQuestionAvailable;
    }

    public void setQuizMode(boolean quizMode) {
        isQuizMode = quizMode;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setShowNextEntry(boolean showNextEntry) {
        this.showNextEntry = showNextEntry;
    }

    public void setStatic(boolean aStatic) {
        isStatic = aStatic;
    }

    public void setTableCellList(List<TableCell> tableCellList) {
        this.tableCellList = tableCellList;
    }

    /**
     * Also rebuilds tableCellList, because the parcel carries the list and not the grid; without
     * this step the grid would be lost after parceling.
     */
    public void setTableCells(TableCell[][] tableCells) {
        this.tableCells = tableCells;
        convertTwoDimenArrayToList();
    }

    public void setTableIndexList(SparseArray<Object> tableIndexList) {
        this.tableIndexList = tableIndexList;
    }

    public void setTableWidth(int tableWidth) {
        this.tableWidth = tableWidth;
    }

    public void setTryAgainButtonStatus(boolean tryAgainButtonStatus) {
        this.tryAgainButtonStatus = tryAgainButtonStatus;
    }

    public void setWidthMapper(int[] widthMapper) {
        this.widthMapper = widthMapper;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The constructor must read every write below in the same order and with the same type.
        // Each boolean takes one byte, 1 for true. dataMapper, feedbackDescription, tableIndex and
        // dataTableIndices are not written. After unparceling, the first two are null, tableIndex
        // is -1 and dataTableIndices is null.
        dest.writeStringList(this.mapIds);
        dest.writeInt(this.rowCount);
        dest.writeInt(this.columnCount);
        dest.writeString(this.feedbackTitle);
        dest.writeByte(this.tryAgainButtonStatus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCorrect ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isMultipartTable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isStatic ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showNextEntry ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAccountingTable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNewQuestionAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBreak ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isQuizMode ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.tableCellList);
        dest.writeTypedList(this.cellDataList);
        dest.writeSparseArray(this.tableIndexList);
        dest.writeIntArray(this.widthMapper);
        dest.writeInt(this.tableWidth);
        dest.writeStringList(this.mapIdExclusionList);
        // The follow-up question is written as a nested TableData through this same method;
        // writeParcelable also accepts null.
        dest.writeParcelable(this.newQuestion, flags);
        dest.writeParcelable(feedbackMessage, flags);
        dest.writeInt(completedRowCount);
        dest.writeByte(skipDataTable ? (byte) 1 : (byte) 0);
        dest.writeByte(isFeedBackSwitchChecked ? (byte) 1 : (byte) 0);
        // Appends the input-list map last, after all fields above.
        writeToParcel(dest);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; the no-argument constructor does
     * not run here, so dataTableIndices is not set.
     */
    protected TableData(Parcel in) {
        this.mapIds = in.createStringArrayList();
        this.rowCount = in.readInt();
        this.columnCount = in.readInt();
        this.feedbackTitle = in.readString();
        this.tryAgainButtonStatus = in.readByte() != 0;
        this.isCorrect = in.readByte() != 0;
        this.isMultipartTable = in.readByte() != 0;
        this.isStatic = in.readByte() != 0;
        this.showNextEntry = in.readByte() != 0;
        this.isAccountingTable = in.readByte() != 0;
        this.isNewQuestionAvailable = in.readByte() != 0;
        this.isBreak = in.readByte() != 0;
        this.isQuizMode = in.readByte() != 0;
        this.tableCellList = in.createTypedArrayList(TableCell.CREATOR);
        this.cellDataList = in.createTypedArrayList(CellData.CREATOR);
        // Elements are loaded with TableIndex's class loader.
        this.tableIndexList = in.readSparseArray(TableIndex.class.getClassLoader());
        this.widthMapper = in.createIntArray();
        this.tableWidth = in.readInt();
        this.mapIdExclusionList = in.createStringArrayList();
        // Reads the nested follow-up question, or null, through CREATOR.
        this.newQuestion = in.readParcelable(TableData.class.getClassLoader());
        feedbackMessage = in.readParcelable(PopupItem.class.getClassLoader());
        completedRowCount = in.readInt();
        skipDataTable = in.readByte() != 0;
        isFeedBackSwitchChecked = in.readByte() != 0;
        readFromParcel(in);
    }

    /**
     * Splits inputListMapper into parallel key and value lists in the map's iteration order. A
     * null or empty map writes two empty lists, which readFromParcel treats as no map.
     */
    private void writeToParcel(Parcel out) {
        inputListTitleHolder = new ArrayList<>();
        inputListContentHolder = new ArrayList<>();
        if (inputListMapper != null && !inputListMapper.isEmpty()) {
            for (String key : inputListMapper.keySet()) {
                inputListTitleHolder.add(key);
                inputListContentHolder.add(inputListMapper.get(key));
            }
        }
        out.writeStringList(inputListTitleHolder);
        out.writeTypedList(inputListContentHolder);
    }
}
