// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Markup): an outside renderer that
// no registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class Markup extends Annot {
    public Markup() { }

    public Markup(Annot annot) { super(annot); }

    public void setOpacity(float opacity) { state.opacity = opacity; }

    public float getOpacity() { return state.opacity; }
}
