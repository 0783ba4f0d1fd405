/*
 * Adapts a list of Text elements into TextRowViewHolder rows nested inside a host
 * ElementViewHolder. Setters store highlights, scale, text size, color index, search query, design
 * type and selectability. onBindViewHolder hands these to each row, then layers saved highlight
 * spans, optional note indicators and search-match spans onto the bound text. A highlight may span
 * several rows: each row works out its share from the highlight's ordered list of selected
 * resource ids and its start and end offsets. The setters do not notify the adapter, so a change
 * shows only when rows are bound again.
 */
package com.dratetia.altair.sdk.view;

import android.text.SpannableString;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.viewcontroller.SelectableTextView;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.content.view.CiteConstants;
import gl.CursorStateListener;
import app.design.DesignVariant;
import app.highlight.VerticalBarDrawer;
import chatbot.listeners.ElementLookup;
import chatbot.listeners.StudyToolListener;
import app.highlight2.ViewHierarchyInfo;
import app.selection.SelectionActionListener;

public class LearningObjectiveAdapter extends RecyclerView.Adapter<TextRowViewHolder> {

    /**
     * This list stays null until the first addHighlight call; null means no highlight spans or
     * note indicators are drawn.
     */
    private List<CITHighlight> highlights;
    private List<Text> elements;
    private SelectionActionListener listener;
    private boolean readOnly, compact, selectable;
    private float scale = 1f, textSize;
    /**
     * A value of -1 is the default; it picks highlight and search colors and is also copied into
     * each row's themeMode.
     */
    private int colorIndex = -1;
    private ElementViewHolder host;
    private String searchQuery;
    private DesignVariant designType = DesignVariant.DESIGN_1;
    ElementLookup journalSource;
    CursorStateListener contentProvider;
    StudyToolListener elementCallback;
    private HighlightConfig highlightConfig;

    /**
     * C'tor for Adapter.
     *
     */
    public LearningObjectiveAdapter(ElementViewHolder host, List<Text> elements, SelectionActionListener listener, boolean readOnly, boolean compact, StudyToolListener elementCallback, ElementLookup elementProvider, CursorStateListener cursorListener, HighlightConfig highlightConfig) {
        this.host = host;
        this.elements = elements;
        this.listener = listener;
        this.readOnly = readOnly;
        this.highlightConfig = highlightConfig;
        this.compact = compact;
        this.elementCallback = elementCallback;
        this.journalSource = elementProvider;

        this.contentProvider = cursorListener;

        // Highlight and search colors use this field. Rows instead receive host.getDesignVariant() on
        // every bind.
        this.designType = host.getDesignVariant();
    }

    /**
     * Add note views to the TextView.
     */
    private void addNoteViews(SelectableTextView textView, int i) {
        // A note indicator is shown for each highlight that covers this row's resource id and has
        // a note, so a row covered by two noted highlights gets two calls.
        if (highlights != null) {

            for (CITHighlight hl : highlights) {
                if (hl != null) {
                    boolean isSameViewId = false;
                    if (hl.getSelectedResourceIds().contains(elements.get(i).getResourceId())) {
                        isSameViewId = true;
                    }
                    // The row's parent must be a ViewGroup for the cast to hold.
                    ViewGroup parent = (ViewGroup) textView.getParent();
                    if(isSameViewId && VerticalBarDrawer.isEnabled() && hl.isNoteAdded()) {
                        ViewHierarchyInfo note = new ViewHierarchyInfo(host.getSuperContainer(), parent, textView);

                        String eid = elements.get(i).getResourceId();
                        host.showTextNoteIndicator(hl, note, eid);
                    }
                }
            }
        }
    }

    /**
     * Apply highlights to the TextView.
     */
    private void applyHighlights(SelectableTextView textView, int i) {
        // The resource-id tag is set even when there are no highlights, so every row can be
        // matched back to its element.
        textView.setTag(R.string.resource_id, elements.get(i).getResourceId());

        if(highlights != null)
        {
            for (CITHighlight highlight : highlights) {
                if (highlight!=null) {
                    // Each highlight must carry at least one selected resource id, or get(0)
                    // fails.
                    String first_id = highlight.getSelectedResourceIds().get(0);
                    String last_id = highlight.getSelectedResourceIds().get(highlight.getSelectedResourceIds().size()-1);
                    // The first and last ids are compared ignoring case, while the membership test
                    // below is case-sensitive.
                    boolean firstChild = elements.get(i).getResourceId().equalsIgnoreCase(first_id);
                    boolean lastChild = elements.get(i).getResourceId().equalsIgnoreCase(last_id);
                    if (highlight.getSelectedResourceIds().contains(elements.get(i).getResourceId())) {
                        int color = ViewUtils.getHighlightColor(highlight, designType, colorIndex);
                        textView.setDefaultSelectionColor(color);
                        textView.setThemeMode(host.getThemeMode());
                        textView.setCursorFlag(false);
                        // The span's start and length depend on the row's place in the highlight.
                        // For ids [a,b,c], start 5, end 12 and row text length 40: row a gets a
                        // span at 5 of length 35, row b gets 0 to 40, and row c gets 0 of length
                        // 12. A single-id highlight gets a span at 5 of length 7.
                        if(firstChild && lastChild)
                        {
                            // Existing selection in the target range is cleared before the span is
                            // added; the second argument of addSelectionSpan is a length, not an
                            // end offset.
                            textView.removeSelectionRange(highlight.getStartOffsetValue(), highlight.getEndOffsetValue());
                            // The note flag is passed only where the highlight ends in this row,
                            // in the single-row and last-row cases.
                            textView.addSelectionSpan(highlight.getStartOffsetValue(), highlight.getEndOffsetValue() - highlight.getStartOffsetValue(), highlight.isNoteAdded(), false);
                        }
                        else if(!firstChild && lastChild)
                        {
                            textView.removeSelectionRange(0, highlight.getEndOffsetValue());
                            textView.addSelectionSpan(0, highlight.getEndOffsetValue(), highlight.isNoteAdded(), false);
                        }
                        else if(firstChild && !lastChild)
                        {
                            textView.removeSelectionRange(highlight.getStartOffsetValue(),textView.getText().length());
                            textView.addSelectionSpan(highlight.getStartOffsetValue(), textView.getText().length() - highlight.getStartOffsetValue(), false, false);
                        }
                        else
                        {
                            textView.removeSelectionRange(0,textView.getText().length());
                            textView.addSelectionSpan(0, textView.getText().length(), false, false);
                        }

                        // The tag records the details of the last matching highlight, since each
                        // match overwrites it.
                        textView.setTag(R.string.highlight_tag, ElementViewHolder.updateHighlightDetails(textView, highlight, designType, colorIndex));
                    }
                }
            }
        }
    }

    /**
     * Apply search highlight to the TextView.
     */
    private void applySearchSpans(SelectableTextView textView) {
        String text = textView.getText().toString();
        if (text != null && searchQuery != null && text.toLowerCase().contains(searchQuery.toLowerCase())) {
            // The cast requires the bound text to be a SpannableString; matching runs on the plain
            // string copy, so offsets line up.
            SpannableString codeTxt = (SpannableString) textView.getText();
            // The query is quoted so that regex characters match literally, and the
            // case-insensitive flag agrees with the lowercase contains check above.
            Pattern mDoomedPattern = Pattern.compile(Pattern.quote(searchQuery), Pattern.CASE_INSENSITIVE);
            Matcher m = mDoomedPattern.matcher(text);

            // DESIGN_1 always uses yellow with no second color. Other designs choose a color pair
            // by colorIndex: 3, 2, or any other value.
            if(designType == DesignVariant.DESIGN_1) {
                ViewUtils.applyBackgroundSpans(textView, codeTxt, m, CiteConstants.colorYellow, -1, colorIndex);
            }
            else
            {
                if(colorIndex ==3)
                    ViewUtils.applyBackgroundSpans(textView, codeTxt, m, CiteConstants.colorHighlightWhite, CiteConstants.colorOffWhite, colorIndex);
                else if(colorIndex ==2)
                    ViewUtils.applyBackgroundSpans(textView, codeTxt, m, CiteConstants.colorShadowFaint,CiteConstants.colorShadowDark, colorIndex);
                else
                    ViewUtils.applyBackgroundSpans(textView, codeTxt, m, CiteConstants.colorShadowLight, CiteConstants.colorShadow, colorIndex);
            }
            textView.setText(codeTxt);

        }
    }

    /**
     * Updates the color of a known highlight or adds a new one.
     */
    public void addHighlight(CITHighlight sourceHighlight)
    {
        // Matches by id, ignoring case, and only updates the color of the first match. A highlight
        // with a null id, or with no match, is appended, so repeated calls with a null id add
        // duplicates.
        boolean toUpdate = false;
        if (highlights == null) {
            highlights = new ArrayList<>();
        }

        for (CITHighlight highlight : highlights) {
            if (sourceHighlight.getId() != null && !toUpdate)
            {
                if(sourceHighlight.getId().equalsIgnoreCase(highlight.getId()))
                {
                    //update
                    toUpdate = true;
                    highlight.setColor(sourceHighlight.getColor());
                }
            }
        }

        if(!toUpdate) // add
            highlights.add(sourceHighlight);
    }


    public void setTextSize(float value) {
        // The text size is forwarded to each row as the scale argument of bindElement.
        textSize = value;
    }


    /**
     * Sets the scale passed to every bound row.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }



    /**
     * For changing the color index of elements
     */
    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }


    @Override
    public int getItemCount() {
        // A null element list shows zero rows.
        return elements == null ? 0 : elements.size();
    }

    public void setSearchQuery(String query) {
        // A null query turns off search marking on the next bind.
        searchQuery = query;
    }

    @Override
    public void onBindViewHolder(TextRowViewHolder holder, int i) {
        // The row's themeMode field gets colorIndex, while setThemeMode below receives the host's
        // theme mode.
        holder.themeMode = colorIndex;
        holder.bindListeners(host, i, contentProvider);
        holder.studyToolListener = elementCallback;
        holder.elementLookup = journalSource;
        holder.setDesignVariant(host.getDesignVariant());
        holder.setThemeMode(host.getThemeMode());
        // Arguments map by position: scale goes to fontScale, compact to isNotebook, selectable to
        // showHighlights and textSize to scale. The bind must run first because the span steps
        // below work on the text it sets.
        holder.bindElement(elements.get(i), readOnly, scale, compact, selectable, textSize, highlightConfig);
        applyHighlights(holder.getTextView(), i);
        if(VerticalBarDrawer.isEnabled()) {
            addNoteViews(holder.getTextView(), i);
        }
        // Search spans are added after the highlight spans, so both sit on the same text.
        applySearchSpans(holder.getTextView());
        holder.applyLineSpacing();
        holder.applyCharacterCase();
        holder.clearState();
    }

    @Override
    public TextRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same row layout and the compact flag.
        return TextRowViewHolder.createRow(parent, listener, compact);
    }

    /**
     * Changes only the colors used for highlights and search matches; rows still take the host's
     * design variant.
     */
    public void setDesignType(DesignVariant designType) {
        this.designType = designType;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
