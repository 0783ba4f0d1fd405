/*
 * Binds the card container layout named by this class: a ConstraintLayout root with back and front
 * card views, a CardView frame, two answer labels, a focus RelativeLayout and a tap hint label.
 * Creation runs through inflate, which inflates unattached and optionally adds the view to parent,
 * and then through bind, which finds six children in a fixed order. The root appears twice, as
 * root and as container. Any child that cannot be found stops binding with a NullPointerException
 * carrying that child's resource name.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.basics.R;
import com.dratetia.aquila.basics.flashcard.widget.CardCoverView;
import com.dratetia.aquila.basics.flashcard.widget.CardDetailView;

/**
 * A view binding for the {@link R.layout#view_mojo_flashcard_card_container} layout.
 */
public final class MojoFlashcardCardContainerBinding implements ViewBinding {
    /**
     * Holds the same view as container; both come from rootView in bind.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final CardDetailView cardBack;

    @NonNull
    public final CardCoverView cardFront;

    @NonNull
    public final CardView cardRoot;

    @NonNull
    public final TextView doNotKnowIt;

    @NonNull
    public final RelativeLayout flashcardFocusView;

    @NonNull
    public final TextView knowIt;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView tapFlipToast;

    private MojoFlashcardCardContainerBinding(@NonNull ConstraintLayout rootView,
                                              @NonNull CardDetailView cardBack, @NonNull CardCoverView cardFront, @NonNull CardView cardRoot,
                                              @NonNull TextView doNotKnowIt, @NonNull RelativeLayout flashcardFocusView,
                                              @NonNull TextView knowIt, @NonNull ConstraintLayout container, @NonNull TextView tapFlipToast) {
        this.root = rootView;
        this.cardBack = cardBack;
        this.cardFront = cardFront;
        this.cardRoot = cardRoot;
        this.doNotKnowIt = doNotKnowIt;
        this.flashcardFocusView = flashcardFocusView;
        this.knowIt = knowIt;
        this.container = container;
        this.tapFlipToast = tapFlipToast;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MojoFlashcardCardContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so this call returns the layout's own root, which bind expects;
        // with true the inflater would return parent instead.
        View root = inflater.inflate(R.layout.view_mojo_flashcard_card_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MojoFlashcardCardContainerBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Labeled block whose break records the failing lookup: id always holds the id just
        // searched. Example: if card_back, card_front, card_root and do_not_know_it resolve but
        // flashcardFocusView does not, the thrown message names flashcardFocusView.
        missingId: {
            id = R.id.card_back;
            // Lookup runs over rootView's descendants, never rootView itself.
            CardDetailView cardBack = ViewBindings.findChildViewById(rootView, id);
            if (cardBack == null) {
                break missingId;
            }

            id = R.id.card_front;
            CardCoverView cardFront = ViewBindings.findChildViewById(rootView, id);
            if (cardFront == null) {
                break missingId;
            }

            id = R.id.card_root;
            CardView cardRoot = ViewBindings.findChildViewById(rootView, id);
            if (cardRoot == null) {
                break missingId;
            }

            id = R.id.do_not_know_it;
            TextView doNotKnowIt = ViewBindings.findChildViewById(rootView, id);
            if (doNotKnowIt == null) {
                break missingId;
            }

            id = R.id.flashcardFocusView;
            RelativeLayout flashcardFocusView = ViewBindings.findChildViewById(rootView, id);
            if (flashcardFocusView == null) {
                break missingId;
            }

            id = R.id.know_it;
            TextView knowIt = ViewBindings.findChildViewById(rootView, id);
            if (knowIt == null) {
                break missingId;
            }

            // Taken from the root rather than looked up, so it cannot cause a break. The cast
            // fails with ClassCastException if the root is not a ConstraintLayout, which only
            // happens once the six earlier lookups have passed.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.tap_flip_toast;
            TextView tapFlipToast = ViewBindings.findChildViewById(rootView, id);
            if (tapFlipToast == null) {
                break missingId;
            }

            return new MojoFlashcardCardContainerBinding((ConstraintLayout) rootView, cardBack, cardFront,
                    cardRoot, doNotKnowIt, flashcardFocusView, knowIt, container, tapFlipToast);
        }
        // The break is the only way here; the numeric id is converted to its package:id/name
        // string so the message shows which view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
