package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;
import app.di.AppSession;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.UCAElement;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder for a UCA element. Almost all work is passed to UcaView; the holder keeps only character
 * case and line spacing for the later apply calls.
 */
public class UcaViewHolder extends ElementViewHolder implements View.OnClickListener {

    private UcaView ucaView;
    Context context;
    private boolean characterCase;
    private float lineSpacing;
    private SelectionActionListener selectionListener;
    private Map<String, View> viewMap;
    private boolean viewsStale = false;
    private RelativeLayout flashcardContainer;
    private RelativeLayout socialPostContainer;
    private UcaViewHolder(View itemView, SelectionActionListener selectionActionListener) {
        super(itemView);
        context = itemView.getContext();
        this.selectionListener = selectionActionListener;
        ucaView = itemView.findViewById(R.id.ucaView);
        flashcardContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
    }

    /**
     * The flag sets a white background.
     */
    public static UcaViewHolder create(ViewGroup parent, boolean greyBackground, SelectionActionListener selectionActionListener) {
        FrameLayout frame = createContainer(parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_view_uca, frame);
        if (greyBackground) {
            View backgroundLayout = view.findViewById(R.id.backgroundLayout);
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }
        return new UcaViewHolder(view, selectionActionListener);
    }

    /**
     * Text counts as selectable only while UcaView has an active selection.
     */
    @Override
    protected boolean isSelectable() {
        return ucaView.hasActiveSelection();
    }

    /**
     * Same lazy rule as other holders, but the views are collected from ucaView.
     */
    public Map<String, View> getViewMap() {
        if (viewMap == null) {
            viewMap = new HashMap<>();
        }
        if (viewsStale) {
            viewMap.clear();
            collectViews(ucaView, viewMap);
            viewsStale = false;
        } else if (viewMap.size() == 0) {
            collectViews(ucaView, viewMap);
        }
        return viewMap;
    }

    @Override
    protected void bindAnnotation(CitPageNumber citPageNumber) {
        ucaView.showCitation(citPageNumber);
    }

    @Override
    protected void addHighlight(CITHighlight highlight) {
        ucaView.updateHighlights(highlight);
    }

    /**
     * Uses the scale handed to ucaView in bindElement; nothing is stored here.
     */
    @Override
    public void clearState() {
        ucaView.applyLineScale();
    }

    /**
     * b is the character-case flag and active enables long click. Other view types are ignored.
     * Scale, theme, config and listeners are set before ucaView.bind, so they are in place when it
     * runs.
     */
    @Override
    public void bindElement(Element element, boolean active, float offSet, boolean animated,
                            boolean b, float lineSpacing, HighlightConfig highlightConfig) {
        AppSession.getInstance().getContext();
        // 1016 is the UCA element's view type
        if (element.getViewType() == 1016) {
            prepareView(ucaView, element);
            this.characterCase = b;
            this.lineSpacing = lineSpacing;
            ucaView.setScaleValue(offSet);
            ucaView.setThemeMode(themeMode);
            ucaView.setAppDesignType(getDesignVariant());
            ucaView.setHighlightConfig(highlightConfig);
            ucaView.setLongClickEnabled(active);
            ucaView.setParseListener(elementLookup);
            ucaView.setTextSelectionListener(selectionListener);
            ucaView.bind(this, (UCAElement) element);
            // Cleared after binding, so icons from an earlier element do not stay on the reused
            // view.
            flashcardContainer.removeAllViews();
            socialPostContainer.removeAllViews();

        }
    }

    @Override
    protected int getLayoutType() {
        return ViewUtils.defaultSelectionColor(getDesignVariant());
    }

    @Override
    public void applyCharacterCase() {
        ucaView.setCharacterCase(characterCase);
    }

    @Override
    protected Element getElement() {
        return ucaView.getElement();
    }

    @Override
    public void applyLineSpacing() {
        ucaView.setLineSpacing(lineSpacing);
    }

    /**
     * Only colours the selection for elementId; this holder always returns null.
     */
    @Override
    protected HighlightInfo selectElement(int elementId) {
        ucaView.applySelectionColor(null, elementId);
        return null;
    }

    @Override
    protected View drawHighlight(String resource, int elementId, int tagId, int page) {
        return ucaView.findAndHighlightElement(resource, elementId, tagId, page);
    }

    @Override
    public void onClick(View v) {
        ucaView.onClick(v);
    }

    /**
     * This binds flashcard icons for the highlight. A null highlight leaves the container as it
     * is.
     */
    @Override
    protected void showTopHighlight(CITHighlight highlight) {
       if (highlight != null) {
            bindFlashcardHighlight(context, ucaView, (ViewGroup) itemView, flashcardContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {
        // A null highlight leaves the social-post container as it is.
        if (highlight != null) {
            bindSocialPostHighlight(context, ucaView, (ViewGroup) itemView, socialPostContainer, highlight, selectionListener);
        }
    }

    @Override
    protected void hideHighlights() {
        ucaView.clearSelections();
    }

    @Override
    protected void removeHighlight(CITHighlight highlight) {
        if (highlight != null) {
            ucaView.applyHighlight(highlight);
        }
    }

    @Override
    protected void setFilter(String searchText) {
        ucaView.updateHighlightText(searchText);
    }


}
