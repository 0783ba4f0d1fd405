/*
 * Binds a toolbar layout whose root is an androidx Toolbar. bind requires only closeIcon and
 * title_header and takes the root by cast. The constructor itself looks up back_button and
 * login_help_toolbar without any check. toolbarView and getRoot refer to the same Toolbar.
 */
package app.auth.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final View loginHelpToolbar;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final Toolbar toolbarView;

  @NonNull
  public final TextView titleHeader;

  private AuthToolbarBinding(@NonNull Toolbar rootView, @NonNull ImageView closeIcon,
      @NonNull Toolbar toolbar, @NonNull TextView titleHeader) {
    this.rootView = rootView;
    // These two lookups have no null check, unlike the ids checked in bind. So bind succeeds
    // without these views, and a missing one leaves its field null.
    this.backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
    this.loginHelpToolbar = ViewBindings.findChildViewById(rootView, R.id.login_help_toolbar);
    this.closeIcon = closeIcon;
    this.toolbarView = toolbar;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthToolbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // A null closeIcon or titleHeader breaks to the throw after this block.
    missingId: {
      id = R.id.closeIcon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // The cast sits between the two checks. A missing closeIcon is reported before the cast, and
      // a wrong root type surfaces before title_header is checked.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.title_header;
      TextView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      return new AuthToolbarBinding((Toolbar) rootView, closeIcon, toolbar, titleHeader);
    }
    // The message names whichever of the two required ids was absent, such as one ending in
    // id/closeIcon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
