/*
 * Adapts a graph element to a list row by inflating the graph layout into the base-class container
 * and forwarding most calls to its GraphView. bindElement accepts only elements whose view type is
 * 1017. It stores character case and line spacing for the later applyCharacterCase and
 * applyLineSpacing calls, then hands the cast GraphElement to the view. A lazily built
 * name-to-view map is marked stale on each accepted bind. Clicks on the holder are forwarded to
 * the graph view, and highlight icons go into the two containers found in the inflated layout.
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
import com.dratetia.altair.sdk.model.GraphElement;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;

import java.util.HashMap;
import java.util.Map;

public class GraphViewHolder extends ElementViewHolder implements View.OnClickListener {

    Context context;

    private RelativeLayout frameIconContainer;

    private RelativeLayout socialIconContainer;

    private GraphView graphView;

    private SelectionActionListener selectionListener;

    /**
     * Set by an accepted bind once the map exists, so getViewMap rebuilds it from the newly bound
     * graph.
     */
    private boolean cacheDirty = false;
    private Map<String, View> viewsByName;

    /**
     * Line spacing from the last accepted bind, applied only when applyLineSpacing runs.
     */
    private float lineSpacing;

    /**
     * All-caps flag from the last accepted bind, applied only when applyCharacterCase runs.
     */
    private boolean characterCase;

    /**
     * Create an instance of a {@link GraphViewHolder}
     *
     * @param parent The parent the item view is created for
     * @return the {@link GraphViewHolder} instance for the root.
     */
    public static GraphViewHolder create(final ViewGroup parent, SelectionActionListener selectionListener) {
        final FrameLayout frame = createContainer(parent);
        // Inflating with the frame as root attaches the layout to the frame and returns the frame
        // itself, so the holder's item view is the whole container and the lookups in the
        // constructor search both the graph layout and the container.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_graph, frame);
        return new GraphViewHolder(view, selectionListener);
    }


    private GraphViewHolder(View view, SelectionActionListener selectionActionListener) {
        super(view);
        context = view.getContext();
        selectionListener = selectionActionListener;
        graphView = view.findViewById(R.id.graphView);
        frameIconContainer = view.findViewById(R.id.frameFlashcardIconContainer);
        socialIconContainer = view.findViewById(R.id.relSocialPostIconContainer);
    }

    /**
     * Lazily built cache: created and filled on first use, cleared and refilled after a rebind,
     * and refilled whenever it is empty.
     */
    public Map<String, View> getViewMap() {
        if(viewsByName == null) {
            viewsByName = new HashMap<>();
        }
        if(cacheDirty){
            viewsByName.clear();
            collectElementViews(graphView, viewsByName);
            cacheDirty = false;
        }
        else if(viewsByName.size() == 0) {
            collectElementViews(graphView, viewsByName);
        }
        return viewsByName;
    }

    @Override
    protected void bindAnnotation(CitPageNumber pageNumber) {
        graphView.bindPageNumber(pageNumber);
    }


    @Override
    protected void addHighlight(CITHighlight highlight) {
        graphView.updateHighlights(highlight);
    }

    /**
     * Binds the given element and its display settings to the view.
     *
     * @param element The Element instance
     */
    @Override
    public void bindElement(Element element, boolean allowHighlight, float scale, boolean isAnnotationVisible, boolean allCapsAllowed, float lineSpace, HighlightConfig config) {
        // 1017 is the view type of graph elements
        if(element != null && element.getViewType() == 1017) {
            // A null element or any other view type leaves the view bound to its previous element
            // and its settings unchanged.
            prepareView(graphView, element);
            characterCase = allCapsAllowed;
            lineSpacing = lineSpace;
            graphView.setScaleValue(scale);
            graphView.setAppDesignType(getDesignVariant());
            graphView.setHighlightConfig(config);
            graphView.setThemeMode(themeMode);
            graphView.setHighlightEnabled(allowHighlight);
            graphView.setTextSelectionListener(selectionListener);
            // Called last, after every setting has been passed to the view, with this holder and
            // the element cast to GraphElement.
            graphView.bindGraph(this, (GraphElement) element);
            if(viewsByName != null) {
                cacheDirty = true;
            }
        }
    }

    @Override
    public void clearState() {
        graphView.applyTextScale();
    }

    @Override
    protected int getLayoutType() {
        return ViewUtils.defaultSelectionColor(getDesignVariant());
    }


    @Override
    public void applyCharacterCase() {
        graphView.setCharacterCase(characterCase);
    }


    @Override
    protected Element getElement() {
        return graphView.getElement();
    }



    @Override
    public void applyLineSpacing() {
        graphView.setLineSpacing(lineSpacing);
    }

    @Override
    protected HighlightInfo selectElement(int searchType) {
        // The selection step is handled inside the view; this always returns null to the caller.
        graphView.updateSelection(null, searchType);
        return null;
    }

    @Override
    protected View drawHighlight(String resName, int locOfElement, int selStartIndex, int selEndIndex) {
        return graphView.selectUntilResource(resName, locOfElement, selStartIndex, selEndIndex);

    }

    @Override
    public void onClick(View view) {
        // The holder is the click listener, and every click goes to the graph view with the
        // clicked view.
        graphView.onClick(view);
    }

    @Override
    protected void showTopHighlight(CITHighlight highlight) {
        if(highlight != null) {
            // Only a non-null highlight adds a top icon, placed in the frame icon container over
            // the item view.
            addFlashcardIcon(context, graphView, (ViewGroup) itemView, frameIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void hideHighlights() {
        graphView.clearSelectionHighlights();
    }

    @Override
    protected void removeHighlight(CITHighlight highlight) {
        if(highlight != null) {
            graphView.applyHighlight(highlight);
        }
    }

    @Override
    protected void setFilter(String query) {
        graphView.applyHighlightText(query);
    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {
        if(highlight != null) {
            // Bottom icons go into the social container, which is separate from the top icon
            // container.
            addSocialPostIcons(context, graphView, (ViewGroup) itemView, socialIconContainer, highlight, selectionListener);
        }
    }

    @Override
    protected boolean isSelectable() {
        return graphView.isTextSelected();
    }

}
