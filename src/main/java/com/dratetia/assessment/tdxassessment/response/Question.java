/*
 * Holds one question-like item: an int type code taken from the TYPE_ constants, plus whichever
 * content that type needs, such as media items, fill-in or free-response display items, graphs,
 * feedback and answer state. Outside code builds instances through the createInstance overloads,
 * which chain down to the three-argument form, and then fills them through setters. The list and
 * map setters store copies, so later changes to the caller's collections don't reach the question.
 * writeToParcel and the Parcel constructor walk the fields in one fixed order that both must keep.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Question implements Parcelable {

    /**
     * These are codes for questionType; nothing in this class checks that a stored type is one of
     * them.
     */
    public static final int TYPE_PROBLEM_STATEMENT = 0;
    public static final int TYPE_MCQ = 1;
    public static final int TYPE_FR = 2;
    public static final int TYPE_FIB = 3;
    public static final int TYPE_MEDIA = 4;
    public static final int TYPE_SD_GRAPH = 5;
    public static final int TYPE_TEXT = 6;
    public static final int TYPE_TABLE = 7;
    public static final int TYPE_NEXT_BTN = 8;
    public static final int TYPE_TRY_SIMILAR_BTN = 9;
    /**
     * Public and mutable, unlike the other fields; it is the first value written to the parcel.
     */
    public boolean isAnswered;
    /**
     * Assigned only through setDataMapper, which stores its own copy.
     */
    private HashMap<String, InteractionData> dataMapper;
    private List<DisplayItem> mediaItemList;
    private boolean isCorrect;
    private Actions mQuestionActions;
    private int questionType;
    /**
     * Starts at -1 rather than 0, so an untouched question can be told apart from one whose choice
     * index 0 was set.
     */
    private int selectedChoice = -1;
    private int questionPartsRemaining;
    private String questionId;
    private String feedbackTitle;
    private List<DisplayItem> feedbackDisplayList;
    private List<DisplayItem> fibFrQuestion;
    private String graphInput;
    private DisplayItem staticGraph;
    private DisplayItem sdGraph;
    private String nextButtonText;
    private HashMap<String, Args> quizFeedBackHashMap;

    /**
     * Private, so code outside this class gets questions from createInstance or the Parcel
     * constructor.
     */
    private Question() {
    }

    public static Question createInstance(int questionType) {
        return createInstance(questionType, null);
    }

    public static Question createInstance(int questionType, List<DisplayItem> mediaItemList) {
        return createInstance(questionType, mediaItemList, null);
    }

    /**
     * A null or empty media list leaves mediaItemList null rather than empty, so getMediaItemList
     * can return null; a non-empty list is copied into a new ArrayList. For example,
     * createInstance(TYPE_MCQ) passes null twice and yields a question with type 1, no media list
     * and no actions.
     */
    public static Question createInstance(int questionType, List<DisplayItem> mediaItemList, Actions questionActions) {
        Question instance = new Question();
        instance.questionType = questionType;
        if (mediaItemList != null && !mediaItemList.isEmpty()) {
            instance.mediaItemList = new ArrayList<>(mediaItemList);
        }

        instance.mQuestionActions = questionActions;
        return instance;
    }

    public HashMap<String, InteractionData> getDataMapper() {
        return dataMapper;
    }

    /**
     * A null or empty map is ignored and the previous map stays, so passing an empty map does not
     * clear it; any other map is stored as a copy.
     */
    public void setDataMapper(HashMap<String, InteractionData> dataMapper) {
        if (dataMapper != null && !dataMapper.isEmpty())
            this.dataMapper = new HashMap<>(dataMapper);
    }

    public List<DisplayItem> getMediaItemList() {
        return mediaItemList;
    }

    /**
     * Empties the list in place, keeping the same list object; a null list stays null.
     */
    public void clearMediaList() {
        if (this.mediaItemList != null) {
            this.mediaItemList.clear();
        }
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public Actions getQuestionActions() {
        return mQuestionActions;
    }

    public void setQuestionActions(Actions actions) {
        mQuestionActions = actions;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getSelectedChoice() {
        return selectedChoice;
    }

    public void setSelectedChoice(int selectedChoice) {
        this.selectedChoice = selectedChoice;
    }

    public int getQuestionPartsRemaining() {
        return questionPartsRemaining;
    }

    public void setQuestionPartsRemaining(int questionPartsRemaining) {
        this.questionPartsRemaining = questionPartsRemaining;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getFeedbackTitle() {
        return feedbackTitle;
    }

    public void setFeedbackTitle(String feedbackTitle) {
        this.feedbackTitle = feedbackTitle;
    }

    public List<DisplayItem> getFeedbackDisplayList() {
        return feedbackDisplayList;
    }

    /**
     * The argument must not be null, because copying a null list throws NullPointerException; the
     * copy keeps the caller's later edits out.
     */
    public void setFeedbackDisplayList(List<DisplayItem> feedbackDisplayList) {
        this.feedbackDisplayList = new ArrayList<>(feedbackDisplayList);
    }

    public List<DisplayItem> getFibFrQuestion() {
        return fibFrQuestion;
    }

    /**
     * Needs a non-null list for the same reason as setFeedbackDisplayList, and stores a copy.
     */
    public void setFibFrQuestion(List<DisplayItem> fibFrQuestion) {
        this.fibFrQuestion = new ArrayList<>(fibFrQuestion);
    }

    public String getGraphInput() {
        return graphInput;
    }

    public void setGraphInput(String graphInput) {
        this.graphInput = graphInput;
    }

    public DisplayItem getStaticGraph() {
        return staticGraph;
    }

    public void setStaticGraph(DisplayItem staticGraph) {
        this.staticGraph = staticGraph;
    }

    public DisplayItem getSdGraph() {
        return sdGraph;
    }

    public void setSdGraph(DisplayItem sdGraph) {
        this.sdGraph = sdGraph;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format. Each boolean becomes one byte, 1 or 0, and typed lists
     * and nested Parcelables use their own writeToParcel. The Parcel constructor must read the
     * same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeTypedList(mediaItemList);
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeParcelable(mQuestionActions, flags);
        dest.writeInt(questionType);
        dest.writeInt(selectedChoice);
        dest.writeInt(questionPartsRemaining);
        dest.writeString(questionId);
        dest.writeString(feedbackTitle);
        dest.writeTypedList(feedbackDisplayList);
        dest.writeTypedList(fibFrQuestion);
        dest.writeString(graphInput);
        dest.writeParcelable(staticGraph, flags);
        dest.writeParcelable(sdGraph, flags);
        dest.writeString(nextButtonText);
    }

    /**
     * Mirrors writeToParcel step by step. A null list or Parcelable written there comes back as
     * null, and any byte other than 0 reads as true.
     */
    protected Question(Parcel in) {
        isAnswered = in.readByte() != 0;
        // Unlike createInstance, this keeps an empty list as an empty list rather than turning it
        // into null.
        mediaItemList = in.createTypedArrayList(DisplayItem.CREATOR);
        isCorrect = in.readByte() != 0;
        // The Actions class loader is passed so the nested Parcelable's class can be resolved.
        mQuestionActions = in.readParcelable(Actions.class.getClassLoader());
        questionType = in.readInt();
        selectedChoice = in.readInt();
        questionPartsRemaining = in.readInt();
        questionId = in.readString();
        feedbackTitle = in.readString();
        feedbackDisplayList = in.createTypedArrayList(DisplayItem.CREATOR);
        fibFrQuestion = in.createTypedArrayList(DisplayItem.CREATOR);
        graphInput = in.readString();
        staticGraph = in.readParcelable(DisplayItem.class.getClassLoader());
        sdGraph = in.readParcelable(DisplayItem.class.getClassLoader());
        nextButtonText = in.readString();
    }

    public static final Creator<Question> CREATOR = new Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };

    public String getNextButtonText() {
        return nextButtonText;
    }

    public void setNextButtonText(String nextButtonText) {
        this.nextButtonText = nextButtonText;
    }

    public HashMap<String, Args> getQuizFeedBackHashMap() {
        return quizFeedBackHashMap;
    }

    /**
     * The map must not be null, since the HashMap copy constructor throws on null; a copy is
     * stored.
     */
    public void setQuizFeedBackHashMap(HashMap<String, Args> quizFeedBackHashMap) {
        this.quizFeedBackHashMap = new HashMap<>(quizFeedBackHashMap);
    }
}
