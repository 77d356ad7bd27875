/*
 * Turns a PopupItem's text data, or a display item's question text, into a view and shows it.
 * showPopup calls buildPopupView, which does one of three things: it launches
 * FullScreenModalActivity for dynamic items when the network is up, shows an offline alert when it
 * is not, or inflates a themed layout for static items. Only that inflated layout reaches the
 * reused BottomSheetDialog. buildDocumentView instead returns a view to its caller and uses
 * fillQuestionText when a question is requested. That path needs the displayItem given to the
 * second constructor. Both build paths take the assessments style from the current ThemeSettings
 * theme.
 */
package com.dratetia.assessment.common.widget.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dratetia.assessment.R;
import com.dratetia.assessment.common.view.FullScreenModalActivity;
import com.dratetia.assessment.common.widget.QuizSpanTextView;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.DisplayCardUtil;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.utils.AssessmentTextRenderer;
import com.dratetia.assessment.utils.DeviceUtils;
import com.dratetia.assessment.utils.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pop-up content in a bottom sheet, or in a full-screen modal when the
 * content is dynamic, and shows an offline dialog if there is no network.
 */

public class PopupSheetHelper {

    /**
     * Used for inflation, resources, intents, network checks and dialogs for the helper's whole
     * lifetime.
     */
    private Context context;
    /**
     * Created on the first showPopup call that yields a view and reused afterwards, so one helper
     * shows at most one sheet at a time.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Stays null with the one-argument constructor, yet fillQuestionText reads it, so a question
     * document needs the two-argument constructor.
     */
    private SingleDisplayItem displayItem;

    public PopupSheetHelper(Context context) {
        this.context = context;
    }

    public PopupSheetHelper(Context context, SingleDisplayItem displayItem) {
        this.context = context;
        this.displayItem = displayItem;
    }

    /**
     * Returns a view only for a static item that has non-empty text data and an available
     * inflater. It returns null for a null item, for null or empty text, and for every dynamic
     * item, which instead opens an activity or the offline dialog as a side effect.
     */
    private View buildPopupView(PopupItem popupItem) {
        if (null != popupItem) {
            List<TextData> textDataList = popupItem.getTextDataList();
            if (null != textDataList && !textDataList.isEmpty()) {
                if (popupItem.isDynamic()) {
                    if (DeviceUtils.isNetworkConnected(context)) {
                        Intent intent = new Intent(context, FullScreenModalActivity.class);
                        // The modal activity receives a type tag, the item, and the text list
                        // copied into an ArrayList, the form putParcelableArrayListExtra takes.
                        intent.putExtra("type", "type_popup");
                        intent.putExtra("popup_item", popupItem);
                        intent.putParcelableArrayListExtra("popup_data_list",
                                new ArrayList<>(textDataList));
                        context.startActivity(intent);
                    } else {
                        showOfflineDialog();
                    }
                } else {
                    // Wraps the context in the assessments style for the current theme so the
                    // inflated layout picks up themed attributes.
                    ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context,
                            ContentSpanHelper.getAssessmentsStyle(
                                    ThemeSettings.INSTANCE.getCurrentTheme()));
                    LayoutInflater inflater = (LayoutInflater) themeWrapper.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater != null) {
                        // Inflated without a parent because the bottom sheet attaches it later
                        // through setContentView.
                        View view = inflater.inflate(R.layout.popup_sheet_dialog, null);
                        ImageView infoIcon = view.findViewById(R.id.info_icon);
                        TextView linkTitle = view.findViewById(R.id.link_title);
                        QuizSpanTextView linkDefinition =
                                view.findViewById(R.id.link_definition);
                        // The text is rendered in indigo_mojo, and the LinkMovementMethod set next
                        // makes links in it clickable.
                        linkDefinition.setTextData(textDataList, R.color.indigo_mojo);
                        linkDefinition.setVisibility(View.VISIBLE);
                        linkDefinition.setMovementMethod(new LinkMovementMethod());
                        String title = popupItem.getTitle();
                        String iconType = popupItem.getIconType();
                        // The icon type is matched case-insensitively against three values; any
                        // other value, or none, leaves the icon view as inflated.
                        if (!TextUtils.isEmpty(iconType)) {
                            if ("GRAPHORCHART".equalsIgnoreCase(iconType)) {
                                Drawable figureIcon =
                                        ContextCompat.getDrawable(context, R.drawable.ic_graph_grey);
                                infoIcon.setImageDrawable(figureIcon);
                            } else if ("DATATABLE".equalsIgnoreCase(iconType)) {
                                Drawable tableIcon =
                                        ContextCompat.getDrawable(context, R.drawable.ic_table_grey);
                                infoIcon.setImageDrawable(tableIcon);
                            } else if ("REFERENCE".equalsIgnoreCase(iconType)) {
                                Drawable scaleIcon =
                                        ContextCompat.getDrawable(context, R.drawable.ic_reference_grey);
                                infoIcon.setImageDrawable(scaleIcon);
                            }
                        }
                        // The title view is changed only for a non-empty title; otherwise it keeps
                        // the visibility the layout gives it.
                        if (!TextUtils.isEmpty(title)) {
                            linkTitle.setText(title);
                            linkTitle.setVisibility(View.VISIBLE);
                        }
                        return view;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fill the question text
     */
    private void fillQuestionText(QuizSpanTextView linkDefinition) {
        // Picks the text in this order: the rendered problem-statement components of the first
        // assessment entry, then the item's title, then the first entry's raw problem statement,
        // and finally the doc_no_question string. If components exist but render to null or empty
        // text, no text is set at all.
        CharSequence titleText;
        if (displayItem.isTitlePrimitive()) {
            titleText = displayItem.getPrimitiveTitle();
        } else {
            titleText = displayItem.getSpannedTitle();
        }
        List assessmentComponents;
        // The assignment inside the condition runs only after the emptiness check passes, so
        // get(0) is never called on an empty list.
        if (!displayItem.assessmentDataList.isEmpty()
                && !(assessmentComponents =
                        displayItem.assessmentDataList.get(0).getProblemStatementComponents()).isEmpty()) {
            AssessmentTextRenderer renderer = AssessmentTextRenderer.getInstance();
            renderer.setEnabled(false);
            SpannableStringBuilder spannableStringBuilder;
            spannableStringBuilder =
                    renderer.buildTextSpannable(context, assessmentComponents,
                            R.color.problem_statement_content_color);
            if (spannableStringBuilder != null && spannableStringBuilder.length() > 0) {
                linkDefinition.setSpannableBuilder(spannableStringBuilder);
            }
        } else if (!TextUtils.isEmpty(titleText)) {
            linkDefinition.setSpannableBuilder(
                    new SpannableStringBuilder(titleText));
        } else {
            // Same check-then-assign pattern: an empty list or a null problem statement falls
            // through to the placeholder string.
            SpannableStringBuilder question;
            if (!displayItem.assessmentDataList.isEmpty() &&
                    (question =
                            displayItem.assessmentDataList.get(0).getProblemStatement())
                            != null) {
                linkDefinition.setSpannableBuilder(question);
            } else {
                linkDefinition.setSpannableBuilder(
                        new SpannableStringBuilder(context.getString(
                                R.string.doc_no_question)));
            }
        }
        // Set for every branch, so links in whichever text was chosen respond to touch until the
        // caller changes the view.
        linkDefinition.setMovementMethod(LinkMovementMethod.getInstance());
        linkDefinition.setVisibility(View.VISIBLE);
    }

    /**
     * Shows an alert with the offline title and message and a single okay button. Both listeners
     * are empty, so tapping okay or dismissing just closes the dialog.
     */
    private void showOfflineDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AssessmentAppCompatAlertDialogStyle));
        builder.setTitle(context.getString(R.string.network_offline_title));
        builder.setMessage(context.getString(R.string.network_offline_msg));
        builder.setPositiveButton(R.string.label_okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        builder.show();
    }

    /**
     * Builds the document view for the pop-up item, or for the question text
     * when {@code isQuestion} is set.
     */
    public View buildDocumentView(PopupItem popupItem, boolean isQuestion) {
        // The document layout is inflated on every call, even when a dynamic item later replaces
        // it or the offline case discards it.
        ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context,
                ContentSpanHelper.getAssessmentsStyle(ThemeSettings.INSTANCE.getCurrentTheme()));
        LayoutInflater inflater =
                (LayoutInflater) themeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_document_sheet, null);
        QuizSpanTextView linkDefinition = view.findViewById(R.id.link_definition);
        // With isQuestion set, popupItem is never read and may be null; otherwise getTextDataList
        // is called on it.
        if (isQuestion) {
            fillQuestionText(linkDefinition);
            // Applied after fillQuestionText has set its movement method, so these settings come
            // last; the transparent highlight hides the tap highlight on the question text.
            linkDefinition.setClickable(false);
            linkDefinition.setHighlightColor(Color.TRANSPARENT);
        } else {
            List<TextData> textDataList = popupItem.getTextDataList();
            if (null != textDataList && !textDataList.isEmpty()) {
                if (popupItem.isDynamic()) {
                    if (DeviceUtils.isNetworkConnected(context)) {
                        // For a dynamic item with network, the inflated layout is dropped and a
                        // new LinearLayout holding the card view from DisplayCardUtil is returned
                        // instead.
                        LinearLayout layout = new LinearLayout(context);
                        View popupView =
                                DisplayCardUtil.buildDisplayView(context, textDataList);
                        layout.addView(popupView);
                        view = layout;
                    } else {
                        showOfflineDialog();
                        // Returns null after the offline dialog, so callers must handle a null
                        // view.
                        return null;
                    }
                } else {
                    // Static items fill the inflated layout with indigo_mojo text and use
                    // scrolling movement, unlike the link movement in the bottom sheet.
                    linkDefinition.setTextData(popupItem.getTextDataList(), R.color.indigo_mojo);
                    linkDefinition.setVisibility(View.VISIBLE);
                    linkDefinition.setMovementMethod(new ScrollingMovementMethod());
                }
            }
        }
        // With null or empty text data, the inflated layout is returned with the definition view
        // untouched.
        return view;
    }

    /**
     * Build and show the {@link BottomSheetDialog} for the pop-up
     */
    public void showPopup(PopupItem popupItem) {
        // A null view means nothing is shown in the sheet: the item was dynamic, the network was
        // offline, or the data was missing. The existing sheet is then left as it is.
        View view = buildPopupView(popupItem);
        if (null != view) {
            // On later calls the current sheet is dismissed, then its content is replaced and it
            // is shown again, so a single dialog instance is reused rather than stacked.
            if (null == bottomSheet) {
                bottomSheet = new BottomSheetDialog(context);
            } else {
                bottomSheet.dismiss();
            }
            bottomSheet.setContentView(view);
            bottomSheet.show();
        }
    }

}
