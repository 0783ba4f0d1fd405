/*
 * Shows a slideshow element through a SlideShowView: it passes the bind settings to that view and
 * hands highlight, selection, search and click handling to it. getViewMap caches a map from keys
 * to child views, filled by collectElementViews, and each rebind marks the map stale so the next
 * call rebuilds it. Flashcard and social post icons live in two containers that each bind empties
 * and that showTopHighlight and showBottomHighlight fill.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.SlideShow;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;

public class SlideShowViewHolder extends ElementViewHolder implements View.OnClickListener {


    Context context;
    /**
     * Set true by a bind only once the map exists, telling getViewMap to clear and recollect.
     */
    private boolean viewMapStale = false;
    private float lineSpacing;
    private Map<String, View> viewMap;
    private SelectionActionListener textSelectionListener;
    private SlideShowView slideShowView;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;

    private SlideShowViewHolder(View view, SelectionActionListener textSelectionListener) {
        super(view);
        this.context = view.getContext();
        this.textSelectionListener = textSelectionListener;
        slideShowView = view.findViewById(R.id.slideShowView);
        flashcardIconContainer = view.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = view.findViewById(R.id.relSocialPostIconContainer);
    }

    /**
     * Obtains the ViewHolder for the slideshow item.
     *
     * @param parent               The parent view group in which the view holder will hold a view.
     * @param textSelectionListener listener to notify when text selection occurs
     * @return view holder instance for the element
     */
    public static SlideShowViewHolder create(ViewGroup parent, SelectionActionListener textSelectionListener) {
        FrameLayout containerLayout = ElementViewHolder.createContainer(parent);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_slideshow, containerLayout);
        return new SlideShowViewHolder(itemView, textSelectionListener);

    }

    /**
     * On the first call the map is null, so it is created and, being empty, filled. After a bind
     * sets the stale flag, the next call clears and refills the map, then resets the flag. A
     * collection that finds nothing leaves the map empty, so collection is retried on every call.
     */
    public Map<String, View> getViewMap() {
        // Create mapping of the views in item View
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }

        if (viewMapStale) {
            viewMap.clear();
            collectElementViews(slideShowView, viewMap);
            viewMapStale = false;
        } else if (viewMap.size() == 0) {
            collectElementViews(slideShowView, viewMap);
        }

        return viewMap;

    }

    @Override
    protected void bindAnnotation(CitPageNumber citePageNumber) {
        slideShowView.updateCitePageNumber(citePageNumber);
    }

    @Override
    protected void addHighlight(CITHighlight highlight) {
        slideShowView.applyHighlightDetails(highlight);
    }

    @Override
    public void bindElement(Element element, boolean isAnnotationEnabled,
                     float scaleFactor, boolean fromQuickView, boolean isAllCaps,
                     float lineSpacingFactor, HighlightConfig highlightConfig) {
        // Bind the slideshow element
        if (element.getViewType() == 1008) {

            this.lineSpacing = lineSpacingFactor;
            // Set the scale, content and highlight data in the view provisioned for rendering the
            // slideshow element.
            prepareView(slideShowView, element);
            // These settings are pushed before bindSlideShow, so they are in place when the
            // slideshow is bound; the theme mode comes from the base class.
            slideShowView.setAppDesignType(getDesignVariant());
            slideShowView.setHighlightConfig(highlightConfig);
            slideShowView.setThemeMode(this.themeMode);
            slideShowView.setSelectionEnabled(isAnnotationEnabled);
            slideShowView.setTextSelectionListener(textSelectionListener);
            slideShowView.bindSlideShow(this, ((SlideShow) element),
                    scaleFactor, fromQuickView, isAllCaps);

            // Mark the view map as stale so that it is recomputed when getViewMap() is invoked.
            if (viewMap != null) {
                viewMapStale = true;
            }
            // Clears icons left from the previous element so a recycled holder does not show them.
            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();
        }

    }

    @Override
    public void clearState() {
        // Asks the slideshow view to reapply its text scale.
        slideShowView.applyTextScale();
    }

    @Override
    protected int getLayoutType() {
        return ViewUtils.defaultSelectionColor(getDesignVariant());
    }

    @Override
    public void applyCharacterCase() {
        slideShowView.applyAllCaps();
    }

    @Override
    protected Element getElement() {
        // This holder keeps no element field, so it returns the element the slideshow view
        // reports.
        return slideShowView.getElement();
    }

    @Override
    public void applyLineSpacing() {
        slideShowView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo selectElement(int selectionColor) {
        // Update the selection color for the slideshow element.
        slideShowView.updateSelection(null, selectionColor);
        // Only the view's selection color changes; no highlight info is returned.
        return null;
    }

    @Override
    protected View drawHighlight(String divId, int startIndex, int endIndex, int color) {
        // The divId and character range are passed through, and the view returned by the slideshow
        // view is handed back to the caller.
        return slideShowView.findLastHighlightView(divId, startIndex, endIndex, color);
    }

    @Override
    public void onClick(View view) {
        slideShowView.onClick(view);
    }

    @Override
    protected void showTopHighlight(CITHighlight citeHighlight) {
        if (citeHighlight == null) {
            // A null highlight adds no flashcard icon.
            return;
        }
        addFlashcardIcon(context, slideShowView, (ViewGroup) this.itemView,
                flashcardIconContainer, citeHighlight, textSelectionListener);
    }

    @Override
    protected void hideHighlights() {
        slideShowView.resetSelectionState();
    }

    @Override
    protected void removeHighlight(CITHighlight citiHighlight) {
        // A null highlight is ignored, so nothing is reset.
        if (citiHighlight == null) {
            return;
        }
        slideShowView.resetHighlights(citiHighlight);
    }

    @Override
    protected void setFilter(String searchString) {
        slideShowView.highlightMatchingText(searchString);
    }

    @Override
    protected void showBottomHighlight(CITHighlight citiHighlight) {
        if (citiHighlight == null) {
            // A null highlight adds no social post icons.
            return;
        }
        addSocialPostIcons(context, slideShowView, (ViewGroup) itemView,
                socialPostIconContainer, citiHighlight, textSelectionListener);
    }

    @Override
    protected boolean isSelectable() {
        // The element counts as selectable only while the slideshow view reports selected text.
        return slideShowView.isTextSelected();
    }
}
