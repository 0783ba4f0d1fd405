/*
 * Gives typed access to a row layout whose LinearLayout root holds eleven required children. These
 * include caption, source and page number text, a thumbnail with overlay and highlight views, and
 * several holder frames. inflate builds the row and passes its root to bind. bind resolves each
 * child by ID in a fixed order and builds the binding only when all are present; otherwise it
 * throws naming the first absent ID.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GraphRowItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MathMlTextView caption;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final FrameLayout frameSyleVikHolder;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final ImageView interactiveOverlay;

  /**
   * This field is found by ID like the other children, not taken from the root itself as some
   * root-aliasing fields are.
   */
  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final MathMlTextView source;

  @NonNull
  public final RelativeLayout thumbnailContainer;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final MathMlTextView pageNumber;

  @NonNull
  public final View viewHighlightImage;

  private GraphRowItemBinding(@NonNull LinearLayout rootView, @NonNull MathMlTextView caption,
      @NonNull FrameLayout frameImageViewHolder, @NonNull FrameLayout frameSyleVikHolder,
      @NonNull LinearLayout headerContainer, @NonNull ImageView interactiveOverlay,
      @NonNull LinearLayout parentLayout, @NonNull MathMlTextView source,
      @NonNull RelativeLayout thumbnailContainer, @NonNull ImageView thumbnailImage,
      @NonNull MathMlTextView pageNumber, @NonNull View viewHighlightImage) {
    this.rootView = rootView;
    this.caption = caption;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.headerContainer = headerContainer;
    this.interactiveOverlay = interactiveOverlay;
    this.parentLayout = parentLayout;
    this.source = source;
    this.thumbnailContainer = thumbnailContainer;
    this.thumbnailImage = thumbnailImage;
    this.pageNumber = pageNumber;
    this.viewHighlightImage = viewHighlightImage;
  }

  @NonNull
  public static GraphRowItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached, with parent only supplying layout parameters. Attaching
    // happens in the explicit addView, so a null parent is allowed only when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.graph_row_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GraphRowItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The lookups run in this order, so when several children are absent the message names
    // whichever comes first here. For example, if both source and thumbnailImage are missing, only
    // the source ID is reported.
    missingId: {
      id = R.id.caption;
      MathMlTextView caption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.frameImageViewHolder;
      FrameLayout frameImageViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolder == null) {
        break missingId;
      }

      id = R.id.frameSyleVikHolder;
      FrameLayout frameSyleVikHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolder == null) {
        break missingId;
      }

      id = R.id.headerContainer;
      LinearLayout headerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.iv_interactive_overlay;
      ImageView interactiveOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (interactiveOverlay == null) {
        break missingId;
      }

      id = R.id.parentLayout;
      LinearLayout parentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (parentLayout == null) {
        break missingId;
      }

      id = R.id.source;
      MathMlTextView source = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      id = R.id.thumbnailContainer;
      RelativeLayout thumbnailContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      ImageView thumbnailImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.tv_page_number;
      MathMlTextView pageNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.viewHighlightImage;
      View viewHighlightImage = ViewBindings.findChildViewById(rootView, id);
      if (viewHighlightImage == null) {
        break missingId;
      }

      // The root cast happens only after all eleven lookups succeed, so a root that is not a
      // LinearLayout throws ClassCastException rather than the missing-ID error.
      return new GraphRowItemBinding((LinearLayout) rootView, caption, frameImageViewHolder,
          frameSyleVikHolder, headerContainer, interactiveOverlay, parentLayout, source,
          thumbnailContainer, thumbnailImage, pageNumber, viewHighlightImage);
    }
    // id is the value assigned just before the failing lookup, since each break leaves it
    // unchanged. getResourceName resolves it to a name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the LinearLayout root held since construction, which is the same view that was passed
   * to bind.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
