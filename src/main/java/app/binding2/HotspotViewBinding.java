/*
 * Holds the root FrameLayout of the hotspot layout and seven descendant views, among them a
 * ViewPager, a PictureView and a WebView. Callers fill the pager, the picture and the description
 * without finding those views themselves. inflate builds the tree and calls bind. bind fetches
 * each id in turn and throws with the resource name of the first one that is absent, so a
 * constructed binding has no null fields.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import androidx.viewpager.widget.ViewPager;
import com.dratetia.aquila.media.gallery.widget.PictureView;
import com.dratetia.aquila.media.R;

/** View binding of layout hotspot_view: its root and the views the code uses, looked up by id. */
public final class HotspotViewBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so a layout whose root is of another class fails there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final PictureView image;

  @NonNull
  public final WebView description;

  @NonNull
  public final FrameLayout hotspotContainer;

  @NonNull
  public final ScrollView descriptionContainer;

  @NonNull
  public final FrameLayout pagerContainer;

  /**
   * The four FrameLayout parameters could be swapped without a compile error. Keep this order in
   * step with the argument list at the end of bind.
   */
  private HotspotViewBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull ViewPager pager, @NonNull PictureView image, @NonNull WebView description, @NonNull FrameLayout hotspotContainer, @NonNull ScrollView descriptionContainer, @NonNull FrameLayout pagerContainer) {
    this.rootView = rootView;
    this.container = container;
    this.pager = pager;
    this.image = image;
    this.description = description;
    this.hotspotContainer = hotspotContainer;
    this.descriptionContainer = descriptionContainer;
    this.pagerContainer = pagerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * This three-argument inflate is the only overload here. Pass a null parent with attachToParent
   * false to inflate without a container. When attachToParent is true, parent must be non-null.
   */
  @NonNull
  public static HotspotViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the hotspot root rather than parent. The addView
    // below then does the attaching.
    View root = inflater.inflate(R.layout.hotspot_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HotspotViewBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup means a break leaves it at the first missing view. For
    // example, if image is absent, container and pager have been found, and id is R.id.image.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.image;
      PictureView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.description;
      WebView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.hotspot_container;
      FrameLayout hotspotContainer = ViewBindings.findChildViewById(rootView, id);
      if (hotspotContainer == null) {
        break missingId;
      }

      id = R.id.description_container;
      ScrollView descriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContainer == null) {
        break missingId;
      }

      id = R.id.pager_container;
      FrameLayout pagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagerContainer == null) {
        break missingId;
      }

      // Reached only after all seven lookups return non-null views.
      return new HotspotViewBinding((FrameLayout) rootView, container, pager, image, description, hotspotContainer, descriptionContainer, pagerContainer);
    }
    // Full resource name of the missing id, used in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
