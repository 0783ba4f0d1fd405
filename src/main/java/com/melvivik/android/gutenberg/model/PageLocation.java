/*
 * Points to a spot within a Page. The spot is held as a Location and mirrored into whichever
 * public field matches its concrete type: anchor, scroll progress, CSS selector or position. The
 * newer constructors go through the Location path. The deprecated four-argument constructor takes
 * all three values, checks them with ensureValid, and picks one Location by priority.
 */
package com.melvivik.android.gutenberg.model;

public class PageLocation {
    public Page page;
    public float progress;
    public int position;
    public String anchor;
    public String selector;
    public boolean smoothScroll = true;

    private String selectedHighlightId;
    private Location location;



    public PageLocation(Page page, Location location) {
        this.page = page;
        this.location = location;
        // copy the value of the concrete location into the matching public field
        if (location instanceof AnchorLocation) {
            this.anchor = ((AnchorLocation) location).anchor;
        } else if (location instanceof ScrollLocation) {
            this.progress = ((ScrollLocation) location).scrollPercent;
        } else if (location instanceof CSSLocation) {
            this.selector = ((CSSLocation) location).selector;
        } else if (location instanceof PositionLocation) {
            this.position = ((PositionLocation) location).position;
        }
    }

    public PageLocation(Page page) {
        // With no location given, the page opens at scroll position 0.
        this(page, new ScrollLocation(0));
    }

    @Deprecated
    public PageLocation(Page page, float progress) {
        this(page, new ScrollLocation(progress));
    }

    @Deprecated
    public PageLocation(Page page, String anchor) {
        this(page, new AnchorLocation(anchor));
    }

    @Deprecated
    public PageLocation(Page page, String anchor, String selector, float progress) {
        // ensureValid either returns true or throws, so the fields are set whenever it returns.
        if (ensureValid(page, anchor, selector, progress)) {
            this.page = page;
            this.anchor = anchor;
            this.selector = selector;
            this.progress = progress;
        }
        // Picks the Location by precedence: anchor first, then selector, then a non-negative
        // progress. If none of these applies, location stays null.
        if (anchor != null) {
            this.location = new AnchorLocation(anchor);
        } else if (selector != null) {
            this.location = new CSSLocation(selector);
        } else if (progress >= 0) {
            this.location = new ScrollLocation(progress);
        }
    }

    private boolean ensureValid(Page page, String anchor, String selector, float progress) {
        if (page == null) {
            throw new IllegalArgumentException("Page object can not be null when constructing a PageLocation object");
        }
        // Counts the unset values, with a progress outside 0 to 1 counted as unset; fewer than two
        // unset means more than one way was given. For anchor "x", a null selector and progress
        // 0.5, count is 1, so it throws.
        int count = 0;
        if (anchor == null)
            count++;
        if (selector == null)
            count++;
        if (progress < 0 || progress > 1)
            count++;
        if (count < 2)
            throw new IllegalArgumentException("Conflicted when constructing PageLocation object, it can be specified by at one parameter, either, anchor, selector or progress");
        return true;
    }

    public Location getLocation() {
        return location;
    }

    public String getSelectedHighlightId() {
        return selectedHighlightId;
    }

    public void setSelectedHighlightId(String selectedHighlightId) {
        this.selectedHighlightId = selectedHighlightId;
    }

    public String toString() {
        return "PageLocation{" +
                "page=" + page +
                ", progress=" + progress +
                ", position=" + position +
                ", anchor='" + anchor + '\'' +
                ", selector='" + selector + '\'' +
                '}';
    }
}
