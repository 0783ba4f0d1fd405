/*
 * Wraps the inflated page_row_slideshow layout so callers get typed, non-null references to its
 * child views without looking each one up again. inflate builds the view tree and hands it to
 * bind. bind is the only way to create an instance, because the constructor is private. bind
 * resolves every child by id in a fixed order. It either returns a fully populated binding or
 * throws, naming the first id it could not find. All fields are final and set once, so a binding
 * stays tied to the single view tree it was bound to.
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

public final class PageRowSlideshowBinding implements ViewBinding {
  /**
   * Root of the bound tree, the same object bind received; exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MathMlTextView caption;

  @NonNull
  public final TextView equation;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final FrameLayout frameImageViewHolderHighlight;

  @NonNull
  public final FrameLayout frameSyleVikHolder;

  @NonNull
  public final FrameLayout frameVideoViewHolder;

  @NonNull
  public final MathMlTextView header1;

  @NonNull
  public final MathMlTextView header2;

  @NonNull
  public final ImageView interactiveOverlay;

  @NonNull
  public final ImageView interactiveOverlayVideo;

  @NonNull
  public final LinearLayout linearHeader;

  /**
   * Not a lookup result: bind casts the root itself into this field, so rootLayout and getRoot()
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout slideShowView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final RelativeLayout thumbnailContainer;

  @NonNull
  public final MathMlTextView pageNumber;

  @NonNull
  public final MathMlTextView creditSource;

  @NonNull
  public final ImageView videoThumbnail;

  @NonNull
  public final RelativeLayout videoThumbnailContainer;

  /**
   * Declared as plain View, so bind stores whatever view carries this id without a cast, and any
   * widget type is accepted.
   */
  @NonNull
  public final View viewHighlightImageThumbnail;

  @NonNull
  public final View viewHighlightVideoThumbnail;

  /**
   * Private, so instances come only from bind, which has null-checked every child argument before
   * calling here.
   */
  private PageRowSlideshowBinding(@NonNull LinearLayout rootView,
      @NonNull MathMlTextView caption, @NonNull TextView equation,
      @NonNull FrameLayout frameImageViewHolder,
      @NonNull FrameLayout frameImageViewHolderHighlight,
      @NonNull FrameLayout frameSyleVikHolder, @NonNull FrameLayout frameVideoViewHolder,
      @NonNull MathMlTextView header1, @NonNull MathMlTextView header2,
      @NonNull ImageView interactiveOverlay, @NonNull ImageView interactiveOverlayVideo,
      @NonNull LinearLayout linearHeader, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout slideShowView, @NonNull ImageView thumbnail,
      @NonNull RelativeLayout thumbnailContainer, @NonNull MathMlTextView pageNumber,
      @NonNull MathMlTextView creditSource, @NonNull ImageView videoThumbnail,
      @NonNull RelativeLayout videoThumbnailContainer,
      @NonNull View viewHighlightImageThumbnail, @NonNull View viewHighlightVideoThumbnail) {
    this.rootView = rootView;
    this.caption = caption;
    this.equation = equation;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameImageViewHolderHighlight = frameImageViewHolderHighlight;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.frameVideoViewHolder = frameVideoViewHolder;
    this.header1 = header1;
    this.header2 = header2;
    this.interactiveOverlay = interactiveOverlay;
    this.interactiveOverlayVideo = interactiveOverlayVideo;
    this.linearHeader = linearHeader;
    this.rootLayout = rootLayout;
    this.slideShowView = slideShowView;
    this.thumbnail = thumbnail;
    this.thumbnailContainer = thumbnailContainer;
    this.pageNumber = pageNumber;
    this.creditSource = creditSource;
    this.videoThumbnail = videoThumbnail;
    this.videoThumbnailContainer = videoThumbnailContainer;
    this.viewHighlightImageThumbnail = viewHighlightImageThumbnail;
    this.viewHighlightVideoThumbnail = viewHighlightVideoThumbnail;
  }

  /**
   * Creates the row layout and binds it. When attachToParent is true, parent must be non-null,
   * because addView is called on it directly.
   */
  @NonNull
  public static PageRowSlideshowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attaching is deferred, so the inflater can build the root's
    // layout parameters from the parent's type. Passing true instead would make inflate return the
    // parent rather than the row root.
    View root = inflater.inflate(R.layout.page_row_slideshow, parent, false);
    // Attaching is done separately so bind always receives the row's own root view; addView
    // appends it after the parent's existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a child is missing the exception is thrown with the row
    // already added to parent.
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere. rootView must be a LinearLayout, or a
   * ClassCastException is thrown once the first eleven lookups have succeeded and the root cast is
   * reached.
   */
  @NonNull
  public static PageRowSlideshowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    // Each step writes its id before searching, so when a search returns null and the block is
    // left, id still holds that step's id. Because ids are checked in this order, if both caption
    // and header1 are missing, only caption is reported.
    missingId: {
      id = R.id.caption;
      // findChildViewById searches the root's child views. A view found under this id but of
      // another class makes the cast throw ClassCastException before the null check is reached.
      MathMlTextView caption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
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

      id = R.id.frameImageViewHolderHighlight;
      FrameLayout frameImageViewHolderHighlight = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameImageViewHolderHighlight == null) {
        break missingId;
      }

      id = R.id.frameSyleVikHolder;
      FrameLayout frameSyleVikHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolder == null) {
        break missingId;
      }

      id = R.id.frameVideoViewHolder;
      FrameLayout frameVideoViewHolder = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameVideoViewHolder == null) {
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

      id = R.id.iv_interactive_overlay_video;
      ImageView interactiveOverlayVideo = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (interactiveOverlayVideo == null) {
        break missingId;
      }

      id = R.id.linearHeader;
      LinearLayout linearHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      // No id lookup here because this field is the bound root itself; the cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.slideShowView;
      LinearLayout slideShowView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (slideShowView == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      ImageView thumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.thumbnailContainer;
      RelativeLayout thumbnailContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.tv_page_number;
      MathMlTextView pageNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.txtCreditSource;
      MathMlTextView creditSource = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (creditSource == null) {
        break missingId;
      }

      id = R.id.videoThumbnail;
      ImageView videoThumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      id = R.id.videoThumbnailContainer;
      RelativeLayout videoThumbnailContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.viewHighlightImageThumbnail;
      View viewHighlightImageThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (viewHighlightImageThumbnail == null) {
        break missingId;
      }

      id = R.id.viewHighlightVideoThumbnail;
      View viewHighlightVideoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (viewHighlightVideoThumbnail == null) {
        break missingId;
      }

      // Reached only when all twenty child lookups returned non-null, so every field of the new
      // binding is non-null; the root is passed twice, as rootView and rootLayout.
      return new PageRowSlideshowBinding((LinearLayout) rootView, caption, equation,
          frameImageViewHolder, frameImageViewHolderHighlight, frameSyleVikHolder,
          frameVideoViewHolder, header1, header2, interactiveOverlay, interactiveOverlayVideo,
          linearHeader, rootLayout, slideShowView, thumbnail, thumbnailContainer, pageNumber,
          creditSource, videoThumbnail, videoThumbnailContainer, viewHighlightImageThumbnail,
          viewHighlightVideoThumbnail);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full
    // package:type/entry name for the message, and throws Resources.NotFoundException itself if
    // the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a required view surfaces as NullPointerException, so that is the type a
    // caller has to catch to handle it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers get the root without casting.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
