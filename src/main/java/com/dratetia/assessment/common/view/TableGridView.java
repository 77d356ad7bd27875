/*
 * Draws a TableData as a grid of cells inside a scroll view, with one FrameLayout per unskipped
 * cell holding a vertical LinearLayout that gets one text, graph or feedback view per inner row.
 * setTableData stores the table and the interaction map keyed by map id, then calls buildTable.
 * buildTable parses each inner row through parseCells into a CellRenderState, and appendChoiceText
 * and appendTextEntry read that map and add entries for ids it lacks. Tappable cells are recorded
 * in clickEventMap under their view tag, and onClick looks the tag up, moves the selection border
 * through applyStyle and notifies the listener. Flags such as interactive, quizMode and try-again
 * are only read while building, so they must be set before setTableData or refresh.
 */
package com.dratetia.assessment.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.MediaItem;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData.InteractionType;
import com.dratetia.assessment.tdxassessment.response.TableUtil.InnerRow;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableCell;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.utils.AppUtils;
import com.dratetia.assessment.utils.AssessmentTextRenderer;
import com.dratetia.assessment.utils.RichTextBuilder;
import com.dratetia.assessment.utils.ThemeSettings;
import com.dratetia.assessment.utils.Log2;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A single instance serves as the click listener for every registered cell view, and onClick tells
 * them apart by view tag.
 */
public class TableGridView extends ScrollView implements View.OnClickListener, TableViewContract {

    /**
     * Log tag used by the debug logging in buildTable and findCellView.
     */
    public static final String TAG = TableGridView.class.getSimpleName();
    private final Context context;
    private GridLayout gridLayout;
    private TableData tableData;
    /**
     * Starts true and is set to false by parseCells when it meets any interaction or unsupported
     * cell type. It is never set back to true in this class, so after one such cell
     * hasNoInteractiveCells reports false even across rebuilds.
     */
    private boolean editable = true;
    /**
     * Counter for the provisional id that registerClickTarget assigns; it starts at 0 and only
     * grows.
     */
    private int nextViewId;
    /**
     * Interaction state keyed by map id. setTableData swaps a null map for an empty one, and the
     * append helpers add a fresh InteractionData for any map id not yet present, so the map grows
     * during a build.
     */
    private HashMap<String, InteractionData> dataMapper;
    /**
     * ClickEventData keyed by the view tag string, which is the map id. It is created once in
     * initViews and not cleared on rebuild, and the first entry stored for a map id is kept.
     */
    private HashMap<String, ClickEventData> clickEventMap;
    /**
     * Text shown in place of cell types and choice types this view cannot draw, loaded once in
     * initViews.
     */
    private String notSupportedText;
    /**
     * Text shown for text or eqlabel choices whose data is empty.
     */
    private String noDataText;
    /**
     * Currently selected cell. initViews sets it to row and column -1, so applyStyle does nothing
     * until a cell has been tapped.
     */
    private CellPosition tableHighlight;
    /**
     * Gates both the registration of click targets in buildTable and the listener call in onClick.
     */
    private boolean interactive;
    /**
     * Receives onInteraction calls from onClick; when it is null, taps do nothing.
     */
    private TableContentChangeListener contentChangeListener;
    /**
     * Theme card colour resolved in initViews and given to cells without input interactions.
     */
    private int cardBackgroundColor;
    /**
     * Set through setTryAgainEnabled. When false, answered cells are drawn as correct and never
     * get the feedback background or popup.
     */
    private boolean feedbackEnabled = true;
    /**
     * Set through setFeedbackMode. When true, answered cells are drawn with their real result and
     * the wrong mark appears only on incorrect answers.
     */
    private boolean quizMode;
    /**
     * Theme colour painted over rows that a multipart table has already completed.
     */
    private int completedRowColor;
    /**
     * Theme wrapper built in initViews from the current theme; used to inflate the layout, create
     * cell containers and resolve theme attributes.
     */
    private Context layoutContext;

    static {
        new AtomicInteger(1);
    }

    public TableGridView(Context context) {
        this(context, null);
    }

    public TableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors all end here. initViews runs at once so the grid, strings and colours
     * exist before setTableData builds anything.
     */
    public TableGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Builds the correct or the user equation label from the inline choice's option list and
     * stores it on interactionData. Each label is built from only the inline-choice part, because
     * the buffer is cleared after each one. The chosen position must be a valid index into the
     * cell's text list, except that a user position of -1 leaves the user label unset.
     */
    private void fillEqLabels(InnerRow innerRow, InteractionData interactionData, String mode) {
        List<CellData> cellDataList = innerRow.getCellDataList();
        if (cellDataList != null) {

            // Only the text buffer of this state matters here; bold and alignment are set but not
            // used by this method.
            CellRenderState state = new CellRenderState();
            state.text = new SpannableStringBuilder();
            for (CellData cellData : cellDataList) {

                String cellType = cellData.getType();
                state.bold = cellData.isBold();
                state.alignment = cellData.getAlignment();

                if ("inlinechoiceinteraction".equalsIgnoreCase(cellType)) {
                    if ("correct answer".equalsIgnoreCase(mode)) {
                        // For example, a correct choice position of 2 makes the label the data of
                        // the third TextData in this inline choice's list.
                        TextData choice = cellData.getTextDataList().get(interactionData.getCorrectChoicePosition());
                        state.text.append(choice.getData());
                        interactionData.setCorrectEqLabel(state.text.toString()); //Set correct EQ
                    } else if ("user answer".equalsIgnoreCase(mode) && interactionData.getSelectedChoicePosition() != -1) {
                        TextData choice = cellData.getTextDataList().get(interactionData.getSelectedChoicePosition());
                        state.text.append(choice.getData());
                        interactionData.setUserEnteredEqLabel(state.text.toString()); //Set user selected EQ
                    }
                    // Because the buffer is cleared, a second inline choice in the same row
                    // replaces the label with its own text instead of adding to it.
                    state.text.clear();
                }
            }
        }
    }

    /**
     * Makes a view tappable for one interaction by tagging it with the map id that onClick uses as
     * its lookup key. buildTable calls it for the cell container and for the row's text view with
     * the same data, so both lead to the same entry.
     */
    private void registerClickTarget(View targetView, ClickEventData clickEventData) {
        targetView.setTag(clickEventData.getMapId());
        targetView.setId(nextViewId++);
        targetView.setClickable(true);
        targetView.setOnClickListener(this);

        // Only the first ClickEventData for a map id is stored; later rows or rebuilds that reuse
        // the id keep the original entry.
        if (!clickEventMap.containsKey(clickEventData.getMapId())) {
            clickEventMap.put(String.valueOf(targetView.getTag()), clickEventData);
        }
        // This replaces the counter value set above, so the id the view ends up with is a fresh
        // generated one.
        targetView.setId(View.generateViewId());
    }

    /**
     * Returns true as soon as any cell data in any inner row is an input field, input list, inline
     * choice or text entry. A null or empty inner row list gives false.
     */
    private boolean hasInputInteraction(TableCell tableCell) {
        boolean hasInputInteraction = false;
        List<InnerRow> innerRowList = tableCell.innerRowList;

        if (innerRowList != null && !innerRowList.isEmpty()) {
            // The label lets the inner break leave both loops at the first match.
            outerLoop:
            for (int i = 0; i < innerRowList.size(); i++) {
                List<CellData> cellDataList = innerRowList.get(i).getCellDataList();
                for (CellData cellData : cellDataList) {
                    String type = cellData.getType();
                    if ("inputfield".equalsIgnoreCase(type) ||
                            "inputlist".equalsIgnoreCase(type) ||
                            "inlinechoiceinteraction".equalsIgnoreCase(type) ||
                            "textentryinteraction".equalsIgnoreCase(type)) {
                        hasInputInteraction = true;
                        break outerLoop;
                    }
                }
            }
        }

        return hasInputInteraction;
    }

    /**
     * Renders a feedback version of an answered row by parsing it again with feedbackMode on,
     * passing isCorrect as both correctMode and feedbackResultMode. A correct row therefore shows
     * the correct answer in the primary colour, and a wrong row shows the user's answer in the
     * incorrect colour.
     */
    private TextView createFeedbackTextView(InnerRow innerRow, ClickEventData clickEventData, int cellWidth, boolean isCorrect, boolean showFeedback) {
        CellRenderState state = new CellRenderState();
        state.text = new SpannableStringBuilder();
        parseCells(state, innerRow, clickEventData, isCorrect, true, isCorrect);

        ClickEventData.InteractionType interactionType = clickEventData.getInteractionType();
        // The interaction type was filled into clickEventData by the parse above; a null or NONE
        // type counts as not interactive.
        boolean isInteractive = interactionType != null && interactionType != ClickEventData.InteractionType.NONE;
        TextView textView = createCellTextView(clickEventData.getRowIndex(), cellWidth, state, isInteractive);
        // Only a shown, incorrect row gets the tap popup, the wrong-answer icon at the end of the
        // text and the incorrect title colour.
        if (showFeedback && !isCorrect) {
            setFeedbackPopupOnClick(textView, clickEventData, innerRow);
            Drawable wrongMark = ContextCompat.getDrawable(context, R.drawable.ic_wrong_circle);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, wrongMark, null);
            textView.setTextColor(ContextCompat.getColor(context, R.color.mcqFeedbackTitleIncorrect));
        }
        return textView;
    }

    /**
     * Builds the text view for one inner row. Its width is the cell width less 40 px in both the
     * layout params and setWidth, so a 240 px cell gives a 200 px text view, and row 0 is bold as
     * the header row.
     */
    private TextView createCellTextView(int rowIndex, int cellWidth, CellRenderState state,
                                        boolean isInteractive) {
        SpannableStringBuilder text = state.text;
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth - 40, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.START;
        params.setMargins(8, 8, 8, 8);
        if (rowIndex == 0) {
            textView.setTypeface(null, Typeface.BOLD);
        }
        textView.setTextColor(ContextCompat.getColor(context, ContentSpanHelper.getPrimaryTextColorRes()));
        textView.setGravity(Gravity.START);
        textView.setWidth(cellWidth - 40);
        textView.setLayoutParams(params);
        // LinkMovementMethod lets clickable spans such as content links react to taps, and the
        // transparent highlight hides the pressed-link tint.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);

        // Sticker spans are tinted to the primary text colour before the text is set.
        ContentSpanHelper.tintStickerSpans(text, getContext(), ContentSpanHelper.getPrimaryTextColorRes());
        // The visibility checks below overlap and the later ones win. Empty text and the lone
        // "empty_holder" marker end as GONE, except that empty text in an interactive row ends
        // INVISIBLE with a 100 px minimum height so it still takes up space.
        if (text.length() <= 0) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setText(text);
        }
        if ("empty_holder".equals(text.toString())) {
            textView.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(text) || text.toString().equals("empty_holder")) {
            textView.setVisibility(View.GONE);
        }

        if (isInteractive && TextUtils.isEmpty(text)) {
            textView.setMinHeight(100);
            textView.setVisibility(View.INVISIBLE);
        }

        return textView;
    }

    /**
     * Inflates a graph layout and loads an xygraph media item from the given source. The progress
     * bar shows until the graph-loaded callback fires, and both views are set non-clickable.
     */
    private View createGraphView(String source) {
        View graphView = LayoutInflater.from(context).inflate(R.layout.table_graph_view, null);
        GraphView mGraphWebView = (GraphView) graphView.findViewById(R.id.graph_web_view);
        ProgressBar mGraphLoadProgressBar = (ProgressBar) graphView.findViewById(R.id.graph_load_progressbar);
        MediaItem mediaItem = new MediaItem();
        mediaItem.setSource(source);
        mediaItem.setType("xygraph");
        mGraphWebView.loadMediaItem(mediaItem, Boolean.TRUE);
        mGraphLoadProgressBar.setVisibility(VISIBLE);
        // The status argument is not checked, so any callback shows the graph and hides the
        // progress bar.
        mGraphWebView.setOnGraphLoadedListener(status -> {
            mGraphWebView.setVisibility(VISIBLE);
            mGraphLoadProgressBar.setVisibility(GONE);
        });
        mGraphWebView.setClickable(false);
        graphView.setClickable(false);
        return graphView;
    }

    /**
     * Sets the view's click listener to one that opens a TableCellPopup for the tapped cell. This
     * replaces any listener set earlier, including the one from registerClickTarget.
     */
    private void setFeedbackPopupOnClick(View textView, ClickEventData clickEventData, InnerRow innerRow) {
        textView.setOnClickListener(view -> {
            TableCellPopup popup = TableCellPopup.Companion.create();
            popup.setTappedCell(view);

            InteractionData interactionData = null;
            SpannableStringBuilder feedbackMessage = null;
            if (tableData != null) {
                // The popup reads the map held by tableData, not this view's dataMapper field.
                HashMap<String, InteractionData> dataMapper = tableData.getDataMapper();
                if (dataMapper != null && !dataMapper.isEmpty()) {
                    interactionData = dataMapper.get(clickEventData.getMapId());
                    // Equation labels are worked out only when still empty, so they are computed
                    // on the first tap and reused from the InteractionData afterwards.
                    if (TextUtils.isEmpty(interactionData.getCorrectEqLabel())) {
                        fillEqLabels(innerRow, interactionData, "correct answer");
                    }
                    if (TextUtils.isEmpty(interactionData.getUserEnteredEqLabel())) {
                        fillEqLabels(innerRow, interactionData, "user answer");
                    }
                }
                feedbackMessage = tableData.getFeedbackDescription();
            }

            // interactionData and the feedback message stay null when tableData or its map is
            // missing, and the popup is shown only if createView returns a view.
            View popupView = popup.createView(context, interactionData, feedbackMessage);
            if (popupView != null) {
                popup.show();
            }
        });
    }

    /**
     * Rebuilds the whole grid from tableData, so tableData must be set before it runs. Each
     * unskipped cell becomes a FrameLayout with grid params taken from its borders and spans,
     * containing a LinearLayout tagged "row~column" with one child view per inner row.
     */
    private void buildTable() {
        gridLayout.removeAllViewsInLayout();
        TableCell[][] tableCells = tableData.getTableCells();
        if (tableCells != null) {
            int rows = tableData.getRowCount();
            // In a multipart table outside quiz mode with a new question waiting, that question's
            // rows are not drawn; a 10-row table whose new question has 3 rows draws 7 rows.
            if (tableData.isMultipartTable() && !tableData.isQuizMode && tableData.isNewQuestionAvailable()) {
                rows = rows - tableData.getNewQuestion().getRowCount();
            }

            int widthMapper[] = tableData.getWidthMapper();
            Log2.logDebug(TAG, "WidthMapper=" + widthMapper);
            int columns = tableData.getColumnCount();
            // Stays -1 unless the table is multipart and has at least one completed row.
            int completedRows = -1;
            if (tableData.isMultipartTable() && tableData.getCompletedRowCount() > 0)
                completedRows = tableData.getCompletedRowCount();

            gridLayout.setRowCount(rows);
            gridLayout.setColumnCount(columns);

            // tableCells is indexed [row][column] and must have at least rows × columns entries.
            for (int i = 0; i < rows; i++) {
                for (int j = 0; j < columns; j++) {
                    TableCell tableCell = tableCells[i][j];

                    int cellWidth;
                    // A spanned cell uses its own span width; other cells take the width of their
                    // column from widthMapper.
                    if (tableCell.isSpannedCell()) {
                        cellWidth = tableCell.getSpanColumnWidth();
                    } else {
                        cellWidth = widthMapper[j];
                    }

                    // A skipped cell adds no child, leaving its grid slot to the spans of
                    // neighbouring cells.
                    if (!tableCell.isSkipped()) {
                        FrameLayout cellContainer = new FrameLayout(layoutContext);

                        GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams();
                        int[] borders;
                        borders = tableCell.getBorders();
                        // The margins are left, top, right, bottom taken from borders[1], [0],
                        // [3], [2], so the array is ordered top, left, bottom, right. Any nonzero
                        // entry gives a 1 px margin; borders {1,0,1,0} give margins 0, 1, 0, 1.
                        if (null != borders && 4 == borders.length) {
                            gridParams.setMargins(borders[1] != 0 ? 1 : 0, borders[0] != 0 ? 1 : 0, borders[3] != 0 ? 1 : 0, borders[2] != 0 ? 1 : 0);
                        }

                        if (tableCell.getLayoutSpan() > 1) {
                            // Every spec has weight 1 so the columns and rows share the grid's
                            // extra space.
                            gridParams.columnSpec = GridLayout.spec(j, tableCell.getLayoutSpan(), 1f);
                        } else {
                            gridParams.columnSpec = GridLayout.spec(j, 1f);
                        }

                        if (tableCell.getRowSpan() > 1) {
                            gridParams.rowSpec = GridLayout.spec(i, tableCell.getRowSpan(), 1f);
                        } else {
                            gridParams.rowSpec = GridLayout.spec(i, 1f);
                        }

                        cellContainer.setLayoutParams(gridParams);

                        LinearLayout linearLayout = new LinearLayout(context);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        linearLayout.setLayoutParams(layoutParams);
                        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        // For example, row 2, column 3 gives "2~3", which findCellView splits to
                        // find this cell again.
                        String cellId = i + "~" + j;//row~column
                        linearLayout.setTag(cellId);
                        List<InnerRow> innerRowList = tableCell.innerRowList;

                        //For cell Background
                        boolean isCellCorrect = false;
                        // isCellAnswered turns true if any inner row is answered, while
                        // isCellCorrect keeps the result of the last answered row.
                        boolean isCellAnswered = false;

                        if (innerRowList != null && !innerRowList.isEmpty()) {
                            for (int p = 0; p < innerRowList.size(); p++) {
                                InnerRow innerRow = innerRowList.get(p);

                                ClickEventData clickEventData = new ClickEventData();
                                clickEventData.setRowIndex(i);
                                clickEventData.setColumnIndex(j);

                                CellRenderState state = new CellRenderState();
                                state.text = new SpannableStringBuilder();

                                // Parsing fills the text buffer and sets the interaction type and
                                // map id on clickEventData.
                                ClickEventData.InteractionType interactionType = parseInnerRow(state, innerRow, clickEventData, false);
                                boolean isInteractive = interactionType != ClickEventData.InteractionType.NONE ? true : false;

                                // The lookup comes after parsing because the append helpers add an
                                // entry for any new map id, so every interactive row has data
                                // here.
                                InteractionData interactionData = dataMapper.get(clickEventData.getMapId());
                                View textView = null;
                                // Graph rows add only the graph view; textView stays null, so no
                                // text view gets registered for taps.
                                if ("xygraph".equalsIgnoreCase(state.type)) {
                                    View graphView = createGraphView(state.graphSource);
                                    linearLayout.addView(graphView);
                                } else if (TextUtils.isEmpty(state.text.toString()) && interactionData == null) {
                                    textView = createCellTextView(i, cellWidth, state, isInteractive);
                                    linearLayout.addView(textView);
                                    state.text.clear();
                                } else {
                                    textView = createCellTextView(i, cellWidth, state, isInteractive);
                                    // An answered row swaps its plain view for a feedback view.
                                    // With feedback off the row is drawn as correct and
                                    // isCellCorrect is forced true, so it gets no popup and no
                                    // feedback background.
                                    if (interactionData != null && interactionData.isAnswered()) {
                                        boolean result = interactionData.isCorrect();//Correct mark
                                        isCellAnswered = true;
                                        isCellCorrect = result;

                                        if (quizMode) {//Feedback mark
                                            textView = createFeedbackTextView(innerRow, clickEventData, cellWidth, result, !result);
                                        } else if (!feedbackEnabled) {
                                            textView = createFeedbackTextView(innerRow, clickEventData, cellWidth, true, true);
                                            isCellCorrect = true;
                                        } else {
                                            textView = createFeedbackTextView(innerRow, clickEventData, cellWidth, result, true);
                                        }
                                        if (!isCellCorrect) {//Show feedback popup
                                            // The popup listener goes on the whole cell layout, so
                                            // tapping anywhere in an incorrect cell opens it.
                                            setFeedbackPopupOnClick(linearLayout, clickEventData, innerRow);
                                        }
                                    }
                                    linearLayout.addView(textView);
                                    state.text.clear();
                                }

                                //Interactive cell
                                if (interactive && !TextUtils.isEmpty(clickEventData.getMapId())
                                        && interactionType != ClickEventData.InteractionType.NONE && interactionData != null && !interactionData.isCorrect()) {
                                    // The transparent foreground clears any selection border left
                                    // from an earlier selection.
                                    cellContainer.setForeground(ContextCompat.getDrawable(context, android.R.color.transparent));
                                    registerClickTarget(cellContainer, clickEventData);
                                    if (textView != null) {
                                        registerClickTarget(textView, clickEventData);
                                    }
                                    // This fixed resource id replaces the generated one from
                                    // registerClickTarget, so every tappable container carries the
                                    // same id.
                                    cellContainer.setId(R.id.richTableViewContainer);
                                }
                                //Card holder for Grid
                                cellContainer.setBackgroundColor(ContentSpanHelper.getAssessmentsColorRes(layoutContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                            }
                            cellContainer.setBackgroundColor(ContentSpanHelper.getAssessmentsColorRes(layoutContext, R.attr.assessmentSummaryViewCardBackgroundColor));
                            applyCellBackground(tableCell, linearLayout, isCellCorrect, isCellAnswered);
                        }
                        //Give background to cell.
                        applyCellBackground(tableCell, linearLayout, isCellCorrect, isCellAnswered);

                        //For multi part question, when the questions get advance. (sticky).
                        if (completedRows > 0 && i > 0 && i < completedRows) {
                            linearLayout.setBackgroundColor(completedRowColor);
                            cellContainer.setBackgroundColor(completedRowColor);
                        }

                        cellContainer.addView(linearLayout);
                        gridLayout.addView(cellContainer);
                    }
                }
            }
        }
    }

    /**
     * Normal drawing pass with both feedback flags off; mode is passed through as correctMode.
     */
    private InteractionType parseInnerRow(CellRenderState state, InnerRow innerRow, ClickEventData clickEventData, boolean mode) {
        return parseCells(state, innerRow, clickEventData, mode, false, false);
    }

    /**
     * Appends every cell data of the row to state.text in order and returns the last interaction
     * type found, or NONE. Along the way it sets the interaction type and map id on
     * clickEventData, clears editable for interactive or unsupported types, and records graph data
     * in state.
     */
    private InteractionType parseCells(CellRenderState state, InnerRow innerRow, ClickEventData clickEventData, boolean correctMode, boolean feedbackMode, boolean feedbackResultMode) {
        SpannableStringBuilder text = state.text;
        InteractionType interactionType = InteractionType.NONE;
        List<CellData> cellDataList = innerRow.getCellDataList();
        if (cellDataList != null) {
            // With only one cell data in a row, the "select one" and "type your answer"
            // placeholders are left out.
            boolean isMultipleCells = cellDataList.size() > 1;
            for (CellData cellData : cellDataList) {

                String cellType = cellData.getType();
                state.bold = cellData.isBold();
                state.alignment = cellData.getAlignment();

                if ("text".equalsIgnoreCase(cellType)) {
                    state.type = "text";
                    String tmpText = cellData.getData();
                    // Empty text becomes a single space, so the row still has content.
                    if (!TextUtils.isEmpty(tmpText)) {
                        tmpText = cellData.getData();
                    } else {
                        tmpText = " ";
                    }
                    text.append(AppUtils.fromHtml(tmpText));
                } else if ("eqlabel".equalsIgnoreCase(cellType)) {
                    // Equation labels are drawn as spannables sized by the cell data width.
                    text.append(AssessmentTableView2.buildSpannable(context, cellData.getData(), cellData.getWidth(), ContentSpanHelper.getPrimaryTextColorRes()));
                } else if ("textentryinteraction".equalsIgnoreCase(cellType)) {
                    editable = false;
                    //editable cell
                    interactionType = InteractionType.FREE_RESPONSE;
                    clickEventData.setInteractionType(interactionType);
                    clickEventData.setMapId(appendTextEntry(text, cellData, correctMode, isMultipleCells, feedbackMode, feedbackResultMode));
                } else if ("inlinechoiceinteraction".equalsIgnoreCase(cellType)) {
                    editable = false;
                    interactionType = InteractionType.FILL_IN_THE_CHOICE;
                    clickEventData.setInteractionType(interactionType);
                    clickEventData.setMapId(appendChoiceText(text, cellData, correctMode, isMultipleCells, feedbackMode, feedbackResultMode));
                } else if ("inputfield".equalsIgnoreCase(cellType)) {
                    editable = false;
                    interactionType = InteractionType.INPUT_FIELD;
                    clickEventData.setInteractionType(interactionType);
                    clickEventData.setMapId(appendTextEntry(text, cellData, correctMode, isMultipleCells, feedbackMode, feedbackResultMode));
                } else if ("inputlist".equalsIgnoreCase(cellType)) {
                    editable = false;
                    interactionType = InteractionType.INPUT_LIST;
                    clickEventData.setInteractionType(interactionType);
                    clickEventData.setMapId(appendChoiceText(text, cellData, correctMode, isMultipleCells, feedbackMode, feedbackResultMode));
                } else if ("empty_holder".equalsIgnoreCase(cellType)) {
                    // A lone empty_holder becomes marker text that createCellTextView hides; next
                    // to other cell data it is just a space.
                    String ret = " ";
                    if (cellDataList.size() == 1) {
                        ret = "empty_holder";
                    }
                    text.append(ret);
                } else if ("popup".equalsIgnoreCase(cellType)) {
                    text.append(cellData.getData());
                    // The colour span covers only the data just appended, measured back from the
                    // end of the buffer.
                    text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(
                            context,
                            R.color.link_prob_stat_hint_disabled_color
                    )), text.length() - cellData.getData().length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if ("contentLink".equalsIgnoreCase(cellType)) {
                    RichTextBuilder contentLinkBuilder = new RichTextBuilder();
                    AssessmentTextRenderer renderer = AssessmentTextRenderer.getInstance();
                    List<PopupItem> popupItems = cellData.popupItemList;
                    if (popupItems != null && popupItems.size() > 0) {

                        for (PopupItem popupItem : popupItems) {
                            if ("icon".equalsIgnoreCase(popupItem.linkType)) {
                                // When the buffer already has text, an icon link starts on a new
                                // line.
                                if (!text.toString().isEmpty()) {
                                    contentLinkBuilder.appendText("<br/>");
                                }
                                contentLinkBuilder.appendText("link:", renderer.buttonStyles(AssessmentSdk.getInstance().getContext(), popupItem));
                            } else {
                                String finalText = popupItem.getTitle();
                                // Each non-icon popup item shows the cell's link text, styled with
                                // the item's title and the cell's display type.
                                contentLinkBuilder.appendText(cellData.getLinkText(), renderer.popupStyles(AssessmentSdk.getInstance().getContext(),
                                        R.color.link_prob_stat_hint_color,
                                        popupItem, cellData.getDisplayType(), finalText));
                            }

                        }
                        text.append(contentLinkBuilder.build());

                    }
                } else if ("xygraph".equalsIgnoreCase(cellType)) {
                    // Graph data appends no text; buildTable checks state.type and draws a graph
                    // view instead.
                    state.type = cellType;
                    state.graphSource = cellData.getData();
                } else {
                    //Not supported by UI at this time.
                    editable = false;
                    text.append(notSupportedText);
                }
            }
        }
        return interactionType;
    }

    /**
     * Cells with an input type get a drawable background with 8 px margins and top-start gravity.
     * The feedback drawable is used only when the cell is answered, incorrect and feedback is on;
     * other cells get the plain card colour.
     */
    private void applyCellBackground(TableCell tableCell, LinearLayout linearLayout, boolean isCellCorrect, boolean isCellAnswered) {
        if (hasInputInteraction(tableCell)) {
            boolean showFeedback = isCellAnswered && feedbackEnabled && !isCellCorrect;
            int bgId = showFeedback ? R.drawable.table_cell_feedback_more : R.drawable.interactive_cell_background;
            linearLayout.setBackground(ContextCompat.getDrawable(layoutContext, bgId));
            // The cast holds because buildTable gave this layout FrameLayout params before calling
            // here.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
            layoutParams.setMargins(8, 8, 8, 8);
            layoutParams.gravity = Gravity.TOP | Gravity.START;
            linearLayout.setLayoutParams(layoutParams);
        } else {
            linearLayout.setBackgroundColor(cardBackgroundColor);
        }
    }

    /**
     * Scans the grid children for the container whose first child has the tag "row~column"
     * matching the arguments, and returns that container or null. Any exception from casts,
     * parsing or indexing is logged, and whatever was found so far is returned.
     */
    private View findCellView(int row, int column) {
        View cellView = null;
        try {
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                FrameLayout cellParent = (FrameLayout) gridLayout.getChildAt(i);
                View layout = cellParent.getChildAt(0);
                Object tagObject = layout.getTag();
                if (tagObject instanceof String && ((String) tagObject).contains("~")) {
                    String[] cellTagData = ((String) tagObject).split("~");
                    if (cellTagData.length > 0) {
                        if (Integer.parseInt(cellTagData[0].trim()) == row &&
                                Integer.parseInt(cellTagData[1].trim()) == column) {

                            cellView = gridLayout.getChildAt(i);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log2.logDebug(TAG, e.getMessage());
        }
        return cellView;
    }

    @Override
    public void setInteractionData(HashMap<String, InteractionData> dataMapper) {
        setTableData(tableData, dataMapper);
    }

    @Override
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    public void highlightClickEvent(ClickEventData clickEventData, boolean unselect) {
        //not using.
    }

    @Override
    public void applyStyle(CellPosition tableHighlight, boolean tappedOutside) {
        if (tableHighlight == null) {
            tableHighlight = this.tableHighlight;
        }
        int row = tableHighlight.getRow();
        int column = tableHighlight.getColumn();
        if (row >= 0 && column >= 0) {
            View view = findCellView(row, column);
            if (view instanceof FrameLayout) {
                ((FrameLayout) view).setForeground(ContextCompat.getDrawable(
                        context,
                        tappedOutside ? android.R.color.transparent : R.drawable.selection_border
                ));
            }
        }
    }

    @Override
    public void setTryAgainEnabled(boolean tryAgainEnabled) {
        this.feedbackEnabled = tryAgainEnabled;
    }

    @Override
    public boolean hasNoInteractiveCells() {
        return editable;
    }

    @Override
    public boolean isAccountingTable() {
        return tableData != null && tableData.isAccountingTable();
    }

    public HashMap<String, InteractionData> getDataMapper() {
        return dataMapper;
    }

    @Override
    public TableData getTableData() {
        return tableData;
    }

    public CellPosition getTableHighlight() {
        return tableHighlight;
    }

    @Override
    public void setFeedbackMode(boolean quizMode) {
        // Takes effect on the next build.
        this.quizMode = quizMode;
    }

    @Override
    public void setTableData(TableData tableData, HashMap<String, InteractionData> dataMapper) {
        this.tableData = tableData;
        this.dataMapper = dataMapper != null ? dataMapper : new HashMap<>();
        buildTable();
    }

    @Override
    public void refresh() {
        buildTable();
    }

    /**
     * Wraps the context in the current assessment theme, inflates the grid layout into this scroll
     * view, and caches strings, colours, the empty selection and the click map.
     */
    private void initViews() {
        layoutContext = new ContextThemeWrapper(context,
                ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        View view = ScrollView.inflate(layoutContext, R.layout.table_with_grid_layout, this);
        gridLayout = view.findViewById(R.id.grid_layout);
        notSupportedText = getResources().getString(R.string.not_supported);
        noDataText = getResources().getString(R.string.no_data_available);
        tableHighlight = new CellPosition();
        clickEventMap = new HashMap<>();
        cardBackgroundColor = ContentSpanHelper.getAssessmentsColorRes(layoutContext, R.attr.assessmentSummaryViewCardBackgroundColor);
        completedRowColor = ContentSpanHelper.getAssessmentsColorRes(layoutContext, R.attr.assessmentTableBgcolor);
    }

    @Override
    public boolean isTryAgainEnabled() {
        return feedbackEnabled;
    }

    @Override
    public void onClick(View view) {
        ClickEventData clickEventData = clickEventMap.get(String.valueOf(view.getTag()));
        if (clickEventData != null) {
            String mapId = clickEventData.getMapId();
            ClickEventData.InteractionType interactionType = clickEventData.getInteractionType();
            switch (interactionType) {
                case FILL_IN_THE_CHOICE:
                case FREE_RESPONSE:
                case INPUT_FIELD:
                case INPUT_LIST:
                    if (interactive && contentChangeListener != null) {
                        if (tableHighlight != null) {
                            // The first call passes null, so it clears the border at the previous
                            // selection before the new position is stored.
                            applyStyle(null, true);
                        }
                        tableHighlight = new CellPosition(clickEventData.getRowIndex(), clickEventData.getColumnIndex());
                        applyStyle(null, false);
                        contentChangeListener.onInteraction(mapId, interactionType);
                    }
                    break;
                case NONE:
                default:
                    break;
            }
        }
    }

    /**
     * Picks the choice to show in this order: the correct choice in correct mode when it is
     * answered and the position is known, then a stored choice, then the selected position, then a
     * "-" placeholder when answered without a selection. A missing entry gets a fresh
     * InteractionData with the cell's choices, or for an input list the choices of the list found
     * by its identifier. Returns the cell's map id.
     */
    private String appendChoiceText(SpannableStringBuilder text, CellData cellData, boolean correctMode, boolean isMultipleCells,
                                    boolean feedbackMode, boolean feedbackResultMode) {
        String mapId = cellData.getMapId();
        InteractionData interactionData = dataMapper.get(mapId);
        TextData choice = null;
        boolean defaultChoice = false;
        if (interactionData != null) {

            if (interactionData.getType() == null) {
                interactionData.setType("inlinechoiceinteraction");
            }

            if (correctMode && interactionData.isAnswered() && -1 != interactionData.getCorrectChoicePosition()) {
                choice = cellData.getTextDataList().get(interactionData.getCorrectChoicePosition());
            } else if (interactionData.getChoice() != null) {//Replace with selected data.
                choice = interactionData.getChoice();
            } else if (-1 != interactionData.getSelectedChoicePosition()) {
                choice = cellData.getTextDataList().get(interactionData.getSelectedChoicePosition());
            } else if (interactionData.isAnswered() && -1 == interactionData.getSelectedChoicePosition()) {
                // An answered item with no selection shows "-" instead of a choice.
                choice = new TextData();
                defaultChoice = true;
                choice.setType("text");
            }
        } else {
            if ("inlinechoiceinteraction".equalsIgnoreCase(cellData.getType())) {
                interactionData = new InteractionData();
                interactionData.setType("inlinechoiceinteraction");
                interactionData.setChoices(cellData.getTextDataList());
                interactionData.setChoice(null);
                dataMapper.put(mapId, interactionData);
            } else if ("inputlist".equalsIgnoreCase(cellData.getType())) {
                interactionData = new InteractionData();
                interactionData.setType("inputlist");
                String inlineChoiceInteractionId = cellData.getListIdentifierId();
                CellData inlineChoiceInteraction = tableData.getInputListMapper().get(inlineChoiceInteractionId);
                interactionData.setChoices(inlineChoiceInteraction.getTextDataList());
                interactionData.setChoice(null);
                dataMapper.put(mapId, interactionData);
            }
        }

        if (choice != null) {
            String type = choice.getType();
            String value = null;
            // Text choices are rendered as HTML.
            boolean isHtml = true;
            if ("text".equalsIgnoreCase(type)) {
                // An empty text choice shows the no-data text.
                value = !TextUtils.isEmpty(choice.getData()) ? choice.getData() : noDataText;
                if (defaultChoice) {
                    value = "-";
                }
            } else if ("eqlabel".equalsIgnoreCase(type)) {
                isHtml = false;
                value = choice.getData();
                if (!TextUtils.isEmpty(value)) {
                    // A purely alphanumeric label such as "x2" goes through the plain path below;
                    // any other label is drawn as a spannable, and in feedback mode that spannable
                    // comes from the user's entered label.
                    if (!value.matches("[A-Za-z0-9]+")) {
                        SpannableStringBuilder eqText;
                        if (feedbackMode) {
                            int color = feedbackResultMode ?
                                    ContentSpanHelper.getPrimaryTextColorRes() :
                                    R.color.mcqFeedbackTitleIncorrect;
                            eqText = AssessmentTableView2.buildSpannable(context, interactionData.getUserEnteredEqLabel(), cellData.getWidth(), color);
                        } else {
                            eqText = AssessmentTableView2.buildSpannable(context, value, cellData.getWidth(), R.color.editable_field);
                        }
                        text.append(" ");
                        text.append(eqText);
                        // Clearing value skips the plain append below, since the spannable is
                        // already in the buffer.
                        value = null;
                    }
                } else {
                    // An empty eqlabel shows the no-data text without HTML parsing.
                    value = noDataText;
                }
            } else {
                isHtml = false;
                value = notSupportedText;
            }

            if (value != null) {
                // The span start uses the length after HTML conversion; "<b>5</b>" is 8 characters
                // but adds only "5", so the span starts 1 back from the end.
                CharSequence sequence = isHtml ? AppUtils.fromHtml(value) : value;
                text.append(sequence);
                ForegroundColorSpan colorSpan;
                if (feedbackMode) {
                    int color = feedbackResultMode ?
                            ContentSpanHelper.getPrimaryTextColorRes() :
                            R.color.mcqFeedbackTitleIncorrect;
                    colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, color));
                } else {
                    // Outside feedback mode the colour is primary once the table is answered, and
                    // the editable-field colour before that.
                    int color = tableData.isAnswered() ? ContentSpanHelper.getPrimaryTextColorRes() : R.color.editable_field;
                    colorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, color));
                }
                text.setSpan(colorSpan, text.length() - (isHtml ? ((Spanned) sequence).length() : value.length()),
                        text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Without a choice, only rows with several cell data get the "select one" placeholder;
            // a single-cell row stays empty and is hidden or kept as a blank tap area.
            if (isMultipleCells) {
                text.append(" ");
                String selectOne = getResources().getString(R.string.select_one);
                text.append(selectOne);
                text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.editable_field)),
                        text.length() - selectOne.length(),
                        text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return mapId;
    }

    /**
     * Appends a text-entry answer as an equation spannable. An existing entry shows the correct
     * label in correct mode when answered and the label is set, and otherwise the user's label
     * coloured by mode. A missing entry is created with the cell's type and stored, and multi-cell
     * rows get a "type your answer" placeholder. Returns the cell's map id.
     */
    private String appendTextEntry(SpannableStringBuilder text, CellData cellData, boolean correctMode, boolean isMultipleCells,
                                   boolean feedbackMode, boolean feedbackResultMode) {
        InteractionData interactionData = dataMapper.get(cellData.getMapId());
        if (interactionData != null) {

            if (interactionData.getType() == null) {
                interactionData.setType("textentryinteraction");
            }

            SpannableStringBuilder correctMath = null, currentMath = null;

            // In correct mode with no correct label, correctMath stays null and nothing is
            // appended.
            if (correctMode && interactionData.isAnswered() && !TextUtils.isEmpty(interactionData.getCorrectEqLabel())) {
                correctMath = AssessmentTableView2.buildSpannable(context, interactionData.getCorrectEqLabel(), cellData.getWidth(), ContentSpanHelper.getPrimaryTextColorRes());
            }
            if (feedbackMode) {//Feedback mode
                int color = feedbackResultMode ?
                        ContentSpanHelper.getPrimaryTextColorRes() :
                        R.color.mcqFeedbackTitleIncorrect;
                currentMath = AssessmentTableView2.buildSpannable(context, interactionData.getUserEnteredEqLabel(), cellData.getWidth(), color);
            } else {
                int color = tableData.isAnswered() ? ContentSpanHelper.getPrimaryTextColorRes() : R.color.editable_field;
                currentMath = AssessmentTableView2.buildSpannable(context, interactionData.getUserEnteredEqLabel(), cellData.getWidth(),
                        color);
            }
            // Outside correct mode, the user's label is what gets shown.
            if (!correctMode) {
                correctMath = currentMath;
            }

            if (correctMath != null) {
                text.append(correctMath);
            }
        } else {
            interactionData = new InteractionData();
            interactionData.setType(cellData.getType());
            dataMapper.put(cellData.getMapId(), interactionData);

            if (isMultipleCells) {
                text.append(" ");
                String typeYourAnswer = getResources().getString(R.string.type_your_answer);
                text.append(typeYourAnswer);
                text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.editable_field)),
                        text.length() - typeYourAnswer.length(),
                        text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(" ");
            }
        }
        return cellData.getMapId();
    }

    @Override
    public void setOnTableContentChangeListener(TableContentChangeListener contentChangeListener) {
        this.contentChangeListener = contentChangeListener;
    }

    /**
     * Per-row scratch state: the text buffer, the bold and alignment of the last cell data parsed,
     * the row type ("text", "xygraph" or null) and the graph source.
     */
    private class CellRenderState {
        SpannableStringBuilder text;
        boolean bold;
        String alignment;
        String type;
        String graphSource;
    }

    /**
     * Row and column of the selected cell; the default of -1 for both means no cell is selected.
     */
    class CellPosition {

        private int row = -1;
        private int column = -1;

        private CellPosition() {

        }

        private CellPosition(int row, int column) {
            this.row = row;
            this.column = column;
        }

        private int getColumn() {
            return column;
        }

        private int getRow() {
            return row;
        }
    }
}
