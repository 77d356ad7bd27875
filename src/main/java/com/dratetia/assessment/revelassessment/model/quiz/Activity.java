/*
 * Models one quiz activity and the interaction tree it carries: item, then a choice or
 * extended-text interaction, then prompt and content data. Callers set answerKey and status, then
 * call applyChoiceSubmissionStates so each Choice caches whether it is the correct answer and
 * whether it was the last one submitted; getCorrectChoice and the Choice getters read those
 * results. getPrompt and isNative branch on type: the multiple-choice type uses the choice
 * interaction, and any other type uses the extended-text interaction. Parceling writes and reads
 * id, answerKey, the two flags, type, title and nodeId in one fixed order.
 */
package com.dratetia.assessment.revelassessment.model.quiz;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.TextUtils;

import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData;

public class Activity implements Parcelable {

  /**
   * Type value that makes getPrompt read the choice interaction and isNative return true; it is
   * compared case-sensitively.
   */
  private static final String TYPE_MCQ = "MultipleChoiceQuestion";

  /**
   * Data.isText compares this case-insensitively, so "String" also matches.
   */
  public static final String TYPE_TEXT = "string";

  public String id;

  /**
   * Id of the correct choice, used to mark choices as correct.
   */
  public String answerKey;

  public boolean adaptive;
  public boolean timed;

  public String type;
  public String title;
  public String nodeId;

  public Item item;

  /**
   * Status of this activity, including the last submission details.
   */
  public QuizStatus status;

  /**
   * Reads fields in exactly the order writeToParcel writes them, so reordering either side shifts
   * every later value. Each boolean travels as one byte, and any nonzero byte means true.
   */
  protected Activity(Parcel in) {
    id = in.readString();
    answerKey = in.readString();
    adaptive = in.readByte() != 0;
    timed = in.readByte() != 0;
    type = in.readString();
    title = in.readString();
    nodeId = in.readString();
  }

  /**
   * Requires item, item.choiceInteraction and its choices to be non-null. An empty answerKey
   * leaves each choice's correctness flag at its previous value, and a null status or
   * lastSubmission leaves the submission flag unchanged, so earlier results persist.
   */
  public void applyChoiceSubmissionStates() {
    for (Choice choice : item.choiceInteraction.choices) {
      if (!TextUtils.isEmpty(answerKey)) {
        choice.applyCorrectness(answerKey);
      }

      if (status != null && status.lastSubmission != null) {
        choice.applySubmission(status.lastSubmission.key);
      }
    }
  }

  /**
   * Scans the choices in order and returns the first whose id equals answerKey. For example,
   * answerKey "b" with choice ids "a" and "c" returns null, and so does an empty answerKey.
   */
  public Choice getCorrectChoice() {
    if (!TextUtils.isEmpty(answerKey)) {
      for (Choice choice : item.choiceInteraction.choices) {
        if (answerKey.equals(choice.id)) {
          return choice;
        }
      }
    }

    return null;
  }

  /**
   * Returns null instead of throwing when the needed interaction is missing. A multiple-choice
   * activity with no choiceInteraction returns null even if extendedTextInteraction is set.
   */
  public Prompt getPrompt() {
    if (TYPE_MCQ.equals(type)) {
      if (item == null || item.choiceInteraction == null) return null;

      return item.choiceInteraction.prompt;
    }

    if (item == null || item.extendedTextInteraction == null) return null;

    return item.extendedTextInteraction.prompt;
  }

  public boolean isNative() {
    return TYPE_MCQ.equals(type);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(answerKey);
    dest.writeByte((byte) (adaptive ? 1 : 0));
    dest.writeByte((byte) (timed ? 1 : 0));
    dest.writeString(type);
    dest.writeString(title);
    dest.writeString(nodeId);
  }

  public static final Creator<Activity> CREATOR = new Creator<Activity>() {
    @Override
    public Activity createFromParcel(Parcel in) {
      return new Activity(in);
    }

    @Override
    public Activity[] newArray(int size) {
      return new Activity[size];
    }
  };

  public static class Choice {
    public String id;
    public String value;

    private boolean correctAnswer;
    private boolean lastSubmission;

    public void applyCorrectness(String correctAnswerKey) {
      // The id must be non-null; a null key gives false rather than an exception.
      correctAnswer = id.equals(correctAnswerKey);
    }

    public void applySubmission(String submissionKey) {
      lastSubmission = id.equals(submissionKey);
    }

    public boolean isCorrectAnswer() {
      return correctAnswer;
    }

    public boolean isLastSubmission() {
      return lastSubmission;
    }
  }

  public static final class Data implements Parcelable {
    public String type;
    public Extra extra;
    public String value;
    //Used for coding exercise
    public Spanned codeSpannedText;
    public CodeInputEditorViewData codeInputEditorViewData;

    public boolean isText() {
      return TYPE_TEXT.equalsIgnoreCase(type);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public static final Creator<Data> CREATOR = new Creator<Data>() {
      @Override
      public Data createFromParcel(Parcel in) {
        return new Data();
      }

      @Override
      public Data[] newArray(int size) {
        return new Data[size];
      }
    };
  }

  public static class Extra {
    public String thumbnailURL;
    public String figcaption;
    public String width;
    public String height;
  }

  public static class Content {
    public Data[] data;
  }

  public static abstract class Interaction {
    public Prompt prompt;
  }

  public static class ChoiceInteraction extends Interaction {
    public int maxChoices;
    public boolean shuffle;
    public Choice[] choices;
  }

  public static class ExtendedTextInteraction extends Interaction {
    public int minChars;
  }

  public static class Item {
    public String cardinality;
    public ChoiceInteraction choiceInteraction;
    public ExtendedTextInteraction extendedTextInteraction;
  }

  public static class Prompt {
    public Content content;
  }
}
