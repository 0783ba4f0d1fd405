/*
 * A plain mutable bean: each setter overwrites one field and each getter returns it, with no
 * checks or side effects.
 */
package com.melvivik.vegareader.model;

/**
 * The reader's switches for the opened book (highlights, bookmarks, two-page spreads, the resource
 * view) and the chosen theme, as VegaReaderViewModel reads them.
 */
public class ReaderConfiguration {
    /**
     * Highlights and bookmarks start enabled; the three other switches start false and bookTheme
     * starts at 0, the Java field defaults.
     */
    private boolean highlightEnabled = true;
    private boolean bookmarkEnabled = true;
    private boolean doublePageSupportEnabled;
    private boolean resourceViewEnabled;
    /**
     * Kept apart from resourceViewEnabled, so a canceled tooltip does not switch the resource view
     * off.
     */
    private boolean resourceTooltipUserCanceled;
    /**
     * Any int is accepted, because the setter does not check the value against a set of themes.
     */
    private int bookTheme;

    public boolean isHighlightEnabled() { return highlightEnabled; }
    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
    public boolean isBookmarkEnabled() { return bookmarkEnabled; }
    public void setBookmarkEnabled(boolean enabled) { bookmarkEnabled = enabled; }
    public boolean isDoublePageSupportEnabled() { return doublePageSupportEnabled; }
    public void setDoublePageSupportEnabled(boolean enabled) { doublePageSupportEnabled = enabled; }
    public boolean isResourceViewEnabled() { return resourceViewEnabled; }
    public void setResourceViewEnabled(boolean enabled) { resourceViewEnabled = enabled; }
    public boolean isResourceTooltipUserCanceled() { return resourceTooltipUserCanceled; }
    public void setResourceTooltipUserCanceled(boolean canceled) { resourceTooltipUserCanceled = canceled; }
    public int getBookTheme() { return bookTheme; }
    public void setBookTheme(int theme) { bookTheme = theme; }
}
