// Stand-in for the zaltero PDF engine's core (com.zaltero.sdk.pdf.actions.GotoAction): an outside renderer that no registry serves.
// Plain stand-in with the members the app calls only.
package com.zaltero.sdk.pdf.actions;

public class GotoAction extends Action {
    public GotoAction(Action action) { super(action); }

    public Destination getDestination() { return destination == null ? new Destination(-1) : destination; }
}
