/*
 * Binds the glossary popover layout to a holder of typed view references: inflate builds the tree
 * and hands it to bind, which looks up eight children by id in a fixed order. A missing child
 * breaks out of the labelled block, and the code after it throws a NullPointerException carrying
 * that child's resource name. No field here is the root itself.
 */
package glossary.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.glossary.R;

public final class GlossaryPopoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final TextView definition;

  @NonNull
  public final ImageView glossaryAudio;

  @NonNull
  public final LinearLayout inlineImageContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleContainer;

  private GlossaryPopoverBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardView,
      @NonNull Button closeButton, @NonNull TextView definition, @NonNull ImageView glossaryAudio,
      @NonNull LinearLayout inlineImageContainer, @NonNull ScrollView scrollView,
      @NonNull TextView title, @NonNull RelativeLayout titleContainer) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.closeButton = closeButton;
    this.definition = definition;
    this.glossaryAudio = glossaryAudio;
    this.inlineImageContainer = inlineImageContainer;
    this.scrollView = scrollView;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GlossaryPopoverBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToParent false the parent only lends its layout params; addView attaches
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.ada_view_glossarypopover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GlossaryPopoverBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id first, so only the first missing view is reported even if later
    // ones are absent too.
    missingId: {
      // The field cardView comes from the id card.
      id = R.id.card;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.closeButton;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.inlineImageContainer;
      LinearLayout inlineImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (inlineImageContainer == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      // titleContainer is typed as RelativeLayout, so the view under that id must be one for this
      // assignment to succeed.
      RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if the bound root is another type.
      return new GlossaryPopoverBinding((RelativeLayout) rootView, cardView, closeButton, definition,
          glossaryAudio, inlineImageContainer, scrollView, title, titleContainer);
    }
    // Resolves the numeric id to its resource name for the message; the thrown exception is
    // unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
