/*
 * Hosts an editable table whose interactive cells are answered either through a math keyboard or
 * through a bottom-sheet list of choices, and hands the answers back to the caller. Answers live
 * in one map from response id to InteractionData. The map is read from the launching intent or
 * saved state, changed by the keyboard and choice callbacks, and pushed into the table view after
 * each change. The table view reports taps through onInteraction, which records selectedId and
 * opens the matching input. previousId keeps the cell whose keyboard edit is still open, so
 * saveCurrentEdit can commit it when another cell is tapped. The done action returns the map in
 * the result intent, and back closes the keyboard, then the document panel, then the screen.
 */
package com.dratetia.assessment.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.aries.common.widget.MathEditorKeyboard;
import com.dratetia.aries.eqlabel.latex.LatexBuilder;
import com.dratetia.aries.keyside.KeySide;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.widget.DocumentView;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.ClickEventData;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.utils.AssessmentTextRenderer;
import com.dratetia.assessment.utils.ReaderTheme;
import com.dratetia.assessment.utils.ThemeSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the keyboard's completion listener and as the table view's content-change listener, so
 * both input paths end in this activity's handlers.
 */
public class TableEditorActivity extends AppCompatActivity
    implements
    MathEditorKeyboard.CompletionListener, TableViewContract.TableContentChangeListener {

  private RelativeLayout tableContainer;
  private MathEditorKeyboard mathKeyboard;
  private DocumentView documentView;
  /**
   * Keyed by response id; the same map instance is given to the table view, written into the
   * result intent and saved in instance state.
   */
  private HashMap<String, InteractionData> interactionData;

  private SingleDisplayItem folderOptions;
  private MenuItem doneMenuItem;

  private TableViewContract tableView;
  /**
   * Id of the cell last tapped; cleared when the keyboard reports completion.
   */
  private String selectedId;
  private BottomSheetDialog choiceSheet;

  /**
   * These two positions come from the intent (-1 when absent) and are only echoed back in the
   * result.
   */
  private int cardPosition;
  private int viewPosition;
  private RelativeLayout parentLayout;
  /**
   * Cell whose keyboard edit was opened last; it is compared with selectedId to decide whether an
   * open edit must be committed or the formula reloaded.
   */
  private String previousId;

  /**
   * Updates the done button enabled state and tint depending on whether the user has entered any
   * answer.
   */
  private void updateDoneButton() {
    // A cell counts as answered when it has a non-empty entered label or a non-null choice; for
    // example, a map whose only cell has a choice set and no label still enables done.
    boolean hasAnswer = false;
    if (interactionData != null && !interactionData.isEmpty()) {
      Iterator<String> iterator = interactionData.keySet().iterator();
      while (iterator.hasNext()) {
        final InteractionData data = interactionData.get(iterator.next());
        if (data != null && !(TextUtils.isEmpty(data.getUserEnteredEqLabel()) && data.getChoice() == null)) {
          hasAnswer = true;
          break;
        }
      }
    }
    // The menu item is null until onCreateOptionsMenu runs, so calls made earlier from onCreate
    // change nothing and the button is refreshed once the menu exists.
    if (doneMenuItem != null) {
      ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this,
          ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
      Drawable done = ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_done);

      if (done != null) {
        // Dark theme tints the icon with the dark primary colour or the disabled colour; other
        // themes use the primary colour or the secondary dark colour.
        if (ThemeSettings.INSTANCE.getCurrentTheme().equals(ReaderTheme.DARK.name()))
          done.setColorFilter(ContextCompat.getColor(contextThemeWrapper,
              hasAnswer ? R.color.mojo_assessment_summary_text_primary_color_dark : R.color.disabled_color),
              PorterDuff.Mode.SRC_IN);
        else
          done.setColorFilter(ContextCompat.getColor(contextThemeWrapper,
              hasAnswer ? R.color.mojo_assessment_summary_text_primary_color :
                  R.color.mojo_assessment_summary_text_secondary_color_dark),
              PorterDuff.Mode.SRC_IN);

        doneMenuItem.setIcon(done);
      }
      doneMenuItem.setEnabled(hasAnswer);
    }
  }

  /**
   * Builds the bottom-sheet body: the adapter is given the cell's current choice so it can mark
   * it, and every row selection is routed to onChoiceSelected.
   */
  @SuppressLint("InflateParams") private View createChoiceView(@Nullable TextData choice, List<TextData> choices) {
    View view = LayoutInflater
        .from(new ContextThemeWrapper(this, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme())))
        .inflate(R.layout.fib_view, null);
    final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    final TextDataAdapter adapter = new TextDataAdapter(this, choices, choice, selectedId);
    adapter.setOnChoiceSelectedListener(new TextDataAdapter.OnChoiceSelectedListener() {
      @Override
      public void onSelected(String responseId, @Nullable TextData richContent, int position) {
        onChoiceSelected(responseId, richContent, position);
      }
    });
    recyclerView.setAdapter(adapter);
    // This row clears the answer by passing a null choice and position -1.
    view.findViewById(R.id.select_one_option).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onChoiceSelected(selectedId, null, -1);
      }
    });
    return view;
  }

  /**
   * Must run before restoreState and bindViews, which read interactionData and folderOptions. A
   * missing data_mapper gives an empty map, which lets restoreState fill it from saved state.
   */
  private TableData readIntentExtras() {
    Intent intent = getIntent();
    TableData tableData = intent.getParcelableExtra("KEY_TABLE_DATA");
    cardPosition = intent.getIntExtra("card_position", -1);
    viewPosition = intent.getIntExtra("view_position", -1);
    if (intent.hasExtra("data_mapper")) {
      interactionData = (HashMap<String, InteractionData>) intent.getSerializableExtra("data_mapper");
    } else {
      interactionData = new HashMap<>();
    }
    folderOptions = intent.getParcelableExtra("KEY_FOLDER_OPTIONS");
    return tableData;
  }

  /**
   * Takes care of closing table options for choices and equation editor when the back press is
   * performed.
   */
  private void handleBack() {
    // The keyboard hides the document panel, so the panel is shown again before deciding which
    // stage to close.
    documentView.setVisibility(View.VISIBLE);
    if (mathKeyboard.isKeyboardVisible()) {
      mathKeyboard.collapse();
      // Back closes only one layer per press: an open keyboard first (with the cell highlight
      // cleared), then an expanded document panel, and only then the screen itself.
      setKeyboardMargin(true);

      if (tableView != null) {
        if (tableView.isAccountingTable()) {
          tableView.highlightClickEvent(null, true);
        } else {
          tableView.applyStyle(null, true);
        }
      }
    } else if (!documentView.isCollapsed()) {
      documentView.minimize();
    } else {
      // A table with no interactive cells closes at once; otherwise the user must confirm leaving.
      if (tableView.hasNoInteractiveCells()) {
        finish();
      } else {
        showExitDialog();
      }
    }
  }

  /**
   * Presents the choices input UI to the user.
   */
  private void showChoices() {
    // Nothing opens when the tapped id has no entry in the map.
    InteractionData choiceData = interactionData.get(selectedId);
    if (choiceData != null) {
      List<TextData> choices = choiceData.getChoices();
      choiceSheet = new BottomSheetDialog(this);
      choiceSheet.setContentView(createChoiceView(choiceData.getChoice(), choices));
      choiceSheet.show();
      // Cancelling the sheet clears the highlight; accounting tables use click-event highlighting,
      // other tables use cell styling.
      choiceSheet.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override public void onCancel(DialogInterface dialog) {
          if (tableView != null) {
            if (tableView.isAccountingTable()) {
              tableView.highlightClickEvent(null, true);
            } else {
              tableView.applyStyle(null, true);
            }
          }
        }
      });
    }
  }

  /**
   * Presents the equation editor UI to the user.
   */
  private void showEquationEditor() {
    // Commits the previous cell's open keyboard edit before the keyboard is loaded for the new
    // one.
    saveCurrentEdit();
    // The formula is reloaded only when a different cell was tapped or the keyboard is gone, so
    // tapping the same cell while typing keeps the unfinished formula.
    if (!Objects.equals(previousId, selectedId) || mathKeyboard.getVisibility() == View.GONE) {
      InteractionData data = interactionData.get(selectedId);
      if (data != null) {
        String value = data.getLatex();
        String equation = data.getUserEnteredEqLabel();


        // When no LaTeX is stored but a raw label is, the LaTeX is rebuilt from the label; padding
        // is chosen from whether the label is alphanumeric.
        if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(equation)) {
          LatexBuilder latexBuilder = LatexBuilder.create();
          latexBuilder.setPadded(AssessmentTextRenderer.isAlphanumeric(equation));
          latexBuilder.appendParsed(equation);
          value = latexBuilder.output.toString();
          // The builder's output is read, then emptied.
          latexBuilder.output.setLength(0);
        }

        mathKeyboard.setFormulaString(TextUtils.isEmpty(value) ? "" : value);
      }
      mathKeyboard.setVisible(true);
      documentView.setVisibility(View.GONE);
    }
    // The table's bottom margin is dropped while the keyboard is up.
    setKeyboardMargin(false);
  }

  /**
   * Sets keyboard margin based on the keyboard visibility
   * @param isKeyboardHidden boolean visibility state
   */
  private void setKeyboardMargin(boolean isKeyboardHidden){
    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tableContainer
        .getLayoutParams();
    int bottomMargin = 0;
    if (isKeyboardHidden) {
      // When the keyboard is hidden, the table gets the dimension-resource bottom margin; when it
      // is shown, the margin is zero.
      bottomMargin = (int) getResources().getDimension(R.dimen.table_resources_margin_bottom);
    }
    layoutParams.setMargins(0, 0, 0, bottomMargin);
  }

  /**
   * After finishing the input either through equation editor or the choices, this method will take
   * care of saving these state values for the particular interaction.
   */
  private void saveCurrentEdit() {
    // Acts only when the keyboard is still open on a cell other than the newly selected one; the
    // same cell or a closed keyboard leaves the map as it is.
    if (!TextUtils.isEmpty(previousId) && !previousId.equals(selectedId) && mathKeyboard.isKeyboardVisible()) {
      String newLatex = mathKeyboard.getMathView().getLatex();
      String eqLabel = mathKeyboard.getMathView().toRawString();
      if (!TextUtils.isEmpty(eqLabel)) {
        InteractionData data = interactionData.get(previousId);
        data.setLatex(newLatex);
        data.setUserEnteredEqLabel(eqLabel);
        interactionData.put(previousId, data);
      } else {
        // An empty raw string means the formula was erased, so that cell's stored values are
        // reset.
        InteractionData data = interactionData.get(previousId);
        if (data != null) {
          data.resetValues();
          interactionData.put(previousId, data);
        }
      }

      // The current highlight is captured before the map is pushed to the table and reapplied
      // afterwards. The casts follow setupTable: accounting tables are AssessmentTableView, all
      // others TableGridView.
      TableGridView.CellPosition highlight = null;
      ClickEventData clickEventData = null;
      boolean isAccountingTable = tableView.getTableData().isAccountingTable();
      if (isAccountingTable) {
        clickEventData = ((AssessmentTableView) tableView).getClickEventData();
      } else {
        TableGridView gridView = (TableGridView) tableView;
        highlight = gridView.getTableHighlight();
      }
      tableView.setInteractionData(interactionData);
      if (tableView.getTableData().isAccountingTable()) {
        tableView.highlightClickEvent(clickEventData, false);
      } else {
        tableView.applyStyle(highlight, false);
      }
    }
    // Runs even when nothing was committed, so the done button always reflects the current map.
    updateDoneButton();
  }

  /**
   * Sets up the actionbar
   */
  private void setupActionBar() {
    // Sets an empty title, a close icon as the up indicator and a theme-dependent background.
    ContextThemeWrapper contextWrapper = new ContextThemeWrapper(this, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle("");
      actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(contextWrapper, R.drawable.ic_close_24dp));
      if (ThemeSettings.INSTANCE.getCurrentTheme().equals(ReaderTheme.DARK.name()))
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(contextWrapper, com.dratetia.assessment.R.color.mojo_assessment_summary_bg_start_color_dark)));
      else
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(contextWrapper, R.color.mojo_assessment_summary_bg_start_color)));
    }
  }

  /**
   * Binds all the view instances
   */
  private void bindViews() {
    // Must run after readIntentExtras, because the document panel is given folderOptions here.
    mathKeyboard = (MathEditorKeyboard) this.findViewById(R.id.math_editor_keyboard);
    mathKeyboard.setOnCompletionListener(this);
    documentView = findViewById(R.id.document_view);
    documentView.setItem(folderOptions);
    tableContainer = (RelativeLayout) findViewById(R.id.editor_table_view);
    parentLayout = findViewById(R.id.parent_table_layout);
    final ContextThemeWrapper contextWrapper = new ContextThemeWrapper(this, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
    // Background colour is read from the assessment style attribute of the current theme.
    parentLayout.setBackgroundColor(ContentSpanHelper.getAssessmentsColorRes(contextWrapper, R.attr.assessmentSummaryViewCardBackgroundColor));
  }

  /**
   * Shows "Exit Dialog" to the user.
   */
  private void showExitDialog() {
    ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
    final AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper,
        R.style.AppCompatGraphAlertDialogStyle);
    builder.setTitle("");
    builder.setMessage(getResources().getString(R.string.table_back_dialog));
    // Yes finishes the activity; No only dismisses the dialog.
    builder.setPositiveButton(getResources().getString(R.string.label_yes), (dialogInterface, i) -> finish());
    builder.setNegativeButton(getResources().getString(R.string.label_no), (dialogInterface, i) -> dialogInterface.dismiss());
    builder.show();
  }

  /**
   * Restores event based data of the interactions.
   */
  private void restoreState(Bundle savedInstanceState) {
    // Saved state is used only when the intent gave no answers, so answers supplied by the intent
    // take precedence.
    if (savedInstanceState != null && interactionData.isEmpty()) {
      HashMap<String, InteractionData> data = (HashMap<String, InteractionData>) savedInstanceState
          .getSerializable("data_mapper");
      if (data != null && !data.isEmpty()) {
        interactionData.putAll(data);
      }
    }
  }

  /**
   * Handles the choice selection in the table.
   *
   * @param responseId The response id
   * @param result The instance containing the data that has been selected
   * @param position The position of the data that has been selected
   */
  private void onChoiceSelected(String responseId, TextData result, int position) {
    // Stores the chosen item and its position, or null and -1 from the clear row, then refreshes
    // the table; the sheet is dismissed whether or not the id was found.
    InteractionData data = interactionData.get(responseId);
    if (data != null) {
      data.setChoice(result);
      data.setSelectedChoicePosition(position);
      tableView.setInteractionData(interactionData);
    }
    updateDoneButton();

    if (choiceSheet != null) {
      choiceSheet.dismiss();
    }
  }

  private void setupTable(TableData table) {
    if (table != null) {
      // The table view is created only once: accounting tables get AssessmentTableView and others
      // TableGridView, both used through the contract. A null table leaves tableView null.
      if (tableView == null) {
        if (table.isAccountingTable()) {
          tableView = new AssessmentTableView(this);
          tableContainer.addView((AssessmentTableView) tableView);
        } else {
          tableView = new TableGridView(this);
          tableContainer.addView((TableGridView) tableView);
        }
      }
      tableView.setInteractive(true);
      tableView.setTableData(table, interactionData);
      tableView.setOnTableContentChangeListener(this);
      updateDoneButton();
    }
  }

  /**
   * Called when the keyboard finishes. Non-empty text stores the bitmap, LaTeX and label for the
   * selected cell; empty text clears all three.
   */
  @Override public void onCompleted(String texTextRes, String latexRes, Bitmap bitmap) {
    if (!TextUtils.isEmpty(selectedId)) {
      if (!TextUtils.isEmpty(texTextRes)) {
        InteractionData data = interactionData.get(selectedId);
        data.setBitmap(bitmap);
        data.setLatex(latexRes);
        data.setUserEnteredEqLabel(texTextRes);
        interactionData.put(selectedId, data);
      } else {
        InteractionData data = interactionData.get(selectedId);
        if (data != null) {
          data.setLatex(null);
          data.setUserEnteredEqLabel(null);
          data.setBitmap(null);
          interactionData.put(selectedId, data);
        }
      }
    } else if (!TextUtils.isEmpty(selectedId)) {
      interactionData.remove(selectedId);
    }

    updateDoneButton();
    tableView.setInteractionData(interactionData);
    // Clearing both ids makes the next tap reload its formula instead of committing a stale edit.
    selectedId = null;
    documentView.setVisibility(View.VISIBLE);
    mathKeyboard.collapse();
    setKeyboardMargin(true);
    previousId = null;
    AssessmentSdk.getInstance().logEvent("Eq Editor", null);
  }

  @Override public void onDismiss() {

  }

  /**
   * A choice-list request closes the keyboard and restores the table margin.
   */
  @Override public void onInputListRequested() {
    if (mathKeyboard != null && mathKeyboard.isKeyboardVisible()) {
      mathKeyboard.collapse();
      setKeyboardMargin(true);
    }
  }

  @Override public void onKeyCode(int i) {
    AssessmentSdk.getInstance().logEvent("Switch palette", null);
  }

  @Override public void onTokenSelected(String paletteLabel, String tex, KeySide keySide) {

  }

  /**
   * Equation cells open the keyboard, which commits any pending edit itself. Choice cells commit
   * the pending keyboard edit and then show the sheet. previousId is set only afterwards, so the
   * commit still compares against the old cell.
   */
  @Override public void onInteraction(String id, ClickEventData.InteractionType type) {
    selectedId = id;
    switch (type) {
    case INPUT_FIELD:
    case FREE_RESPONSE:
      showEquationEditor();
      previousId = selectedId;
      break;
    case FILL_IN_THE_CHOICE:
    case INPUT_LIST:
      saveCurrentEdit();
      showChoices();
      previousId = selectedId;
      break;
    default:
      break;
    }
  }

  @Override public void onBackPressed() {
    handleBack();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Order matters: the extras and restored map must exist before the views bind and the table
    // receives the map.
    TableData tableData = readIntentExtras();
    restoreState(savedInstanceState);

    setContentView(R.layout.activity_table_editor);
    setupActionBar();
    bindViews();
    setupTable(tableData);
    updateDoneButton();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.tdx_table_editor, menu);
    // The done item now exists, so its state and tint can be applied.
    doneMenuItem = menu.findItem(R.id.action_done);
    updateDoneButton();
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      handleBack();
    } else if (itemId == R.id.action_done) {
      // The result carries both positions, the answer map, the embedded assessment position (-1
      // when absent) and the type extra when the launching intent had one.
      final Intent intent = new Intent();
      intent.putExtra("card_position", cardPosition);
      intent.putExtra("view_position", viewPosition);
      intent.putExtra("data_mapper", interactionData);
      intent.putExtra("embedded_assessment_position", getIntent().getIntExtra("embedded_assessment_position", -1));
      final Bundle extras = getIntent().getExtras();
      if (extras != null && extras.containsKey("type")) {
        intent.putExtra("type", extras.getString("type"));
      }
      setResult(Activity.RESULT_OK, intent);
      documentView.setVisibility(View.VISIBLE);
      mathKeyboard.collapse();
      setKeyboardMargin(true);

      // The screen finishes only if the keyboard reports itself closed after collapsing.
      if (!mathKeyboard.isKeyboardVisible()) {
        finish();
      }
    }
    return true;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saved so restoreState can rebuild the answers when the activity is recreated.
    outState.putSerializable("data_mapper", interactionData);
  }
}
