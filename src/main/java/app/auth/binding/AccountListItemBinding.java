/*
 * Binds the views of the account_list_item layout to typed fields, so callers reach the account
 * name, last-accessed date and reset-password button without repeated lookups. Instances come only
 * from bind, either on an already inflated view or through inflate, which inflates the layout and
 * hands its root to bind.
 */
package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final TextView lastAccessedDate;

  @NonNull
  public final MaterialButton resetAccountPassword;

  @NonNull
  public final ConstraintLayout itemLayout;

  private AccountListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountNameText, @NonNull TextView lastAccessedDateText,
      @NonNull MaterialButton resetPasswordButton, @NonNull ConstraintLayout itemLayout) {
    this.rootView = rootView;
    this.accountName = accountNameText;
    this.lastAccessedDate = lastAccessedDateText;
    this.resetAccountPassword = resetPasswordButton;
    this.itemLayout = itemLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still applies the parent's layout parameters; the view is added
    // below only when asked, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.account_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountListItemBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    // Leaving this block early keeps id at the failed lookup; if account_name is found but
    // last_accessed_date is not, the message ends in that id's resource name, of the form
    // package:id/last_accessed_date.
    missingId: {
      id = R.id.account_name;
      TextView accountNameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accountNameText == null) {
        break missingId;
      }

      id = R.id.last_accessed_date;
      TextView lastAccessedDateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastAccessedDateText == null) {
        break missingId;
      }

      id = R.id.reset_account_password;
      MaterialButton resetPasswordButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      // The root itself serves as the item layout, so itemLayout and getRoot return one object; a
      // root of another type throws ClassCastException here rather than the missing-view
      // exception.
      ConstraintLayout itemLayout = (ConstraintLayout) rootView;

      return new AccountListItemBinding((ConstraintLayout) rootView, accountNameText,
          lastAccessedDateText, resetPasswordButton, itemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
