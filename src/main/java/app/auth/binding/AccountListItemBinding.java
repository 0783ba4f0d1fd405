package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;
import com.dratetia.etext.R;

import a6.a_2;
import a6.b_2;

public final class AccountListItemBinding implements a_2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView accountNameText;

  @NonNull
  public final TextView lastAccessedDateText;

  @NonNull
  public final MaterialButton resetPasswordButton;

  @NonNull
  public final ConstraintLayout itemLayout;

  private AccountListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView accountNameText, @NonNull TextView lastAccessedDateText,
      @NonNull MaterialButton resetPasswordButton, @NonNull ConstraintLayout itemLayout) {
    this.rootView = rootView;
    this.accountNameText = accountNameText;
    this.lastAccessedDateText = lastAccessedDateText;
    this.resetPasswordButton = resetPasswordButton;
    this.itemLayout = itemLayout;
  }

  @NonNull
  public static AccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attached by hand below, so bind gets the inflated item rather than parent. parent must be
    // non-null when attachToParent is true.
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
    missingId: {
      id = R.id.account_name;
      TextView accountNameText = (TextView) b_2.a(rootView, id);
      if (accountNameText == null) {
        break missingId;
      }

      id = R.id.last_accessed_date;
      TextView lastAccessedDateText = (TextView) b_2.a(rootView, id);
      if (lastAccessedDateText == null) {
        break missingId;
      }

      id = R.id.reset_account_password;
      MaterialButton resetPasswordButton = (MaterialButton) b_2.a(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      // Not looked up: itemLayout is the root itself, so the root must be a ConstraintLayout or
      // this cast throws ClassCastException.
      ConstraintLayout itemLayout = (ConstraintLayout) rootView;

      return new AccountListItemBinding((ConstraintLayout) rootView, accountNameText,
          lastAccessedDateText, resetPasswordButton, itemLayout);
    }
    // Reached only through a break. id is the first lookup that returned null, checked in the
    // order account_name, last_accessed_date, reset_account_password.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
