/*
 * Wraps an inflated glossary popover so callers reach its card root and seven child views through
 * typed final fields instead of repeated id lookups. Callers either inflate and bind in one step
 * with inflate, or pass an already inflated root to bind; both paths end in bind. bind confirms
 * that each child exists before the private constructor stores them. A missing child fails at bind
 * time with a NullPointerException naming its resource id, so the fields are never null once a
 * binding exists.
 */
package glossary.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.vegareader.glossary.R;

/**
 * A view binding for the {@link R.layout#vega_view_glossarypopover} layout.
 */
public final class GlossaryPopoverBinding implements ViewBinding {
    /**
     * Same object as cardView, since bind passes rootView for both, so getRoot and cardView always
     * return one view.
     */
    @NonNull
    private final CardView root;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView definition;

    @NonNull
    public final ImageView glossaryAudio;

    @NonNull
    public final TextView openInFlashcard;

    @NonNull
    public final TextView tellMeMore;

    @NonNull
    public final TextView title;

    @NonNull
    public final FrameLayout titleContainer;

    private GlossaryPopoverBinding(@NonNull CardView rootView, @NonNull CardView cardView,
                                   @NonNull ImageView closeButton, @NonNull TextView definition, @NonNull ImageView glossaryAudio,
                                   @NonNull TextView openInFlashcard, @NonNull TextView tellMeMore, @NonNull TextView title,
                                   @NonNull FrameLayout titleContainer) {
        this.root = rootView;
        this.cardView = cardView;
        this.closeButton = closeButton;
        this.definition = definition;
        this.glossaryAudio = glossaryAudio;
        this.openInFlashcard = openInFlashcard;
        this.tellMeMore = tellMeMore;
        this.title = title;
        this.titleContainer = titleContainer;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return root;
    }

    @NonNull
    public static GlossaryPopoverBinding inflate(@NonNull LayoutInflater inflater,
                                                 ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's own root rather than parent,
        // which is the view bind needs; parent still supplies layout parameters, and the view
        // joins parent only in the check below.
        View root = inflater.inflate(R.layout.vega_view_glossarypopover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GlossaryPopoverBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Labeled block: each step stores its id before searching, so a break leaves id naming the
        // first child not found. Example: closeButton is found but definition is not, so id holds
        // R.id.definition and the exception below names definition.
        missingId: {
            // The cast runs first, so a root that is not a CardView fails with ClassCastException
            // before any child is looked up.
            CardView cardView = (CardView) rootView;

            id = R.id.closeButton;
            // Searches only below rootView, so the root's own id is never matched here.
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.definition;
            TextView definition = ViewBindings.findChildViewById(rootView, id);
            if (definition == null) {
                break missingId;
            }

            id = R.id.glossaryAudio;
            ImageView glossaryAudio = ViewBindings.findChildViewById(rootView, id);
            if (glossaryAudio == null) {
                break missingId;
            }

            id = R.id.openInFlashcard;
            TextView openInFlashcard = ViewBindings.findChildViewById(rootView, id);
            if (openInFlashcard == null) {
                break missingId;
            }

            id = R.id.tellMeMore;
            TextView tellMeMore = ViewBindings.findChildViewById(rootView, id);
            if (tellMeMore == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.titleContainer;
            FrameLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
            if (titleContainer == null) {
                break missingId;
            }

            return new GlossaryPopoverBinding((CardView) rootView, cardView, closeButton, definition,
                    glossaryAudio, openInFlashcard, tellMeMore, title, titleContainer);
        }
        // Reached only through a break; getResourceName turns the numeric id into its full
        // package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
