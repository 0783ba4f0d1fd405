/*
 * Wraps a SectionsPopupView in an inner PopupWindow, shown 100 ms after show is called, either at
 * given coordinates or as a drop-down under an anchor view. Picks go straight to
 * PopupListener.onSectionPicked. Closing through the button, an outside touch or hidePopup ends in
 * a dismissal, which reports onDismissed.
 */
package sections

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.dratetia.aquila.common.data.Section

class SectionsPopupWindow(context: Context, callback: PopupListener, isFullScreen: Boolean) : PopupWindow() {
    private val sectionsView = SectionsPopupView(context).apply {
        setSectionCallback { section -> callback.onSectionPicked(section) }
        // The lambda reads popupWindow only when close is tapped, and by then init has assigned
        // it.
        setDismissCallback { if (popupWindow.isShowing) popupWindow.dismiss() }
        setIsFullScreen(isFullScreen)
    }
    private lateinit var popupWindow : PopupWindow
    private var pendingShowHandler: Handler? = null

    init {
        popupWindow = PopupWindow(
                sectionsView,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                false)

        popupWindow.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isTouchable = true
            isOutsideTouchable = true
            isFocusable = true
            // Returning false lets the popup handle every touch normally, even after an outside
            // touch has dismissed it.
            setTouchInterceptor { _, event -> onTouchIntercept(event) }
            setOnDismissListener { notifyDismissed(callback) }
        }
    }

    private fun onTouchIntercept(event: MotionEvent): Boolean {
        if(event.action == MotionEvent.ACTION_OUTSIDE) {
            popupWindow.dismiss()
        }
        return false
    }

    private fun notifyDismissed(callback: PopupListener) {
        callback.onDismissed()
    }

    private fun showWithDelay(context: Context, view: View, iconPosition: Int, xCoordinate: Int, yCoordinate: Int) {
        sectionsView.requestFocus()
        // Handler() binds to the calling thread's looper, so show must be called on a thread that
        // has one.
        val mHandler = Handler().also { pendingShowHandler = it }
        // The popup appears 100 ms later. Calling hidePopup during that gap cancels it.
        mHandler.postDelayed({
            showPopup(context, iconPosition, view, xCoordinate, yCoordinate)
        }, 100)

    }

    private fun showPopup(context: Context, maxAnnotation: Int, view: View, transX: Int, transY: Int) {
        sectionsView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val displayMetrics = context.resources.displayMetrics
        val height = displayMetrics.heightPixels
        // When the screen is in landscape or the icon sits far down, the popup is placed from the
        // top-start corner at the given offsets. For example, on a 1600 px screen the limit is
        // 1000, so iconPosition 1200 uses showAtLocation and 800 gives a drop-down below the
        // anchor.
        if(height/1.6 < maxAnnotation || context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            popupWindow.showAtLocation(view, Gravity.START or Gravity.TOP, transX, transY)
        } else {
            popupWindow.showAsDropDown(view)
        }
    }

    fun hidePopup() {
        pendingShowHandler?.removeCallbacksAndMessages(null)
        popupWindow.dismiss()
    }

    fun show(context: Context, sectionList: ArrayList<Section>?, view: View, iconPosition: Int, xCoordinate: Int, yCoordinate: Int) {
        // A null list leaves the sections and height set earlier in place.
        sectionList?.let{
            sectionsView.setSectionAdapter(it)
        }
        showWithDelay(context, view, iconPosition, xCoordinate, yCoordinate)
    }

    interface PopupListener {
        fun onSectionPicked(section: Section)
        fun onDismissed()
    }
}
