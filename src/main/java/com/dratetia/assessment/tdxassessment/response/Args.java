/*
 * Groups answer-related values: correctness flags, user and correct indexes, answer coordinates,
 * an untyped user response, per-cell data, graph data and a nested Actions used as a feedback
 * message. It is Parcelable, with writeToParcel and the Parcel constructor sharing one field order
 * and CREATOR calling that constructor. The Parcel constructor is the only constructor, so the
 * class has no no-argument one.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Args implements Parcelable
{
    private double answerX;
    private double answerY;
    /**
     * Declared as Object so any type Parcel.writeValue supports can be stored; writing this object
     * to a parcel fails at runtime for other types.
     */
    private Object userResponse;
    private String showFeedbackLink;
    /**
     * Both indexes are ints that default to 0 when never set, so a 0 alone does not show that a
     * value was supplied.
     */
    private int correctIndex;
    private int userIndex;
    private boolean isAnswered;
    private boolean isCorrect;
    private String[] answeredStates;
    private String correctAnswer;
    private String showTolerance;
    /**
     * A complete Actions object; when parcelled it goes through Actions.writeToParcel, so only the
     * fields that class writes survive.
     */
    private Actions feedbackMessage;
    private GraphData graphData;
    private String graphId;
    private CellData[] cellData;

    public double getAnswerX() { return answerX; }

    public double getAnswerY() { return answerY; }

    public String[] getAnsweredStates() { return answeredStates; }

    public CellData[] getCellData() { return cellData; }

    public String getCorrectAnswer() { return correctAnswer; }

    public int getCorrectIndex() { return correctIndex; }

    public Actions getFeedbackMessage() { return feedbackMessage; }

    public GraphData getGraphData() { return graphData; }

    public String getGraphId() { return graphId; }

    public String getShowFeedbackLink()
    {
        return showFeedbackLink;
    }

    public String getShowTolerance() { return showTolerance; }

    public int getUserIndex() { return userIndex; }

    public Object getUserResponse()
    {
        return userResponse;
    }

    public boolean isAnswered()
    {
        return isAnswered;
    }

    public boolean isCorrect()
    {
        return isCorrect;
    }

    public void setAnswerX(double answerX) { this.answerX = answerX; }

    public void setAnswerY(double answerY) { this.answerY = answerY; }

    public void setAnsweredStates(String[] answeredStates) { this.answeredStates = answeredStates; }

    public void setCellData(CellData[] cellData) { this.cellData = cellData; }

    public void setCorrectAnswer(String correctAnswer) { this.correctAnswer = correctAnswer; }

    public void setCorrectIndex(int correctIndex) { this.correctIndex = correctIndex; }

    public void setFeedbackMessage(Actions feedbackMessage) { this.feedbackMessage = feedbackMessage; }

    public void setGraphData(GraphData graphData) { this.graphData = graphData; }

    public void setGraphId(String graphId) { this.graphId = graphId; }

    public void setIsAnswered(boolean isAnswered)
    {
        this.isAnswered = isAnswered;
    }

    public void setIsCorrect(boolean isCorrect)
    {
        this.isCorrect = isCorrect;

    }

    public void setShowFeedbackLink(String showFeedbackLink)
    {
        this.showFeedbackLink = showFeedbackLink;
    }

    public void setShowTolerance(String showTolerance) { this.showTolerance = showTolerance; }

    public void setUserIndex(int userIndex) { this.userIndex = userIndex; }

    public void setUserResponse(Object userResponse)
    {
        this.userResponse = userResponse;
    }

    @Override
    public String toString()
    {
        // answeredStates is concatenated as an array, so it prints as a type name and hash rather
        // than its contents.
        return "Args [userResponse = " + userResponse + ", showFeedbackLink = " + showFeedbackLink +
                ", correctIndex = " + correctIndex + ", isAnswered = " + isAnswered + ", isCorrect = " + isCorrect + ", answeredStates = " +
                answeredStates + "]";
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Reads in writeToParcel's order; userResponse sits between cellData and the two doubles, so
     * moving it on one side alone misaligns answerX and answerY.
     */
    protected Args(Parcel in)
    {
        showFeedbackLink = in.readString();
        correctIndex = in.readInt();
        userIndex = in.readInt();
        // Each boolean is one byte; any non-zero byte reads back as true.
        isAnswered = in.readByte() != 0;
        isCorrect = in.readByte() != 0;
        answeredStates = in.createStringArray();
        correctAnswer = in.readString();
        showTolerance = in.readString();
        feedbackMessage = in.readParcelable(Actions.class.getClassLoader());
        graphData = in.readParcelable(GraphData.class.getClassLoader());
        graphId = in.readString();
        cellData = in.createTypedArray(CellData.CREATOR);
        // the value carries its own type tag, so a list, string or double round-trips
        userResponse = in.readValue(Args.class.getClassLoader());
        answerX = in.readDouble();
        answerY = in.readDouble();
    }

    /**
     * The framework uses createFromParcel to rebuild an Args through the Parcel constructor and
     * newArray to allocate arrays of them.
     */
    public static final Creator<Args> CREATOR = new Creator<Args>()
    {
        @Override
        public Args createFromParcel(Parcel in)
        {
            return new Args(in);
        }

        @Override
        public Args[] newArray(int size)
        {
            return new Args[size];
        }
    };

    /**
     * The sequence here is what the Parcel constructor relies on; change both together, keeping
     * each write paired with its matching read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(showFeedbackLink);
        dest.writeInt(correctIndex);
        dest.writeInt(userIndex);
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        dest.writeStringArray(answeredStates);
        dest.writeString(correctAnswer);
        dest.writeString(showTolerance);
        dest.writeParcelable(feedbackMessage, flags);
        dest.writeParcelable(graphData, flags);
        dest.writeString(graphId);
        dest.writeTypedArray(cellData, flags);
        // Throws a RuntimeException if userResponse holds a type Parcel cannot write.
        dest.writeValue(userResponse);
        dest.writeDouble(answerX);
        dest.writeDouble(answerY);
    }
}
