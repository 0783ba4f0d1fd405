/*
 * Binds the flashcard card container: a ConstraintLayout root holding front and back card views, a
 * card frame, two answer labels, a focus layout and a tap hint. inflate creates the tree
 * unattached and hands it to bind, which looks up six children by id in a fixed order and builds
 * the binding only when all are found. The root is stored twice, as root and as container. The
 * first missing child ends binding with a NullPointerException naming its id.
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
 * A view binding for the {@link R.layout#view_flashcard_card_container} layout.
 */
public final class FlashcardCardContainerBinding implements ViewBinding {
    /**
     * Same object as container; bind passes rootView for both.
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

    private FlashcardCardContainerBinding(@NonNull ConstraintLayout rootView,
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
    public static FlashcardCardContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                        ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the inflater return the layout root rather than parent; parent
        // only provides layout parameters here.
        View root = inflater.inflate(R.layout.view_flashcard_card_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FlashcardCardContainerBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // Each step sets id before its lookup, so breaking out leaves id on the first child not
        // found. Example: card_back and card_front exist but card_root does not, so the message
        // names card_root.
        missingId: {
            id = R.id.card_back;
            // findChildViewById searches only the children of rootView, so the root's own id is
            // never matched.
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

            // container is the root itself, so it needs no lookup and cannot trigger the break. A
            // root that is not a ConstraintLayout throws ClassCastException here, but only after
            // the earlier lookups succeed.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.tap_flip_toast;
            TextView tapFlipToast = ViewBindings.findChildViewById(rootView, id);
            if (tapFlipToast == null) {
                break missingId;
            }

            return new FlashcardCardContainerBinding((ConstraintLayout) rootView, cardBack, cardFront,
                    cardRoot, doNotKnowIt, flashcardFocusView, knowIt, container, tapFlipToast);
        }
        // Only reachable via break; getResourceName expands id into its full package:id/name form
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
