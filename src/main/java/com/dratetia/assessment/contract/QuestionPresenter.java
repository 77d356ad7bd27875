/*
 * Presents assessment questions one at a time. It loads an item from one of two back-end services,
 * chosen by the assessment's platform type, and turns the JSON or typed response into DisplayItems
 * for an AssessmentScreen. Answers go back as save, submission or give-up requests. Button presses
 * go through onButtonClick, which may save the current answers before moving the shared
 * currentQuestionIndex and reloading. Separate flows merge previous-attempt parts into per-part
 * cards; open, continue and close a learning aid; submit a whole quiz; and fetch summaries or an
 * account table for a ViewCallback. Each network call is subscribed on the RxJava io scheduler and
 * observed on the Android main thread, with its observer kept in a Disposable field and added to
 * one CompositeDisposable.
 */
package com.dratetia.assessment.contract;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.dratetia.assessment.AssessmentSdk;
import com.dratetia.assessment.R;
import com.dratetia.assessment.analysis.model.ChallengingQuestionDetails;
import com.dratetia.assessment.citeassessment.model.ACSAssessmentSummaryResponse;
import com.dratetia.assessment.citeassessment.model.CiteAssessment;
import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable;
import com.dratetia.assessment.citeassessment.model.cite.ServerErrorResponse;
import com.dratetia.assessment.citeassessment.model.feedback.Part;
import com.dratetia.assessment.citeassessment.model.feedback.PostBodyRequest;
import com.dratetia.assessment.citeassessment.model.feedback.Settings;
import com.dratetia.assessment.citeassessment.model.feedback.State;
import com.dratetia.assessment.citeassessment.model.feedback.SubmissionContentItem;
import com.dratetia.assessment.citeassessment.model.feedback.SubmitAssessment;
import com.dratetia.assessment.citeassessment.model.matching.MatchingContentItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionContentList;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionInterface;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionItem;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionStep;
import com.dratetia.assessment.citeassessment.model.pufquestionresponse.PufAssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionItem;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionParts;
import com.dratetia.assessment.citeassessment.model.questionresponse.AssessmentQuestionsResponse;
import com.dratetia.assessment.citeassessment.model.table.CiteContent;
import com.dratetia.assessment.citeassessment.service.CiteAssessmentRequest;
import com.dratetia.assessment.common.widget.AssessmentCard;
import com.dratetia.assessment.common.widget.model.CiteGAEventData;
import com.dratetia.assessment.contract2.TotEventListener;
import com.dratetia.assessment.contract.AssessmentScreen;
import com.dratetia.assessment.presenter2.Disposer;
import com.dratetia.assessment.display.items.ContentSpanHelper;
import com.dratetia.assessment.display.items.FeedbackHelper;
import com.dratetia.assessment.display.items.QuestionDisplayBuilder;
import com.dratetia.assessment.display.items.QuestionItemMapper;
import com.dratetia.assessment.models.AnswerData;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.models.Choice;
import com.dratetia.assessment.models.ChoiceItem;
import com.dratetia.assessment.models.Data;
import com.dratetia.assessment.models.DisplayItems;
import com.dratetia.assessment.models.FeedBack;
import com.dratetia.assessment.models.MatchingBins;
import com.dratetia.assessment.models.MatchingData;
import com.dratetia.assessment.models.McqAnswerData;
import com.dratetia.assessment.models.SingleDisplayItem;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.models.assessment.CodeInputData;
import com.dratetia.assessment.models.assessment.FibFrData;
import com.dratetia.assessment.models.assessment.GraphData;
import com.dratetia.assessment.models.assessment.McqData;
import com.dratetia.assessment.models.assessment.TableData;
import com.dratetia.assessment.net.exception.RetrofitException;
import com.dratetia.assessment.observers.DisposeOnNextObserver;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.tdxassessment.response.CheckAnswerRequest;
import com.dratetia.assessment.tdxassessment.response.InteractionData;
import com.dratetia.assessment.tdxassessment.response.TdxChoice;
import com.dratetia.assessment.utils.DebugLog;
import com.dratetia.assessment.utils.ProgramType;
import com.dratetia.assessment.vocab.models.VocabData;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

/**
 * Uses the dispose(...) helpers inherited from Disposer in two ways: to drop the earlier
 * subscription of one request kind before starting a new one, and to clear the whole
 * CompositeDisposable when a quiz submit or final save finishes or the presenter is destroyed.
 */
public class QuestionPresenter extends Disposer implements CiteAssessmentContract {

    /**
     * Log tag passed to DebugLog for every error and debug message written by this presenter.
     */
    public static final String TAG = "q";
    /**
     * Screen that receives loading, error, navigation and item updates. Only init sets it, so it
     * is null until init runs, and nearly every loading and navigation method dereferences it
     * without a check.
     */
    private AssessmentScreen view;
    /**
     * The assessment being played, cast to CiteAssessment in setAssessment. It supplies the
     * attempt id, item ids, interactive id, platform type and the mode flags that every request
     * and navigation decision reads.
     */
    private CiteAssessment assessment;
    /**
     * Zero-based position in itemIds of the question on screen. setAssessment seeds it from the
     * assessment's currentQuestionNo, and after that only nextQuestion and previousQuestion move
     * it.
     */
    private int currentQuestionIndex;
    /**
     * Holds every live request subscription, so that a single dispose(compositeDisposable) can
     * drop them all on destroy, after a quiz submit, or after a closing save.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Each Disposable field from here down keeps the latest observer of one request kind, so that
     * dispose(compositeDisposable, field) can drop that observer before the same request starts
     * again.
     */
    private                  Disposable           submitQuizDisposable;
    private                  Disposable           saveDisposable;
    /**
     * The same list object as assessment.itemIds, taken in setAssessment. Its size is the question
     * total used for progress, navigation and the last-question checks.
     */
    private List<String>         itemIds;
    private                  Disposable           fetchDetailsDisposable;
    private                  Disposable           previousAttemptsDisposable;
    private                  Disposable           learningAidDisposable;
    private                  Disposable           submitPartDisposable;
    private                  Disposable           summaryDisposable;
    private                  Disposable           summaryRequestDisposable;
    /**
     * Receiver for the account-table and assignment flows (fetchCiteAssessmentStatusData,
     * loadAssignment). Those flows report here and never to view.
     */
    private CiteAssessmentContract.ViewCallback callback;
    /**
     * Id passed as the last argument when fetching previous attempts and their correct answer.
     * setInteractiveId stores it just before it triggers loadQuestion.
     */
    private               String            interactiveId;
    /**
     * JSON text of settings.deliveryMode from the last parsed question. It is copied into the
     * analytics payload built by buildGaEventData.
     */
    private                  String            deliveryMode;
    /**
     * Items of the question last loaded in previous-attempt mode or by learningAidLoad.
     * loadPreviousAttemptItems removes its first entry before merging, and continueLearningAid
     * appends new steps to it.
     */
    private                  DisplayItems      displayItems;
    /**
     * Whether the server offers a similar-question option. It is updated only when a response
     * carries the flag, so otherwise the value from an earlier response stays in place.
     */
    private                  boolean           showSimilar    = false;
    /**
     * Id of the last button passed to onButtonClick. nextQuestion reads it to tell the next-page
     * arrow apart from the other next buttons in its analytics event.
     */
    private                  int               currentButtonId;

    /**
     * Required by the contract, but the body is empty, so data passed here is ignored.
     */
    @Override
    public void onDataReceived(Data data) {

    }

    /**
     * Empty as well; button handling for this presenter runs through onButtonClick.
     */
    @Override
    public void onViewClicked(int viewID) {

    }

    /**
     * Empty; reloading is done through loadQuestion, tryAgain or navigation.
     */
    @Override
    public void refresh() {
    }

    /**
     * Factory that only stores the callback. init must still be called with an assessment and a
     * screen before any loading or navigation method runs, because those methods read both.
     */
    public static CiteAssessmentContract createInstance(ViewCallback callback) {
        QuestionPresenter citeAssessmentPresenter = new QuestionPresenter();
        citeAssessmentPresenter.callback = callback;
        return citeAssessmentPresenter;
    }

    /**
     * Returns the first challenging-question group whose id list contains the current item id,
     * comparing case-insensitively, or null when no group does. After a match, the found flag
     * makes the loop return at the start of the next pass; a match in the last group falls through
     * to the final return instead. Any exception, such as an index past the end of itemIds or a
     * null list, is logged and yields null.
     */
    private ChallengingQuestionDetails findChallengingQuestion() {
        ChallengingQuestionDetails challengingQuestionDetails = null;
        try {
            // Throws when currentQuestionIndex is past the end of itemIds, and the catch below
            // turns that into a null result.
            String itemId = assessment.itemIds.get(currentQuestionIndex);
            int count = 0;
            boolean found = false;
            for (ChallengingQuestionDetails questionDetails : assessment.getChallengingQuestionList()) {
                if (found) {
                    return challengingQuestionDetails;
                }
                for (String id : questionDetails.getQuestionIds()) {
                    if (id.equalsIgnoreCase(itemId)) {
                        // count tracks the position of questionDetails in the list, so this read
                        // returns the same group the outer loop is visiting. Example: a match in
                        // the third group reads index 2.
                        challengingQuestionDetails = assessment.getChallengingQuestionList().get(count);
                        found = true;
                        // Stops scanning this group's ids. The outer loop returns the group at the
                        // top of its next pass.
                        break;
                    }
                }
                count++;
            }
        } catch (Exception e) {
            DebugLog.logError(TAG, e.toString());
        }
        return challengingQuestionDetails;
    }

    /**
     * Copies the input state of the current part onto the assessment, where continueLearningAid
     * later passes it to getContinueLabel. A part matches when its id equals state.currentPart,
     * ignoring case. When several parts match, the last one wins; when none match, or state or
     * parts are null, the assessment state is left as it was.
     */
    private void applyPartStates(AssessmentQuestionsResponse questionsResponse, CiteAssessment assessment) {

        State state = questionsResponse.getState();
        if (state != null) {
            ArrayList<Part> allParts = state.getParts();
            if (allParts != null) {
                for (Part part : allParts) {
                    if (part.getId() != null && part.getId().equalsIgnoreCase(state.getCurrentPart())) {
                        assessment.setState(part.getInputState());
                    }
                }
            }
        }
    }

    /**
     * Fetches the correct-answer part for a previous attempt in which some completed part was
     * graded wrong, then hands both the recorded parts and that part to loadPreviousAttemptItems.
     * It sends a request only when assessment.itemIds is set and the current index falls inside
     * it.
     */
    private void fetchPreviousAttemptCorrectAnswer(final ArrayList<Part> parts) {
        if (assessment == null) {
            return;
        }
        view.showLoading(true);
        // Shares previousAttemptsDisposable with loadPreviousAttempts. That method starts this
        // call from its own onNext, so the finished attempts observer in the slot is disposed and
        // replaced here.
        dispose(compositeDisposable, previousAttemptsDisposable);
        Observable<Part> call;
        if (assessment.itemIds != null && !(assessment.itemIds.size() <= (currentQuestionIndex))) {
            // A GLP platform type sends the request through getAcsApiService(); any other or null
            // platform type uses getCiteAssessmentService(). Most request methods below make the
            // same choice.
            if (assessment.getPlatformType() != null && ProgramType.GLP.equals(assessment.getPlatformType())) {
                call = AssessmentSdk.getInstance().getAcsApiService()
                        .fetchPreviousAttemptCorrectAnswer(assessment.attemptId, assessment.getInteractiveId(), interactiveId);

            } else {
                call = AssessmentSdk.getInstance().getCiteAssessmentService()
                        .fetchPreviousAttemptCorrectAnswer(assessment.attemptId, assessment.getInteractiveId(), interactiveId);
            }
            DisposeOnNextObserver<Part> subscriber = new DisposeOnNextObserver<Part>() {
                @Override
                public void onNext(Part part) {
                    // A null part, or a result that arrives after the screen is no longer active,
                    // is ignored.
                    if (part != null && view.isActive()) {
                        loadPreviousAttemptItems(parts, part);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // check if our activity/fragment/view is still alive
                    if (view.isActive()) {
                        view.showLoading(Boolean.FALSE);
                        try {
                            // toServerError turns the failure into a ServerErrorResponse for the
                            // screen. The try keeps a failure inside showError from escaping the
                            // callback; that failure is only logged.
                            view.showError(toServerError(e));
                        } catch (Exception e1) {
                            DebugLog.logDebug(TAG, e1.getMessage());
                        }
                    }
                }
            };
            // The request runs on the io scheduler and its callbacks run on the Android main
            // thread, so the view calls inside the observer happen on the UI thread.
            call.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(subscriber);
            // The cast relies on DisposeOnNextObserver also being a Disposable. Keeping the
            // observer lets the next request of this kind dispose it first.
            previousAttemptsDisposable = (Disposable) subscriber;
            compositeDisposable.add(previousAttemptsDisposable);
        }
    }

    private String getContinueLabel(String playMode) {

        switch (playMode) {

            case "paused":
                return "continue";
            case "completed":
                return "I got it";
            default:
                return "";
        }
    }

    /**
     * Builds a save or submission body straight from the on-screen display items, for callers that
     * have no AnswerData. Only items whose data AssessmentCard.allAnswered does not report as
     * fully answered contribute. Null items or an empty item list yield a request with no type and
     * no content items. type must not be null.
     */
    private PostBodyRequest buildPostBody(DisplayItems items, String type) {

        PostBodyRequest request = new PostBodyRequest();
        if (items != null) {
            List<SingleDisplayItem> displayItemList = items.getDisplayItems();
            if (displayItemList != null && !displayItemList.isEmpty()) {
                // "submission" matches ignoring case; every other value, "save" included, produces
                // a save request.
                if (type.equalsIgnoreCase("submission")) {
                    request.setType("submission");
                } else {
                    request.setType("save");
                }

                for (SingleDisplayItem displayItem : displayItemList) {
                    ArrayList<AssessmentData> assessmentData = displayItem.assessmentDataList;

                    // Items whose data allAnswered reports as fully answered are skipped, and none
                    // of their entries are added.
                    if (!AssessmentCard.allAnswered(assessmentData)) {
                        List<String> contentIds = displayItem.getInteractiveIds();
                        for (AssessmentData data : assessmentData) {
                            int assessmentType = data.getAssessmentType();
                            // Types 1, 2, 3, 23 and 24 are the ones fillContentItems serialises,
                            // as multiple-choice, text-entry, inline-choice, matching and sorting
                            // entries. That method reads every data entry of the item, not just
                            // this one.
                            if (assessmentType == 1 || assessmentType == 2 || assessmentType == 3
                                    || assessmentType == 23 || assessmentType == 24) {

                                fillContentItems(contentIds, displayItem, request);

                            } else if (assessmentType == 7) {
                                // Type 7 data is cast to TableData. Accounting tables are left out
                                // of this request, and other tables go through buildTableRequest.
                                if (((TableData) data).isAccountingTable()) {

                                    continue;
                                }
                                buildTableRequest(data, request);

                            }
                        }

                    }
                }
            }
        }
        return request;
    }

    /**
     * Serialises one display item's answers into submission entries by looping over its data
     * entries and, inside each, its content ids. Multiple-choice, matching and sorting data each
     * produce one entry keyed by the data id and then leave the id loop. Text-entry and
     * inline-choice data produce one entry per content id, read from the feedback map under that
     * id. Nothing is set on the request when contentIds is null or empty or the data list is
     * empty.
     */
    private void fillContentItems(List<String> contentIds, SingleDisplayItem displayItem, PostBodyRequest request) {
        List<AssessmentData> assessmentData = displayItem.assessmentDataList;

        if (contentIds != null && !contentIds.isEmpty() && !assessmentData.isEmpty()) {
            ArrayList<Object> items = new ArrayList<>();
            for (AssessmentData data : assessmentData) {

                // Data without a feedback map adds nothing for any content id, including the
                // multiple-choice case, which otherwise never reads the feedback.
                HashMap<String, FeedBack> uqestionFeedbackMap = data.getQuizFeedBackHashMap();
                for (String id : contentIds) {
                    if (uqestionFeedbackMap == null) {
                        continue;
                    }
                    // Null when no feedback is recorded for this id; the text-entry and
                    // inline-choice branches then send an empty answer.
                    FeedBack feedBack = uqestionFeedbackMap.get(id);
                    boolean bailout = false;
                    int assessmentType = data.getAssessmentType();

                    if (assessmentType == 1) {

                        McqData questionData = (McqData) data;
                        // Ids of every choice marked selected, in choice order. A question with no
                        // selection sends an empty list, never null.
                        ArrayList<String> selIds = new ArrayList<>();
                        if (questionData.getChoices() != null) {
                            for (Choice sifChoice : questionData.getChoices()) {
                                if (sifChoice.isSelected()) {
                                    selIds.add(sifChoice.getId());
                                }
                            }
                        }
                        SubmissionContentItem contentItem = new SubmissionContentItem();
                        contentItem.setId(data.getId());
                        contentItem.setType("multipleChoiceInteraction");
                        if (!selIds.isEmpty()) {
                            contentItem.setUserSelection(selIds);
                        } else {
                            contentItem.setUserSelection(new ArrayList<String>());
                        }
                        items.add(contentItem);
                        // bailout ends the content-id loop after one entry, so a multiple-choice
                        // item is sent once even when it lists several content ids.
                        bailout = true;
                    } else if (assessmentType == 2) {
                        SubmissionContentItem contentItem = new SubmissionContentItem();
                        // Example: contentIds ["a","b"] on text-entry data gives two entries, with
                        // ids "a" and "b", each carrying its own recorded response or "".
                        contentItem.setId(id);
                        contentItem.setType("textEntryInteraction");
                        contentItem.setAccessible(false);
                        contentItem.setCheckParens(true);
                        contentItem.setRowsFilled(false);

                        if (feedBack != null) {
                            // A null or empty recorded response is sent as "".
                            contentItem.setUserResponse(TextUtils.isEmpty(feedBack.getUserResponse()) ? "" : feedBack.getUserResponse());
                        } else {
                            contentItem.setUserResponse("");
                        }

                        items.add(contentItem);
                    } else if (assessmentType == 3) {

                        SubmissionContentItem contentItem = new SubmissionContentItem();
                        contentItem.setId(id);
                        contentItem.setType("inlineChoiceInteraction");
                        if (feedBack != null) {

                            ArrayList<String> selIds = new ArrayList<>();

                            // The chosen option id is sent as a one-element list. With no chosen
                            // id, or no feedback at all, the list is empty.
                            if (!TextUtils.isEmpty(feedBack.getUserIndexId())) {
                                selIds.add(feedBack.getUserIndexId());

                            }
                            contentItem.setUserSelection(selIds);
                        } else {
                            contentItem.setUserSelection(new ArrayList<String>());
                        }


                        items.add(contentItem);
                    } else if (assessmentType == 24) {

                        // Sorting data: one entry for the whole data item, listing the chosen
                        // indexes of each bin. Example: bin A holding [0, 2] and an empty bin B
                        // send a single input, for A with [0, 2].
                        MatchingData matchingData = (MatchingData) data;
                        List<MatchingContentItem.MatchingInputs> inputs = new ArrayList<>();
                        List<MatchingBins> binsList = matchingData.getBins();
                        if (binsList != null) {
                            for (MatchingBins bins : binsList) {
                                // Only bins that hold at least one chosen index become inputs,
                                // each keeping its full index list. getUserSelectedChoiceIndexes
                                // must not return null here.
                                if (bins.getUserSelectedChoiceIndexes().size() > 0) {
                                    MatchingContentItem.MatchingInputs input = new MatchingContentItem.MatchingInputs();
                                    input.setBinIdRef(bins.getId());
                                    input.setChoiceIndexes(bins.getUserSelectedChoiceIndexes());

                                    inputs.add(input);
                                }
                            }
                        }


                        MatchingContentItem contentItem = new MatchingContentItem();
                        contentItem.setId(data.getId());
                        contentItem.setType("sorting");
                        if (!inputs.isEmpty()) {
                            contentItem.setUserResponse(inputs);
                        } else {
                            contentItem.setUserResponse(new ArrayList<MatchingContentItem.MatchingInputs>());
                        }
                        items.add(contentItem);
                        bailout = true;
                    } else if (assessmentType == 23) {
                        MatchingData matchingData = (MatchingData) data;
                        List<MatchingContentItem.MatchingInputs> inputs = new ArrayList<>();
                        // Matching answers sit in a SparseArray of bin lists. The loop reads keys
                        // 0 through size()-1 with get(i), so it covers every list only when the
                        // keys run from 0 without gaps, as the cardBins built in
                        // mergePreviousAnswers do.
                        SparseArray<ArrayList<MatchingBins>> bins = matchingData.getMatchingBins();
                        if (bins != null) {
                            for (int i = 0; i < bins.size(); i++) {
                                ArrayList<MatchingBins> binsArrayList = bins.get(i);
                                for (MatchingBins binsItem : binsArrayList) {
                                    // A bin counts only when its content type is "bin", ignoring
                                    // case, and its selected index is not -1; an index of -1 is
                                    // skipped. Example: a bin with selected index 2 becomes an
                                    // input whose choiceIndexes is [2].
                                    if (binsItem.getContentType() != null && binsItem.getContentType().equalsIgnoreCase("bin") && -1 != binsItem.getUserSelectedChoiceIndex()) {
                                        MatchingContentItem.MatchingInputs input = new MatchingContentItem.MatchingInputs();
                                        input.setBinIdRef(binsItem.getId());

                                        ArrayList<Integer> selectedIndices = new ArrayList<>();
                                        selectedIndices.add(binsItem.getUserSelectedChoiceIndex());
                                        input.setChoiceIndexes(selectedIndices);
                                        inputs.add(input);
                                    }
                                }


                            }
                        }
                        MatchingContentItem contentItem = new MatchingContentItem();
                        contentItem.setId(data.getId());
                        contentItem.setType("matching");
                        if (!inputs.isEmpty()) {
                            contentItem.setUserResponse(inputs);
                        } else {
                            contentItem.setUserResponse(new ArrayList<MatchingContentItem.MatchingInputs>());
                        }
                        items.add(contentItem);
                        bailout = true;
                    }
                    if (bailout) {

                        break;
                    }
                }

            }
            // The entries gathered across all data entries and ids of this item are set as the
            // request's content items.
            request.setContentItems(items);
        }
    }

    /**
     * Reports whether the server state in a submit response shows its parts as completed. It
     * parses with the assessment's stored content type, or "" when none is set, and reads the
     * state from either the puf or the older response shape. It returns false when there is no
     * state or the part list is null or empty. A part counts as completed only when it is non-null
     * and its input state is "completed", ignoring case.
     */
    private boolean hasCompletedAllParts(JsonElement jsonObject) {
        String contentStreamType = assessment != null && assessment.getQuestionContentType() != null ? assessment.getQuestionContentType() : "";
        Object response = ContentSpanHelper.parseQuestionsResponse(jsonObject, contentStreamType);
        State state = null;
        if (response instanceof PufAssessmentQuestionsResponse) {
            state = ((PufAssessmentQuestionsResponse) response).getState();
        } else if (response instanceof AssessmentQuestionsResponse) {
            state = ((AssessmentQuestionsResponse) response).getState();
        }

        if (state != null) {
            ArrayList<Part> allParts = state.getParts();
            if (allParts != null && !allParts.isEmpty()) {
                boolean totalCompleted = false;
                for (Part part : allParts) {
                    if (part != null && "completed".equalsIgnoreCase(part.getInputState())) {
                        totalCompleted = true;
                    } else {
                        totalCompleted = false;
                    }
                }

                return totalCompleted;
            }
        }
        return false;
    }

    /**
     * True only when the tdx quiz type is "quiz", ignoring case. assessment must already be set.
     */
    private Boolean isQuizTdx() {
        return assessment.getTdxQuizType() != null && "quiz".equalsIgnoreCase(assessment.getTdxQuizType());
    }

    /**
     * True as soon as a completed part has a correctness other than "correct", ignoring case;
     * parts that are not completed or have no correctness never count. Example:
     * [completed/correct, completed/partial] gives true, and [completed/correct,
     * in-progress/incorrect] gives false. An empty list gives false, and a null part throws.
     */
    private Boolean hasIncorrectCompletedPart(ArrayList<Part> parts) {
        boolean hasIncorrect = false;
        for (Part part : parts) {
            if ("completed".equalsIgnoreCase(part.getInputState())) {
                if (part.getCorrectness() != null && !part.getCorrectness().equalsIgnoreCase("correct")) {
                    hasIncorrect = true;
                    break;
                }
            }
        }
        return hasIncorrect;
    }

    /**
     * True when the item's tdx state is exactly "complete" or "completed", with case significant;
     * null items count as not completed. onButtonClick saves answers only for items where this is
     * false.
     */
    private boolean isItemCompleted(DisplayItems items) {
        return items != null && ("complete".equals(items.getTdxState()) || "completed".equals(items.getTdxState()));
    }

    /**
     * Reloads the current question through loadAssessmentQuestion, which calls the attempt-details
     * endpoint, and leaves the index unchanged.
     */
    private void tryAgain() {
        view.showLoading(true);
        loadAssessmentQuestion();
    }

    /**
     * Clears the screen, then loads the question at currentQuestionIndex. For instructors the
     * route follows the challenging-question group of the current item. A group with an empty
     * attempt id loads that group's assessment summary instead of a question. Otherwise the
     * group's attempt id is stored on the assessment and the question is loaded. When no group
     * matches, no request is started. All other users load the question directly.
     */
    private void loadCurrentQuestion() {
        view.showLoading(true);
        view.resetQuestionView();
        if (assessment != null && assessment.isInstructor()) {
            ChallengingQuestionDetails details = findChallengingQuestion();
            if (details != null) {
                if (TextUtils.isEmpty(details.getAttemptId())) {
                    loadSummary(details.getAssessmentId(), details.getPolicyUrl());
                } else {
                    // The attempt id has to be stored first, because loadQuestion builds its
                    // request from assessment.attemptId.
                    assessment.setAttemptId(details.getAttemptId());
                    loadQuestion();
                }
            }
        } else {
            loadQuestion();
        }
    }

    /**
     * Submits the whole quiz attempt with an empty SubmitAssessment body, always through
     * getAcsApiService() whatever the platform type. On success it hides loading, calls
     * dispose(compositeDisposable) and closes the screen. On failure it shows the error and also
     * calls dispose(compositeDisposable).
     */
    private void submitQuiz() {
        if (assessment == null) {
            return;
        }
        view.showLoading(true);
        dispose(compositeDisposable, submitQuizDisposable);
        SubmitAssessment submitAssessment = new SubmitAssessment();

        // The body is a freshly constructed SubmitAssessment with no fields set; only the attempt
        // id identifies what is submitted.
        Observable<JsonElement> ol =
                AssessmentSdk.getInstance().getAcsApiService().submitAssessment(assessment.attemptId, submitAssessment);
        Observable<JsonElement> observable =
                ol.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DisposeOnNextObserver<JsonElement> subscriber = new DisposeOnNextObserver<JsonElement>() {
            @Override
            public void onNext(JsonElement jsonObject) {
                // check if our activity/fragment/view is still alive

                if (view.isActive()) {
                    view.showLoading(Boolean.FALSE);
                    QuestionPresenter.this.dispose(compositeDisposable);
                    view.close();
                }
            }

            @Override
            public void onError(Throwable e) {
                // check if our activity/fragment/view is still alive
                if (view.isActive()) {
                    view.showLoading(Boolean.FALSE);
                    try {
                        view.showError(toServerError(e));
                    } catch (Exception e1) {
                        DebugLog.logDebug(TAG, e1.getMessage());
                    }
                }
                // The composite is disposed on failure even when the screen is no longer active.
                QuestionPresenter.this.dispose(compositeDisposable);
            }
        };
        observable.subscribeWith(subscriber);

        submitQuizDisposable = (Disposable) subscriber;
        compositeDisposable.add(submitQuizDisposable);
    }

    /**
     * Builds a save, submission or give-up body from collected AnswerData. type is matched
     * ignoring case: "submission" and "giveup" keep their value, anything else becomes "save", and
     * null throws. Each non-null answer adds entries through the first FeedbackHelper builder
     * whose condition holds. Null or empty results give an empty content list.
     */
    private PostBodyRequest buildAnswerRequest(ArrayList<AnswerData> results, String type, DisplayItems items) {

        PostBodyRequest request = new PostBodyRequest();

        if (type.equalsIgnoreCase("submission")) {
            request.setType("submission");
        } else if (type.equalsIgnoreCase("giveup")) {
            request.setType("giveup");
        } else {
            request.setType("save");
        }

        ArrayList<Object> contentItems = new ArrayList<>();

        // With no results the request carries only its type and an empty list.
        if (results != null && results.size() > 0) {
            for (AnswerData data : results) {
                if (data != null) {

                    // Unchecked cast of the answer list. A list of more than one input goes to
                    // buildSubmissionItems as a batch, while a single input falls through to the
                    // checks below. Example: one input, with non-MCQ raw data and no other answer
                    // lists, reaches buildInlineAnswerSubmissions.
                    ArrayList<CheckAnswerRequest.Inputs> inputList = (ArrayList<CheckAnswerRequest.Inputs>) data.getAnswerList();
                    if (inputList != null && !inputList.isEmpty() && inputList.size() > 1) {
                        contentItems.addAll(FeedbackHelper.buildSubmissionItems(inputList, items));
                    } else if (data.getRawData() instanceof McqAnswerData) {
                        Object contentItem = FeedbackHelper.buildMcqSubmission((McqAnswerData) data.getRawData());
                        // Builders that return null add nothing, so the request may hold fewer
                        // entries than there are results.
                        if (contentItem != null) {
                            contentItems.add(contentItem);
                        }
                    } else if (data.getMatchingAnswerList() != null) {
                        Object contentItem = FeedbackHelper.buildMatchingSubmission(items, data);
                        if (contentItem != null) {
                            contentItems.add(contentItem);
                        }
                    } else if (data.getGraphAnswerList() != null) {
                        Object contentItem = FeedbackHelper.buildGraphSubmission(data);
                        if (contentItem != null) {
                            contentItems.add(contentItem);
                        }
                    } else if (data.getAccountTableAnswerList() != null) {
                        Object contentItem = FeedbackHelper.buildAccountingTableSubmission(data);
                        if (contentItem != null) {
                            contentItems.add(contentItem);
                        }
                    } else if (data.getVocabAnswerList() != null) {
                        Object contentItem = FeedbackHelper.buildVocabSubmission(data);
                        if (contentItem != null) {
                            contentItems.add(contentItem);
                        }
                    } else if (data.getCodeInputRequestItem() != null) {

                        // The code-input and inline builders return lists, which are appended
                        // whole.
                        contentItems.addAll(FeedbackHelper.buildCodeInputSubmission(data));

                    } else {
                        contentItems.addAll(FeedbackHelper.buildInlineAnswerSubmissions(data, items));
                    }
                }
            }
        }

        request.setContentItems(contentItems);
        return request;

    }

    /**
     * Rebuilds the question's items once per recorded part of a previous attempt, producing a
     * separate card for each data entry and part. For every part it first applies that part's
     * answers to the shared source item through FeedbackHelper. It then copies each data entry
     * into a fresh object: choices, bins, feedback and maps are copied element by element, and
     * other fields are shared references. Items with an empty id, and data types without a branch
     * below, are skipped. The list is reversed at the end, so cards of the last part come first.
     */
    private DisplayItems mergePreviousAnswers(ArrayList<Part> parts, DisplayItems allItems, boolean fromLastShownPart) {

        DisplayItems resultDisplayItems = new DisplayItems();
        List<SingleDisplayItem> items = new ArrayList<>();
        List<SingleDisplayItem> allDisplayItems = allItems.getDisplayItems();
        if (parts.size() > 0) {

            // One-based position of the part being processed. It is compared with parts.size() to
            // find the last part.
            int count = 0;

            for (Part part : parts) {


                count++;
                // Null parts still advance count, so the last-part test below keeps using
                // positions in the original list.
                if (part != null) {
                    for (int i = 0; i < allDisplayItems.size(); i++) {
                        SingleDisplayItem item = allDisplayItems.get(i);
                        if (item != null) {
                            String id = item.getId();

                            // Try-again is switched off on the source item before that item's
                            // flags are copied into each card.
                            item.setTryAgainEnabled(false);
                            if (!TextUtils.isEmpty(id)) {

                                List<AssessmentData> previousAssessmentData = item.getAssessmentDataList();

                                AssessmentData data = null;
                                // Statement of a type 6 entry. It is kept across the item's data
                                // entries, and not reset between them, so a later multiple-choice
                                // or vocab entry can carry it.
                                Object statement = null;
                                for (AssessmentData assessmentData : previousAssessmentData) {

                                    if (assessmentData == null) {
                                        continue;
                                    }
                                    int assessmentType = assessmentData.getAssessmentType();
                                    // data stays null for type 6 and for types without a branch,
                                    // so those entries produce no card of their own.
                                    data = null;
                                    if (assessmentType == 1) {
                                        data = new McqData();
                                        List<Choice> dataChoices = ((McqData) assessmentData).getChoices();
                                        // Every choice on the source item is deselected first, so
                                        // any selection the item holds afterwards comes from
                                        // applyMcqPart for this part, not from an earlier part.
                                        if (dataChoices != null && !dataChoices.isEmpty()) {

                                            for (int cho = 0; cho < dataChoices.size(); cho++) {
                                                dataChoices.get(cho).setSelected(Boolean.FALSE);
                                            }
                                        }
                                        FeedbackHelper.applyMcqPart(item, part);


                                    } else if (assessmentType == 2 || assessmentType == 3) {
                                        data = new FibFrData();

                                        FeedbackHelper.applyFibPart(item, part, assessmentData);


                                    } else if (assessmentType == 5) {
                                        data = new GraphData();

                                        FeedbackHelper.applyGraphPart(item, part);
                                    } else if (assessmentType == 6) {
                                        statement = assessmentData.getStatement();

                                    } else if (assessmentType == 7) {
                                        data = new TableData();

                                        FeedbackHelper.applyTablePart(item, part);
                                    } else if (assessmentType == 28) {
                                        data = new VocabData();
                                        FeedbackHelper.applyVocabPart(item, part, true);

                                    } else if (assessmentType == 23) {
                                        data = new MatchingData();
                                        FeedbackHelper.applyMatchingBinsPart(item, part);

                                    } else if (assessmentType == 24) {
                                        data = new MatchingData();
                                        FeedbackHelper.applyMatchingChoicesPart(item, part);


                                    } else if (assessmentType == 25) {
                                        data = new CodeInputData();

                                        FeedbackHelper.applyCodeInputPart(item, part);
                                    }

                                    // Everything in this block runs inside a try, so a failure
                                    // drops only this card and prints the stack trace.
                                    if (data != null) {
                                        try {


                                            SingleDisplayItem displayItem = new SingleDisplayItem();
                                            ArrayList<AssessmentData> assessmentDataList = new ArrayList<>();
                                            data.setAssessmentType(assessmentData.getAssessmentType());
                                            data.setId(assessmentData.getId());
                                            data.setType(assessmentData.getType());
                                            data.setQuestionData(assessmentData.getQuestionData());
                                            data.setFibFrComponents(assessmentData.getFibFrComponents());
                                            data.setAnswered(assessmentData.isAnswered());
                                            data.setAnsweredCorrect(assessmentData.isAnsweredCorrect());
                                            data.setUserResponse(assessmentData.getUserResponse());
                                            data.setStatement(assessmentData.getStatement());

                                            data.setTitle(assessmentData.getTitle());
                                            // Fill-in data: each choice array is rebuilt choice by
                                            // choice with display config, id, label and type, and
                                            // the copy is made unclickable. Null arrays are left
                                            // out of the new map.
                                            if (data instanceof FibFrData) {

                                                ((FibFrData) data).setInteractiveIds(((FibFrData) assessmentData).getInteractiveIds());

                                                // HashMap's copy constructor throws on a null map,
                                                // and the surrounding catch turns that into a
                                                // skipped card.
                                                HashMap<String, TdxChoice[]> choice_r_map = new HashMap<>(((FibFrData) assessmentData).getChoicesDataHashMap());
                                                HashMap<String, TdxChoice[]> choices = new HashMap<>();


                                                for (Map.Entry<String, TdxChoice[]> entry : choice_r_map.entrySet()) {
                                                    String id_t = entry.getKey();
                                                    TdxChoice[] choiceArray = entry.getValue();
                                                    if (choiceArray != null) {

                                                        TdxChoice[] tdxChoicesNew = new TdxChoice[choiceArray.length];
                                                        for (int n = 0; n < choiceArray.length; n++) {
                                                            TdxChoice tdxChoice = choiceArray[n];
                                                            TdxChoice tdxChoiceNewData = new TdxChoice();
                                                            tdxChoiceNewData.setDisplayConfig(tdxChoice.getDisplayConfig());
                                                            tdxChoiceNewData.setId(tdxChoice.getId());
                                                            tdxChoiceNewData.setLabel(tdxChoice.getLabel());
                                                            tdxChoiceNewData.setType(tdxChoice.getType());

                                                            tdxChoicesNew[n] = tdxChoiceNewData;
                                                        }
                                                        choices.put(id_t, tdxChoicesNew);
                                                    }
                                                }


                                                ((FibFrData) data).setChoicesDataHashMap(choices);
                                                ((FibFrData) data).setFibFrClickable(false);

                                            } else if (data instanceof CodeInputData) {

                                                // Code-input data: the response and correct-answer
                                                // maps are copied into new HashMaps, so later puts
                                                // or removals on the source maps do not reach this
                                                // card.
                                                HashMap previous_Data = new HashMap<>(((CodeInputData) assessmentData).getUserResponseHashMap());

                                                ((CodeInputData) data).setUserResponseHashMap(previous_Data);

                                                HashMap previous_val_Data = new HashMap<>(((CodeInputData) assessmentData).getCorrectAnswerHashMap());
                                                ((CodeInputData) data).setCorrectAnswerHashMap(previous_val_Data);

                                            } else if (data instanceof VocabData) {

                                                ((VocabData) data).setCells(((VocabData) assessmentData).getCells());

                                                // Vocab data: cells are shared by reference, while
                                                // choices, solution pins and sentences are copied
                                                // into new lists.
                                                ArrayList dataList = new ArrayList<>(((VocabData) assessmentData).getChoices());

                                                ArrayList solutionPins = new ArrayList<>(((VocabData) assessmentData).getSolutionPins());
                                                ArrayList vocabTerms = new ArrayList<>(((VocabData) assessmentData).getSentences());

                                                ((VocabData) data).setChoices(dataList);
                                                ((VocabData) data).setSolutionPins(solutionPins);
                                                ((VocabData) data).setSentences(vocabTerms);
                                            } else if (data instanceof McqData) {


                                                ((McqData) data).setMaxChoices(((McqData) assessmentData).getMaxChoices());
                                                ((McqData) data).setSingleChoiceSelectIndex(((McqData) assessmentData).getSingleChoiceSelectIndex());
                                                ((McqData) data).setMultiChoiceSelectIds(((McqData) assessmentData).getMultiChoiceSelectIds());
                                                ((McqData) data).setMultiChoiceSelectIndices(((McqData) assessmentData).getMultiChoiceSelectIndices());
                                                ((McqData) data).setUserResponseEnabled(((McqData) assessmentData).isUserResponseEnabled());

                                                // Choices are rebuilt one by one. A choice is marked
                                                // correct only when the source entry was answered;
                                                // otherwise correct is false.
                                                ArrayList<Choice> choices = new ArrayList<>();
                                                List<Choice> mcqChoices = ((McqData) assessmentData).getChoices();
                                                if (mcqChoices != null && !mcqChoices.isEmpty()) {
                                                    for (int k = 0; k < mcqChoices.size(); k++) {

                                                        Choice choice = mcqChoices.get(k);
                                                        Choice newChoice = new Choice();
                                                        newChoice.setId(choice.getId());
                                                        newChoice.setCiteQuestion(choice.isCiteQuestion());
                                                        newChoice.setAnswerCorrect(choice.isAnswerCorrect());
                                                        newChoice.setCorrect(assessmentData.isAnswered() ? choice.isCorrect() : false);
                                                        newChoice.setSelected(choice.isSelected());
                                                        newChoice.setChoiceType(choice.getChoiceType());
                                                        newChoice.setVal(choice.getVal());

                                                        choices.add(newChoice);
                                                    }
                                                }
                                                ((McqData) data).setChoices(choices);

                                                ((McqData) data).setMcqChoices(((McqData) assessmentData).getMcqChoices());

                                                // The selected indexes are copied and then appended
                                                // to the list the new McqData already holds, so
                                                // getSelectedChoiceIndexes must return a non-null
                                                // list there.
                                                ArrayList<String> selectedIndices = new ArrayList<>(((McqData) assessmentData).getSelectedChoiceIndexes());
                                                ArrayList<String> sel_indices = new ArrayList<>();
                                                for (int k = 0; k < selectedIndices.size(); k++) {
                                                    sel_indices.add(selectedIndices.get(k));
                                                }
                                                ((McqData) data).getSelectedChoiceIndexes().addAll(sel_indices);

                                            } else if (data instanceof GraphData) {

                                                ((GraphData) data).setUserInputData(((GraphData) assessmentData).getUserInputData());

                                                ((GraphData) data).setInteractionGraphData(((GraphData) assessmentData).getInteractionGraphData());
                                            } else if (data instanceof TableData) {

                                                ((TableData) data).setDataMapper(((TableData) assessmentData).getDataMapper());

                                            } else if (data instanceof MatchingData) {

                                                ((MatchingData) data).setChoiceReusable(((MatchingData) assessmentData).isChoiceReusable());


                                                // Matching data: choices and both bin structures are
                                                // rebuilt item by item, and each bin gets its own
                                                // list of selected indexes, so later selections on
                                                // the source do not change this card.
                                                ArrayList<ChoiceItem> choiceItems = ((MatchingData) assessmentData).getChoices();
                                                if (choiceItems != null && choiceItems.size() > 0) {

                                                    ArrayList<ChoiceItem> choices = new ArrayList<>();

                                                    for (ChoiceItem choiceItem : choiceItems) {
                                                        ChoiceItem item_new = new ChoiceItem();
                                                        item_new.setAnswerBins(choiceItem.getAnswerBins());
                                                        item_new.setAssessmentType(choiceItem.getAssessmentType());
                                                        item_new.setChoiceSpannedText(choiceItem.getChoiceSpannedText());
                                                        item_new.setFixedPosition(choiceItem.getFixedPosition());
                                                        item_new.setHighlighted(choiceItem.isHighlighted());
                                                        item_new.setId(choiceItem.getId());
                                                        item_new.setInlineContents(choiceItem.getInlineContents());
                                                        item_new.setSelected(choiceItem.isSelected());
                                                        item_new.setText(choiceItem.getText());
                                                        item_new.setType(choiceItem.getType());
                                                        item_new.setTypeBlockType(choiceItem.getTypeBlockType());


                                                        choices.add(item_new);
                                                    }

                                                    ((MatchingData) data).setChoices(choices);
                                                }


                                                // Flat bin list, the one fillContentItems reads for
                                                // sorting entries.
                                                ArrayList<MatchingBins> bins = ((MatchingData) assessmentData).getBins();
                                                if (bins != null && bins.size() > 0) {
                                                    ArrayList<MatchingBins> bins_new = new ArrayList<>();
                                                    for (MatchingBins bins_item : bins) {
                                                        MatchingBins bins_item_new = new MatchingBins();
                                                        bins_item_new.setAltSpannedText(bins_item.getAltSpannedText());
                                                        bins_item_new.setAltText(bins_item.getAltText());
                                                        bins_item_new.setBinRef(bins_item.getBinRef());
                                                        bins_item_new.setContentType(bins_item.getContentType());
                                                        bins_item_new.setCorrect(bins_item.isCorrect());
                                                        bins_item_new.setCorrectChoiceIndex(bins_item.getCorrectChoiceIndex());
                                                        bins_item_new.setCorrectChoiceIndexes(bins_item.getCorrectChoiceIndexes());
                                                        bins_item_new.setExpanded(bins_item.isExpanded());
                                                        bins_item_new.setHighlighted(bins_item.isHighlighted());
                                                        bins_item_new.setId(bins_item.getId());
                                                        bins_item_new.setTitle(bins_item.getTitle());
                                                        bins_item_new.setValues(bins_item.getValues());
                                                        ArrayList<Integer> selectedIndices = new ArrayList<>();
                                                        for (Integer integer : bins_item.getUserSelectedChoiceIndexes()) {
                                                            selectedIndices.add(integer);
                                                        }
                                                        bins_item_new.setUserSelectedChoiceIndexes(selectedIndices);
                                                        bins_item_new.setUserSelectedChoiceIndex(bins_item.getUserSelectedChoiceIndex());
                                                        bins_new.add(bins_item_new);
                                                    }
                                                    ((MatchingData) data).setBins(bins_new);
                                                }
                                                // Card bins keyed by position: each list is read
                                                // with get(c) for c from 0 and written back with
                                                // append under the same key.
                                                SparseArray<ArrayList<MatchingBins>> cardBins = new SparseArray<>();
                                                SparseArray<ArrayList<MatchingBins>> card_bins = ((MatchingData) assessmentData).getMatchingBins();

                                                if (card_bins != null && card_bins.size() > 0) {

                                                    for (int c = 0; c < card_bins.size(); c++) {
                                                        ArrayList<MatchingBins> mtchBins = card_bins.get(c) ;
                                                        ArrayList<MatchingBins> bins_new = new ArrayList<>();
                                                        for (MatchingBins bins_item : mtchBins) {
                                                            MatchingBins bins_item_new = new MatchingBins();
                                                            bins_item_new.setAltSpannedText(bins_item.getAltSpannedText());
                                                            bins_item_new.setAltText(bins_item.getAltText());
                                                            bins_item_new.setBinRef(bins_item.getBinRef());
                                                            bins_item_new.setContentType(bins_item.getContentType());
                                                            bins_item_new.setCorrect(bins_item.isCorrect());
                                                            bins_item_new.setCorrectChoiceIndex(bins_item.getCorrectChoiceIndex());
                                                            bins_item_new.setCorrectChoiceIndexes(bins_item.getCorrectChoiceIndexes());
                                                            bins_item_new.setExpanded(bins_item.isExpanded());
                                                            bins_item_new.setHighlighted(bins_item.isHighlighted());
                                                            bins_item_new.setId(bins_item.getId());
                                                            bins_item_new.setTitle(bins_item.getTitle());
                                                            bins_item_new.setValues(bins_item.getValues());
                                                            ArrayList<Integer> selectedIndices = new ArrayList<>();
                                                            for (Integer integer : bins_item.getUserSelectedChoiceIndexes()) {
                                                                selectedIndices.add(integer);
                                                            }
                                                            bins_item_new.setUserSelectedChoiceIndexes(selectedIndices);
                                                            bins_item_new.setUserSelectedChoiceIndex(bins_item.getUserSelectedChoiceIndex());
                                                            bins_new.add(bins_item_new);
                                                        }
                                                        cardBins.append(c, bins_new);
                                                    }

                                                    ((MatchingData) data).setMatchingBins(cardBins);
                                                }


                                            }

                                            // Feedback entries are copied field by field into new
                                            // FeedBack objects, keyed as in the source map. A
                                            // missing map leaves the copy empty.
                                            HashMap<String, FeedBack> feedBackMap = new HashMap<>();

                                            HashMap<String, FeedBack> f_map = assessmentData.getQuizFeedBackHashMap();
                                            if (f_map != null) {
                                                for (Map.Entry<String, FeedBack> entry : f_map.entrySet()) {
                                                    String key = entry.getKey();
                                                    FeedBack f = entry.getValue();
                                                    FeedBack b = new FeedBack();
                                                    b.setCorrectIndex(f.getCorrectIndex());
                                                    b.setUserIndex(f.getUserIndex());
                                                    b.setSelectedIndices(f.getSelectedIndices());
                                                    b.setUserResponse(f.getUserResponse());
                                                    b.setCorrectAnswer(f.getCorrectAnswer());
                                                    b.setAnswered(f.isAnswered());
                                                    b.setCorrect(f.isCorrect());
                                                    b.setGraphData(f.getGraphData());
                                                    b.setCorrectnessTitle(f.getCorrectnessTitle());
                                                    b.setFeedbackDescription(f.getFeedbackDescription());
                                                    b.setQuestionType(f.getQuestionType());
                                                    b.setNoOfAttemptLeft(f.getNoOfAttemptLeft());
                                                    b.setMaxAttempt(f.getMaxAttempt());
                                                    b.setPartId(f.getPartId());
                                                    b.setTriesUsed(f.getTriesUsed());
                                                    b.setTestCaseFeedbackTable(f.getTestCaseFeedbackTable());
                                                    b.setCorrectIndexId(f.getCorrectIndexId());
                                                    b.setUserIndexId(f.getUserIndexId());
                                                    b.setCodeCompileRunUserInputType(f.isCodeCompileRunUserInputType());
                                                    b.setCodeCompileRunStatus(f.getCodeCompileRunStatus());
                                                    b.setCodeCompileType(f.getCodeCompileType());
                                                    b.setCompilerFeedback(f.getCompilerFeedback());
                                                    b.setCompilerMessages(f.getCompilerMessages());
                                                    b.setLatexFormat(f.getLatexFormat());
                                                    b.setMatchingFeedback(f.getMatchingFeedback());
                                                    b.setAccountTableFeedbacks(f.getAccountTableFeedbacks());
                                                    b.setFeedbackMessage(f.getFeedbackMessage());
                                                    b.setAnsweredStates(f.getAnsweredStates());
                                                    feedBackMap.put(key, b);
                                                }
                                            }
                                            // The copied feedback map goes on the new data, while
                                            // the clickable-span handler is shared with the
                                            // source.
                                            data.setQuizFeedBackMapper(feedBackMap);
                                            data.setClickableSpanEvent(assessmentData.getClickableSpanEvent());
                                            int size = previousAssessmentData.size();

                                            // For a multiple-choice or vocab entry in an item with
                                            // more than one data entry, the statement captured
                                            // earlier is placed in front as its own type 6 entry.
                                            // Example: an item holding [statement, mcq] yields one
                                            // card per part, holding [statement copy, mcq copy].
                                            if (size > 1 && statement != null && (assessmentData instanceof McqData ||
                                                    assessmentData instanceof VocabData)) {
                                                AssessmentData data1 = new AssessmentData();
                                                data1.setAssessmentType(6);
                                                data1.setStatement(statement);
                                                assessmentDataList.add(data1);
                                            }

                                            assessmentDataList.add(data);

                                            displayItem.setAssessmentDataList(assessmentDataList);
                                            // Item-level settings are copied from the source item,
                                            // including the try-again flag switched off above.
                                            displayItem.setDeliveryMode(item.getDeliveryMode());
                                            displayItem.setGrading(item.getGrading());
                                            displayItem.setId(item.getId());
                                            displayItem.setChallengingQuestion(item.isChallengingQuestion());
                                            displayItem.setLearningAidQuestion(item.isLearningAidQuestion());
                                            displayItem.setRapidViewQuestion(item.isRapidViewQuestion());
                                            displayItem.setPreviousAttemptQuestion(item.isPreviousAttemptQuestion());
                                            displayItem.setPlayMode(item.getPlayMode());
                                            displayItem.setAttempted(item.isAttempted());
                                            displayItem.setTryAgainEnabled(item.isTryAgainEnabled());
                                            displayItem.setInlineFeedback(item.getInlineFeedback());
                                            displayItem.setAnswered(item.isAnswered());
                                            displayItem.setTryAgainEnabled(item.isTryAgainEnabled());
                                            // Only cards built from the last part are marked as
                                            // correct-answer cards, and only when
                                            // fromLastShownPart is set. Example: with three parts,
                                            // count is 3 on the last one, so (3 - 1) == (3 - 1)
                                            // holds.
                                            boolean fromLastShown = (fromLastShownPart && ((count - 1) == (parts.size() - 1))) ? true : false;
                                            displayItem.setCorrectAnswerCard(fromLastShown);
                                            items.add(displayItem);

                                        } catch (Exception e) {

                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }
                        }
                    }
                }
            }
        }
        // Reversing puts the cards of later parts before earlier ones. With no cards, the result
        // has no display item list set.
        if (!items.isEmpty()) {
            Collections.reverse(items);
            resultDisplayItems.setDisplayItems(items);
        }
        return resultDisplayItems;
    }

    /**
     * Parses a question JSON response into display items and records which content shape it had. A
     * puf response goes through QuestionDisplayBuilder and stores "puf". Any other result is cast
     * to AssessmentQuestionsResponse, handled by QuestionItemMapper, and stores "pre_puf". Later
     * parses in hasCompletedAllParts and parseDisplayItemsResponse read the stored value back.
     */
    private DisplayItems parseDisplayItems(JsonElement jsonObject) {

        // Delivery mode and showSimilar are read first, so they are in place when the caller
        // tracks analytics and updates navigation after this returns.
        parseDeliveryMode(jsonObject);
        parseShowSimilar(jsonObject);
        DisplayItems resInner = null;
        // Parsing uses the content type stored on the assessment, which onButtonClick clears to ""
        // whenever it moves to another question.
        Object response = ContentSpanHelper.parseQuestionsResponse(jsonObject, assessment.getQuestionContentType());
        if (response instanceof PufAssessmentQuestionsResponse) {
            assessment.setQuestionContentType("puf");
            resInner = QuestionDisplayBuilder.buildDisplayItems((PufAssessmentQuestionsResponse) response, assessment.isFromLearningAid(), assessment.isPreviousAttemptActivity);
        } else {
            assessment.setQuestionContentType("pre_puf");
            resInner = QuestionItemMapper.buildDisplayItems((AssessmentQuestionsResponse) response, assessment.isFromLearningAid(), assessment.isPreviousAttemptActivity);
        }
        return resInner;
    }

    /**
     * Saves the current answers, then leaves the screen; submitAnswers is its public entry. Null
     * items close the screen at once without saving. Answer data, when present, is serialised by
     * buildAnswerRequest; otherwise buildPostBody reads the on-screen items. No request is sent
     * when assessment or its item ids are missing or the index falls outside them.
     */
    private void saveAnswers(ArrayList<AnswerData> answerData, DisplayItems items) {
        if (items == null) {
            view.close();
            return;
        }
        view.showLoading(true);
        PostBodyRequest request;

        // Answer data takes priority; the request is read from the display items only when no
        // answers were collected.
        if (answerData != null && answerData.size() > 0) {
            request = buildAnswerRequest(answerData, "save", items);
        } else {
            request = buildPostBody(items, "save");
        }

        if (assessment == null || (assessment.itemIds == null)
                || assessment.itemIds.size() <= (currentQuestionIndex)) {
            return;
        }
        dispose(compositeDisposable, saveDisposable);
        Observable<JsonElement> call;
        if (assessment.getPlatformType() != null && ProgramType.GLP.equals(assessment.getPlatformType())) {
            call = AssessmentSdk.getInstance().getAcsApiService()
                    .saveAttempt(assessment.attemptId, assessment.itemIds.get(currentQuestionIndex), request);
        } else {
            call = AssessmentSdk.getInstance().getCiteAssessmentService()
                    .saveAttempt(assessment.attemptId, assessment.itemIds.get(currentQuestionIndex), request);

        }
        // The item list is captured at call time, so the callback can tell whether the saved
        // question was the last one.
        final List<String> idList = assessment.itemIds;
        // The save response is wrapped in a SubmitResult with no display items, since only its
        // arrival is used.
        Observable<SubmitResult> observable =
                call.flatMap((JsonElement jsonObject) -> Observable.just(new SubmitResult(null, jsonObject)))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DisposeOnNextObserver<SubmitResult> subscriber = new DisposeOnNextObserver<SubmitResult>() {
            @Override
            public void onNext(SubmitResult jsonObject) {

                if (assessment.getTdxQuizType() != null && assessment.getTdxQuizType().equalsIgnoreCase("quiz")) {

                    // For a quiz, saving the last question goes on to submit the whole quiz, while
                    // saving any other question closes the screen. Example: with 5 items, index 4
                    // submits and index 3 closes.
                    if (currentQuestionIndex == (idList.size() - 1)) {

                        submitQuiz();
                    } else {

                        view.showLoading(false);
                        QuestionPresenter.this.dispose(compositeDisposable);

                        view.close();
                    }
                } else {

                    view.showLoading(false);
                    QuestionPresenter.this.dispose(compositeDisposable);

                    view.close();
                }
            }

            @Override
            public void onError(Throwable e) {

                // check if our activity/fragment/view is still alive
                if (view.isActive()) {
                    view.showLoading(Boolean.FALSE);
                    try {
                        view.showError(toServerError(e));
                    } catch (Exception e1) {
                        DebugLog.logDebug(TAG, e1.getMessage());
                    }
                }
                QuestionPresenter.this.dispose(compositeDisposable);
            }
        };
        observable.subscribeWith(subscriber);

        saveDisposable = (Disposable) subscriber;
        compositeDisposable.add(saveDisposable);
    }

    /**
     * Stores the JSON text of settings.deliveryMode. JsonElement.toString keeps the quotation
     * marks around a string value, and a missing key gives the text "null". A missing settings
     * object throws; the exception is logged and the field keeps its old value.
     */
    private void parseDeliveryMode(JsonElement response) {
        try {

            deliveryMode = String.valueOf(response.getAsJsonObject().getAsJsonObject("settings").get("deliveryMode"));
        } catch (Exception e) {
            DebugLog.logDebug(TAG, e.getMessage());
        }
    }

    /**
     * Reads state.showSimilar as a boolean. A missing state object or a missing key throws; the
     * exception is logged and the previous value stays in place.
     */
    private void parseShowSimilar(JsonElement response) {
        try {

            showSimilar = response.getAsJsonObject().getAsJsonObject("state").get("showSimilar").getAsBoolean();
        } catch (Exception e) {
            DebugLog.logDebug(TAG, e.getMessage());
        }
    }

    /**
     * Same as parseShowSimilar, but for an already typed response; loadAssessmentQuestion uses it.
     * A null state keeps the old value, and any exception is logged.
     */
    private void parseShowSimilarFromState(AssessmentQuestionsResponse response) {
        try {

            State state = response.getState();
            if (state != null) {
                showSimilar = state.getShowSimilar();
            }
        } catch (Exception e) {
            DebugLog.logDebug(TAG, e.getMessage());
        }
    }

    /**
     * Copies points from the server state and settings onto each item whose data list has a type 0
     * entry; the break means only the first such entry per item is used. Negative values become
     * -1, and the max score is narrowed to int by the cast. Example: maxScore 10 sets both points
     * and pointsAvailable to 10, and pointsEarned -3 becomes -1.
     */
    private void applyScoring(DisplayItems displayItems, State state, Settings settings) {
        if (displayItems == null) {
            return;
        }
        List<SingleDisplayItem> items = displayItems.getDisplayItems();
        for (SingleDisplayItem item : items) {
            ArrayList<AssessmentData> assessmentData = item.assessmentDataList;
            if (assessmentData != null) {
                for (AssessmentData data : assessmentData) {
                    if (data.getAssessmentType() == 0) {
                        if (state != null) {
                            item.setPointsEarned(state.getPointsEarned() >= 0 ? state.getPointsEarned() : -1);
                        }
                        if (settings != null) {
                            item.setPoints((settings.getMaxScore() >= 0 ? (int) settings.getMaxScore() : -1));
                            item.setPointsAvailable((settings.getMaxScore() >= 0 ? (int) settings.getMaxScore() : -1));
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loads the recorded parts of previous attempts for the interactive item. When a completed
     * part was graded wrong, the correct-answer part is fetched next; otherwise the parts are
     * merged into cards at once. It depends on displayItems being set by the previous-attempt
     * branch of loadQuestion, which is the caller.
     */
    private void loadPreviousAttempts() {

        if (assessment == null) {
            return;
        }
        view.showLoading(true);
        dispose(compositeDisposable, previousAttemptsDisposable);
        Observable<ArrayList<Part>> call;
        // Same guard as the other loaders: the current index must fall inside assessment.itemIds,
        // although this request never sends the item id itself.
        if (assessment.itemIds != null && !(assessment.itemIds.size() <= (currentQuestionIndex))) {
            if (assessment.getPlatformType() != null && ProgramType.GLP.equals(assessment.getPlatformType())) {
                call = AssessmentSdk.getInstance().getAcsApiService()
                        .fetchPreviousAttempts(assessment.attemptId, assessment.getInteractiveId(), interactiveId);

            } else {
                call = AssessmentSdk.getInstance().getCiteAssessmentService()
                        .fetchPreviousAttempts(assessment.attemptId, assessment.getInteractiveId(), interactiveId);

            }

            DisposeOnNextObserver<ArrayList<Part>> subscriber = new DisposeOnNextObserver<ArrayList<Part>>() {
                @Override
                public void onNext(ArrayList<Part> parts) {

                    // Null parts, and results that arrive after the screen is no longer active,
                    // are ignored.
                    if (parts != null && view.isActive()) {
                        // Example: parts [completed/correct, completed/incorrect] fetch the
                        // correct answer first, while [completed/correct] are merged at once.
                        if (hasIncorrectCompletedPart(parts)) {
                            fetchPreviousAttemptCorrectAnswer(parts);
                        } else {
                            loadPreviousAttemptItems(parts, null);
                        }

                    }
                }

                @Override
                public void onError(Throwable e) {

                    if (view.isActive()) {
                        view.showLoading(Boolean.FALSE);
                        try {
                            view.showError(toServerError(e));
                        } catch (Exception e1) {
                            DebugLog.logDebug(TAG, e1.getMessage());
                        }
                    }
                }
            };
            call.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(subscriber);
            previousAttemptsDisposable = (Disposable) subscriber;
            compositeDisposable.add(previousAttemptsDisposable);
        }
    }

    /**
     * Merges the attempt parts into cards on the io scheduler, then shows them on the main thread.
     * When correctPart is given it is appended to parts, becoming the last part, so
     * mergePreviousAnswers marks its cards as correct-answer cards, and after the reversal they
     * come first. The first entry of the stored displayItems is removed before merging and is not
     * put back.
     */
    private void loadPreviousAttemptItems(final ArrayList<Part> parts, final Part correctPart) {
        Observable.defer(() -> {
            DisplayItems resultDisplayItems;
            try {
                // Appending changes the caller's list, which makes the correct answer the last
                // part the merge sees.
                if (correctPart != null) {
                    parts.add(correctPart);
                }
                List<SingleDisplayItem> allDisplayItems = displayItems.getDisplayItems();
                // Removes the question's first display item, so only the remaining items are
                // rebuilt per part. An empty list throws IndexOutOfBoundsException, which reaches
                // the error path below.
                allDisplayItems.remove(0);

                // correctPart != null tells the merge to mark the last part's cards as
                // correct-answer cards.
                resultDisplayItems = mergePreviousAnswers(parts, displayItems, correctPart != null);
                return Observable.just(resultDisplayItems);
            } catch (Exception e) {
                return Observable.error(e);
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnError(error -> {
                    // A failure in the merge hides the loading indicator here, and the
                    // subscriber's error handler then logs it.
                    view.showLoading(Boolean.FALSE);
                    error.getMessage();
                })
                .subscribe(displayItems_tmp -> {
                    view.showLoading(Boolean.FALSE);

                    view.showDisplayItems(displayItems_tmp);
                }, error -> DebugLog.logDebug(TAG, error.getMessage()));
    }

    /**
     * Applies a submit or assignment response to the items already on screen and returns the same
     * DisplayItems, now updated. A non-empty content type stored on the assessment takes priority
     * over the caller's contentType. It runs inside the request's flatMap on the io scheduler, so
     * it must not touch Android views.
     */
    private DisplayItems parseDisplayItemsResponse(JsonElement response, DisplayItems displayItems,
                                                   boolean isLearningAid, String itemId, String contentType, Boolean isPreviousAttempt) {

        Object contentStream = ContentSpanHelper.parseQuestionsResponse(response,
                assessment != null && assessment.getQuestionContentType() != null && !TextUtils.isEmpty(assessment.getQuestionContentType()) ? assessment.getQuestionContentType() : contentType);

        // Refreshes showSimilar from this response, so the caller's following navigation update
        // can use it.
        parseShowSimilar(response);
        List<SingleDisplayItem> singleDisplayItems = displayItems.getDisplayItems();
        for (int i = 0; i < singleDisplayItems.size(); i++) {
            SingleDisplayItem item = displayItems.getDisplayItems().get(i);
            if (item != null) {
                String id = item.getId();

                // Try-again is cleared on every item before feedback is applied.
                item.setTryAgainEnabled(false);
                if (!TextUtils.isEmpty(id)) {

                    List<AssessmentData> previousAssessmentData = item.assessmentDataList;
                    for (AssessmentData assessmentData : previousAssessmentData) {
                        if (assessmentData == null) {
                            continue;
                        }
                        int assessmentType = assessmentData.getAssessmentType();
                        if (assessmentType == 1) {
                            // Multiple-choice and fill-in feedback is applied only to items not
                            // already answered. Graph, table, vocab, matching and code-input
                            // feedback is applied on every response.
                            if (!item.isAnswered()) {
                                FeedbackHelper.applyMcqResponse(item, contentStream);
                            }
                        } else if (assessmentType == 2 || assessmentType == 3) {

                            if (!item.isAnswered()) {
                                FeedbackHelper.applyFibResponse(item, contentStream, assessmentData);
                            }
                        } else if (assessmentType == 5) {

                            FeedbackHelper.applyGraphResponse(item, contentStream);
                        } else if (assessmentType == 7) {

                            FeedbackHelper.applyTableResponse(item, contentStream);
                        } else if (assessmentType == 28) {

                            FeedbackHelper.applyVocabResponse(item, contentStream);
                        } else if (assessmentType == 23) {

                            FeedbackHelper.applyMatchingBinsResponse(item, contentStream);

                        } else if (assessmentType == 24) {

                            FeedbackHelper.applyMatchingChoicesResponse(item, contentStream);

                        } else if (assessmentType == 25) {

                            FeedbackHelper.applyCodeInputResponse(item, contentStream);
                        }
                    }


                }
            }
        }

        // After the per-item feedback, the response's own content, when present, fills the items,
        // and its state sets the tdx status and the scoring.
        if (contentStream != null) {
            if (contentStream instanceof PufAssessmentQuestionsResponse) {
                PufAssessmentQuestionItem questionsResponse = ((PufAssessmentQuestionsResponse) contentStream).getAssessmentItem();
                if (questionsResponse != null && questionsResponse.getBody() != null) {
                    List<PufAssessmentQuestionStep> parts = questionsResponse.getBody().getSteps();
                    if (parts != null) {
                        // Only the first step's interface is read. An empty steps list throws
                        // IndexOutOfBoundsException, which fails the enclosing request.
                        PufAssessmentQuestionInterface pufAssessmentQuestionInterface = parts.get(0).getInterface();
                        if (pufAssessmentQuestionInterface != null) {

                            List<PufAssessmentQuestionContentList> contentList = pufAssessmentQuestionInterface.getContentList();
                            if (contentList != null && contentList.size() > 0) {
                                // A missing item attempt id is filled from itemId, or "" when
                                // itemId is empty, before the items are filled.
                                if (TextUtils.isEmpty(((PufAssessmentQuestionsResponse) contentStream).getItemAttemptId())) {
                                    ((PufAssessmentQuestionsResponse) contentStream).setItemAttemptId(TextUtils.isEmpty(itemId) ? "" : itemId);
                                }
                                QuestionDisplayBuilder.fillDisplayItems((PufAssessmentQuestionsResponse) contentStream, displayItems, isLearningAid, isPreviousAttempt);
                            }
                        }
                    }
                }
                State tdxState = ((PufAssessmentQuestionsResponse) contentStream).getState();
                if (tdxState != null) {
                    // The state's status becomes the items' tdx state, which isItemCompleted
                    // checks before onButtonClick decides whether to save.
                    displayItems.setTdxState(tdxState.getStatus());
                    if (isLearningAid) {
                        QuestionDisplayBuilder.applyPauseState(displayItems, tdxState);
                    }
                }


                // Scoring reads the same state again, together with the response settings.
                applyScoring(displayItems, ((PufAssessmentQuestionsResponse) contentStream).getState(),
                        ((PufAssessmentQuestionsResponse) contentStream).getSettings());
            } else if (contentStream instanceof AssessmentQuestionsResponse) {
                AssessmentQuestionItem questionsResponse = ((AssessmentQuestionsResponse) contentStream).getAssessmentItem();
                if (questionsResponse != null && questionsResponse.getBody() != null) {
                    List<AssessmentQuestionParts> parts = questionsResponse.getBody().getParts();
                    if (parts != null) {
                        // Same rule as the puf branch: only the first part's content is checked,
                        // and an empty parts list throws.
                        List<CiteContent> content = parts.get(0).getContent();
                        if (content != null && content.size() > 0) {
                            if (TextUtils.isEmpty(((AssessmentQuestionsResponse) contentStream).getItemAttemptId())) {
                                ((AssessmentQuestionsResponse) contentStream).setItemAttemptId(TextUtils.isEmpty(itemId) ? "" : itemId);
                            }
                            QuestionItemMapper.buildAnswerDisplayItems((AssessmentQuestionsResponse) contentStream, displayItems, isLearningAid, isPreviousAttempt);
                        }
                    }
                }
                State tdxState = ((AssessmentQuestionsResponse) contentStream).getState();
                if (tdxState != null) {
                    displayItems.setTdxState(tdxState.getStatus());
                    if (isLearningAid) {
                        QuestionItemMapper.addCompletionItem(displayItems, tdxState);
                    }
                }


                applyScoring(displayItems, ((AssessmentQuestionsResponse) contentStream).getState(),
                        ((AssessmentQuestionsResponse) contentStream).getSettings());
            }

        }

        return displayItems;
    }

    /**
     * Loads the current question from the attempt-details endpoint as a typed response; tryAgain
     * is its caller. The items are built on the io scheduler, flagged for instructors, shown, and
     * followed by a navigation update that can offer a similar question. totalQuestions is fixed
     * when the call starts.
     */
    private void loadAssessmentQuestion() {
        view.showLoading(Boolean.TRUE);
        final int totalQuestions = itemIds != null ? itemIds.size() : 0;
        if (assessment == null) {
            return;
        }
        if (assessment.itemIds != null && !(assessment.itemIds.size() <= (currentQuestionIndex))) {
            dispose(compositeDisposable, fetchDetailsDisposable);
            Observable<AssessmentQuestionsResponse> call;

            if (assessment.getPlatformType() != null && ProgramType.GLP.equals(assessment.getPlatformType())) {
                call = AssessmentSdk.getInstance().getAcsApiService()
                        .fetchAttemptAssessmentQuestionDetails(assessment.attemptId, assessment.itemIds.get(currentQuestionIndex));
            } else {
                call = AssessmentSdk.getInstance().getCiteAssessmentService()
                        .fetchAttemptAssessmentQuestionDetails(assessment.attemptId, assessment.itemIds.get(currentQuestionIndex));
            }
            DisposeOnNextObserver<AssessmentQuestionsResponse> subscriber = new DisposeOnNextObserver<AssessmentQuestionsResponse>() {

                @Override
                public void onNext(AssessmentQuestionsResponse jsonObject) {
                    // Null responses, and responses that arrive after the screen is no longer
                    // active, are ignored.
                    if (jsonObject != null && view.isActive()) {

                        // defer builds the items on the io scheduler and turns a parse exception
                        // into an error event, which hides loading and is logged.
                        Observable.defer(() -> {
                            DisplayItems resultDisplayItems;
                            try {
                                parseShowSimilarFromState(jsonObject);
                                // Built with the assessment's learning-aid and previous-attempt
                                // flags, read directly as fields.
                                resultDisplayItems = QuestionItemMapper.buildDisplayItems(jsonObject, assessment.isFromLearningAid, assessment.isPreviousAttemptActivity);

                                return Observable.just(resultDisplayItems);
                            } catch (Exception e) {
                                return Observable.error(e);
                            }
                        })
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnError(error -> {
                                    view.showLoading(Boolean.FALSE);
                                    error.getMessage();
                                })
                                .subscribe(displayItems_tmp -> {
                                    // Only instructors get these flags rewritten here; other users
                                    // keep the values QuestionItemMapper set.
                                    if (assessment.isInstructor()) {

                                        if (displayItems_tmp != null) {
                                            for (SingleDisplayItem displayItem : displayItems_tmp.getDisplayItems()) {
                                                displayItem.setChallengingQuestion(assessment.isInstructor());
                                                displayItem.setLearningAidQuestion(assessment.isFromLearningAid());
                                                displayItem.setRapidViewQuestion(assessment.isRapidViewQuestion());
                                            }
                                        }
                                    }
                                    view.showDisplayItems(displayItems_tmp);
                                    view.showLoading(Boolean.FALSE);
                                    // The second argument is true on the last question. Example:
                                    // index 4 of 5 gives 5 >= 5.
                                    view.updateNavigationWithSimilar(displayItems_tmp.canMoveNext,
                                            (currentQuestionIndex + 1) >= totalQuestions, assessment.isEmbedded(),
                                            currentQuestionIndex, totalQuestions, showSimilar);
                                }, error -> DebugLog.logDebug(TAG, error.getMessage()));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view.isActive()) {
                        view.showLoading(Boolean.FALSE);
                        try {
                            view.showError(toServerError(e));
                        } catch (Exception e1) {
                            DebugLog.logDebug(TAG, e1.getMessage());
                        }
                    }
                }

            };
            call.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(subscriber);

            fetchDetailsDisposable = (Disposable) subscriber;
            compositeDisposable.add(fetchDetailsDisposable);
        }
    }

    /**
     * Converts a failure into a ServerErrorResponse for the screen. For an HttpException the error
     * body is parsed with Gson, and a missing body or a parse failure gives an empty
     * ServerErrorResponse. Any other failure gets a fixed message asking the user to try again.
     * The result is never null.
     */
    private ServerErrorResponse toServerError(final Throwable e) {
        ServerErrorResponse serverError = null;
        // HttpException here is the class from the RxJava2 Retrofit adapter; failures of any other
        // class take the generic branch.
        if (e instanceof HttpException) {
            ResponseBody errResp = ((HttpException) e).response().errorBody();
            if (errResp != null) {
                try {
                    // ResponseBody.string() consumes the body, so it can be read only once per
                    // error.
                    String errResponseStr = errResp.string();
                    Gson gson = new Gson();
                    serverError = gson.fromJson(errResponseStr, ServerErrorResponse.class);
                } catch (Exception e1) {
                    DebugLog.logError(TAG, e1.getMessage());
                }
            }
        } else {
            serverError = new ServerErrorResponse();
            serverError.setErrorMessage("There is a problem in connecting with the server. Please try again");
        }

        if (serverError == null) {
            serverError = new ServerErrorResponse();
        }
        return serverError;

    }

    /**
     * Serialises a regular table's cells from its data mapper, one entry per interaction. Only the
     * exact lowercase types "inlinechoiceinteraction" and "textentryinteraction" are sent. Other
     * types are ignored, and a null type makes the string switch throw. Entry order follows
     * HashMap iteration, which is unspecified. An empty or missing mapper leaves the request
     * untouched.
     */
    private void buildTableRequest(AssessmentData data, PostBodyRequest request) {
        if (data != null) {
            TableData mTableData = (TableData) data;
            HashMap<String, InteractionData> interactionDataMap = mTableData.getDataMapper();
            if (interactionDataMap == null || interactionDataMap.isEmpty()) {
                return;
            }

            Set<String> keys = interactionDataMap.keySet();

            ArrayList<Object> contentItemList = new ArrayList<>();
            for (String key : keys) {
                String id = key;
                InteractionData interactionData = interactionDataMap.get(key);
                if (interactionData != null) {

                    switch (interactionData.getType()) {
                        case "inlinechoiceinteraction":
                            SubmissionContentItem contentItem_choice = new SubmissionContentItem();
                            contentItem_choice.setId(id);
                            contentItem_choice.setType("inlineChoiceInteraction");
                            if (interactionData.getChoice() != null) {


                                ArrayList<String> selIds = new ArrayList<>();
                                // The selected position is sent as its decimal string, and -1
                                // sends an empty selection. Example: position 2 sends ["2"].
                                if (-1 != interactionData.getSelectedChoicePosition()) {
                                    selIds.add(String.valueOf(interactionData.getSelectedChoicePosition()));
                                }
                                contentItem_choice.setUserSelection(selIds);
                            } else {
                                contentItem_choice.setUserSelection(new ArrayList<String>());
                            }

                            contentItemList.add(contentItem_choice);
                            break;
                        case "textentryinteraction":
                            SubmissionContentItem contentItem_text = new SubmissionContentItem();
                            contentItem_text.setId(id);
                            contentItem_text.setType("textEntryInteraction");
                            contentItem_text.setAccessible(false);
                            contentItem_text.setCheckParens(true);
                            contentItem_text.setRowsFilled(false);
                            // Sends the equation label the user entered, or "" when there is none.
                            contentItem_text.setUserResponse(
                                    TextUtils.isEmpty(interactionData.getUserEnteredEqLabel()) ?
                                            "" : interactionData.getUserEnteredEqLabel());
                            contentItemList.add(contentItem_text);
                            break;
                        default:
                            break;
                    }
                }

            }

            // The list is set even when every interaction was skipped.
            request.setContentItems(contentItemList);
        }
    }


    /**
     * Public entry that saves the answers and then closes the screen, through saveAnswers.
     */
    public void submitAnswers(ArrayList<AnswerData> answerData, DisplayItems items) {
        saveAnswers(answerData, items);
    }


    /**
     * Binds the assessment and the screen. It must run before any loading or navigation method,
     * since those read both.
     */
    public void init(Assessment assessment, AssessmentScreen view) {
        setAssessment(assessment);
        this.view = view;
    }

    /**
     * Item id of the current question, or null when there are no item ids. currentQuestionIndex
     * must be inside the list.
     */
    public String getCurrentItemId() {
        if (itemIds != null && itemIds.size() > 0) {
            return itemIds.get(currentQuestionIndex);
        } else {
            return null;
        }
    }


    /**
     * The assessment must be a CiteAssessment, or the cast throws. Play starts at its
     * currentQuestionNo, and itemIds shares the assessment's list, so range checks and question
     * counts see the same items.
     */
    @Override
    public void setAssessment(Assessment assessment) {
        this.assessment = (CiteAssessment) assessment;
        this.currentQuestionIndex = this.assessment.currentQuestionNo;
        this.itemIds = this.assessment.itemIds;
    }

    /**
     * Main question loader. In previous-attempt mode it requests the interactive item, stores the
     * items and hands off to loadPreviousAttempts. Otherwise it requests the item at
     * currentQuestionIndex, shows it, and sets analytics, navigation, progress and arrows. Nothing
     * is requested when assessment.itemIds is missing or the index falls outside it.
     */
    @Override
    public void loadQuestion() {
        view.showLoading(true);

        // Counted from the itemIds field before the request starts, and captured by the callbacks.
        final int totalQuestions = itemIds != null ? itemIds.size() : 0;
        if (assessment == null) {
            return;
        }
        if (assessment.itemIds != null && !(assessment.itemIds.size() <= (currentQuestionIndex))) {
            dispose(compositeDisposable, fetchDetailsDisposable);
            Observable<JsonElement> call;

            // In previous-attempt mode the request asks for the assessment's interactive id
            // instead of the current item id.
            if (assessment.getPlatformType() != null && ProgramType.GLP.equals(assessment.getPlatformType())) {
                call = AssessmentSdk.getInstance().getAcsApiService()
                        .fetchAssessmentQuestionDetails(assessment.attemptId, view.isPreviousAttemptMode() ? assessment.getInteractiveId() : assessment.itemIds.get(currentQuestionIndex));

            } else {
                call = AssessmentSdk.getInstance().getCiteAssessmentService()
                        .fetchAssessmentQuestionDetails(assessment.attemptId, view.isPreviousAttemptMode() ? assessment.getInteractiveId() : assessment.itemIds.get(currentQuestionIndex));

            }

            DisposeOnNextObserver<JsonElement> subscriber = new DisposeOnNextObserver<JsonElement>() {

                @Override
                public void onNext(JsonElement jsonObject) {
                    if (jsonObject != null && view.isActive()) {

                        Observable.defer(() -> {
                            DisplayItems resultDisplayItems;
                            try {
                                // parseDisplayItems also records the content shape and reads the
                                // delivery mode and showSimilar.
                                resultDisplayItems = parseDisplayItems(jsonObject);

                                return Observable.just(resultDisplayItems);
                            } catch (Exception e) {
                                return Observable.error(e);
                            }
                        })
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .doOnError(error -> {
                                    view.showLoading(Boolean.FALSE);
                                    error.getMessage();
                                })
                                .subscribe(displayItems_tmp -> {
                                    // The mode is read again at callback time, so it reflects the
                                    // screen's state when the response arrives.
                                    boolean isPreviousAttempt = view.isPreviousAttemptMode();
                                    if (isPreviousAttempt) {
                                        for (SingleDisplayItem item : displayItems_tmp.getDisplayItems()) {
                                            item.setPreviousAttemptQuestion(true);
                                        }
                                        // The items are stored for the merge and the loading
                                        // indicator stays up; loadPreviousAttemptItems hides it
                                        // once the cards are built.
                                        displayItems = displayItems_tmp;

                                        loadPreviousAttempts();
                                    } else {
                                        if (displayItems_tmp != null) {
                                            for (SingleDisplayItem displayItem : displayItems_tmp.getDisplayItems()) {
                                                displayItem.setChallengingQuestion(assessment.isInstructor());
                                                displayItem.setLearningAidQuestion(assessment.isFromLearningAid());
                                                displayItem.setRapidViewQuestion(assessment.isRapidViewQuestion());
                                            }
                                        }

                                        // The load event is tracked before the items are shown,
                                        // using the delivery mode parsed just above.
                                        view.trackEvent(TotEventListener.ActionType.LOAD_ITEM, TotEventListener.BrixType.ASSESSMENT_ITEM, buildGaEventData());
                                        view.showDisplayItems(displayItems_tmp);
                                        view.showLoading(Boolean.FALSE);
                                        // Tdx items, quizzes, and instructors with showSimilar set
                                        // use the navigation that can offer a similar question;
                                        // all others use the plain variant.
                                        if ((assessment.getType() != null && "tdx".equalsIgnoreCase(assessment.getType())) ||
                                                (assessment.getTdxQuizType() != null && "quiz".equalsIgnoreCase(assessment.getTdxQuizType()))
                                                || (assessment.isInstructor() && showSimilar)) {
                                            // Instructors can always move next; other users depend
                                            // on the parsed canMoveNext.
                                            view.updateNavigationWithSimilar(assessment.isInstructor() ? assessment.isInstructor() : displayItems_tmp.canMoveNext,
                                                    (currentQuestionIndex + 1) >= totalQuestions, assessment.isEmbedded(),
                                                    currentQuestionIndex, totalQuestions, showSimilar);
                                        } else {
                                            view.updateNavigation(assessment.isInstructor() ? assessment.isInstructor() : displayItems_tmp.canMoveNext,
                                                    (currentQuestionIndex + 1) >= totalQuestions, assessment.isEmbedded());

                                        }
                                        // Progress is one-based. Example: index 0 of 5 shows 1 of
                                        // 5.
                                        view.showQuestionProgress(currentQuestionIndex + 1, totalQuestions);

                                        // In a tdx quiz the back arrow appears only past both the
                                        // first question and the question the attempt started at
                                        // (currentQuestionNo). Elsewhere it appears after the
                                        // first question. The forward arrow is hidden on the last
                                        // question. Example: an attempt started at 2 enables back
                                        // at index 3 but not at index 2.
                                        view.setNavigationArrows(isQuizTdx() ?
                                                (currentQuestionIndex > 0 && (currentQuestionIndex > assessment.currentQuestionNo)) :
                                                currentQuestionIndex > 0, (currentQuestionIndex >= totalQuestions - 1 ? false : true));
                                    }
                                }, error -> DebugLog.logDebug(TAG, error.getMessage()));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (view.isActive()) {
                        view.showLoading(Boolean.FALSE);
                        try {
                            view.showError(toServerError(e));
                        } catch (Exception e1) {
                            DebugLog.logDebug(TAG, e1.getMessage());
                        }
                    }
                }

            };
            call.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeWith(subscriber);

            fetchDetailsDisposable = (Disposable) subscriber;
            compositeDisposable.add(fetchDetailsDisposable);
        }
    }

    /**
     * Moves to the next question and loads it; at the end it submits a quiz or closes the screen.
     * The analytics event uses currentButtonId to tell the next-page arrow apart from the other
     * next buttons.
     */
    @Override
    public void nextQuestion() {

        view.trackEvent(currentButtonId == R.id.next_page ? TotEventListener.ActionType.NEXT_ITEM_ARROW : TotEventListener.ActionType.NEXT_ITEM_BUTTON, TotEventListener.BrixType.ASSESSMENT_NAVIGATION, buildGaEventData());
        // Example: with 5 items, index 3 advances to 4, while index 4 ends the quiz or closes.
        if (currentQuestionIndex < (itemIds.size() - 1)) {
            currentQuestionIndex++;
            loadCurrentQuestion();
        } else {

            if (assessment.getTdxQuizType() != null && "quiz".equalsIgnoreCase(assessment.getTdxQuizType())) {
                submitQuiz();
            } else {
                view.close();
            }
        }
    }

    /**
     * Moves back one question and reloads. On the first question only the analytics event is sent.
     */
    @Override
    public void previousQuestion() {

        view.trackEvent(TotEventListener.ActionType.PREVIOUS_ITEM_ARROW, TotEventListener.BrixType.ASSESSMENT_NAVIGATION, buildGaEventData());
        if (currentQuestionIndex > 0) {
            currentQuestionIndex--;
            loadCurrentQuestion();
        }
    }

    /**
     * Routes a navigation or toolbar button after clearing answers and resetting views. Next and
     * previous either save before moving or move at once, depending on the quiz type, completion
     * status, review mode and whether the item is still open. Help opens the help options, home
     * closes or asks to exit, and try-similar reloads the question.
     */
    public void onButtonClick(int buId, ArrayList<AnswerData> answerData, DisplayItems items, String playMode) {

        view.clearAnswers();
        view.resetViews();
        // Recorded before any navigation, so nextQuestion sees which button started it.
        currentButtonId = buId;

        // Four different next buttons share the same handling.
        if (buId == R.id.nextBtn || buId == R.id.next_page || buId == R.id.next_btn || buId == R.id.ic_nextBtn) {
            if (assessment.getTdxQuizType() != null && "quiz".equalsIgnoreCase(assessment.getTdxQuizType())) {
                // In a quiz whose status is "Completed" or "Complete" (case-sensitive), or whose
                // play mode is "review" (any case), the button only navigates, with no save.
                if ((assessment.getAssessmentStatus() != null && ("Completed".equals(assessment.getAssessmentStatus()) ||
                        "Complete".equals(assessment.getAssessmentStatus())) || "review".equalsIgnoreCase(assessment.getPlayMode()))) {
                    if (currentQuestionIndex == (itemIds.size() - 1)) {
                        view.close();
                    } else {
                        nextQuestion();
                    }
                } else {
                    if (currentQuestionIndex == (itemIds.size() - 1)) {
                        // On the last question of an open quiz the screen is asked to confirm
                        // submission with the collected answers, and no save is sent.
                        view.confirmSubmission(answerData, items);
                    } else {
                        // Other questions of an open quiz are saved first; saveAndNavigate moves
                        // on once the save succeeds.
                        saveAndNavigate(answerData, items, buId);
                    }
                }
            } else {
                // Outside quizzes, the next button on the last question just closes the screen.
                if (currentQuestionIndex == (itemIds.size() - 1)) {
                    view.close();
                } else {
                    if (assessment.getAssessmentStatus() != null && ("Completed".equals(assessment.getAssessmentStatus()) ||
                            "Complete".equals(assessment.getAssessmentStatus()))) {
                        nextQuestion();
                    } else {
                        // Saving happens only when answer data exists and the server has not
                        // marked the item complete.
                        if (answerData != null && !isItemCompleted(items)) {
                            saveAndNavigate(answerData, items, buId);
                        } else {
                            nextQuestion();
                        }
                    }
                }
            }
            // Clearing the content type lets the next parse take its shape from the new response.
            // Any request started above is parsed in a later callback, so it sees the cleared
            // value.
            assessment.setQuestionContentType("");

        } else if (buId == R.id.prev_page) {
            if (assessment.getTdxQuizType() != null && "quiz".equalsIgnoreCase(assessment.getTdxQuizType())) {
                // Same completed-or-review rule as the next button: such quizzes go back without
                // saving.
                if ((assessment.getAssessmentStatus() != null && ("Completed".equals(assessment.getAssessmentStatus()) ||
                        "Complete".equals(assessment.getAssessmentStatus()))) || "review".equalsIgnoreCase(assessment.getPlayMode())) {
                    previousQuestion();
                } else {
                    saveAndNavigate(answerData, items, buId);
                }
            } else {
                // Outside quizzes, previous saves first only for an open item that has answer
                // data.
                if (answerData != null && !isItemCompleted(items)) {
                    saveAndNavigate(answerData, items, buId);
                } else {
                    previousQuestion();
                }
            }
            assessment.setQuestionContentType("");

        } else if (buId == R.id.help_me_solve_this) {
            view.showHelpOptions();
        } else if (buId == android.R.id.home) {

            // Home closes an open learning aid through the server and closes a previous-attempt
            // screen directly; any other screen asks before exiting.
            if (assessment != null && assessment.isFromLearningAid) {
                closeLearningAid();
            } else if (assessment != null && assessment.isPreviousAttemptActivity) {
                view.close();
            } else {
                // The exit dialog is told whether the user is on the last question.
                view.showExitDialog(true, currentQuestionIndex == itemIds.size() - 1);
            }
        } else if (R.id.try_similar_btn == buId) {
            tryAgain();
        }
    }

    /**
     * Saves the answers for the current item, then moves back when viewID is the previous-page
     * button and forward otherwise. A failed save shows the error and stays on the question. Null
     * items do nothing, and a missing or out-of-range item list stops it after the request is
     * built.
     */
    public void saveAndNavigate(ArrayList<AnswerData> answerData, DisplayItems items, int viewID) {
        if (items == null) {
            return;
        }
        view.showLoading(true);
        PostBodyRequest request;

        if (answerData != null && answerData.size() > 0) {
            request = buildAnswerRequest(answerData, "save", items);
        } else {
            request = buildPostBody(items, "save");
        }

        if (assessment == null || (assessment.itemIds == null)
                || assessment.itemIds.size() <= (currentQuestionIndex)) {
            return;
        }
        // Shares saveDisposable with saveAnswers and submitAnswersFrom, so a new save replaces any
        // earlier save or submission in that slot.
        dispose(compositeDisposable, saveDisposable);
        Observable<JsonElement> call;
        if (assessment.getPlatformType() != null && ProgramType.GLP.equals(assessment.getPlatformType())) {
            call = AssessmentSdk.getInstance().getAcsApiService()
                    .saveAttempt(assessment.attemptId, assessment.itemIds.get(currentQuestionIndex), request);
        } else {
            call = AssessmentSdk.getInstance().getCiteAssessmentService()
                    .saveAttempt(assessment.attemptId, assessment.itemIds.get(currentQuestionIndex), request);

        }
        Observable<SubmitResult> observable =
                call.flatMap((JsonElement jsonObject) -> Observable.just(new SubmitResult(null, jsonObject))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DisposeOnNextObserver<SubmitResult> subscriber = new DisposeOnNextObserver<SubmitResult>() {
            @Override
            public void onNext(SubmitResult jsonObject) {
                view.showLoading(false);

                // nextQuestion also runs the end-of-list handling, so saving the final question of
                // a quiz this way leads to submitQuiz.
                if (viewID == R.id.prev_page) {
                    previousQuestion();
                } else {
                    nextQuestion();
                }
            }

            @Override
            public void onError(Throwable e) {

                // check if our activity/fragment/view is still alive
                if (view.isActive()) {
                    view.showLoading(Boolean.FALSE);
                    try {
                        view.showError(toServerError(e));
                    } catch (Exception e1) {
                        DebugLog.logDebug(TAG, e1.getMessage());
                    }
                }
            }
        };
        observable.subscribeWith(subscriber);

        saveDisposable = (Disposable) subscriber;
        compositeDisposable.add(saveDisposable);
    }

    /**
     * Fetches the account table for a request token and passes a non-null result to the callback.
     * A failure only hides the callback's loading state, and the view is not used.
     */
    @Override
    public void fetchCiteAssessmentStatusData(String requestToken) {
        dispose(compositeDisposable, summaryDisposable);
        Observable<AccountTable> call =
                AssessmentSdk.getInstance().getCiteAssessmentStatusService()
                        .fetchCiteAssessmentStatusData(requestToken);
        Observable<AccountTable> observable =
                call.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DisposeOnNextObserver<AccountTable> subscriber = new DisposeOnNextObserver<AccountTable>() {
            @Override
            public void onNext(AccountTable accountTable) {
                super.onNext(accountTable);
                if (callback != null && accountTable != null) {
                    callback.showAccountTable(accountTable);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    callback.hideLoading();
                }
            }


        };
        observable.subscribeWith(subscriber);

        summaryDisposable = (Disposable) subscriber;
        compositeDisposable.add(summaryDisposable);

    }

    /**
     * Drops every tracked subscription, then closes the screen when one is bound.
     */
    @Override
    public void onDestroy() {

        dispose(compositeDisposable);
        if (view != null) {
            view.close();
        }
    }

    /**
     * Opens a learning aid for the interactive item. On the io scheduler the response's current
     * part state is copied onto the assessment and the items are built in learning-aid mode. On
     * the main thread the items are flagged, stored in displayItems for continueLearningAid, and
     * shown.
     */
    public void learningAidLoad() {

        if (assessment == null) {
            return;
        }
        view.showLoading(true);
        dispose(compositeDisposable, learningAidDisposable);
        Observable<AssessmentQuestionsResponse> call;

        if (assessment.getPlatformType() != null && ProgramType.GLP.equals(assessment.getPlatformType())) {
            call = AssessmentSdk.getInstance().getAcsApiService()
                    .learningAid(assessment.attemptId, assessment.getInteractiveId(), assessment.getQuestionHelpType());
        } else {
            call = AssessmentSdk.getInstance().getCiteAssessmentService()
                    .learningAid(assessment.attemptId, assessment.getInteractiveId(), assessment.getQuestionHelpType());

        }
        Observable<DisplayItems> ob = call.flatMap((AssessmentQuestionsResponse response) -> {
                    // applyPartStates writes the assessment state before the items are built, and
                    // continueLearningAid later reads it.
                    applyPartStates(response, assessment);
                    return Observable.just(QuestionItemMapper.buildDisplayItems(response, true, false));
                }
        );
        Observable<DisplayItems> observable =
                ob.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DisposeOnNextObserver<DisplayItems> subscriber = new DisposeOnNextObserver<DisplayItems>() {
            @Override
            public void onNext(DisplayItems jsonObject) {
                super.onNext(jsonObject);
                if (jsonObject != null && view.isActive()) {
                    view.showLoading(Boolean.FALSE);

                    // Stored so that continueLearningAid can append the next steps to it.
                    displayItems = jsonObject;

                    for (SingleDisplayItem displayItem : jsonObject.getDisplayItems()) {
                        displayItem.setChallengingQuestion(assessment.isInstructor());
                        displayItem.setLearningAidQuestion(assessment.isFromLearningAid());
                        displayItem.setRapidViewQuestion(assessment.isRapidViewQuestion());
                    }

                    view.showDisplayItems(jsonObject);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null && view.isActive()) {
                    // RetrofitException.from classifies the failure. An UNEXPECTED kind shows the
                    // wrapped exception, and every other kind shows the original one.
                    RetrofitException retrofitException = RetrofitException.from(e);
                    // Errors of kind UNEXPECTED are shown from the wrapped error, the others from
                    // the original error.
                    boolean unexpected = retrofitException.getKind() == RetrofitException.ErrorKind.UNEXPECTED;
                    view.showLoading(Boolean.FALSE);
                    try {

                        view.showError(toServerError(unexpected ? retrofitException : e));
                    } catch (Exception e1) {
                        DebugLog.logDebug(TAG, e.getMessage());
                    }

                }
            }
        };
        observable.subscribeWith(subscriber);

        learningAidDisposable = (Disposable) subscriber;
        compositeDisposable.add(learningAidDisposable);
    }

    /**
     * Closes the learning aid and passes the server response back to the screen as a Gson JSON
     * tree through onLearningAidClosed. It shares learningAidDisposable, so it disposes a pending
     * learning-aid load or continue.
     */
    public void closeLearningAid() {

        if (assessment == null) {
            return;
        }
        view.showLoading(true);
        dispose(compositeDisposable, learningAidDisposable);
        Observable<AssessmentQuestionsResponse> call;

        if (assessment.getPlatformType() != null && ProgramType.GLP.equals(assessment.getPlatformType())) {
            call = AssessmentSdk.getInstance().getAcsApiService()
                    .learningAidClose(assessment.attemptId, assessment.getInteractiveId(), assessment.getQuestionHelpType());
        } else {
            call = AssessmentSdk.getInstance().getCiteAssessmentService()
                    .learningAidClose(assessment.attemptId, assessment.getInteractiveId(), assessment.getQuestionHelpType());

        }
        Observable<AssessmentQuestionsResponse> observable =
                call.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DisposeOnNextObserver<AssessmentQuestionsResponse> subscriber = new DisposeOnNextObserver<AssessmentQuestionsResponse>() {
            @Override
            public void onNext(AssessmentQuestionsResponse jsonObject) {
                super.onNext(jsonObject);
                if (jsonObject != null && view.isActive()) {
                    view.showLoading(Boolean.FALSE);

                    // The typed response is turned back into a JsonElement with Gson, the form the
                    // screen's close handler accepts.
                    view.onLearningAidClosed(new Gson().toJsonTree(jsonObject));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null && view.isActive()) {
                    RetrofitException retrofitException = RetrofitException.from(e);
                    boolean unexpected = retrofitException.getKind() == RetrofitException.ErrorKind.UNEXPECTED;
                    view.showLoading(Boolean.FALSE);
                    try {

                        view.showError(toServerError(unexpected ? retrofitException : e));
                    } catch (Exception e1) {
                        DebugLog.logDebug(TAG, e.getMessage());
                    }

                }
            }
        };
        observable.subscribeWith(subscriber);

        learningAidDisposable = (Disposable) subscriber;
        compositeDisposable.add(learningAidDisposable);
    }

    /**
     * Advances a learning aid. The request type comes from getContinueLabel applied to the state
     * stored by applyPartStates, and the request has no content items. New items are appended to
     * displayItems, so learningAidLoad or loadQuestion must have set it first; the whole list is
     * then shown again.
     */
    public void continueLearningAid() {

        if (assessment == null) {
            return;
        }
        view.showLoading(true);
        dispose(compositeDisposable, learningAidDisposable);

        PostBodyRequest request = new PostBodyRequest();
        // Example: a stored state of "paused" sends type "continue", and a null state makes
        // getContinueLabel throw before any request is made.
        request.setType(getContinueLabel(assessment.getState()));
        request.setContentItems(new ArrayList<>());
        Observable<AssessmentQuestionsResponse> call;

        if (assessment.getPlatformType() != null && ProgramType.GLP.equals(assessment.getPlatformType())) {
            call = AssessmentSdk.getInstance().getAcsApiService()
                    .learningAidContinue(assessment.attemptId, assessment.getInteractiveId(), assessment.getQuestionHelpType(), request);
        } else {
            call = AssessmentSdk.getInstance().getCiteAssessmentService()
                    .learningAidContinue(assessment.attemptId, assessment.getInteractiveId(), assessment.getQuestionHelpType(), request);

        }

        Observable<DisplayItems> ob = call.flatMap((AssessmentQuestionsResponse response) -> {
                    applyPartStates(response, assessment);
                    return Observable.just(QuestionItemMapper.buildDisplayItems(response, true, false));
                }
        );
        Observable<DisplayItems> observable =
                ob.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DisposeOnNextObserver<DisplayItems> subscriber = new DisposeOnNextObserver<DisplayItems>() {
            @Override
            public void onNext(DisplayItems jsonObject) {
                super.onNext(jsonObject);
                if (jsonObject != null && view.isActive()) {
                    view.showLoading(Boolean.FALSE);

                    // The new items are added after those already shown, and the flags below are
                    // reapplied to the whole list.
                    displayItems.getDisplayItems().addAll(jsonObject.getDisplayItems());

                    for (SingleDisplayItem displayItem : displayItems.getDisplayItems()) {
                        displayItem.setChallengingQuestion(assessment.isInstructor());
                        displayItem.setLearningAidQuestion(assessment.isFromLearningAid());
                        displayItem.setRapidViewQuestion(assessment.isRapidViewQuestion());
                    }
                    view.showDisplayItems(displayItems);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (view != null && view.isActive()) {
                    RetrofitException retrofitException = RetrofitException.from(e);
                    boolean unexpected = retrofitException.getKind() == RetrofitException.ErrorKind.UNEXPECTED;
                    view.showLoading(Boolean.FALSE);
                    try {

                        view.showError(toServerError(unexpected ? retrofitException : e));
                    } catch (Exception e1) {
                        DebugLog.logDebug(TAG, e.getMessage());
                    }

                }
            }
        };
        observable.subscribeWith(subscriber);

        learningAidDisposable = (Disposable) subscriber;
        compositeDisposable.add(learningAidDisposable);
    }

    /**
     * Analytics payload: the fragment screen title, the assessment status used as play mode, the
     * parsed delivery mode and the current item id. Before an assessment is set, play mode is left
     * unset.
     */
    public CiteGAEventData buildGaEventData() {
        CiteGAEventData citeGAEventData = new CiteGAEventData();
        citeGAEventData.setScreenTitle(TotEventListener.ScreenType.AssessmentFragment.getLabel());
        if (assessment != null) {
            citeGAEventData.setPlayMode(assessment.getAssessmentStatus());
        }
        citeGAEventData.setDeliveryMode(deliveryMode);
        citeGAEventData.setAssessmentItemId(getCurrentItemId());
        return citeGAEventData;
    }

    /**
     * Submits one answer for an assignment asset and reports the updated items to the callback
     * along with that asset. A give-up is sent when the answer's show-answer button is enabled,
     * and a submission otherwise. The response is merged into displayItems on the io scheduler
     * through parseDisplayItemsResponse, using the asset's activity id and content type. No
     * request is made when displayItems or asset is null.
     */
    @Override
    public void loadAssignment(AssignmentAsset asset, AnswerData mcqAnswerData, DisplayItems displayItems) {
        if (displayItems == null) {
            return;
        }
        mcqAnswerData.getRawData();
        if (asset == null) {
            return;
        }
        dispose(compositeDisposable, submitPartDisposable);

        Observable<JsonElement> call;
        String type = mcqAnswerData.isShowAnswerButtonEnabled() ? "giveup" : "submission";
        // The single answer is wrapped in a one-element list for buildAnswerRequest.
        PostBodyRequest request = buildAnswerRequest(new ArrayList<>(Collections.singletonList(mcqAnswerData)), type, displayItems);
        if (asset.getPlatformType() != null && ProgramType.GLP.equals(asset.getPlatformType())) {
            call = AssessmentSdk.getInstance().getAcsApiService()
                    .submitMultiPartData(asset.getAssignmentId(), asset.getActivityId(), request);
        } else {
            call = AssessmentSdk.getInstance().getCiteAssessmentService()
                    .submitMultiPartData(asset.getAssignmentId(), asset.getActivityId(), request);
        }
        // Parsed with the learning-aid flag off; the activity id backfills a missing item attempt
        // id.
        Observable<SubmitResult> observable =
                call.flatMap((JsonElement jsonObject) -> Observable.just(new SubmitResult(parseDisplayItemsResponse(jsonObject, displayItems,
                        false, asset.getActivityId(), asset.getQuestionContentType(), asset.isPreviousAttemptsActivity()), jsonObject)))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DisposeOnNextObserver<SubmitResult> subscriber = new DisposeOnNextObserver<SubmitResult>() {
            @Override
            public void onNext(SubmitResult result) {
                super.onNext(result);
                if (callback != null) {

                    callback.showDisplayItems(result.items, asset);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callback != null) {
                    try {
                        callback.hideLoading();
                    } catch (Exception e1) {
                        DebugLog.logError(TAG, e1.getMessage());
                    }
                }
            }

        };
        observable.subscribeWith(subscriber);

        submitPartDisposable = (Disposable) subscriber;
        compositeDisposable.add(submitPartDisposable);
    }

    /**
     * Stores the interactive id, then loads the question at once; loadPreviousAttempts and
     * fetchPreviousAttemptCorrectAnswer read the stored id later.
     */
    public void setInteractiveId(String interactiveId) {

        this.interactiveId = interactiveId;
        loadQuestion();
    }

    /**
     * Submits the current item's answers, or gives up on it, and shows the updated items. A
     * learning aid submits under the interactive id through learningAidSubmission; any other item
     * uses submitMultiPartData with the current item id. The same id fills in a missing item
     * attempt id while the response is parsed.
     */
    public void submitAnswersFrom(ArrayList<AnswerData> answerData, DisplayItems items, boolean fromGiveUp) {

        if (items == null) {
            return;
        }

        final int totalQuestions = itemIds != null ? itemIds.size() : 0;
        view.showLoading(true);
        String type = "submission";
        if (fromGiveUp) {
            type = "giveup";
        }
        // Built before the range check below, so a missing item list leaves the loading indicator
        // on with no request sent.
        PostBodyRequest request = buildAnswerRequest(answerData, type, items);

        if (assessment == null || (assessment.itemIds == null)
                || assessment.itemIds.size() <= (currentQuestionIndex)) {
            return;
        }
        // Shares saveDisposable with the save methods, so a pending save is disposed before this
        // submission starts.
        dispose(compositeDisposable, saveDisposable);
        Observable<JsonElement> call;
        final String contentId;
        if (assessment.getPlatformType() != null && ProgramType.GLP.equals(assessment.getPlatformType())) {
            if (!assessment.isFromLearningAid()) {
                contentId = assessment.itemIds.get(currentQuestionIndex);
                call = AssessmentSdk.getInstance().getAcsApiService()
                        .submitMultiPartData(assessment.attemptId, contentId, request);
            } else {
                contentId = assessment.getInteractiveId();
                call = AssessmentSdk.getInstance().getAcsApiService()
                        .learningAidSubmission(assessment.attemptId, contentId, assessment.getQuestionHelpType(), request);

            }
        } else {
            if (!assessment.isFromLearningAid()) {
                contentId = assessment.itemIds.get(currentQuestionIndex);
                call = AssessmentSdk.getInstance().getCiteAssessmentService()
                        .submitMultiPartData(assessment.attemptId, contentId, request);
            } else {
                contentId = assessment.getInteractiveId();
                call = AssessmentSdk.getInstance().getCiteAssessmentService()
                        .learningAidSubmission(assessment.attemptId, contentId, assessment.getQuestionHelpType(), request);

            }

        }


        // The response is merged into the passed items on the io scheduler, before onNext runs on
        // the main thread.
        Observable<SubmitResult> observable =
                call.flatMap((JsonElement jsonObject) -> Observable.just(new SubmitResult(parseDisplayItemsResponse(jsonObject, items, assessment.isFromLearningAid(),
                        contentId, assessment.getQuestionContentType(), assessment.isPreviousAttemptActivity()), jsonObject)))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DisposeOnNextObserver<SubmitResult> subscriber = new DisposeOnNextObserver<SubmitResult>() {
            @Override
            public void onNext(SubmitResult result) {
                if (view.isActive()) {
                    view.showLoading(Boolean.FALSE);
                    // When hasCompletedAllParts reports the parts completed, the question view is
                    // reset before the updated items are shown.
                    if (result.json != null && hasCompletedAllParts(result.json)) {
                        view.resetQuestionView();
                    }
                    // The part-submit event uses the delivery mode from the last question parse.
                    view.trackEvent(TotEventListener.ActionType.SUBMIT_PART, TotEventListener.BrixType.ASSESSMENT_ITEM, buildGaEventData());
                    if (result.items != null) {
                        for (SingleDisplayItem displayItem : result.items.getDisplayItems()) {
                            displayItem.setChallengingQuestion(assessment.isInstructor());
                            displayItem.setLearningAidQuestion(assessment.isFromLearningAid());
                            displayItem.setRapidViewQuestion(assessment.isRapidViewQuestion());
                        }
                    }
                    view.showDisplayItems(result.items);
                    // Navigation is refreshed only when the JSON is present and the item is not a
                    // learning aid. Moving next is allowed once hasCompletedAllParts reports the
                    // parts completed.
                    if ((assessment.getType() != null && "tdx".equalsIgnoreCase(assessment.getType())) ||
                            (assessment.getTdxQuizType() != null && "quiz".equalsIgnoreCase(assessment.getTdxQuizType()))
                    ) {
                        if (result.json != null && !assessment.isFromLearningAid()) {

                            view.updateNavigationWithSimilar(hasCompletedAllParts(result.json),

                                    (currentQuestionIndex + 1) >= totalQuestions,
                                    assessment.isEmbedded(), currentQuestionIndex, totalQuestions, showSimilar);
                        }
                    } else {
                        if (result.json != null && !assessment.isFromLearningAid()) {
                            view.updateNavigation(hasCompletedAllParts(result.json),
                                    (currentQuestionIndex + 1) >= totalQuestions, assessment.isEmbedded());
                        }


                    }
                }
            }


            @Override
            public void onError(Throwable e) {

                // check if our activity/fragment/view is still alive
                if (view.isActive()) {
                    view.showLoading(Boolean.FALSE);
                    try {
                        view.showError(toServerError(e));
                    } catch (Exception e1) {
                        DebugLog.logDebug(TAG, e1.getMessage());
                    }
                }

            }
        };
        observable.subscribeWith(subscriber);

        saveDisposable = (Disposable) subscriber;
        compositeDisposable.add(saveDisposable);

    }

    /**
     * Fetches the assessment summary for an assessment id and policy URL, always through
     * getAcsApiService(). Loading is shown when the observer starts and hidden on success,
     * completion or error. Errors reach the screen only while it is active.
     */
    public void loadSummary(String assessmentId, String policyUrl) {
        Observable<ACSAssessmentSummaryResponse> call =
                AssessmentSdk.getInstance().getAcsApiService().fetchAssessmentSummary(assessmentId, new CiteAssessmentRequest(policyUrl));
        Observable<ACSAssessmentSummaryResponse> observable =
                call.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        DisposeOnNextObserver<ACSAssessmentSummaryResponse> subscriber = new DisposeOnNextObserver<ACSAssessmentSummaryResponse>() {
            @Override
            public void onNext(ACSAssessmentSummaryResponse assessmentSummaryResponse) {
                super.onNext(assessmentSummaryResponse);
                view.showLoading(false);
                view.showAssessmentSummary(assessmentSummaryResponse);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                view.showLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (view.isActive()) {
                    view.showLoading(Boolean.FALSE);
                    try {
                        view.showError(toServerError(e));
                    } catch (Exception e1) {
                        DebugLog.logDebug(TAG, e1.getMessage());
                    }
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                view.showLoading(true);
            }
        };
        observable.subscribeWith(subscriber);

        summaryRequestDisposable = (Disposable) subscriber;
        compositeDisposable.add(summaryRequestDisposable);

    }

    /**
     * Pairs the display items built from a response (null for plain saves) with its raw JSON, so
     * callbacks can render the items and also re-check completion from the JSON.
     */
    static class SubmitResult {
        DisplayItems items;
        JsonElement json;

        SubmitResult(DisplayItems items, JsonElement jsonObject) {
            this.items = items;
            this.json = jsonObject;
        }
    }
}
