/*
 * Wraps an inflated accounting-table layout and exposes its root ScrollView, a ProgressBar and a
 * TableLayout as final fields. inflate builds the view tree and hands it to bind. bind looks up
 * each required child by id and builds the holder only when both children are found. Otherwise it
 * throws a NullPointerException naming the first missing id.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;

import androidx.annotation.NonNull;

import com.dratetia.assessment.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountTableViewBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ProgressBar accountTableProgressBar;

  @NonNull
  public final TableLayout tableLayout;

  private AccountTableViewBinding(@NonNull ScrollView rootView,
      @NonNull ProgressBar accountTableProgressBar, @NonNull TableLayout tableLayout) {
    this.rootView = rootView;
    this.accountTableProgressBar = accountTableProgressBar;
    this.tableLayout = tableLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountTableViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the inflater can build layout params from
    // it while attaching is left to the explicit addView below. attachToParent true with a null
    // parent fails at that addView with a NullPointerException.
    View root = inflater.inflate(R.layout.embedded_accounting_table_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountTableViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accountTableProgressBar;
      ProgressBar accountTableProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (accountTableProgressBar == null) {
        break missingId;
      }

      id = R.id.tableLayout;
      TableLayout tableLayout = (TableLayout) ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      return new AccountTableViewBinding((ScrollView) rootView, accountTableProgressBar,
          tableLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
