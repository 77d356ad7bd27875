/*
 * Turns command results, keyed by interaction id, into FeedBack objects and writes them onto
 * assessment models, their choices and the display items that hold them. mapFeedback is the public
 * entry. It walks each display item's assessment data and branches on the numeric assessment type:
 * 1 for choice questions, 5 and 20 for graph-style answers, 2, 3 and 21 for fill-in and
 * free-response, and 7 for tables. Every path reads only the first Commands of an id and its Args,
 * and builds feedback through buildFeedback, setFeedback and createFeedback before copying it onto
 * choices or interaction data. Feedback maps live on the assessment data, so later steps such as
 * the table mappers and updateFrInFormula read what earlier steps stored there. When an item has
 * been attempted but not answered, the caller's actionFeedback supplies the title, message and
 * description, and try-again is enabled.
 */
package com.dratetia.assessment.tdxassessment.response.ParseUtil;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.models.Choice;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.tdxassessment.response.Actions;
import com.dratetia.assessment.tdxassessment.response.Args;
import com.dratetia.assessment.tdxassessment.response.CellData;
import com.dratetia.assessment.tdxassessment.response.Commands;
import com.dratetia.assessment.tdxassessment.response.Config;
import com.dratetia.assessment.tdxassessment.response.Configs.EqLabelConfig;
import com.dratetia.assessment.tdxassessment.response.Configs.TextConfig;
import com.dratetia.assessment.tdxassessment.response.DisplayItem;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.PopupUtil.PopupItem;
import com.dratetia.assessment.tdxassessment.response.TableUtil.TableIndex;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;
import com.dratetia.assessment.tdxassessment.response.TextData;
import com.dratetia.assessment.utils.AssessmentTextRenderer;
import com.dratetia.assessment.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Stateless singleton; every method works only on its arguments and the models they reach, so a
 * single shared instance is enough.
 */
public class FeedbackParser {

    /**
     * Eagerly created sole instance, returned by getInstance; the private constructor blocks any
     * other instance.
     */
    private static final FeedbackParser feedbackParser = new FeedbackParser();
    public static final String INLINE_FEEDBACK = "InlineFeedback";
    /**
     * Answered-state value that marks a choice as correct; fillChoiceFeedback compares it ignoring
     * case.
     */
    private static final String CHOICE_CORRECT = "correct";
    /**
     * Second answered-state value that also counts as correct in fillChoiceFeedback, compared
     * ignoring case.
     */
    private static final String CHOICE_CORRECT_ONLY = "correctchoiceonly";
    /**
     * Splits on commas and eats the whitespace around them, so "0 , 2" gives "0" and "2".
     */
    private static final String REGEX_COMMA = "\\s*,\\s*";

    private FeedbackParser() {
    }

    public static FeedbackParser getInstance() {
        return feedbackParser;
    }

    /**
     * Makes one AccountTableFeedback per cell, in array order, copying position, text, user
     * response and the answered and correct flags.
     */
    private List<FeedBack.AccountTableFeedback> buildAccountTableFeedback(CellData[] cellRenderArgsArray) {
        final List<FeedBack.AccountTableFeedback> accountTableFeedbacks = new ArrayList<>();
        for (CellData CellArgs : cellRenderArgsArray) {
            final FeedBack.AccountTableFeedback accountTableFeedback = new FeedBack.AccountTableFeedback();
            accountTableFeedback.setRow(CellArgs.getRow());
            accountTableFeedback.setCol(CellArgs.getCol());
            Integer answerItem = CellArgs.getAnswerItem();
            // Shifts the zero-based answer item to one-based; a missing answer item becomes -1.
            // For example 0 becomes 1, and null becomes -1.
            accountTableFeedback.setAnswerItem(answerItem != null ? answerItem + 1 : -1);
            // The response item is shifted by one in the same way, so 2 becomes 3;
            // mapAccountTableFeedback later uses this shifted value as a position and as a list
            // index.
            accountTableFeedback.setResponseItem(CellArgs.getResponseItem() + 1);
            //userResponse might be text or bitmap based
            accountTableFeedback.setText(CellArgs.getText());
            accountTableFeedback.setUserResponse(CellArgs.getUserResponse());
            accountTableFeedback.setAnswered(CellArgs.isAnswered());
            accountTableFeedback.setCorrect(CellArgs.isCorrect());
            accountTableFeedbacks.add(accountTableFeedback);
        }
        return accountTableFeedbacks;
    }

    /**
     * Fills base answer fields from args, attaches per-cell table feedback, then applies the
     * Actions title and display items, and finally lets actionFeedback override message, title and
     * description.
     */
    private FeedBack buildFeedback(SingleDisplayItem singleDisplayItem, FeedBack buildFeedback, Args args, FeedBack actionFeedback, AssessmentData assessmentData) {
        // setFeedback reuses the passed FeedBack when it is non-null, so callers that pass a
        // stored entry have it updated in place.
        buildFeedback = setFeedback(buildFeedback, args);
        CellData[] cellRenderArgsArray = args.getCellData();
        // Cell feedback is attached only for a non-empty cell array, so non-table answers keep
        // whatever list the FeedBack already had.
        if (cellRenderArgsArray != null && cellRenderArgsArray.length > 0) {
            buildFeedback.setAccountTableFeedbacks(buildAccountTableFeedback(cellRenderArgsArray));
        }
        Actions actions = args.getFeedbackMessage();
        if (actions != null) {
            JsonElement graphObjects;
            // Drawn graph objects are copied only while a feedback message exists. Type 5 stores
            // the graph objects JSON from args, and type 20 stores a single cursor object such as
            // {"type":"cursor","x":3,"y":4}. Both casts require the assessment data to be
            // GraphData.
            if (assessmentData.getAssessmentType() == 5 && args.getGraphData() != null) {
                graphObjects = args.getGraphData().getGraphObjects();
                if (graphObjects != null) {
                    ((GraphData) assessmentData).setSdGraphDrawnObjects(graphObjects.toString());
                }
            } else if (assessmentData.getAssessmentType() == 20) {
                JsonObject cursorObject = new JsonObject();
                cursorObject.addProperty("type", "cursor");
                cursorObject.addProperty("x", args.getAnswerX());
                cursorObject.addProperty("y", args.getAnswerY());
                ((GraphData) assessmentData).setSdGraphDrawnObjects(cursorObject.toString());
            }
            // The title is set from the Actions even when it has no display items, and a later
            // actionFeedback can overwrite it.
            buildFeedback.setCorrectnessTitle(actions.getTitle());
            DisplayItem[] displayItemArray = actions.getDisplayItems();
            if (displayItemArray != null && displayItemArray.length > 0) {
                // The same display items are rendered twice: as a TextData list wrapped in a
                // PopupItem for the popup message, and as a black-coloured spannable for the
                // description.
                List<TextData> dataList = AssessmentTextRenderer.getInstance().toTextData(Arrays.asList(displayItemArray), false);
                PopupItem popupItem = new PopupItem();
                popupItem.setTextDataList(dataList);
                buildFeedback.setFeedbackMessage(popupItem);
                SpannableStringBuilder spannableStringBuilder = AssessmentTextRenderer.getInstance().buildDisplaySpannable(Arrays.asList(displayItemArray), android.R.color.black);
                buildFeedback.setFeedbackDescription(spannableStringBuilder);
            }
        }
        // Runs last so that a caller-supplied action feedback wins over the message and title
        // taken from args.
        if (actionFeedback != null) {
            fillFeedbackAction(buildFeedback, actionFeedback);
        }
        return buildFeedback;
    }

    /**
     * Copies the answered flag, user and correct indices, answered states and correct answer from
     * args onto a reused or new FeedBack.
     */
    private FeedBack createFeedback(FeedBack buildFeedback, Args args) {
        buildFeedback = buildFeedback == null ? new FeedBack() : buildFeedback;
        buildFeedback.setAnswered(args.isAnswered());
        buildFeedback.setUserIndex(args.getUserIndex());
        buildFeedback.setCorrectIndex(args.getCorrectIndex());
        Object userResponse = args.getUserResponse();
        // A list response holds numbers read as Double. Each one is truncated to an int and joined
        // with commas, so [0.0, 2.0] becomes "0,2", the format fillChoiceFeedback splits.
        if (userResponse instanceof List) {
            List<Double> selectedIndex = (List) userResponse;
            String[] data = new String[selectedIndex.size()];
            for (int i = 0; i < selectedIndex.size(); i++) {
                data[i] = String.valueOf(selectedIndex.get(i).intValue());
            }
            buildFeedback.setUserResponse(AssessmentTextRenderer.getInstance().joinStrings(data, ","));
        } else if (userResponse instanceof String) {
            buildFeedback.setUserResponse((String) userResponse);
        } else if (userResponse instanceof Double) {
            buildFeedback.setUserResponse(String.valueOf(((Double) userResponse).intValue()));
        }
        // Answered states are replaced only when args carries them, so a reused FeedBack keeps its
        // older states otherwise.
        if (args.getAnsweredStates() != null) {
            buildFeedback.setAnsweredStates(args.getAnsweredStates());
        }
        buildFeedback.setCorrectAnswer(args.getCorrectAnswer());
        return buildFeedback;
    }

    /**
     * Marks each choice as selected when its position appears in the comma-separated user
     * response, and as correct from answeredStates at the same position. An empty response returns
     * early and leaves every choice untouched.
     */
    private void fillChoiceFeedback(List<Choice> choices, boolean answerCorrect, String userResponse, int correctIndex, String[] answeredStates) {
        //fill seleted index
        if (TextUtils.isEmpty(userResponse)) {
            return;
        }
        // Choices are matched by position. When answeredStates is non-null it must have at least
        // as many entries as there are choices, because it is read at index i.
        for (int i = 0; i < choices.size(); i++) {
            Choice choice = choices.get(i);
            List<String> selectedIndex = Arrays.asList(userResponse.trim().split(REGEX_COMMA));
            if (!selectedIndex.isEmpty()) {
                // Selection compares string forms of positions, so a response of "0,2" selects
                // choices 0 and 2 and clears every other choice.
                choice.setSelected(selectedIndex.contains(String.valueOf(i)));
            }
            //fill correctness of choice
            boolean isChoiceCorrect = answeredStates != null && (CHOICE_CORRECT.equalsIgnoreCase(answeredStates[i]) || CHOICE_CORRECT_ONLY.equalsIgnoreCase(answeredStates[i]));
            choice.setCorrect(isChoiceCorrect);
            choice.setAnswerCorrect(answerCorrect);
        }
    }

    /**
     * Copies message, title and description from actionFeedback into feedBack, creating feedBack
     * when it is null. With a null actionFeedback the input comes back unchanged and may be null.
     */
    private FeedBack fillFeedbackAction(FeedBack feedBack, FeedBack actionFeedback) {
        if (actionFeedback != null) {
            feedBack = feedBack == null ? new FeedBack() : feedBack;
            feedBack.setFeedbackMessage(actionFeedback.getFeedbackMessage());
            feedBack.setCorrectnessTitle(actionFeedback.getCorrectnessTitle());
            feedBack.setFeedbackDescription(actionFeedback.getFeedbackDescription());
        }
        return feedBack;
    }

    /**
     * Checks key presence only, not the answered flag inside the commands. With ids [a, b] and a
     * map holding only a, the loop stops at b and returns false. Null or empty inputs also give
     * false.
     */
    public boolean isQuizAnswered(List<String> interactiveIds, HashMap<String, Commands[]> commandsMap) {
        boolean isQuizAnswered = false;
        if (interactiveIds != null && !interactiveIds.isEmpty() && commandsMap != null && !commandsMap.isEmpty()) {
            // answered only when every interactive id has a command result
            for (String interactionId : interactiveIds) {
                isQuizAnswered = commandsMap.containsKey(interactionId);
                if (!isQuizAnswered) {
                    break;
                }
            }
        }
        return isQuizAnswered;
    }

    /**
     * True only when the id is non-empty and appears as a key of a non-empty commands map.
     */
    public boolean isQuizAnswered(String interactiveId, HashMap<String, Commands[]> commandsMap) {
        boolean isQuizAnswered = false;
        String mapId = interactiveId;
        if (!TextUtils.isEmpty(mapId) && commandsMap != null && !commandsMap.isEmpty()) {
            if (commandsMap.containsKey(mapId)) {
                isQuizAnswered = true;
            }
        }
        return isQuizAnswered;
    }

    /**
     * Accounting-table path. It reads the feedback stored under the table's own id and spreads its
     * per-cell entries into the table's interaction map, keyed by cell id. It must run after the
     * quiz feedback map has been set, as handleTableFeedback does.
     */
    public void mapAccountTableFeedback(SingleDisplayItem singleDisplayItem, TableData assessmentData, HashMap<String, Commands[]> commandsMap) {
        HashMap<String, InteractionData> interactionDataHashMap = assessmentData.getDataMapper();
        if (interactionDataHashMap == null) {
            interactionDataHashMap = new HashMap<>();
        }

        String mapId;
        String interactiveId = assessmentData.getId();
        HashMap<String, FeedBack> feedbackHashMap = assessmentData.getQuizFeedBackHashMap();
        // An empty or missing feedback entry for this table leaves the interaction map and the
        // feedback fields as they were.
        if (feedbackHashMap.isEmpty()) {
            return;
        }
        FeedBack currentFeedback = feedbackHashMap.get(interactiveId);
        if (null == currentFeedback) {
            return;
        }

        //setup feedback
        List<FeedBack.AccountTableFeedback> accountTableFeedbackList = currentFeedback.getAccountTableFeedbacks();
        Context context = AssessmentSdk.getInstance().getContext();
        // The answered state of the item and the table comes from the first command's args;
        // without args both become false.
        if (commandsMap.containsKey(interactiveId)) {
            Commands[] commandsArray = commandsMap.get(interactiveId);
            if (commandsArray != null && commandsArray.length > 0) {
                Commands commands = commandsArray[0];
                boolean isSubQuestionAnswered = commands.getArgs() != null && commands.getArgs().isAnswered();
                singleDisplayItem.setAnswered(isSubQuestionAnswered);
                assessmentData.setAnswered(isSubQuestionAnswered);
            }
        }
        // Correctness starts true and is cleared by the first incorrect cell, so the table counts
        // as correct only when every non-null cell is correct.
        assessmentData.setCorrect(true);
        for (FeedBack.AccountTableFeedback feedback : accountTableFeedbackList) {
            if (feedback != null) {
                boolean correct = feedback.isCorrect();
                //mark assessment card if any of its account cell is wrong
                if (!correct) {
                    assessmentData.setCorrect(false);
                }
                //find map-id using indices
                mapId = findMapIdUsingIndices(assessmentData, feedback);
                if(assessmentData.isMultipartTable() && assessmentData.getNewQuestion()!=null){
                    mapId = findMapIdUsingIndices(assessmentData.getNewQuestion(),feedback);
                }
                //save/update interaction map with indexed data.
                feedback.setCorrectIndex(feedback.getAnswerItem());
                feedback.setText(feedback.getText());

                // Existing interaction data is updated in place, so choice lists set up elsewhere
                // on it are kept. A cell with no matching index is stored under a null key, which
                // HashMap allows.
                InteractionData interactionData = interactionDataHashMap.get(mapId);
                if (interactionData == null) {
                    interactionData = new InteractionData();
                }
                interactionData.setAnswered(feedback.isAnswered());
                interactionData.setCorrect(correct);
                //fill user content
                String userResponse = feedback.getUserResponse();
                if (!TextUtils.isEmpty(userResponse)) {
                    // A non-empty user response is handed to the bitmap loader as its source, and
                    // the same string is also kept as the entered label below.
                    interactionData.setBitmap(BitmapUtils.loadBitmap(context, userResponse));
                }
                //fill correct content
                interactionData.setUserEnteredEqLabel(userResponse);
                interactionData.setCorrectEqLabel(feedback.getText());

                //fill TextData as choices
                interactionData.setSelectedChoicePosition(feedback.getResponseItem());
                interactionData.setCorrectChoicePosition(feedback.getCorrectIndex());
                interactionData.setText(feedback.getText());
                List<TextData> textDataList = interactionData.getChoices();
                if (textDataList != null && textDataList.size() > 0) {
                    // The shifted response item is used directly as the index into the choice
                    // list, so it must be below the list size.
                    TextData textData = textDataList.get(feedback.getResponseItem());
                    interactionData.setChoice(textData);
                }
                interactionDataHashMap.put(mapId, interactionData);
                assessmentData.setDataMapper(interactionDataHashMap);
            }
        }
        //Feedback error title
        assessmentData.setTryAgainButtonStatus(false);
        String correctnessTitle = currentFeedback.getCorrectnessTitle();
        if (!TextUtils.isEmpty(correctnessTitle)) {
            assessmentData.setFeedbackTitle(correctnessTitle);
        }
        //Feedback error description
        SpannableStringBuilder error = currentFeedback.getFeedbackSpan();
        if (!TextUtils.isEmpty(error)) {
            // The popup message is copied only together with a non-empty description span.
            assessmentData.feedbackMessage = currentFeedback.getFeedbackMessage();
            assessmentData.setFeedbackDescription(error);
        }
    }

    /**
     * Scans the table's sparse index array in key order and returns, as a string, the key of the
     * first entry whose row and column equal the cell's. For example a key 12 at row 1 and column
     * 3 gives "12" for a cell at 1,3. With no match it returns null.
     */
    private String findMapIdUsingIndices(TableData assessmentData, FeedBack.AccountTableFeedback feedback) {
        int row = feedback.getRow();
        int column = feedback.getCol();
        String mapId = null;
        SparseArray<Object> tableIndexList = assessmentData.getTableIndexList();
        for (int i = 0; i < tableIndexList.size(); i++) {
            int key = tableIndexList.keyAt(i);
            Object obj = tableIndexList.get(key);
            // Every value in the index list is taken to be a TableIndex; null values are skipped
            // by the check below.
            TableIndex tableIndex = (TableIndex) obj;
            if (tableIndex != null && tableIndex.getRowIndex() == row && tableIndex.getColumnIndex() == column) {
                mapId = String.valueOf(key);
                break;
            }
        }
        return mapId;
    }

    /**
     * Builds feedback for each id that has commands. Tables (type 7) accept every such id, while
     * other types accept only the id equal to the assessment's own id, so their map has at most
     * one entry.
     */
    public HashMap<String, FeedBack> parseFeedback(SingleDisplayItem singleDisplayItem, List<String> interactiveIds, HashMap<String, Commands[]> commandsMap, AssessmentData assessmentData, FeedBack actionFeedback) {
        final HashMap<String, FeedBack> feedbackHashMap = new HashMap<>();
        for (String interactiveId : interactiveIds) {
            if (7 == assessmentData.getAssessmentType()) {
                if (!TextUtils.isEmpty(interactiveId) && commandsMap.containsKey(interactiveId)) {
                    parseAnswerArgs(singleDisplayItem, commandsMap, assessmentData, actionFeedback, feedbackHashMap, interactiveId);
                }
            } else {
                if (!TextUtils.isEmpty(interactiveId) && commandsMap.containsKey(interactiveId) && interactiveId.equals(assessmentData.getId())) {
                    parseAnswerArgs(singleDisplayItem, commandsMap, assessmentData, actionFeedback, feedbackHashMap, interactiveId);
                }
            }
        }
        return feedbackHashMap;
    }

    /**
     * For each text-entry id with commands, builds choice-aware feedback from the first command's
     * args, keyed by that id.
     */
    public HashMap<String, FeedBack> parseSingleChoiceTextEntryFeedback(List<String> interactiveIds, HashMap<String, Commands[]> commandsMap, Choice choice) {
        final HashMap<String, FeedBack> feedbackHashMap = new HashMap<>();
        for (String interactiveId : interactiveIds) {
            if (!TextUtils.isEmpty(interactiveId) && commandsMap.containsKey(interactiveId)) {
                Commands[] commandsArray = commandsMap.get(interactiveId);
                if (commandsArray != null && commandsArray.length > 0) {
                    Commands commands = commandsArray[0];
                    if (commands != null) {
                        Args args = commands.getArgs();
                        if (args != null) {
                            feedbackHashMap.put(interactiveId, setMcqFeedback(null, args, choice));
                        }
                    }
                }
            }
        }
        return feedbackHashMap;
    }

    /**
     * Only the first Commands of the id is used. A null first entry or null args leaves the id out
     * of the result map.
     */
    private void parseAnswerArgs(SingleDisplayItem singleDisplayItem, HashMap<String, Commands[]> commandsMap, AssessmentData assessmentData, FeedBack actionFeedback, HashMap<String, FeedBack> feedbackHashMap, String interactiveId) {
        Commands[] commandsArray = commandsMap.get(interactiveId);
        if (commandsArray != null && commandsArray.length > 0) {
            Commands commands = commandsArray[0];
            if (commands != null) {
                Args args = commands.getArgs();
                if (args != null) {
                    feedbackHashMap.put(interactiveId, buildFeedback(singleDisplayItem, null, args, actionFeedback, assessmentData));
                }
            }
        }
    }

    /**
     * Builds feedback for a choice; the answer's correctness is used only when the choice is selected.
     */
    private FeedBack setMcqFeedback(FeedBack feedback, Args args, Choice choice) {
        // A null FeedBack is passed by the text-entry caller, so a new one is always made there.
        // With a null choice the correct flag is left as createFeedback set it.
        feedback = createFeedback(feedback, args);
        if (choice != null) {
            boolean isCorrect = false;
            if (choice.isSelected()) {
                //selected choice takes the result's correctness
                isCorrect = args.isCorrect();
            } else {
                //determine by the choice's own value
                isCorrect = choice.isCorrect();
            }
            feedback.setCorrect(isCorrect);
        }
        return feedback;
    }

    /**
     * Base answer fields first, then the overall correctness straight from args, used by
     * buildFeedback for every answer type.
     */
    private FeedBack setFeedback(FeedBack feedback, Args args) {
        feedback = createFeedback(feedback, args);
        feedback.setCorrect(args.isCorrect());
        return feedback;
    }

    /**
     * Stores text-entry feedback on the choice only when at least one of its text-entry ids
     * produced feedback. Otherwise the choice keeps its previous map.
     */
    private void setSingleChoiceTextEntryFeedback(Choice choice, HashMap<String, Commands[]> commandsMap) {
        if (choice != null) {
            List<String> textEntryIds = choice.getTextEntryIds();
            if (textEntryIds != null && !textEntryIds.isEmpty()) {
                HashMap<String, FeedBack> feedbackHashMap = parseSingleChoiceTextEntryFeedback(textEntryIds, commandsMap, choice);
                if (feedbackHashMap != null && !feedbackHashMap.isEmpty()) {
                    choice.setTextEntryFeedback(feedbackHashMap);
                }
            }
        }
    }


    /**
     * Builds FIB & FR feedback for each interactive id and updates the answered and try-again state.
     */
    public HashMap<String, FeedBack> handleFibFrFreezeMode(SingleDisplayItem singleDisplayItem, HashMap<String, Commands[]> commandsMap, FeedBack actionFeedback, AssessmentData assessmentData) {
        HashMap<String, FeedBack> feedbackHashMap = null;
        // Works on the map already stored on the assessment data, so new entries replace older
        // ones for the same id in place.
        feedbackHashMap = assessmentData.getQuizFeedBackHashMap();
        TdxChoice[] tdxChoices = null;
        // The casts require the data to be FibFrData, which matches the types routed here (2, 3
        // and 21).
        List<String> interactiveIds = ((FibFrData) assessmentData).getInteractiveIds();
        // Computed once before the loop: true only when every interactive id has commands.
        boolean isQuizAnswered = isQuizAnswered(interactiveIds, commandsMap);

        if (interactiveIds != null && !interactiveIds.isEmpty()) {
            for (String interactiveId : interactiveIds) {
                FeedBack feedBack = null;
                // Reset for each id so that choices from a previous id never leak into this one.
                tdxChoices = null;
                if (feedbackHashMap != null) {
                    feedBack = feedbackHashMap.get(interactiveId);
                }
                HashMap<String, TdxChoice[]> tdxChoicesHashMap = ((FibFrData) assessmentData).getChoicesDataHashMap();
                if (tdxChoicesHashMap != null && !tdxChoicesHashMap.isEmpty()) {
                    tdxChoices = tdxChoicesHashMap.get(interactiveId);
                }
                if (!TextUtils.isEmpty(interactiveId) && commandsMap.containsKey(interactiveId)) {
                    Commands[] commandsArray = commandsMap.get(interactiveId);
                    if (commandsArray != null && commandsArray.length > 0) {
                        Commands commands = commandsArray[0];
                        if (commands != null) {
                            Args args = commands.getArgs();
                            if (args != null) {
                                // Rebuilds on top of the stored FeedBack for this id, then swaps
                                // the correct answer and user response indices for the displayed
                                // text of those choices.
                                FeedBack buildFeedback = buildFeedback(singleDisplayItem, feedBack, args, actionFeedback, assessmentData);
                                setFibFrAnswers(tdxChoices, buildFeedback);
                                feedbackHashMap.put(interactiveId, buildFeedback);
                            }
                        }
                    }
                } else {
                    // An id without commands on an attempted but unanswered item gets only the
                    // action feedback copied onto its stored entry, or onto a new one.
                    if (singleDisplayItem.isAttempted() && !singleDisplayItem.isAnswered()) {
                        FeedBack buildFeedback = fillFeedbackAction(feedBack, actionFeedback);
                        setFibFrAnswers(tdxChoices, buildFeedback);
                        feedbackHashMap.put(interactiveId, buildFeedback);
                    }
                }
            }
            // Answered is combined with OR, so an item that is already answered stays answered.
            assessmentData.setAnswered(singleDisplayItem.isAnswered() || isQuizAnswered);
            singleDisplayItem.setAnswered(singleDisplayItem.isAnswered() || isQuizAnswered);
            // If the item is still unanswered here then not every id had commands, so try-again is
            // enabled. For example, with ids [a, b] and only a answered, isQuizAnswered is false
            // and try-again becomes true.
            if(!singleDisplayItem.isAnswered()){
                singleDisplayItem.setTryAgainEnabled(!isQuizAnswered);
            }
        }

        // The map is written back only when it has entries, so an empty result keeps the earlier
        // mapper on the assessment.
        if (feedbackHashMap != null && !feedbackHashMap.isEmpty()) {
            assessmentData.setQuizFeedBackMapper(feedbackHashMap);
        }
        return feedbackHashMap;
    }

    /**
     * Replaces index-based answers with the text of the chosen TdxChoice. An index of -1 means no
     * choice and is skipped. For example, a correct index of 2 takes the answer from
     * tdxChoices[2], so any index other than -1 must lie inside the array.
     */
    private void setFibFrAnswers(TdxChoice[] tdxChoices, FeedBack buildFeedback) {
        if (tdxChoices != null && buildFeedback != null) {
            int correctIndex = buildFeedback.getCorrectIndex();
            if (-1 != correctIndex) {
                buildFeedback.setCorrectAnswer(getAnswer(tdxChoices[correctIndex].getDisplayConfig()));
            }
            int i = buildFeedback.getUserIndex();
            if (-1 != i) {
                buildFeedback.setUserResponse(getAnswer(tdxChoices[i].getDisplayConfig()));
            }
        }
    }

    /**
     * Applies the overall correctness, the comma-separated user response and the answered states
     * to the choices; a null or empty list is skipped.
     */
    private void updateMcqAnswerState(List<Choice> choices, FeedBack feedBack) {
        if (choices != null && !choices.isEmpty()) {
            //fill choice selected string values
            boolean isCorrect = feedBack.isCorrect();
            int correctIndex = feedBack.getCorrectIndex();
            fillChoiceFeedback(choices, isCorrect, feedBack.getUserResponse(), correctIndex, feedBack.getAnsweredStates());
        }
    }

    /**
     * Re-renders each choice's text from its TdxChoice display items. Choices are matched to
     * TdxChoice entries by position, so the choice list must be at least as long as the TdxChoice
     * array.
     */
    private void updateMcqChoiceData(SingleDisplayItem singleDisplayItem, List<Choice> choices, HashMap<String, Commands[]> commandsMap, McqData assessmentData) {
        TdxChoice[] tdxChoiceArray = assessmentData.getMcqChoices();
        if (tdxChoiceArray != null && tdxChoiceArray.length > 0) {
            for (int i = 0; i < tdxChoiceArray.length; i++) {
                TdxChoice tdxChoice = tdxChoiceArray[i];
                if (tdxChoice != null) {
                    DisplayItem[] displayItems = tdxChoice.getDisplayItems();
                    if (displayItems != null) {
                        final List<DisplayItem> displayItemList = new ArrayList<>(Arrays.asList(displayItems));
                        Choice choice = choices.get(i);
                        // Must come before rendering, because the renderer reads the choice's
                        // text-entry feedback to draw inline results.
                        setSingleChoiceTextEntryFeedback(choice, commandsMap);
                        SpannableStringBuilder spannableStringBuilder = AssessmentTextRenderer.getInstance().defaultRichTextForDisplay(displayItemList, android.R.color.black, choice.getTextEntryFeedback(), tdxChoice.getLabel()).build();
                        //Set choice data & feedback
                        choice.setVal(spannableStringBuilder);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the statement from the fill-in and free-response cell components, using the quiz
     * feedback mapper that is currently stored. It must therefore run after that mapper is
     * updated. An empty component list leaves the statement unchanged.
     */
    private void updateFrInFormula(AssessmentData assessmentData) {
        List<com.dratetia.assessment.tdxassessment.response.TableUtil.CellData> cellDataList = assessmentData.getFibFrComponents();
        if(!cellDataList.isEmpty()) {
            Spannable spannable = AssessmentTextRenderer.getInstance().renderCellData(AssessmentSdk.getInstance().getContext(), cellDataList, ContentSpanHelper.getPrimaryTextColorRes(), assessmentData.getQuizFeedBackMapper(), false,null).build();
            assessmentData.setStatement(spannable);
        }
    }

    /**
     * Non-accounting table path. For each interactive id with stored feedback, it fills that id's
     * interaction data with answered and correct flags, the user bitmap and label, the correct
     * label and choice positions.
     */
    public void mapTableFeedback(SingleDisplayItem singleDisplayItem, TableData assessmentData, HashMap<String, Commands[]> commandsMap) {
        HashMap<String, InteractionData> interactionDataHashMap = assessmentData.getDataMapper();
        if (interactionDataHashMap == null) {
            interactionDataHashMap = new HashMap<>();
        }

        HashMap<String, FeedBack> feedbackHashMap = assessmentData.getQuizFeedBackHashMap();
        List<String> interactiveIds = singleDisplayItem.getInteractiveIds();

        // Nothing is mapped without ids or stored feedback, and the answered and correct flags
        // stay as they were.
        if (interactiveIds == null || interactiveIds.isEmpty() || feedbackHashMap.isEmpty()) {
            return;
        }

        final Context context = AssessmentSdk.getInstance().getContext();
        boolean isQuizAnswered = isQuizAnswered(interactiveIds, commandsMap);
        singleDisplayItem.setAnswered(isQuizAnswered);
        assessmentData.setAnswered(isQuizAnswered);
        // Correctness starts as the all-answered flag, so a table with any id lacking commands is
        // never marked correct, and any incorrect entry clears it below.
        assessmentData.setCorrect(isQuizAnswered);
        for (String interactiveId : interactiveIds) {
            FeedBack currentFeedback = feedbackHashMap.get(interactiveId);
            if (currentFeedback == null) {
                continue;
            }
            if (!currentFeedback.isCorrect()) {
                //mark assessment card if any of its cell is wrong
                assessmentData.setCorrect(false);
            }
            InteractionData interactionData = interactionDataHashMap.get(interactiveId);
            if (interactionData == null) {
                interactionData = new InteractionData();
            }
            interactionData.setAnswered(currentFeedback.isAnswered());
            interactionData.setCorrect(currentFeedback.isCorrect());
            //fill user content
            String userResponse = currentFeedback.getUserResponse();
            if (!TextUtils.isEmpty(userResponse)) {
                interactionData.setBitmap(BitmapUtils.loadBitmap(context, userResponse));
            }
            //fill correct content
            interactionData.setUserEnteredEqLabel(userResponse);
            interactionData.setCorrectEqLabel(currentFeedback.getCorrectAnswer());

            //fill TextData as choices
            interactionData.setSelectedChoicePosition(currentFeedback.getUserIndex());
            interactionData.setCorrectChoicePosition(currentFeedback.getCorrectIndex());
            final String userResponseImagePath = currentFeedback.getUserResponse();
            if (!TextUtils.isEmpty(userResponseImagePath)) {
                interactionData.setBitmap(BitmapUtils.loadBitmap(context, userResponseImagePath));
            }
            List<TextData> textDataList = interactionData.getChoices();
            if (textDataList != null && textDataList.size() > 0) {
                // The user index is used directly as the choice list index, so it must fall within
                // the list.
                TextData textData = textDataList.get(currentFeedback.getUserIndex());
                interactionData.setChoice(textData);
            }
            interactionDataHashMap.put(interactiveId, interactionData);

            // Title and description are set per id, so when several ids carry them the last one in
            // id order wins.
            assessmentData.setTryAgainButtonStatus(false);
            //Feedback error title
            String correctnessTitle = currentFeedback.getCorrectnessTitle();
            if (!TextUtils.isEmpty(correctnessTitle)) {
                assessmentData.setFeedbackTitle(correctnessTitle);
            }
            //Feedback error description
            SpannableStringBuilder error = currentFeedback.getFeedbackSpan();
            if (!TextUtils.isEmpty(error)) {
                assessmentData.feedbackMessage = currentFeedback.getFeedbackMessage();
                assessmentData.setFeedbackDescription(error);
            }

            assessmentData.setDataMapper(interactionDataHashMap);
        }
    }

    /**
     * Maps command results of a table question to its feedback, or shows inline feedback when not answered.
     */
    private void handleTableFeedback(SingleDisplayItem singleDisplayItem, HashMap<String, Commands[]> commandsMap, FeedBack actionFeedback, TableData assessmentData) {
        // Answered is decided from the answered flags in the commands, not from key presence as in
        // isQuizAnswered.
        List<String> interactiveIds = singleDisplayItem.getInteractiveIds();
        boolean isQuizAnswered = isTableQuizAnswered(interactiveIds, commandsMap);

        if (interactiveIds != null && !commandsMap.isEmpty()) {
            // For an answered table the action feedback is withheld, so the command's own title
            // and message stay. An unanswered table gets the action feedback applied over them.
            HashMap<String, FeedBack> feedbackHashMap = parseFeedback(singleDisplayItem, interactiveIds, commandsMap, assessmentData, isQuizAnswered ? null : actionFeedback);
            if (feedbackHashMap != null && !feedbackHashMap.isEmpty() && !interactiveIds.isEmpty()) {
                assessmentData.setQuizFeedBackMapper(feedbackHashMap);
                // Both mappers read the feedback map set on the line above, so that set has to
                // come first.
                if (assessmentData.isAccountingTable()) {
                    mapAccountTableFeedback(singleDisplayItem, assessmentData, commandsMap);
                } else {
                    mapTableFeedback(singleDisplayItem, assessmentData, commandsMap);
                }
            }
            // Read after mapping, since the mappers may change the item's answered flag.
            assessmentData.setTryAgainButtonStatus(!singleDisplayItem.isAnswered());
        } else {
            // With no ids or no commands at all, an attempted but unanswered table shows the
            // action feedback inline and allows try-again.
            if (singleDisplayItem.isAttempted() && !singleDisplayItem.isAnswered()) {
                assessmentData.setTryAgainButtonStatus(true);
                setTableInlineFeedback(assessmentData, actionFeedback);
            }
        }
    }

    /**
     * Copies action feedback fields directly onto the table. Nothing happens when either argument
     * is null.
     */
    private void setTableInlineFeedback(TableData assessmentData, FeedBack actionFeedback) {
        if (assessmentData != null && actionFeedback != null) {
            assessmentData.feedbackMessage = actionFeedback.getFeedbackMessage();
            assessmentData.setFeedbackDescription(actionFeedback.getFeedbackSpan());
            assessmentData.setFeedbackTitle(actionFeedback.getCorrectnessTitle());
        }

    }

    /**
     * Returns the answered flag of the last non-null Args met, scanning ids and then commands in
     * order; ids without commands are skipped. For example, if a is answered and b is not, the
     * result for [a, b] is false.
     */
    private boolean isTableQuizAnswered(List<String> interactiveIds, HashMap<String, Commands[]> commandsMap) {
        boolean isQuizAnswered = false;
        if (interactiveIds != null && !interactiveIds.isEmpty() && commandsMap != null && !commandsMap.isEmpty()) {
            Commands[] commandsArray;
            for (String interactionId : interactiveIds) {
                commandsArray = commandsMap.get(interactionId);
                if (commandsArray != null) {
                    for (Commands commands : commandsArray) {
                        if (commands != null) {
                            Args args = commands.getArgs();
                            if (args != null) {
                                isQuizAnswered = args.isAnswered();
                            }
                        }
                    }
                }
            }
        }
        return isQuizAnswered;
    }

    /**
     * Maps command results to the feedback of every assessment in the given display items.
     */
    public void mapFeedback(List<SingleDisplayItem> singleDisplayItemList, HashMap<String, Commands[]> commandsMap, FeedBack actionFeedback) {
        boolean isQuizAnswered;
        for (SingleDisplayItem item : singleDisplayItemList) {

            List<String> interactiveIds = item.getInteractiveIds();
            FeedBack feedBack = null;
            // Try-again is cleared for every item up front, and only the unanswered-attempt
            // branches below turn it back on.
            item.setTryAgainEnabled(false);
            List<AssessmentData> updatedAssessmentDataList = item.assessmentDataList;

            if (interactiveIds == null || interactiveIds.isEmpty()) {
                continue;
            }

            // Case 1 below overwrites this with a single-id check, and later iterations for the
            // same item see that overwritten value.
            isQuizAnswered = isQuizAnswered(interactiveIds, commandsMap);

            for (AssessmentData assessmentData : updatedAssessmentDataList) {
                if (assessmentData == null) {
                    continue;
                }
                HashMap<String, FeedBack> quizFeedBackHashMap = assessmentData.getQuizFeedBackHashMap();
                for (String interactiveId : interactiveIds) {
                    // The stored feedback for the id, which may be null; each branch builds on it
                    // or replaces it.
                    feedBack = quizFeedBackHashMap.get(interactiveId);
                    switch (assessmentData.getAssessmentType()) {
                        case 1:
                            if (assessmentData instanceof McqData) {
                                final McqData mcqAssessmentData = (McqData) assessmentData;
                                // Keeps the prior single-choice selection before choice states are
                                // rebuilt from the results.
                                mcqAssessmentData.setPreviouslySelectedIndex(mcqAssessmentData.getSingleChoiceSelectIndex());
                                final List<Choice> choices = mcqAssessmentData.getChoices();
                                isQuizAnswered = isQuizAnswered(assessmentData.getId(), commandsMap);

                                // Only the command whose id equals the assessment's own id,
                                // ignoring case, produces feedback for a choice question.
                                if (isQuizAnswered && commandsMap.containsKey(interactiveId) && assessmentData.getId().equalsIgnoreCase(interactiveId)) {
                                    final Commands[] commandsArray = commandsMap.get(interactiveId);
                                    if (commandsArray != null && commandsArray.length > 0) {
                                        final Commands commands = commandsArray[0];
                                        if (commands != null) {
                                            Args args = commands.getArgs();
                                            if (args != null) {
                                                feedBack = buildFeedback(item, feedBack, args, actionFeedback, assessmentData);
                                                quizFeedBackHashMap.put(interactiveId, feedBack);
                                                item.setAnswered(args.isAnswered());
                                                assessmentData.setAnswered(args.isAnswered());
                                                // Choice selection and correctness are filled before
                                                // the choice text is re-rendered, because rendering
                                                // reads that state.
                                                updateMcqAnswerState(choices, feedBack);
                                                updateMcqChoiceData(item, choices, commandsMap, mcqAssessmentData);
                                            }
                                        }
                                    }
                                } else {
                                    if (item.isAttempted() && !item.isAnswered()) {
                                        item.setTryAgainEnabled(true);
                                        if (feedBack != null) {
                                            if (choices != null && !choices.isEmpty()) {
                                                // Marks selection only: single-select passes the
                                                // user index as one position, so 2 gives "2", and
                                                // multi-select passes the stored selected indices.
                                                // Correctness is passed as false with null states,
                                                // so no choice is marked correct.
                                                fillChoiceFeedback(choices, false, mcqAssessmentData.isSingleSelect() ? String.valueOf(feedBack.getUserIndex()) : feedBack.getSelectedIndices(), -1, null);
                                            }
                                            quizFeedBackHashMap.put(interactiveId, fillFeedbackAction(feedBack, actionFeedback));
                                        }
                                    }
                                }
                            }
                            break;
                        case 5:
                        case 20:
                            // Choice lists come from FibFrData or GraphData; other data types
                            // leave tdxChoices null, and setFibFrAnswers then does nothing.
                            TdxChoice[] tdxChoices = null;
                            HashMap<String, TdxChoice[]> tdxChoicesHashMap = null;
                            if (assessmentData instanceof FibFrData) {
                                tdxChoicesHashMap = ((FibFrData) assessmentData).getChoicesDataHashMap();
                            } else if (assessmentData instanceof GraphData) {
                                tdxChoicesHashMap = ((GraphData) assessmentData).getChoicesDataHashMap();
                            }
                            if (tdxChoicesHashMap != null && !tdxChoicesHashMap.isEmpty()) {
                                tdxChoices = tdxChoicesHashMap.get(interactiveId);
                            }

                            // Needs the item-level answered flag as well as a command for this id
                            // before feedback is built.
                            if (isQuizAnswered && commandsMap.containsKey(interactiveId)) {
                                Commands[] commandsArray = commandsMap.get(interactiveId);
                                if (commandsArray != null && commandsArray.length > 0) {
                                    Commands commands = commandsArray[0];
                                    if (commands != null) {
                                        Args args = commands.getArgs();
                                        if (args != null) {
                                            feedBack = buildFeedback(item, feedBack, args, actionFeedback, assessmentData);
                                            // Answered is set to true here, whatever the answered
                                            // flag in args says.
                                            item.setAnswered(true);
                                            assessmentData.setAnswered(true);
                                            setFibFrAnswers(tdxChoices, feedBack);
                                            quizFeedBackHashMap.put(interactiveId, feedBack);
                                            if (assessmentData.getAssessmentType() == 21) {
                                                updateFrInFormula(assessmentData);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (item.isAttempted() && !item.isAnswered()) {
                                    item.setTryAgainEnabled(true);
                                    // Attempted but unanswered: the stored entry is replaced by a
                                    // copy carrying the action feedback.
                                    quizFeedBackHashMap.put(interactiveId, fillFeedbackAction(feedBack, actionFeedback));
                                }
                            }
                            break;
                        case 2:
                        case 3:
                        case 21:
                            // Called once for each of the item's ids, and each call processes
                            // every id of the assessment itself.
                            handleFibFrFreezeMode(item, commandsMap, actionFeedback, assessmentData);
                            if (assessmentData.getAssessmentType() == 21) {
                                updateFrInFormula(assessmentData);
                            }
                            break;
                        case 7:
                            // Table data manages its own feedback mapper, so it is left out of the
                            // write-back after the loop.
                            if (assessmentData instanceof TableData) {
                                handleTableFeedback(item, commandsMap, actionFeedback, (TableData) assessmentData);
                            }
                            break;
                    }
                }
                // The write-back happens only when the map has entries, and never for tables,
                // whose mapper handleTableFeedback sets.
                if (quizFeedBackHashMap != null && !quizFeedBackHashMap.isEmpty()) {
                    if (assessmentData.getAssessmentType() != 7) {
                        assessmentData.setQuizFeedBackMapper(quizFeedBackHashMap);
                    }
                }
            }
        }
    }

    /**
     * Gives the text value for a TextConfig or the markup for an EqLabelConfig; any other config,
     * including null, gives null.
     */
    private String getAnswer(Config config) {
        if (config instanceof TextConfig) {
            return ((TextConfig) config).getValue();
        } else if (config instanceof EqLabelConfig) {
            return ((EqLabelConfig) config).getMarkup();
        }
        return null;
    }
}
