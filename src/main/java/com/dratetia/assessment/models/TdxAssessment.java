package com.dratetia.assessment.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * <pre>
 * This is Model class for representing all the fields provided for TDX Assessment.
 * </pre>
 */

public class TdxAssessment extends Assessment implements Parcelable {

	/**
	 * Fields are parcelled in the order of writeToParcel, not the order declared here. A new field
	 * must be added at the same position in writeToParcel and in the Parcel constructor.
	 */
	private String courseId;
	private int startFrom;
	private String userId;
	private String assessmentId;
	private int questionsCount;
	private String tdxQuizType;
	private String activityId;
	private String assessmentUrl;
	private String productId;
	private String sourceId;
	private boolean isFromLearningAid;
	/**
	 * This field is public, so it can be set directly as well as through setPartId. Either way, it
	 * is written last to the parcel.
	 */
	public String partId;
	private String state;
	private String settings;
	private String interactiveId;
	private String questionHelpCommand;
	private String questionHelpType;
	private String accountingTableInput;
	private List<String> activityUrls;
	private boolean isPlayerNextAssessment;
	private String assessmentStatus;
	private boolean isPreviousAttemptActivity;

	public TdxAssessment() {

	}

	public String getAccountingTableInput() {
		return accountingTableInput;
	}

	public String getActivityId() {
		return activityId;
	}

	public List<String> getActivityUrls() {
		return activityUrls;
	}

	/**
	 * Gets the assessment Id.
	 * 
	 * @return the assessment Id
	 */
	public String getAssessmentId() {
		return assessmentId;
	}

	/**
	 * @return the assessmentStatus
	 */
	public String getAssessmentStatus() {
		return assessmentStatus;
	}

	/**
	 * Gets the Assessment URL.
	 * 
	 * @return the Assessment URL
	 */
	public String getAssessmentUrl() {
		return assessmentUrl;
	}

	/**
	 * Gets the Course Id.
	 * 
	 * @return the Course Id
	 */
	public String getCourseId() {
		return courseId;
	}

	public String getInteractiveId() {
		return interactiveId;
	}

	/**
	 * @return the partId
	 */
	public String getPartId() {
		return partId;
	}

	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}

	/**
	 * Gets the question help command.
	 * 
	 * @return the question help command
	 */
	public String getQuestionHelpCommand() {
		return questionHelpCommand;
	}

	/**
	 * Gets the question help type.
	 * 
	 * @return the question help type
	 */
	public String getQuestionHelpType() {
		return questionHelpType;
	}

	/**
	 * Gets the questions count.
	 * 
	 * @return the questions count
	 */
	public int getQuestionsCount() {
		return questionsCount;
	}
	
	/**
	 * @return the settings
	 */
	public String getSettings() {
		return settings;
	}

	public String getSourceId() {
		return sourceId;
	}

	public int getStartFrom() {
		return startFrom;
	}

	public String getState() {
		return state;
	}

	/**
	 * Gets the quiz type.
	 * 
	 * @return the quiz type
	 */
	public String getTdxQuizType() {
		return tdxQuizType;
	}

	/**
	 * Gets the UserId.
	 * 
	 * @return the UserId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * The method name is spelled "Learing" while the field is spelled "Learning". Callers use this
	 * exact name, so renaming the method breaks them.
	 */
	public boolean isFromLearingAid() {
		return isFromLearningAid;
	}

	public boolean isPlayerNextAssessment() {
		return isPlayerNextAssessment;
	}

	/**
	 * @return the isPreviousAttemptActivity
	 */
	public boolean isPreviousAttemptActivity() {
		return isPreviousAttemptActivity;
	}

	public void setAccountingTableInput(String accountingTableInput) {
		this.accountingTableInput = accountingTableInput;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setActivityUrls(List<String> activityUrls) {
		this.activityUrls = activityUrls;
	}

	/**
	 * Sets the assessment Id.
	 * 
	 * @param assessmentId
	 *            the new assessment Id
	 */
	public void setAssessmentId(String assessmentId) {
		this.assessmentId = assessmentId;
	}

	/**
	 * @param assessmentStatus
	 *            the assessmentStatus to set
	 */
	public void setAssessmentStatus(String assessmentStatus) {
		this.assessmentStatus = assessmentStatus;
	}

	/**
	 * Sets the Assessment URL.
	 * 
	 * @param assessmentUrl
	 *            the new Assessment URL
	 */
	public void setAssessmentUrl(String assessmentUrl) {
		this.assessmentUrl = assessmentUrl;
	}

	/**
	 * Sets the Course Id.
	 * 
	 * @param courseId
	 *            the new course Id
	 */
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	/**
	 * This name is spelled the same way as isFromLearingAid, and it sets isFromLearningAid.
	 */
	public void setFromLearingAid(boolean isFromLearningAid) {
		this.isFromLearningAid = isFromLearningAid;
	}

	public void setInteractiveId(String interactiveId) {
		this.interactiveId = interactiveId;
	}

	/**
	 * @param partId
	 *            the partId to set
	 */
	public void setPartId(String partId) {
		this.partId = partId;
	}

    public void setPlayerNextAssessment(boolean isPlayerNextAssessment) {
        this.isPlayerNextAssessment = isPlayerNextAssessment;
    }

	/**
	 * @param isPreviousAttemptActivity
	 *            the isPreviousAttemptActivity to set
	 */
	public void setPreviousAttemptActivity(boolean isPreviousAttemptActivity) {
		this.isPreviousAttemptActivity = isPreviousAttemptActivity;
	}

	/**
	 * @param productId
	 *            the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * Sets the question help command.
	 * 
	 * @param questionHelpCommand
	 *            the new question help command
	 */
	public void setQuestionHelpCommand(String questionHelpCommand) {
		this.questionHelpCommand = questionHelpCommand;
	}

	/**
	 * Sets the question help type.
	 * 
	 * @param questionHelpType
	 *            the new question help type
	 */
	public void setQuestionHelpType(String questionHelpType) {
		this.questionHelpType = questionHelpType;
	}

	/**
	 * Sets the questions count.
	 * 
	 * @param questionsCount
	 *            the new questions count
	 */
	public void setQuestionsCount(int questionsCount) {
		this.questionsCount = questionsCount;
	}

	/**
	 * @param settings the settings to set
	 */
	public void setSettings(String settings) {
		this.settings = settings;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setStartFrom(int startFrom) {
		this.startFrom = startFrom;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Sets the quiz type.
	 * 
	 * @param tdxQuizType
	 *            the new quiz type
	 */
	public void setTdxQuizType(String tdxQuizType) {
		this.tdxQuizType = tdxQuizType;
	}

	/**
	 * Sets the UserId.
	 * 
	 * @param userId
	 *            the new UserId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The superclass state must come first, because the Parcel constructor reads it first
		// through super(parcel).
		super.writeToParcel(dest, flags);
		// From here on, every write must match the read at the same position in
		// TdxAssessment(Parcel). Parcel carries no field names, so swapping two writes of the same
		// type silently swaps their values.
		dest.writeInt(startFrom);
		dest.writeString(courseId);
		dest.writeString(userId);
		dest.writeString(assessmentId);
		dest.writeInt(questionsCount);
		dest.writeString(tdxQuizType);
		dest.writeString(activityId);
		dest.writeString(assessmentUrl);
		dest.writeString(productId);
		dest.writeString(sourceId);
		// Booleans are stored as one byte, 1 or 0. The reader treats any non-zero byte as true.
		dest.writeByte((byte) (isFromLearningAid ? 1 : 0));
		dest.writeString(state);
		dest.writeString(settings);		
		dest.writeString(interactiveId);
		dest.writeString(questionHelpCommand);
		dest.writeString(questionHelpType);
		dest.writeString(accountingTableInput);
		// writeStringList accepts a null list, and createStringArrayList returns null for it. A
		// null activityUrls therefore stays null after a round trip.
		dest.writeStringList(activityUrls);
		dest.writeByte((byte) (isPlayerNextAssessment ? 1 : 0));
		dest.writeString(assessmentStatus);
		dest.writeByte((byte) (isPreviousAttemptActivity ? 1 : 0));
		// partId is written last, even though it is declared mid-class. Its read must also stay
		// last.
		dest.writeString(partId);
	}

	/**
	 * Instantiates a new tdx assessment.
	 * 
	 * @param parcel
	 *            the parcel
	 */
	protected TdxAssessment(Parcel parcel) {
		// The reads mirror writeToParcel exactly: the superclass first, then startFrom, courseId
		// and the rest, down to partId.
		super(parcel);
		startFrom = parcel.readInt();
		courseId = parcel.readString();
		userId = parcel.readString();
		assessmentId = parcel.readString();
		questionsCount = parcel.readInt();
		tdxQuizType = parcel.readString();
		activityId = parcel.readString();
		assessmentUrl = parcel.readString();
		productId = parcel.readString();
		sourceId = parcel.readString();
		isFromLearningAid = parcel.readByte() != 0;
		state = parcel.readString();
		settings = parcel.readString();
		interactiveId = parcel.readString();
		questionHelpCommand = parcel.readString();
		questionHelpType = parcel.readString();
		accountingTableInput = parcel.readString();
		// This returns a new ArrayList. The receiver never shares the sender's list instance.
		activityUrls = parcel.createStringArrayList();
		isPlayerNextAssessment = parcel.readByte() != 0;
		assessmentStatus = parcel.readString();
		isPreviousAttemptActivity = parcel.readByte() != 0;
		partId = parcel.readString();
	}

	/** The Constant CREATOR. */
	public static final Creator<TdxAssessment> CREATOR = new Creator<TdxAssessment>() {
		@Override
		public TdxAssessment createFromParcel(Parcel in) {
			return new TdxAssessment(in);
		}

		@Override
		public TdxAssessment[] newArray(int size) {
			return new TdxAssessment[size];
		}
	};

}
