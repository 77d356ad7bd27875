/*
 * Holds one matching-game card: a term with its definition, example, image and audio URLs, a card
 * type, and flipped and enabled flags, and moves it through a Parcel via CREATOR and
 * writeToParcel. Two cards count as equal when term and cardType match, whatever their other
 * fields or flags.
 */
package com.dratetia.study.match.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class StudyMatchCardData implements Parcelable {

    public static final Creator<StudyMatchCardData> CREATOR = new Creator<StudyMatchCardData>() {
        @Override
        public StudyMatchCardData createFromParcel(Parcel parcel) {
            return new StudyMatchCardData(parcel);
        }

        @Override
        public StudyMatchCardData[] newArray(int size) {
            return new StudyMatchCardData[size];
        }
    };

    public String term;
    public String definition;
    public String example;
    public String imageUrl;
    public String audioUrl;
    public String cardType;
    public Boolean isFlipped = false;
    public Boolean isEnabled = true;

    public StudyMatchCardData() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || StudyMatchCardData.class != o.getClass())
            return false;

        StudyMatchCardData cardData = (StudyMatchCardData) o;

        // TextUtils.equals treats two nulls as equal, so cards whose term and cardType are both
        // null compare equal.
        return TextUtils.equals(term, cardData.term) && TextUtils.equals(cardType, cardData.cardType);
    }

    @Override
    public int hashCode() {
        int result = term.hashCode();
        result = 31 * result + cardType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CardData {" + "term='" + term + '\'' + ", cardType='" + cardType + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel constructor reads fields in this exact order; adding or reordering a field
        // means changing both methods together.
        parcel.writeString(term);
        parcel.writeString(definition);
        parcel.writeString(example);
        parcel.writeString(imageUrl);
        parcel.writeString(audioUrl);
        parcel.writeString(cardType);
        // Flags travel as ints, 1 for true and 0 for false; reading maps any non-zero value back
        // to true.
        parcel.writeInt(isFlipped ? 1 : 0);
        parcel.writeInt(isEnabled ? 1 : 0);
    }

    protected StudyMatchCardData(Parcel parcel) {
        term = parcel.readString();
        definition = parcel.readString();
        example = parcel.readString();
        imageUrl = parcel.readString();
        audioUrl = parcel.readString();
        cardType = parcel.readString();
        isFlipped = parcel.readInt() != 0;
        isEnabled = parcel.readInt() != 0;
    }
}
