/*
 * Binds the user-accounts screen from R.layout.auth_user_accounts_fragment: a ConstraintLayout
 * root, a RecyclerView for the account list and four texts. inflate creates the view tree and
 * passes its root to bind. bind casts the root and looks up the children by id in order, throwing
 * NullPointerException with the first missing id's resource name. rootLayout and getRoot return
 * the same object.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthUserAccountsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Holds R.id.rlvAccount. The binding only exposes the list; setting an adapter or layout manager
   * is up to the caller.
   */
  @NonNull
  public final RecyclerView accountsList;

  @NonNull
  public final TextView title;

  /**
   * descriptionText holds R.id.txtDescription and signInText holds R.id.txtSignIn, so the field
   * names differ from the ids.
   */
  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView txtHeader;

  @NonNull
  public final TextView signInText;

  private AuthUserAccountsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAuthUser, @NonNull RecyclerView rlvAccount,
      @NonNull TextView title, @NonNull TextView txtDescription, @NonNull TextView txtHeader,
      @NonNull TextView txtSignIn) {
    this.rootView = rootView;
    this.rootLayout = clAuthUser;
    this.accountsList = rlvAccount;
    this.title = title;
    this.descriptionText = txtDescription;
    this.txtHeader = txtHeader;
    this.signInText = txtSignIn;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthUserAccountsBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so that the returned view is the layout root; addView
    // attaches it only when asked.
    View root = inflater.inflate(R.layout.auth_user_accounts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthUserAccountsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks to the throw below, skipping the constructor, so no partly filled
    // binding is ever returned.
    missingId: {
      // Cast before the lookups, because the child search never matches the root. A
      // non-ConstraintLayout root throws ClassCastException.
      ConstraintLayout clAuthUser = (ConstraintLayout) rootView;

      id = R.id.rlvAccount;
      RecyclerView rlvAccount = ViewBindings.findChildViewById(rootView, id);
      if (rlvAccount == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtHeader;
      TextView txtHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtHeader == null) {
        break missingId;
      }

      id = R.id.txtSignIn;
      TextView txtSignIn = ViewBindings.findChildViewById(rootView, id);
      if (txtSignIn == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as clAuthUser, which the constructor
      // stores as rootLayout.
      return new AuthUserAccountsBinding((ConstraintLayout) rootView, clAuthUser, rlvAccount, title,
          txtDescription, txtHeader, txtSignIn);
    }
    // A layout missing txtHeader, for instance, yields a message ending in id/txtHeader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
