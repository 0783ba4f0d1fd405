/*
 * View binding for the match card layout. inflate loads the layout, and bind looks up the
 * definition text, its scroll container, the hero image and the term text, storing them with the
 * root card. Callers use getRoot and the public fields, and bind throws when a child view is
 * missing.
 */
package belvivio.ui;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.dratetia.aquila.common.ui.widget.image.PlaceholderImageView;
import com.dratetia.aquila.quiz.R;

public final class BelviVioMatchCardBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final MaterialCardView cardRoot;

  @NonNull
  public final MaterialTextView definition;

  @NonNull
  public final ScrollView definitionContainer;

  @NonNull
  public final PlaceholderImageView heroImage;

  /**
   * Refers to the root view itself, the same object getRoot returns.
   */
  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final MaterialTextView term;

  private BelviVioMatchCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialTextView definition, @NonNull ScrollView definitionContainer,
      @NonNull PlaceholderImageView heroImage, @NonNull MaterialCardView card,
      @NonNull MaterialTextView term) {
    this.cardRoot = rootView;
    this.definition = definition;
    this.definitionContainer = definitionContainer;
    this.heroImage = heroImage;
    this.card = card;
    this.term = term;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return cardRoot;
  }

  @NonNull
  public static BelviVioMatchCardBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching and then adds the view itself when asked; parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.view_belvivio_match_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BelviVioMatchCardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that could not be found.
    int id;
    missingId: {
      id = R.id.definition;
      MaterialTextView definition = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (definition == null) {
        break missingId;
      }

      id = R.id.definition_container;
      ScrollView definitionContainer = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (definitionContainer == null) {
        break missingId;
      }

      id = R.id.hero;
      PlaceholderImageView heroImage = (PlaceholderImageView) ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      // The root must itself be a MaterialCardView or this cast throws ClassCastException; no
      // lookup is made for it.
      MaterialCardView card = (MaterialCardView) rootView;

      id = R.id.term;
      MaterialTextView term = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
      if (term == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed.
      return new BelviVioMatchCardBinding((MaterialCardView) rootView, definition,
          definitionContainer, heroImage, card, term);
    }
    // id still holds the lookup that failed, so the message names that view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
