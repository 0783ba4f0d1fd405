/*
 * Binds the highlight list layout, whose root is a LinearLayout holding a RecyclerView, so callers
 * get both as typed fields. inflate builds the layout and passes it to bind, which finds the
 * RecyclerView by id and throws a NullPointerException naming the id if it is absent.
 */
package app.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.notebook.R;

public final class MojoNoteHighlightBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView highlightContents;

  @NonNull
  public final LinearLayout rootContainer;

  private MojoNoteHighlightBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView highlightContents, @NonNull LinearLayout rootContainer) {
    this.rootView = rootView;
    this.highlightContents = highlightContents;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MojoNoteHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_mojo_note_highlight, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView on it throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MojoNoteHighlightBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.highlightContents;
      RecyclerView highlightContents = ViewBindings.findChildViewById(rootView, id);
      if (highlightContents == null) {
        break missingId;
      }

      // rootContainer is the root itself, cast rather than looked up, so it always equals the
      // value getRoot returns.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new MojoNoteHighlightBinding((LinearLayout) rootView, highlightContents, rootContainer);
    }
    // Reached only through the break, so id is R.id.highlightContents here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
