/*
 * Inflates a FrameLayout layout with flashcard and social-post icon containers, a note indicator
 * container, a highlight view and an ImageView, and binds them to final fields. Its single inflate
 * overload takes a parent and an attach flag and hands the new root to bind. bind resolves the
 * five children in a fixed order and throws a NullPointerException naming the first absent id. It
 * keeps the root both as the private rootView and as the public rootFrame.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.altair.sdk.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SummaryPlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout flashcardIconContainer;

  @NonNull
  public final FrameLayout noteIndicatorContainer;

  @NonNull
  public final RelativeLayout socialPostIconContainer;

  @NonNull
  public final View rootChildHighlight;

  @NonNull
  public final ImageView summaryImage;

  /**
   * Refers to the same FrameLayout that rootView holds and getRoot returns.
   */
  @NonNull
  public final FrameLayout rootFrame;

  private SummaryPlaceholderBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout flashcardIconContainer, @NonNull FrameLayout noteIndicatorContainer,
      @NonNull RelativeLayout socialPostIconContainer, @NonNull View rootChildHighlight,
      @NonNull ImageView summaryImage, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.flashcardIconContainer = flashcardIconContainer;
    this.noteIndicatorContainer = noteIndicatorContainer;
    this.socialPostIconContainer = socialPostIconContainer;
    this.rootChildHighlight = rootChildHighlight;
    this.summaryImage = summaryImage;
    this.rootFrame = rootFrame;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets this layout's root, not the parent. Attaching afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cite_summary_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryPlaceholderBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.frameFlashcardIconContainer;
      RelativeLayout flashcardIconContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (flashcardIconContainer == null) {
        break missingId;
      }

      id = R.id.note_indicator_container;
      FrameLayout noteIndicatorContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (noteIndicatorContainer == null) {
        break missingId;
      }

      id = R.id.relSocialPostIconContainer;
      RelativeLayout socialPostIconContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (socialPostIconContainer == null) {
        break missingId;
      }

      id = R.id.root_child_highlight;
      // Stored as a plain View with no cast, so the layout may use any view class for this id.
      View rootChildHighlight = ViewBindings.findChildViewById(rootView, id);
      if (rootChildHighlight == null) {
        break missingId;
      }

      id = R.id.summary_image;
      ImageView summaryImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (summaryImage == null) {
        break missingId;
      }

      // Cast rather than looked up, because findChildViewById searches below the root only. The
      // cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new SummaryPlaceholderBinding((FrameLayout) rootView, flashcardIconContainer,
          noteIndicatorContainer, socialPostIconContainer, rootChildHighlight, summaryImage,
          rootFrame);
    }
    // Only the first missing id is reported. If summary_image is the only absent child, all four
    // earlier lookups pass and the message names summary_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
