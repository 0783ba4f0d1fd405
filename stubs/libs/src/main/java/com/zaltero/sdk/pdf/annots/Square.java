// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Square): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Square extends Markup {
    public Square() { }

    public Square(Annot annot) { super(annot); }
}
