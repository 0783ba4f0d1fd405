/*
 * Binds the main screen's tree: a frame for the loading placeholder, the bottom navigation bar and
 * the fragment container. inflate creates the tree from the layout and hands its root to bind.
 * bind looks up the three views one after another and throws with the resource name of the first
 * that is absent. The resulting object only stores references and changes nothing on the views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dratetia.aqua.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed handles to the views of the main_activity layout (the signed-in home: tab host, bottom
 * navigation and the loading placeholder).
 */
public final class MainActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Frame looked up under flShimmerLayout; the binding only holds it, so showing or hiding it is
   * left to its user.
   */
  @NonNull
  public final FrameLayout flShimmerLayout;

  @NonNull
  public final BottomNavigationView homeBottomNavView;

  @NonNull
  public final FragmentContainerView navFragmentContainer;

  private MainActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flShimmerLayout, @NonNull BottomNavigationView homeBottomNavView,
      @NonNull FragmentContainerView navFragmentContainer) {
    this.rootView = rootView;
    this.flShimmerLayout = flShimmerLayout;
    this.homeBottomNavView = homeBottomNavView;
    this.navFragmentContainer = navFragmentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainActivityBinding bind(@NonNull View rootView) {
    // Last id tried; when a break leaves the block it names the missing view.
    int id;
    missingId: {
      id = R.id.flShimmerLayout;
      FrameLayout flShimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (flShimmerLayout == null) {
        break missingId;
      }

      id = R.id.homeBottomNavView;
      BottomNavigationView homeBottomNavView = ViewBindings.findChildViewById(rootView, id);
      if (homeBottomNavView == null) {
        break missingId;
      }

      id = R.id.navFragmentContainer;
      FragmentContainerView navFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (navFragmentContainer == null) {
        break missingId;
      }

      // Reached only when all three lookups found views; the root cast requires the layout's top
      // element to be a ConstraintLayout.
      return new MainActivityBinding((ConstraintLayout) rootView, flShimmerLayout,
          homeBottomNavView, navFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
