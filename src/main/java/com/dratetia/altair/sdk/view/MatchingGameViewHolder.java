/*
 * Binds a matching-game element into a recycled list row made of two option headers, an image, a
 * caption and a credits line. bindElement is the only entry point that fills the views; it also
 * stores the context, highlight config, highlighted flag and text scale that applyLineSpacing,
 * applyCharacterCase, setFilter and bindAnnotation later read, so those calls depend on a prior
 * bind. Tapping any of the four text views clears the selection state through the selection
 * listener, while tapping the image hands the bound element to the study-tool listener. All
 * highlight hooks are empty and the row reports itself as not selectable.
 */
package com.dratetia.altair.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.annotations.modal.CITHighlight;
import com.dratetia.altair.sdk.annotations.modal.HighlightInfo;
import com.dratetia.altair.sdk.model.Element;
import com.dratetia.altair.sdk.model.HighlightConfig;
import com.dratetia.altair.sdk.model.MatchingGame;
import com.dratetia.altair.sdk.model.Text;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.altair.sdk.util.ViewUtils;
import app.di.AppSession;
import app.model3.CitPageNumber;
import app.selection.SelectionActionListener;

/**
 * Each field below is a view looked up once in the constructor and reused across binds, so every
 * branch in bindElement must set visibility explicitly or stale content from an earlier element
 * stays on screen.
 */
public class MatchingGameViewHolder extends ElementViewHolder implements View.OnClickListener {

    private TextView header1Text;
    private MathMlTextView header2Text;
    private MathMlTextView captionText;
    private TextView creditsText;
    private ImageView matchingGameImage;
    /**
     * Receives setSelectionActive(false) from onClick; may be null, which onClick checks for.
     */
    private SelectionActionListener listener;

    private MathMlTextView pageNumberText;
    private RelativeLayout flashcardIconContainer;
    private RelativeLayout socialPostIconContainer;
    private ImageView interactiveOverlay;
    /**
     * Taken from the app session on each bind rather than from the item view, and passed to Glide
     * and to line spacing scaling.
     */
    private Context context;
    private MatchingGame matchingGame;
    /**
     * Saved only so applyCharacterCase can pass it as the all-caps switch after binding.
     */
    private boolean highlighted;
    /**
     * Saved only for applyLineSpacing, which runs after the bind that stored it.
     */
    private float textScale;
    private HighlightConfig highlightConfig;

    /**
     * Inflates the layout into the container from createContainer, so the returned holder's item
     * view is the inflated root attached to that frame.
     */
    public static MatchingGameViewHolder create(ViewGroup parent, SelectionActionListener selectionActionListener) {
        FrameLayout frameLayout = createContainer(parent);

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.page_row_matching, frameLayout);

        return new MatchingGameViewHolder(view, selectionActionListener);
    }

    private MatchingGameViewHolder(View itemView, SelectionActionListener listener) {
        super(itemView);
        this.listener = listener;

        header1Text = itemView.findViewById(R.id.header1);
        header2Text = itemView.findViewById(R.id.header2);
        captionText = itemView.findViewById(R.id.caption);
        creditsText = itemView.findViewById(R.id.credits);
        matchingGameImage = itemView.findViewById(R.id.matching_game_image);
        pageNumberText = itemView.findViewById(R.id.tv_page_number);
        flashcardIconContainer = itemView.findViewById(R.id.frameFlashcardIconContainer);
        socialPostIconContainer = itemView.findViewById(R.id.relSocialPostIconContainer);
        interactiveOverlay = itemView.findViewById(R.id.iv_interactive_overlay);

    }

    @Override
    public void bindElement(Element element, boolean highlightStatus, float pageFontScale, boolean isCacheOnly,
                            boolean highlighted, float textScale, HighlightConfig highlightConfig) {

        // Refreshed before the view-type check, so context, config and flags are stored even when
        // the element is not bound.
        context = AppSession.getInstance().getContext();
        this.highlightConfig = highlightConfig;
        this.highlighted = highlighted;
        this.textScale = textScale;

        // Only elements reporting view type 1029 are cast and rendered; any other type leaves all
        // views showing whatever the previous bind set.
        if (element.getViewType() == 1029) {
            matchingGame = (MatchingGame) element;
            // The first option is cast to Text, so option 0 must be a Text; with an empty option
            // list the header is hidden.
            Text firstOption = matchingGame.getOptions().size() > 0 ? (Text) matchingGame.getOptions().get(0) : null;

            // A header made only of whitespace counts as empty, for example "  " trims to "" and
            // header1 is hidden.
            if (firstOption != null && firstOption.getText() != null && !TextUtils.isEmpty(firstOption.getText().trim())) {
                // Writes the trimmed string back into the model object, so the element itself
                // keeps the trimmed text after binding.
                firstOption.setText(firstOption.getText().trim());
                header1Text.setVisibility(View.VISIBLE);
                header1Text.setTag(R.string.tag_element, firstOption);
                applyTextContent(header1Text, firstOption);
            } else {
                header1Text.setVisibility(View.GONE);
            }

            // The second option is shown through the MathML view without the Text cast, so any
            // element type the view accepts works here.
            if (matchingGame.getOptions().size() > 1) {
                header2Text.setVisibility(View.VISIBLE);
                header2Text.setContent(matchingGame.getOptions().get(1), studyToolListener);
                header2Text.setTag(R.string.tag_element, matchingGame.getOptions().get(1));
            } else {
                header2Text.setVisibility(View.GONE);
            }

            // Tagged before loading so the image carries its element even when no source is
            // present.
            matchingGameImage.setTag(R.string.tag_element, matchingGame);
            if (matchingGame.getAnswerText() != null) {
                // The answer text value serves as the Glide model for the image; the same
                // placeholder is shown while loading and on error, and the request gives up after
                // 10000 ms.
                Glide.with(context).load(matchingGame.getAnswerText())
                        .placeholder(R.drawable.img_placeholder_thumbnail)
                        .onlyRetrieveFromCache(isCacheOnly())
                        .error(R.drawable.img_placeholder_thumbnail)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                // Replaces the overlay field with the view returned by the tint
                                // helper; returning false lets Glide still apply the error
                                // drawable.
                                interactiveOverlay = ViewUtils.tintImageView(interactiveOverlay);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false lets Glide place the loaded drawable into the
                                // image view as usual.
                                return false;

                            }
                        })
                        .timeout(10000)
                        .into(matchingGameImage);
                // The source string is tagged on the view after the request is started, alongside
                // the element tag.
                matchingGameImage.setTag(R.string.img_src, matchingGame.getAnswerText());
            } else {
                matchingGameImage.setImageResource(R.drawable.img_placeholder_thumbnail);
            }

            // Reads the matchingGame field at click time, so a recycled row reports the element
            // from its latest bind.
            matchingGameImage.setOnClickListener(view -> onMatchingGameImageClick(view));

            // The left item feeds the caption and the right item feeds the credits; each is hidden
            // when null.
            if (matchingGame.getLeftItem() != null) {
                captionText.setVisibility(View.VISIBLE);
                captionText.setContent(matchingGame.getLeftItem(), studyToolListener);
                captionText.setTag(R.string.tag_element, matchingGame.getLeftItem());
            } else {
                captionText.setVisibility(View.GONE);
            }

            if (matchingGame.getRightItem() != null) {
                creditsText.setVisibility(View.VISIBLE);
                // The right item is cast to Text because applyTextContent takes a Text, so a
                // non-Text right item fails here.
                applyTextContent(creditsText, (Text) matchingGame.getRightItem());
                creditsText.setTag(R.string.tag_element, matchingGame.getRightItem());
            } else {
                creditsText.setVisibility(View.GONE);
            }

            // The page number starts hidden on every bind; bindAnnotation is the only other code
            // that writes to this view.
            pageNumberText.setVisibility(View.GONE);
            header1Text.setOnClickListener(this);
            header2Text.setOnClickListener(this);
            header2Text.setAppDesignType(getDesignVariant());
            header2Text.setHighlightConfig(highlightConfig);
            captionText.setOnClickListener(this);
            captionText.setAppDesignType(getDesignVariant());
            captionText.setHighlightConfig(highlightConfig);
            creditsText.setOnClickListener(this);

            // Both icon containers are emptied on each bind so icons added for a previous element
            // do not carry over.
            flashcardIconContainer.removeAllViews();
            socialPostIconContainer.removeAllViews();
        }
    }

    /**
     * Does nothing while no study-tool listener is set.
     */
    private void onMatchingGameImageClick(View view) {
        if (studyToolListener != null) {
            studyToolListener.onElementClicked(matchingGame);
        }
    }

    @Nullable
    @Override
    protected Element getElement() {
        return matchingGame;
    }

    @Override
    protected int getLayoutType() {
        // Fixed layout type for this row, independent of the bound element.
        return 0;
    }

    @Override
    protected HighlightInfo selectElement(int textLength) {
        // Selection is unsupported here, matching isSelectable returning false.
        return null;
    }

    /**
     * Runs the search highlight over all four text views, including hidden ones.
     */
    @Override
    protected void setFilter(String searchText) {
        highlightSearchTerm(header1Text, searchText);
        highlightSearchTerm(creditsText, searchText);
        highlightSearchTerm(header2Text, searchText);
        highlightSearchTerm(captionText, searchText);
    }

    @Override
    public void clearState() {
    }

    @Override
    protected void bindAnnotation(CitPageNumber citPageNumber) {
        // Uses the title and tags of the last bound matching game to decide what goes into the
        // page number view.
        applyCitPageNumber(matchingGame.getTitle(), matchingGame.getTags(), citPageNumber, pageNumberText);
    }

    @Override
    public void applyCharacterCase() {
        // The highlighted flag from the last bind decides the caps setting for all four text
        // views.
        ViewUtils.setAllCapsRecursive(header1Text, highlighted);
        ViewUtils.setAllCapsRecursive(header2Text, highlighted);
        ViewUtils.setAllCapsRecursive(captionText, highlighted);
        ViewUtils.setAllCapsRecursive(creditsText, highlighted);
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
    protected View drawHighlight(String text, int color, int startPosition, int endPosition) {
        return null;
    }

    @Override
    protected boolean isSelectable() {
        return false;
    }

    @Override
    protected void hideHighlights() {
    }

    @Override
    public void applyLineSpacing() {
        // Scales the spacing of all four text views by the text scale stored in bindElement.
        ViewUtils.scaleLineSpacing(context, header1Text, textScale);
        ViewUtils.scaleLineSpacing(context, header2Text, textScale);
        ViewUtils.scaleLineSpacing(context, captionText, textScale);
        ViewUtils.scaleLineSpacing(context, creditsText, textScale);
    }

    @Override
    public void onClick(View view) {
        // A transparent highlight color hides the tap highlight on text views; other views skip
        // this step.
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(Color.TRANSPARENT);
        }

        // Turns selection mode off on every tap of a text view, when a listener was given.
        if (listener != null) {
            listener.setSelectionActive(false);
        }
    }
}
