package app.auth.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratetia.etext.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the activity_authentication layout.
 * Contains references to all the views in the authentication activity.
 */
public final class ActivityAuthenticationBinding implements ViewBinding {
  /**
   * The root view of the layout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AuthToolbarBinding toolBar;

  /**
   * The root layout.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * The view with the id "view".
   */
  @NonNull
  public final View view;

  /**
   * The view container frame.
   */
  @NonNull
  public final FrameLayout viewContainer;

  /**
   * The toolbar for the authentication activity.
   */
  @NonNull
  public final AuthToolbarBinding toolbar;

  /**
   * toolbar comes before view here, unlike the field order; bind() must pass them in this order.
   */
  private ActivityAuthenticationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull AuthToolbarBinding toolbar,
      @NonNull View view, @NonNull FrameLayout viewContainer) {
    this.rootView = rootView;
    this.contentLayout = rootLayout;
    this.toolbar = toolbar;
    this.view = view;
    this.viewContainer = viewContainer;
    this.toolBar = toolbar;
  }

  /**
   * Returns the root view of the layout.
   * 
   * @return The root view of the layout.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the ActivityAuthenticationBinding from the given LayoutInflater.
   * 
   * @param inflater The LayoutInflater used to inflate the layout.
   * @return The inflated ActivityAuthenticationBinding.
   */
  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is returned unattached, so the caller is responsible for adding it to a window or
    // parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the ActivityAuthenticationBinding from the given LayoutInflater and ViewGroup.
   * 
   * @param inflater The LayoutInflater used to inflate the layout.
   * @param parent The parent ViewGroup.
   * @param attachToParent Whether to attach the inflated hierarchy to the parent.
   * @return The inflated ActivityAuthenticationBinding.
   */
  @NonNull
  public static ActivityAuthenticationBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself for bind(). parent may be null only when
    // attachToParent is false, otherwise addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_authentication, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the ActivityAuthenticationBinding to the given View.
   * 
   * @param rootView The root View of the layout.
   * @return The bound ActivityAuthenticationBinding.
   * @throws NullPointerException if any required views are missing.
   */
  @NonNull
  public static ActivityAuthenticationBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so the exception below names the first view found missing.
    int id;
    missingId: {
      // The root doubles as rootLayout; this cast throws ClassCastException if the layout root is
      // not a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tool_bar;
      // The toolbar is an included layout, so it is kept as a View and wrapped by
      // AuthToolbarBinding.bind, which can fail on its own missing views.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      AuthToolbarBinding binding_toolbar = AuthToolbarBinding.bind(toolbar);

      id = R.id.view;
      // This view is stored with no cast, so any view type under this id is accepted.
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_container;
      FrameLayout viewContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewContainer == null) {
        break missingId;
      }

      return new ActivityAuthenticationBinding((ConstraintLayout) rootView, rootLayout,
          binding_toolbar, view, viewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
