/*
 * Inflates a FrameLayout layout that wraps an HtmlTableView together with flashcard and
 * social-post icon containers, a note indicator container and a highlight view, and binds each to
 * a final field. Only the three-argument inflate is offered, so callers always supply the parent
 * and the attach flag; it passes the new root to bind. bind finds the children in a fixed order,
 * throws a NullPointerException naming the first absent id, and stores the root twice, as rootView
 * and as rootFrame.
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
import com.dratetia.altair.sdk.view.HtmlTableView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HtmlTableParentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout flashcardIconContainer;

  @NonNull
  public final HtmlTableView htmlTableView;

  @NonNull
  public final FrameLayout noteIndicatorContainer;

  @NonNull
  public final RelativeLayout socialPostIconContainer;

  @NonNull
  public final View rootChildHighlight;

  /**
   * Same object as rootView. This field is public, while rootView is private and reached through
   * getRoot.
   */
  @NonNull
  public final FrameLayout rootFrame;

  private HtmlTableParentBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout flashcardIconContainer, @NonNull HtmlTableView htmlTableView,
      @NonNull FrameLayout noteIndicatorContainer,
      @NonNull RelativeLayout socialPostIconContainer, @NonNull View rootChildHighlight,
      @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.flashcardIconContainer = flashcardIconContainer;
    this.htmlTableView = htmlTableView;
    this.noteIndicatorContainer = noteIndicatorContainer;
    this.socialPostIconContainer = socialPostIconContainer;
    this.rootChildHighlight = rootChildHighlight;
    this.rootFrame = rootFrame;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HtmlTableParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so bind receives the layout's root. A null parent with
    // attachToParent true makes addView throw.
    View root = inflater.inflate(R.layout.cite_html_table_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HtmlTableParentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.frameFlashcardIconContainer;
      RelativeLayout flashcardIconContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (flashcardIconContainer == null) {
        break missingId;
      }

      id = R.id.htmlTableView;
      HtmlTableView htmlTableView = (HtmlTableView) ViewBindings.findChildViewById(rootView, id);
      if (htmlTableView == null) {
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
      // Kept as a plain View with no cast, so any view class under this id is accepted.
      View rootChildHighlight = ViewBindings.findChildViewById(rootView, id);
      if (rootChildHighlight == null) {
        break missingId;
      }

      // The root is not looked up by id, because findChildViewById searches only below the root. A
      // root that is not a FrameLayout fails here with ClassCastException.
      FrameLayout rootFrame = (FrameLayout) rootView;

      return new HtmlTableParentBinding((FrameLayout) rootView, flashcardIconContainer,
          htmlTableView, noteIndicatorContainer, socialPostIconContainer, rootChildHighlight,
          rootFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
