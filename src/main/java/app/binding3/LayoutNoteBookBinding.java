/*
 * Binds R.layout.layout_note_book, whose root is itself a MojoNotebookView, so there are no child
 * lookups. inflate creates the tree detached, attaches it if asked, and calls bind. The
 * notebookView field and getRoot both return that same root instance.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import com.melvivik.vegareader.R;
import com.dratetia.ada.notebook.ui.widget.MojoNotebookView;

public final class LayoutNoteBookBinding implements ViewBinding {
  @NonNull
  private final MojoNotebookView rootView;

  @NonNull
  public final MojoNotebookView notebookView;

  private LayoutNoteBookBinding(@NonNull MojoNotebookView rootView,
      @NonNull MojoNotebookView notebookView) {
    this.rootView = rootView;
    this.notebookView = notebookView;
  }

  @NonNull
  public MojoNotebookView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoteBookBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_note_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoteBookBinding bind(@NonNull View rootView) {
    // Gives a NullPointerException with the message "rootView" here, before the cast below is
    // reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a MojoNotebookView throws ClassCastException here.
    MojoNotebookView notebookView = (MojoNotebookView) rootView;

    return new LayoutNoteBookBinding((MojoNotebookView) rootView, notebookView);
  }
}
