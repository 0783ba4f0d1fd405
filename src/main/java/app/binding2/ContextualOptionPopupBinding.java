/*
 * Binds a popup rooted in a CardView and gives typed access to its parts: an image button, a
 * RecyclerView, a divider view, a LinearLayout, a FrameLayout and three text views. inflate
 * creates the tree from R.layout.view_contextual_option_popup and delegates to bind. bind looks up
 * the eight children in a fixed order and hands them to the private constructor, so every public
 * field of a returned binding is non-null. The first child that is not found ends the lookups and
 * becomes a NullPointerException that names its resource.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class ContextualOptionPopupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView contextualOptionList;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout optionContainer;

  @NonNull
  public final FrameLayout playbackSpeedFrameLayout;

  /**
   * Filled from R.id.playbackSpeedHeaderText, so the field name and the resource name differ.
   */
  @NonNull
  public final TextView speedHeaderText;

  /**
   * Filled from R.id.playbackSpeedText, the same ID name that the option-item bindings use for
   * their text view.
   */
  @NonNull
  public final TextView playbackSpeedText;

  @NonNull
  public final TextView transcriptHeaderText;

  /**
   * Parameter names optionList, speedFrame and speedText differ from the fields they fill, and the
   * assignments below map each one to its field.
   */
  private ContextualOptionPopupBinding(@NonNull CardView rootView, @NonNull ImageView backButton,
      @NonNull RecyclerView optionList, @NonNull View divider,
      @NonNull LinearLayout optionContainer, @NonNull FrameLayout speedFrame,
      @NonNull TextView speedHeaderText, @NonNull TextView speedText,
      @NonNull TextView transcriptHeaderText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contextualOptionList = optionList;
    this.divider = divider;
    this.optionContainer = optionContainer;
    this.playbackSpeedFrameLayout = speedFrame;
    this.speedHeaderText = speedHeaderText;
    this.playbackSpeedText = speedText;
    this.transcriptHeaderText = transcriptHeaderText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContextualOptionPopupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached even when attachToParent is true, and the addView call that
    // follows attaches it, so parent must be non-null in that case.
    View root = inflater.inflate(R.layout.view_contextual_option_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContextualOptionPopupBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing.
    int id;
    // Checks run in the order written, so when several children are absent only the first one
    // reached is reported; for example, backButton is reported ahead of divider.
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.contextualOptionList;
      RecyclerView optionList = ViewBindings.findChildViewById(rootView, id);
      if (optionList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.optionContainer;
      LinearLayout optionContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionContainer == null) {
        break missingId;
      }

      id = R.id.playbackSpeedFrameLayout;
      FrameLayout speedFrame = ViewBindings.findChildViewById(rootView, id);
      if (speedFrame == null) {
        break missingId;
      }

      id = R.id.playbackSpeedHeaderText;
      TextView speedHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (speedHeaderText == null) {
        break missingId;
      }

      id = R.id.playbackSpeedText;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.transcriptHeaderText;
      TextView transcriptHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (transcriptHeaderText == null) {
        break missingId;
      }

      // The CardView cast runs only after all eight lookups succeed, so a root of the wrong type
      // shows up as ClassCastException only when every child was found.
      return new ContextualOptionPopupBinding((CardView) rootView, backButton, optionList, divider,
          optionContainer, speedFrame, speedHeaderText, speedText, transcriptHeaderText);
    }
    // getResourceName turns the numeric ID left in id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
