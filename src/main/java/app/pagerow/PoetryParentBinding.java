/*
 * Inflates a FrameLayout layout holding a PoetryView with flashcard and social-post icon
 * containers, a note indicator container and a highlight view, and binds them to final fields. The
 * single inflate overload always takes a parent and an attach flag and hands the new root to bind.
 * bind resolves the five children in order and throws a NullPointerException naming the first
 * missing id. It records the root both as the private rootView and as the public rootFrame.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.view.PoetryView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PoetryParentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout flashcardIconContainer;

  @NonNull
  public final FrameLayout noteIndicatorContainer;

  @NonNull
  public final PoetryView poetryView;

  @NonNull
  public final RelativeLayout socialPostIconContainer;

  @NonNull
  public final View rootChildHighlight;

  /**
   * Same FrameLayout as rootView, so changes through either reach the same view.
   */
  @NonNull
  public final FrameLayout rootFrame;

  private PoetryParentBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout flashcardIconContainer, @NonNull FrameLayout noteIndicatorContainer,
      @NonNull PoetryView poetryView, @NonNull RelativeLayout socialPostIconContainer,
      @NonNull View rootChildHighlight, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.flashcardIconContainer = flashcardIconContainer;
    this.noteIndicatorContainer = noteIndicatorContainer;
    this.poetryView = poetryView;
    this.socialPostIconContainer = socialPostIconContainer;
    this.rootChildHighlight = rootChildHighlight;
    this.rootFrame = rootFrame;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PoetryParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation keeps the layout's root as the return value. Attaching afterwards
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.cite_poetry_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PoetryParentBinding bind(@NonNull View rootView) {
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

      id = R.id.poetryView;
      // A view under this id that is not a PoetryView fails the cast with ClassCastException,
      // rather than the NullPointerException used for absence.
      PoetryView poetryView = (PoetryView) ViewBindings.findChildViewById(rootView, id);
      if (poetryView == null) {
        break missingId;
      }

      id = R.id.relSocialPostIconContainer;
      RelativeLayout socialPostIconContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (socialPostIconContainer == null) {
        break missingId;
      }

      id = R.id.root_child_highlight;
      View rootChildHighlight = ViewBindings.findChildViewById(rootView, id);
      if (rootChildHighlight == null) {
        break missingId;
      }

      // The root cannot be found by id because findChildViewById looks only at descendants, so it
      // is cast directly. A root that is not a FrameLayout fails with ClassCastException.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new PoetryParentBinding((FrameLayout) rootView, flashcardIconContainer,
          noteIndicatorContainer, poetryView, socialPostIconContainer, rootChildHighlight,
          rootFrame);
    }
    // Only the first missing id is reported. With both poetryView and root_child_highlight absent,
    // the lookup stops at poetryView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
