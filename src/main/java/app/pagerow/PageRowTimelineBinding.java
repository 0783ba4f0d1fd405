/*
 * Gives typed access to the child views of the page_row_timeline layout, built through inflate or
 * bind as in the other row bindings of this package. bind first casts the root to LinearLayout,
 * then looks up fourteen children by id in a fixed order. Only if all are found does it call the
 * private constructor; otherwise it throws with the first missing id. The root is stored twice:
 * privately for getRoot and publicly as rootContainer.
 */
package app.pagerow;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;

public final class PageRowTimelineBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the same object as rootContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind passes the one cast root for both parameters.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final MathMlTextView caption;

  @NonNull
  public final MathMlTextView credit;

  @NonNull
  public final TextView equation;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final FrameLayout frameSyleVikHolder;

  @NonNull
  public final MathMlTextView header1;

  @NonNull
  public final MathMlTextView header2;

  @NonNull
  public final ImageView interactiveOverlay;

  @NonNull
  public final LinearLayout linearHeader;

  @NonNull
  public final MathMlTextView pageNumber;

  /**
   * Unlike the slideshow binding's field of the same name, this is a RelativeLayout found by id
   * among the root's children, not the root itself.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final ImageView timelineImage;

  @NonNull
  public final LinearLayout timelineView;

  @NonNull
  public final View viewHighlightImage;

  /**
   * Private, so every argument has passed a null check in bind before reaching here.
   */
  private PageRowTimelineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootContainer, @NonNull MathMlTextView caption,
      @NonNull MathMlTextView credit, @NonNull TextView equation,
      @NonNull FrameLayout frameImageViewHolder, @NonNull FrameLayout frameSyleVikHolder,
      @NonNull MathMlTextView header1, @NonNull MathMlTextView header2,
      @NonNull ImageView interactiveOverlay, @NonNull LinearLayout linearHeader,
      @NonNull MathMlTextView pageNumber, @NonNull RelativeLayout rootLayout,
      @NonNull ImageView timelineImage, @NonNull LinearLayout timelineView,
      @NonNull View viewHighlightImage) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.caption = caption;
    this.credit = credit;
    this.equation = equation;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.header1 = header1;
    this.header2 = header2;
    this.interactiveOverlay = interactiveOverlay;
    this.linearHeader = linearHeader;
    this.pageNumber = pageNumber;
    this.rootLayout = rootLayout;
    this.timelineImage = timelineImage;
    this.timelineView = timelineView;
    this.viewHighlightImage = viewHighlightImage;
  }

  @NonNull
  public static PageRowTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without attaching; if attachToParent is true, parent
    // must be non-null, and a later bind failure leaves the row already added.
    View root = inflater.inflate(R.layout.page_row_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException before any lookup when rootView is not a LinearLayout, and otherwise
   * NullPointerException naming the first missing id.
   */
  @NonNull
  public static PageRowTimelineBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The cast comes first here, so a root of the wrong type fails before any child lookup
      // rather than partway through.
      LinearLayout rootView1 = (LinearLayout) rootView;

      id = R.id.caption;
      MathMlTextView caption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.credit;
      MathMlTextView credit = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (credit == null) {
        break missingId;
      }

      id = R.id.equation;
      TextView equation = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (equation == null) {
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

      id = R.id.header1;
      MathMlTextView header1 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (header1 == null) {
        break missingId;
      }

      id = R.id.header2;
      MathMlTextView header2 = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (header2 == null) {
        break missingId;
      }

      id = R.id.iv_interactive_overlay;
      ImageView interactiveOverlay = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (interactiveOverlay == null) {
        break missingId;
      }

      id = R.id.linearHeader;
      LinearLayout linearHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      MathMlTextView pageNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      // Must be a RelativeLayout; a view of another class under this id throws ClassCastException
      // at this cast.
      id = R.id.rootLayout;
      RelativeLayout rootLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.timelineImage;
      ImageView timelineImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (timelineImage == null) {
        break missingId;
      }

      id = R.id.timelineView;
      LinearLayout timelineView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (timelineView == null) {
        break missingId;
      }

      id = R.id.viewHighlightImage;
      View viewHighlightImage = ViewBindings.findChildViewById(rootView, id);
      if (viewHighlightImage == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. (LinearLayout) rootView repeats the cast
      // already made for rootView1, so both fields get the same object.
      return new PageRowTimelineBinding((LinearLayout) rootView, rootView1, caption, credit,
          equation, frameImageViewHolder, frameSyleVikHolder, header1, header2, interactiveOverlay,
          linearHeader, pageNumber, rootLayout, timelineImage, timelineView, viewHighlightImage);
    }
    // id still holds the id of the lookup that broke out; it is resolved to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the root given to bind, typed as LinearLayout so no cast is needed.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
