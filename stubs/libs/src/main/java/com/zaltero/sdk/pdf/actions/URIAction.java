// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.actions.URIAction): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.actions;

public class URIAction extends Action {
    public URIAction(Action action) { super(action); }

    public String getURI() { return uri == null ? "" : uri; }
}
