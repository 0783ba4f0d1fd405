package com.dratetia.aquila.belvivio.composite.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the state a term/definition session keeps across recreation (see MatchingSessionState):
 * it holds nothing of its own, so subclasses write their fields after super.writeToParcel and
 * read them after super(in).
 */
public abstract class SessionState implements Parcelable {

    protected SessionState() {
    }

    protected SessionState(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
