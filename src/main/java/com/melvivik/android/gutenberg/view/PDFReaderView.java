/*
 * Wraps the PDF engine's page view and puts a highlight handler between it and the user. The
 * handler draws through a registered draw listener, gets the first chance at touches on the
 * current page, and turns selections into the reader's Highlight objects. The document comes from
 * the static PDFRenderHelper slot and not from the object passed in. The highlights come from the
 * host's handler in the book configuration, page by page. Until initTextSelectToolHandler runs,
 * every handler-backed call does nothing or returns an empty result ("", null or false).
 */
package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.PDF;
import com.melvivik.android.gutenberg.pdf.PDFHighlight;
import com.melvivik.android.vegareader.model.Highlight;
import com.zaltero.sdk.PDFViewCtrl;

import java.util.ArrayList;
import java.util.List;

/**
 * The PDF reader's page view: the engine's view of the open document with the reader's text
 * selection, highlights, search marks and hotspots (PDFHighlightHandler) on top.
 */
public class PDFReaderView extends PDFViewCtrl {

    /**
     * Read by initTextSelectToolHandler and loadHighlights with no null check, so it must be set
     * before either one runs.
     */
    private BookConfiguration bookConfiguration;
    /**
     * Stays null until initTextSelectToolHandler runs; every method below checks for null before
     * using it.
     */
    private PDFHighlightHandler highlightHandler;

    public PDFReaderView(Context context) {
        super(context);
    }

    public void setReaderConfiguration(BookConfiguration bookConfiguration) {
        this.bookConfiguration = bookConfiguration;
    }

    /** Shows the document PDFController loaded for the book. */
    public View getPDFView(PDF pdf) {
        // Shows whatever PDFRenderHelper holds, so PDFController must have loaded the document
        // before this call.
        setDoc(PDFRenderHelper.document);
        return this;
    }

    /** Starts text selection and highlights once the document is open. */
    public void initTextSelectToolHandler() {
        // The guard makes a repeated call harmless: no second handler is made and no second draw
        // listener is registered.
        if (highlightHandler == null) {
            highlightHandler = new PDFHighlightHandler(getContext(), this, bookConfiguration);
            registerDrawEventListener(highlightHandler::onDraw);
        }
    }

    public void showHotspot(boolean showHotspot) {
        if (highlightHandler != null) {
            highlightHandler.setHotspotEnable(showHotspot);
            highlightHandler.refreshAnnots();
        }
    }

    /** Puts the highlights the host keeps for the visible pages on them (none while highlights are hidden). */
    public void loadHighlights() {
        if (highlightHandler == null) {
            return;
        }
        // Each visible page is cleared and rebuilt from the host. The host is asked by the page
        // index as text, so page 3 is looked up as "3".
        for (int pageIndex : getVisiblePages()) {
            highlightHandler.clearAnnotations(pageIndex, false);
            // When highlights are hidden, the pages are only cleared, so turning them off takes
            // them all off the view.
            if (bookConfiguration.showHighlight && bookConfiguration.highlightHandler != null) {
                List<Highlight> highlights = bookConfiguration.highlightHandler.getHighlights(String.valueOf(pageIndex));
                ArrayList<PDFHighlight> pdfHighlights = new ArrayList<>();
                // A null list from the host leaves an empty list, so the page ends with no
                // highlights.
                if (highlights != null) {
                    for (Highlight highlight : highlights) {
                        pdfHighlights.add(new PDFHighlight(highlight));
                    }
                }
                highlightHandler.addHighlights(pageIndex, pdfHighlights);
            }
        }
        // A single refresh after all pages redraws the annotations together instead of once per
        // page.
        highlightHandler.refreshAnnots();
    }

    public void showHighlight() {
        loadHighlights();
    }

    public void dismissAnnotMenu() {
        if (highlightHandler != null) {
            highlightHandler.dismissAnnotMenu();
        }
    }

    public void dismissHighlightPopup() {
        if (highlightHandler != null) {
            highlightHandler.dismissHighlightPopup();
        }
    }

    public void onLongPress(int pageIndex, MotionEvent motionEvent) {
        if (highlightHandler != null) {
            highlightHandler.onLongPress(pageIndex, motionEvent);
        }
    }

    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return highlightHandler != null && highlightHandler.onSingleTapConfirmed(pageIndex, motionEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // When the handler takes the event (for example while dragging a selection), the engine
        // never sees it, so it neither scrolls nor zooms.
        if (highlightHandler != null && highlightHandler.onTouchEvent(getCurrentPage(), motionEvent)) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    public String getSelectedText() {
        return highlightHandler == null ? "" : highlightHandler.getSelectedText();
    }

    public Highlight createFlashcard() {
        // toHighlight passes a null through, so callers get null both with no handler and with no
        // selection.
        return toHighlight(highlightHandler == null ? null : highlightHandler.createFlashcard());
    }

    public Highlight createHighlightWithColor(String color) {
        return toHighlight(highlightHandler == null ? null : highlightHandler.createHighlight(color));
    }

    public Highlight createHighlightForSelection() {
        return toHighlight(highlightHandler == null ? null : highlightHandler.createHighlightForSelection());
    }

    public void deselectSelection() {
        if (highlightHandler != null) {
            highlightHandler.deselectSelection();
            // The selection is drawn in the draw listener, so the view has to redraw for it to
            // vanish.
            invalidate();
        }
    }

    /** Takes the page's highlights off and puts back those the host still keeps. */
    public void removeHighlight(Highlight highlight) {
        if (highlightHandler != null) {
            // The page is rebuilt from the host, so the host must have dropped the highlight
            // before this call, or it comes back.
            highlightHandler.removeHighlight();
            loadHighlights();
        }
    }

    public void highlightKeywordsOnCurrentPage(String query, String colorCode) {
        if (highlightHandler != null) {
            highlightHandler.highlightSearchKeyword(query);
        }
    }

    public void loadExternalBitmaps(int pageIndex, List<ExternalBitmap> externalBitmaps) {
        if (highlightHandler != null) {
            // The handler gets its own copy, so later changes to the caller's list don't reach it.
            highlightHandler.updateExternalBitmaps(pageIndex, new ArrayList<>(externalBitmaps));
            highlightHandler.refreshAnnots();
        }
    }

    private static Highlight toHighlight(PDFHighlight pdfHighlight) {
        return pdfHighlight == null ? null : pdfHighlight.toHighlight();
    }
}
