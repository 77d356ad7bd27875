/*
 * Lays out a table's cells in a GridLayout inside a scroll view and lets the user tap input cells.
 * populateGrid clears the grid and rebuilds it from tableData whenever setTableData,
 * setInteractionData or refresh is called. Each visible cell becomes a FrameLayout container
 * holding a LinearLayout, which holds a TextView. Cells that carry a map id share state with the
 * caller through interactionDataMap: the first build records an InteractionData per map id, and
 * later builds read it to show either the answer with feedback styling or the pending input.
 * Clickable cells register a ClickEventData keyed by map id, and onClick draws a selection border
 * and reports the tap to the listener. The interactive, feedback-mode and try-again flags are read
 * while cells are built, so they take effect on the next rebuild.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.R;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableDataParser;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.BitmapUtils;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.ThemeSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * AssessmentTableView creates the grid as required and allows user to interact on the input lists and fields
 *
 */
public class AssessmentTableView extends ScrollView implements View.OnClickListener, TableViewContract {

    public static final String TAG = AssessmentTableView.class.getSimpleName();

    private TableViewContract.TableContentChangeListener tableListener;
    private GridLayout gridLayout;
    /**
     * Holds one ClickEventData per map id, looked up by the container's tag in onClick. Entries
     * outlive grid rebuilds, and the first entry stored for a map id is the one that is kept.
     */
    private HashMap<String, ClickEventData> clickEventDataMap;
    private boolean tryAgainEnabled = true;
    /**
     * Supplied by the caller and kept by reference. createCellView adds entries for new map ids
     * and rewrites row, column and type on existing ones, so the caller sees these changes.
     */
    private HashMap<String, InteractionData> interactionDataMap;
    private Resources resources = getResources();
    /**
     * Starts true and is only ever set to false, by createCellLayout. After any build that
     * contained an interactive cell, it stays false.
     */
    private boolean noInteractiveCells = true;

    /**
     * Counter for a provisional id on each clickable container. makeCellClickable replaces that id
     * before it returns.
     */
    private int nextViewId;
    private Context context;
    private boolean feedbackMode;
    private boolean interactive;
    private Context themedContext;
    private TableData tableData;
    /**
     * Set to the last event looked up in onClick; it is null when the tapped view's tag had no
     * entry.
     */
    private ClickEventData selectedClickEvent;

    /**
     * Container currently drawn with the selection border. Its foreground is reset to transparent
     * before another cell takes its place.
     */
    private FrameLayout selectedCell;

    public AssessmentTableView(Context context) {
        this(context, null);
    }

    public AssessmentTableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. initView needs the context field, so that field is assigned
     * first.
     */
    public AssessmentTableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initView();

    }

    private void initView() {
        // The themed wrapper supplies the theme-dependent colors and drawables used for
        // backgrounds throughout this view.
        this.themedContext = new ContextThemeWrapper(this.context, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        // Inflating with this view as the root attaches the layout as the scroll view's content,
        // so the grid is then looked up inside it.
        View rootView = inflate(this.themedContext, R.layout.table_with_grid_layout, this);
        gridLayout = rootView.findViewById(R.id.grid_layout);
        clickEventDataMap = new HashMap<>();
    }

    private void populateGrid() {
        // Clearing first keeps a rebuild from stacking a second copy of every cell onto the
        // previous ones.
        gridLayout.removeAllViewsInLayout();
        if (tableData == null) {
            return;
        }
        // Rows of cells, indexed as multiList.get(row). Each row's cells are read left to right.
        List<List<CellData>> multiList = tableData.convertCellDataListToMultiList();
        if (multiList == null || multiList.isEmpty()) {
            return; // nothing to do here
        }

        gridLayout.setBackgroundColor(ContentSpanHelper.getAssessmentsColorRes(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));

        int maxRowCount = multiList.size();
        // For multipart tables outside quiz mode, the rows of the new question are left out
        if (tableData.isMultipartTable() && !tableData.isQuizMode && tableData.isNewQuestionAvailable()) {
            // Example: with 6 rows in multiList and a new question of 2 rows, only rows 0 to 3 are
            // drawn.
            maxRowCount -= tableData.getNewQuestion().getRowCount();
        }

        // -1 means no row is highlighted.
        int highlightedRowCount = -1;
        //get Completed Rows
        if (tableData.isMultipartTable() && tableData.getCompletedRowCount() > 0) {
            highlightedRowCount = tableData.getCompletedRowCount();
        }

        // The extra row is reserved for the padding cells that addPaddingCells places at index
        // getRowCount().
        gridLayout.setRowCount(tableData.getRowCount() + 1);
        gridLayout.setColumnCount(tableData.getColumnCount());

        for (int row = 0; row < maxRowCount; row++) {
            List<CellData> multiRow = multiList.get(row);
            // Grid column where the next cell starts. A hidden cell returns null and is skipped
            // before this advances, so the next visible cell takes its column. With spans 2 and 1,
            // the cells start at columns 0 and 2.
            int columnCount = 0;
            for (CellData multiCell : multiRow) {
                View cellView = createCellView(row, columnCount, multiCell);
                if (cellView == null) {
                    continue;
                }
                gridLayout.addView(cellView);

                if (multiCell.getLayoutSpan() > 1) {
                    columnCount += multiCell.getLayoutSpan(); // increase the column count by the span count
                } else {
                    columnCount += 1; // single column
                }

            }
            if (highlightedRowCount > 0) {
                // Row 0 is never highlighted. Example: a completed count of 3 highlights rows 1
                // and 2.
                if (row > 0 && row < highlightedRowCount) { // highlight the already completed rows
                    highlightRow(row);
                }
            }
        }

        addPaddingCells();
    }


    /**
     * Appends one blank cell per column in the reserved last row, each sized from the table's
     * width array. This gives every column its authored width even where the drawn rows only use
     * spanning cells. The width array must hold at least getColumnCount() entries.
     */
    private void addPaddingCells() {
        int columnCount = tableData.getColumnCount();
        int[] authoredWidthArray = tableData.getWidthMapper();
        List<CellData> authoredDataList = new ArrayList<>();
        for (int index = 0; index < columnCount; index++) {
            CellData cellData = new CellData();
            cellData.setWidth(authoredWidthArray[index]);
            cellData.setData(" ");
            authoredDataList.add(cellData);
        }

        int columnIndex = 0;
        for (CellData cellData : authoredDataList) {
            // Uses the row index one past the authored rows, which populateGrid reserved by
            // setting the row count to getRowCount() + 1.
            View cellView = createCellView(tableData.getRowCount(), columnIndex, cellData);
            if (cellView != null) {
                gridLayout.addView(cellView);
                columnIndex++;
            }
        }
    }

    /**
     * Returns null for hidden cells. Otherwise the text starts with the dollar prefix followed by
     * the cell data. There are three cases: no map id or no interaction map gives plain text; a
     * map id without InteractionData creates and stores one; an existing entry is updated and
     * drawn as answered or pending.
     */
    private View createCellView(int row, int column, CellData cell) {
        if (cell.isHidden()) {
            return null;
        }

        // The width is rounded to whole dp, so 120.6 becomes 121.
        int cellWidthDp = Math.round(cell.getWidth());
        FrameLayout cellContainer = createCellContainer(cellWidthDp, row, column, cell);

        LinearLayout linearLayout = createCellLayout(cell);
        // The tag looks like "3~1" for row 3, column 1, and findCellView parses it back.
        linearLayout.setTag(row + "~" + column); // row and column, used to locate the cell later

        cellContainer.addView(linearLayout);

        SpannableStringBuilder subTextBuilder = new SpannableStringBuilder();

        String cellDollar = cell.getDollar();
        if (!TextUtils.isEmpty(cellDollar)) {
            subTextBuilder.append(cellDollar);
        }

        // A null or empty data string becomes "", so only the dollar prefix, if any, is shown.
        String cellText = TextUtils.isEmpty(cell.getData()) ? "" : cell.getData();
        subTextBuilder.append(cellText);

        String cellMapId = cell.getMapId();
        String cellType = cell.getType();

        if (!TextUtils.isEmpty(cellMapId) && interactionDataMap != null) { // this cell has a mapId in the cellData

            InteractionData interactionData = interactionDataMap.get(cellMapId);

            if (interactionData == null) { // for first use
                // On the first build a cell is clickable only when both the view and the cell are
                // interactive.
                if (interactive && cell.isInteractive()) { // both constraints are passed
                    makeCellClickable(cellContainer, cell);// make the cell respond to a click event
                    // This sets the container's id to the shared resource id, replacing the id
                    // makeCellClickable gave it. Every clickable container built here therefore
                    // carries the same id.
                    cellContainer.setId(R.id.accountingTableViewContainer);
                }
                InteractionData interactionData1 = new InteractionData();
                interactionData1.setRow(row);
                interactionData1.setColumn(column);
                interactionData1.setType(cellType);
                if ("inputlist".equalsIgnoreCase(cellType) && tableData.getInputListMapper() != null) {
                    // Choices come from the list stored under the cell's list id. The mapper is
                    // expected to hold an entry for that id. The choice starts as null, meaning
                    // nothing is selected.
                    interactionData1.setChoices(tableData.getInputListMapper().get(cell.getListIdentifierId()).getTextDataList());
                    interactionData1.setChoice(null);
                }
                // Stored so that the next rebuild takes the branch for an existing entry.
                interactionDataMap.put(cellMapId, interactionData1);
                // The first build shows only the authored text, with no user input.
                TextView textView = createTextView(cell, cellWidthDp, subTextBuilder);
                linearLayout.addView(textView);

            } else { //for subsequent use
                // Position and type are refreshed on every build, so that highlightClickEvent
                // finds the cell where it currently sits.
                interactionData.setRow(row);
                interactionData.setColumn(column);
                interactionData.setType(cellType);
                if ("inputlist".equalsIgnoreCase(cellType) && tableData.getInputListMapper() != null) {
                    interactionData.setChoices(tableData.getInputListMapper().get(cell.getListIdentifierId()).getTextDataList());
                }

                // Answered cells go to addAnsweredCell, which picks the feedback styling.
                if (interactionData.isAnswered()) {
                    addAnsweredCell(cell, cellWidthDp, linearLayout, interactionData);
                } else {
                    if ("inputlist".equalsIgnoreCase(cellType) || "inputfield".equalsIgnoreCase(cellType) || "textinput".equalsIgnoreCase(cellType)) {
                        // Pending input cells append the user's current input after the authored
                        // text. The correct answer is not shown, and no feedback colors are
                        // applied.
                        SpannableStringBuilder txtdata = buildCellText(interactionData, cell, false, false);
                        subTextBuilder.append(txtdata);
                    }

                    // Unlike the first-build branch, only the view-wide flag is checked here, not
                    // cell.isInteractive().
                    if (interactive) {
                        makeCellClickable(cellContainer, cell);// make the cell respond to a click event
                        cellContainer.setId(R.id.accountingTableViewContainer);
                    }
                    TextView textView = createTextView(cell, cellWidthDp, subTextBuilder);
                    linearLayout.addView(textView);
                }
            }


        } else {
            // Covers cells without a map id, and every cell when no interaction map was supplied.
            TextView textView = createTextView(cell, cellWidthDp, subTextBuilder);
            linearLayout.addView(textView);
        }


        return cellContainer;
    }

    /**
     * The layout params take cellWidthDp directly as a pixel width, while setWidth uses the
     * converted pixels minus 10. The padding of 16 and margins of 8 are raw pixels.
     */
    private TextView createTextView(CellData cell, int cellWidthDp, SpannableStringBuilder textToInsert) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(cellWidthDp, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setPadding(16, 16, 16, 16);
        textViewParams.setMargins(8, 8, 8, 8);
        textView.setWidth(dpToPx(cellWidthDp) - 10);
        // Sticker spans inside the text are tinted with the primary color before the text is set.
        ContentSpanHelper.tintStickerSpans(textToInsert, getContext(), ContentSpanHelper.getPrimaryTextColorRes());
        textView.setText(textToInsert);
        // Primary text color is the default. addAnsweredCell overrides it after this returns.
        textView.setTextColor(ContextCompat.getColor(context, ContentSpanHelper.getPrimaryTextColorRes()));
        textView.setGravity(TableDataParser.convertTableCellAlignment(cell.getAlignment()));
        textView.setTypeface(null, TableDataParser.extractStyle(cell.isBold(), cell.isItalic()));
        textView.setAllCaps(false);
        textView.setLayoutParams(textViewParams);
        return textView;
    }

    /**
     * Interactive cells get the interactive background and sit at the top-start of their
     * container. Building one also clears noInteractiveCells.
     */
    private LinearLayout createCellLayout(CellData cell) {
        LinearLayout linearLayout = new LinearLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(8, 8, 8, 8);
        if (cell.isInteractive()) {
            noInteractiveCells = false;
            linearLayout.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.interactive_cell_background));
            layoutParams.gravity = Gravity.START | Gravity.TOP;

        }
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    private FrameLayout createCellContainer(int cellWidthDp, int row, int column, CellData cell) {
        FrameLayout cellContainer = new FrameLayout(context);
        cellContainer.setBackgroundColor(ContentSpanHelper.getAssessmentsColorRes(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
        GridLayout.LayoutParams cellParams = new GridLayout.LayoutParams();

        // The pixel width is set on the grid params; the text view inside is sized separately.
        cellParams.width = dpToPx(cellWidthDp);
        int[] borderMapper = cell.getBorders();
        // Expects exactly four border flags, each turning into a 1px margin. The array is read as
        // index 1 for left, 0 for top, 3 for right and 2 for bottom. Example: {1,0,0,1} gives
        // margins left 0, top 1, right 1, bottom 0.
        if (borderMapper != null && 4 == borderMapper.length) {
            final int SPOT_NUMBER_ZERO_IN_ARRAY_FOR_MARGIN = 1;
            final int SPOT_NUMBER_ONE_IN_ARRAY_FOR_MARGIN = 0;
            final int SPOT_NUMBER_TWO_IN_ARRAY_FOR_MARGIN = 3;
            final int SPOT_NUMBER_THREE_IN_ARRAY_FOR_MARGIN = 2;

            int leftMargin = borderMapper[SPOT_NUMBER_ZERO_IN_ARRAY_FOR_MARGIN] != 0 ? 1 : 0;
            int topMargin = borderMapper[SPOT_NUMBER_ONE_IN_ARRAY_FOR_MARGIN] != 0 ? 1 : 0;
            int rightMargin = borderMapper[SPOT_NUMBER_TWO_IN_ARRAY_FOR_MARGIN] != 0 ? 1 : 0;
            int bottomMargin = borderMapper[SPOT_NUMBER_THREE_IN_ARRAY_FOR_MARGIN] != 0 ? 1 : 0;

            cellParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        }

        if (cell.getLayoutSpan() > 1) {
            // A weight of 1 lets the columns share any extra grid width. The span covers
            // getLayoutSpan() columns starting at the given one.
            cellParams.columnSpec = GridLayout.spec(column, cell.getLayoutSpan(), 1f);
        } else {
            cellParams.columnSpec = GridLayout.spec(column, 1f);
        }

        if (cell.getRowSpan() > 1) {
            cellParams.rowSpec = GridLayout.spec(row, cell.getRowSpan(), 1f);
        } else {
            cellParams.rowSpec = GridLayout.spec(row, 1f);
        }
        cellContainer.setLayoutParams(cellParams);
        // The minimum height is 125 raw pixels.
        cellContainer.setMinimumHeight(125);
        return cellContainer;
    }

    /**
     * Finds cells by child index row * columnCount + column. This matches only when every earlier
     * row added exactly columnCount children. Example: row 2 with 4 columns touches children 8 to
     * 11. Setting a flat color on the inner layout replaces any interactive-cell drawable.
     */
    private void highlightRow(int row) {

        for (int columnIndex = 0; columnIndex < this.gridLayout.getColumnCount(); columnIndex++) {

            int cellIndex = row * this.gridLayout.getColumnCount() + columnIndex;
            View view = this.gridLayout.getChildAt(cellIndex);
            if (view instanceof FrameLayout) {
                FrameLayout container = (FrameLayout) view;
                container.setBackgroundColor(ContentSpanHelper.getAssessmentsColorRes(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                int childCount = container.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    // Every container built by createCellView holds only its LinearLayout, so this
                    // cast holds for cells built here.
                    LinearLayout inner = (LinearLayout) container.getChildAt(i);
                    inner.setBackgroundColor(ContentSpanHelper.getAssessmentsColorRes(themedContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                }

            }
        }

    }

    /**
     * Scans the children in order, reading the "row~column" tag on each container's first child.
     * Any exception, such as a failed cast or number parse, is logged and the method returns null.
     */
    private View findCellView(int row, int column) {
        //loop through the elments of grid layout and find cell whose tag is matching.
        int index = 0;
        try {
            while (index < this.gridLayout.getChildCount()) {
                FrameLayout cellFrame = (FrameLayout) this.gridLayout.getChildAt(index);
                View textView = cellFrame.getChildAt(0);
                Object tag = textView.getTag();
                if (tag instanceof String && ((String) tag).contains("~")) {
                    String[] cellTag = ((String) tag).split("~");
                    if (cellTag.length > 0 && Integer.parseInt(cellTag[0].trim()) == row && Integer.parseInt(cellTag[1].trim()) == column) {
                        // Returns the container, not the tagged inner layout, so callers can set
                        // its foreground.
                        return this.gridLayout.getChildAt(index);

                    }

                }
                index++;
            }

        } catch (Exception e) {
            DebugLog.logDebug(TAG, e.getMessage());
        }


        return null;
    }

    /**
     * Only inputfield, textinput and inputlist cells become clickable. Any other type returns
     * before a tag or listener is set.
     */
    private void makeCellClickable(FrameLayout cellContainer, CellData cell) {
        ClickEventData clickEventData = new ClickEventData();
        clickEventData.setMapId(cell.getMapId()); // set map Id

        String cellType = cell.getType();
        if ("inputfield".equalsIgnoreCase(cellType) || "textinput".equalsIgnoreCase(cellType)) { // set interaction type based on cellData type
            clickEventData.setInteractionType(ClickEventData.InteractionType.INPUT_FIELD);
        } else if ("inputlist".equalsIgnoreCase(cellType)) {
            clickEventData.setInteractionType(ClickEventData.InteractionType.INPUT_LIST);
        } else {
            return; // other types are not clickable
        }
        // add the clickeventdata object in the map so that we can use it in the onclick method
        cellContainer.setTag(clickEventData.getMapId());
        cellContainer.setId(nextViewId++);
        // make cell interactive
        cellContainer.setClickable(true);
        cellContainer.setOnClickListener(this);

        if (!clickEventDataMap.containsKey(clickEventData.getMapId())) { // keep one entry per map id
            clickEventDataMap.put(String.valueOf(cellContainer.getTag()), clickEventData);
        }

        cellContainer.setId(View.generateViewId());
    }

    /**
     * Converts dp to pixels using the display density, for example 100 dp at density 2 gives 200.
     * The cast truncates any fraction.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                this.resources.getDisplayMetrics());
    }


    /**
     * Rebuilds the grid with the current tableData and the new map.
     */
    @Override
    public void setInteractionData(HashMap<String, InteractionData> interactionDataMap) {
        setTableData(this.tableData, interactionDataMap);
    }

    @Override
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    public void applyStyle(TableGridView.CellPosition cellPosition, boolean feedbackMode) {

    }

    /**
     * When showFlag is true, the border is cleared to transparent; when false, the selection
     * border is drawn. The cell is found by the row and column recorded in the last build, and it
     * becomes selectedCell.
     */
    @Override
    public void highlightClickEvent(ClickEventData clickEventData, boolean showFlag) {
        // if grid layout is instantiated properly and click event data matches certain pattern
        if (null == gridLayout || clickEventData == null || interactionDataMap == null) {
            // With nothing to locate, only a true showFlag clears the previous selection.
            if (showFlag) {
                if (selectedCell != null) {
                    selectedCell.setForeground(ContextCompat.getDrawable(this.context, android.R.color.transparent));
                }
            }
            return;
        }
        // Expects an entry for the event's map id in the interaction map.
        final InteractionData interactionData = interactionDataMap.get(clickEventData.getMapId());
        View invisibleCellView = findCellView(interactionData.getRow(), interactionData.getColumn());
        if (invisibleCellView instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) invisibleCellView;
            frameLayout.setForeground(ContextCompat.getDrawable(this.context, showFlag ? android.R.color.transparent : R.drawable.selection_border));
            selectedCell = frameLayout;
        }

    }

    @Override
    public void setTryAgainEnabled(boolean tryAgain) {
        this.tryAgainEnabled = tryAgain;
    }

    @Override
    public boolean hasNoInteractiveCells() {
        return this.noInteractiveCells;
    }

    @Override
    public boolean isAccountingTable() {
        return this.tableData != null && this.tableData.isAccountingTable();
    }

    public ClickEventData getClickEventData() {
        return selectedClickEvent;
    }

    @Override
    public TableData getTableData() {
        return tableData;
    }

    @Override
    public void setFeedbackMode(boolean feedbackMode) {
        this.feedbackMode = feedbackMode;
    }

    /**
     * Three renderings are possible. In feedback mode, a correct answer shows the correct text,
     * while a wrong one shows the user's text in the incorrect color with a wrong icon. With
     * try-again on, the user's text is shown, and a wrong answer also gets the feedback background
     * and a tap that opens a popup. Otherwise the correct answer is shown.
     */
    private void addAnsweredCell(CellData cell, int cellWidthDp, LinearLayout linearLayout, InteractionData interactionData) {

        boolean isAnswerCorrect = interactionData.isCorrect();

        if (feedbackMode) {
            SpannableStringBuilder feedBbckeQuiz = buildCellText(interactionData, cell, isAnswerCorrect, true);
            TextView textView = createTextView(cell, cellWidthDp, feedBbckeQuiz);
            if (!isAnswerCorrect) {
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_wrong_circle), null);
            }
            int textColor = isAnswerCorrect ? ContentSpanHelper.getPrimaryTextColorRes() : R.color.mcqFeedbackTitleIncorrect;
            textView.setTextColor(ContextCompat.getColor(context, textColor));
            linearLayout.addView(textView);
        } else {
            if (tryAgainEnabled) {
                SpannableStringBuilder feedPostQues = buildCellText(interactionData, cell, false, true);

                TextView textView = createTextView(cell, cellWidthDp, feedPostQues);
                if (!isAnswerCorrect) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ic_wrong_circle), null);
                    linearLayout.setBackground(ContextCompat.getDrawable(themedContext, R.drawable.table_cell_feedback_more));
                    setFeedbackClickListener(textView, interactionData);

                }
                int textColor = isAnswerCorrect ? ContentSpanHelper.getPrimaryTextColorRes() : R.color.mcqFeedbackTitleIncorrect;
                textView.setTextColor(ContextCompat.getColor(context, textColor));
                linearLayout.addView(textView);

            } else { // not feedback mode and try again not enabled
                SpannableStringBuilder resultantTxt = buildCellText(interactionData, cell, true, true);
                TextView textView = createTextView(cell, cellWidthDp, resultantTxt);
                // The color depends on whether the whole table is answered, not on this cell's
                // correctness.
                int textColor = tableData.isAnswered() ? ContentSpanHelper.getPrimaryTextColorRes() : R.color.editable_field;
                textView.setTextColor(ContextCompat.getColor(context, textColor));
                linearLayout.addView(textView);
            }

        }
    }

    /**
     * Builds the text of an interactive cell, showing either the correct answer or the user's answer.
     */
    private SpannableStringBuilder buildCellText(InteractionData interactionData, CellData cellData, boolean showCorrectAnswer, boolean setSpansForFeedback) {
        SpannableStringBuilder strBuilder = new SpannableStringBuilder();
        String input = "";
        int color = 0; // will be set according to the condition using nested ternary
        String cellType = cellData.getType();
        List<TextData> inputListChoices = null;
        if ("inputlist".equalsIgnoreCase(cellType)) {
            // For input lists, the position is the correct choice when showing the answer, and
            // otherwise the user's selection.
            int position = showCorrectAnswer ? interactionData.getCorrectChoicePosition() : interactionData.getSelectedChoicePosition();
            if (this.tableData.getInputListMapper() != null) {
                inputListChoices = this.tableData.getInputListMapper().get(cellData.getListIdentifierId()).getTextDataList();
            }
            // A position outside the choice list leaves the input empty.
            if ((position >= 0) && inputListChoices != null && position < inputListChoices.size()) {
                input = inputListChoices.get(position).getData();
            }
            if (showCorrectAnswer) { // without a correct choice position, show the interaction text instead
                if (position == -1) {
                    input = interactionData.getText();
                }
            }
            Spanned htmlSpan = AppUtils.fromHtml(input);
            strBuilder.append(htmlSpan);

            final int baseColor = (tableData.isAnswered() ? ContentSpanHelper.getPrimaryTextColorRes() : R.color.editable_field);
            // With feedback spans, only a wrong user choice gets the incorrect color; everything
            // else uses primary. Without them, the base color applies. Example:
            // setSpansForFeedback true, showCorrectAnswer false and a wrong answer give the
            // incorrect color.
            color = setSpansForFeedback ? ((!showCorrectAnswer && !interactionData.isCorrect()) ? R.color.mcqFeedbackTitleIncorrect : ContentSpanHelper.getPrimaryTextColorRes()) : baseColor;
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ContextCompat.getColor(context, color));
            // set the spanning no matter what
            strBuilder.setSpan(foregroundSpan, strBuilder.length() - htmlSpan.length(), strBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if ("inputfield".equalsIgnoreCase(cellType) || "textinput".equalsIgnoreCase(cellType)) {
            final String htmlText;
            if (showCorrectAnswer) {
                htmlText = interactionData.getCorrectEqLabel();
            } else {
                htmlText = interactionData.getUserEnteredEqLabel(); // If we aren't showing the correctAnswer, then we need to show the label as per the answer given by the student
            }
            ForegroundColorSpan iconSpan = null;
            SpannableStringBuilder feedbackSpannable = null;


            if (setSpansForFeedback) {
                if (showCorrectAnswer) {
                    iconSpan = new ForegroundColorSpan(ContextCompat.getColor(context, ContentSpanHelper.getPrimaryTextColorRes()));
                } else {
                    final int colorResId = interactionData.isCorrect() ? ContentSpanHelper.getPrimaryTextColorRes() : R.color.mcqFeedbackTitleIncorrect;
                    feedbackSpannable = AssessmentTableView2.buildSpannableWithFlag(context, htmlText, cellData.getWidth(), colorResId, false);
                }
            } else {
                // This reads the table data's own try-again flag, not this view's tryAgainEnabled
                // field.
                if (tableData.isTryAgainEnabled()) {
                    if (showCorrectAnswer) {
                        iconSpan = new ForegroundColorSpan(ContextCompat.getColor(context, ContentSpanHelper.getPrimaryTextColorRes()));
                    } else {
                        final int assessmentTitle = tableData.isAnswered() ? ContentSpanHelper.getPrimaryTextColorRes() : R.color.editable_field;
                        feedbackSpannable = AssessmentTableView2.buildSpannableWithFlag(context, htmlText, cellData.getWidth(), assessmentTitle, false);
                    }
                } else {
                    if (!showCorrectAnswer) { // show your answer with a flag
                        feedbackSpannable = AssessmentTableView2.buildSpannableWithFlag(context, htmlText, cellData.getWidth(), BitmapUtils.getDefaultColorRes(), false);
                    }
                }
            }

            // In every path where the user's answer is shown, feedbackSpannable has been assigned,
            // and iconSpan is only used to show the correct label.
            if (iconSpan == null) { // not assigned yet, use the default color
                iconSpan = new ForegroundColorSpan(ContextCompat.getColor(context, tableData.isAnswered() ? ContentSpanHelper.getPrimaryTextColorRes() : R.color.editable_field));
            }
            if (showCorrectAnswer) {
                String displayText = "";
                if (!TextUtils.isEmpty(interactionData.getCorrectEqLabel())) {
                    displayText = interactionData.getCorrectEqLabel();
                }
                strBuilder.append(AppUtils.fromHtml(displayText));
                strBuilder.setSpan(iconSpan, 0, strBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                strBuilder.append(feedbackSpannable);

            }
        }

        return strBuilder;
    }

    /**
     * A tap anchors a new popup to the tapped view, passing the table's feedback description or
     * null. The popup is shown only if createView returns a view.
     */
    private void setFeedbackClickListener(final View txtView, final InteractionData interactionData) {
        txtView.setOnClickListener(v -> {
            //Edge Case where tryAgain and the answer is wrong, on clicking the cellText the feedback box is shown
            TableCellPopup popup = TableCellPopup.Companion.create();
            popup.setTappedCell(v);
            SpannableStringBuilder description = tableData != null ? tableData.getFeedbackDescription() : null;
            View popupView = popup.createView(context, interactionData, description);
            if (popupView != null) {
                popup.show();
            }
        });
    }

    /**
     * Both values are kept by reference, and the grid is rebuilt at once.
     */
    @Override
    public void setTableData(TableData tableData, HashMap<String, InteractionData> interactionDataMap) {
        this.tableData = tableData;
        this.interactionDataMap = interactionDataMap;
        populateGrid();

    }

    @Override
    public void refresh() {
        populateGrid();
    }

    @Override
    public boolean isTryAgainEnabled() {
        return this.tryAgainEnabled;
    }

    @Override
    public void onClick(View v) {

        ClickEventData clickEventData = this.clickEventDataMap.get(String.valueOf(v.getTag()));
        // Updated even when no event matches, so getClickEventData can return null afterwards.
        selectedClickEvent = clickEventData;
        if (interactive && clickEventData != null) {
            String mapId = clickEventData.getMapId();
            FrameLayout tappedCell = (FrameLayout) v;
            if (selectedCell != null) {
                selectedCell.setForeground(ContextCompat.getDrawable(this.context, android.R.color.transparent));
            }
            selectedCell = tappedCell;
            tappedCell.setForeground(ContextCompat.getDrawable(this.context, R.drawable.selection_border));
            ClickEventData.InteractionType interactionType = this.selectedClickEvent.getInteractionType();
            // An input field only reports onInteraction. An input list first requests the list,
            // then reports. Any other type returns without reporting.
            switch (interactionType) {
                case INPUT_FIELD:
                    break;
                case INPUT_LIST:
                    if (tableListener != null) {
                        tableListener.onInputListRequested();
                    }
                    break;
                default:
                    return;
            }

            // if interactive, propagate the click interaction to listener
            if (interactive && tableListener != null) {
                tableListener.onInteraction(mapId, interactionType);
            }

        }


    }

    @Override
    public void setOnTableContentChangeListener(TableViewContract.TableContentChangeListener listener) {
        this.tableListener = listener;
    }
}
