/*
 * Receives a tapped hotspot element from the page view.
 */
package app.book

import com.melvivik.android.vegareader.model.HotspotElement

interface HotspotCallback {
    fun onHotspotTapped(hotspotElement: HotspotElement)
}
