/*
 * Binds the matching bottom sheet layout. Its RelativeLayout root holds header, title and message
 * views, close, next and previous image buttons, a drawer handle and a RecyclerView of choices.
 * inflate builds the root and hands it to bind. bind checks eight children by id in a fixed order
 * and throws at the first one missing, naming its id. Only when all are found does it create the
 * binding, whose sheetLayout and root are the same view.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * This class holds the reference for the views in matching_bottom_sheet_layout.xml
 */
public final class MatchingBottomSheetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Same instance as rootView; bind casts the root rather than looking up a child.
   */
  @NonNull
  public final RelativeLayout sheetLayout;

  @NonNull
  public final ImageView sheetNextButton;

  @NonNull
  public final ImageView sheetPreviousButton;

  @NonNull
  public final RelativeLayout dragHereMessageLayout;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View drawerIcon;

  @NonNull
  public final RelativeLayout headerView;

  @NonNull
  public final TextView line1Text;

  @NonNull
  public final RecyclerView choiceList;

  @NonNull
  public final TextView titleText;

  private MatchingBottomSheetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView closeButton, @NonNull RelativeLayout sheetLayout,
      @NonNull ImageView sheetNextButton, @NonNull ImageView sheetPreviousButton,
      @NonNull RelativeLayout dragHereMessageLayout, @NonNull View drawerIcon,
      @NonNull RelativeLayout headerView, @NonNull TextView line1Text,
      @NonNull RecyclerView choiceList, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.sheetLayout = sheetLayout;
    this.sheetNextButton = sheetNextButton;
    this.sheetPreviousButton = sheetPreviousButton;
    this.dragHereMessageLayout = dragHereMessageLayout;
    this.drawerIcon = drawerIcon;
    this.headerView = headerView;
    this.line1Text = line1Text;
    this.choiceList = choiceList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MatchingBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is done by addView below when
    // requested.
    View root = inflater.inflate(R.layout.matching_bottom_sheet_layout, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MatchingBottomSheetBinding bind(@NonNull View rootView) {
    // After a break, id still holds the lookup that failed, which the error message turns into a
    // resource name.
    int id;
    missingId: {
      id = R.id.bottomSheetCloseButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // No lookup and no reassignment of id happen here; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      RelativeLayout sheetLayout = (RelativeLayout) rootView;

      id = R.id.bottomSheetNextButton;
      ImageView sheetNextButton = ViewBindings.findChildViewById(rootView, id);
      if (sheetNextButton == null) {
        break missingId;
      }

      id = R.id.bottomSheetPreviousButton;
      ImageView sheetPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (sheetPreviousButton == null) {
        break missingId;
      }

      id = R.id.dragHereMessageLayout;
      RelativeLayout dragHereMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (dragHereMessageLayout == null) {
        break missingId;
      }

      id = R.id.drawer_icon;
      View drawerIcon = ViewBindings.findChildViewById(rootView, id);
      if (drawerIcon == null) {
        break missingId;
      }

      id = R.id.headerView;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.line1;
      TextView line1Text = ViewBindings.findChildViewById(rootView, id);
      if (line1Text == null) {
        break missingId;
      }

      id = R.id.rvChoiceList;
      RecyclerView choiceList = ViewBindings.findChildViewById(rootView, id);
      if (choiceList == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned views; rootView is cast again for the root
      // field.
      return new MatchingBottomSheetBinding((RelativeLayout) rootView, closeButton, sheetLayout,
          sheetNextButton, sheetPreviousButton, dragHereMessageLayout, drawerIcon, headerView,
          line1Text, choiceList, titleText);
    }
    // For example, with no rvChoiceList child, the message ends with id/rvChoiceList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
