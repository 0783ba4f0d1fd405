/*
 * Renders a Figure element through the FigureView in the inflated layout and passes highlight,
 * selection, search, scale, case and page-number calls on to that view. The static factories
 * inflate the layout and build the holder with optional listeners. bindElement must run before the
 * other hooks: it stores the Figure, configures and binds the FigureView, and clears the flashcard
 * and social-post icon containers that showTopHighlight and showBottomHighlight later fill. A
 * lazily built map of element views is marked stale on each rebind and rebuilt on the next
 * getViewMap call.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.selection.SelectionActionListener;
import chatbot.listeners.TextSelectionListener;
import chatbot.listeners.ElementClickListener;
import app.model3.CitPageNumber;

import java.util.HashMap;
import java.util.Map;

public class FigureViewHolder extends ElementViewHolder {

	private FigureView figureView;

	/**
	 * Holds the lineHeight argument from bindElement rather than its lineSpacing argument, and
	 * applyLineSpacing passes it to the FigureView.
	 */
	private float lineSpacing;

	private Context context;
	private ElementClickListener showHideCustomListener;
	private TextSelectionListener customViewHighlightListener;
    private Map<String, View> viewMap;
    private Figure figure;

	private RelativeLayout flashcardIconContainer;
	private RelativeLayout socialPostIconContainer;
    private SelectionActionListener textSelectionListener;
    private boolean selectionEnabled;
    /**
     * Set by bindElement only once the map exists, so getViewMap clears and recollects it instead
     * of returning views from the previous figure.
     */
    private boolean viewMapStale = false;

    private FigureViewHolder(View itemView,
                           SelectionActionListener textSelectionListener,
                           boolean selectionEnabled, TextSelectionListener customViewHighlightListener,
                           ElementClickListener showHideCustomListener) {
		super(itemView);
		// Kept for the flashcard and social-post icon helpers called from showTopHighlight and
		// showBottomHighlight.
		context = itemView.getContext();
		this.textSelectionListener = textSelectionListener;
		this.selectionEnabled = selectionEnabled;

		figureView = itemView.findViewById(R.id.figureView);
		flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
		socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);

		this.customViewHighlightListener=customViewHighlightListener;
		this.showHideCustomListener=showHideCustomListener;
	}

	public static FigureViewHolder create(ViewGroup parent,
                                        SelectionActionListener textSelectionListener, boolean selectionEnabled,
                                        TextSelectionListener emojReactionListener,
										ElementClickListener showHideCustomListener) {
		FrameLayout rootLayout = createContainer(parent);
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// inflate with a non-null root attaches the layout to rootLayout and returns rootLayout,
		// so itemView is that container and the findViewById lookups search inside it.
		View itemView = inflater.inflate(R.layout.cite_view_figure, rootLayout);

		return new FigureViewHolder(itemView, textSelectionListener, selectionEnabled,
                emojReactionListener,showHideCustomListener);
	}

	public static FigureViewHolder createWithBackground(ViewGroup parent,
                                                      SelectionActionListener textSelectionListener,
                                                      boolean selectionEnabled, boolean isBackgroundNeeded) {
		FrameLayout rootLayout = createContainer(parent);
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View itemView = inflater.inflate(R.layout.cite_view_figure, rootLayout);

		// Only the background layout's color changes here; both highlight and show/hide listeners
		// are null, so bindElement skips setting them on the FigureView.
		if(isBackgroundNeeded)
			itemView.findViewById(R.id.background_layout).setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));

		return new FigureViewHolder(itemView, textSelectionListener, selectionEnabled,null,null);
	}

	/**
	 * Builds the map on first use and rebuilds it after a rebind; if collecting finds no views,
	 * the empty map is collected again on every call.
	 */
	public Map<String, View> getViewMap() {
		if (viewMap == null) {
			viewMap = new HashMap<>();
		}

		if (viewMapStale) {
			viewMap.clear();
			collectElementViews(figureView, viewMap);
			viewMapStale = false;
		} else if (viewMap.size() == 0) {
			collectElementViews(figureView, viewMap);
		}

		return viewMap;
	}

	@Override
	public boolean supportsHighlights() {
		// Highlights are offered only when the bound figure has a non-empty class name; before any
		// bind the base class decides.
		if (figure != null) {
			return !android.text.TextUtils.isEmpty(figure.getClassName());
		} else {
			return super.supportsHighlights();
		}
	}

	@Override
	protected void bindAnnotation(CitPageNumber pageNumber) {
		figureView.setPageNumber(pageNumber);
	}

	@Override
	protected void addHighlight(CITHighlight highlightToApply) {
		figureView.highlightAll(highlightToApply);
	}

    @Override
    public void bindElement(Element element, boolean fullWidth, float lineSpacing, boolean isFullWidthCaption, boolean allCaps,
                     float lineHeight, HighlightConfig highlightConfig) {
        // The cast throws ClassCastException when the adapter hands this holder anything that is
        // not a Figure.
        this.figure = (Figure) element;
        this.lineSpacing = lineHeight;

        prepareView(figureView, this.figure);
        figureView.setAnnotationEnabled(selectionEnabled);
        figureView.setTextSelectionListerner(textSelectionListener);
        figureView.setParseListener(elementLookup);
        // The lineSpacing parameter is used as the text scale here, while the lineHeight parameter
        // was stored above for applyLineSpacing.
        figureView.setScaleValue(lineSpacing);
        figureView.setAllCapsValue(allCaps);
        figureView.setAppDesignType(getDesignVariant());
        figureView.setHighlightConfig(highlightConfig);
        figureView.setAiStudyToolIconResourceId(getAiStudyToolIconResourceId());
		figureView.setShowAiStudyTool(shouldShowAiStudyTool());

		// The listeners are set only when supplied, so a holder from createWithBackground leaves
		// whatever the FigureView already has.
		if(customViewHighlightListener!=null)
			figureView.setCustomViewHighlightListener(customViewHighlightListener);
		if(showHideCustomListener!=null)
			figureView.setShowHideCustomListener(showHideCustomListener);

        // Binding happens after every setter above, so the figure is parsed with the current
        // scale, case, highlight config and listeners.
        figureView.bindFigure(this, this.figure);

        if (viewMap != null) {
			viewMapStale = true;
		}

		// Emptied on every bind so icons from a previously bound figure are not shown on the new
		// one.
		flashcardIconContainer.removeAllViews();
		socialPostIconContainer.removeAllViews();
	}

	@Override
	public void clearState() {
		// Re-applies the scale the FigureView already holds instead of resetting any field in this
		// holder.
		figureView.applyScale();

	}

	@Override
	protected int getLayoutType() {
		// Returns the design variant's default selection color, not a layout id.
		return ViewUtils.defaultSelectionColor(getDesignVariant());
	}

	@Override
	public void applyCharacterCase() {
		figureView.applyAllCaps();
	}

	@Override
	protected Element getElement() {
		return figure;
	}

	@Override
    public void applyLineSpacing() {
    	figureView.setLineSpacing(lineSpacing);
    }

	@Override
	protected HighlightInfo selectElement(int textOffset) {
		// The selection is made inside the FigureView; this holder always returns null instead of
		// a HighlightInfo.
		figureView.handleCursorSelection(null, textOffset);
		return null;
	}

	@Override
	protected View drawHighlight(String resourceId, int color, int start, int end) {
		return figureView.getViewForResource(resourceId, color, start, end);
	}

	@Override
	protected void showTopHighlight(CITHighlight highlight) {

		if(highlight!=null)
			addFlashcardIcon(context,figureView, (ViewGroup) itemView,flashcardIconContainer,highlight,textSelectionListener);
	}

	@Override
	protected void hideHighlights() {
		figureView.resetHighlights();
	}

	@Override
	protected void removeHighlight(CITHighlight highlight) {
		figureView.resetHighlight(highlight);
	}

	@Override
	protected void setFilter(String query) {
		figureView.setHighlightText(query);
	}

	@Override
	protected void showBottomHighlight(CITHighlight highlight) {

		if(highlight!=null)
			addSocialPostIcons(context, figureView, (ViewGroup) itemView, socialPostIconContainer,highlight, textSelectionListener);
	}

	@Override
	protected boolean isSelectable() {
		// Reports whether the FigureView currently holds a selection, not a static capability.
		return figureView.hasSelection();
	}

}
