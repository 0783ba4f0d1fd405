/*
 * Gives typed access to one menu option row: its icon, main and selection text, switch and
 * selected-state image. inflate builds the row and hands its root to bind. bind resolves five
 * children by id in a fixed order and fails on the first one missing. The FrameLayout root is
 * stored twice, as the private rootView and the public root, and both are the same object.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class NvpMenuOptionItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView optionIcon;

  /**
   * Same FrameLayout as rootView, obtained by casting, not by an id lookup.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView optionSelectionText;

  @NonNull
  public final SwitchCompat optionSwitch;

  @NonNull
  public final TextView optionText;

  @NonNull
  public final ImageView selectedStateImage;

  private NvpMenuOptionItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView optionIcon,
      @NonNull FrameLayout root, @NonNull TextView optionSelectionText,
      @NonNull SwitchCompat optionSwitch, @NonNull TextView optionText,
      @NonNull ImageView selectedStateImage) {
    this.rootView = rootView;
    this.optionIcon = optionIcon;
    this.root = root;
    this.optionSelectionText = optionSelectionText;
    this.optionSwitch = optionSwitch;
    this.optionText = optionText;
    this.selectedStateImage = selectedStateImage;
  }

  @NonNull
  public static NvpMenuOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false returns the row's own root, not parent, while still using parent's layout
    // params. Attaching manually afterwards keeps that root for bind. parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.nvp_menu_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * On a null lookup the labeled block is left with id still at the failed id, so the exception
   * names that view. For example, if optionIcon and optionSelectionText are found but optionSwitch
   * is not, the message names optionSwitch. The binding is returned only if all five children
   * exist.
   */
  @NonNull
  public static NvpMenuOptionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.optionIcon;
      ImageView optionIcon = ViewBindings.findChildViewById(rootView, id);
      if (optionIcon == null) {
        break missingId;
      }

      // Cast after the optionIcon lookup, so a root of the wrong type throws ClassCastException
      // only if optionIcon was found first.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.optionSelectionText;
      TextView optionSelectionText = ViewBindings.findChildViewById(rootView, id);
      if (optionSelectionText == null) {
        break missingId;
      }

      id = R.id.optionSwitch;
      SwitchCompat optionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (optionSwitch == null) {
        break missingId;
      }

      id = R.id.optionText;
      TextView optionText = ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      id = R.id.selectedStateImage;
      ImageView selectedStateImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedStateImage == null) {
        break missingId;
      }

      // rootView and root are both filled from the passed view.
      return new NvpMenuOptionItemBinding((FrameLayout) rootView, optionIcon, root,
          optionSelectionText, optionSwitch, optionText, selectedStateImage);
    }
    // Reached only through break; converts the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
