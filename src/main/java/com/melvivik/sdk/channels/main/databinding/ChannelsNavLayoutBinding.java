/*
 * Binds the channels_nav_layout layout. inflate builds the view tree and passes its root to bind,
 * which looks up the single required FragmentContainerView by id among the root's descendants and
 * wraps it together with the FrameLayout root. If the layout lacks that child, bind throws instead
 * of returning a partial binding.
 */
package com.melvivik.sdk.channels.main.databinding;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;

import com.melvivik.sdk.channels.main.R;

public final class ChannelsNavLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView channelsMainNavHostFragment;

  private ChannelsNavLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView channelsMainNavHostFragment) {
    this.rootView = rootView;
    this.channelsMainNavHostFragment = channelsMainNavHostFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelsNavLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelsNavLayoutBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here and attaching happens below, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.channels_nav_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelsNavLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the searched id. The
    // code after the block turns that id into a full resource name, giving a message such as
    // "Missing required view with ID: " followed by the name of channels_main_nav_host_fragment.
    missingId: {
      id = R.id.channels_main_nav_host_fragment;
      FragmentContainerView channelsMainNavHostFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (channelsMainNavHostFragment == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails this cast with
      // ClassCastException.
      return new ChannelsNavLayoutBinding((FrameLayout) rootView, channelsMainNavHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
