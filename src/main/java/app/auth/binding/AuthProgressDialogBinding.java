/*
 * Holds typed references to the views of the auth_progress_dialog layout: a progress bar, a
 * message text and its ConstraintLayout root. The one-argument inflate delegates to the
 * three-argument one with no parent. That method inflates the layout and passes the root to bind.
 * bind looks up both children by id and throws NullPointerException naming the first id not found,
 * so a returned binding has every field set. authProgressDialogFragment and getRoot return the
 * same root object.
 */
package app.auth.binding;

import androidx.viewbinding.ViewBinding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthProgressDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar authProgressBar;

  @NonNull
  public final TextView authTvMsg;

  @NonNull
  public final ConstraintLayout authProgressDialogFragment;

  private AuthProgressDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar authProgressBar, @NonNull TextView authTvMsg,
      @NonNull ConstraintLayout authProgressDialogFragment) {
    this.rootView = rootView;
    this.authProgressBar = authProgressBar;
    this.authTvMsg = authTvMsg;
    this.authProgressDialogFragment = authProgressDialogFragment;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the addView branch is skipped. The root comes
    // back unattached, and the caller must place it in a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself; attaching, if asked for, is done
    // by addView below.
    View root = inflater.inflate(R.layout.auth_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthProgressDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // The lookups run in order, and the first missing one breaks out. Only that id is reported,
    // even if a later one is missing too.
    missingId: {
      id = R.id.authProgressBar;
      ProgressBar authProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (authProgressBar == null) {
        break missingId;
      }

      id = R.id.auth_tv_msg;
      TextView authTvMsg = ViewBindings.findChildViewById(rootView, id);
      if (authTvMsg == null) {
        break missingId;
      }

      // This is the root itself, taken by cast because the child search never matches rootView. A
      // non-ConstraintLayout root throws ClassCastException.
      ConstraintLayout authProgressDialogFragment = (ConstraintLayout) rootView;

      return new AuthProgressDialogBinding((ConstraintLayout) rootView, authProgressBar, authTvMsg,
          authProgressDialogFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
