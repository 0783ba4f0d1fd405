// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.Bookmark): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only: a document without an outline (the root has no children).
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.pdf.actions.Action;

public class Bookmark {
    public Bookmark() { }

    public boolean isEmpty() { return true; }
    public boolean hasChild() { return false; }
    public Bookmark getFirstChild() { return new Bookmark(); }
    public Bookmark getNextSibling() { return new Bookmark(); }
    public String getTitle() { return ""; }
    public Action getAction() { return new Action(); }
}
