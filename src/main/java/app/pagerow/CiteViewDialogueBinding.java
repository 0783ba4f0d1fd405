/*
 * Wraps one inflated dialogue layout so callers get its five required children and its root as
 * typed fields instead of repeating ID lookups. inflate creates the view and delegates to bind,
 * which checks each child and either builds an instance or throws naming the absent ID. The root
 * must be a FrameLayout, and it is exposed twice: through getRoot and as frameRootView.
 */
package app.pagerow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.dratetia.altair.sdk.R;
import com.dratetia.altair.sdk.view.DialogueView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CiteViewDialogueBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DialogueView dialogueView;

  @NonNull
  public final RelativeLayout frameFlashcardIconContainer;

  @NonNull
  public final FrameLayout noteIndicatorContainer;

  @NonNull
  public final RelativeLayout socialPostIconContainer;

  @NonNull
  public final View rootChildHighlight;

  /**
   * This is the same object as rootView, because bind passes the cast root for both. It is not a
   * separate child view and needs no lookup.
   */
  @NonNull
  public final FrameLayout frameRootView;

  private CiteViewDialogueBinding(@NonNull FrameLayout rootView,
      @NonNull DialogueView dialogueView,
      @NonNull RelativeLayout frameFlashcardIconContainer,
      @NonNull FrameLayout noteIndicatorContainer,
      @NonNull RelativeLayout socialPostIconContainer,
      @NonNull View rootChildHighlight, @NonNull FrameLayout frameRootView) {
    this.rootView = rootView;
    this.dialogueView = dialogueView;
    this.frameFlashcardIconContainer = frameFlashcardIconContainer;
    this.noteIndicatorContainer = noteIndicatorContainer;
    this.socialPostIconContainer = socialPostIconContainer;
    this.rootChildHighlight = rootChildHighlight;
    this.frameRootView = frameRootView;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CiteViewDialogueBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false, while still supplying parent, lets the root pick up
    // parent's layout parameters. The addView below does the attaching and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.cite_view_dialogue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CiteViewDialogueBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.dialogue_view;
      DialogueView dialogueView = (DialogueView) ViewBindings.findChildViewById(rootView, id);
      if (dialogueView == null) {
        break missingId;
      }

      id = R.id.frameFlashcardIconContainer;
      RelativeLayout frameFlashcardIconContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameFlashcardIconContainer == null) {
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
      View rootChildHighlight = ViewBindings.findChildViewById(rootView, id);
      if (rootChildHighlight == null) {
        break missingId;
      }

      // This cast has no ID check. A root that is not a FrameLayout throws ClassCastException
      // here, after the five children were already found, rather than the missing-ID error.
      FrameLayout frameRootView = (FrameLayout) rootView;

      return new CiteViewDialogueBinding((FrameLayout) rootView, dialogueView,
          frameFlashcardIconContainer, noteIndicatorContainer, socialPostIconContainer,
          rootChildHighlight, frameRootView);
    }
    // This line is reached only by a break, so id still holds the last ID tried, which is the
    // first one not found. getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
