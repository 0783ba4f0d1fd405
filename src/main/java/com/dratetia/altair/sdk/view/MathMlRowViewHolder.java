/*
 * Shows a MathML element as a formula image in a content row, loading the element's expression as
 * an image URL through Glide and opening it as a full-width interactive figure when tapped. The
 * static factories inflate the row layout into a container and wrap it in a holder. bindElement
 * stores the element, and getElement and bindAnnotation later read that stored element, so a
 * MathML bind must come first. The base class's highlight, selection and text-style hooks do
 * nothing here or return null.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.Figure;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.MathMLElement;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;

import app.di.AppSession;
import app.content.view.CiteLogger;
import app.model3.CitPageNumber;

import java.util.ArrayList;

public class MathMlRowViewHolder extends ElementViewHolder {
    private ImageView formulaImage;
    private MathMlTextView pageNumberView;
    /**
     * Both icon containers are emptied on every MathML bind, so they show no icons for formula
     * rows.
     */
    private RelativeLayout flashcardIconContainer, socialPostIconContainer;
    private Context context;
    private MathMLElement mathMlElement;

    private MathMlRowViewHolder(final View itemView) {
        super(itemView);
        context = itemView.getContext();
        formulaImage = itemView.findViewById(R.id.img_formula);
        pageNumberView = itemView.findViewById(R.id.tv_page_number);
        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
    }

    /**
     * inflate with a non-null root attaches the row layout to the container and returns the
     * container, so the holder's itemView is the container and the findViewById lookups search
     * inside it.
     */
    public static MathMlRowViewHolder createHolder(ViewGroup parent) {
        final ViewGroup mathRow = createContainer(parent);
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mathml_row_item, mathRow);
        return new MathMlRowViewHolder(view);
    }

    public static MathMlRowViewHolder createHolderAndAdd(ViewGroup parent) {
        final ViewGroup mathRow = createContainer(parent);
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mathml_row_item, mathRow);
        // Adds the whole container to parent, unlike createHolder, which leaves attaching to the
        // caller.
        parent.addView(view);
        return new MathMlRowViewHolder(view);
    }

    @Override
    protected Element getElement() {
        return mathMlElement;
    }

    @Override
    protected int getLayoutType() {
        return 0;
    }

    @Override
    protected boolean isSelectable() {
        // Formula rows are not selectable, and the highlight and selection hooks below do nothing
        // or return null.
        return false;
    }

    @Override
    protected void setFilter(String selectedText) {

    }

    @Override
    protected void hideHighlights() {

    }

    @Override
    protected void addHighlight(CITHighlight highlight) {

    }

    @Override
    protected void showTopHighlight(CITHighlight highlight) {
    }

    @Override
    protected void removeHighlight(CITHighlight highlight) {

    }

    @Override
    protected void showBottomHighlight(CITHighlight highlight) {

    }

    @Override
    protected HighlightInfo selectElement(int selectedElement) {
        return null;
    }

    @Override
    protected View drawHighlight(String color, int width, int height, int cornerRadius) {
        return null;
    }

    @Override
    protected void bindAnnotation(CitPageNumber pageNumber) {
        // Reads the element stored by the last bindElement call.
        applyCitPageNumber(mathMlElement.getId(), mathMlElement.getTags(), pageNumber, pageNumberView);
    }

    @Override
    public void bindElement(Element el, boolean withBackground, float backgroundAlpha, boolean floatingScale, boolean focused, float backgroundPeek, HighlightConfig highlightConfig) {
        // 1013 is the view type of MathML elements
        if (el.getViewType() == 1013) {
            // The cast is guarded by the view type check; for any other type the holder keeps its
            // previous element and views untouched.
            mathMlElement = (MathMLElement) el;
            // The expression field is used as the image URL both for loading and for the figure
            // opened on tap.
            String altImageUrl = mathMlElement.getExpression();
            // Only inline elements load an image; others get an empty image view.
            if (mathMlElement.getInline()) {
                Glide.with(AppSession.getInstance().getContext())
                        .load(altImageUrl)
                        .onlyRetrieveFromCache(isCacheOnly())
                        .addListener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Retry the load without the cache-only restriction
                                Glide.with(AppSession.getInstance().getContext())
                                        .load(altImageUrl)
                                        .timeout(10000)
                                        .into(getFormulaImage(MathMlRowViewHolder.this));
                                // Returning false lets Glide finish its normal failure handling
                                // for the first request, while the retry loads into the same image
                                // view without the cache-only limit and with a 10 second timeout.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide put the drawable into formulaImage
                                // itself.
                                return false;
                            }
                        })
                        .timeout(10000)
                        .into(formulaImage);
            } else {
                // Clearing cancels any load still running from an earlier bind, which could
                // otherwise fill the emptied view later.
                Glide.with(AppSession.getInstance().getContext()).clear(formulaImage);
                formulaImage.setImageDrawable(null);
                CiteLogger.logDebug("MathMLElementViewHolder", "Alternate Image not available");
            }
            // The click listener is set in both branches, so a non-inline element still opens its
            // URL as a figure on tap.
            formulaImage.setOnClickListener(view -> showFigure(altImageUrl, view));
            pageNumberView.setVisibility(View.GONE);
            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();
        }
    }

    @Override
    public void clearState() {
    }

    @Override
    public void applyCharacterCase() {
    }

    @Override
    public void applyLineSpacing() {
    }

    /**
     * Wraps the URL in a Figure whose one child, an empty Text, is also its header, and passes it
     * to the listener; with no listener set, the tap does nothing.
     */
    private void showFigure(String figureUrl, View v) {

        if (studyToolListener != null) {
            Figure figure;
            Text figureText = new Text();
            figureText.setText("");
            figure = new Figure();
            figure.setSourceUrl(figureUrl);
            figure.setChildren(new ArrayList<>());
            figure.getChildren().add(figureText);
            figure.setHeader(figureText);
            figure.setInteractive(true);
            figure.setFullWidth(true);
            studyToolListener.onElementClicked(figure);
        }
    }

    /**
     * Gives the anonymous Glide listener access to the image view so the retry loads into it.
     */
    static ImageView getFormulaImage(MathMlRowViewHolder holder) {
        return holder.formulaImage;
    }
}
