/*
 * Opens the shared choice sheet for a TextMatch, preselects the choice whose display label equals
 * the match's description, and turns the sheet's outcome into a ChoiceItem2 posted on the default
 * EventBus. The singleton keeps the title, the interactive flag and the matched index between
 * calls. presentChoices sets the position on ChoiceBottomSheet before createSheetView, so the new
 * adapter starts at the matched row.
 */
package com.dratetia.assessment.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.assessment.attempt.ChoiceItem2;
import com.dratetia.assessment.attempt.TextMatch;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;

import de.greenrobot.event.EventBus;

public class ChoiceSelector {

    private static final class InstanceHolder {
        final private static ChoiceSelector INSTANCE = new ChoiceSelector();
    }

    private boolean interactive;
    private String title;
    /**
     * -1 means no choice matched.
     */
    private int selectedIndex = -1;

    public static ChoiceSelector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Labels come from a TextConfig value or from the plain text of EqLabelConfig markup, and are
     * compared with the description ignoring case. A null match compares against "", which no
     * non-empty label equals. Example: description "yes" against labels "No" and "YES" returns the
     * second choice and leaves selectedIndex at 1; with no match the index ends at -1.
     */
    private TdxChoice findMatchingChoice(TdxChoice[] tdxChoices, TextMatch match) {
        TdxChoice matchingChoice = null;
        for (int i = 0; i < tdxChoices.length; i++) {
            String description = "";
            if (match != null) {
                description = match.getDescription() != null ? match.getDescription() : "";
            }

            TdxChoice tdxChoice = tdxChoices[i];
            final Config config = tdxChoice.getDisplayConfig();
            String label = null;
            if (config instanceof TextConfig) {
                label = ((TextConfig) config).getValue();
            } else if (config instanceof EqLabelConfig) {
                label = AssessmentTextRenderer.toPlainText(((EqLabelConfig) config).getMarkup());
            }
            if (label != null && !TextUtils.isEmpty(label) && label.equalsIgnoreCase(description)) {
                matchingChoice = tdxChoice;
                selectedIndex = i;
                break;
            }
            selectedIndex = -1;
        }
        return matchingChoice;
    }

    public void show(TextMatch item, TdxChoice[] choices, Context context, boolean isInteractive) {
        title = item.getTitle();
        item.getRank();
        item.getOffset();
        item.getText();
        // The listener reads this field when it fires, not when it is created.
        this.interactive = isInteractive;
        presentChoices(item, choices, context);
    }

    private void presentChoices(final TextMatch item, TdxChoice[] choices, Context context) {
        ChoiceBottomSheet chooser = ChoiceBottomSheet.getInstance();
        if (choices == null) {
            throw new RuntimeException("choices are empty!");
        } else {
            TdxChoice choice = findMatchingChoice(choices, item);
            chooser.setSelectedPosition(selectedIndex);
            // The sheet is always built as interactive here; isInteractive only travels in the
            // posted event.
            chooser.createSheetView(title, choices, context, true);
            chooser.showSheet(choice);
            // Setting the listener after showSheet is enough because it is only called from
            // onDismiss, which needs a user action or dismissal.
            chooser.setListener(new ChoiceBottomSheet.SelectionListener() {
                @Override
                public void onChoiceSelected(TdxChoice choice, int bin) {
                    if (choice != null) {
                        Config config = choice.getDisplayConfig();
                        // Event text is the TextConfig value, or for an EqLabelConfig the raw
                        // markup (not the plain text used for matching) when it is non-empty. It
                        // stays "" when the config is null and is null for other config types.
                        String text = "";
                        if (config != null) {
                            if (config instanceof TextConfig) {
                                text = ((TextConfig) config).getValue();
                            } else {
                                text = null;
                            }
                            if (TextUtils.isEmpty(text) && config instanceof EqLabelConfig) {
                                EqLabelConfig eqLabelConfig = (EqLabelConfig) config;
                                if (!TextUtils.isEmpty(eqLabelConfig.getMarkup())) {
                                    text = eqLabelConfig.getMarkup();
                                }
                            }
                        }
                        EventBus.getDefault().post(new ChoiceItem2(text, choice, bin, item, interactive));
                    }
                }

                @Override
                public void onSelectOneOption() {
                    // A select-one tap is reported as empty text, a null choice and position -1.
                    EventBus.getDefault().post(new ChoiceItem2("", null, -1, item, interactive));
                }
            });
        }
    }

    private ChoiceSelector() {
    }
}
