package com.melvivik.android.gutenberg.view;

import com.melvivik.android.gutenberg.handlers.GestureHandler;
import com.melvivik.android.gutenberg.handlers.PageLoadingStateListener;
import com.melvivik.android.gutenberg.handlers.PageSectionHandler;
import com.melvivik.android.gutenberg.view.internal.PageActionListener;
import com.melvivik.android.gutenberg.view.internal.ReaderViewListener;

import app.book.AssessmentIdProvider;
import app.book.BookmarkCallback;
import app.book.HighlightCallback;
import app.book.HotspotCallback;
import app.book.InteractiveCallback;
import app.book.SelectionCallback;

/**
 * This class defines the runtime configurations for the book. (e.g. Layout, Gesture, Toolbar callbacks, listeners).
 */
public class BookConfiguration {

    /**
     * All fields are package-private with no accessors, so only classes in this package can read
     * or set them.
     */
    ViewResources viewResources;
    /**
     * Internal listeners to detect specific events in the book.
     */
    PageLoadingStateListener pageLoadingStateListener;

    /**
     * The internal and external listeners share the PageActionListener type. Keep the two fields
     * distinct when assigning.
     */
    PageActionListener inPageActionListener;
    /**
     * External listeners to detect specific events in the book.
     */
    PageActionListener exPageActionListener;

    ReaderViewListener readerViewListener;

    NavigationController navigationController;
    boolean isCoachMarkEnabled = false;
    boolean isPageDecryptionRequired;
    PageSectionHandler pageSectionHandler;
    boolean isAIImageCopilotEnabled = false;
    /**
     * Reader defaults: a white hex colour and the theme name "default", used until they are
     * overwritten.
     */
    String readerThemeColor = "#ffffff";
    String currentTheme = "default";
    /**
     * True only for SINGLE_PAGE_HORIZONTAL. A null pageLayout yields false rather than throwing.
     */
    public boolean isReflowable() {
        return pageLayout != null && pageLayout.equals(PageLayout.SINGLE_PAGE_HORIZONTAL);
    }

    /**
     * Defines the layout style of the book.
     */
    PageLayout pageLayout;
    /**
     * Defines the pagination style of the book.
     */
    ReadingLayout readingLayout;
    /**
     * All font settings start at 0. The meaning of each int is defined where it is set.
     */
    int fontOptions = 0;
    int fontCharacterCase = 0;
    int fontLineSpace = 0;
    int fontSize = 0;
    boolean isFitToPage;
    /**
     * Explicit false and 0 initialisers match the Java defaults of the uninitialised fields around
     * them.
     */
    boolean isContinueScrollable = false;
    boolean isMultiColorHighlightEnabled;
    boolean showHighlight;
    boolean highlightEnabled;
    boolean bookmarkEnabled;
    /**
     * Internal callback to manage bookmarks.
     */
    BookmarkCallback bookmarkHandler;
    /**
     * Internal callback to manage page events.
     */
    SelectionCallback pageHandler;
    /**
     * Internal callback to manage text highlight.
     */
    HighlightCallback highlightHandler;
    /**
     * Internal callback to manage assessment data.
     */
    AssessmentIdProvider assessmentHandler;

    boolean showHotspot;
    boolean highlightCrossRefLinkEnabled;
    boolean highlightHintEnabled;

    /**
     * Internal callback to manage interactive content in the book.
     */
    InteractiveCallback interactiveHandler;

    HotspotCallback hotspotHandler;

    GestureHandler gestureHandler;
}
