/*
 * Builds one ImageLightboxView per ViewPager page from a fixed item list. Each page receives the
 * theme, the callback and the adapter's current caption and overlay flags. The flag setters only
 * change what pages created later start with; pages already shown keep their state. Each page is
 * tagged with its position and returned as the page object itself, which isViewFromObject compares
 * by equality.
 */
package com.dratetia.aquila.media.gallery.widget

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dratetia.aquila.common.UserPreferenceTheme
import com.dratetia.aquila.media.gallery.data.ImageItem

open class ImageLightboxPagerAdapter(
    private val items: List<ImageItem>,
    private val callback: ImageLightboxView.Callback?,
    private val theme: UserPreferenceTheme,
    private val shouldShowWhiteBackgroundOnEmptyImage: Boolean
) : PagerAdapter() {

    private var areCaptionsExpanded = false
    private var overlayVisibility = true

    fun setCaptionState(areCaptionsExpanded: Boolean) {
        this.areCaptionsExpanded = areCaptionsExpanded
    }

    fun setOverlayVisibility(overlayVisibility: Boolean) {
        this.overlayVisibility = overlayVisibility
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items[position].title()
    }

    override fun isViewFromObject(view: View, object1: Any): Boolean {
        return view == object1
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val imageLightboxView = ImageLightboxView(context)
        imageLightboxView.bindItem(items[position], theme, shouldShowWhiteBackgroundOnEmptyImage)
        imageLightboxView.setCallback(callback)
        imageLightboxView.setOverlayVisibility(overlayVisibility)
        imageLightboxView.setCaptionState(areCaptionsExpanded)
        // This allows for the page view to be found in the view pager
        // by calling viewPager.findViewWithTag(position)
        imageLightboxView.tag = position
        // Added to the container here and removed in destroyItem, so the page is attached only
        // between those two calls.
        container.addView(imageLightboxView)
        return imageLightboxView
    }

    override fun destroyItem(container: ViewGroup, position: Int, objectVal: Any) {
        container.removeView(objectVal as View)
    }
}
