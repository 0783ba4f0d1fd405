// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Caret): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Caret extends Markup {
    public Caret() { }

    public Caret(Annot annot) { super(annot); }
}
