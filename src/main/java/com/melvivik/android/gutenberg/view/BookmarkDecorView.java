/*
 * Draws one star marker per shown page in the top corners of the page area and turns a tap on a
 * marker into a bookmark request or a bookmark removal for the listener. Markers and bookmarks
 * share the same keys, LEFT and RIGHT, and are kept in two maps. The host calls setBookmark
 * whenever the page under a marker changes or a request is answered, and show redraws the star
 * from the bookmarks map.
 */
package com.melvivik.android.gutenberg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvivik.android.vegareader.model.Highlight;

import java.util.HashMap;
import java.util.Map;

/**
 * The bookmark markers over the page(s): one in the top right corner ("right_bookmark"), and one in
 * the top left corner ("left_bookmark") when two pages show. A marker shows whether its page is
 * bookmarked; tapping it takes the bookmark or removes it through the listener.
 */
@SuppressLint("ViewConstructor")
public class BookmarkDecorView extends FrameLayout {

    /**
     * The pageId these receive is the marker key, LEFT or RIGHT, and not a book page id, so the
     * host has to map it to the page shown on that side.
     */
    public interface OnPageBookmarkListener {
        void onBookmarkTaken(String pageId);

        void onBookmarkRemoved(String pageId, Highlight bookmark);
    }

    static final String LEFT = "left_bookmark";
    static final String RIGHT = "right_bookmark";

    private final OnPageBookmarkListener listener;
    /**
     * Holds only the markers the constructor made, so there is no LEFT entry in single-page mode.
     */
    private final Map<String, ImageView> markers = new HashMap<>();
    /**
     * Holds only non-null bookmarks, so a missing key means the page is not bookmarked.
     */
    private final Map<String, Highlight> bookmarks = new HashMap<>();

    public BookmarkDecorView(Context context, OnPageBookmarkListener listener, boolean twoPages) {
        super(context);
        this.listener = listener;
        // In single-page mode only the RIGHT marker exists, and calls with LEFT find no marker.
        if (twoPages) {
            addMarker(LEFT, Gravity.TOP | Gravity.START);
        }
        addMarker(RIGHT, Gravity.TOP | Gravity.END);
    }

    private void addMarker(String key, int gravity) {
        ImageView marker = new ImageView(getContext());
        marker.setContentDescription(key);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        marker.setLayoutParams(params);
        marker.setOnClickListener(v -> {
            // The map is read at tap time, so the same marker asks to take a bookmark or to remove
            // one, depending on the last setBookmark for its key.
            Highlight bookmark = bookmarks.get(key);
            if (bookmark != null) {
                listener.onBookmarkRemoved(key, bookmark);
            } else {
                listener.onBookmarkTaken(key);
            }
        });
        markers.put(key, marker);
        addView(marker);
        // The bookmarks map is still empty here, so each marker starts with the off star.
        show(key);
    }

    private void show(String key) {
        ImageView marker = markers.get(key);
        // Without this check, setBookmark for a key with no marker (LEFT on a single page) would
        // fail. With it, the bookmark is still stored and nothing is drawn.
        if (marker != null) {
            marker.setImageResource(bookmarks.get(key) != null
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    /** Shows the marker as bookmarked (the given bookmark) or not (null). */
    public void setBookmark(String key, Highlight bookmark) {
        // A null bookmark removes the key, so getBookmark then returns null and the next tap asks
        // to take a bookmark.
        if (bookmark != null) {
            bookmarks.put(key, bookmark);
        } else {
            bookmarks.remove(key);
        }
        show(key);
    }

    public Highlight getBookmark(String key) {
        return bookmarks.get(key);
    }

    public void showAllBookmarkImages() {
        // This undoes hideBookmarkImage for every marker. GONE also stops a hidden marker from
        // taking taps.
        for (ImageView marker : markers.values()) {
            marker.setVisibility(VISIBLE);
        }
    }

    public void hideBookmarkImage(String key) {
        ImageView marker = markers.get(key);
        if (marker != null) {
            marker.setVisibility(GONE);
        }
    }
}
