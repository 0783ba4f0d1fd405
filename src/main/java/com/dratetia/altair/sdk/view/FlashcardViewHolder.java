/*
 * Adapts a flashcard element to a list row. The factory takes a container from the base class, and
 * the constructor adds a FlashcardView2 to it and finds two icon containers. Most overrides
 * forward straight to that view. bindElement stores line spacing for a later applyLineSpacing
 * call, pushes design, highlight, theme and selection settings into the view, and marks the
 * name-to-view cache stale. getViewMap rebuilds that cache lazily from the view's subtree. Top and
 * bottom highlight icons go into the two containers, which every bind empties first.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Flashcard;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;

import java.util.HashMap;
import java.util.Map;

public class FlashcardViewHolder extends ElementViewHolder {

    /**
     * Child views keyed by name, filled by collectElementViews; stays null until getViewMap is
     * first called.
     */
    private Map<String, View>                  viewsByName;
    /**
     * Line spacing from the last flashcard bind, kept until applyLineSpacing passes it to the
     * view.
     */
    private float                              lineSpacing;
    /**
     * Set by a bind that happens after the map exists, telling getViewMap to clear and refill it
     * instead of returning entries from the previous element.
     */
    private boolean                            cacheDirty = false;
    private FlashcardView2                     flashcardView;
    private RelativeLayout                     frameIconContainer;
    Context                                    context;
    private RelativeLayout                     socialIconContainer;
    private SelectionActionListener            selectionListener;

    /**
     * Create an instance of a {@link FlashcardViewHolder}
     *
     * @param parent The parent the item view is created for
     * @return the {@link FlashcardViewHolder} instance
     */
    public static FlashcardViewHolder create(final ViewGroup parent, SelectionActionListener selectionActionListener) {
        FlashcardViewHolder vh = new FlashcardViewHolder(createContainer(parent), selectionActionListener);
        return vh;
    }


    /**
     * The item view must be a FrameLayout, or the cast below throws ClassCastException. The
     * flashcard view is built in code and added as the frame's last child, after the icon
     * containers have been looked up.
     */
    private FlashcardViewHolder(View itemView, SelectionActionListener selectionActionListener) {
        super(itemView);
        context = itemView.getContext();
        // The view receives this holder as well as the context.
        flashcardView = new FlashcardView2(context, this);
        frameIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        selectionListener = selectionActionListener;
        FrameLayout frame = (FrameLayout)itemView;
        frame.addView(flashcardView);
    }

    /**
     * Three cases. On the first call it creates an empty map and fills it. After a rebind
     * (cacheDirty) it clears and refills the map. Otherwise it returns the existing map, except
     * that an empty map is refilled, so a view with no named children is rescanned on every call.
     */
    public Map<String, View> getViewMap() {
        if(viewsByName == null) {
            viewsByName = new HashMap<>();
        }
        if(cacheDirty){
            viewsByName.clear();
            collectElementViews(flashcardView, viewsByName);
            cacheDirty = false;
        }
        else if(viewsByName.size() == 0) {
            collectElementViews(flashcardView, viewsByName);
        }
        return viewsByName;
    }

    @Override
    protected void bindAnnotation(CitPageNumber pageNumber) {
        flashcardView.bindPageNumber(pageNumber);
    }


    @Override
    protected void addHighlight(CITHighlight highlight) {
        flashcardView.updateHighlightDetails(highlight);
    }


    /**
     * Binds the given element and its display settings to the view.
     *
     * @param element The Element instance
     */
    @Override
    public void bindElement(Element element, boolean allowHighlight, float scale, boolean isAnnotationVisible, boolean allCapsAllowed, float lineSpace, HighlightConfig config) {
        // A non-flashcard element skips all view binding, but the icon containers below are still
        // emptied.
        if(element instanceof  Flashcard) {
            lineSpacing = lineSpace;
            prepareView(flashcardView, element);
            flashcardView.setAppDesignType(getDesignVariant());
            flashcardView.setHighlightConfig(config);
            flashcardView.bindElement(element, allowHighlight, scale, isAnnotationVisible);
            flashcardView.setAllCapsValue(allCapsAllowed);
            flashcardView.setTextSelectionListerner(selectionListener);
            flashcardView.setThemeMode(themeMode);
            // The stale flag is only needed once the map exists; before that, the first getViewMap
            // call fills it from the current view anyway.
            if(viewsByName != null) {
                cacheDirty = true;
            }
        }
        // Removes icons left from the element this recycled row showed before; showTopHighlight
        // and showBottomHighlight add them again for the new one.
        frameIconContainer.removeAllViews();
        socialIconContainer.removeAllViews();
    }

    @Override
    public void clearState() {
        flashcardView.applyScale();
    }

    @Override
    protected int getLayoutType() {
        return ViewUtils.defaultSelectionColor(getDesignVariant());
    }


    @Override
    public void applyCharacterCase() {
        flashcardView.applyAllCaps();
    }

    @Override
    protected Element getElement() {
        return flashcardView.getElement();
    }



    @Override
    public void applyLineSpacing() {
        flashcardView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo selectElement(int searchType) {
        // Any search result stays inside the view; a flashcard always returns null here.
        flashcardView.advanceHighlight(null, searchType);
        return null;
    }

    @Override
    protected View drawHighlight(String resName, int locOfElement, int selStartIndex, int selEndIndex) {
        return flashcardView.findViewForResourceId(resName, locOfElement, selStartIndex, selEndIndex);
    }

    @Override
    protected void showTopHighlight(CITHighlight highlight) {
        if(highlight != null) {
            // Nothing is added for a null highlight. The base-class helper gets the whole item
            // view as the host group and the frame icon container as the place for the icon.
            addFlashcardIcon(context, flashcardView, (ViewGroup) itemView, frameIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void hideHighlights() {
        flashcardView.resetHighlightState();
    }

    @Override
    protected void removeHighlight(CITHighlight highlight) {
        if(highlight != null) {
            flashcardView.setHighlight(highlight);
        }
    }

    @Override
    protected void setFilter(String query) {
        flashcardView.applyTextHighlight(query);
    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {
        if(highlight != null) {
            // The bottom icons use the second container, so top and bottom icons never share a
            // parent.
            addSocialPostIcons(context, flashcardView, (ViewGroup) itemView, socialIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected boolean isSelectable() {
        return flashcardView.isSelectionActive();
    }

}
