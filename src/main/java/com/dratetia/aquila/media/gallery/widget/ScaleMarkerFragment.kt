/*
 * Displays a single ScaleMarkerImageItem in an ImageLightboxView. newInstance stores the item in
 * the arguments, and onViewCreated reads it back and hands it to the view. The fragment therefore
 * has to be created through newInstance.
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dratetia.aquila.common.data.ScaleMarkerImageItem
import com.dratetia.aquila.media.R

class ScaleMarkerFragment : ImageGalleryFragment() {

  private lateinit var scaleMarkerImageItem: ScaleMarkerImageItem
  private lateinit var imageLightboxView: ImageLightboxView

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?)
      = inflater.inflate(R.layout.fragment_image_scale_marker_fragment, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The !! throws if the item key is missing. With no arguments at all, the lateinit field stays
    // unset and the call below throws.
    arguments?.let {
      scaleMarkerImageItem = it.getParcelable("imageScaleMarkerFragment.scalemarker")!!
    }

    imageLightboxView = view.findViewById(R.id.imageLightboxViewV2)

    imageLightboxView.setScaleMarkerImage(scaleMarkerImageItem);
  }

  companion object {
    fun newInstance(scaleMarkerImageItem: ScaleMarkerImageItem): ScaleMarkerFragment {
      val fragment = ScaleMarkerFragment()
      val args = Bundle()
      args.putParcelable("imageScaleMarkerFragment.scalemarker", scaleMarkerImageItem)
      fragment.arguments = args
      return fragment
    }
  }
}
