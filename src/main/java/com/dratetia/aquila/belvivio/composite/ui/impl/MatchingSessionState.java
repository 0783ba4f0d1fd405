/*
 * Holds a matching session's saved position (page index, page count, card list and per-term
 * feedback map) and turns it into and out of an Android Parcel. writeToParcel appends the fields
 * after the parent state, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same sequence. The no-argument constructor leaves the lists and map null and the ints zero,
 * and callers fill the public fields directly.
 */
package com.dratetia.aquila.belvivio.composite.ui.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.aquila.belvivio.composite.ui.SessionState;
import com.dratetia.aquila.belvivio.match.data.CardData;
import com.dratetia.aquila.quiz.common.Feedback;

import java.util.List;
import java.util.Map;

public class MatchingSessionState extends SessionState {
    public int currentIndex;
    public int pageCount;
    public List<CardData> cards;
    public Map<String, Feedback> feedbackMap;

    public MatchingSessionState() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: the parent state
        // first, then cards, currentIndex, pageCount and feedbackMap.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.cards);
        dest.writeInt(this.currentIndex);
        dest.writeInt(this.pageCount);
        dest.writeMap(this.feedbackMap);
    }

    protected MatchingSessionState(Parcel in) {
        super(in);
        // A null cards list is written as a length of -1 and comes back here as null, not as an
        // empty list.
        this.cards = in.createTypedArrayList(CardData.CREATOR);
        this.currentIndex = in.readInt();
        this.pageCount = in.readInt();
        // Yields null when a null map was written.
        this.feedbackMap = in.readHashMap(Feedback.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild the object, so it must keep this name
     * and stay public.
     */
    public static final Parcelable.Creator<MatchingSessionState> CREATOR = new Parcelable.Creator<MatchingSessionState>() {
        @Override
        public MatchingSessionState createFromParcel(Parcel source) {
            return new MatchingSessionState(source);
        }

        @Override
        public MatchingSessionState[] newArray(int size) {
            return new MatchingSessionState[size];
        }
    };
}
