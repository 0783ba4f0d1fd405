/*
 * Binds the notebook toolbar layout, a ConstraintLayout root with a progress indicator, two image
 * views and two filter labels. inflate creates the layout without attaching it, attaches it by
 * hand when asked, and passes it to bind. bind casts the root, then looks up the five children by
 * id in a fixed order. Only if all five are found does it build the binding; otherwise it throws a
 * NullPointerException naming the first id it could not resolve.
 */
package app.notebook.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.ada.notebook.R;
import com.dratetia.ada.notebook.ui.widget.CircularProgressBar;

public final class MojoNotebookToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private root returned by getRoot. It comes from the cast in bind, not from
   * an id lookup.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final CircularProgressBar toolbarCircularProgress;

  @NonNull
  public final AppCompatImageView toolbarCreateNote;

  @NonNull
  public final AppCompatImageView toolbarExportStatusImage;

  @NonNull
  public final AppCompatTextView txtFilterChapter;

  @NonNull
  public final AppCompatTextView txtFilterColors;

  private MojoNotebookToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootContainer,
      @NonNull CircularProgressBar toolbarCircularProgress,
      @NonNull AppCompatImageView toolbarCreateNote,
      @NonNull AppCompatImageView toolbarExportStatusImage,
      @NonNull AppCompatTextView txtFilterChapter, @NonNull AppCompatTextView txtFilterColors) {
    this.rootView = rootView;
    this.rootContainer = rootContainer;
    this.toolbarCircularProgress = toolbarCircularProgress;
    this.toolbarCreateNote = toolbarCreateNote;
    this.toolbarExportStatusImage = toolbarExportStatusImage;
    this.txtFilterChapter = txtFilterChapter;
    this.txtFilterColors = txtFilterColors;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MojoNotebookToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed with attach set to false, so it only supplies layout parameters. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_mojo_notebook_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MojoNotebookToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup and before id is first assigned. A root that is not a
      // ConstraintLayout throws ClassCastException before any lookup happens.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.toolbar_circular_progress;
      CircularProgressBar toolbarCircularProgress = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCircularProgress == null) {
        break missingId;
      }

      id = R.id.toolbar_create_note;
      AppCompatImageView toolbarCreateNote = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCreateNote == null) {
        break missingId;
      }

      id = R.id.toolbar_export_status_image;
      AppCompatImageView toolbarExportStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarExportStatusImage == null) {
        break missingId;
      }

      id = R.id.txt_filter_chapter;
      AppCompatTextView txtFilterChapter = ViewBindings.findChildViewById(rootView, id);
      if (txtFilterChapter == null) {
        break missingId;
      }

      id = R.id.txt_filter_colors;
      AppCompatTextView txtFilterColors = ViewBindings.findChildViewById(rootView, id);
      if (txtFilterColors == null) {
        break missingId;
      }

      return new MojoNotebookToolbarBinding((ConstraintLayout) rootView, rootContainer,
          toolbarCircularProgress, toolbarCreateNote, toolbarExportStatusImage, txtFilterChapter,
          txtFilterColors);
    }
    // Reached only by a break, which always comes after id has been set, so id names the failed
    // lookup. For example, it is R.id.txt_filter_chapter if the first three children were found
    // but that one was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
