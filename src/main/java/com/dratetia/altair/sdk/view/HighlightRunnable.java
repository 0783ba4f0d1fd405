/*
 * Captures every argument of ElementViewHolder.runSocialPostIconLookup in final fields, so that
 * call can run later as a Runnable. run passes the fields in the same order as the constructor
 * takes them.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

import app.selection.SelectionActionListener;

public final class HighlightRunnable implements Runnable {
    public final ViewGroup container;
    public final Context context;
    public final CITHighlight highlight;
    public final ViewGroup group;
    public final RelativeLayout iconContainer;
    public final ElementViewHolder owner;
    /**
     * The position is fixed at construction; if the row moves before run executes, the lookup
     * still receives this value.
     */
    public final int position;
    public final SelectionActionListener selectionListener;

    public HighlightRunnable(
            ElementViewHolder owner,
            ViewGroup group,
            int position,
            Context context,
            ViewGroup container,
            RelativeLayout iconContainer,
            CITHighlight highlight,
            SelectionActionListener selectionListener) {
        this.owner = owner;
        this.group = group;
        this.position = position;
        this.context = context;
        this.container = container;
        this.iconContainer = iconContainer;
        this.highlight = highlight;
        this.selectionListener = selectionListener;
    }

    @Override
    public final void run() {
        // Each call uses the same captured values, so running the object twice repeats the same
        // lookup.
        ElementViewHolder.runSocialPostIconLookup(
                this.owner,
                this.group,
                this.position,
                this.context,
                this.container,
                this.iconContainer,
                this.highlight,
                this.selectionListener);
    }
}
