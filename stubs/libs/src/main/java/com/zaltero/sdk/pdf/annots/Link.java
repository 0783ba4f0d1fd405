// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.annots.Link): an outside renderer that no
// registry serves. Plain stand-in with the members the app calls only (a link without an action).
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.pdf.actions.Action;

public class Link extends Annot {
    public Link() { }

    public Link(Annot annot) { super(annot); }

    public Action getAction() { return new Action(); }
}
