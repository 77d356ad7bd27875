/*
 * Parcelable session state for matching that adds the card list, current position and score to the
 * base SessionState.
 */
package com.dratetia.aquila.studytools.composite.ui.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.studytools.composite.ui.SessionState;
import com.dratetia.aquila.studytools.match.data.CardData;

import java.util.List;

/**
 * SessionState for matching mode.
 */
public class MatchingSessionState extends SessionState {

    public List<CardData> cards;

    public int position;

    public int score;

    public MatchingSessionState() {
        super();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is base fields, cards, position, score; the Parcel constructor must read in
        // this same order.
        super.writeToParcel(out, flags);
        out.writeTypedList(cards);
        out.writeInt(position);
        out.writeInt(score);
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor, as Parcelable requires.
     */
    public static final Parcelable.Creator<MatchingSessionState> CREATOR = new Parcelable.Creator<MatchingSessionState>() {
        public MatchingSessionState createFromParcel(Parcel source) {
            return new MatchingSessionState(source);
        }

        public MatchingSessionState[] newArray(int size) {
            return new MatchingSessionState[size];
        }
    };

    protected MatchingSessionState(Parcel in) {
        super(in);
        // Reads back in the order writeToParcel wrote; changing one side alone would misread every
        // later field.
        cards = in.createTypedArrayList(CardData.CREATOR);
        position = in.readInt();
        score = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
