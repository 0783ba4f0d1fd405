package com.melvivik.android.gutenberg.view.internal;

import com.melvivik.android.gutenberg.model.PageLocation;

/**
 * Told when the reader's user taps a link, a video, an audio, an interactive or a media overlay
 * element of a page, or leaves a page.
 */
public interface PageActionListener {
    boolean onURLTapped(String url, boolean outside, String text);

    void onVideoTapped(String identifier);

    void onAudioTapped(String identifier, String tag);

    void onInteractiveTapped(String identifier);

    void onMediaOverlayTapped(String identifier, String tag);

    void onLeavingPage(PageLocation source, String destination);
}
