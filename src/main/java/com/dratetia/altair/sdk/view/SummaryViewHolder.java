/*
 * Hosts an assessment summary in a list row, in one of two modes chosen at creation. With prebuilt
 * true, a placeholder layout is inflated into the container and no CiteAssessmentView exists, so
 * every call that needs one is skipped. With prebuilt false, a CiteAssessmentView is built in code
 * and added to the container. bindElement binds that view only when annotations are hidden, and on
 * every call it empties the social icon container. Most highlight overrides are empty;
 * showTopHighlight only empties the frame icon container.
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

import app.di.AppSession;
import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;
import assessment.ui2.ProgramKind;
import chatbot.listeners.ItemClickListener;

public class SummaryViewHolder extends ElementViewHolder {

    /**
     * The item view itself, set only when the holder is not prebuilt.
     */
    private FrameLayout                    summaryContainer;
    /**
     * Null in prebuilt mode; each method that uses it checks for null first.
     */
    private CiteAssessmentView             summaryView;
    private HighlightConfig highlightConfig;

    /**
     * Create an instance of a {@link SummaryViewHolder}
     *
     * @param parent The parent the item view is created for
     * @return the {@link SummaryViewHolder} instance for the root.
     */
    public static SummaryViewHolder create(final ViewGroup parent, String consumerId, ItemClickListener clickListener, SelectionActionListener selectionListener, ProgramKind program, boolean prebuilt) {
        final FrameLayout frame = createContainer(parent);
        // In non-prebuilt mode the item view is the bare container, which the constructor then
        // fills.
        final View view = prebuilt ? LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_summary_placeholder, frame) : frame;
        return new SummaryViewHolder(view, parent.getContext(), consumerId, clickListener, selectionListener, program, prebuilt);
    }


    private SummaryViewHolder(View view, Context context, String consumerId, ItemClickListener clickListener, SelectionActionListener listener, ProgramKind program, boolean prebuilt) {
        super(view);
        if(!prebuilt) {
            summaryContainer = (FrameLayout) view;
            // The view receives this holder, the consumer id, both listeners and the program kind.
            summaryView = new CiteAssessmentView(context, consumerId, this, clickListener, listener, program);
            summaryContainer.addView(summaryView);
        }
    }

    @Override
    protected void bindAnnotation(CitPageNumber pageNumber) {
        if(summaryView != null) {
            summaryView.setPageNumber(pageNumber);
        }
    }


    @Override
    protected void addHighlight(CITHighlight highlight) {
    }


    @Override
    public void bindElement(Element element, boolean allowHighlight, float scale, boolean isAnnotationVisible, boolean allCapsAllowed, float lineSpace, HighlightConfig config) {
        AppSession.getInstance().getContext();
        // Binds only when annotations are hidden and the view exists. A prebuilt holder, or a
        // visible annotation, leaves the view on its previous element, and getElement then returns
        // that element. The adapter position is passed along with the element.
        if(!isAnnotationVisible && summaryView != null) {
            prepareView(summaryView, element);
            summaryView.setTheme(themeMode);
            summaryView.setAppDesignType(getDesignVariant());
            summaryView.bindElement(element, getAdapterPosition());
        }
        // Looked up on each bind rather than kept in a field; the item view must contain this
        // container, or removeAllViews throws NullPointerException.
        RelativeLayout socialIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        socialIconContainer.removeAllViews();
        highlightConfig = config;
    }


    @Override
    public void clearState() {
        // ignore
    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    public void applyCharacterCase() {

    }

    @Override
    protected Element getElement() {
        return summaryView != null ? summaryView.getElement() : null;
    }

    @Override
    public void applyLineSpacing() {

    }

    @Override
    protected HighlightInfo selectElement(int searchType) {
        return null;
    }

    @Override
    protected View drawHighlight(String resName, int locOfElement, int selStartIndex, int selEndIndex) {
        return null;
    }

    @Override
    protected void showTopHighlight(CITHighlight highlight) {
        // The highlight argument is ignored; the only effect is emptying the frame icon container.
        RelativeLayout frameIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        frameIconContainer.removeAllViews();
    }

    @Override
    protected void hideHighlights() {}

    @Override
    protected void removeHighlight(CITHighlight highlight) {}

    @Override
    protected void setFilter(String query) {
        // In prebuilt mode a search query has no effect.
        if(summaryView != null) {
            summaryView.applyHighlight(query);
        }
    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {}

    @Override
    protected boolean isSelectable() { return false;}
}
