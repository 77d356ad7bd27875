/*
 * Mutable model that extends Assessment with the state of one attempt: attempt and part ids, the
 * item id list and current question index, display and help strings, mode flags, an
 * AssignmentAsset, a ProgramType and a list of ChallengingQuestionDetails. It crosses Android
 * component boundaries as a Parcelable. writeToParcel lets Assessment write its own fields first
 * and then appends this class's fields in a fixed order. CREATOR rebuilds an instance through the
 * protected Parcel constructor, which must read those fields back in exactly that order.
 */
package com.dratetia.assessment.citeassessment.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.assessment.analysis.model.ChallengingQuestionDetails;
import com.dratetia.assessment.models.Assessment;
import com.dratetia.assessment.revelassessment.model.AssignmentAsset;
import com.dratetia.assessment.utils.ProgramType;

import java.util.ArrayList;
import java.util.List;

public class CiteAssessment extends Assessment implements Parcelable {
    private String assessmentStatus;
    /**
     * These private flags start false, so an instance made with the no-argument constructor
     * reports none of these modes until a setter turns one on.
     */
    private boolean isEmbedded = false;
    private boolean isRapidViewQuestion = false;
    private boolean instructor = false;
    private boolean showSeeResults = false;
    /**
     * This and the other public fields can be used directly as well as through their accessors;
     * both reach the same field, so a write through either is what writeToParcel sends.
     */
    public String attemptId;
    public List<String> itemIds;
    public int currentQuestionNo;
    private String tdxQuizType;
    private String state;
    private String settings;
    private String interactiveId;
    private String questionHelpCommand;
    private String questionHelpType;
    private String questionContentType;
    private String playMode;
    private String accountingTableInput;
    private AssignmentAsset assignmentAsset;
    /**
     * May be null; it is parcelled by constant name, not by ordinal.
     */
    private ProgramType platformType;
    public boolean isFromLearningAid;
    private List<ChallengingQuestionDetails> challengingQuestionList;
    public boolean isPreviousAttemptActivity;
    public String partId;

    /**
     * Leaves every field at its initializer or Java default, so itemIds, challengingQuestionList
     * and the strings are null, currentQuestionNo is 0 and all flags are false until set.
     */
    public CiteAssessment(){

    }
    /**
     * super(in) has to run first because the base class's fields come first in the stream. Each
     * later read must match the type and position of its write, since a Parcel carries no field
     * names and one misplaced read shifts every value after it.
     */
    protected CiteAssessment(Parcel in) {
        super(in);
        itemIds = in.createStringArrayList();
        attemptId = in.readString();
        currentQuestionNo = in.readInt();
        tdxQuizType = in.readString();
        // Each flag is one byte; any nonzero byte reads back as true, matching the 1 or 0 that
        // writeToParcel writes.
        isEmbedded = in.readByte() != 0;
        showSeeResults = in.readByte() != 0;
        isFromLearningAid = in.readByte() != 0;
        state = in.readString();
        settings = in.readString();
        interactiveId = in.readString();
        questionHelpCommand = in.readString();
        questionHelpType = in.readString();
        accountingTableInput = in.readString();
        assessmentStatus = in.readString();
        String platformTypeName = in.readString();
        // writeToParcel stores an empty string when no platform type is set
        platformType = platformTypeName == null || platformTypeName.isEmpty() ? null : ProgramType.valueOf(platformTypeName);
        questionContentType = in.readString();
        playMode = in.readString();
        // The class loader lets readParcelable find AssignmentAsset's CREATOR; a null asset
        // written by writeParcelable comes back as null.
        assignmentAsset = in.readParcelable(AssignmentAsset.class.getClassLoader());
        // A fresh list is created here and readList appends the parcelled entries to it, so after
        // unparceling the field is non-null even when it held no entries.
        challengingQuestionList = new ArrayList<>();
        in.readList(challengingQuestionList, ChallengingQuestionDetails.class.getClassLoader());
        isPreviousAttemptActivity = in.readByte() != 0;
        partId = in.readString();
        isRapidViewQuestion = in.readByte() != 0;
        instructor = in.readByte() != 0;
    }

    /**
     * Android calls this to recreate instances; createFromParcel delegates to the Parcel
     * constructor and newArray supplies typed arrays for parcelled arrays of this class.
     */
    public static final Creator<CiteAssessment> CREATOR = new Creator<CiteAssessment>() {
        @Override
        public CiteAssessment createFromParcel(Parcel in) {
            return new CiteAssessment(in);
        }

        @Override
        public CiteAssessment[] newArray(int size) {
            return new CiteAssessment[size];
        }
    };

    public String getAttemptId() {
        return attemptId;
    }

    public void setAttemptId(String attemptId) {
        this.attemptId = attemptId;
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    /**
     * Stores the caller's list reference and getItemIds hands the same reference back, so changes
     * made through either are seen by the other; setChallengingQuestionList behaves the same way.
     */
    public void setItemIds(List<String> itemIds) {
        this.itemIds = itemIds;
    }

    public int getCurrentQuestionNo() {
        return currentQuestionNo;
    }

    public void setCurrentQuestionNo(int currentQuestionNo) {
        this.currentQuestionNo = currentQuestionNo;
    }

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public String getTdxQuizType() {
        return tdxQuizType;
    }

    public void setTdxQuizType(String tdxQuizType) {
        this.tdxQuizType = tdxQuizType;
    }

    public String getAssessmentStatus() {
        return assessmentStatus;
    }

    public void setAssessmentStatus(String assessmentStatus) {
        this.assessmentStatus = assessmentStatus;
    }

    public boolean isEmbedded() {
        return isEmbedded;
    }

    public void setEmbedded(boolean embedded) {
        isEmbedded = embedded;
    }

    public boolean isShowSeeResults() {
        return showSeeResults;
    }

    public void setShowSeeResults(boolean showSeeResults) {
        this.showSeeResults = showSeeResults;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public String getInteractiveId() {
        return interactiveId;
    }

    public void setInteractiveId(String interactiveId) {
        this.interactiveId = interactiveId;
    }

    public String getQuestionHelpCommand() {
        return questionHelpCommand;
    }

    public void setQuestionHelpCommand(String questionHelpCommand) {
        this.questionHelpCommand = questionHelpCommand;
    }

    public String getQuestionHelpType() {
        return questionHelpType;
    }

    public void setQuestionHelpType(String questionHelpType) {
        this.questionHelpType = questionHelpType;
    }

    public String getAccountingTableInput() {
        return accountingTableInput;
    }

    public void setAccountingTableInput(String accountingTableInput) {
        this.accountingTableInput = accountingTableInput;
    }

    public AssignmentAsset getAssignmentAsset() {
        return assignmentAsset;
    }

    public void setAssignmentAsset(AssignmentAsset assignmentAsset) {
        this.assignmentAsset = assignmentAsset;
    }

    public ProgramType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(ProgramType platformType) {
        this.platformType = platformType;
    }

    public String getQuestionContentType() {
        return questionContentType;
    }

    public String getPlayMode() {
        return playMode;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public void setQuestionContentType(String questionContentType) {
        this.questionContentType = questionContentType;
    }
    public boolean isFromLearningAid() {
        return isFromLearningAid;
    }

    public void setFromLearningAid(boolean fromLearningAid) {
        isFromLearningAid = fromLearningAid;
    }

    public List<ChallengingQuestionDetails> getChallengingQuestionList() {
        return challengingQuestionList;
    }

    public void setChallengingQuestionList(List<ChallengingQuestionDetails> challengingQuestionList) {
        this.challengingQuestionList = challengingQuestionList;
    }

    public boolean isPreviousAttemptActivity() {
        return isPreviousAttemptActivity;
    }

    public void setPreviousAttemptActivity(boolean previousAttemptActivity) {
        isPreviousAttemptActivity = previousAttemptActivity;
    }
    /**
     * True when the signed-in user reviews the attempt as an instructor: navigation is always
     * open and "show similar" is offered.
     */
    public boolean isInstructor() {
        return instructor;
    }

    public void setInstructor(boolean instructor) {
        this.instructor = instructor;
    }

    public boolean isRapidViewQuestion() {
        return isRapidViewQuestion;
    }

    public void setRapidViewQuestion(boolean rapidViewQuestion) {
        isRapidViewQuestion = rapidViewQuestion;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a write here without the same change in the Parcel
        // constructor corrupts every value read after it.
        super.writeToParcel(dest, flags);
        // A null list is written so that createStringArrayList returns null, so a null itemIds
        // stays null after the round trip.
        dest.writeStringList(itemIds);
        dest.writeString(attemptId);
        dest.writeInt(currentQuestionNo);
        dest.writeString(tdxQuizType);
        dest.writeByte((byte) (isEmbedded ? 1 : 0));
        dest.writeByte((byte) (showSeeResults ? 1 : 0));
        dest.writeByte((byte) (isFromLearningAid ? 1 : 0));
        dest.writeString(state);
        dest.writeString(settings);
        dest.writeString(interactiveId);
        dest.writeString(questionHelpCommand);
        dest.writeString(questionHelpType);
        dest.writeString(accountingTableInput);
        dest.writeString(assessmentStatus);
        // Example: with platformType null the reader receives "" and sets null instead of calling
        // valueOf(""), which would throw.
        dest.writeString(platformType != null ?platformType.name() : "");
        dest.writeString(questionContentType);
        dest.writeString(playMode);
        dest.writeParcelable(assignmentAsset, flags);
        // Each element goes through Parcel's generic value writing, so it must be a type Parcel
        // can write, such as a Parcelable or a Serializable.
        dest.writeList(challengingQuestionList);
        dest.writeByte((byte) (isPreviousAttemptActivity ? 1 : 0));
        dest.writeString(partId);
        dest.writeByte((byte) (isRapidViewQuestion ? 1 : 0));
        dest.writeByte((byte) (instructor ? 1 : 0));
    }
}
