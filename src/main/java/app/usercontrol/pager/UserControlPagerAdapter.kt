/*
 * Builds one AnimationCaptionView per entry in the animation data's gallery. Each view is loaded
 * with the caption-collapsed flag, scale, focus point and size that the adapter holds at the time
 * the view is created. setSize and setViewScale change only the values used for views built
 * afterward. After loading, each page reports success to the ImageLoadListener and is tagged with
 * its position.
 */
package app.usercontrol.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.dratetia.aquila.media.uca.data.UserControlAnimationData
import com.dratetia.aquila.media.uca.widget.AnimationCaptionView

class UserControlPagerAdapter(
    private val userControlAnimationData: UserControlAnimationData?,
    private val userControlImageLoadListener: ImageLoadListener,
    private val callback: AnimationCaptionView.AnimationControls?,
    private var isCaptionCollapsed: Boolean,
    private var viewScale: Float,
    private var viewFocusX: Float,
    private var viewFocusY: Float
) : PagerAdapter() {

    /**
     * Both are 0 until setSize is called, and they are passed to loadGallery as given.
     */
    private var width = 0
    private var height = 0

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    /**
     * Pages that are already built keep the scale they were loaded with.
     */
    fun setViewScale(viewScale: Float) {
        this.viewScale = viewScale
    }

    interface ImageLoadListener {
        fun onImageLoaded(positionInAdapter: Int, isSuccessful: Boolean)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        // Null data or a null gallery gives zero pages.
        return userControlAnimationData?.gallery?.size ?: 0
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val view = AnimationCaptionView(context)

        view.loadGallery(
            userControlAnimationData?.gallery?.get(position), isCaptionCollapsed, viewScale,
            viewFocusX, viewFocusY, width, height
        )
        view.setCallback(callback)
        // The position tag lets callers find a page's view by its position.
        view.tag = position

        // Reports true as soon as loadGallery returns, before the view is added to the container.
        userControlImageLoadListener.onImageLoaded(position, true)
        container.addView(view)
        view.tag = position
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
