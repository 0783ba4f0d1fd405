// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.TextMarkup): an outside renderer
// that no registry serves. Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.annots;

public class TextMarkup extends Markup {
    public TextMarkup() { }

    public TextMarkup(Annot annot) { super(annot); }

    public void setQuadPoints(QuadPointsArray quadPoints) { state.quadPoints = quadPoints; }

    public QuadPointsArray getQuadPoints() { return state.quadPoints; }
}
