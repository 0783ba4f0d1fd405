/*
 * Gives typed access to the sections popup card: its close button, divider, item container and
 * sections RecyclerView. inflate builds the card and passes its root to bind. bind resolves four
 * children by id in a fixed order and throws naming the first missing one. The CardView root is
 * kept as both the private rootView and the public root, which are the same object.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class NvpSectionPopupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Declared as plain View, so any widget carrying the divider id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final CardView root;

  @NonNull
  public final LinearLayout sectionItemPopupContainer;

  @NonNull
  public final RecyclerView sectionsListPopup;

  private NvpSectionPopupBinding(@NonNull CardView rootView, @NonNull ImageView closeButton,
      @NonNull View divider, @NonNull CardView root,
      @NonNull LinearLayout sectionItemPopupContainer, @NonNull RecyclerView sectionsListPopup) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.divider = divider;
    this.root = root;
    this.sectionItemPopupContainer = sectionItemPopupContainer;
    this.sectionsListPopup = sectionsListPopup;
  }

  @NonNull
  public static NvpSectionPopupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the card, not parent, while still taking layout
    // params from parent. Attaching manually afterwards hands that card to bind. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.nvp_section_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * When a lookup yields null, the break leaves id set to that lookup's id, so the exception
   * identifies it. For example, with closeButton found and divider absent, the message names
   * divider. A binding is returned only if all four children are found.
   */
  @NonNull
  public static NvpSectionPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Cast after the first two lookups, so a root that is not a CardView throws
      // ClassCastException only once closeButton and divider were found.
      CardView root = (CardView) rootView;

      id = R.id.sectionItemPopupContainer;
      LinearLayout sectionItemPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionItemPopupContainer == null) {
        break missingId;
      }

      id = R.id.sectionsListPopup;
      RecyclerView sectionsListPopup = ViewBindings.findChildViewById(rootView, id);
      if (sectionsListPopup == null) {
        break missingId;
      }

      // rootView and root both receive the passed view.
      return new NvpSectionPopupBinding((CardView) rootView, closeButton, divider, root,
          sectionItemPopupContainer, sectionsListPopup);
    }
    // Only reachable after a failed lookup; builds the message from the failed id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }
}
