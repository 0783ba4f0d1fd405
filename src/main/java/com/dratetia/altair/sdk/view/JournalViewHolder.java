/*
 * Renders one journal prompt as a list row: a first heading, a second heading, a launch-status
 * label, a cover caption and a credits line. bindElement fills the views only for view type 1036
 * outside notebook mode. When elementLookup holds a journal entry for the element's prompt,
 * bindElement copies that entry's heading, summary and notes into the bound element, and switches
 * the label to the write-journal text if the notes equal "notstarted". Tapping the label marks the
 * element's category and forwards it to studyToolListener, while tapping other text ends selection
 * mode.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.DivParagraphElement;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.JournalElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.content.view.ContentType2;
import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;

public class JournalViewHolder extends ElementViewHolder implements View.OnClickListener {

    private View rowView;
    private float fontScale;
    private boolean showHighlights;
    private Context context;
    private JournalElement journalElement;
    private TextView launchStatus;
    private CharSequence launchStatusDefaultText;
    private TextView header1, credits;
    private LinearLayout parentLayout;
    private MathMlTextView pageNumber;
    private MathMlTextView header2;
    private MathMlTextView caption;
    private SelectionActionListener listener;
    private HighlightConfig highlightConfig;

    /**
     * Views and the listener are looked up only for the collapsed row; an expanded holder leaves
     * every view field and the listener null.
     */
    private JournalViewHolder(View itemView, boolean expanded, SelectionActionListener listener) {
        super(itemView);
        context = itemView.getContext();
        if (!expanded) {
            this.listener = listener;
            header1 = itemView.findViewById(R.id.header1);
            header2 = itemView.findViewById(R.id.header2);
            caption = itemView.findViewById(R.id.caption);
            launchStatus = itemView.findViewById(R.id.launchStatus);
            // The label's layout text is captured once, so each bind can restore it before the
            // lookup may replace it.
            launchStatusDefaultText = launchStatus.getText();
            credits = itemView.findViewById(R.id.credits);
            pageNumber = itemView.findViewById(R.id.tv_page_number);
            parentLayout = itemView.findViewById(R.id.parentLayout);
            rowView = itemView;

        }
    }

    public static JournalViewHolder create(ViewGroup parent, boolean expanded, SelectionActionListener listener) {
        FrameLayout container = createContainer(parent);
        // The expanded flag selects the placeholder layout; otherwise the full journal row is
        // inflated.
        View v = expanded ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.cite_summary_placeholder, container) :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.page_row_journal, container);
        return new JournalViewHolder(v, expanded, listener);
    }

    private void onJournalClicked(View v) {
        if (studyToolListener != null) {
            // The category is set on the element itself before it is forwarded, so the change
            // stays on the model.
            journalElement.setCategory(ContentType2.JOURNAL_ASSESSMENTITEM);
            studyToolListener.onElementClicked(journalElement);
        }
    }

    @Override
    protected void bindAnnotation(CitPageNumber data) {
        applyCitPageNumber(journalElement.getResourceId(), journalElement.getTags(), data, pageNumber);
    }

    @Override
    public void clearState() {

    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    protected void setFilter(String query) {
        // The search term is marked in all five text views; the cover caption is included through
        // caption.
        highlightSearchTerm(header1, query);
        highlightSearchTerm(launchStatus, query);
        highlightSearchTerm(credits, query);
        highlightSearchTerm(header2, query);
        highlightSearchTerm(caption, query);
    }

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    public void applyCharacterCase() {
        // The caps flag is the showHighlights value stored by the last matching bind.
        ViewUtils.setAllCapsRecursive(header1, showHighlights);
        ViewUtils.setAllCapsRecursive(header2, showHighlights);
        ViewUtils.setAllCapsRecursive(caption, showHighlights);
        ViewUtils.setAllCapsRecursive(launchStatus, showHighlights);
        ViewUtils.setAllCapsRecursive(credits, showHighlights);
    }

    @Override
    protected void hideHighlights() {

    }

    @Override
    protected Element getElement() {
        return journalElement;
    }

    @Override
    public void applyLineSpacing() {
        ViewUtils.scaleLineSpacing(context, header1, fontScale);
        ViewUtils.scaleLineSpacing(context, header2, fontScale);
        ViewUtils.scaleLineSpacing(context, caption, fontScale);
        ViewUtils.scaleLineSpacing(context, launchStatus, fontScale);
        ViewUtils.scaleLineSpacing(context, credits, fontScale);
    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {
        ((RelativeLayout) itemView.findViewById(R.id.relSocialPostIconContainer)).removeAllViews();
    }

    @Override
    protected void showTopHighlight(CITHighlight highlight) {
        ((RelativeLayout) itemView.findViewById(R.id.frameFlashcardIconContainer)).removeAllViews();
    }

    @Override
    protected void addHighlight(CITHighlight citHighlight) {

    }

    @Override
    protected void removeHighlight(CITHighlight citHighlight) {

    }

    @Override
    protected HighlightInfo selectElement(int type) {
        return null;
    }


    @Override
    protected View drawHighlight(String type, int position, int left, int right) {
        return null;
    }


    @Override
    public void bindElement(Element element, boolean readOnly, float fontScale, boolean isNotebook, boolean showHighlights, float scale, HighlightConfig highlightConfig) {
        // highlightConfig is stored even when the bind is skipped for a wrong type or for notebook
        // mode.
        this.highlightConfig = highlightConfig;
        // 1036 is the journal element type
        if (element.getViewType() == 1036 && !isNotebook) {
            this.showHighlights = showHighlights;
            // Line spacing later uses the scale argument, not the fontScale argument.
            this.fontScale = scale;
            journalElement = (JournalElement) element;

            Text header;
            // The first child is shown only if its text is non-blank after trimming, and the
            // trimmed text replaces the model text.
            if (journalElement.getChildren().size() > 0 && (header = (Text) journalElement.getChildren().get(0)) != null && header.getText() != null && !TextUtils.isEmpty(header.getText().trim())) {
                header.setText(header.getText().trim());
                header1.setVisibility(View.VISIBLE);
                applyTextContent(header1, header);
            } else {
                header1.setVisibility(View.GONE);
            }

            if (journalElement.getChildren().size() > 1) {
                header2.setVisibility(View.VISIBLE);
                header2.setContent(journalElement.getChildren().get(1), studyToolListener);
            } else {
                header2.setVisibility(View.GONE);
            }

            // Resetting to the default text first keeps a recycled row from showing the
            // write-journal text of an earlier element.
            launchStatus.setText(launchStatusDefaultText);
            // Both lookup calls use the prompt as the key; the found entry's heading, summary and
            // notes overwrite those fields on the bound element.
            if (elementLookup != null && elementLookup.getJournalElement(journalElement.getPrompt()) != null) {
                JournalElement journalItem = elementLookup.getJournalElement(journalElement.getPrompt());
                journalElement.setHeading(journalItem.getHeading());
                journalElement.setSummary(journalItem.getSummary());
                journalElement.setNotes(journalItem.getNotes());

                // if notes are not yet started then the launch status asks to write the journal
                if (journalElement.getNotes() != null && journalElement.getNotes().equalsIgnoreCase("notstarted")) {
                    launchStatus.setText(rowView.getContext().getResources().getString(R.string.write_journal));
                }
            }

            // The listener is attached on every bind, so the current journalElement is the one
            // forwarded.
            launchStatus.setOnClickListener(v -> onJournalClicked(v));

            if (journalElement.getCover() != null) {
                caption.setVisibility(View.VISIBLE);
                caption.setContent(journalElement.getCover(), studyToolListener);
            } else {
                caption.setVisibility(View.GONE);
            }

            // Every paragraph child whose class name matches, ignoring case, is written into
            // credits in turn, so the last match is the one shown. If nothing matches, credits
            // keeps its earlier text.
            for (DivParagraphElement paragraphElement_item : journalElement.getParagraphs()) {
                for (Element element_ans : paragraphElement_item.getChildren()) {
                    if (element_ans.getClassName().equalsIgnoreCase("paragraphAssessmentJournalCredit"))
                        applyTextContent(credits, (Text) element_ans);
                }
            }

            // Element styling is applied to the parent layout after all content is set.
            bindElementStyle(parentLayout, journalElement);

            // The page number starts hidden on each bind and is shown only through bindAnnotation.
            pageNumber.setVisibility(View.GONE);

            header1.setOnClickListener(this);
            header2.setOnClickListener(this);
            header2.setAppDesignType(getDesignVariant());
            header2.setHighlightConfig(highlightConfig);
            caption.setOnClickListener(this);
            caption.setAppDesignType(getDesignVariant());
            caption.setHighlightConfig(highlightConfig);
            credits.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            ((TextView) v).setHighlightColor(Color.TRANSPARENT);
        }
        // The null check covers expanded holders, whose listener is never assigned.
        if (listener != null) {
            listener.setSelectionActive(false);
        }
    }
}
