/*
 * Shows a survey element in a SurveyView inflated into a container row and forwards the adapter's
 * per-row calls to it. bindElement sets up the view only for elements of view type 1015. It also
 * empties both icon containers and caches the character-case and line-spacing values, which
 * applyCharacterCase and applyLineSpacing later push to the view. Highlight, annotation and
 * search-filter calls go straight to the SurveyView, while flashcard and social post icons are
 * added to their containers through addFlashcardIcon and addSocialPostIcons. getViewMap builds a
 * map of the view's element views on first use and rebuilds it after a rebind.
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
import com.dratetia.altair.sdk.model.SurveyElement;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;

import java.util.HashMap;
import java.util.Map;

public class SurveyViewHolder extends ElementViewHolder implements View.OnClickListener {

    Context context;

    private SurveyView surveyView;

    private RelativeLayout flashcardIconContainer, socialPostIconContainer;
    private SelectionActionListener textSelectionListener;
    private float lineSpacing;
    private boolean characterCase;
    private Map<String, View> viewMap;
    private boolean viewMapDirty = false;

    private SurveyViewHolder(View view, SelectionActionListener textSelectionListener) {
        super(view);
        context = view.getContext();
        this.textSelectionListener = textSelectionListener;
        surveyView = view.findViewById(R.id.surveyView);
        flashcardIconContainer = view.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = view.findViewById(R.id.relSocialPostIconContainer);
    }

    /**
     * Because inflate is given a non-null root, it attaches the layout to the container and
     * returns the container, so the holder's item view is that container and the constructor's
     * lookups search inside it.
     */
    public static SurveyViewHolder create(ViewGroup parent, SelectionActionListener textSelectionListener) {
        FrameLayout root = createContainer(parent);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cite_view_survey, root);
        return new SurveyViewHolder(view, textSelectionListener);
    }



    /**
     * The map is built on first use. After bindElement marks it dirty, it is cleared and collected
     * again, and an empty map is collected again on every call until something is found.
     */
    public Map<String, View> getViewMap() {
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }
        if (viewMapDirty) {
            viewMap.clear();
            collectElementViews(surveyView, viewMap);
            viewMapDirty = false;
        } else if (viewMap.size() == 0)  {
            collectElementViews(surveyView, viewMap);
        }
        return viewMap;
    }

    @Override
    protected void bindAnnotation(CitPageNumber citPageIndex) {
        surveyView.showCitePage(citPageIndex);
    }

    @Override
    protected void addHighlight(CITHighlight selection) {
        surveyView.removeHighlight(selection);
    }

    @Override
    public void bindElement(Element element, boolean touchMode, float fontScale, boolean focusable, boolean chrFilter, float contentScale, HighlightConfig highlightConfig) {
        // Other view types leave the view and the cached values untouched.
        if (element.getViewType() == 1015) {
            this.characterCase = chrFilter;
            surveyView.setScaleValue(fontScale);
            prepareView(surveyView, element);
            lineSpacing = contentScale;
            surveyView.setAppDesignType(getDesignVariant());
            surveyView.setHighlightConfig(highlightConfig);
            surveyView.setThemeMode(themeMode);
            surveyView.setLongClickEnabled(touchMode);
            surveyView.setTextSelectionListener(textSelectionListener);
            surveyView.bindElement(this, (SurveyElement) element);
            // Emptying these here removes icons from the element this recycled row showed before
            // the adapter adds the new ones.
            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();

            // cached views must be collected again for the new element
            if (viewMap != null) {
                // A map that was never built needs no flag, since the first getViewMap call
                // collects it anyway.
                viewMapDirty = true;
            }

        }
    }

    @Override
    public void clearState() {
        surveyView.applyScale();
    }

    /**
     * The adapter compares this value with its own default selection colour when a row detaches,
     * and on a match it clears the survey's selections.
     */
    @Override
    protected int getLayoutType() {
        return ViewUtils.defaultSelectionColor(getDesignVariant());
    }

    @Override
    public void applyCharacterCase() {
        surveyView.setCharacterCase(characterCase);
    }

    @Override
    protected Element getElement() {
        return surveyView.getElement();
    }

    @Override
    public void applyLineSpacing() {
        surveyView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo selectElement(int charPos) {
        // The character position is passed on with no resource, and no HighlightInfo is returned
        // to the caller.
        surveyView.moveToNextSelection(null, charPos);
        return null;
    }

    @Override
    protected View drawHighlight(String resourceType, int item, int question, int referenceNumber) {
        return surveyView.findViewForResource(resourceType, item, question, referenceNumber);
    }

    @Override
    public void onClick(View view) {
        surveyView.onClick(view);
    }

    @Override
    protected void showTopHighlight(CITHighlight uniqueId) {
        if (uniqueId != null) {
            addFlashcardIcon(context, surveyView, (ViewGroup) itemView, flashcardIconContainer, uniqueId, textSelectionListener);
        }
    }

    @Override
    protected void hideHighlights() {
        surveyView.clearSelections();
    }

    @Override
    protected void removeHighlight(CITHighlight uniqueId) {
        if (uniqueId != null) {
            surveyView.setHighlight(uniqueId);
        }
    }

    @Override
    protected void setFilter(String filter) {
        surveyView.applyHighlightText(filter);
    }

    @Override
    protected void showBottomHighlight(CITHighlight uniqueId) {
        if (uniqueId != null) {
            addSocialPostIcons(context, surveyView, (ViewGroup) itemView, socialPostIconContainer, uniqueId, textSelectionListener);
        }
    }

    @Override
    protected boolean isSelectable() {
        return surveyView.hasActiveSelection();
    }
}
