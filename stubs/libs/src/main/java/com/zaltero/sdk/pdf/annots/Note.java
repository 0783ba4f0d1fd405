// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Note): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Note extends Markup {
    public Note() { }

    public Note(Annot annot) { super(annot); }
}
