// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Ink): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Ink extends Markup {
    public Ink() { }

    public Ink(Annot annot) { super(annot); }
}
