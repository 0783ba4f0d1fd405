/*
 * Binds the main layout, whose root is a FrameLayout, to fields for the content area, the fragment
 * containers, the bottom navigation and the two title texts. The one-argument inflate delegates to
 * the three-argument form with no parent. That form inflates, optionally attaches, and passes the
 * root to bind. bind resolves six children by id and throws naming the first missing one, while b
 * and getRoot both return the same root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melvivik.android.gutenberg.R;

public final class MainBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final FragmentContainerView navHostFragment;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private MainBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout contentLayout,
            @NonNull FrameLayout fragmentContainer, @NonNull BottomNavigationView bottomNavigation,
            @NonNull FragmentContainerView navHostFragment, @NonNull TextView titleText,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.fragmentContainer = fragmentContainer;
        this.bottomNavigation = bottomNavigation;
        this.navHostFragment = navHostFragment;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public FrameLayout b() {
        return rootView;
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToParent false, the root is inflated standalone and never
        // added anywhere, so the parent is never touched.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always inflated unattached, so the layout root rather than parent is returned and can be
        // passed to bind.
        View root = inflater.inflate(R.layout.main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so that after a break it names the missing view.
        int id;
        missingId: {
            id = R.id.content_layout;
            ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.fragment_container;
            FrameLayout fragmentContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = R.id.bottom_navigation;
            BottomNavigationView bottomNavigation = (BottomNavigationView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }

            // Found by id like any other child. This binding neither creates nor checks the
            // fragment inside it.
            id = R.id.nav_host_fragment;
            FragmentContainerView navHostFragment = (FragmentContainerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (navHostFragment == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all children are found, so a missing
            // child is reported before a wrong root type.
            return new MainBinding((FrameLayout) rootView, contentLayout, fragmentContainer,
                    bottomNavigation, navHostFragment, titleText, subtitleText);
        }
        // Example: if bottom_navigation is absent, id still holds R.id.bottom_navigation and the
        // exception names it, even if later ids are also missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

  /**
   * Meets the ViewBinding contract with the narrower FrameLayout return type.
   */
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
