/*
 * Stores the state of a single interaction and moves it between Android components as a
 * Parcelable. That state covers a row and column, a type, the choices offered, the user's answer
 * and the correct answer, as labels, LaTeX, text, choice positions and images. Images are kept as
 * PNG bytes, not as Bitmaps: the setters compress them and the getters decode them again on each
 * call. writeToParcel and the Parcel constructor must handle every field in the same order.
 */
package com.dratetia.assessment.tdxassessment.response;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class InteractionData implements Parcelable
{
	/**
	 * PNG is lossless, so this quality value does not change the bytes that are produced.
	 */
	private static final int DEFAULT_BITMAP_QUALITY = 100;
	private int row;
	private int column;
	private String type;
	private List<TextData> choices;
	private TextData choice;
	private String choiceType;
	private String userEnteredEqLabel;
	private String correctEqLabel;
	private String latex;
	private String correctFibAnswer;
	/**
	 * Kept as PNG bytes so they can be written to a parcel with writeByteArray. Both arrays stay
	 * null until a non-null bitmap has been set.
	 */
	private byte[] enteredBitmapData;
	private byte[] correctBitmapData;
	private boolean isAnswered;
	private boolean isCorrect;
	private TdxChoice correctAnswer;
	/**
	 * -1 means no position has been set; any real list position is 0 or above.
	 */
	private int selectedChoicePosition = -1;
	private int correctChoicePosition = -1;
	private String text;

	public InteractionData(){}

	/**
	 * A null bitmap skips compression and leaves the correctBitmapData already stored as it was.
	 */
	private void compressCorrectImage(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_BITMAP_QUALITY, bos);
			correctBitmapData = bos.toByteArray();
		}
	}

	/**
	 * Like compressCorrectImage, but it fills enteredBitmapData; a null bitmap leaves the stored
	 * bytes as they were.
	 */
	private void compressImage(Bitmap bitmap) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_BITMAP_QUALITY, bos);
			enteredBitmapData = bos.toByteArray();
		}
	}

	/**
	 * Returns null when no bytes are stored. BitmapFactory also returns null if the bytes cannot
	 * be decoded.
	 */
	private Bitmap decompressCorrectImage() {
		if (correctBitmapData != null) {
			return BitmapFactory.decodeByteArray(correctBitmapData, 0, correctBitmapData.length);
		}
		return null;
	}

	private Bitmap decompressImage() {
		if (enteredBitmapData != null) {
			return BitmapFactory.decodeByteArray(enteredBitmapData, 0, enteredBitmapData.length);
		}
		return null;
	}

	/**
	 * Decodes a new Bitmap on every call, so two calls return different instances with the same
	 * pixels.
	 */
	public Bitmap getBitmap()
	{
		return decompressImage();
	}

	public TextData getChoice() {
		return choice;
	}

	public List<TextData> getChoices() {
		return choices;
	}

	public int getColumn()
	{
		return column;
	}

	public TdxChoice getCorrectAnswer() {
		return correctAnswer;
	}

	public Bitmap getCorrectBitmap() {
		return decompressCorrectImage();
	}

	public int getCorrectChoicePosition() {
		return correctChoicePosition;
	}

	public String getCorrectEqLabel()
	{
		return correctEqLabel;
	}

	public String getCorrectFibAnswer()
	{
		return correctFibAnswer;
	}

	public String getLatex()
	{
		return latex;
	}

	public int getRow()
	{
		return row;
	}

	public int getSelectedChoicePosition() {
		return selectedChoicePosition;
	}

	public String getText() {
		return text;
	}

	public String getType()
	{
		return type;
	}

	public String getUserEnteredEqLabel()
	{
		return userEnteredEqLabel;
	}

	public boolean isAnswered() {
		return isAnswered;
	}

	public boolean isCorrect() {
		return isCorrect;
	}

	/**
	 * Clears only latex and userEnteredEqLabel. The answered and correct flags, the choice
	 * positions and both images keep their values.
	 */
	public void resetValues()
	{
		latex = null;
		userEnteredEqLabel = null;
	}

	public void setAnswered(boolean answered) {
		isAnswered = answered;
	}

	public void setBitmap(Bitmap bitmap) {
		compressImage(bitmap);
	}

	public void setChoice(TextData choice) {
		this.choice = choice;
	}

	public void setChoices(List<TextData> choices) {
		this.choices = choices;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setCorrect(boolean correct) {
		isCorrect = correct;
	}

	public void setCorrectAnswer(TdxChoice correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public void setCorrectBitmap(Bitmap bitmap) {
		compressCorrectImage(bitmap);
	}
	public void setCorrectChoicePosition(int correctChoicePosition) {
		this.correctChoicePosition = correctChoicePosition;
	}

	public void setCorrectEqLabel(String correctEqLabel) {
		this.correctEqLabel = correctEqLabel;
	}

	public void setCorrectFibAnswer(String correctFibAnswer) {
		this.correctFibAnswer = correctFibAnswer;
	}

	public void setLatex(String latex) {
		this.latex = latex;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setSelectedChoicePosition(int selectedChoicePosition) {
		this.selectedChoicePosition = selectedChoicePosition;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserEnteredEqLabel(String userEnteredEqLabel) {
		this.userEnteredEqLabel = userEnteredEqLabel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here must match the Parcel constructor line for line. choiceType is included even
	 * though it has no getter or setter.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(row);
		dest.writeInt(column);
		dest.writeString(type);
		// A null list is written as a marker that createTypedArrayList reads back as null, not as
		// an empty list.
		dest.writeTypedList(choices);
		dest.writeParcelable(choice, flags);
		dest.writeString(choiceType);
		dest.writeString(userEnteredEqLabel);
		dest.writeString(correctEqLabel);
		dest.writeString(latex);
		dest.writeString(correctFibAnswer);
		// A null array is written so that createByteArray returns null, which keeps "no image"
		// distinct after the round trip.
		dest.writeByteArray(enteredBitmapData);
		dest.writeByteArray(correctBitmapData);
		// Each flag is written as one byte, 1 for true and 0 for false.
		dest.writeByte((byte) (isAnswered ? 1 : 0));
		dest.writeByte((byte) (isCorrect ? 1 : 0));
		dest.writeParcelable(correctAnswer, flags);
		dest.writeInt(selectedChoicePosition);
		dest.writeInt(correctChoicePosition);
		dest.writeString(text);
	}

	protected InteractionData(Parcel in) {
		row = in.readInt();
		column = in.readInt();
		type = in.readString();
		// Needs TextData.CREATOR, so TextData must be Parcelable for the choices list to be
		// rebuilt.
		choices = in.createTypedArrayList(TextData.CREATOR);
		// The class loader lets readParcelable load TextData; a choice that was written as null
		// reads back as null.
		choice = in.readParcelable(TextData.class.getClassLoader());
		choiceType = in.readString();
		userEnteredEqLabel = in.readString();
		correctEqLabel = in.readString();
		latex = in.readString();
		correctFibAnswer = in.readString();
		enteredBitmapData = in.createByteArray();
		correctBitmapData = in.createByteArray();
		// Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
		isAnswered = in.readByte() != 0;
		isCorrect = in.readByte() != 0;
		// Loads TdxChoice with its own class loader; a null correctAnswer round-trips as null.
		correctAnswer = in.readParcelable(TdxChoice.class.getClassLoader());
		selectedChoicePosition = in.readInt();
		correctChoicePosition = in.readInt();
		text = in.readString();
	}

	/**
	 * Android finds this static field by name and calls createFromParcel to rebuild an instance
	 * through the protected constructor; newArray returns an array of nulls.
	 */
	public static final Creator<InteractionData> CREATOR = new Creator<InteractionData>() {
		@Override
		public InteractionData createFromParcel(Parcel in) {
			return new InteractionData(in);
		}

		@Override
		public InteractionData[] newArray(int size) {
			return new InteractionData[size];
		}
	};
}
