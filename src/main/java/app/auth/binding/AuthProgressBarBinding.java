/*
 * Binds a progress layout whose root is a ConstraintLayout. bind requires an authProgressBar child
 * and exposes the root both through getRoot and as mainProgress. There is no inflate method here;
 * AuthResetPasswordBinding.bind calls this bind on the view it finds under
 * R.id.resetPasswordProgress.
 */
package app.auth.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AuthProgressBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar authProgressBar;

  @NonNull
  public final ConstraintLayout mainProgress;

  private AuthProgressBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar authProgressBar, @NonNull ConstraintLayout mainProgress) {
    this.rootView = rootView;
    this.authProgressBar = authProgressBar;
    this.mainProgress = mainProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthProgressBarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // When the progress bar is absent, the break jumps past the return to the throw, which reports
    // R.id.authProgressBar by its resource name.
    missingId: {
      id = R.id.authProgressBar;
      ProgressBar authProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (authProgressBar == null) {
        break missingId;
      }

      // The root is cast only after the child lookup. A missing child is therefore reported before
      // a wrong root type could raise ClassCastException.
      ConstraintLayout mainProgress = (ConstraintLayout) rootView;

      return new AuthProgressBarBinding((ConstraintLayout) rootView, authProgressBar,
          mainProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
