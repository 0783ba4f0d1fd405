/*
 * Gives typed access to the options popup card: back and close buttons, divider, two RecyclerViews
 * for the main menu and option choices, the option container and the settings header. inflate
 * builds the card and passes its root to bind. bind resolves eight children by id in order and
 * throws naming the first absent one. The CardView root is held as both the private rootView and
 * the public root.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratetia.aquila.media.R;

public final class NvpOptionPopupBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView closeButton;

  /**
   * Typed only as View, so any widget with the divider id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView mainMenuList;

  @NonNull
  public final RecyclerView menuOptionList;

  /**
   * Filled from the constructor's optionChoicesContainer argument, which bind finds under
   * R.id.optionContainer.
   */
  @NonNull
  public final LinearLayout optionContainer;

  /**
   * Same CardView as rootView; bind gets it by casting the passed view.
   */
  @NonNull
  public final CardView root;

  @NonNull
  public final FrameLayout settingsHeaderContainer;

  @NonNull
  public final TextView settingsHeaderText;

  /**
   * The parameter order matches the call in bind; optionChoicesContainer is stored into the
   * optionContainer field.
   */
  private NvpOptionPopupBinding(@NonNull CardView rootView, @NonNull ImageView backButton,
      @NonNull ImageView closeButton, @NonNull View divider, @NonNull RecyclerView mainMenuList,
      @NonNull RecyclerView menuOptionList, @NonNull LinearLayout optionChoicesContainer,
      @NonNull CardView root, @NonNull FrameLayout settingsHeaderContainer,
      @NonNull TextView settingsHeaderText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.divider = divider;
    this.mainMenuList = mainMenuList;
    this.menuOptionList = menuOptionList;
    this.optionContainer = optionChoicesContainer;
    this.root = root;
    this.settingsHeaderContainer = settingsHeaderContainer;
    this.settingsHeaderText = settingsHeaderText;
  }

  @NonNull
  public static NvpOptionPopupBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes the call return the card itself rather than parent, with layout params
    // still taken from parent. Attaching by hand afterwards keeps that card for bind. parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.nvp_option_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each failed lookup breaks out with id holding the id that was not found. For example, if the
   * first four views are found but menuOptionList is missing, the exception names menuOptionList.
   * The binding is built only when all eight children are present.
   */
  @NonNull
  public static NvpOptionPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Requested as a plain View, so the cast inside findChildViewById accepts any view type
      // under this id.
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.mainMenuList;
      RecyclerView mainMenuList = ViewBindings.findChildViewById(rootView, id);
      if (mainMenuList == null) {
        break missingId;
      }

      id = R.id.menuOptionList;
      RecyclerView menuOptionList = ViewBindings.findChildViewById(rootView, id);
      if (menuOptionList == null) {
        break missingId;
      }

      id = R.id.optionContainer;
      LinearLayout optionChoicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionChoicesContainer == null) {
        break missingId;
      }

      // Done after six lookups, so a root that is not a CardView throws ClassCastException only
      // once those six views were found.
      CardView root = (CardView) rootView;

      id = R.id.settingsHeaderContainer;
      FrameLayout settingsHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsHeaderContainer == null) {
        break missingId;
      }

      id = R.id.settingsHeaderText;
      TextView settingsHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (settingsHeaderText == null) {
        break missingId;
      }

      // The passed view fills both the rootView and root slots.
      return new NvpOptionPopupBinding((CardView) rootView, backButton, closeButton, divider,
          mainMenuList, menuOptionList, optionChoicesContainer, root, settingsHeaderContainer,
          settingsHeaderText);
    }
    // Only reachable by break; the message names the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }
}
