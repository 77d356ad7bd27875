/*
 * Pairs a question urn with the Question fetched for it so the pair can travel through a Parcel;
 * the question is null when its fetch failed.
 */
package com.dratetia.altair.sdk.interactive.view.survey;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.basics.survey.data.Question;

/**
 * This class handles for Questions data
 */
public class QuestionDetails implements Parcelable {

  private String urn;

  private Question question;

  public QuestionDetails(String urn, Question question) {
    this.urn = urn;
    this.question = question;
  }

  public Question getQuestion() {
    return question;
  }

  public String getUrn() {
    return urn;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The urn is written before the question, and the Parcel constructor below must read them back
    // in this same order.
    dest.writeString(this.urn);
    dest.writeParcelable(this.question, flags);
  }

  protected QuestionDetails(Parcel in) {
    this.urn = in.readString();
    // The Question class loader is passed so readParcelable can find the Question class when it
    // rebuilds it.
    this.question = in.readParcelable(Question.class.getClassLoader());
  }

  public static final Creator<QuestionDetails> CREATOR = new Creator<QuestionDetails>() {
    @Override
    public QuestionDetails createFromParcel(Parcel source) {
      return new QuestionDetails(source);
    }

    @Override
    public QuestionDetails[] newArray(int size) {
      return new QuestionDetails[size];
    }
  };
}
