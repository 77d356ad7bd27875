/*
 * Holds one displayable unit of an assessment screen (its id, type tag, title and statement text,
 * submission and scoring state, button visibility flags, interactive ids and attached assessment
 * data) and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order, or every later field is read from the
 * wrong bytes. Title and statement are held as Object; writeObjectToParcel flattens each into a
 * flag byte plus either a plain String or a span-preserving SpannableString. readObjectFromParcel
 * restores them into the primitive or spanned cache fields, not back into title and statement.
 * Getters substitute empty values for a missing statement or title.
 */
package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.dratetia.assessment.citeassessment.model.questionresponse.CodeBlock;
import com.dratetia.assessment.models.assessment.AssessmentData;
import com.dratetia.assessment.tdxassessment.response.TableUtil.CellData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SingleDisplayItem implements Parcelable {
    /**
     * Distinct integer codes for kinds of display item; 9 has no constant here, so a new code must
     * not reuse an existing value.
     */
    public static final int TYPE_PROBLEM_STATEMENT = 0;
    public static final int TYPE_MCQ = 1;
    public static final int TYPE_FR = 2;
    public static final int TYPE_FIB = 3;
    public static final int TYPE_MEDIA = 4;
    public static final int TYPE_SD_GRAPH = 5;
    public static final int TYPE_TEXT = 6;
    public static final int TYPE_TABLE = 7;
    public static final int TYPE_NEXT_TRY_SIMILAR_BUTTON = 8;
    public static final int TYPE_SUBMISSIONS = 10;
    public static final int TYPE_MEDIA_PROBLEM_STATEMENT = 11;
    public static final int TYPE_MEDIA_ASSESSMENT = 12;
    public static final int TYPE_INTERACTIVE_XY_GRAPH = 13;
    public static final int TYPE_XY_GRAPH = 14;
    public static final int TYPE_IMAGE = 15;
    public static final int TYPE_VIDEO = 16;
    public static final int TYPE_FIGURE = 17;
    public static final int TYPE_TIMELINE = 18;
    public static final int TYPE_CONTINUE_BUTTON= 19;
    public static final int TYPE_XY_CURSOR= 20;
    public static final int TYPE_FR_IN_FORMULA = 21;
    public static final int TYPE_ASSESSMENT = 22;
    public static final int TYPE_MATCHING = 23;
    public static final int TYPE_SORTING = 24;
    public static final int TYPE_CODE_INPUT = 25;
    public static final int TYPE_CODE_COMPILE = 26;
    public static final int TYPE_AUDIO = 27;
    public static final int TYPE_VOCABULARY = 28;

    /**
     * String type tags, kept separate from the integer TYPE_ codes above; nothing in this class
     * maps one set to the other.
     */
    public static final String DISPLAY_ITEM_TYPE_FIGURE = "figure";
    public static final String DISPLAY_ITEM_TYPE_AUDIO ="audio";
    public static final String DISPLAY_ITEM_TYPE_IMAGE = "image";
    public static final String DISPLAY_ITEM_TYPE_TIMELINE = "timeline";
    public static final String DISPLAY_ITEM_TYPE_LINK = "link";
    public static final String DISPLAY_ITEM_TYPE_LINK_BUTTON = "button";
    public static final String DISPLAY_ITEM_TYPE_CONTENT_LINK = "contentLink";
    public static final String DISPLAY_ITEM_TYPE_TAB = "tab";
    public static final String DISPLAY_ITEM_TYPE_SD_GRAPH = "sdgraph";
    public static final String DISPLAY_ITEM_TYPE_BAR_CHART = "barchart";
    public static final String DISPLAY_ITEM_TYPE_PIE_CHART = "piechart";
    public static final String DISPLAY_ITEM_TYPE_XY_GRAPH = "xygraph";
    public static final String DISPLAY_ITEM_TYPE_XY_CURSOR = "xycursor";
    public static final String DISPLAY_ITEM_TYPE_TABLE= "table";
    public static final String DISPLAY_ITEM_TYPE_TEXT = "text";
    public static final String DISPLAY_ITEM_TYPE_ACCOUNT_TABLE= "accountTable";
    public static final String DISPLAY_ITEM_TYPE_WEB_LINK = "weblink";
    public static final String DISPLAY_ITEM_TYPE_INPUT_LIST = "inputlist";
    public static final String DISPLAY_ITEM_TYPE_BLANK = "blank";
    public static final String DISPLAY_ITEM_TYPE_INLINE_CHOICE = "inlinechoiceinteraction";
    public static final String DISPLAY_ITEM_TYPE_TEXT_ENTRY = "textentryinteraction";
    public static final String DISPLAY_ITEM_TYPE_CHOICE_INTERACTION = "choiceInteraction";
    public static final String DISPLAY_ITEM_TYPE_INPUT_FIELD = "inputfield";
    public static final String DISPLAY_ITEM_TYPE_PRE_FORMATTED_TEXT = "preformattedtext";
    public static final String DISPLAY_ITEM_TYPE_MATH_ML = "mathml";
    public static final String DISPLAY_ITEM_TYPE_POPUP = "popup";
    public static final String DISPLAY_ITEM_TYPE_PUF_INLINE_CHOICE_INPUT = "inlinechoiceinput";
    public static final String DISPLAY_ITEM_TYPE_PUF_TEXT_ENTRY = "simpletextentryinput";
    public static final String DISPLAY_ITEM_TYPE_EQLABEL = "eqlabel";
    public static final String DISPLAY_ITEM_TYPE_VOCABULARY = "vocabulary";
    public static final String DISPLAY_ITEM_TYPE_TEXT_INPUT= "textinput";


    public static final String DISPLAY_ITEM_TYPE_UNSUPPORTED = "not supported";
    public static final String KEY_CHOICES ="choices";
    public static final String KEY_GRAPH = "graph";
    public static final String KEY_GRAPH_JSON = "graphJson";
    public static final String KEY_CONFIG = "config";
    public static final String ACTION_TYPE_STEPS = "steps";
    /**
     * Not written to the parcel, so a copy made through CREATOR has this null; the same holds for
     * isTryAgainEnabled, isInteractive, isStatementSupported and interactiveIdsType.
     */
    public FeedBack inlineFeedback;
    private String id;
    private String type;
    /**
     * Title and statement are typed Object so they can hold either a plain String or styled text
     * such as a SpannableStringBuilder; getTitle and getStatement decide what callers see.
     */
    private Object title;
    private Object statement;
    private boolean assessmentStatus;
    private boolean isSubmitted;
    private UserDetail userDetail;
    private int questionPartsRemaining;
    private String[] buttonCommands;
    private boolean isAnswered;
    private String nextButtonText;
    private boolean isPeerReviewEnabled;
    private boolean isAttempted;
    private boolean isNextButtonVisible;
    private boolean isTrySimilarButtonVisible;
    private boolean isGotItButtonVisible;
    private boolean isBreak;
    /**
     * Scores start at -1 rather than 0, and the parcel round trip carries whatever value is set,
     * including -1.
     */
    private int points = -1;
    private int pointsAvailable = -1;
    private float pointsEarned = -1;
    private boolean isDuePassed;
    private boolean isTryAgainEnabled;
    public ArrayList<AssessmentData> assessmentDataList;
    public boolean isInteractive = false;
    public boolean isStatementSupported = false;
    public boolean isInteractiveClickable = true;
    public HashMap<String, Integer> interactiveIdsType;
    /**
     * Stays null unless assigned elsewhere; writeTypedList of a null list writes a marker that
     * createTypedArrayList reads back as null, so null survives the round trip.
     */
    private List<CellData> fibFrComponents;
    private List<String> interactiveIds;
    public String grading;
    public boolean containsCodeBlock = false;
    public CodeBlock codeBlock;
    private String playMode;
    private String deliveryMode;
    private boolean isChallengingQuestion = false;
    private boolean isLearningAidQuestion = false;
    private boolean isPreviousAttemptQuestion = false;
    private int partsTotal;
    /**
     * These six fields cache the parcelled form of title and statement; writeObjectToParcel fills
     * them as a side effect, and readObjectFromParcel is the only place they are restored after
     * unparcelling.
     */
    private boolean isTitlePrimitive;
    private String primitiveTitle;
    private SpannableString spannedTitle;
    private boolean isStatementPrimitive;
    private String primitiveStatement;
    private SpannableString spannedStatement;
    private boolean isCorrectAnswerCard = false;

    private boolean isRapidViewQuestion = false;

    /**
     * Parcelable implementation to pass value
     */
    public static final Parcelable.Creator<SingleDisplayItem> CREATOR = new Parcelable.Creator<SingleDisplayItem>() {
        @Override
        public SingleDisplayItem createFromParcel(Parcel in) {
            return new SingleDisplayItem(in);
        }

        @Override
        public SingleDisplayItem[] newArray(int size) {
            return new SingleDisplayItem[size];
        }
    };

    /**
     * Starts both lists empty rather than null so callers can add to them at once; a parcel read
     * can replace them with null again.
     */
    public SingleDisplayItem() {
        interactiveIds = new ArrayList<>();
        assessmentDataList = new ArrayList<>();
    }

    /**
     * Sets the statement only for a non-empty builder; a null or empty builder leaves statement
     * null, which getSpannableStatement later replaces with a fresh empty builder. tutorItemNumber
     * does not affect the result.
     */
    static SingleDisplayItem createInstance(int tutorItemNumber, SpannableStringBuilder stringBuilder) {
        SingleDisplayItem singleDisplayItem = new SingleDisplayItem();

        if(stringBuilder != null && stringBuilder.length() > 0) {
            singleDisplayItem.setStatement(stringBuilder);
        }

        return singleDisplayItem;
    }

    /**
     * Must read fields in the same order and with the same types that writeToParcel writes them;
     * inserting a field means adding it at the matching position in both methods.
     */
    protected SingleDisplayItem(Parcel in) {
        id = in.readString();
        type = in.readString();
        assessmentStatus = in.readByte() != 0;
        isSubmitted = in.readByte() != 0;
        userDetail = in.readParcelable(UserDetail.class.getClassLoader());
        questionPartsRemaining = in.readInt();
        buttonCommands = in.createStringArray();
        isAnswered = in.readByte() != 0;
        nextButtonText = in.readString();
        interactiveIds = in.createStringArrayList();
        isPeerReviewEnabled = in.readByte() != 0;
        isAttempted = in.readByte() != 0;
        isNextButtonVisible = in.readByte() != 0;
        isTrySimilarButtonVisible = in.readByte() != 0;
        isGotItButtonVisible = in.readByte() != 0;
        isBreak = in.readByte() != 0;
        points = in.readInt();
        pointsAvailable = in.readInt();
        pointsEarned = in.readFloat();
        isDuePassed = in.readByte() != 0;
        // The class loader lets readArrayList rebuild the AssessmentData elements written by
        // writeList.
        assessmentDataList = in.readArrayList(AssessmentData.class.getClassLoader());
        fibFrComponents = in.createTypedArrayList(CellData.CREATOR);
        isInteractiveClickable = in.readByte() != 0;
        // The title and statement block sits between isInteractiveClickable and grading on both
        // the read and write sides.
        readObjectFromParcel(in);
        grading = in.readString();
        containsCodeBlock = in.readByte() != 0;
        codeBlock = in.readParcelable(CodeBlock.class.getClassLoader());
        playMode = in.readString();
        deliveryMode =  in.readString();
        isChallengingQuestion = in.readByte() != 0;
        isLearningAidQuestion = in.readByte() != 0;
        isPreviousAttemptQuestion = in.readByte() != 0;
        partsTotal = in.readInt();
        isCorrectAnswerCard = in.readByte() != 0;
        isRapidViewQuestion = in.readByte() != 0;
    }

    /**
     * Each text value is preceded by a flag byte: nonzero means a plain String follows, zero means
     * a CharSequence written by TextUtils.writeToParcel. title and statement themselves stay null
     * afterwards, so getTitle returns an empty string on an unparcelled item while
     * getPrimitiveTitle and getSpannedTitle hold the restored text.
     */
    private void readObjectFromParcel(Parcel in) {
            isTitlePrimitive = in.readByte() != 0;
            if (isTitlePrimitive) {
                primitiveTitle = in.readString();
            } else {
                // Reads back the span-preserving form written by TextUtils.writeToParcel in
                // writeObjectToParcel.
                spannedTitle = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
            }

        isStatementPrimitive = in.readByte() != 0;
        if (isStatementPrimitive) {
            primitiveStatement = in.readString();
        } else {
            spannedStatement = (SpannableString) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here defines the wire format that the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(type);
        out.writeByte((byte) (assessmentStatus ? 1 : 0));
        out.writeByte((byte) (isSubmitted ? 1 : 0));
        out.writeParcelable(userDetail, flags);
        out.writeInt(questionPartsRemaining);
        out.writeStringArray(buttonCommands);
        out.writeByte((byte) (isAnswered ? 1 : 0));
        out.writeString(nextButtonText);
        out.writeStringList(interactiveIds);
        out.writeByte((byte) (isPeerReviewEnabled ? 1 : 0));
        out.writeByte((byte) (isAttempted ? 1 : 0));
        out.writeByte((byte) (isNextButtonVisible ? 1 : 0));
        out.writeByte((byte) (isTrySimilarButtonVisible ? 1 : 0));
        out.writeByte((byte) (isGotItButtonVisible ? 1 : 0));
        out.writeByte((byte) (isBreak ? 1 : 0));
        out.writeInt(points);
        out.writeInt(pointsAvailable);
        out.writeFloat(pointsEarned);
        out.writeByte((byte) (isDuePassed ? 1 : 0));
        // writeList records each element's class, which is why the reader supplies the
        // AssessmentData class loader.
        out.writeList(assessmentDataList);
        out.writeTypedList(fibFrComponents);
        out.writeByte((byte) (isInteractiveClickable ? 1 : 0));
        writeObjectToParcel(out, flags);
        out.writeString(grading);
        out.writeByte((byte) (containsCodeBlock ? 1 : 0));
        out.writeParcelable(codeBlock, flags);
        out.writeString(playMode);
        out.writeString(deliveryMode);
        out.writeByte((byte) (isChallengingQuestion ? 1 : 0));
        out.writeByte((byte) (isLearningAidQuestion ? 1 : 0));
        out.writeByte((byte) (isPreviousAttemptQuestion ? 1 : 0));
        out.writeInt(partsTotal);
        out.writeByte((byte) (isCorrectAnswerCard ? 1 : 0));
        out.writeByte((byte) (isRapidViewQuestion ? 1 : 0));
    }

    /**
     * When title is set, its runtime type decides the flag; when title is null, the cached flag
     * from an earlier write or parcel read is reused. Example: an item unparcelled with
     * primitiveTitle "Q1" has a null title and isTitlePrimitive true, so "Q1" is written again and
     * a second round trip keeps the text. A SpannableStringBuilder title gives flag 0, and its
     * spans are copied into a SpannableString before writing.
     */
    private void writeObjectToParcel(Parcel dest, int flags) {
        if (title != null) {
            isTitlePrimitive = title instanceof String;
        }
        // The flag byte must precede the value, because readObjectFromParcel picks readString or
        // the CharSequence creator from it.
        dest.writeByte((byte) (isTitlePrimitive ? 1 : 0));
        if (title != null) {
            if (title instanceof String) {
                isTitlePrimitive = true;
                primitiveTitle = (String) title;
                dest.writeString(primitiveTitle);
            } else if (title instanceof CharSequence) {
                // SpannableString.valueOf converts any CharSequence into a Spanned value, so the
                // styling is written along with the characters.
                spannedTitle = SpannableString.valueOf((CharSequence) title);
                TextUtils.writeToParcel(spannedTitle, dest, flags);
                isTitlePrimitive = false;
            }
        } else if (isTitlePrimitive) {
            dest.writeString(primitiveTitle);
        } else {
            TextUtils.writeToParcel(spannedTitle, dest, flags);
        }

        // Statement follows the same flag-then-value scheme as title, with its own cache fields.
        if (statement != null) {
            isStatementPrimitive = statement instanceof String;
        }
        dest.writeByte((byte) (isStatementPrimitive ? 1 : 0));
        if (statement != null) {
            if (statement instanceof String) {
                isStatementPrimitive = true;
                primitiveStatement = (String) statement;
                dest.writeString(primitiveStatement);
            } else if (statement instanceof CharSequence) {
                spannedStatement = SpannableString.valueOf((CharSequence) statement);
                TextUtils.writeToParcel(spannedStatement, dest, flags);
                isStatementPrimitive = false;
            }
        } else if (isStatementPrimitive) {
            dest.writeString(primitiveStatement);
        } else {
            TextUtils.writeToParcel(spannedStatement, dest, flags);
        }
    }

    public ArrayList<AssessmentData> getAssessmentDataList() {
        return assessmentDataList;
    }

    public boolean getAssessmentStatus() {
        return assessmentStatus;
    }

    public String[] getButtonCommands() {
        return buttonCommands;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }

    public String getGrading() {
        return grading;
    }

    public String getId() {
        return id;

    }

    public FeedBack getInlineFeedback() {
        return inlineFeedback;
    }

    public List<String> getInteractiveIds() {
        return interactiveIds;
    }

    /**
     * Created lazily on first access, so callers can put entries without a null check; a parcel
     * copy starts without it.
     */
    public HashMap<String, Integer> getInteractiveIdsType() {
        if(interactiveIdsType == null) {
            interactiveIdsType = new HashMap<>();
        }

        return interactiveIdsType;
    }

    public String getNextButtonText() {
        return nextButtonText;
    }

    public int getPartsTotal() {
        return partsTotal;
    }

    public String getPlayMode() {
        return playMode;
    }

    public int getPoints() {
        return points;
    }

    public int getPointsAvailable() {
        return pointsAvailable;
    }

    public float getPointsEarned() {
        return pointsEarned;
    }

    /**
     * Set only by writeObjectToParcel or a parcel read, so it is null on an item that has never
     * been parcelled.
     */
    public String getPrimitiveTitle() { return primitiveTitle; }

    public int getQuestionPartsRemaining() {
        return questionPartsRemaining;
    }

    /**
     * A null statement is replaced by an empty builder that callers can append to and that stays
     * on this item. A String or any non-builder statement gives null, so callers must check before
     * appending.
     */
    public SpannableStringBuilder getSpannableStatement() {
        if (statement == null) {
            statement = new SpannableStringBuilder();
        }
        return (statement instanceof SpannableStringBuilder) ? ((SpannableStringBuilder) statement) : null;
    }

    public SpannableString getSpannedTitle() {
        return spannedTitle;
    }

    /**
     * Never returns null; a missing statement comes back as an empty string.
     */
    public Object getStatement() {
        return statement != null ? statement : "";
    }

    /**
     * Only a String or a SpannableStringBuilder passes through; null, or any other type such as a
     * plain SpannableString, comes back as an empty string.
     */
    public Object getTitle() {
        return title != null && (title instanceof String || title instanceof SpannableStringBuilder) ? title : "";
    }

    public String getType() {
        return type;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public boolean isAttempted() {
        return isAttempted;
    }

    public boolean isBreak() {
        return isBreak;
    }

    public boolean isChallengingQuestion() {
        return isChallengingQuestion;
    }

    public boolean isCorrectAnswerCard() {
        return isCorrectAnswerCard;
    }

    public boolean isDuePassed() {
        return isDuePassed;
    }

    public boolean isGotItButtonVisible() {
        return isGotItButtonVisible;
    }

    public boolean isInteractiveClickable() {
        return isInteractiveClickable;
    }

    public boolean isLearningAidQuestion() { return isLearningAidQuestion; }

    public boolean isNextButtonVisible() {
        return isNextButtonVisible;
    }

    /**
     * Package-private, like setIsPeerReviewEnabled and setUserDetail, so only classes in this
     * package reach it.
     */
    boolean isPeerReviewEnabled() {
        return isPeerReviewEnabled;
    }

    public boolean isPreviousAttemptQuestion() {
        return isPreviousAttemptQuestion;
    }

    public boolean isRapidViewQuestion() {
        return isRapidViewQuestion;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public boolean isTitlePrimitive() {
        return isTitlePrimitive;
    }

    public boolean isTryAgainEnabled() {
        return isTryAgainEnabled;
    }

    public boolean isTrySimilarButtonVisible() {
        return isTrySimilarButtonVisible;
    }

    /**
     * The three make*Visible methods only set their flags to true; within this class, only a
     * parcel read can leave a flag false.
     */
    public void makeGotItButtonVisible() {
        this.isGotItButtonVisible = true;
    }

    public void makeNextButtonVisible() {
        this.isNextButtonVisible = true;
    }

    public void makeTrySimilarButtonVisible() {
        this.isTrySimilarButtonVisible = true;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public void setAssessmentDataList(ArrayList<AssessmentData> assessmentDataList) {
        this.assessmentDataList = assessmentDataList;
    }

    public void setAssessmentStatus(boolean assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public void setAttempted(boolean attempted) {
        isAttempted = attempted;
    }

    public void setBreak(boolean aBreak) {
        isBreak = aBreak;
    }

    public void setButtonCommands(String[] buttonCommands) {
        this.buttonCommands = buttonCommands;
    }

    public void setChallengingQuestion(boolean challengingQuestion) { isChallengingQuestion = challengingQuestion; }

    public void setCorrectAnswerCard(boolean correctAnswerCard) {
        this.isCorrectAnswerCard = correctAnswerCard;
    }

    public void setDeliveryMode(String deliveryMode) {
        this.deliveryMode = deliveryMode;
    }

    public void setDuePassed(boolean duePassed) {
        isDuePassed = duePassed;
    }

    public void setGrading(String grading) {
        this.grading = grading;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInlineFeedback(FeedBack inlineFeedback) {
        this.inlineFeedback = inlineFeedback;
    }

    public void setInteractiveClickable(boolean interactiveClickable) {
        isInteractiveClickable = interactiveClickable;
    }

    /**
     * Accepts null; writeStringList then writes a null marker and createStringArrayList restores
     * null.
     */
    public void setInteractiveIds(List<String> interactiveIds) {
        this.interactiveIds = interactiveIds;
    }

    void setIsPeerReviewEnabled(boolean peerReviewEnabled) {
        isPeerReviewEnabled = peerReviewEnabled;
    }

    public void setLearningAidQuestion(boolean learningAidQuestion) { isLearningAidQuestion = learningAidQuestion; }

    public void setNextButtonText(String nextButtonText) {
        this.nextButtonText = nextButtonText;
    }

    public void setPartsTotal(int partsTotal) {
        this.partsTotal = partsTotal;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setPointsAvailable(int pointsAvailable) {
        this.pointsAvailable = pointsAvailable;
    }

    public void setPointsEarned(float pointsEarned) {
        this.pointsEarned = pointsEarned;
    }

    public void setPreviousAttemptQuestion(boolean previousAttemptQuestion) { isPreviousAttemptQuestion = previousAttemptQuestion; }

    public void setQuestionPartsRemaining(int questionPartsRemaining) {
        this.questionPartsRemaining = questionPartsRemaining;
    }

    public void setRapidViewQuestion(boolean rapidViewQuestion) { isRapidViewQuestion = rapidViewQuestion; }

    /**
     * Any object is accepted, but writeObjectToParcel writes a value only for a CharSequence;
     * getSpannableStatement treats anything other than a SpannableStringBuilder as having no
     * builder.
     */
    public void setStatement(Object statement) {
        this.statement = statement;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    /**
     * Only a String or a SpannableStringBuilder is later returned by getTitle; other CharSequence
     * types are still parcelled as spanned text.
     */
    public void setTitle(Object title) {
        this.title = title;
    }

    public void setTryAgainEnabled(boolean tryAgainEnabled) {
        isTryAgainEnabled = tryAgainEnabled;
    }

    public void setType(String type) {
        this.type = type;
    }

    void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    /**
     * Returns null for null or empty input. Otherwise it trims surrounding whitespace and then
     * removes a leading backslash followed by n, two characters of text rather than a newline
     * character. Nothing is trimmed after that removal. Example: "  \\nHello " gives "Hello",
     * while "\\n Hi" gives " Hi", and all-whitespace input gives an empty string rather than null.
     */
    public static String trim(String s)
    {
        if (!TextUtils.isEmpty(s))
        {
            String text = s.trim();
            if (text.startsWith("\\n"))
            {
                text = text.substring(2);
            }
            return text;
        }
        return null;
    }
}
