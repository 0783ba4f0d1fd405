/*
 * Binds the dle_view_mojo_audiobook_settings_dropdown_item layout, whose ConstraintLayout root
 * holds a CheckableImageView and a text view. bind requires both children and throws naming the
 * first one missing, and inflate builds the layout and then delegates to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.melvivik.audiobook.R;
import com.melvivik.audiobook.ui.widget.CheckableImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AudioSettingsDropdownItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckableImageView checkableView;

  /**
   * This holds the root itself, cast to ConstraintLayout, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final AppCompatTextView titleHeader;

  private AudioSettingsDropdownItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckableImageView checkableView, @NonNull ConstraintLayout rootContainer,
      @NonNull AppCompatTextView titleHeader) {
    this.rootView = rootView;
    this.checkableView = checkableView;
    this.rootContainer = rootContainer;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioSettingsDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below when attachToParent is true.
    View root = inflater.inflate(R.layout.dle_view_mojo_audiobook_settings_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioSettingsDropdownItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.checkable_view;
      CheckableImageView checkableView = ViewBindings.findChildViewById(rootView, id);
      if (checkableView == null) {
        break missingId;
      }

      // The cast sits between the two lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException here, after checkable_view has already been found.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.title_header;
      AppCompatTextView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      return new AudioSettingsDropdownItemBinding((ConstraintLayout) rootView, checkableView,
          rootContainer, titleHeader);
    }
    // Example: a view tree without title_header gets past checkable_view, id is set to
    // R.id.title_header, and the message names title_header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
