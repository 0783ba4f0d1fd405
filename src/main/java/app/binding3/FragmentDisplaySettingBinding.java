/*
 * Binds the fragment_display_setting layout: a ConstraintLayout root holding one required
 * AdaReadingPreferencesViewV3 found under the settings id. inflate inflates and optionally
 * attaches the root, then hands it to bind, which looks the child up, throws if it is absent, and
 * otherwise stores both views in final fields.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dratetia.com.readingpreferenceview.widget.AdaReadingPreferencesViewV3;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvivik.vegareader.R;

public final class FragmentDisplaySettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdaReadingPreferencesViewV3 settingsView;

  private FragmentDisplaySettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AdaReadingPreferencesViewV3 settingsView) {
    this.rootView = rootView;
    this.settingsView = settingsView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisplaySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching, if asked, is done by the addView below,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_display_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisplaySettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view that is missing.
    int id;
    missingId: {
      id = R.id.settings;
      AdaReadingPreferencesViewV3 settingsView = ViewBindings.findChildViewById(rootView, id);
      if (settingsView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentDisplaySettingBinding((ConstraintLayout) rootView, settingsView);
    }
    // Reached only after the lookup failed, with id still set to R.id.settings, so the message
    // names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
