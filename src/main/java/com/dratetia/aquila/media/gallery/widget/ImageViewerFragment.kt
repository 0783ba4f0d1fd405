/*
 * Hosts a swipeable pager of ImageItems that opens at a chosen position and reports each selected
 * page to the gallery listener. onViewCreated builds an ImageLightboxPagerAdapter from the items,
 * theme and white-background flag that newInstance put in the arguments. The caption-collapsed and
 * overlay-visible flags live here and survive recreation through onSaveInstanceState. They are
 * pushed to the adapter and to pages already attached to the pager. The overlay flag also shows or
 * hides the activity's action bar, but only when the view is created. Call setCallBack before
 * onViewCreated if the adapter is to receive the callback.
 */
package com.dratetia.aquila.media.gallery.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.viewpager.widget.ViewPager

import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.media.R
import com.dratetia.aquila.media.gallery.data.ImageItem

class ImageViewerFragment : ImageGalleryFragment() {

  protected lateinit var pager: ImageLightboxViewPager
  private var adapter: ImageLightboxPagerAdapter? = null
  private var items: List<ImageItem>? = null
  private var startPosition: Int = 0

  private var isCaptionCollapsed = false
  private var isShowOverlay = true
  private var mCallback2: ImageLightboxView.Callback? = null

  private var theme: UserPreferenceTheme? = null
  private var addWhiteBackground: Boolean = false

  fun setCallBack(callback2: ImageLightboxView.Callback) {
    mCallback2 = callback2
  }

  /**
   * Reads the pager's current item, so it must run after onViewCreated has assigned pager.
   */
  private fun notifyCurrentPage(imageViewerFragment: ImageViewerFragment) {
    imageViewerFragment.getListener()?.onPositionSelected(imageViewerFragment.pager.currentItem)
  }

  /**
   * Stores the flag and passes it to the adapter, then applies it to attached ImageLightboxView
   * pages other than the current one. Each page's tag must be its Int position or the cast throws.
   * pager must already be initialized.
   */
  fun setCaptionCollapsed(isCaptionCollapsed: Boolean) {
    this.isCaptionCollapsed = isCaptionCollapsed

    if (adapter != null) {
      adapter!!.setCaptionState(isCaptionCollapsed)
    }

    pager.children.forEach {
      if (it is ImageLightboxView && (it.tag as Int) != pager.currentItem) {
        it.setCaptionState(isCaptionCollapsed)
      }
    }
  }

  /**
   * Follows the same pattern as setCaptionCollapsed for the overlay flag. It leaves the action bar
   * untouched.
   */
  fun setOverlayVisible(isOverlayVisible: Boolean) {
    isShowOverlay  = isOverlayVisible

    if (adapter != null) {
      adapter!!.setOverlayVisibility(isOverlayVisible)
    }

    pager.children.forEach {
      if (it is ImageLightboxView && (it.tag as Int) != pager.currentItem) {
        it.setOverlayVisibility(isOverlayVisible)
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    arguments?.let {
      items = it.getParcelableArrayList("ImageViewerFragment.imageItems")
      // The start position is read from the isLastQuestion key, which is where newInstance writes
      // it.
      startPosition = it.getInt("ImageViewerFragment.isLastQuestion")
      theme = it.getParcelable("ImageViewerFragment.THEME")
      addWhiteBackground = it.getBoolean("ImageViewerFragment.ADD_WHITE_BACKGROUND")
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_image_viewer, container, false)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putBoolean("ImageViewerFragment.isCaptionCollapsed", isCaptionCollapsed)
    outState.putBoolean("ImageViewerFragment.isShowOverlay", isShowOverlay)
    super.onSaveInstanceState(outState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    pager = view.findViewById(R.id.pager)
    // No adapter is built when items are absent. theme!! requires a theme whenever items exist.
    adapter = items?.let { ImageLightboxPagerAdapter(it, mCallback2, theme!!, addWhiteBackground) }

    // Saved flags replace the defaults: caption expanded, overlay shown.
    if (savedInstanceState != null) {
      isCaptionCollapsed = savedInstanceState.getBoolean("ImageViewerFragment.isCaptionCollapsed")
      isShowOverlay = savedInstanceState.getBoolean("ImageViewerFragment.isShowOverlay")
    }

    if (isShowOverlay) {
      // Show action bar
      (activity as AppCompatActivity).supportActionBar?.show()
    } else {
      // Hide action bar
      (activity as AppCompatActivity).supportActionBar?.hide()
    }


    // The flags reach the adapter before it is attached to the pager, so they are set before any
    // page is built.
    adapter?.setCaptionState(isCaptionCollapsed)
    adapter?.setOverlayVisibility(isShowOverlay)

    pager.adapter = adapter
    // The start position is set before the listener is added, so onPageSelected does not fire for
    // it.
    pager.currentItem = startPosition
    pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      override fun onPageSelected(position: Int) {
        getListener()?.onPositionSelected(position)
      }

      override fun onPageScrollStateChanged(state: Int) {
      }
    })


    // Reports the starting page once, after the pager has processed its queued work, because the
    // listener above misses the initial selection.
    pager.post { notifyCurrentPage(this) }
  }

  companion object {
    fun newInstance(items: List<ImageItem>, startPosition: Int, theme: UserPreferenceTheme, addWhiteBackground: Boolean): ImageViewerFragment {
      val fragment = ImageViewerFragment()
      val args = Bundle()
      // The list is copied into an ArrayList because putParcelableArrayList requires one.
      args.putParcelableArrayList("ImageViewerFragment.imageItems", ArrayList(items))
      args.putParcelable("ImageViewerFragment.THEME", theme)
      args.putBoolean("ImageViewerFragment.ADD_WHITE_BACKGROUND", addWhiteBackground)
      args.putInt("ImageViewerFragment.isLastQuestion", startPosition)
      fragment.arguments = args
      return fragment
    }
  }
}
