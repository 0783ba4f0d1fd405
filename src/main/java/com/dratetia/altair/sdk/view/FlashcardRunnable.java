/*
 * Captures eight values at construction and, when run, passes them in the same order to the static
 * ElementViewHolder.runFlashcardIconLookup; since every field is final, each run repeats the
 * identical call.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

import app.selection.SelectionActionListener;

/**
 * Bundles the arguments for ElementViewHolder.runFlashcardIconLookup so addFlashcardIcon can post the
 * lookup for one adapter position and run it once the row is laid out (the flashcard counterpart of
 * HighlightRunnable).
 */
public final class FlashcardRunnable implements Runnable {
    private final ElementViewHolder owner;
    private final ViewGroup group;
    /**
     * Fixed at construction, so run passes this position even if the holder has since been bound
     * elsewhere.
     */
    private final int position;
    private final Context context;
    private final ViewGroup container;
    private final RelativeLayout iconContainer;
    private final CITHighlight highlight;
    private final SelectionActionListener selectionListener;

    public FlashcardRunnable(ElementViewHolder owner, ViewGroup group, int position, Context context, ViewGroup container,
                             RelativeLayout iconContainer, CITHighlight highlight, SelectionActionListener selectionListener) {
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
    public void run() {
        // The argument order must match runFlashcardIconLookup's parameters; group and container
        // are both ViewGroup, so swapping them would still compile.
        ElementViewHolder.runFlashcardIconLookup(owner, group, position, context, container, iconContainer, highlight, selectionListener);
    }
}
