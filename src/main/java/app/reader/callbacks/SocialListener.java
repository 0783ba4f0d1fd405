/*
 * Receives social-post events: a highlight being highlighted or tapped, a bubble tap with its
 * highlight list and edit flag, and a deletion.
 */
package app.reader.callbacks;

import com.dratetia.altair.sdk.annotations.modal.CITHighlight;

import java.util.ArrayList;

public interface SocialListener {
    void onSocialPostHighlighted(CITHighlight citHighlight);

    void onSocialPostHighlightTapped();

    void onSocialBubbleTapped(ArrayList<CITHighlight> highlightList, boolean availableForEdit);

    void onSocialPostHighlightDeleted();
}
