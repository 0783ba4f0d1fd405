package com.melvivik.android.gutenberg.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melvivik.android.gutenberg.epub.model.MoPar;
import com.melvivik.android.gutenberg.handlers.CredentialProvider;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.model.ExternalBitmap;
import com.melvivik.android.gutenberg.model.Page;
import com.melvivik.android.gutenberg.model.PageLocation;
import com.melvivik.android.gutenberg.model.PageVisibleWindow;
import com.melvivik.android.gutenberg.model.SyleVikInfo;
import com.melvivik.android.gutenberg.model.Toc;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;
import com.melvivik.android.vegareader.model.Highlight;

import app.reader.callbacks.BookDataSource;
import app.reader.callbacks.PageEventListener;
import app.reader.callbacks.SenseOfPlaceListener;
import app.reader.callbacks.BookNavigator;
import app.book.AssessmentIdProvider;
import app.book.BookmarkCallback;
import app.book.HighlightCallback;
import app.book.HotspotCallback;
import app.book.InteractiveCallback;
import app.book.SelectionCallback;
import app.book.pages.PageIndexTracker;

import java.util.ArrayList;
import java.util.List;

public abstract class ControllerStrategy implements BookDataProvider {

    /**
     * Shared with subclasses. This class never assigns context or credentialProvider, so a
     * subclass must set them before any code reads them.
     */
    protected Context context;
    protected CredentialProvider credentialProvider;

    /**
     * Both openBook overloads return the View the host displays. One takes a starting
     * PageLocation, the other only a flag.
     */
    public abstract View openBook(PageLocation currentLocation, boolean navigateToPageContents);

    public abstract View openBook(boolean navigateToPage);

    public abstract void navigateToPage(PageLocation location);

    public abstract void navigateToPage(Page page);

    /**
     * Navigate to Page with highlight id scrolls to the highlight else scrolls to the top of the page
     **/
    public abstract void navigateToPageWithScroll(String id, Highlight highlight, String page, String chapter, String image);

    /**
     * Returns the current page index of the book in view
     *
     * @return index of the page
     */
    @Override
    public abstract int getCurrentPageIndex();

    /**
     * Return the current page list{Integer}
     */
    public abstract int[] getCurrentPageIndices();

    public abstract void reloadCurrentPage();

    public abstract void reloadGlossaryPage();

    public abstract void refreshPageBreaksInCurrentPage();

    public abstract String getCurrentPageID();

    @Override
    public abstract float getCurrentPagePosition();

    /**
     * Highlight media overlay for the text portion matching the word param passed to this method
     */
    public abstract void highlightMediaOverlay(String word, String playID, MoPar moPar);

    public abstract void removeHighlightMediaOverlay();

    public abstract void scrollToGlossaryItem(String id);

    public abstract void scrollToHighlight(String pageId, Highlight highlight);

    public abstract void scrollToPosition(int x, int y, boolean animate);

    public abstract void setCredentialProvider(CredentialProvider credentialProvider);

    public abstract void setContrast(String foregroundColor, String backgroundColor);

    /**
     * Takes a boxed Boolean, so null can be passed. An implementation that unboxes it throws
     * NullPointerException on null. The same holds for the other Boolean setters here.
     */
    public abstract void setPageProgression(Boolean isRTL);

    public abstract void setFontSize(float size);

    public abstract float getFontSize();

    /**
     * Package-private abstract: only classes in this package can implement it, and only code in
     * this package can call it. The same applies to setFontCharCase, setFontOptions,
     * setPageDecryptionRequired, the next/previous page navigation methods and
     * updateAssessmentView.
     */
    abstract void setFontLineSpace(int lineSpace);

    abstract void setFontCharCase(int textTransForm);

    abstract void setFontOptions(int textTransForm);

    public abstract void setFontType(String fontPath);

    /*Sets new zoom scale to be used for all physical pages*/
    public abstract void setFontScale(float fontScale);

    /*Method to retain the font scale. Since font scaling is per physical page, this method will be used to make sure
     * the user's font scaling selection is retained across book open/close*/
    public abstract void retainFontScale(float savedFontScale, int duration);

    /*Method to retain the font scale. Since font scaling is per physical page, this method will be used to make sure
     * the user's font scaling selection is retained across book open/close*/
    public abstract void retainFontScale(float savedFontScale);

    public abstract float getScrollPosition();

    /**
     * The scroll position arrives as a String, unlike getScrollPosition, which returns a float.
     * Implementations must parse it.
     */
    @Override
    public abstract void setScrollY(String scrollPosition);

    abstract void setPageDecryptionRequired(Boolean decryptionRequired);

    /**
     * Returns the page at the given index
     *
     * @param index The index of the page
     */
    @Override
    public abstract Page getPage(int index);

    /**
     * Returns the index of the page provided
     *
     * @param page The Page who's index is required
     **/
    @Override
    public abstract int getPageIndex(Page page);

    /**
     * Returns the number of pages in this Book
     */
    @Override
    public abstract int getPageCount();

    public abstract Toc getTOC();

    abstract void navigateToNextPage();

    abstract void navigateToPreviousPage();

    /**
     * Notify the BookView that it should perform any cleanup necessary because the host has begun to exit.
     */
    public abstract void onPause();

    /**
     * Notify the BookView that the host has returned to the foreground and should resume.
     */
    public abstract void onResume();

    /**
     * Sets the ReaderViewListener for the BookView.
     *
     * @param readerViewListener An object that implements the ReaderViewListener interface
     */
    public abstract void setReaderViewListener(ReaderViewListener readerViewListener);

    /**
     * Sets the PageActionListener for the BookView.
     *
     * @param pageActionListener An object that implements the PageActionListener interface
     */
    public abstract void setPageActionListener(PageActionListener pageActionListener);

    /**
     * Sets the BookmarkHandler for the BookView.
     *
     * @param bookmarkHandler An object that implements the BookmarkHandler interface
     */
    public abstract void setBookmarkHandler(BookmarkCallback bookmarkHandler);

    /**
     * Sets the AssessmentHandler for the BookView.
     *
     * @param assessmentHandler An object that implements the AssessmentHandler interface
     */
    public abstract void setAssessmentHandler(AssessmentIdProvider assessmentHandler);



    /**
     * Sets the HotspotHandler for the BookView.
     *
     * @param assessmentIdHandler An object that implements the HotspotHandler interface
     */
    public abstract void setHotspotHandler(HotspotCallback assessmentIdHandler);

    /**
     * Sets the HighlightHandler for the BookView.
     *
     * @param highlightHandler An object that implements the HighlightHandler interface
     */
    public abstract void setHighlightHandler(HighlightCallback highlightHandler);

    /**
     * Highlights a social post.
     *
     * @param highlight The Highlight to display
     */
    public abstract void highlightSocialPost(Highlight highlight);

    /**
     * Updates the annotation associated with a highlight.
     *
     * @param highlight The Highlight to update
     */
    public abstract void updateAnnotation(Highlight highlight);

    /**
     * Deletes a highlight
     *
     * @param highlight The Highlight to delete
     */
    public abstract void deleteHighlight(Highlight highlight);

    /**
     * Sets the NavigationController for the BookView.
     *
     * @param navigationController An object that implements the NavigationController interface
     */
    public abstract void setNavigationController(NavigationController navigationController);

    /**
     * Sets the PageSectionHandler for the BookView.  The PageSectionHandler receives information about
     * sections and subsections on the loaded pages, such as when they appear and when they are selected.
     *
     * @param pageSectionHandler An object that implements the PageSectionHandler interface
     */
    public abstract void setPageSectionHandler(PageSectionHandler pageSectionHandler);

    /*
     * Sets whether text highlighting is enabled or not
     */
    public abstract void setHighlightEnabled(Boolean enabled);

    public abstract void setReadingLayout(ReadingLayout layout);
    /*
     * Sets whether the highlight hint is enabled or not
     */
    public abstract void setHighlightHintEnabled(Boolean enabled);
    /*
     * Deletes the selected highlight(s)
     */
    public abstract void removeHighlightSelection(Highlight highlight);


    /**
     * Overloaded with the three-argument refreshHighlights below. This one selects by page and
     * chapter; the other takes the highlight list and overlay colour directly.
     */
    public abstract void refreshHighlights(String page, String chapter);

    /*
* Sets whether or not highlight cross reference popup is enabled or not
*/
    public abstract void setHighlightCrossRefLinkEnabled(Boolean enabled);

    /*
     * Highlights the current selection and stores it
     */
    public abstract void createHighlightForSelection();

    /*
* Sets the InteractiveCallback used by the HTML5 element
*/
    public abstract void setInteractiveHandler(InteractiveCallback interactiveHandler);

    /*
     * Refreshes the highlights in the current page
     */
    public abstract void refreshHighlights(List<Highlight> highlights, String selectedHighlightUUID, int overlayColor);

    /**
     * Shows or hides the highlights
     */
    public abstract void showHighlight(Boolean enabled);

    /**
     * Shows or hides the popover on hotspot
     */
    public abstract void showHotspot(Boolean show);

    /**
     * Resets the text selection
     */
    public abstract void resetSelection();

    /**
     * Unlike resetSelection, this also resets the highlight popup.
     */
    public abstract void resetSelectionAndHighlightPopup();

    public abstract void loadExternalBitmaps(int requestId, List<ExternalBitmap> bitmaps);

    /**
     * Has an empty body instead of being abstract, so subclasses may skip it and the call then
     * does nothing. clearSelection, clearSyleVikSelection, enableSocialPostParaCoachMark and
     * isForeground follow the same pattern.
     */
    public void startSyleVikForSelection() {}

    public abstract void updatePrintPageLabel();

    public abstract String getPageID();

    public abstract PageVisibleWindow getCurrentVisibleWindow(Page page);

    //returns pagination information for current view
    public abstract PageLayout getPageLayout();

    //Set page pagination to current view
    public abstract void setPageLayout(PageLayout pageLayout);

    //Add Ai Copilot icon
    public abstract void addAICopilotIcon(boolean topic);

    /**
     * Returns null unless a subclass overrides it, so callers must handle null rather than expect
     * an empty list.
     */
    public ArrayList<Page> getPages() {
        return null;
    }

    public abstract SyleVikInfo getSyleVik();

    public void clearSelection() {}

    public void clearSyleVikSelection() {}

    /**
     * Takes a paragraph offset and returns the offset of the paragraph before it when isPrevious
     * is true, otherwise the one after it.
     */
    public abstract long getPreviousOrNextParagraphOffset(long paraOffset, boolean isPrevious);

    public abstract void updateChannelsIcon(boolean availableItem, String book, String category);

    public abstract void changePageLayout(boolean pageLayout);

    public abstract void changePageProgression(boolean pageProgression);
    //close the book, cleanup resources
    public abstract void closeBook();
    //copy selected  to clipboard
    public abstract void copyText();

    public abstract void setBookmarkEnabled(Boolean isEnabled);
    //get selection text
    public abstract String getSelection();

    /**
     * The Intent is passed through alongside the search result and chapter key. What the
     * implementation reads from it is up to the subclass.
     */
    public abstract void highlightKeywordsOnCurrentPage(String searchResult, String chapterKey, Intent data);

    //Method to scroll to respective element associated with Ai copilot sphere
    public abstract void scrollToCopilotElement(String name);

    //Dismisses the custom highlight view
    public abstract void dismissCustomHighlightView();

    //Method to handle multi-color highlighting
    public abstract void enableMultiColorHighlight(boolean isMultiColorHighlight);

    //Creates a highlight with the given color
    public abstract void createHighlight(String color);

    //Method to create a flashcard
    public abstract void createFlashcard();

    public abstract void setReaderThemeColor(String reader_theme_Color);

    public abstract void setAlternateTheme(String hexColorCode);

    public abstract void setPageInterceptor(PageIndexTracker pageInterceptor);

    public abstract void setThemeMode(int mode, int textColor, int bgThemeColor, int layoutColor, Boolean drawableStroke);

    @Override
    public abstract void setThemeForFooterGlossary(int textColor, int backgroundColor);

    /**
     * Sets provide page load callback
     *
     * @param pageLoadingStateListener An object that implements the PageLoadingStateListener interface
     */
    public abstract void setPageLoadingStateListener(PageLoadingStateListener pageLoadingStateListener);

    abstract void updateAssessmentView(Intent data);

    public abstract void enableQuickView(boolean book);

    public abstract void setQuickViewHandler(SenseOfPlaceListener quickViewHandler);

    public abstract void setPageHandler(PageEventListener pageHandler);

    /**
     * Overloads setPageHandler(PageEventListener). A bare null argument is ambiguous between the
     * two and will not compile without a cast.
     */
    public abstract void setPageHandler(SelectionCallback selectionCallback);

    public abstract void setCiteParseHandler(BookDataSource citeParseHandler);

    public abstract void setCiteActionHandler(BookNavigator citeActionHandler);

    public abstract void enableLandscapeForMMI(Boolean isLandscapeModeForMMI);

    public abstract void refreshHighlightMarkers();

    public void enableSocialPostParaCoachMark(Boolean enableCoachMarksForSocialMediaSharing) {}

    /**
     * Page labels are returned as Strings, so non-numeric labels can be represented.
     */
    public abstract ArrayList<String> getPageLabelList();

    public abstract void setNetWorkStatus(Boolean isOnline);

    public abstract void onUpdateSyleVik(String userId, Long autoTimeId, Boolean updateQuickNote, Boolean playState, Boolean isEndOfMaterial);

    @Override
    public abstract String getBookJson();

    public void isForeground(Boolean isForeground) {}
}
