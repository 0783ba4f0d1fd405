/*
 * Binds the view tree of R.layout.view_bottom_navigation to typed fields for its separator,
 * footer, next and previous layouts, and page buttons and titles. inflate creates the tree
 * detached, attaches it on request, and passes it to bind. bind runs eight required lookups in a
 * fixed nested order and one optional lookup between them. The first required view that is missing
 * stops the chain, and its ID is named in the thrown NullPointerException. Because the root is
 * typed as View, no cast is made and any root view type is accepted.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.melvivik.vegareader.R;

public final class ViewBottomNavigationBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View audioNavSeparator;

  @NonNull
  public final LinearLayout footerNavigation;

  @NonNull
  public final LinearLayout layoutNext;

  @NonNull
  public final LinearLayout layoutPrevious;

  /**
   * May be null, since bind allows a tree without R.id.next_btn_RelativeLayout; the other fields
   * are always set.
   */
  public final RelativeLayout nextButtonContainer;

  @NonNull
  public final TextView nextPageButton;

  @NonNull
  public final TextView nextPageTitle;

  @NonNull
  public final TextView previousPageButton;

  @NonNull
  public final TextView previousPageTitle;

  private ViewBottomNavigationBinding(@NonNull View rootView,
      @NonNull View audioNavSeparator, @NonNull LinearLayout footerNavigation,
      @NonNull LinearLayout layoutNext, @NonNull LinearLayout layoutPrevious,
      RelativeLayout nextButtonContainer, @NonNull TextView nextPageButton,
      @NonNull TextView nextPageTitle, @NonNull TextView previousPageButton,
      @NonNull TextView previousPageTitle) {
    this.rootView = rootView;
    this.audioNavSeparator = audioNavSeparator;
    this.footerNavigation = footerNavigation;
    this.layoutNext = layoutNext;
    this.layoutPrevious = layoutPrevious;
    this.nextButtonContainer = nextButtonContainer;
    this.nextPageButton = nextPageButton;
    this.nextPageTitle = nextPageTitle;
    this.previousPageButton = previousPageButton;
    this.previousPageTitle = previousPageTitle;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is used for inflation without attaching; the root is added by hand only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_bottom_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBottomNavigationBinding bind(@NonNull View rootView) {

    // Set before each required lookup, so it names the failed view; for example, a missing
    // nextPageTitle leaves id as R.id.nextPageTitle at the break.
    int id;
    missingId: {
      // The layout is searched for R.id.audio_nav_separato, exactly as written, and the result is
      // stored in audioNavSeparator.
      id = R.id.audio_nav_separato;
      View audioNavSeparator = ViewBindings.findChildViewById(rootView, id);
      if (audioNavSeparator != null) {
        id = R.id.footer_navigation;
        LinearLayout footerNavigation = ViewBindings.findChildViewById(rootView, id);
        if (footerNavigation != null) {
          id = R.id.layoutNext;
          LinearLayout layoutNext = ViewBindings.findChildViewById(rootView, id);
          if (layoutNext != null) {
            id = R.id.layoutPrevious;
            LinearLayout layoutPrevious = ViewBindings.findChildViewById(rootView, id);
            if (layoutPrevious != null) {
              // The next-button container is optional and may be null
              RelativeLayout nextButtonContainer = ViewBindings.findChildViewById(rootView, R.id.next_btn_RelativeLayout);
              // The optional lookup above does not assign id, so a missing container is never
              // reported; id is set again here before the next required lookup.
              id = R.id.nextPageButton;
              TextView nextPageButton = ViewBindings.findChildViewById(rootView, id);
              if (nextPageButton != null) {
                id = R.id.nextPageTitle;
                TextView nextPageTitle = ViewBindings.findChildViewById(rootView, id);
                if (nextPageTitle != null) {
                  id = R.id.previousPageButton;
                  TextView previousPageButton = ViewBindings.findChildViewById(rootView, id);
                  if (previousPageButton != null) {
                    id = R.id.previousPageTitle;
                    TextView previousPageTitle = ViewBindings.findChildViewById(rootView, id);
                    if (previousPageTitle != null) {
                      // The root is passed uncast because the field is a plain View, so this
                      // binding places no type requirement on the root.
                      return new ViewBottomNavigationBinding(rootView, audioNavSeparator,
                          footerNavigation, layoutNext, layoutPrevious, nextButtonContainer,
                          nextPageButton, nextPageTitle, previousPageButton, previousPageTitle);
                    }
                  }
                }
              }
            }
          }
        }
      }
      break missingId;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
