/*
 * Parcelable model of one match-exercise card: a term or definition side, optional media fields,
 * and selection and visibility flags. Equality and hashing use only term and cardType. Two cards
 * with the same term but different types, one TYPE_TERM and one TYPE_DEFINITION, therefore stay
 * distinct. The Parcel constructor reads fields in the exact order writeToParcel writes them.
 */
package com.dratetia.aquila.studytools.match.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class CardData implements Parcelable {
    public String term;
    public String definition;
    public String mediaUrl;
    public String mediaType;
    public String mediaAlt;
    public String cardType;
    public Boolean isSelected = false;
    public Boolean isVisible = true;

    public static final Creator<CardData> CREATOR = new Creator<CardData>() {
        @Override
        public CardData createFromParcel(Parcel in) {
            return new CardData(in);
        }

        @Override
        public CardData[] newArray(int size) {
            return new CardData[size];
        }
    };

    public CardData() {
    }

    /**
     * Values expected in cardType, which equals and hashCode both depend on.
     */
    public static final String TYPE_TERM = "TERM";
    public static final String TYPE_DEFINITION = "DEFINITION";

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || CardData.class != o.getClass()) return false;

        CardData data = (CardData) o;

        // Cards are equal when both term and cardType match by TextUtils.equals, which treats two
        // nulls as equal; definition, media and flags are ignored.
        return !(!TextUtils.equals(this.term, data.term)
                || !TextUtils.equals(this.cardType, data.cardType));
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal cards produce equal hashes.
        int result = term.hashCode();
        result = 31 * result + cardType.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CardData {term='" + term + "', cardType='" + cardType + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@androidx.annotation.NonNull Parcel dest, int flags) {
        dest.writeString(this.term);
        dest.writeString(this.definition);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.mediaType);
        dest.writeString(this.mediaAlt);
        dest.writeString(this.cardType);
        // Flags are written as ints, 1 for true and 0 for false; the reader takes any nonzero
        // value as true.
        dest.writeInt(this.isSelected ? 1 : 0);
        dest.writeInt(this.isVisible ? 1 : 0);
    }

    /**
     * Reads must follow writeToParcel's write order field for field, or values land in the wrong
     * fields.
     */
    protected CardData(Parcel in) {
        this.term = in.readString();
        this.definition = in.readString();
        this.mediaUrl = in.readString();
        this.mediaType = in.readString();
        this.mediaAlt = in.readString();
        this.cardType = in.readString();
        this.isSelected = in.readInt() != 0;
        this.isVisible = in.readInt() != 0;
    }
}
