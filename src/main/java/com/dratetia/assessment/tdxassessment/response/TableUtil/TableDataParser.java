/*
 * Converts the display items of an assessment into TableData models and later rewrites and merges
 * those models as questions are answered. There are two table shapes. A rich "table" becomes a
 * grid of TableCell objects, each holding inner rows of CellData. An "accounttable" becomes one
 * flat list of CellData in row order. Parsing works out column widths, borders and spans, and
 * records each interactive cell's id, along with any earlier user response, in a map keyed by that
 * id. The static helpers swap interactive cells for their correct answers and fold consecutive
 * parts of the same table into one display item. Parsing goes through a singleton whose mapIndex
 * counter is shared by every account table it parses.
 */
package com.dratetia.assessment.tdxassessment.response.TableUtil;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.model.table.ContentLink;
import com.dratetia.assessment.display.items.QuestionItemMapper;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.Cells;
import com.dratetia.assessment.tdxassessment.response.Columns;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.AccountTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.ChoiceConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.ContentLinkConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.PopUpConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.RichTableConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.NamedLists;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupParser;
import com.dratetia.assessment.tdxassessment.response.Rows;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.tdxassessment.response.VisibleBorder;
import com.dratetia.assessment.utils.BitmapUtils;
import com.dratetia.assessment.utils.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Parser to handle operations for TableData Model
 */
public class TableDataParser {

    /**
     * Created once in the static initializer below and handed out by getInstance, so all callers
     * share one mapIndex counter.
     */
    private static final TableDataParser tableDataParser;
    /**
     * Placeholder text for blank cells, so that a rendered cell always has non-empty data.
     */
    private static final String SINGLE_SPACE = " ";
    private static final String TAG = TableDataParser.class.getSimpleName();
    /**
     * Empty holder for the empty grid entries
     */
    public static final String EMPTY_HOLDER = "empty_holder";
    /**
     * HTML non-breaking-space entity; cell text or list items equal to it (compared
     * case-insensitively) are replaced rather than shown literally.
     */
    private static final String TYPE_BLANK_SPACE = "&nbsp;";
    /**
     * Base width added to every computed column: account columns get 40 + 40 × rounded width and
     * rich-table columns get 40 + 4 × cell width.
     */
    private static final int NORMALIZED_WIDTH = 40;
    /**
     * Separator for account-table border strings such as "1,0,1,0", which are read in top, left,
     * bottom, right order by index.
     */
    private static final String BORDER_DELIMITER = ",";
    private static final String EMPTY_STRING = " ";
    /**
     * Data given to cells whose display item type has no handler in parseTableData.
     */
    private static final String TYPE_NOT_SUPPORTED = " NOT SUPPORTED ";
    /**
     * The three alignment names are matched case-insensitively in convertTableCellAlignment; any
     * other value maps to -1.
     */
    private static final String ALIGN_CENTER = "Center";
    private static final String ALIGN_LEFT = "Left";
    private static final String ALIGN_RIGHT = "Right";

    static {
        // Defining the singleton instance
        tableDataParser = new TableDataParser();
    }

    // Make class constructor private to allow only one instance
    private TableDataParser() {
    }

    /**
     * Next id for an interactive account-table cell. It becomes the cell's mapId and the key in
     * both tableIndexList and the data mapper. This class only ever increments it, so the ids stay
     * unique across every account table parsed by the singleton, and a second table continues from
     * where the first stopped.
     */
    private int mapIndex;

    /**
     * Returns the TableDataParserInstance
     *
     * @return the singleton instance
     */
    public static TableDataParser getInstance() {
        return tableDataParser;
    }


    /**
     * Flattens the per-row lists into one list, keeping the rows in order. It returns null rather
     * than an empty list when there are no rows, which is what the account table ends up with when
     * it has no rows or no column widths.
     */
    private List<CellData> consolidateTheRowData(List<List<CellData>> rowCellDatas) {
        List<CellData> allInCellData = null;

        if (rowCellDatas != null && !rowCellDatas.isEmpty()) {
            allInCellData = new ArrayList<>();
            for (List<CellData> consolidatedCellData : rowCellDatas) {
                allInCellData.addAll(consolidatedCellData);
            }
        }
        return allInCellData;

    }

    /**
     * <p>
     * Parse Account Table
     *
     * @param displayItem - Parts of account table which has details of the cell inputs
     * @return - Returns the table data; it stays empty if the item is not an account table
     */

    public TableData parseAccountTable(DisplayItem displayItem) {
        // Created before the type check so that a non-account item yields an empty TableData
        // instead of null.
        TableData tableData = new TableData();
        String type = displayItem.getType();
        Config displayConfigObject = displayItem.getDisplayConfig();
        if ("accounttable".equalsIgnoreCase(type)) {
            if (displayConfigObject != null && displayConfigObject instanceof AccountTableConfig) {
                // Filled by parseRowContent through table.getTableIndexList(), so it must be
                // attached to tableData before the rows are parsed.
                SparseArray<Object> tableIndexList = new SparseArray<>();
                AccountTableConfig accountTableConfig = (AccountTableConfig) displayConfigObject;

                // For account tables only the table id goes in here; interactive cells are tracked
                // through tableIndexList and mapIndex.
                List<String> mapIds = new ArrayList<>();

                int rowCount = accountTableConfig.getRowCount();
                int columnCount = accountTableConfig.getColumnCount();
                // Each column's width is normalised by formatCellColumnWidthsForAccountTable; for
                // example, raw widths 0.5 and 2 become 80 and 120.
                int[] widthMapper = formatCellColumnWidthsForAccountTable(accountTableConfig.getColumns());

                // The table width is the sum of the normalised column widths; with the columns
                // above it is 80 + 120 = 200.
                int tableWidth = 0;
                for (int width : widthMapper) {
                    tableWidth += width;
                }

                tableData.setId(accountTableConfig.getId());
                mapIds.add(tableData.getId());
                tableData.setRowCount(rowCount);
                tableData.setColumnCount(columnCount);
                tableData.setWidthMapper(widthMapper);
                tableData.setTableWidth(tableWidth);
                // The named lists have to be present before parseRowContent runs, because an
                // "inputlist" cell with a saved response looks up its choices here by list name.
                tableData.setInputListMapper(convertNamedListsToData(accountTableConfig.getNamedLists()));
                tableData.setTableIndexList(tableIndexList);
                tableData.setAccountingTable(true);
                // parseRowContent reads the id, the row and column counts, the width mapper, the
                // input lists and the index list from tableData, so every setter above has to come
                // first. It also replaces the table's data mapper with the responses it finds.
                tableData.setCellDataList(parseRowContent(accountTableConfig.getRows(), tableData));
                // The table counts as static only when parseRowContent registered no interactive
                // cell.
                tableData.setStatic(tableIndexList.size() <= 0);

                tableData.setMapIds(mapIds);
            }
        }
        return tableData;
    }


    /**
     * <p>
     * All possible tag values are extracted from the displayConfig type
     * <p>
     * This method is to parse the Table Data and extract the details of cells of that table
     *
     * @param displayItem - Parts of Table data
     * @return - Returns the table data, or null if the rows or their cells are missing
     */
    public TableData parseTableData(DisplayItem displayItem) {
        // Collects the ids of text-entry and inline-choice interactions. It is set on the table at
        // once, so an item that is not a rich table comes back as a static table with an empty id
        // list.
        List<String> mapIds = new ArrayList<>();
        TableData tableData = new TableData();
        tableData.setStatic(true);
        tableData.setMapIds(mapIds);

        String type = displayItem.getType();

        // Maps each interaction's config id to the response the user already gave, so the UI can
        // restore it.
        HashMap<String, InteractionData> dataMapper = new HashMap<>();
        Config displayConfigObject = displayItem.getDisplayConfig();

        // Becomes false as soon as any text-entry or inline-choice item is seen in any cell.
        boolean isStatic = true;

        if ("table".equalsIgnoreCase(type) &&
                displayConfigObject instanceof RichTableConfig) {
            RichTableConfig tableConfig = (RichTableConfig) displayConfigObject;
            if (tableConfig == null) { // TODO add the checks for null of table config to handle the nav back in TDX PART
                return null;
            }
            int rowCount = tableConfig.getRowCount();
            int columnCount = tableConfig.getColCount();
            tableData.setRowCount(rowCount);
            tableData.setColumnCount(columnCount);
            tableData.setId(tableConfig.getId());
            tableData.setBreak(tableConfig.isConfigBreak());
            // Cell borders are drawn only when the table-wide border width is positive; otherwise
            // every cell uses a freshly constructed VisibleBorder.
            boolean isVisibleBorder = tableConfig.getCellBorderWidth() > 0;
            Rows[] rows = tableConfig.getRows();
            // Column widths are taken from the cells themselves, as the maximum normalised width
            // per cell position across all rows.
            int[] widthMapper = formatCellColumnWidthsForRichTable(rows, columnCount);
            tableData.setWidthMapper(widthMapper);

            // Set to the span of the latest spanned cell and reduced by one for each later
            // non-spanned cell. It is not reset per row.
            int textDisplayHandler = 0;

            if (rows == null) {
                return null;
            }

            // The grid is indexed by row number and by the cell's position within its row, not by
            // the column it starts in after earlier spans.
            if (rowCount > 0 && columnCount > 0) {
                TableCell[][] cells = new TableCell[rowCount][columnCount];

                for (int i = 0; i < rows.length; i++) {
                    Cells[] cellsData = rows[i].getCells();
                    // A row with no cells fails the whole table: tableData becomes null, this
                    // break leaves the row loop, and null is returned.
                    if (cellsData == null || cellsData.length <= 0) {
                        tableData = null;
                        break;
                    }
                    for (int j = 0; j < cellsData.length; j++) {
                        TableCell cell = new TableCell();
                        List<CellData> cellDataList = new ArrayList<>();

                        Cells currentCell = cellsData[j];

                        // This break leaves only the cell loop of the current row, but tableData
                        // is already null, so null is returned.
                        if (currentCell == null) {  // TODO handle this scenario , we can remove this check as there is always cell
                            tableData = null;
                            break;
                        }

                        // A column or row span of zero or less is treated as 1.
                        int layoutSpan = currentCell.getColSpan() > 0 ? currentCell.getColSpan() : 1;
                        cell.setLayoutSpan(layoutSpan);
                        cell.setRowSpan(currentCell.getRowSpan() > 0 ? currentCell.getRowSpan() : 1);

                        VisibleBorder visibleBorder = isVisibleBorder ? currentCell.getVisibleBorders() : new VisibleBorder();

                        // The result is null only when the table shows borders but the cell gives
                        // no VisibleBorder; such a cell, if empty, is skipped below.
                        int[] borderValues = retrieveBorderValuesForRichTable(visibleBorder);
                        cell.setBorders(borderValues);

                        DisplayItem[] displayItems = currentCell.getDisplayItems();

                        // A zero-width cell with nothing in it gets the default border values,
                        // overriding any borders set by the cell.
                        if (currentCell.getWidth() == 0 && ((displayItems == null) || (displayItems.length == 0))) {
                            cell.setBorders(retrieveBorderValuesForRichTable(new VisibleBorder()));
                        }

                        // A spanned cell's width is the sum of the widths of the columns it
                        // covers, starting at its own position j. For example, span 2 at j = 1
                        // with widths [125, 240, 200] gives 240 + 200 = 440.
                        if (layoutSpan > 1) {
                            cell.setSpannedCell(true);
                            int normalizedWidth = 0;
                            for (int index = j; index < (j + layoutSpan); index++) {
                                normalizedWidth += widthMapper[index];
                            }
                            cell.setSpanColumnWidth(normalizedWidth);

                            // An empty spanned cell gets an EMPTY_HOLDER text item, so it is not
                            // skipped below and still renders a placeholder across its span.
                            if (displayItems == null || displayItems.length <= 0) {
                                // Setting default values to handle cells with no entry.
                                DisplayItem displayObj = new DisplayItem();
                                TextConfig textConfig = new TextConfig();
                                textConfig.setValue(EMPTY_HOLDER);
                                displayObj.setType(EMPTY_HOLDER);
                                displayObj.setDisplayConfig(textConfig);
                                displayItems = new DisplayItem[]{displayObj};
                            }

                            textDisplayHandler = layoutSpan;

                        } else {
                            if (textDisplayHandler != 0) {
                                textDisplayHandler -= 1;
                            }
                        }

                        // Only non-spanned empty cells reach this point, since empty spanned cells
                        // were given a placeholder above.
                        if (displayItems == null || displayItems.length <= 0) {
                            // Setting default values to handle cells with no entry.

                            if (borderValues == null || currentCell.getWidth() == 0 || tableData.dataTableIndices.contains(j)) {
                                cell.setSkipped(true);
                                cells[i][j] = cell;
                                continue;
                            }

                            // Any other empty cell gets an EMPTY_HOLDER item with a blank
                            // TextConfig, which the EMPTY_HOLDER branch below turns into
                            // placeholder data.
                            DisplayItem displayObj = new DisplayItem();
                            TextConfig textConfig = new TextConfig();
                            displayObj.setType(EMPTY_HOLDER);
                            displayObj.setDisplayConfig(textConfig);
                            displayItems = new DisplayItem[]{displayObj};

                        }

                        // Counts the items handled in this cell. The EMPTY_HOLDER, datatable,
                        // xygraph and unsupported branches start a new inner row only when this is
                        // not the first item of a multi-item cell.
                        int indexValue = 0;
                        for (DisplayItem currentDisplayItem : displayItems) {
                            // A null item becomes placeholder data. In a multi-item cell the
                            // current list is first handed to addRow and then cleared, so the
                            // placeholder starts a new inner row.
                            if (currentDisplayItem == null) {
                                CellData cellData = new CellData();
                                cellData.setType(EMPTY_HOLDER);
                                cellData.setWidth(widthMapper[j]);
                                cellData.setData(EMPTY_HOLDER);

                                if (displayItems.length > 1) {
                                    cell.addRow(cellDataList);
                                    cellDataList.clear();
                                }

                                cellDataList.add(cellData);
                                indexValue++;
                                continue;
                            }

                            Config displayConfig = currentDisplayItem.getDisplayConfig();
                            // An item without a config adds nothing and does not advance
                            // indexValue.
                            if (displayConfig == null) {
                                continue;
                            }
                            String questionType = currentDisplayItem.getType();

                            if ("text".equalsIgnoreCase(questionType)) {
                                // Handling the text inside table cells
                                String textDisplayValue = null;
                                if (displayConfig instanceof TextConfig) {
                                    textDisplayValue = ((TextConfig) displayConfig).getValue();
                                }

                                // If Table content has breakTag parsed from the display config object
                                boolean isBreakTagType = displayConfig.isConfigBreak();
                                // A break flag on the config closes the current inner row, so this
                                // item starts a new line inside the cell; the same rule is used by
                                // the text-entry, inline-choice and eqlabel branches.
                                if (isBreakTagType) {
                                    cell.addRow(cellDataList);
                                    cellDataList.clear();
                                }

                                // To handle the cell's wherein we don't have any text inside i.e " ",
                                // we are inserting a " " string into the cell data.
                                if (TextUtils.isEmpty(textDisplayValue)) {
                                    textDisplayValue = SINGLE_SPACE;
                                }

                                // Create the cell data only if there is some value for that particular cell
                                if (!TextUtils.isEmpty(textDisplayValue) ||
                                        (displayItems.length == 1 && TextUtils.isEmpty(textDisplayValue))) {
                                    CellData cellData = new CellData();
                                    cellData.setWidth(widthMapper[j]);
                                    cellData.setType(questionType);
                                    cellData.setData(TextUtils.isEmpty(textDisplayValue) ? SINGLE_SPACE : textDisplayValue);
                                    cellDataList.add(cellData);
                                }

                            } else if ("textentryinteraction".equalsIgnoreCase(questionType)) {
                                // Handling the text entry interaction inside the table cells

                                CellData cellData = new CellData();
                                cellData.setType(questionType);
                                // The config id ties the cell to its response: it is both the
                                // cell's mapId and the key used in dataMapper and mapIds.
                                cellData.setMapId(displayConfig.getId());
                                cellData.setWidth(widthMapper[j]);
                                mapIds.add(displayConfig.getId());
                                boolean isBreakTagType = displayConfig.isConfigBreak();
                                if (isBreakTagType) {
                                    cell.addRow(cellDataList);
                                    cellDataList.clear();
                                }

                                cellDataList.add(cellData);

                                // Populating the response details entered by user into the data mapper
                                if (displayConfig.getUserResponse() != null) {
                                    String userInput = displayConfig.getUserResponse() instanceof String ? (String) displayConfig.getUserResponse() : "";
                                    if (!TextUtils.isEmpty(userInput)) {
                                        InteractionData interactionData = new InteractionData();
                                        interactionData.setType(questionType);
                                        Bitmap bitmap = BitmapUtils.createBitmap(AssessmentSdk.getInstance().getContext(), userInput);
                                        interactionData.setBitmap(bitmap);
                                        interactionData.setUserEnteredEqLabel(userInput);
                                        interactionData.setLatex(userInput);
                                        dataMapper.put(displayConfig.getId(), interactionData);
                                    }
                                }
                                // Marks the table as interactive; the same happens for inline
                                // choices.
                                isStatic = false;

                            } else if ("inlinechoiceinteraction".equalsIgnoreCase(questionType)) {
                                // Handling the drop-down (inline choice) interaction inside the table cells
                                CellData cellData = new CellData();
                                cellData.setType(questionType);
                                cellData.setMapId(displayConfig.getId());
                                cellData.setWidth(widthMapper[j]);
                                mapIds.add(displayConfig.getId());
                                boolean isBreakTagType = displayConfig.isConfigBreak();
                                if (isBreakTagType) {
                                    cell.addRow(cellDataList);
                                    cellDataList.clear();
                                }

                                // convertConfigToCellData fills this same cellData with the choice
                                // list, which the response handling below indexes into.
                                cellDataList.add(convertConfigToCellData(displayConfig, cellData));

                                // Populating the response details entered by user into the data mapper
                                if (displayConfig.getUserResponse() != null &&
                                        displayConfig.getUserResponse() instanceof Double) {
                                    Double selectedValue = (Double) displayConfig.getUserResponse();
                                    if (cellData.getTextDataList() != null && selectedValue.intValue() > -1) {
                                        InteractionData iData = new InteractionData();
                                        iData.setType(questionType);
                                        iData.setSelectedChoicePosition(selectedValue.intValue());
                                        iData.setChoice(cellData.getTextDataList()
                                                .get(selectedValue.intValue()));
                                        iData.setChoices(cellData.getTextDataList());
                                        dataMapper.put(displayConfig.getId(), iData);
                                    }
                                }
                                isStatic = false;
                            } else if ("eqlabel".equalsIgnoreCase(questionType)) {
                                // Handling the equation label inside the table cells

                                CellData cellData = new CellData();
                                cellData.setType(questionType);
                                cellData.setWidth(widthMapper[j]);
                                // Only an EqLabelConfig supplies markup; with any other config the
                                // value is null.
                                String value = displayConfig instanceof EqLabelConfig ? ((EqLabelConfig) displayConfig).getMarkup() : null;
                                cellData.setData(value);

                                boolean isBreakTagType = displayConfig.isConfigBreak();
                                if (isBreakTagType) {
                                    cell.addRow(cellDataList);
                                    cellDataList.clear();
                                }

                                // An empty label is dropped, although a break flag on it still
                                // closes the current inner row.
                                if (!TextUtils.isEmpty(value)) {
                                    cellDataList.add(cellData);
                                }

                            } else if (EMPTY_HOLDER.equalsIgnoreCase(questionType)) {
                                // Handling the default EMPTY HOLDER tag for table cells

                                CellData cellData = new CellData();
                                // Placeholder data for empty cells; both the type and the data are
                                // EMPTY_HOLDER, so the renderer can recognise it.
                                cellData.setType(EMPTY_HOLDER);
                                cellData.setData(EMPTY_HOLDER);
                                cellData.setWidth(widthMapper[j]);

                                if (displayItems.length > 1 && indexValue != 0) {
                                    cell.addRow(cellDataList);
                                    cellDataList.clear();
                                }

                                cellDataList.add(cellData);

                            } else if ("popup".equalsIgnoreCase(questionType) &&
                                    displayConfig instanceof PopUpConfig) {
                                // Handling the Pop-Up card tags inside the table cells
                                PopUpConfig popUpConfig = (PopUpConfig) displayConfig;

                                CellData cellData = new CellData();
                                cellData.setType(questionType);
                                cellData.setWidth(widthMapper[j]);
                                // The link text shown for a popup is the config's link text, then
                                // its title if that is empty, then a single space if both are
                                // empty.
                                String popUpText = popUpConfig.getLinkText();

                                if (TextUtils.isEmpty(popUpText)) {
                                    popUpText = popUpConfig.getTitle();
                                }

                                if (TextUtils.isEmpty(popUpText)) {
                                    popUpText = SINGLE_SPACE;
                                }

                                cellData.setData(popUpText);

                                cellDataList.add(cellData);

                            } else if ("contentLink".equalsIgnoreCase(questionType) &&
                                    displayConfig instanceof ContentLinkConfig) {
                                // Handling the citeContentLink inside the table cells

                                ContentLinkConfig contentLinkConfig = (ContentLinkConfig) displayConfig;
                                // A content link without a ContentLink object adds nothing to the
                                // cell.
                                ContentLink contentLink = contentLinkConfig.getContentLink();
                                if (contentLink != null) {
                                    CellData cellData = new CellData();
                                    cellData.setType(questionType);
                                    cellData.setWidth(widthMapper[j]);
                                    cellData.setDisplayType(contentLink.getPopup().getDisplayType());

                                    List<CiteContent> citeContents = contentLink.getLink().getContent();
                                    if (citeContents != null) {
                                        // The visible link text is built from the cite contents
                                        // with buildQuestionText; without contents the link text
                                        // is left unset.
                                        cellData.setLinkText(QuestionItemMapper.buildQuestionText(citeContents, null, null).toString());
                                    }

                                    // The popup items that the link opens are extracted now and
                                    // stored on the cell data.
                                    cellData.popupItemList = PopupParser.extractCitePopupItems(contentLink);

                                    cellDataList.add(cellData);
                                }

                            } else if ("datatable".equalsIgnoreCase(questionType)) {
                                // Handling the data table inside the table cells
                                CellData cellData = new CellData();
                                // A data table nested in a cell is not rendered; it takes the
                                // place of an EMPTY_HOLDER placeholder.
                                cellData.setType(EMPTY_HOLDER);
                                cellData.setData(EMPTY_HOLDER);
                                cellData.setWidth(widthMapper[j]);

                                if (displayItems.length > 1 && indexValue != 0) {
                                    cell.addRow(cellDataList);
                                    cellDataList.clear();
                                }

                                cellDataList.add(cellData);

                            } else if ("xygraph".equalsIgnoreCase(questionType)) {
                                // Handling the xygraph inside the table cells; its graph JSON is kept as the cell data

                                CellData cellData = new CellData();
                                // The graph is identified by the display item's id, and its JSON
                                // is carried as the cell data.
                                cellData.setGraphID(currentDisplayItem.getId());
                                cellData.setType(currentDisplayItem.getType());
                                cellData.setData(currentDisplayItem.getGraphJson());
                                cellData.setWidth(widthMapper[j]);

                                if (displayItems.length > 1 && indexValue != 0) {
                                    cell.addRow(cellDataList);
                                    cellDataList.clear();
                                }

                                cellDataList.add(cellData);

                            } else {
                                // Handling the default TDX tags which are not supported for table cells

                                CellData cellData = new CellData();
                                // The type stays unset, and only the TYPE_NOT_SUPPORTED text is
                                // stored.
                                cellData.setData(TYPE_NOT_SUPPORTED);
                                cellData.setWidth(widthMapper[j]);

                                if (displayItems.length > 1 && indexValue != 0) {
                                    cell.addRow(cellDataList);
                                    cellDataList.clear();
                                }

                                cellDataList.add(cellData);

                            }
                            // Reached by every branch except the null-item and missing-config
                            // cases, which handle the count themselves.
                            indexValue++;
                        }

                        // Whatever is left after the last break becomes the final inner row of the
                        // cell.
                        if (!cellDataList.isEmpty()) {
                            // Handling the inputted data values and inserting the same in the respective cells
                            cell.addRow(cellDataList);
                        }

                        // Skipped cells were stored earlier; every other cell is stored here, even
                        // one with no inner rows.
                        cells[i][j] = cell;
                    }
                }

                if (tableData != null) {
                    tableData.setTableCells(cells);
                }
            }

            if (tableData != null) {
                tableData.setWidthMapper(widthMapper);
            }

            // The table width is the sum of the column widths; for example, columns of 125, 160
            // and 240 give 525.
            int tableWidth = 0;
            for (int width : widthMapper) {
                tableWidth += width;
            }

            if (tableData != null) {
                tableData.setTableWidth(tableWidth);
            }
        }

        if (tableData != null) {
            // isStatic stays true only when no cell held a text-entry or inline-choice
            // interaction.
            tableData.setStatic(isStatic);
            tableData.setMapIds(mapIds);
            tableData.setDataMapper(dataMapper);
        }

        return tableData;
    }


    /**
     * Builds the account table's cells row by row, gives each interactive cell a mapIndex id and a
     * TableIndex, and collects the saved responses. Any exception is printed and the rows finished
     * so far are still returned; in that case the data mapper is not replaced.
     */
    private List<CellData> parseRowContent(Rows[] rows, TableData table) {
        HashMap<String, InteractionData> dataMapper = new HashMap<>();
        List<List<CellData>> rowCellDatas = null;
        try {
            if (rows != null && rows.length > 0) {
                int[] widthMapper = table.getWidthMapper();
                // Without column widths no rows are built, and the result is null.
                if (widthMapper != null && widthMapper.length > 0) {

                    rowCellDatas = new ArrayList<>();

                    int rowIndex = 0;
                    for (Rows currentRowData : rows) {
                        Cells[] cellsData = currentRowData.getCells();
                        List<CellData> cellDataList = new ArrayList<>();
                        // Column position within the row. It advances by a cell's span, so every
                        // cell's width comes from the columns it actually covers.
                        int cellIndex = 0;
                        for (Cells currentCell : cellsData) {
                            CellData cellData = new CellData();
                            int span = currentCell.getColSpan();

                            // Spanned width example: span 3 at column 1 with widths [80, 120, 80,
                            // 160] gives 120 + 80 + 160 = 360.
                            if (span > 1) {
                                int normalizedWidth = 0;
                                for (int i = cellIndex; i < (cellIndex + span); i++) {
                                    normalizedWidth += widthMapper[i];
                                }
                                cellData.setWidth(normalizedWidth);
                            } else {
                                cellData.setWidth(widthMapper[cellIndex]);
                            }

                            // A hidden cell keeps only its width and hidden flag;
                            // checkAndNormalizeColumnWidth later adds that width to the cell on
                            // its left.
                            cellData.setHidden(currentCell.isHidden());
                            if (!currentCell.isHidden()) {

                                String textData = currentCell.getText();
                                // Both "&nbsp;" and null or empty text become a single space.
                                textData = TYPE_BLANK_SPACE.equalsIgnoreCase(textData) || TextUtils.isEmpty(textData) ? SINGLE_SPACE : textData;

                                cellData.setData(textData);
                                cellData.setBold(currentCell.isBold());
                                cellData.setItalic(currentCell.isItalic());
                                cellData.setCellColor(currentCell.getFill());
                                // check if the dollar value is present and add space in between to display.
                                String dollorValue = currentCell.getDollar();
                                // A trailing space separates the currency sign from the value; for
                                // example, "$" becomes "$ ", while null or empty stays as it is.
                                dollorValue = TextUtils.isEmpty(dollorValue) ? dollorValue : dollorValue + SINGLE_SPACE;
                                cellData.setDollar(dollorValue);
                                int[] border = retrieveBorderValues(currentCell.getBorder());
                                cellData.setBorders(border);
                                cellData.setLayoutSpan(span);
                                // A row span of 0 is stored as 1, but the layout span is stored
                                // raw, so it can be 0 for an unspanned cell.
                                cellData.setRowSpan(currentCell.getRowSpan() == 0 ? 1 : currentCell.getRowSpan());
                                cellData.setAlignment(currentCell.getAlign());
                                String type = currentCell.getType();
                                cellData.setType(type);

                                boolean isListType = false;
                                // Storing the cell tag and their details
                                if ("inputfield".equalsIgnoreCase(type) ||
                                        (isListType = "inputlist".equalsIgnoreCase(type)) ||
                                        "textinput".equalsIgnoreCase(type)) {

                                    // The cell's data is blanked so the input starts empty; any
                                    // saved response travels through the data mapper instead.
                                    cellData.setMapId(String.valueOf(mapIndex));
                                    cellData.setData(SINGLE_SPACE);
                                    // Records where this input sits (table id, row and column
                                    // position) under the same mapIndex key as the cell's mapId.
                                    TableIndex tableIndex = new TableIndex(table.getId(), rowIndex, cellIndex);
                                    tableIndex.setRowCount(table.getRowCount());
                                    tableIndex.setColumnCount(table.getColumnCount());
                                    table.getTableIndexList().put(mapIndex, tableIndex);

                                    if (isListType) {
                                        // If the cell is of "inputlist" type, we store the name of its choice list
                                        cellData.setListIdentifierId(currentCell.getListName());
                                    }
                                    cellData.setInteractive(true);

                                    // A response is restored when there is either typed text or a
                                    // chosen list item; a responseItem of -1 means no choice was
                                    // made.
                                    if (!TextUtils.isEmpty(currentCell.getUserResponse()) ||
                                            currentCell.getResponseItem() > -1) {

                                        // Populating the response details entered by user into the data mapper
                                        InteractionData iData = new InteractionData();
                                        iData.setType(type);
                                        iData.setColumn(cellIndex);
                                        iData.setRow(rowIndex);

                                        if (isListType) {
                                            if (table.getInputListMapper() != null) {
                                                // The choices come from the named list referenced by
                                                // the cell's list name, as built by
                                                // convertNamedListsToData.
                                                CellData data = table.getInputListMapper().get(cellData.getListIdentifierId());
                                                iData.setChoices(data.getTextDataList());
                                                iData.setChoice(null);
                                            }

                                            if (currentCell.getResponseItem() > -1 && iData.getChoices() != null) {
                                                // The saved position picks the choice directly; for
                                                // example, 1 selects the second item of the list.
                                                iData.setSelectedChoicePosition(currentCell.getResponseItem());
                                                iData.setChoice(iData.getChoices().get(currentCell.getResponseItem()));
                                            }
                                        }

                                        if (!TextUtils.isEmpty(currentCell.getUserResponse())) {
                                            String data = currentCell.getUserResponse();
                                            if (!TextUtils.isEmpty(data)) {
                                                Bitmap bitmap = BitmapUtils.createBitmap(AssessmentSdk.getInstance().getContext(), data);
                                                iData.setBitmap(bitmap);
                                            }
                                            iData.setUserEnteredEqLabel(data);
                                            iData.setLatex(data);
                                        }

                                        // The response is keyed by the same mapIndex string used
                                        // as the cell's mapId, so the two can be matched later.
                                        dataMapper.put(String.valueOf(mapIndex), iData);
                                    }
                                    // The counter advances for every interactive cell, with or
                                    // without a saved response.
                                    mapIndex++;
                                }
                            }

                            cellDataList.add(cellData);

                            if (span > 1) {
                                cellIndex += span;
                            } else {
                                ++cellIndex;
                            }
                        }
                        // Folds the widths of hidden cells into their neighbours before the row is
                        // stored.
                        checkAndNormalizeColumnWidth(cellDataList);
                        rowCellDatas.add(cellDataList);
                        rowIndex++;
                    }
                }
            }
            table.setDataMapper(dataMapper);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return consolidateTheRowData(rowCellDatas);
    }

    /**
     * Walks the row from right to left, adding each hidden cell's width to the cell before it.
     * Because of that order, consecutive hidden cells add up: widths [100, 50 hidden, 30 hidden]
     * become [180, 80, 30]. The hidden cells keep their own widths, and a hidden first cell has no
     * neighbour to take its width.
     */
    private void checkAndNormalizeColumnWidth(List<CellData> rowData) {
        for (int i = rowData.size() - 1; i >= 0; i--) {
            CellData cellData = rowData.get(i);
            if (cellData.isHidden()) {
                int width = cellData.getWidth();
                int newIndex = i - 1;
                if (newIndex >= 0) {
                    CellData preCell = rowData.get(newIndex);
                    preCell.setWidth(preCell.getWidth() + width);
                }
            }
        }
    }

    /**
     * Turns the bold and italic flags into the matching Typeface style, for example both true
     * gives BOLD_ITALIC.
     */
    public static int extractStyle(boolean bold, boolean italic) {
        if (bold && italic) {
            return Typeface.BOLD_ITALIC;
        } else if (bold) {
            return Typeface.BOLD;
        } else if (italic) {
            return Typeface.ITALIC;
        } else {
            return Typeface.NORMAL;
        }
    }

    /**
     * Normalises each account column's width. Values between 0 and 1 are raised to 1, rounded,
     * then mapped to 40 + 40 × width. For example, 0.3 becomes 1 and then 80, 2.6 becomes 3 and
     * then 160, and 0 stays 0 and gives 40. It returns null when there are no columns.
     */
    private int[] formatCellColumnWidthsForAccountTable(Columns[] cols) {
        int[] widthMapper = null;
        if (cols != null && cols.length > 0) {
            widthMapper = new int[cols.length];
            int index = 0;
            for (Columns currentCol : cols) {
                float width = currentCol.getWidth();
                if (width > 0 && width < 1) {
                    width = 1;
                }
                width = Math.round(width);
                width = (NORMALIZED_WIDTH) + (NORMALIZED_WIDTH * width);
                widthMapper[index] = (int) width;
                index++;
            }
        }
        return widthMapper;
    }

    /**
     * Takes, for each cell position, the widest normalised width found in any row. A cell's width
     * becomes 40 + 4 × width, with a minimum of 125. Spanned cells and widths of zero or less
     * count as 50, which gives 240. For example, widths 10 and 30 give 125 and 160. It returns
     * null when there are no rows.
     */
    private int[] formatCellColumnWidthsForRichTable(Rows[] rows, int colCount) {
        int[] widthMapper = null;
        if (rows != null && rows.length > 0) {
            widthMapper = new int[colCount];
            for (Rows currentRow : rows) {
                Cells[] cells = currentRow.getCells();
                int index = 0;
                for (Cells currentCell : cells) {
                    // Positions not yet seen start at 0, so the first row's widths always win at
                    // first.
                    int previousMaxWidth = widthMapper[index];
                    int cellWidth = currentCell.getWidth();
                    if (currentCell.getColSpan() > 1) {
                        cellWidth = 0;
                    }

                    if (cellWidth <= 0) {
                        cellWidth = 50;
                    }

                    cellWidth = (NORMALIZED_WIDTH) + ((cellWidth) * 4);

                    if (cellWidth <= 125) {
                        cellWidth = 125;
                    }

                    if (cellWidth > previousMaxWidth) {
                        widthMapper[index] = cellWidth;
                    }
                    index++;
                }
            }
        }
        return widthMapper;
    }

    /**
     * Parses a border string into four ints in delimiter order; for example, "1,0,2,0" gives [1,
     * 0, 2, 0]. Null or empty input gives null. Entries are not trimmed, so " 1" fails to parse
     * and is stored as 0. When there are fewer than four entries, the rest stay 0.
     */
    private int[] retrieveBorderValues(String borderString) {

        if (TextUtils.isEmpty(borderString)) {
            return null;
        }

        String[] borderValues = borderString.split(BORDER_DELIMITER);
        if (borderValues.length <= 0) {
            return null;
        }

        int[] borders = new int[4];
        int i = 0;
        for (String border : borderValues) {
            int value;
            try {
                value = Integer.valueOf(border);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                DebugLog.logError(TAG, e.getMessage());
                value = 0;
            }
            borders[i] = value;
            i++;
        }


        return borders;
    }

    /**
     * Fills the choice list of an inline-choice cell from a ChoiceConfig and returns the same
     * cellData object. Each choice takes its text from a TextConfig value or an EqLabelConfig
     * markup; any other config leaves the choice's data null. For other config types the cellData
     * comes back unchanged.
     */
    private CellData convertConfigToCellData(Config config, CellData cellData) {
        if (config instanceof ChoiceConfig) {
            ChoiceConfig choiceConfig = ((ChoiceConfig) config);
            TdxChoice[] choices = choiceConfig.getChoices();
            List<TextData> textDataList = new ArrayList<>();
            for (TdxChoice choice : choices) {
                Config displayConfig = choice.getDisplayConfig();
                TextData textData = new TextData();
                textData.setType(choice.getType());
                textData.setId(choice.getId());
                String data = null;
                if (displayConfig instanceof TextConfig) {
                    data = ((TextConfig) displayConfig).getValue();
                    if (TYPE_BLANK_SPACE.equalsIgnoreCase(data)) {
                        // Html.fromHtml turns the "&nbsp;" entity into a single non-breaking space
                        // character.
                        data = Html.fromHtml(data).toString();
                    }
                } else if (displayConfig instanceof EqLabelConfig) {
                    data = ((EqLabelConfig) displayConfig).getMarkup();
                }
                textData.setData(data);
                textDataList.add(textData);
            }
            cellData.setTextDataList(textDataList);
        }
        return cellData;
    }

    /**
     * Builds a map from list name to a "text" CellData holding that list's items. The mapId is the
     * list's position in the array, and a later list with the same name replaces an earlier one.
     * It returns null when there are no lists.
     */
    private HashMap<String, CellData> convertNamedListsToData(NamedLists[] namedLists) {
        HashMap<String, CellData> hashMap = null;

        if (namedLists != null && namedLists.length > 0) {
            hashMap = new HashMap<>();
            int index = 0;
            for (NamedLists currentNamedList : namedLists) {
                CellData cellData = new CellData();
                cellData.setType("text");
                cellData.setMapId(String.valueOf(index));
                cellData.setListIdentifierId(currentNamedList.getListName());
                cellData.setTextDataList(convertNamedListsToCellData(currentNamedList));
                index++;

                hashMap.put(currentNamedList.getListName(), cellData);
            }
        }
        return hashMap;
    }

    /**
     * Turns each list item into a "text" TextData in order; an "&nbsp;" item is decoded to a
     * non-breaking space.
     */
    private List<TextData> convertNamedListsToCellData(NamedLists list) {
        List<TextData> textDataList = new ArrayList<>();
        String[] items = list.getListItems();
        for (String item : items) {
            if (TYPE_BLANK_SPACE.equalsIgnoreCase(item)) {
                item = Html.fromHtml(item).toString();
            }
            TextData textData = new TextData();
            textData.setType("text");
            textData.setData(item);
            textDataList.add(textData);
        }
        return textDataList;
    }

    /**
     * Replaces the interactive cells of a rich table with their correct answers and makes them
     * read-only. A text-entry cell becomes an eqlabel showing the correct equation label. An
     * inline-choice cell shows the choice at the correct position, as text or eqlabel. A cell
     * qualifies when mapIds contains its mapId, or when mapIds is null, in which case every cell
     * data qualifies. Its id is then removed from the table's mapIds and data mapper. Nothing
     * happens once the data mapper is empty.
     */
    public static void fillCorrectAnswersForRichTable(TableData tableData, List<String> mapIds) {
        HashMap<String, InteractionData> dataMapper = tableData.getDataMapper();
        int row = tableData.getRowCount();
        int column = tableData.getColumnCount();
        if ((dataMapper != null && !dataMapper.keySet().isEmpty())) {
            TableCell[][] cells = tableData.getTableCells();
            for (int i = 0; i < row; i++) {
                for (int j = 0; j < column; j++) {
                    TableCell cell = cells[i][j];
                    List<InnerRow> rowList = cell.innerRowList;
                    List<InnerRow> innerRowsList = new ArrayList<>();
                    if (rowList != null && !rowList.isEmpty()) {
                        int k = 0;
                        for (InnerRow currentRow : rowList) {
                            InnerRow row1 = new InnerRow();
                            List<CellData> cellDataList = currentRow.getCellDataList();
                            if (cellDataList != null) {
                                List<CellData> cellDataList2 = new ArrayList<>(cellDataList);
                                for (CellData cellData : cellDataList) {
                                    String type = cellData.getType();
                                    String mapId = cellData.getMapId();
                                    boolean mapIdAvailable = true;
                                    // A null mapIds list means no filtering: every cell data,
                                    // static text included, is handled below.
                                    if (mapIds != null && !mapIds.contains(mapId)) {
                                        mapIdAvailable = false;
                                    }

                                    if (mapIdAvailable) {
                                        if ("textentryinteraction".equalsIgnoreCase(type) ||
                                                "inputfield".equalsIgnoreCase(type)) {
                                            InteractionData iData = dataMapper.get(mapId);
                                            cellData.setType("eqlabel");
                                            cellData.setData(iData.getCorrectEqLabel());
                                        } else if ("inlinechoiceinteraction".equalsIgnoreCase(type) ||
                                                "inputfield".equalsIgnoreCase(type)) {
                                            InteractionData iData = dataMapper.get(mapId);
                                            List<TextData> textDataList = cellData.getTextDataList();
                                            // Only the stored correct position is used; the user's
                                            // selection is ignored here.
                                            TextData textData = textDataList.get(iData.getCorrectChoicePosition());
                                            if (textData != null) {
                                                String textDataType = textData.getType();
                                                String data = null;
                                                if ("text".equalsIgnoreCase(textDataType)) {
                                                    cellData.setType("text");
                                                    data = textData.getData();
                                                } else if ("eqlabel".equalsIgnoreCase(textDataType)) {
                                                    cellData.setType("eqlabel");
                                                    data = textData.getData();
                                                }
                                                cellData.setData(data);
                                            }
                                        }

                                        // Setting the values to make it non-interactive
                                        cellData.setInteractive(false);
                                        // Clearing the mapId detaches the cell from its response,
                                        // so later passes no longer treat it as an input.
                                        cellData.setMapId(null);

                                        //Updating the value so that it's not considered  //TODO check this condition needed or not
                                        tableData.getMapIds().remove(mapId);
                                        tableData.getDataMapper().remove(mapId);
                                    }
                                    cellDataList2.add(cellData);
                                }
                                row1.setCellDataList(cellDataList2);
                            }
                            // The original row is kept; its cell data was updated in place
                            innerRowsList.add(k, currentRow);
                            k++;
                        }
                        cell.innerRowList = innerRowsList;
                    }
                    cells[i][j] = cell;
                }
            }
            tableData.setTableCells(cells);
        }
    }

    /**
     * The account-table version of the answer fill, working on the flat cell list. Input fields
     * show the correct equation label. List inputs show the item at the correct position in their
     * named list, or the stored text when that position is -1. Each handled cell becomes plain,
     * non-interactive "text", and its id is removed from the table's mapIds and data mapper. The
     * list is rebuilt in the same order.
     */
    public static void fillCorrectAnswersForAccountTable(TableData tableData, List<String> mapIds) {

        HashMap<String, InteractionData> dataMapper = tableData.getDataMapper();
        if ((dataMapper != null && !dataMapper.keySet().isEmpty())) {
            List<CellData> cellDataList = tableData.getCellDataList();
            List<CellData> tempList = new ArrayList<>();
            if (cellDataList != null) {
                for (CellData cellData : cellDataList) {
                    String type = cellData.getType();
                    String mapId = cellData.getMapId();
                    boolean isMapIdRelevant = true;

                    // As in the rich-table version, a null mapIds list means every cell is
                    // handled.
                    if (mapIds != null && !mapIds.contains(mapId)) { // Checking whether the mapId is relevant or not
                        isMapIdRelevant = false;
                    }

                    if (isMapIdRelevant) {
                        if ("inputfield".equalsIgnoreCase(type) ||
                                "textinput".equalsIgnoreCase(type)) {
                            InteractionData iData = dataMapper.get(mapId);
                            cellData.setType("text");
                            cellData.setData(iData.getCorrectEqLabel());
                        } else if ("inputlist".equalsIgnoreCase(type)) {
                            InteractionData iData = dataMapper.get(mapId);
                            int position = iData.getCorrectChoicePosition();
                            if (position != -1) {
                                CellData inputListCellData = tableData.getInputListMapper().get(cellData.getListIdentifierId());
                                TextData textData = inputListCellData.getTextDataList().get(position);
                                if (textData != null) {
                                    cellData.setType("text");
                                    cellData.setData(textData.getData());
                                }
                            } else {
                                cellData.setType("text");
                                cellData.setData(iData.getText());
                            }
                        }

                        cellData.setInteractive(false);
                        cellData.setMapId(null);

                        //Updating the value so that it's not considered  //TODO check this condition needed or not
                        tableData.getMapIds().remove(mapId);
                        tableData.getDataMapper().remove(mapId);
                    }
                    tempList.add(cellData);
                }
            }
            tableData.setCellDataList(tempList);
        }
    }



    /**
     * An item counts as answered when none of its TableData entries is unanswered; an item with no
     * TableData therefore counts as answered.
     */
    private static boolean isAnswered(SingleDisplayItem singleDisplayItem) {
        List<Boolean> tempList = new ArrayList<>();

        for (AssessmentData assessmentData : singleDisplayItem.assessmentDataList) {
            if (assessmentData instanceof TableData) {
                tempList.add(assessmentData.isAnswered());
            }
        }
        return !tempList.contains(false);
    }

    /**
     * True as soon as any response has a selected choice of 0 or more, or a non-empty entered
     * label; a null or empty map gives false.
     */
    private static boolean isAttempted(HashMap<String, InteractionData> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                InteractionData tData = map.get(key);
                if (tData != null) {
                    int choiceIndex = tData.getSelectedChoicePosition();
                    if (choiceIndex > -1 || !TextUtils.isEmpty(tData.getUserEnteredEqLabel())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }



    /**
     * Counts how many items directly after index continue the same table. It stops at the first
     * item that does not, and also stops just after counting a part that carries more than one
     * assessment data. For example, with [T, T1, T2, X], where T1 and T2 continue T, the result is
     * 2.
     */
    private static int computeTablePartsRemaining(List<SingleDisplayItem> assessmentRules, int index) {
        SingleDisplayItem item = assessmentRules.get(index);

        int nextItemIndex = index + 1;
        int parts = 0;
        for (int i = nextItemIndex; i < assessmentRules.size(); i++) {
            SingleDisplayItem nextItem;
            nextItem = assessmentRules.get(i);
            if (7 == nextItem.assessmentDataList.get(0).getAssessmentType() &&
                    isSameTable(item, nextItem)) {
                parts++;
                if (nextItem.assessmentDataList.size() > 1) {
                    break;
                }
            } else {
                break;
            }
        }
        return parts;
    }

    /**
     * Compares the last data of the first item with the first data of the second. The second must
     * begin with type 7, have the same column count, have no title and have the same accounting
     * flag. A title on the second part therefore always starts a new table.
     */
    private static boolean isSameTable(SingleDisplayItem first, SingleDisplayItem second) {
        ArrayList<AssessmentData> assessmentDatasListFirst = first.assessmentDataList;
        TableData tableDataFirst = (TableData) assessmentDatasListFirst.get(assessmentDatasListFirst.size() - 1);

        ArrayList<AssessmentData> assessmentDatasListSecond = second.assessmentDataList;
        TableData tableDataSecond = (TableData) assessmentDatasListSecond.get(0);

        if (7 == second.assessmentDataList.get(0).getAssessmentType() &&
                tableDataFirst.getColumnCount() == tableDataSecond.getColumnCount() &&
                TextUtils.isEmpty(tableDataSecond.getTitle())
                && tableDataFirst.isAccountingTable() == tableDataSecond.isAccountingTable()) {
            return true;
        }
        return false;
    }


    // TODO make this generic for both qandC and account table parts
    public static List<SingleDisplayItem> combineTableQuestions(List<SingleDisplayItem> assessmentRules) {
        // Walks the items in order and copies anything that is not a table as it is. A table item
        // absorbs the following items that continue it. The first item that does not continue it
        // is added right after the merged table. A table with no following parts that is not
        // already multipart absorbs nothing, so its next item is added straight away.
        if (assessmentRules == null || assessmentRules.isEmpty()) {
            return assessmentRules;
        }

        List<SingleDisplayItem> newRules = new ArrayList<>();
        for (int parentIndex = 0; parentIndex < assessmentRules.size(); parentIndex++) {
            SingleDisplayItem singleDisplayItem = assessmentRules.get(parentIndex);

            ArrayList<AssessmentData> assessmentDatasList = singleDisplayItem.assessmentDataList;
            // An item is treated as a table when its last assessment data has type 7.
            int assessmentType = assessmentDatasList.get(assessmentDatasList.size() - 1).getAssessmentType();
            if (7 == assessmentType) {
                ArrayList<AssessmentData> childAssessmentDataList = singleDisplayItem.assessmentDataList;
                TableData tableData = (TableData) childAssessmentDataList.get(childAssessmentDataList.size() - 1);
                boolean isSameTable;
                int partsRemaining = computeTablePartsRemaining(assessmentRules, parentIndex);
                isSameTable = (partsRemaining > 0) || tableData.isMultipartTable();

                // For p following parts, lastItemIndex is parentIndex + p − 1, or −1 when there
                // are none. For example, at parentIndex 3 with p = 2 it is 4.
                int lastItemIndex = (partsRemaining > 0) ? (parentIndex + partsRemaining) - 1 : -1;
                // Both checks cover the whole group, parentIndex to parentIndex + partsRemaining
                // inclusive; quiz mode is on only when no part of it is answered.
                boolean areAllAnswered = checkIfAllPartsAreAnswered(assessmentRules, parentIndex, (parentIndex + partsRemaining));
                boolean areAllUnAnswered = checkIfAllPartsAreUnAnswered(assessmentRules, parentIndex, (parentIndex + partsRemaining));
                tableData.setQuizMode(areAllUnAnswered);
                if (isSameTable) {
                    if (-1 != lastItemIndex) {
                        // When every part is answered, index moves past lastItemIndex to the last
                        // part. With p = 1 at parentIndex 3 that gives 4 when all are answered and
                        // 3 otherwise. Only when index differs from parentIndex are the correct
                        // answers filled into the first part below.
                        int index = areAllAnswered ? (parentIndex + partsRemaining) : lastItemIndex;
                        // Make the mapId's non-interactive
                        if (!areAllUnAnswered && tableData.isAnswered() && !tableData.isTryAgainEnabled()) {
                            // The first part's response ids are excluded from editing once it is
                            // answered, unless it allows another try.
                            addMapIdToExclusionList(tableData.getDataMapper(), tableData);
                        }

                        if (!areAllUnAnswered && parentIndex != index) {
                            // The first part's rows count as completed in both branches; only the
                            // answer fill differs.
                            tableData.setCompletedRowCount(tableData.getRowCount());
                            if (tableData.isAccountingTable()) {
                                TableDataParser.fillCorrectAnswersForAccountTable(tableData, null);
                            } else {
                                TableDataParser.fillCorrectAnswersForRichTable(tableData, null);
                            }

                        } else {
                            tableData.setCompletedRowCount(tableData.getRowCount());
                        }
                        // From here on, lastItemIndex is the part whose rows are not added to the
                        // completed count in the merge loop.
                        lastItemIndex = index;
                    }
                }

                boolean isPartsOfTablePresent = (parentIndex + 1) < assessmentRules.size();
                int innerParentIndex = parentIndex + 1;
                boolean isNextItemAdded = false;
                // Each round merges one more following item into this table, or adds the first
                // non-matching item and stops.
                while (isPartsOfTablePresent) {
                    SingleDisplayItem singleDisplayItemTemp = assessmentRules.get(innerParentIndex);
                    if (isSameTable && 7 == singleDisplayItemTemp.assessmentDataList.get(0).getAssessmentType() &&
                            isSameTable(singleDisplayItem, singleDisplayItemTemp)) {
                        TableData tableDataTemp = (TableData) singleDisplayItemTemp.assessmentDataList.get(0);
                        tableData.setMultipartTable(true);
                        // TODO need to handle this part properly where three sets of same table with singledisplay obj is present.
                        if (tableDataTemp.isAnswered()) {
                            // The feedback and the correct flag of an answered part replace those
                            // of the merged table, so the latest answered part's feedback is the
                            // one shown.
                            tableData.setCorrect(tableDataTemp.isCorrect());
                            tableData.setFeedbackTitle(tableDataTemp.getFeedbackTitle());
                            tableData.setFeedbackDescription(tableDataTemp.getFeedbackDescription());
                            tableData.feedbackMessage = tableDataTemp.feedbackMessage;
                            ArrayList<AssessmentData> dataList = singleDisplayItem.assessmentDataList;
                            dataList.get(dataList.size() - 1).setQuizFeedBackMapper(singleDisplayItemTemp.assessmentDataList.get(0).getQuizFeedBackHashMap());
                            //TODO need to get the feedback details for multi-parts table if available
                            // Make the mapId's non-interactive
                            if (!areAllUnAnswered && tableDataTemp.isAnswered() && !tableDataTemp.isTryAgainEnabled()) {
                                addMapIdToExclusionList(tableDataTemp.getDataMapper(), tableData);
                            }

                            if (!areAllUnAnswered) {
                                // Completed rows grow by each answered part's row count, except
                                // for the part at lastItemIndex.
                                if (innerParentIndex != lastItemIndex) {
                                    tableData.setCompletedRowCount(tableData.getCompletedRowCount() + tableDataTemp.getRowCount());
                                }

                                // The fill runs over the merged table as it stands, so it rewrites
                                // every cell whose id is still in the data mapper.
                                if (tableData.isAccountingTable()) {
                                    TableDataParser.fillCorrectAnswersForAccountTable(tableData, null);
                                } else {
                                    TableDataParser.fillCorrectAnswersForRichTable(tableData, null);
                                }

                            }
                        } else if (!isAttempted(tableDataTemp.getDataMapper())) {
                            // TODO need to add the check for checking whether part of the table is query or not.
                            // If the table is of query type and un-answered, then we add a button
                            tableData.setNewQuestionAvailable(true);
                            tableData.setNewQuestion(tableDataTemp);
                            tableData.setShowNextEntry(true);
                        }

                        // Combining the parts of the tables into one.
                        ArrayList<AssessmentData> temAssessmentDataList = singleDisplayItem.assessmentDataList;
                        // The merged table is read back from the item's last data, which holds the
                        // combined table after every round.
                        tableData = (TableData) temAssessmentDataList.get(temAssessmentDataList.size() - 1);
                        if (tableData.isAccountingTable()) {
                            // Account tables are joined by appending the part's flat cell list and
                            // adding its row count.
                            List<CellData> updatedList = tableData.getCellDataList();
                            updatedList.addAll(tableDataTemp.getCellDataList());
                            tableData.setRowCount(tableData.getRowCount() + tableDataTemp.getRowCount());
                            tableData.setCellDataList(updatedList);
                        } else {
                            // Rich tables are joined through a flat list of cells: the part's
                            // cells are appended and the row count grows by the part's rows.
                            List<TableCell> updatedCellList = tableData.convertTwoDimenArrayToList();
                            updatedCellList.addAll(tableDataTemp.convertTwoDimenArrayToList());
                            tableData.setRowCount(tableData.getRowCount() + tableDataTemp.getRowCount());
                            tableData.convertListToTwoDimenArray();
                            tableData.setTableCellList(updatedCellList);
                        }

                        // Account-table index entries are copied under their keys; because
                        // mapIndex ids are unique across tables, the keys from different parts do
                        // not collide.
                        if (tableDataTemp.isAccountingTable() && tableDataTemp.getTableIndexList() != null && tableData.getTableIndexList() != null) {
                            SparseArray<Object> tablesIndexes = tableDataTemp.getTableIndexList();
                            for (int index = 0; index < tablesIndexes.size(); index++) {
                                int key = tablesIndexes.keyAt(index);
                                TableIndex object = (TableIndex) tablesIndexes.get(key);
                                if (object != null) {
                                    tableData.getTableIndexList().put(key, object);
                                }
                            }
                        }

                        if (tableDataTemp.isAccountingTable() && tableDataTemp.getInputListMapper() != null &&
                                tableData.getInputListMapper() != null) {
                            tableData.getInputListMapper().putAll(tableDataTemp.getInputListMapper());
                        }

                        // The part's responses are added to the merged table's data mapper, so
                        // answer filling and the attempt checks see them.
                        if (tableDataTemp.getDataMapper() != null && tableData.getDataMapper() != null) {
                            tableData.getDataMapper().putAll(tableDataTemp.getDataMapper());
                        }

                        if (tableDataTemp.getMapIds() != null && tableData.getMapIds() != null) {
                            // The interactive ids are replaced rather than merged, so only the
                            // latest part's ids stay active.
                            tableData.getMapIds().clear();
                            tableData.getMapIds().addAll(tableDataTemp.getMapIds());
                        }

                        tableData.setAnswered(tableDataTemp.isAnswered());
                        tableData.setId(tableDataTemp.getId());
                        // The merged table replaces the item's last data, and the item takes over
                        // the part's id, state and buttons, so it stands for the latest part.
                        singleDisplayItem.assessmentDataList.remove(singleDisplayItem.assessmentDataList.size() - 1);
                        singleDisplayItem.assessmentDataList.add(tableData);
                        singleDisplayItem.setId(singleDisplayItemTemp.getId());

                        if (singleDisplayItem.getInteractiveIds() != null && singleDisplayItemTemp.getInteractiveIds() != null) {
                            singleDisplayItem.getInteractiveIds().clear();
                            singleDisplayItem.getInteractiveIds().addAll(singleDisplayItemTemp.getInteractiveIds());
                        }

                        singleDisplayItem.setQuestionPartsRemaining(singleDisplayItemTemp.getQuestionPartsRemaining());
                        singleDisplayItem.setAttempted(singleDisplayItemTemp.isAttempted());
                        singleDisplayItem.setAnswered(singleDisplayItemTemp.isAnswered());
                        singleDisplayItem.setButtonCommands(singleDisplayItemTemp.getButtonCommands());
                        // No part answered yet: hide the next entry and reset the completed rows //TODO check this condition needed or not
                        if (areAllUnAnswered) {
                            ((TableData) singleDisplayItem.assessmentDataList.get(singleDisplayItem.assessmentDataList.size() - 1)).setShowNextEntry(false);
                            ((TableData) singleDisplayItem.assessmentDataList.get(singleDisplayItem.assessmentDataList.size() - 1)).setCompletedRowCount(-1);
                        }
                    } else {
                        // The first item that does not continue the table goes straight after the
                        // merged item, and the walk stops at it.
                        newRules.add(singleDisplayItem);
                        newRules.add(singleDisplayItemTemp);
                        isNextItemAdded = true;
                        break;
                    }

                    innerParentIndex++;
                    // Running out of items ends the loop with innerParentIndex equal to the list
                    // size, which also ends the outer loop.
                    isPartsOfTablePresent = innerParentIndex < assessmentRules.size();
                }

                if (!isNextItemAdded) {
                    newRules.add(singleDisplayItem);
                }

                // Skip the merged parts and the item already added after them
                parentIndex = innerParentIndex;
            } else {
                newRules.add(singleDisplayItem);
            }
        }

        return newRules;
    }


    /**
     * Inclusive on both ends; it fails at the first unanswered item in the range.
     */
    private static boolean checkIfAllPartsAreAnswered(List<SingleDisplayItem> assessmentRules, int startIndex, int endIndex) {

        for (int i = startIndex; i <= endIndex; i++) {
            boolean isAnswered = isAnswered(assessmentRules.get(i));
            if (isAnswered) {
                continue;
            }
            return false;
        }

        return true;
    }

    /**
     * Inclusive on both ends; it fails at the first answered item in the range.
     */
    private static boolean checkIfAllPartsAreUnAnswered(List<SingleDisplayItem> assessmentRules, int startIndex, int endIndex) {

        for (int i = startIndex; i <= endIndex; i++) {
            boolean isAnswered = isAnswered(assessmentRules.get(i));
            if (!isAnswered) {
                continue;
            }
            return false;
        }

        return true;
    }

    /**
     * Appends every key of the given data mapper to the table's exclusion list, creating the list
     * on first use. Keys already in the list are added again.
     */
    private static void addMapIdToExclusionList(HashMap<String, InteractionData> dataMapper, TableData tableData) {
        if (tableData.getMapIdExclusionList() == null) {
            tableData.setMapIdExclusionList(new ArrayList<String>());
        }

        Set<String> stringSet = null;
        if (dataMapper != null) {
            stringSet = dataMapper.keySet();
        }

        if (stringSet != null && !stringSet.isEmpty()) {
            List<String> exclusionList = new ArrayList<>(stringSet);
            tableData.getMapIdExclusionList().addAll(exclusionList);
        }
    }

    /**
     * Maps "Center", "Left" and "Right" (in any case) to Gravity values; left and right are also
     * centred vertically. Null or any other value gives -1.
     */
    public static int convertTableCellAlignment(String alignty) {
        int gravity = -1;
        if (ALIGN_CENTER.equalsIgnoreCase(alignty)) {
            gravity = Gravity.CENTER;
        } else if (ALIGN_LEFT.equalsIgnoreCase(alignty)) {
            gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        } else if (ALIGN_RIGHT.equalsIgnoreCase(alignty)) {
            gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        }
        return gravity;
    }

    /**
     * Turns the VisibleBorder flags into 1 for shown and 0 for hidden. A null border gives null,
     * which marks an empty cell to be skipped in parseTableData.
     */
    private int[] retrieveBorderValuesForRichTable(VisibleBorder border) {
        int[] borders = null;
        if (border != null) {
            borders = new int[4]; // Index 0->Top, 1->Left, 2->Bottom, 3->Right
            borders[1] = border.isLeft() ? 1 : 0;
            borders[3] = border.isRight() ? 1 : 0;
            borders[0] = border.isTop() ? 1 : 0;
            borders[2] = border.isBottom() ? 1 : 0;
        }

        return borders;
    }
}
