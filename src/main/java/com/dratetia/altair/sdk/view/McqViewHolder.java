/*
 * Shows a multiple-choice element as a row with a header, subtitle, caption, thumbnail and page
 * number, inflated into the base-class container. bindElement records the context, highlight
 * config, all-caps flag and line spacing for every element, but fills the views only for view type
 * 1009. Option 0 becomes the header, option 1 the subtitle, getFeedback2 the thumbnail image
 * source and getPrompt4 the caption. applyCharacterCase, applyLineSpacing and setFilter act on the
 * three text views; the highlight, selection and icon overrides are empty or return null or false.
 * Tapping the thumbnail reports the element; tapping text or the background turns selection off.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.Mcq;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;

import app.di.AppSession;
import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;

public class McqViewHolder extends ElementViewHolder implements View.OnClickListener {


    private ImageView                           interactiveOverlay;
    /**
     * Element from the last bind with view type 1009, and null before one. bindAnnotation reads it
     * directly, so it needs such a bind first.
     */
    private Mcq                                 mcq;
    private TextView                       headerView;
    private MathMlTextView                      subtitleView;
    private MathMlTextView                 captionView;

    private HighlightConfig                     highlightConfig;

    private ImageView                           thumbnailView;

    private MathMlTextView                      pageNumberView;

    /**
     * Taken from the app session in bindElement, not from the item view, so applyLineSpacing needs
     * a bind first.
     */
    private Context                             context;

    private LinearLayout                        backgroundLayout;

    private SelectionActionListener selectionListener;

    private RelativeLayout frameIconContainer;

    private RelativeLayout socialIconContainer;

    private View mcqItemParent;

    private boolean allCaps;

    private float lineSpacing;


    /**
     * Create an instance of a {@link McqViewHolder}
     *
     * @param parent The parent the item view is created for
     * @return the {@link McqViewHolder} instance
     */
    public static McqViewHolder create(final ViewGroup parent, boolean isWhiteBgRequired, SelectionActionListener selectionListener) {

        final FrameLayout frame = createContainer(parent);

        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_element_item, frame);
        // Only the background layout is recolored; otherwise it keeps the color from the layout
        // file.
        if(isWhiteBgRequired){
            LinearLayout bgLayout = view.findViewById(R.id.background_layout);
            bgLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.white));
        }
        return new McqViewHolder(view, selectionListener);
    }


    /**
     * The context field is not set here; bindElement sets it.
     */
    private McqViewHolder(View itemView, SelectionActionListener listener) {
        super(itemView);
        selectionListener = listener;

        headerView = itemView.findViewById(R.id.header1);
        subtitleView = itemView.findViewById(R.id.header2);
        captionView = itemView.findViewById(R.id.caption);
        thumbnailView = itemView.findViewById(R.id.mcq_element_item);
        pageNumberView = itemView.findViewById(R.id.tv_page_number);
        mcqItemParent = itemView.findViewById(R.id.mcqItemParent);
        backgroundLayout = itemView.findViewById(R.id.background_layout);
        frameIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        interactiveOverlay = itemView.findViewById(R.id.iv_interactive_overlay);
    }

    /**
     * Does nothing without a study-tool listener; otherwise it reports the element from the latest
     * MCQ bind.
     */
    private void onThumbnailClick(View v){
        if(studyToolListener != null)
            studyToolListener.onElementClicked(mcq);
    }


    @Override
    protected void bindAnnotation(CitPageNumber pageNumber) {
        // Uses the bound element's resource id and tags together with the given page number,
        // writing into the page number view.
        applyCitPageNumber(mcq.getResourceId(), mcq.getTags(), pageNumber, pageNumberView);
    }


    @Override
    protected void addHighlight(CITHighlight highlight) {}



    /**
     * Binds the given element and its display settings to the view.
     *
     * @param element The Element instance
     */
    @Override
    @SuppressWarnings("unchecked")
    public void bindElement(Element element, boolean allowHighlight, float scale, boolean isAnnotationVisible, boolean allCapsAllowed, float lineSpace, HighlightConfig config) {
        // These four assignments run for every element, even one that fails the view-type check,
        // so later case and spacing calls use the newest values.
        context = AppSession.getInstance().getContext();
        highlightConfig = config;
        allCaps = allCapsAllowed;
        lineSpacing = lineSpace;
        // 1009 is the view type of MCQ elements
        if(element.getViewType() == 1009) {
            mcq = (Mcq) element;
            bindElementStyle(mcqItemParent, mcq);
            Text header;
            // The header shows only when option 0 exists, is non-null and has non-blank text; the
            // cast assumes option 0 is a Text. The text is trimmed on the model itself, for
            // example "  A  " becomes "A". An empty options list or blank text hides the header.
            if(mcq.getOptions().size() > 0 && (header = (Text) mcq.getOptions().get(0)) != null &&
                    header.getText() != null && !TextUtils.isEmpty(header.getText().trim())){
                header.setText(header.getText().trim());
                headerView.setVisibility(View.VISIBLE);
                applyTextContent(headerView, header);
                headerView.setTag(R.string.tag_element, header);
            }else{
                headerView.setVisibility(View.GONE);
            }
            // The subtitle needs at least two options. Option 1 is passed as it is, with no type
            // check.
            if(mcq.getOptions().size() > 1){
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setContent(mcq.getOptions().get(1), studyToolListener);
                subtitleView.setTag(R.string.tag_element, mcq.getOptions().get(1));
            }else{
                subtitleView.setVisibility(View.GONE);
            }
            // The thumbnail always carries the element tag. The image-source tag is set only when
            // getFeedback2 is non-empty; otherwise a placeholder is shown.
            thumbnailView.setTag(R.string.tag_element, mcq);
            if (!TextUtils.isEmpty(mcq.getFeedback2())) {
                // Loads into the thumbnail with a placeholder and the overlay image view, honoring
                // the base class's cache-only flag.
                ViewUtils.loadImage(context,
                        mcq.getFeedback2(),
                        thumbnailView,
                        R.drawable.img_placeholder_thumbnail,interactiveOverlay, isCacheOnly());
                thumbnailView.setTag(R.string.img_src, mcq.getFeedback2());
            } else {
                thumbnailView.setImageResource(R.drawable.img_placeholder_thumbnail);
            }
            // A new method reference on each bind replaces the previous click listener.
            thumbnailView.setOnClickListener(this::onThumbnailClick);
            if(mcq.getPrompt4() != null) {
                captionView.setVisibility(View.VISIBLE);
                captionView.setContent(mcq.getPrompt4(), studyToolListener);
                captionView.setTag(R.string.tag_element, mcq.getPrompt4());
            }else{
                captionView.setVisibility(View.GONE);
            }
            pageNumberView.setVisibility(View.GONE);
            // All three text views and the background share this holder's onClick, which turns
            // selection off.
            subtitleView.setOnClickListener(this);
            subtitleView.setAppDesignType(getDesignVariant());
            subtitleView.setHighlightConfig(highlightConfig);
            captionView.setOnClickListener(this);
            captionView.setAppDesignType(getDesignVariant());
            captionView.setHighlightConfig(highlightConfig);
            headerView.setOnClickListener(this);
            backgroundLayout.setOnClickListener(this);
            // Empties icons left from an earlier use of this row; the top and bottom highlight
            // overrides here add none back.
            frameIconContainer.removeAllViews();
            socialIconContainer.removeAllViews();
        }
    }

    @Override
    public void clearState() {
    }

    @Override
    protected int getLayoutType() {
        return 0;
    }


    @Override
    public void applyCharacterCase() {
        // The same flag goes to all three text views, recursively through their children.
        ViewUtils.setAllCapsRecursive(headerView, allCaps);
        ViewUtils.setAllCapsRecursive(subtitleView, allCaps);
        ViewUtils.setAllCapsRecursive(captionView, allCaps);
    }

    @Override
    protected Element getElement() {
        return mcq;
    }



    @Override
    public void applyLineSpacing() {
        // Each text view's spacing is scaled with the context from the last bind.
        ViewUtils.scaleLineSpacing(context, headerView, lineSpacing);
        ViewUtils.scaleLineSpacing(context, subtitleView, lineSpacing);
        ViewUtils.scaleLineSpacing(context, captionView, lineSpacing);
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
    public void onClick(View v) {
        // A transparent highlight color hides the selection tint on text views. The background
        // layout is not a TextView, so for it only the listener step runs.
        if(v instanceof TextView) {
            ((TextView) v).setHighlightColor(Color.TRANSPARENT);
        }
        if(selectionListener != null) {
            selectionListener.setSelectionActive(false);
        }
    }

    @Override
    protected void showTopHighlight(CITHighlight highlight) {}

    @Override
    protected void hideHighlights() {}

    @Override
    protected void removeHighlight(CITHighlight highlight) {}

    @Override
    protected void setFilter(String query) {
        // The query is highlighted in each of the three text views independently.
        highlightSearchTerm(headerView, query);
        highlightSearchTerm(subtitleView, query);
        highlightSearchTerm(captionView, query);
    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {}

    @Override
    protected boolean isSelectable() {
        return false;
    }
}
