/*
 * Records the state of one grid cell: its row and column, its text, what the user entered, and
 * whether it has been answered and marked correct. Setters fill it, and the Parcelable methods
 * write and read the eight fields in one fixed order. That lets a cell pass between Android
 * components and be rebuilt through CREATOR.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CellData implements Parcelable{
    private boolean isAnswered;
    private boolean isCorrect;
    private int responseItem;
    private String userResponse;
    private Integer answerItem;
    private String text;
    private int row;
    private int col;

    public Integer getAnswerItem() {
        return answerItem;
    }

    public int getCol() {
        return col;
    }

    public int getResponseItem() {
        return responseItem;
    }

    public int getRow() {
        return row;
    }

    public String getText() {
        return text;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setAnswerItem(int answerItem) {
        this.answerItem = answerItem;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    public void setResponseItem(int responseItem) {
        this.responseItem = responseItem;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUserResponse(String userResponse) {
        this.userResponse = userResponse;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as a single byte, 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte((byte) (isAnswered ? 1 : 0));
        dest.writeByte((byte) (isCorrect ? 1 : 0));
        // The two strings come before the four ints, which is not the field declaration order; the
        // Parcel constructor must follow this write order, not the declarations.
        dest.writeString(text);
        dest.writeString(userResponse);
        dest.writeInt(responseItem);
        dest.writeInt(answerItem);
        dest.writeInt(row);
        dest.writeInt(col);
    }

    // constructor that takes a Parcel and gives you an object populated with its values
    protected CellData(Parcel in) {
        isAnswered = in.readByte() != 0;
        isCorrect = in.readByte() != 0;
        text = in.readString();
        userResponse = in.readString();
        responseItem = in.readInt();
        answerItem = in.readInt();
        row = in.readInt();
        col = in.readInt();
    }

    /**
     * Required by Parcelable; newArray lets Android allocate CellData arrays when reading typed
     * arrays.
     */
    public static final Creator<CellData> CREATOR = new Creator<CellData>() {
        @Override
        public CellData createFromParcel(Parcel in) {
            return new CellData(in);
        }

        @Override
        public CellData[] newArray(int size) {
            return new CellData[size];
        }
    };
}
