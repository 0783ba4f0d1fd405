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
import com.dratetia.altair.sdk.model.Timeline;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder for timeline elements. The TimelineView comes from cite_view_timeline, which is inflated
 * into the holder's frame.
 */
public class TimelineViewHolder extends ElementViewHolder {

    private Timeline timeline;

    Context context;

    private RelativeLayout frameIconContainer;

    private RelativeLayout socialIconContainer;

    private TimelineView timelineView;

    private SelectionActionListener selectionListener;

    private boolean cacheDirty = false;
    private Map<String, View> viewsByName;

    private float lineSpacing;

    /**
     * Create an instance of a {@link TimelineViewHolder}
     *
     * @param parent The parent the item view is created for
     * @return the {@link TimelineViewHolder} instance for the root.
     */
    public static TimelineViewHolder create(final ViewGroup parent, SelectionActionListener selectionListener) {
        final FrameLayout frame = createContainer(parent);
        // inflate(resource, root) attaches the layout to the frame and returns the frame, so view
        // is the frame itself and becomes itemView.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_timeline, frame);
        return new TimelineViewHolder(view, selectionListener);
    }


    private TimelineViewHolder(View view, SelectionActionListener selectionActionListener) {
        super(view);
        context = view.getContext();
        selectionListener = selectionActionListener;
        timelineView = view.findViewById(R.id.time_line_view);
        // itemView is the same view passed to super, so these lookups search the same tree as the
        // one above.
        frameIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
    }

    public Map<String, View> getViewMap() {
        if(viewsByName == null) {
            viewsByName = new HashMap<>();
        }
        if(cacheDirty){
            viewsByName.clear();
            collectViews(timelineView, viewsByName);
            cacheDirty = false;
        }
        else if(viewsByName.size() == 0) {
            collectViews(timelineView, viewsByName);
        }
        return viewsByName;
    }

    @Override
    protected void bindAnnotation(CitPageNumber pageNumber) {
        timelineView.bindPageNumber(this, pageNumber);
    }


    @Override
    protected void addHighlight(CITHighlight highlight) {
        timelineView.clearHighlight(highlight);
    }

    /**
     * Binds the given element and its display settings to the view.
     *
     * @param element The Element instance
     */
    @Override
    public void bindElement(Element element, boolean allowHighlight, float scale, boolean isAnnotationVisible, boolean allCapsAllowed, float lineSpace, HighlightConfig config) {
        // Precondition: the element must be a Timeline. There is no type check, so any other
        // element throws ClassCastException here.
        timeline = (Timeline) element;
        attachElement(timelineView, element);
        lineSpacing = lineSpace;
        timelineView.setScaleValue(scale);
        timelineView.setAllCapsValue(allCapsAllowed);
        timelineView.setSelectionEnabled(allowHighlight);
        timelineView.setQuickViewMode(isAnnotationVisible);
        timelineView.setParseListener(elementLookup);
        timelineView.setInteractiveTapListener(studyToolListener);
        timelineView.setThemeMode(themeMode);
        timelineView.setTextSelectionListerner(selectionListener);
        timelineView.setAppDesignType(getDesignVariant());
        timelineView.setHighlightConfig(config);
        // Runs after every setter above. If it is moved earlier, the timeline is bound before
        // those settings are set.
        timelineView.bindTimeline(this, timeline);
        // Invalidate only an existing map; a map that was never built is filled on first use.
        if(viewsByName != null) {
            cacheDirty = true;
        }
        // Clears icons left by a previous item on this recycled holder.
        frameIconContainer.removeAllViews();
        socialIconContainer.removeAllViews();
    }

    @Override
    public void clearState() {
        timelineView.applyScale();
    }

    @Override
    protected int getLayoutType() {
        return ViewUtils.defaultSelectionColor(getDesignVariant());
    }


    @Override
    public void applyCharacterCase() {
        timelineView.applyAllCapsSetting();
    }


    @Override
    protected Element getElement() {
        // Returns the field stored by bind, not the view's element, so it is null until the first
        // bind.
        return timeline;
    }



    @Override
    public void applyLineSpacing() {
        timelineView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo selectElement(int searchType) {
        // Always returns null; the only effect is advanceSelection on the view.
        timelineView.advanceSelection(null, searchType);
        return null;
    }

    @Override
    protected View drawHighlight(String resName, int locOfElement, int selStartIndex, int selEndIndex) {
        return timelineView.selectResourceView(resName, locOfElement, selStartIndex, selEndIndex);
    }

    @Override
    protected void showTopHighlight(CITHighlight highlight) {
        if(highlight != null) {
            // Null highlights are ignored and no icon is placed.
            showFlashcardIcon(context, timelineView, (ViewGroup) itemView, frameIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void hideHighlights() {
        timelineView.resetHighlights();
    }

    @Override
    protected void removeHighlight(CITHighlight highlight) {
        if(highlight != null) {
            timelineView.setHighlights(highlight);
        }
    }

    @Override
    protected void setFilter(String query) {
        timelineView.applyHighlightText(this, query);
    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {
        if(highlight != null) {
            showSocialPostIcon(context, timelineView, (ViewGroup) itemView, socialIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected boolean isSelectable() {
        return timelineView.hasSelection();
    }
}
