/*
 * Runs a step-by-step tour over an Activity. A full-window RelativeLayout is attached to a view
 * two levels above the content frame. The current step's target is copied into a bitmap and drawn
 * as a highlight at its position, and a CoachMarkView bubble is added with margins worked out from
 * the screen size and the arrow orientation. The constructor loads the step at initialPosition and
 * calls setupOverlay, which posts placeDelayed (highlight, then bubble) after 300 ms and unlock
 * after 2000 ms. Next advances currentPosition, reloads the step fields, clears the overlay's
 * children and runs setupOverlay again. Close, overlay taps and highlight taps report a
 * CoachMarkAction through actionCallback and then call dismiss.
 */
package coachmark

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.dratetia.coachmark.R
import coachmark.ui.CoachMarkView
import coachmark2.CoachMarkAction
import coachmark2.CoachMarkArrowOrientation
import coachmark2.CoachMark as CoachMarkData
import coachmark2.DescriptionHyperlinkInfo
import coachmark2.DescriptionHyperlinkType
import coachmark2.OverlayShape
import app.util.RoundingUtils
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Holds the state of one tour. The companion helpers and the bubble's listeners read and write
 * this state, and every placement pass re-reads it. Construct it only through Builder, because the
 * constructor already attaches the overlay to the screen.
 */
class CoachMark(builder: Builder) {

    /**
     * Dereferenced with !! throughout. It must be an Activity, because getRootView casts it.
     */
    private var context: Context? = builder.context
    /**
     * When null, each placement branch decides large-screen layout itself by checking whether the
     * physical diagonal is at least 7 inches.
     */
    private var tabletUx: Boolean? = builder.tabletUx
    /**
     * Created once in setupOverlay and set back to null by dismiss. While it is null, the target
     * offset helpers return 0 and placeCoachMark returns early.
     */
    private var overlayLayout: RelativeLayout? = null

    private var detailCallback: ((DescriptionHyperlinkType) -> Unit)? = builder.detailCallback
    /**
     * Receives the zero-based index of the step being acted on and the action chosen for it.
     */
    private var actionCallback: ((Int, CoachMarkAction) -> Unit)? = builder.actionCallback

    private var targetView: View? =null
    private var title: String? =null
    private var subtitle: String?=null
    private var actionText: String? = null

    /**
     * Per-step overlay shape. It selects how captureTargetBitmap crops and how showHighlight
     * frames the copy.
     */
    private var shape = OverlayShape.RECTANGLE
    /**
     * Plain number mapped by applyTheme: 2 gives sepia, 3 gives dark, and any other value gives
     * the default resources.
     */
    private var theme = 1
    private var hyperlinkInfoList: MutableList<DescriptionHyperlinkInfo> = mutableListOf()

    /**
     * Ordered list of steps. currentPosition indexes into it, so that index must stay within the
     * list size whenever showStep runs.
     */
    private var tourData: CoachMarkData? = null

    /**
     * Written by captureTargetBitmap for CIRCLE shapes and read back by showHighlight as the image
     * margins. The capture must therefore run before those margins are set, as it does inside
     * showHighlight.
     */
    private var circleLeft:Int = 0
    private var circleTop:Int = 0

    /**
     * Advanced by one on each Next tap. After the last step it equals the list size, and the tour
     * is then dismissed.
     */
    private var currentPosition: Int = builder.initialPosition
    /**
     * While true, dismiss returns without doing anything. unlock clears it 2000 ms after every
     * setupOverlay call.
     */
    private var busy = builder.dismissible

    /**
     * Compared with currentPosition in setupOverlay, so the overlay is added to the root only on
     * the first pass and reused on later steps.
     */
    private var initialPosition: Int = builder.initialPosition

    private var spareInt1: Int? = null
    private var spareInt2: Int? = null
    private var spareInt3: Int? = null
    private var spareInt4: Int? = null
    private var spareInt5: Int? = null


    /**
     * Falls back to 350 until a step supplies its own size. The value is handed to CoachMarkView
     * unchanged.
     */
    private var popupWindowSize : Float = 350f

    private val spareFlag = true
    private val spareFlag2 = true

    /**
     * Both are vals fixed at true, so the guards in the two click handlers always pass.
     */
    private val overlayClickable = true
    private val highlightClickable = true
    /**
     * When DEFAULT, placeCoachMark replaces it with TOP or BOTTOM from the target's vertical
     * position. showStep then restores the tour's own orientation on every step.
     */
    private var arrowDirection: CoachMarkArrowOrientation = CoachMarkArrowOrientation.DEFAULT


    /**
     * The order matters: the step fields must be filled before setupOverlay posts placeDelayed.
     * setTourData also needs context to look up the action label string.
     */
    init {
        setTourData(builder.tourData)
        setupOverlay()
    }


    /**
     * Static helpers that take the instance explicitly. The bubble listeners created in
     * createCoachMarkView go through these to read and change the tour state.
     */
    companion object {
        /**
         * Runs the configuration block on a fresh Builder for this Activity and builds the tour.
         * Building already shows it, so the returned instance is mainly useful for calling dismiss
         * later.
         */
        fun Activity.show(block: Builder.() -> Unit): CoachMark {
            return Builder(this).apply { block() }.build()
        }

        // Click callbacks
        private fun onOverlayClicked(coachMark: CoachMark, view: View) {
            // The view argument is not read. Only the position and the tour size decide which
            // action is reported.
            if (coachMark.overlayClickable) {
                // Tapping outside on the last step reports GOT_IT, and on any other step reports
                // SKIPPED. The callback runs before dismiss. With no tour data it reports SKIPPED.
                val action = if (coachMark.currentPosition == coachMark.tourData?.coachMarkInfoList?.size?.minus(1)) {
                    CoachMarkAction.COACH_MARK_GOT_IT
                } else {
                    CoachMarkAction.COACH_MARK_SKIPPED
                }

                coachMark.actionCallback?.invoke(coachMark.currentPosition, action)

                // The callback has already fired at this point, even if busy makes this dismiss
                // return early.
                coachMark.dismiss()
            }
        }

        /**
         * Picks the same actions as the overlay handler, but the !! on the list size makes it
         * throw when tourData is null.
         */
        private fun onHighlightClicked(coachMark: CoachMark, view: View) {
            if (coachMark.highlightClickable) {
                val action = if (coachMark.currentPosition == coachMark.tourData?.coachMarkInfoList?.size!! - 1) {
                    CoachMarkAction.COACH_MARK_GOT_IT
                } else {
                    CoachMarkAction.COACH_MARK_SKIPPED
                }

                coachMark.actionCallback?.invoke(coachMark.currentPosition, action)

                coachMark.dismiss()
            }
        }

        // Delayed callbacks
        private fun placeDelayed(coachMark: CoachMark) {
            // Does nothing when the current step has no target. The highlight is added first, so
            // the bubble added later draws above it in the overlay.
            coachMark.targetView?.let {
                coachMark.showHighlight()
                coachMark.placeCoachMark(coachMark.tabletUx)
            }
        }

        /**
         * After this runs, dismiss calls take effect. Every refreshOverlay posts another unlock.
         */
        private fun unlock(coachMark: CoachMark) {
            coachMark.busy = false
        }

        // Accessibility focus methods
        private fun focusView(coachMarkView: CoachMarkView) {
            // Moves focus to the bubble and sends TYPE_VIEW_FOCUSED so accessibility services
            // announce it. placeCoachMark posts this 2000 ms after adding the bubble.
            coachMarkView.requestFocus()
            coachMarkView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        private fun focusTarget(coachMark: CoachMark) {
            // Makes the target focusable first so that requestFocus can succeed. dismiss posts
            // this only when accessibility is enabled, to hand focus back to the highlighted
            // control.
            coachMark.targetView?.isFocusable = true
            coachMark.targetView?.isFocusableInTouchMode = true
            coachMark.targetView?.requestFocus()
        }

        // Setters used by the coach mark view callbacks
        private fun setArrowDirection(coachMark: CoachMark, newOrientation: CoachMarkArrowOrientation) {
            coachMark.arrowDirection = newOrientation
        }

        /**
         * Used by the Next listener before it checks whether another step exists.
         */
        private fun setCurrentPosition(coachMark: CoachMark, newPosition: Int) {
            coachMark.currentPosition = newPosition
        }

        /**
         * Only reloads the step fields. Nothing is redrawn until refreshOverlay runs.
         */
        private fun showStepAt(coachMark: CoachMark, position: Int) {
            coachMark.showStep(position)
        }

        /**
         * Runs setupOverlay again. Because the overlay already exists and the position has moved
         * past initialPosition, this only re-registers the click listener and posts a new
         * placement and unlock.
         */
        private fun refreshOverlay(coachMark: CoachMark) {
            coachMark.setupOverlay()
        }

        // Getters used by the coach mark view callbacks
        private fun getOverlayLayout(coachMark: CoachMark): RelativeLayout? {
            return coachMark.overlayLayout
        }

        private fun getCurrentPosition(coachMark: CoachMark): Int {
            return coachMark.currentPosition
        }

        private fun getTourData(coachMark: CoachMark): CoachMarkData? {
            return coachMark.tourData
        }

        private fun getDetailCallback(coachMark: CoachMark): ((DescriptionHyperlinkType) -> Unit)? {
            return coachMark.detailCallback
        }

        private fun getActionCallback(coachMark: CoachMark): ((Int, CoachMarkAction) -> Unit)? {
            return coachMark.actionCallback
        }

    }


    /**
     * Throws ClassCastException if the context is not an Activity, or if either ancestor of
     * android.R.id.content is not a ViewGroup. dismiss uses the same ancestor to remove the
     * overlay.
     */
    private fun getRootView(context: Context): ViewGroup {
        val contentView =
            (context as Activity).findViewById<View>(android.R.id.content) as ViewGroup
        return contentView.parent.parent as ViewGroup
    }

    /**
     * Target position in overlay coordinates, which is what RelativeLayout margins inside the
     * overlay need. Example: target at screen x 300 and overlay at x 24 gives 276. Returns 0 when
     * either view is missing.
     */
    private fun getTargetOffsetX(): Int = if (overlayLayout != null && targetView != null) {
        val targetViewLocation = IntArray(2)
        targetView!!.getLocationOnScreen(targetViewLocation)

        val overlayLayoutLocation = IntArray(2)
        overlayLayout!!.getLocationOnScreen(overlayLayoutLocation)
        targetViewLocation[0] - overlayLayoutLocation[0]
    } else {
        0
    }

    /**
     * Same subtraction on the y axis. Example: target at screen y 500 and overlay at y 63 gives
     * 437.
     */
    private fun getTargetOffsetY(): Int = if (overlayLayout != null && targetView != null) {
        val targetViewLocation = IntArray(2)
        targetView!!.getLocationOnScreen(targetViewLocation)

        val overlayLayoutLocation = IntArray(2)
        overlayLayout!!.getLocationOnScreen(overlayLayoutLocation)
        targetViewLocation[1] - overlayLayoutLocation[1]
    } else {
        0
    }

    /**
     * Starts the animation and returns the same view, so it can be passed straight into addView.
     */
    private fun animateView(view: View, animation: Animation): View {
        view.startAnimation(animation)
        return view
    }

    /**
     * Grows the view from nothing to full size around its own centre. fillAfter keeps the final
     * full-size frame once the animation ends. Defaults are no delay and 100 ms.
     */
    private fun createScaleAnimation(offset: Int = 0, duration: Int = 100): Animation {
        return ScaleAnimation(
            0.0f, 1.0f,
            0.0f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            fillAfter = true
            startOffset = offset.toLong()
            this.duration = duration.toLong()
        }
    }


    /**
     * A null value is ignored, and data equal to what is already held does not reload the step.
     * Otherwise the step at currentPosition is loaded into the fields.
     */
    private fun setTourData(value: CoachMarkData?) {
        value?.let {
            if (tourData != value) {
                tourData = value
                showStep(currentPosition)
            }
        }
    }

    /**
     * Copies one step's data into the fields that createCoachMarkView and the placement code read.
     * Does nothing when tourData is null, and throws IndexOutOfBoundsException for a position
     * outside the list.
     */
    private fun showStep(position: Int) {
        tourData?.let { coachMarkData ->
            val coachMarkInfo = coachMarkData.coachMarkInfoList[position]
            title = coachMarkInfo.title
            subtitle = coachMarkInfo.description
            targetView = coachMarkInfo.targetView
            // The last step gets the "got it" label and every earlier step gets "next". Example:
            // with 4 steps, position 3 is last.
            actionText = if (position == (coachMarkData.coachMarkInfoList.size - 1)) {
                context!!.resources.getString(R.string.coach_mark_action_got_it)
            } else {
                context!!.resources.getString(R.string.coach_mark_action_next)
            }
            spareInt1 = spareInt1
            spareInt2 = spareInt2
            spareInt3 = spareInt3
            spareInt4 = spareInt4
            spareInt5 = spareInt5
            // Copied into a new mutable list, so the bubble does not share the step's own list.
            hyperlinkInfoList = coachMarkInfo.descriptionHyperlinkInfoList.toMutableList()
            shape = coachMarkInfo.overlayShape
            // Resets any TOP or BOTTOM chosen from DEFAULT in the previous placement.
            arrowDirection = coachMarkData.arrowOrientation
            theme = coachMarkData.theme
            popupWindowSize = coachMarkInfo.popupWindowSize


        }
    }

    /**
     * Attaches or refreshes the overlay and schedules placement. It is called from init and again
     * after each Next.
     */
    private fun setupOverlay() {
        if (overlayLayout == null) {
            // Created only once, matching the parent's size, with the coach_mark_transparent_grey
            // colour behind the whole tour.
            overlayLayout = RelativeLayout(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
                setBackgroundColor(ContextCompat.getColor(context!!, R.color.coach_mark_transparent_grey))
            }
        }

        // Skipped on later steps because the overlay is still attached. Adding a view that already
        // has a parent throws IllegalStateException.
        if (currentPosition == initialPosition) {
            getRootView(context!!).addView(overlayLayout)
        }

        overlayLayout?.apply {
            // Taps on the dimmed area outside the highlight and bubble end up here.
            setOnClickListener { onOverlayClicked(this@CoachMark, it) }
        }

        // Placement runs 300 ms later, after the overlay has been added, so the on-screen location
        // reads include it.
        overlayLayout?.postDelayed({ placeDelayed(this) }, 300)
        // Until this fires, a true busy flag blocks dismiss.
        overlayLayout?.postDelayed({ unlock(this) }, 2000)
    }

    /**
     * Copies the screen pixels under the target from the drawing cache of the root's first child.
     * Returns null for an unmeasured view or for a crop that would fall outside the cache.
     */
    private fun captureTargetBitmap(view: View): Bitmap? {
        // A zero-sized view has not been laid out, so there is nothing to crop.
        if (view.width == 0 || view.height == 0) {
            return null
        }

        // The crop uses overlay-relative offsets on this child's cache, so the two line up only
        // when both start at the same screen point.
        val rootView = getRootView(context!!).getChildAt(0).apply {
            buildDrawingCache()
        }

        // The circle crop is a square whose side is the larger padded content dimension plus 8,
        // giving 4 px on each side. Example: a 60x100 view with no padding gives sides 68 and 108,
        // so circleSize is 108 and circleLeft is offsetX minus 20 minus 4.
        val bitmap = if (shape == OverlayShape.CIRCLE) {
            val originalSize = view.width - view.paddingStart - view.paddingEnd + 8
            val circleSize = maxOf(
                originalSize,
                view.height - view.paddingTop - view.paddingBottom + 8
            )

            circleLeft = getTargetOffsetX() + view.paddingStart - ((circleSize - originalSize) / 2) - 4
            circleTop = getTargetOffsetY() + view.paddingTop - 4

            // The bounds check keeps createBitmap from throwing IllegalArgumentException for a
            // region that reaches past the cache.
            if (circleLeft >= 0 && circleTop >= 0 && (circleLeft + circleSize) <= rootView.drawingCache.width && (circleTop + circleSize) <= rootView.drawingCache.height) {
                Bitmap.createBitmap(rootView.drawingCache, circleLeft, circleTop, circleSize, circleSize)
            } else {
                // Fallback: crop just the view's own rectangle. circleLeft and circleTop are
                // rewritten so showHighlight places the image at the view's offset.
                circleLeft = getTargetOffsetX()
                circleTop = getTargetOffsetY()

                if (circleLeft >= 0 && circleTop >= 0 && (circleLeft + view.width) <= rootView.drawingCache.width && (circleTop + view.height) <= rootView.drawingCache.height) {
                    Bitmap.createBitmap(rootView.drawingCache, circleLeft, circleTop, view.width, view.height)
                } else {
                    null
                }
            }
        } else {
            // Rectangle and rounded shapes copy exactly the view's bounds at its overlay offset.
            val left = this.getTargetOffsetX()
            val top = this.getTargetOffsetY()
            val width = view.width
            val height = view.height

            if (left >= 0 && top >= 0 && (left + width) <= rootView.drawingCache.width && (top + height) <= rootView.drawingCache.height) {
                Bitmap.createBitmap(rootView.drawingCache, getTargetOffsetX(), getTargetOffsetY(), width, height)
            } else {
                null
            }
        }

        // The cache is released once the crop has been taken.
        rootView.apply {
            isDrawingCacheEnabled = true
            destroyDrawingCache()
        }

        return bitmap
    }

    /**
     * Builds the bubble's layout params for the resolved arrow orientation, then adds the bubble
     * only if the target lies inside the overlay. Every branch uses RelativeLayout rules plus
     * margins in overlay pixels.
     */
    private fun placeCoachMark(isTabletUX: Boolean?) {
        val localContext = context!!
        val targetView = targetView ?: return
        if (overlayLayout == null) return

        val coachMarkViewLayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        // Resolves DEFAULT by comparing the target's screen y with half an estimated screen
        // height. Device names containing "generic" subtract 10. Other devices add a third of the
        // gap between the real and the app heights. Example: size 2200 and real 2340 give 2246, so
        // a target above y 1123 gets TOP.
        if (arrowDirection == CoachMarkArrowOrientation.DEFAULT) {
            val display = (localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay

            val isGenericDevice = Build.DEVICE.contains("generic")
            val screenMetrics = Point()
            display.getSize(screenMetrics)

            val screenHeight = if (isGenericDevice) {
                screenMetrics.y - 10
            } else {
                val initialHeight = screenMetrics.y
                val metrics = DisplayMetrics()
                val windowManager = localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                windowManager.defaultDisplay.getMetrics(metrics)
                val screenHeight = metrics.heightPixels

                windowManager.defaultDisplay.getRealMetrics(metrics)
                val realHeight = metrics.heightPixels

                val adjustment = if (realHeight > screenHeight) realHeight - screenHeight else 0
                initialHeight + (adjustment / 3)
            }

            val targetViewLocation = IntArray(2)
            targetView.getLocationOnScreen(targetViewLocation)

            // TOP places the bubble below a target in the upper half. BOTTOM places it above a
            // target in the lower half.
            arrowDirection = if (screenHeight / 2 > targetViewLocation[1]) {
                CoachMarkArrowOrientation.TOP
            } else {
                CoachMarkArrowOrientation.BOTTOM
            }
        }

        when (arrowDirection) {
            CoachMarkArrowOrientation.LEFT -> {
                val overlay = overlayLayout!!
                val display = (localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .defaultDisplay
                val isGenericDevice = Build.DEVICE.contains("generic")
                display.getSize(Point())
                if (!isGenericDevice) {
                    val metrics = DisplayMetrics()
                    val windowManager = localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    windowManager.defaultDisplay.getMetrics(metrics)
                    windowManager.defaultDisplay.getRealMetrics(metrics)
                }
                overlay.getLocationOnScreen(IntArray(2))
                getTargetOffsetY()

                // LEFT pins the bubble to the overlay's left edge, starting just past the target's
                // right edge and one target height above the target's top.
                coachMarkViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)

                val horizontalOffset = getTargetOffsetX() + targetView.width
                val verticalOffset = getTargetOffsetY() - targetView.height
                // Example: 1200x1920 px at 300 dpi is 4 by 6.4 inches, a diagonal of about 7.55,
                // so the device counts as large.
                val isLargeScreen = isTabletUX ?: run {
                    val displayMetrics = Resources.getSystem().displayMetrics
                    val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                    val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0)) >= 7
                }

                // Both margins come from the same calculation: the space right of the target minus
                // what clampToScreen keeps of it. The result is therefore 0 unless that space
                // exceeds the maximum bubble width. Example: 1200 px of space at 320 dpi, with a
                // cap of 840, gives 360.
                val rightMargin = if (isLargeScreen) {
                    val size = Point()
                    (localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                        .defaultDisplay.getSize(size)
                    val screenWidth = size.x

                    val overlayLayoutLocation = IntArray(2)
                    overlayLayout!!.getLocationOnScreen(overlayLayoutLocation)
                    val initialMargin = screenWidth - overlayLayoutLocation[0] - (getTargetOffsetX() + targetView.width)

                    val size2 = Point()
                    (localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                        .defaultDisplay.getSize(size2)
                    val screenWidth2 = size2.x

                    val overlayLayoutLocation2 = IntArray(2)
                    overlayLayout!!.getLocationOnScreen(overlayLayoutLocation2)
                    val finalMargin = screenWidth2 - overlayLayoutLocation2[0] - (getTargetOffsetX() + targetView.width)

                    initialMargin - clampToScreen(finalMargin)
                } else {
                    0
                }

                coachMarkViewLayoutParams.setMargins(horizontalOffset, verticalOffset, rightMargin, 0)
                coachMarkViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }

            CoachMarkArrowOrientation.RIGHT -> {
                // RIGHT pins the bubble to the overlay's right edge, so its right margin ends it
                // at the target's left edge.
                coachMarkViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

                val display = (localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .defaultDisplay
                val isGenericDevice = Build.DEVICE.contains("generic")
                val screenMetrics = Point()
                display.getSize(screenMetrics)

                val screenHeight = if (isGenericDevice) {
                    screenMetrics.y - 10
                } else {
                    val initialHeight = screenMetrics.y
                    val metrics = DisplayMetrics()
                    val windowManager = localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

                    windowManager.defaultDisplay.getMetrics(metrics)
                    val screenHeight = metrics.heightPixels

                    windowManager.defaultDisplay.getRealMetrics(metrics)
                    val realHeight = metrics.heightPixels

                    val adjustment = if (realHeight > screenHeight) realHeight - screenHeight else 0
                    initialHeight + (adjustment / 3)
                }

                val targetViewLocation = IntArray(2)
                targetView.getLocationOnScreen(targetViewLocation)

                if (screenHeight / 2 > targetViewLocation[1]) {
                    targetView.getLocationOnScreen(IntArray(2))
                }

                val isLargeScreen = isTabletUX ?: run {
                    val displayMetrics = Resources.getSystem().displayMetrics
                    val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                    val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0)) >= 7
                }

                // On large screens, any offset beyond the maximum bubble width becomes the left
                // margin. Example: offset 1000 with a cap of 840 gives 160. Otherwise the margin
                // is 0.
                val leftMargin = if (isLargeScreen) {
                    getTargetOffsetX() - clampToScreen(getTargetOffsetX())
                } else {
                    0
                }
                val verticalOffset = getTargetOffsetY() - targetView.height

                val overlay = overlayLayout!!
                val size = Point()
                (localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .defaultDisplay.getSize(size)
                val screenWidth = size.x
                val overlayLayoutLocation = IntArray(2)
                overlay.getLocationOnScreen(overlayLayoutLocation)

                // The right margin is the distance from the target's left edge to the right edge
                // of the screen. Example: 1080 minus 0 minus 700 gives 380, so the bubble ends at
                // x 700.
                coachMarkViewLayoutParams.setMargins(
                    leftMargin,
                    verticalOffset,
                    screenWidth - overlayLayoutLocation[0] - getTargetOffsetX(),
                    0
                )
                coachMarkViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }

            CoachMarkArrowOrientation.TOP -> {
                // TOP hangs the bubble from the overlay's top with a top margin just below the
                // target. The four sub-branches differ only in horizontal margins.
                coachMarkViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)

                val context: Context = localContext
                val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                val targetViewLocation = IntArray(2)
                targetView.getLocationOnScreen(targetViewLocation)

                // Splits on which half of the screen holds the target's left edge, not its centre.
                if ((screenWidth / 2) > targetViewLocation[0] ) {

                    val context: Context = localContext
                    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    val contentWidth:Int = (size.x / 2)
                    val targetViewLocation = IntArray(2)
                    targetView.getLocationOnScreen(targetViewLocation)
                    val leftCoordinate:Int =   targetViewLocation[0]

                    // With the default pivot at the view's centre, this exact equality holds only
                    // when the target's centre sits on the screen's middle column. Being one pixel
                    // off takes the else branch.
                    if(contentWidth ==  leftCoordinate + RoundingUtils.round(targetView.pivotX)) {

                        // A centred target on a large screen gets an inset of one eighth of the
                        // width on both sides. Example: 1600 px gives 200 left and 200 right.
                        // Phones get no inset.
                        val leftMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            val context: Context = localContext
                            val display: Display =
                                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            display.getSize(size)
                            (size.x / 8)
                        } else {
                            0
                        }

                        // Starts the bubble right at the target's bottom edge.
                        val topMarginWidth = getTargetOffsetY() + targetView.height

                        val rightMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            val context: Context = localContext
                            val display: Display =
                                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            display.getSize(size)
                            (size.x / 8)
                        } else {
                            0
                        }

                        coachMarkViewLayoutParams.setMargins(
                            leftMarginWidth,
                            topMarginWidth,
                            rightMarginWidth,
                            0
                        )
                    } else {
                        // Adjust the tooltip position based on the target element's position
                        val leftMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            // Adjust the position to the left by some margin
                            val leftMarginWidth =
                                getTargetOffsetX() - TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    35f,
                                    localContext.resources.displayMetrics
                                ).toInt()

                            if (leftMarginWidth > 0) {
                                getTargetOffsetX() - TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    35f,
                                    localContext.resources.displayMetrics
                                ).toInt()
                            } else
                                getTargetOffsetX() - 40
                        } else {
                            0
                        }

                        // A zero-height target uses half its screen y, a screen coordinate rather
                        // than an overlay offset, as the top margin.
                        val topMarginWidth = if(targetView.height == 0) {
                            val targetViewLocation = IntArray(2)
                            targetView.getLocationOnScreen(targetViewLocation)
                            ( targetViewLocation[1]) / 2
                        } else {
                            getTargetOffsetY() + targetView.height
                        }

                        // Adjust the position to the right by some margin
                        val rightMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            // The two offsets cancel, leaving just the target's width as the right
                            // margin.
                            getTargetOffsetX() + targetView.width - getTargetOffsetX()
                        } else {
                            0
                        }

                        // Set the margins
                        coachMarkViewLayoutParams.setMargins(
                            leftMarginWidth,
                            topMarginWidth,
                            rightMarginWidth,
                            0
                        )
                    }
                } else {
                    // Target in the right half of the screen. A centred target again gets the
                    // one-eighth insets, and anything else anchors the bubble's right side near
                    // the target.
                    val context: Context = localContext
                    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    val contentWidth:Int = (size.x / 2)
                    val targetViewLocation = IntArray(2)
                    targetView.getLocationOnScreen(targetViewLocation)
                    val leftCoordinate:Int =   targetViewLocation[0]

                    if (contentWidth == leftCoordinate + RoundingUtils.round(targetView.pivotX)) {

                        val leftMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            val context: Context = localContext
                            val display: Display =
                                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            display.getSize(size)
                            (size.x / 8)
                        } else {
                            0
                        }

                        val topMarginWidth =  getTargetOffsetY() + targetView.height

                        val rightMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            val context: Context = localContext
                            val display: Display =
                                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            display.getSize(size)
                            (size.x / 8)
                        } else {
                            0
                        }

                        coachMarkViewLayoutParams.setMargins(
                            leftMarginWidth,
                            topMarginWidth,
                            rightMarginWidth,
                            0
                        )

                    } else {
                        // Uses the space to the right of the target minus 30. Example: screen
                        // 1080, overlay at 0, offset 800 and width 100 give 150, so the bubble's
                        // right edge sits 30 px past the target's right edge.
                        val overlay = overlayLayout!!
                        val context: Context = localContext
                        val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                        val size = Point()
                        display.getSize(size)
                        val screenWidth = size.x
                        val overlayLayoutLocation = IntArray(2)
                        overlay.getLocationOnScreen(overlayLayoutLocation)

                        val rightMarginWidth = (screenWidth - overlayLayoutLocation[0] - (getTargetOffsetX() + 30)) - targetView.width

                        val topMarginWidth = if(targetView.height == 0) {
                            val targetViewLocation = IntArray(2)
                            targetView.getLocationOnScreen(targetViewLocation)
                            ( targetViewLocation[1]) / 2
                        } else {
                            getTargetOffsetY() + targetView.height
                        }

                        // Check if it is a large screen
                        val isLargeScreen = isTabletUX ?: run {
                            val displayMetrics = Resources.getSystem().displayMetrics
                            val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                            val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                            val screenSizeInches =
                                sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                            screenSizeInches >= 7
                        }

                        // Phones, and large screens where that space is between 0 and 100
                        // inclusive, get no right margin. The left margin is always 0 here.
                        coachMarkViewLayoutParams.setMargins(
                            0,
                            topMarginWidth,
                            if (!isLargeScreen || rightMarginWidth in 0..100) 0 else rightMarginWidth,
                            0
                        )
                    }
                }





            }

            CoachMarkArrowOrientation.BOTTOM -> {
                // BOTTOM stands the bubble on the overlay's bottom, with a bottom margin that
                // reaches up to the target's top.
                coachMarkViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

                val context: Context = localContext
                val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val size = Point()
                display.getSize(size)
                val screenWidth = size.x
                val targetViewLocation = IntArray(2)
                targetView.getLocationOnScreen(targetViewLocation)

                if ((screenWidth / 2) > targetViewLocation[0] ) {

                    val context: Context = localContext
                    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    val contentWidth:Int = (size.x / 2)
                    val targetViewLocation = IntArray(2)
                    targetView.getLocationOnScreen(targetViewLocation)
                    val leftCoordinate:Int =  targetViewLocation[0]

                    // Same centred test and one-eighth insets as the TOP branch.
                    if(contentWidth ==  leftCoordinate + RoundingUtils.round(targetView.pivotX)) {
                        val leftMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            val context: Context = localContext
                            val display: Display =
                                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            display.getSize(size)
                            (size.x / 8)
                        } else {
                            0
                        }

                        val rightMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            val context: Context = localContext
                            val display: Display =
                                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            display.getSize(size)
                            (size.x / 8)
                        } else {
                            0
                        }

                        val overlay = overlayLayout!!
                        val context: Context = localContext
                        val display: Display =
                            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                        val isGenericDevice = Build.DEVICE.contains("generic")
                        val size = Point()
                        display.getSize(size)

                        // This is the same estimated screen height used when resolving DEFAULT,
                        // not the overlay's measured height.
                        val screenHeight = if (isGenericDevice) {
                            size.y - 10
                        } else {
                            val s = size.y
                            val metrics = DisplayMetrics()
                            val mgr =
                                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            mgr.defaultDisplay.getMetrics(metrics)
                            val height = metrics.heightPixels
                            mgr.defaultDisplay.getRealMetrics(metrics)
                            val realHeight = metrics.heightPixels
                            val diff = if (realHeight > height) realHeight - height else 0
                            s + (diff / 3)
                        }

                        val overlayLayoutLocation = IntArray(2)
                        overlay.getLocationOnScreen(overlayLayoutLocation)
                        // Example: estimated height 2246, overlay at y 0 and target offset 1600
                        // give 646, so the bubble bottom sits at the target's top in screen terms.
                        val bottomMargin = screenHeight - overlayLayoutLocation[1] - getTargetOffsetY()

                        coachMarkViewLayoutParams.setMargins(leftMarginWidth, 0, rightMarginWidth, bottomMargin)

                    } else {
                        // Large screens shift left by 35 dp, or by 40 px when that would reach 0
                        // or below. Phones always shift left by 40 dp, which can be negative.
                        val leftMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            // Adjust the position to the left by some margin
                            if (getTargetOffsetX() - TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    35f,
                                    localContext.resources.displayMetrics
                                ).toInt() <= 0
                            )
                                getTargetOffsetX() - 40
                            else
                                getTargetOffsetX() - TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    35f,
                                    localContext.resources.displayMetrics
                                ).toInt()
                        } else {
                            getTargetOffsetX() - TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                40f,
                                localContext.resources.displayMetrics
                            ).toInt()
                        }

                        // Adjust the position to the right by some margin
                        val rightMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            // The offsets cancel here too, so the right margin equals the target's
                            // width.
                            getTargetOffsetX() + targetView.width - getTargetOffsetX()
                        } else {
                            0
                        }

                        val overlay = overlayLayout!!
                        val context: Context = localContext
                        val display: Display =
                            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                        val isGenericDevice = Build.DEVICE.contains("generic")
                        val size = Point()
                        display.getSize(size)

                        val screenHeight = if (isGenericDevice) {
                            size.y - 10
                        } else {
                            val s = size.y
                            val metrics = DisplayMetrics()
                            val mgr =
                                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            mgr.defaultDisplay.getMetrics(metrics)
                            val height = metrics.heightPixels
                            mgr.defaultDisplay.getRealMetrics(metrics)
                            val realHeight = metrics.heightPixels
                            val diff = if (realHeight > height) realHeight - height else 0
                            s + (diff / 3)
                        }

                        val overlayLayoutLocation = IntArray(2)
                        overlay.getLocationOnScreen(overlayLayoutLocation)
                        val bottomMargin = screenHeight - overlayLayoutLocation[1] - getTargetOffsetY()
                        coachMarkViewLayoutParams.setMargins(leftMarginWidth, 0, rightMarginWidth, bottomMargin)

                    }
                } else {
                    val context: Context = localContext
                    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    val contentWidth:Int = (size.x / 2)
                    val targetViewLocation = IntArray(2)
                    targetView.getLocationOnScreen(targetViewLocation)
                    val leftCoordinate:Int =  targetViewLocation[0]

                    // Unlike the other BOTTOM cases, this centred case measures the bottom margin
                    // from the overlay's real height. Example: height 2200 and offset 1500 give
                    // 700.
                    if (contentWidth == leftCoordinate + RoundingUtils.round(targetView.pivotX)) {

                        val leftMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            val context: Context = localContext
                            val display: Display =
                                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            display.getSize(size)
                            (size.x / 8)
                        } else {
                            0
                        }

                        val topMarginWidth = getTargetOffsetY() + targetView.height

                        val rightMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            val context: Context = localContext
                            val display: Display =
                                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            val size = Point()
                            display.getSize(size)
                            (size.x / 8)
                        } else {
                            0
                        }

                        coachMarkViewLayoutParams.setMargins(
                            leftMarginWidth,
                            0,
                            rightMarginWidth,
                            overlayLayout!!.height - getTargetOffsetY()
                        )

                    } else {
                        val context: Context = localContext
                        val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                        val size = Point()
                        display.getSize(size)
                        val screenWidth = size.x

                        // Space right of the target minus 30, as in the matching TOP case.
                        var leftMarginWidth = (screenWidth - overlayLayout!!.let {layout ->
                            val layoutLocation = IntArray(2)
                            layout.getLocationOnScreen(layoutLocation)
                            layoutLocation[0]
                        }- (getTargetOffsetX() + 30)) - targetView.width
                        val rightMarginWidth = if (isTabletUX ?: run {
                                val displayMetrics = Resources.getSystem().displayMetrics
                                val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                                val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                                val screenSizeInches =
                                    sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                                screenSizeInches >= 7
                            }
                        ) {
                            (getTargetOffsetX() + targetView.width) - getTargetOffsetX()
                        } else {
                            0
                        }

                        // Check if it is a large screen
                        val isLargeScreen = isTabletUX ?: run {
                            val displayMetrics = Resources.getSystem().displayMetrics
                            val widthInches = displayMetrics.widthPixels / displayMetrics.xdpi
                            val heightInches = displayMetrics.heightPixels / displayMetrics.ydpi
                            val screenSizeInches =
                                sqrt(widthInches.toDouble().pow(2.0) + heightInches.toDouble().pow(2.0))
                            screenSizeInches >= 7
                        }

                        // Large screens drop that space to 0 when it is between 0 and 200. Phones
                        // instead use the full space right of the target when it exceeds 150, and
                        // 0 otherwise. Example: 1080 minus (600 plus 200) gives 280.
                        if (isLargeScreen){
                            if (leftMarginWidth in 0..200){
                                leftMarginWidth = 0
                            }
                        }else{
                            val overlay = overlayLayout!!
                            val windowSize = Point()
                            (localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                                .defaultDisplay.getSize(windowSize)
                            val availableWidth = windowSize.x - overlay.let {layout ->
                                val layoutLocation = IntArray(2)
                                layout.getLocationOnScreen(layoutLocation)
                                layoutLocation[0]
                            }

                            leftMarginWidth = if ((availableWidth - (getTargetOffsetX() + targetView.width)) > 150){
                                val overlay = overlayLayout!!
                                val windowSize = Point()
                                (localContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                                    .defaultDisplay.getSize(windowSize)
                                val availableWidth = windowSize.x - overlay.let {layout ->
                                    val layoutLocation = IntArray(2)
                                    layout.getLocationOnScreen(layoutLocation)
                                    layoutLocation[0]
                                }
                                availableWidth - (getTargetOffsetX() + targetView.width)
                            }else{
                                0
                            }
                        }

                        val overlay = overlayLayout!!
                        // context, display and size are the ones declared at the top of this branch.
                        val isGenericDevice = Build.DEVICE.contains("generic")
                        display.getSize(size)

                        val screenHeight = if (isGenericDevice) {
                            size.y - 10
                        } else {
                            val s = size.y
                            val metrics = DisplayMetrics()
                            val mgr =
                                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            mgr.defaultDisplay.getMetrics(metrics)
                            val height = metrics.heightPixels
                            mgr.defaultDisplay.getRealMetrics(metrics)
                            val realHeight = metrics.heightPixels
                            val diff = if (realHeight > height) realHeight - height else 0
                            s + (diff / 3)
                        }

                        val overlayLayoutLocation = IntArray(2)
                        overlay.getLocationOnScreen(overlayLayoutLocation)
                        val bottomMargin = screenHeight - overlayLayoutLocation[1] - getTargetOffsetY()

                        // rightMarginWidth goes in the left slot and leftMarginWidth in the right
                        // slot, so the space-to-the-right value becomes the right margin.
                        coachMarkViewLayoutParams.setMargins(rightMarginWidth, 0, leftMarginWidth, bottomMargin)
                    }
                }



            }

            else -> {

            }
        }

        // Read fresh after all branches, so the test uses the positions as they are at placement
        // time.
        val overlayLayoutLocation = IntArray(2)
        overlayLayout!!.getLocationOnScreen(overlayLayoutLocation)
        val targetViewLocation = IntArray(2)
        targetView.getLocationOnScreen(targetViewLocation)
        val offsetX = targetViewLocation[0] - overlayLayoutLocation[0]
        val offsetY = targetViewLocation[1] - overlayLayoutLocation[1]
        // Shown only when the target lies inside the overlay and not exactly at its origin
        val coachMarkViewVisible = offsetX >= 0 && offsetY >= 0 && (offsetX != 0 || offsetY != 0)

        if (coachMarkViewVisible) {
            val coachMarkView = createCoachMarkView()
            val scaleInAnimation = createScaleAnimation()

            // The scale-in starts as the bubble is attached with the margins chosen above.
            overlayLayout?.addView(animateView(coachMarkView, scaleInAnimation), coachMarkViewLayoutParams)

            // Focus is handed to the bubble after the same 2000 ms that unlock waits.
            if (coachMarkView.visibility == View.VISIBLE) {
                coachMarkView.postDelayed({ focusView(coachMarkView) }, 2000)
            }
        } else {
            // Dismissing here also returns accessibility focus to the target, when enabled.
            dismiss()
        }
    }

    /**
     * Adds the copied target pixels as a clickable image on the overlay. It returns quietly when
     * there is no target, no parent, a hidden position or no bitmap.
     */
    private fun showHighlight() {
        val localContext = context!!
        val targetView = targetView ?: return
        // Throws ClassCastException if the parent is not a ViewGroup.
        val targetParent = (targetView.parent ?: return) as ViewGroup

        val targetViewLocation = IntArray(2)
        targetView.getLocationOnScreen(targetViewLocation)
        val targetParentLocation = IntArray(2)
        targetParent.getLocationOnScreen(targetParentLocation)
        val offsetX = targetViewLocation[0] - targetParentLocation[0]
        val offsetY = targetViewLocation[1] - targetParentLocation[1]
        // Same rule as the bubble check, but relative to the target's own parent. A target sitting
        // at its parent's top-left corner is therefore never highlighted.
        val targetViewVisible = offsetX >= 0 && offsetY >= 0 && (offsetX != 0 || offsetY != 0)

        if (!targetViewVisible) return

        // Without a bitmap no highlight is added, but placeDelayed still places the bubble.
        val viewBitmap = captureTargetBitmap(targetView) ?: return
        val highlightParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        val highlightImage = ImageView(localContext).apply {
            when (shape) {
                // The white background shows as an 8 px frame because of the padding. Example:
                // offset 100 puts the frame at 96 and the copied pixels at 104.
                OverlayShape.RECTANGLE -> {
                    setImageBitmap(viewBitmap)
                    setBackgroundColor(Color.WHITE)
                    setPadding(8, 8, 8, 8)
                    highlightParams.setMargins(
                        getTargetOffsetX() - 4,
                        getTargetOffsetY() - 4,
                        0,
                        0
                    )
                }

                // Same geometry as the rectangle, with the rounded-corner drawable as the frame.
                OverlayShape.ROUNDED_RECTANGLE -> {
                    setImageBitmap(viewBitmap)
                    background =
                        localContext.getDrawable(R.drawable.bg_coach_mark_rounded_corner)
                    setPadding(
                        8, 8, 8, 8
                    )
                    highlightParams.setMargins(
                        getTargetOffsetX() - 4,
                        getTargetOffsetY() - 4,
                        0,
                        0
                    )
                }

                // Uses the coordinates stored by captureTargetBitmap, which match the square or
                // fallback crop actually taken.
                OverlayShape.CIRCLE -> {
                    setImageBitmap(toCircle(viewBitmap))
                    highlightParams.marginStart = circleLeft
                    highlightParams.topMargin = circleTop
                    highlightParams.marginEnd = 0
                    highlightParams.bottomMargin = 0
                }
            }
        }

        // The image consumes its own taps, so a tap on the highlight reaches onHighlightClicked
        // and not the overlay handler.
        highlightImage.setOnClickListener { onHighlightClicked(this, it) }
        overlayLayout?.addView(highlightImage, highlightParams)
    }


    /**
     * Stores resource ids, not resolved colours or drawables, on the bubble. Theme 1 and any
     * unknown number fall to the default set.
     */
    private fun applyTheme(coachMarkView: CoachMarkView, theme: Int) {
        when (theme) {
            2 -> {
                coachMarkView.spanTextColor = R.color.coach_mark_span_text_color_sepia_theme
                coachMarkView.titleColor = R.color.coach_mark_title_color_sepia_theme
                coachMarkView.descriptionColor = R.color.coach_mark_description_color_sepia_theme
                coachMarkView.actionTextColor = R.color.coach_mark_next_action_color_sepia_theme
                coachMarkView.backgroundViewColor = R.color.coach_mark_background_color_sepia_theme

                coachMarkView.actionClose = R.drawable.ic_coach_mark_close_sepia_theme
                coachMarkView.actionNext = R.drawable.next_background_sepia_theme

            }
            3 -> {
                coachMarkView.spanTextColor = R.color.coach_mark_span_text_color_dark_theme
                coachMarkView.titleColor = R.color.coach_mark_title_color_dark_theme
                coachMarkView.descriptionColor = R.color.coach_mark_description_color_dark_theme
                coachMarkView.actionTextColor = R.color.coach_mark_next_action_color_dark_theme
                coachMarkView.backgroundViewColor = R.color.coach_mark_background_color_dark_theme

                coachMarkView.actionClose = R.drawable.ic_coach_mark_close_dark_theme
                coachMarkView.actionNext = R.drawable.next_background_dark_theme

            }
            else -> {
                coachMarkView.spanTextColor = R.color.coach_mark_span_text_color_default_theme
                coachMarkView.titleColor = R.color.coach_mark_title_color_default_theme
                coachMarkView.descriptionColor = R.color.coach_mark_description_color_default_theme
                coachMarkView.actionTextColor = R.color.coach_mark_next_action_color_default_theme
                coachMarkView.backgroundViewColor = R.color.coach_mark_background_color_default_theme


                coachMarkView.actionClose = R.drawable.ic_coach_mark_close_default_theme
                coachMarkView.actionNext = R.drawable.next_background_default_theme



            }
        }
    }

    /**
     * Returns a bitmap of the same size in which only a centred circle of diameter min(width,
     * height) keeps the source pixels, and the rest is transparent. Example: a 120x80 input keeps
     * a circle of radius 40. The input is recycled, so callers must not reuse it.
     */
    private fun toCircle(bitmap: Bitmap): Bitmap {
       val width = bitmap.width
        val height = bitmap.height
        val diameter = minOf(width, height)

        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        val paint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = Color.WHITE
            style = Paint.Style.FILL
        }

        // The opaque white disc is the mask for the next draw.
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), diameter / 2f, paint)

        val bitmapPaint = Paint().apply {
            // SRC_ATOP draws source pixels only where the destination is already opaque, that is,
            // inside the disc.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }
        canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint)

        bitmap.recycle()
        return result
    }


    /**
     * Builds the bubble from the current step's fields and wires its close, next and link actions
     * back into this tour.
     */
    private fun createCoachMarkView(): CoachMarkView {
        val localContext = context!!
        // Throws here if the step has no target, before any view is built.
        targetView!!

        return CoachMarkView(localContext).apply {
            title = this@CoachMark.title
            actionText = this@CoachMark.actionText
            targetView = this@CoachMark.targetView!!
            descriptionHyperlinkInfoList = this@CoachMark.hyperlinkInfoList
            theme = this@CoachMark.theme
            // Runs after theme is assigned, replacing the bubble's resource ids with the set for
            // that theme.
            this@CoachMark.applyTheme(this, theme)
            subtitle = this@CoachMark.subtitle
            arrowDirection = this@CoachMark.arrowDirection
            this@CoachMark.popupWindowSize.let { popupWindowSize = it }

            // Close reports GOT_IT on the last step and SKIPPED on any other, then dismisses. The
            // !! throws when tourData is null.
            setOnCloseListener {
                val isLastCoachMark = getCurrentPosition(this@CoachMark) ==
                        getTourData(this@CoachMark)?.coachMarkInfoList?.size!! - 1

                val action = if (isLastCoachMark) {
                    CoachMarkAction.COACH_MARK_GOT_IT
                } else {
                    CoachMarkAction.COACH_MARK_SKIPPED
                }

                getActionCallback(this@CoachMark)?.invoke(getCurrentPosition(this@CoachMark), action)
                this@CoachMark.dismiss()
            }

            // Reports the action for the step being left before advancing. Example with 3 steps:
            // at 1 it reports NEXT and shows step 2. At 2 it reports GOT_IT, the position becomes
            // 3, and the tour is dismissed.
            setOnNextListener {
                val isLastCoachMark = getCurrentPosition(this@CoachMark) ==
                        getTourData(this@CoachMark)?.coachMarkInfoList?.size!! - 1

                val action = if (isLastCoachMark) {
                    CoachMarkAction.COACH_MARK_GOT_IT
                } else {
                    CoachMarkAction.COACH_MARK_NEXT
                }

                getActionCallback(this@CoachMark)?.invoke(getCurrentPosition(this@CoachMark), action)
                setCurrentPosition(this@CoachMark, getCurrentPosition(this@CoachMark).plus(1))

                if (getCurrentPosition(this@CoachMark) <
                    getTourData(this@CoachMark)?.coachMarkInfoList?.size!!) {
                    showStepAt(this@CoachMark, getCurrentPosition(this@CoachMark))
                    // Check if the overlayLayout is not null and then remove all views
                    getOverlayLayout(this@CoachMark)?.removeAllViews()

                    val coachMarkData = getTourData(this@CoachMark)!!
                    setArrowDirection(this@CoachMark, coachMarkData.arrowOrientation)
                    // Posts a new placement for the step just loaded, and a new unlock.
                    refreshOverlay(this@CoachMark)
                } else {
                    this@CoachMark.dismiss()
                }
            }

            // Link taps pass their hyperlink type straight to detailCallback, without changing the
            // tour.
            setLinkClickListener { hyperlinkType ->
                getDetailCallback(this@CoachMark)?.invoke(hyperlinkType)
            }
        }
    }

    /**
     * Caps a pixel width at the maximum bubble width of 420 dp, converted with the system density
     * (420 × densityDpi / 160). Example: at 480 dpi the cap is 1260, so 1500 becomes 1260 and 900
     * stays 900. Negative inputs pass through unchanged.
     */
    private fun clampToScreen(availableSpace: Int): Int {
        context!!
        val bubbleMaxWidth = 420f

        val metrics = Resources.getSystem().displayMetrics

        val cx = RoundingUtils.round(metrics.densityDpi / 160f * bubbleMaxWidth)

        return if (availableSpace > cx) {
            RoundingUtils.round(bubbleMaxWidth * (Resources.getSystem().displayMetrics.densityDpi / 160f))
        } else {
            availableSpace
        }
    }

    /**
     * Removes the overlay together with its highlight and bubble, and clears the reference, so
     * later offset reads return 0 and placement returns early.
     */
    fun dismiss() {
        // Calls made while busy is set are dropped, not queued.
        if (busy) {
            return
        }

        getRootView(context!!).removeView(overlayLayout)
        overlayLayout = null

        val accessibilityManager = (context!!.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
        if (accessibilityManager.isEnabled) {
            // Posted 300 ms later so focus returns to the target only after the overlay is gone.
            targetView?.postDelayed({ focusTarget(this) }, 300)
        }
    }

    /**
     * Collects options for one tour. build constructs the CoachMark, which shows it at once.
     */
    class Builder(val context: Context) {
        /**
         * Must be a valid step index when tourData is set, or showStep throws during construction.
         */
        var initialPosition :Int = 0
        /**
         * The setter is private, so only the Builder itself can change this from its default of
         * false.
         */
        var dismissible :Boolean = false
            private set


        var actionCallback: ((Int, CoachMarkAction) -> Unit)? = null
        var detailCallback: ((DescriptionHyperlinkType) -> Unit)? = null
            private set
        /**
         * When left null, no step is loaded. The overlay still appears without a highlight or
         * bubble, and tapping it reports SKIPPED before dismissing.
         */
        var tourData: CoachMarkData? = null
        /**
         * Its setter is private too. Left null, each placement branch decides large-screen layout
         * from the physical diagonal.
         */
        var tabletUx : Boolean? = null
            private set

        fun build() = CoachMark(this)
    }
}
