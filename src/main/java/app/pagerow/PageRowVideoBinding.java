/*
 * Binds the page_row_video layout, giving typed fields for its twenty-two child views, including a
 * CardView, a ProgressBar and two embedded views from other packages. inflate builds the tree and
 * passes it to bind. bind casts the root to LinearLayout and resolves each child by id in the
 * order the fields are declared. It builds the binding through the private constructor only when
 * none is missing. A missing view stops the lookups at once and is reported by its resource name,
 * so later ids are never checked in that call. The root is held both privately for getRoot and as
 * the public rootContainer.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.util.MathMlTextView;
import com.dratetia.aquila.common.ui.widget.video.NVPEmbeddedQuestionCardView;
import com.dratetia.aquila.media.novy.view.NVPEmbeddedTranscriptView;

public final class PageRowVideoBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object as rootContainer.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same instance as rootView, since bind passes its single cast root for both.
   */
  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final MathMlTextView caption;

  @NonNull
  public final CardView cardViewParent;

  @NonNull
  public final MathMlTextView credit;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView figVideoThumbnail;

  @NonNull
  public final FrameLayout frameImageViewHolder;

  @NonNull
  public final FrameLayout frameSyleVikHolder;

  @NonNull
  public final FrameLayout frameSyleVikHolderMcq;

  @NonNull
  public final MathMlTextView header1;

  @NonNull
  public final MathMlTextView header2;

  @NonNull
  public final LinearLayout linearHeader;

  /**
   * This field and the next are typed with classes from other packages. The layout must declare
   * these classes, or subclasses of them, under their ids, or the casts in bind throw
   * ClassCastException.
   */
  @NonNull
  public final NVPEmbeddedQuestionCardView nvpQuestionCardView;

  @NonNull
  public final NVPEmbeddedTranscriptView nvpTranscriptView;

  @NonNull
  public final MathMlTextView pageNumber;

  /**
   * A RelativeLayout child found by id, distinct from the LinearLayout root.
   */
  @NonNull
  public final RelativeLayout relRootView;

  @NonNull
  public final FrameLayout videoContainer;

  @NonNull
  public final ImageView videoMcqOverlayIcon;

  @NonNull
  public final ImageView videoMcqView;

  @NonNull
  public final ImageView videoOverlayIcon;

  @NonNull
  public final ProgressBar videoProgress;

  @NonNull
  public final LinearLayout videoRootLayout;

  @NonNull
  public final View viewHighlightImage;

  /**
   * Private, so only bind constructs instances, after every argument has been null-checked.
   */
  private PageRowVideoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootContainer,
      @NonNull MathMlTextView caption, @NonNull CardView cardViewParent,
      @NonNull MathMlTextView credit, @NonNull TextView duration,
      @NonNull ImageView figVideoThumbnail, @NonNull FrameLayout frameImageViewHolder,
      @NonNull FrameLayout frameSyleVikHolder, @NonNull FrameLayout frameSyleVikHolderMcq,
      @NonNull MathMlTextView header1, @NonNull MathMlTextView header2,
      @NonNull LinearLayout linearHeader, @NonNull NVPEmbeddedQuestionCardView nvpQuestionCardView,
      @NonNull NVPEmbeddedTranscriptView nvpTranscriptView, @NonNull MathMlTextView pageNumber,
      @NonNull RelativeLayout relRootView, @NonNull FrameLayout videoContainer,
      @NonNull ImageView videoMcqOverlayIcon, @NonNull ImageView videoMcqView,
      @NonNull ImageView videoOverlayIcon, @NonNull ProgressBar videoProgress,
      @NonNull LinearLayout videoRootLayout, @NonNull View viewHighlightImage) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.caption = caption;
    this.cardViewParent = cardViewParent;
    this.credit = credit;
    this.duration = duration;
    this.figVideoThumbnail = figVideoThumbnail;
    this.frameImageViewHolder = frameImageViewHolder;
    this.frameSyleVikHolder = frameSyleVikHolder;
    this.frameSyleVikHolderMcq = frameSyleVikHolderMcq;
    this.header1 = header1;
    this.header2 = header2;
    this.linearHeader = linearHeader;
    this.nvpQuestionCardView = nvpQuestionCardView;
    this.nvpTranscriptView = nvpTranscriptView;
    this.pageNumber = pageNumber;
    this.relRootView = relRootView;
    this.videoContainer = videoContainer;
    this.videoMcqOverlayIcon = videoMcqOverlayIcon;
    this.videoMcqView = videoMcqView;
    this.videoOverlayIcon = videoOverlayIcon;
    this.videoProgress = videoProgress;
    this.videoRootLayout = videoRootLayout;
    this.viewHighlightImage = viewHighlightImage;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it without
   * a check.
   */
  @NonNull
  public static PageRowVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout parameters while still
    // returning the row root rather than the parent.
    View root = inflater.inflate(R.layout.page_row_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws with the row already attached to
    // parent.
    return bind(root);
  }

  /**
   * Returns a binding whose fields are all non-null, or throws; it never returns a partly filled
   * binding.
   */
  @NonNull
  public static PageRowVideoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Casting first means a root that is not a LinearLayout fails with ClassCastException before
      // any child lookup.
      LinearLayout rootView1 = (LinearLayout) rootView;

      id = R.id.caption;
      MathMlTextView caption = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.cardViewParent;
      CardView cardViewParent = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardViewParent == null) {
        break missingId;
      }

      id = R.id.credit;
      MathMlTextView credit = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (credit == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.figVideoThumbnail;
      ImageView figVideoThumbnail = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (figVideoThumbnail == null) {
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

      id = R.id.frameSyleVikHolderMcq;
      FrameLayout frameSyleVikHolderMcq = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameSyleVikHolderMcq == null) {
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

      id = R.id.linearHeader;
      LinearLayout linearHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearHeader == null) {
        break missingId;
      }

      id = R.id.nvpQuestionCardView;
      // Casting null succeeds in Java, so a missing view passes this cast and is caught by the
      // null check below; only a present view of another type throws ClassCastException here.
      NVPEmbeddedQuestionCardView nvpQuestionCardView =
          (NVPEmbeddedQuestionCardView) ViewBindings.findChildViewById(rootView, id);
      if (nvpQuestionCardView == null) {
        break missingId;
      }

      id = R.id.nvpTranscriptView;
      NVPEmbeddedTranscriptView nvpTranscriptView =
          (NVPEmbeddedTranscriptView) ViewBindings.findChildViewById(rootView, id);
      if (nvpTranscriptView == null) {
        break missingId;
      }

      id = R.id.pageNumber;
      MathMlTextView pageNumber = (MathMlTextView) ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.relRootView;
      RelativeLayout relRootView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (relRootView == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.videoMcqOverlayIcon;
      ImageView videoMcqOverlayIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoMcqOverlayIcon == null) {
        break missingId;
      }

      id = R.id.videoMcqView;
      ImageView videoMcqView = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoMcqView == null) {
        break missingId;
      }

      id = R.id.videoOverlayIcon;
      ImageView videoOverlayIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (videoOverlayIcon == null) {
        break missingId;
      }

      id = R.id.videoProgress;
      ProgressBar videoProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (videoProgress == null) {
        break missingId;
      }

      id = R.id.videoRootLayout;
      LinearLayout videoRootLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (videoRootLayout == null) {
        break missingId;
      }

      id = R.id.viewHighlightImage;
      // Plain View, so no cast is applied and any widget under this id is accepted.
      View viewHighlightImage = ViewBindings.findChildViewById(rootView, id);
      if (viewHighlightImage == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded; the root is passed twice, as rootView
      // and rootContainer.
      return new PageRowVideoBinding((LinearLayout) rootView, rootView1, caption, cardViewParent,
          credit, duration, figVideoThumbnail, frameImageViewHolder, frameSyleVikHolder,
          frameSyleVikHolderMcq, header1, header2, linearHeader, nvpQuestionCardView,
          nvpTranscriptView, pageNumber, relRootView, videoContainer, videoMcqOverlayIcon,
          videoMcqView, videoOverlayIcon, videoProgress, videoRootLayout, viewHighlightImage);
    }
    // id holds the id whose lookup broke out; getResourceName turns it into a readable
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Narrows the return type to LinearLayout, returning the root given to bind.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
