// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.actions.Action): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.actions;

public class Action {
    public static final int e_TypeUnknown = 0;
    public static final int e_TypeGoto = 1;
    public static final int e_TypeURI = 6;

    int type = e_TypeUnknown;
    Destination destination;
    String uri;
    boolean empty = true;

    public Action() { }

    public Action(Action other) {
        if (other != null) {
            type = other.type; destination = other.destination; uri = other.uri; empty = other.empty;
        }
    }

    public boolean isEmpty() { return empty; }
    public int getType() { return type; }
}
