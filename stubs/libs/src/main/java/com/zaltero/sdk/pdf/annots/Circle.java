// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Circle): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Circle extends Markup {
    public Circle() { }

    public Circle(Annot annot) { super(annot); }
}
