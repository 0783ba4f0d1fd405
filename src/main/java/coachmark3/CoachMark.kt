/*
 * Shows a sequence of tooltips over an activity, one step at a time, on a dimmed overlay attached
 * near the root of the window. Construction copies the Builder's values, loads the step at
 * startIndex from the ResourceToolTip into mutable fields, and attaches the overlay. A delayed
 * callback then measures the target view's screen position, picks an arrow orientation and
 * margins, and adds a scaled-in CoachMarkView. The view's two action callbacks and the overlay's
 * click report the step index and a TooltipAction to the listener, then either load the next step
 * into the same overlay or call dismiss. The per-step fields, the overlay and currentIndex are
 * shared state that every step rewrites, so loadStep must run before createOverlay for each step.
 */
package coachmark3

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.dratetia.resource.R
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Constructing an instance has visible effects: it attaches the overlay to the activity and
 * schedules the first tooltip, so calling build or show is enough to start the tour.
 */
class CoachMark(builder: Builder) {

    private val context: Context
    /**
     * Non-null from createOverlay until dismiss sets it to null. The delayed tooltip callback and
     * the offset helpers treat null as "tour gone" and do nothing.
     */
    private var overlay: RelativeLayout? = null
    private var sequence: ResourceToolTip? = null
    private var targetView: View? = null
    /**
     * Both indices start equal. createOverlay attaches the overlay to the window only while
     * currentIndex still equals startIndex, that is, on the first step shown.
     */
    private var startIndex = 0
    /**
     * Index into the sequence's tooltipInfoList for the step on screen. It is the value passed to
     * the listener, and only the close action advances it.
     */
    private var currentIndex = 0
    /**
     * Receives the step index and the action taken. When null, nothing is reported, but steps
     * still advance and dismiss.
     */
    private var listener: ((Int, TooltipAction) -> Unit)? = null
    private var actionText: String? = null
    private var subtitle: String? = null
    private var title: String? = null
    /**
     * Numeric theme copied from the sequence. applyTheme maps 3 and 2 to their colors and every
     * other value, including this initial 1, to the default colors.
     */
    private var theme = 1
    private var cancelable = true
    private var dismissOnClick = true
    private var focusable: Boolean = true
    private var accessibilityFocus: Boolean = true
    private var titleRes: Int? = null
    private var subtitleRes: Int? = null
    private var actionRes: Int? = null
    private var arrowRes: Int? = null
    private var styleRes: Int? = null
    /**
     * The first time addCoachMarkView runs for a step, DEFAULT is replaced by TOP or BOTTOM, so
     * after that the field holds the resolved value.
     */
    private var arrowDirection: TooltipArrowOrientation = TooltipArrowOrientation.DEFAULT
    private var shape: TooltipShape = TooltipShape.RECTANGLE

    /**
     * Order matters here. loadStep needs context for string resources, and both indices must be
     * set before setSequence calls loadStep(currentIndex). createOverlay comes last because it
     * reads the step's targetView.
     */
    init {
        context = builder.context
        currentIndex = builder.startIndex
        startIndex = builder.startIndex
        setSequence(builder.sequence)
        listener = builder.listener
        createOverlay()
    }

    /**
     * Copies one entry of the sequence into the per-step fields read by createOverlay,
     * addCoachMarkView and createCoachMarkView. With no sequence it changes nothing.
     */
    private fun loadStep(position: Int) {
        sequence?.let {
            // This is plain list indexing, so a startIndex outside 0 until size throws
            // IndexOutOfBoundsException here during construction.
            val info: ResourceToolTipInfo = it.tooltipInfoList[position]
            title = info.title
            subtitle = info.description
            targetView = info.targetView
            // With three steps, position 2 gets the "got it" string and positions 0 and 1 get
            // "next".
            actionText = if (position == it.tooltipInfoList.size - 1) {
                context.resources.getString(R.string.coach_mark_action_got_it)
            } else {
                context.resources.getString(R.string.coach_mark_action_next)
            }
            titleRes = titleRes
            subtitleRes = subtitleRes
            actionRes = actionRes
            arrowRes = arrowRes
            styleRes = styleRes
            // The shape comes from the step, while arrow orientation and theme come from the
            // sequence and are the same for every step.
            shape = info.overlayShape
            arrowDirection = it.arrowOrientation
            theme = it.theme
        }
    }

    /**
     * Creates the overlay once, attaches it only on the first step, and schedules the tooltip for
     * the current step. It is called again for each later step, after the overlay's children have
     * been removed.
     */
    private fun createOverlay() {
        if (overlay == null) {
            overlay = RelativeLayout(context)
            // -1 is the value of MATCH_PARENT, so the overlay fills its parent in both directions.
            overlay?.layoutParams = RelativeLayout.LayoutParams(-1, -1)
            overlay?.setBackgroundColor(
                ContextCompat.getColor(
                    overlay!!.context,
                    R.color.coach_mark_transparent_grey
                )
            )
        }
        // On later steps the overlay is still attached after removeAllViews. Adding a view that
        // already has a parent throws IllegalStateException, hence this guard.
        if (currentIndex == startIndex) {
            val contentView =
                findContentRoot(context)
            contentView.addView(overlay)
        }
        // Registering again on every step replaces the previous listener, so a tap on the dimmed
        // area always reports the current index.
        overlay?.setOnClickListener { v: View ->
            if (dismissOnClick) {
                // Reports COACH_MARK_GOT_IT on the last step and COACH_MARK_SKIPPED otherwise.
                // With no sequence the size expression is null, the comparison is false, and
                // SKIPPED is sent.
                listener?.invoke(
                    currentIndex,
                    if (currentIndex == sequence?.tooltipInfoList?.size?.minus(1)) TooltipAction.COACH_MARK_GOT_IT else TooltipAction.COACH_MARK_SKIPPED
                )
                dismiss()
            }
        }

        // Runs 300 ms after the overlay is added, so the positions read in addCoachMarkView come
        // from an overlay already in the window. With no target, the step shows only the dimmed
        // overlay.
        overlay?.postDelayed({
            if (targetView != null) {
                addCoachMarkView()
            }
        }, 300)

    }
    /**
     * Works out where the tooltip goes relative to the target, in pixels, using
     * getLocationOnScreen offsets between target and overlay. It then either adds the animated
     * CoachMarkView or dismisses the whole tour.
     */
    private fun addCoachMarkView() {
        // Either view can be null by the time this delayed call runs, for example when dismiss ran
        // during the 300 ms delay. In that case nothing is added.
        targetView ?: return
        overlay ?: return
        // Full width, wrap height. The tooltip's horizontal position comes only from left and
        // right margins, and its vertical position from a top or bottom margin plus a
        // parent-alignment rule.
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Default arrow orientation: TOP when more than 500px remain below the target, else BOTTOM
        if (arrowDirection == TooltipArrowOrientation.DEFAULT) {
            // getSize gives the app window's usable size, which can exclude system bars.
            val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
            // Emulators are detected by the device name containing "generic". On those devices the
            // height is taken as the window height minus 10 px.
            val isRunningOnEmulator = Build.DEVICE.contains("generic")
            val size = Point()
            display.getSize(size)
            val screenHeight: Int
            if (isRunningOnEmulator) {
                screenHeight = size.y - 10
            } else {
                // Display height plus a third of the height hidden by system decorations
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val metrics = DisplayMetrics()
                wm.defaultDisplay.getMetrics(metrics)
                val displayHeight: Int = metrics.heightPixels
                wm.defaultDisplay.getRealMetrics(metrics)
                val RealHeight: Int = metrics.heightPixels
                if (RealHeight > displayHeight) {
                    // For example, a window height of 2200 with real metrics of 2340 and display
                    // metrics of 2200 gives 2200 + 140 / 3 = 2246, using integer division.
                    screenHeight = size.y + (RealHeight - displayHeight) / 3
                } else {
                    screenHeight = size.y + 0 / 3
                }
            }
            val targetViewLoc = IntArray(2)
            targetView!!.getLocationOnScreen(targetViewLoc)
            // A target top at y = 1500 with screenHeight 2246 leaves 746 px. That is over 500, so
            // the arrow becomes TOP and the tooltip is placed below the target.
            val spaceBelow: Int = screenHeight - targetViewLoc[1]

            if (spaceBelow > 500) {
                arrowDirection = TooltipArrowOrientation.TOP
            } else {
                arrowDirection = TooltipArrowOrientation.BOTTOM
            }
        }

        // Each branch sets an alignment rule and margins. The margins are offsets of the target
        // relative to the overlay, so they stay consistent when the overlay does not start at the
        // screen's origin.
        when (arrowDirection) {
            // LEFT: the tooltip starts at the target's right edge, and on screens of 7 inches or
            // more its right margin is reduced as well.
            TooltipArrowOrientation.LEFT -> {
                val cw: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val isRunningOnEmulator = Build.DEVICE.contains("generic")
                val dm = Point()
                cw.getSize(dm)
                if (!isRunningOnEmulator) {
                    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val metrics = DisplayMetrics()
                    display.getMetrics(metrics)
                    val displayHeight: Int = metrics.heightPixels
                    display.getRealMetrics(metrics)
                    val RealHeight: Int = metrics.heightPixels
                    val extraHeight = if (RealHeight > displayHeight) (RealHeight - displayHeight) / 3 else 0 / 3
                }
                val viewLoc = IntArray(2)
                overlay!!.getLocationOnScreen(viewLoc)

                var i = verticalOffset()
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                // The left margin is the target's right edge inside the overlay: a target at
                // offset 100 with width 200 gives 300.
                var m = horizontalOffset()
                m += targetView!!.width
                // The top margin is the target's top offset minus its own height, so the tooltip
                // starts one target-height above the target.
                var s = verticalOffset()
                s -= targetView!!.height

                val dis = Resources.getSystem().displayMetrics
                // Converts the screen size to inches per axis (pixels divided by dots per inch),
                // and the diagonal picks the 7-inch-or-more layout. For 1080 x 2340 px at 400 dpi
                // this is about 2.7 x 5.85, a diagonal near 6.4, so the smaller-screen branch
                // runs.
                val x = dis.widthPixels / dis.xdpi
                val y = dis.heightPixels / dis.ydpi
                val diagonalInches = sqrt(
                    x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                )

                if (diagonalInches >= 7.0) {
                    val size = Point()
                    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    display.getSize(size)
                    val screenWidth = size.x
                    val viewLoc = IntArray(2)
                    overlay!!.getLocationOnScreen(viewLoc)
                    // Width from the overlay's left edge to the window's right edge.
                    val totalEnd: Int = screenWidth - viewLoc[0]
                    var widthEnd: Int = (horizontalOffset() + (targetView!!.width)).also { it }
                    // end is the space remaining to the right of the target.
                    var end: Int = (totalEnd - widthEnd).also { it }

                    val size2 = Point()
                    val display2: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    display2.getSize(size2)
                    val screenWidth2 = size2.x
                    val viewLoc2 = IntArray(2)
                    overlay!!.getLocationOnScreen(viewLoc2)
                    val totalEnd2: Int = screenWidth2 - viewLoc2[0]
                    widthEnd = horizontalOffset() + (targetView!!.width)
                    val end2: Int = (totalEnd2 - widthEnd).also { it }

                    // end2 is computed the same way as end, so this subtracts the clamped value
                    // from itself. With end 900 and a cap of 1260 the right margin becomes 0; with
                    // end 1500 it becomes 1500 - 1260 = 240.
                    end -= clampToDensity(end2)
                    layoutParams.setMargins(m, s, end, 0)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                } else {
                    // Below 7 inches only the left and top margins are set, so the tooltip spans
                    // from the target's right edge to the overlay's right edge.
                    layoutParams.setMargins(m, s, 0, 0)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
            }

            // RIGHT: aligned to the parent's right. A left margin is set only on screens of 7
            // inches or more, and the right margin is the width from the target's left edge to the
            // window's right edge.
            TooltipArrowOrientation.RIGHT -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

                val cw: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val isRunningOnEmulator = Build.DEVICE.contains("generic")
                val dm = Point()
                cw.getSize(dm)
                val screenHeight: Int
                if (isRunningOnEmulator) {
                    screenHeight = dm.y - 10
                } else {
                    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    val metrics = DisplayMetrics()
                    display.getMetrics(metrics)
                    val displayHeight: Int = metrics.heightPixels
                    display.getRealMetrics(metrics)
                    val RealHeight: Int = metrics.heightPixels
                    if (RealHeight > displayHeight) {
                        screenHeight = dm.y + (RealHeight - displayHeight) / 3
                    } else {
                        screenHeight = dm.y + 0 / 3
                    }
                }
                val viewLoc = IntArray(2)
                targetView!!.getLocationOnScreen(viewLoc)
                val viewY: Int = viewLoc[1]
                // Compares the target's top with a third of screenHeight. With 2246 the limit is
                // 748, so a target at y = 600 takes the first branch.
                if ((screenHeight / 3) > viewY) {
                    val viewLoc2 = IntArray(2)
                    targetView!!.getLocationOnScreen(viewLoc2)

                    val dis = Resources.getSystem().displayMetrics
                    val x = dis.widthPixels / dis.xdpi
                    val y = dis.heightPixels / dis.ydpi
                    val diagonalInches: Double = sqrt(
                        x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                    )
                    var m = 0
                    if (diagonalInches >= 7.0) {
                        var widthEnd = horizontalOffset()
                        // On large screens the left margin is the target's x offset minus its
                        // clamped value. That is 0 unless the offset exceeds the cap: an offset of
                        // 1500 with a cap of 1260 gives 240.
                        m = widthEnd - clampToDensity(widthEnd)
                    }
                    // Same top rule as LEFT: one target-height above the target's top.
                    var s = verticalOffset()
                    s -= targetView!!.height
                    var end = 0
                    val size = Point()
                    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    display.getSize(size)
                    val screenWidth = size.x
                    val viewLoc = IntArray(2)
                    overlay!!.getLocationOnScreen(viewLoc)
                    val totalEnd: Int = screenWidth - viewLoc[0]
                    val widthEnd = horizontalOffset()
                    // With a 1080 px window, the overlay at x = 0 and the target at x = 700, the
                    // right margin is 380. The tooltip's right edge then lines up with the
                    // target's left edge.
                    end = totalEnd - widthEnd
                    layoutParams.setMargins(m, s, end, 0)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                } else {
                    val dis = Resources.getSystem().displayMetrics
                    val x = dis.widthPixels / dis.xdpi
                    val y = dis.heightPixels / dis.ydpi
                    val diagonalInches: Double = sqrt(
                        x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                    )
                    var m = 0
                    if (diagonalInches >= 7.0) {
                        var widthEnd = horizontalOffset()
                        m = widthEnd - clampToDensity(widthEnd)
                    }

                    var i = verticalOffset()
                    i -= targetView!!.height
                    var end = 0

                    val size = Point()
                    val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    display.getSize(size)
                    val screenWidth = size.x
                    val viewLoc = IntArray(2)
                    overlay!!.getLocationOnScreen(viewLoc)
                    val totalEnd: Int = screenWidth - viewLoc[0]
                    val widthEnd = horizontalOffset()
                    end = totalEnd - widthEnd

                    layoutParams.setMargins(m, i, end, 0)
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                }
            }

            // TOP: the tooltip sits below the target, with top margin equal to the target's top
            // offset plus its height. The horizontal margins depend on which half of the screen
            // the target starts in and on whether it is centred.
            TooltipArrowOrientation.TOP -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)

                val size = Point()
                val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                display.getSize(size)
                val screenWidth = size.x
                val viewLoc = IntArray(2)
                targetView!!.getLocationOnScreen(viewLoc)
                val viewX: Int = viewLoc[0]
                // This branch handles a target starting left of the middle; the else branch
                // handles targets starting at or right of it.
                if ((screenWidth / 2) > viewX) {
                    val size2 = Point()
                    val display2: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    display2.getSize(size2)
                    val screenWidth2 = size2.x / 2
                    val viewLoc2 = IntArray(2)
                    targetView!!.getLocationOnScreen(viewLoc2)
                    // Gives the target's centre on screen using pivotX, which is half the view's
                    // width unless a pivot has been set on the view.
                    val viewX2: Int = viewLoc2[0] + targetView!!.pivotX.roundToInt()
                    var width: Int
                    // This is exact pixel equality. A 1080 px window has midpoint 540, so only a
                    // target centred at x = 540 takes this branch; one pixel off goes to the else
                    // branch.
                    if (screenWidth2 == viewX2) {

                        val dis = Resources.getSystem().displayMetrics
                        val x = dis.widthPixels / dis.xdpi
                        val y = dis.heightPixels / dis.ydpi
                        val diagonalInches: Double = sqrt(
                            x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                        )
                        var m = 0
                        if (diagonalInches >= 7.0) {
                            val size = Point()
                            val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            display.getSize(size)
                            width = size.x
                            // For a centred target on a large screen, both side margins are an
                            // eighth of the window width, 135 px each for a 1080 px window. Below
                            // 7 inches both stay 0.
                            m = width / 8
                        }
                        // Places the tooltip's top at the target's bottom: an offset of 400 plus a
                        // height of 120 gives 520.
                        var i = verticalOffset()
                        i += targetView!!.height

                        val dis2 = Resources.getSystem().displayMetrics
                        val x2 = dis2.widthPixels / dis2.xdpi
                        val y2 = dis2.heightPixels / dis2.ydpi
                        val diagonalInches2: Double = sqrt(
                            x2.toDouble().pow(2.0) + y2.toDouble().pow(2.0)
                        )
                        var end = 0
                        if (diagonalInches2 >= 7.0) {
                            val size = Point()
                            val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            display.getSize(size)
                            width = size.x
                            end = width / 8
                        }
                        layoutParams.setMargins(
                            m, i,
                            end,
                            0
                        )
                    } else {
                        //tooltip not align with horizontal center of targetView

                        val dis = Resources.getSystem().displayMetrics
                        val x = dis.widthPixels / dis.xdpi
                        val y = dis.heightPixels / dis.ydpi
                        val diagonalInches: Double = sqrt(
                            x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                        )
                        var m = 0
                        if (diagonalInches >= 7.0) {
                            // For an off-centre target on the left half, the tooltip starts 30 px
                            // left of the target's x offset, e.g. 370 for an offset of 400. This
                            // goes negative for targets within 30 px of the overlay's left edge.
                            m = horizontalOffset() - 30
                        }
                        var i = verticalOffset()
                        i += targetView!!.height

                        val dis2 = Resources.getSystem().displayMetrics
                        val x2 = dis2.widthPixels / dis2.xdpi
                        val y2 = dis2.heightPixels / dis2.ydpi
                        val diagonalInches2: Double = sqrt(
                            x2.toDouble().pow(2.0) + y2.toDouble().pow(2.0)
                        )
                        var end = 0

                        if (diagonalInches2 >= 7.0) {
                            // The two offsets cancel, so the right margin equals the target's
                            // width.
                            end = horizontalOffset() + targetView!!.width - horizontalOffset()
                        }
                        layoutParams.setMargins(
                            m, i,
                            end,
                            0
                        )
                    }
                } else {
                    val size2 = Point()
                    val display2: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    display2.getSize(size2)
                    val screenWidth2 = size2.x / 2
                    val viewLoc2 = IntArray(2)
                    targetView!!.getLocationOnScreen(viewLoc2)
                    val viewX2: Int = viewLoc2[0] + targetView!!.pivotX.roundToInt()
                    var width =0
                    if (screenWidth2 == viewX2) {
                        val dis = Resources.getSystem().displayMetrics
                        val x = dis.widthPixels / dis.xdpi
                        val y = dis.heightPixels / dis.ydpi
                        val diagonalInches: Double = sqrt(
                            x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                        )
                        var m = 0
                        if (diagonalInches >= 7.0) {
                            val size = Point()
                            val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            display.getSize(size)
                            width = size.x
                            m = width / 8
                        }
                        var i = verticalOffset()
                        i += targetView!!.height

                        val dis2 = Resources.getSystem().displayMetrics
                        val x2 = dis2.widthPixels / dis2.xdpi
                        val y2 = dis2.heightPixels / dis2.ydpi
                        val diagonalInches2: Double = sqrt(
                            x2.toDouble().pow(2.0) + y2.toDouble().pow(2.0)
                        )
                        var end = 0

                        if (diagonalInches2 >= 7.0) {
                            val size = Point()
                            val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            display.getSize(size)
                            width = size.x
                            end = width / 8
                        }
                        layoutParams.setMargins(
                            m, i,
                            end,
                            0
                        )
                    } else {

                        val dis = Resources.getSystem().displayMetrics
                        val x = dis.widthPixels / dis.xdpi
                        val y = dis.heightPixels / dis.ydpi
                        val diagonalInches: Double = sqrt(
                            x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                        )
                        var m = 0
                        if (diagonalInches >= 7.0) {
                            // The left margin equals the target's width, because the two offsets
                            // cancel.
                            m = horizontalOffset() + targetView!!.width - horizontalOffset()
                        }
                        var i = verticalOffset()
                        i += targetView!!.height

                        val dis2 = Resources.getSystem().displayMetrics
                        val x2 = dis2.widthPixels / dis2.xdpi
                        val y2 = dis2.heightPixels / dis2.ydpi
                        val diagonalInches2: Double = sqrt(
                            x2.toDouble().pow(2.0) + y2.toDouble().pow(2.0)
                        )
                        var end = 0

                        if (diagonalInches2 >= 7.0) {
                            val size = Point()
                            val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            display.getSize(size)
                            val screenWidth = size.x
                            val viewLoc = IntArray(2)
                            overlay!!.getLocationOnScreen(viewLoc)
                            val totalEnd: Int = screenWidth - viewLoc[0]
                            var widthEnd: Int = (horizontalOffset() + 30)
                            var end2 = (totalEnd - widthEnd).also { it }
                            // The right margin is the space right of the target, minus 30 px and
                            // the target's width. For a 1080 px window, the overlay at 0 and a
                            // target at 700 with width 200, that is 1080 - 730 - 200 = 150.
                            end = end2 - (targetView!!.width)
                        }
                        layoutParams.setMargins(m, i, end, 0)
                    }
                }
            }

            // BOTTOM: aligned to the parent's bottom. The bottom margin puts the tooltip's bottom
            // edge at the target's top, using the same screen-height estimate as the DEFAULT
            // choice.
            TooltipArrowOrientation.BOTTOM -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

                val size = Point()
                val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                display.getSize(size)
                val screenWidth = size.x
                val viewLoc = IntArray(2)
                targetView!!.getLocationOnScreen(viewLoc)
                val viewX: Int = viewLoc[0]
                if ((screenWidth / 2) > viewX) {
                    val size2 = Point()
                    val display2: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    display2.getSize(size2)
                    val screenWidth2 = size2.x / 2
                    val viewLoc2 = IntArray(2)
                    targetView!!.getLocationOnScreen(viewLoc2)
                    val viewX2: Int = viewLoc2[0] + targetView!!.pivotX.roundToInt()
                    if (screenWidth2 == viewX2) {

                        val dis = Resources.getSystem().displayMetrics
                        val x = dis.widthPixels / dis.xdpi
                        val y = dis.heightPixels / dis.ydpi
                        val diagonalInches: Double = sqrt(
                            x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                        )
                        var m = 0
                        if (diagonalInches >= 7.0) {
                            val size3 = Point()
                            val display3: Display =
                                (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            display3.getSize(size3)
                            m = size3.x / 8
                        }

                        val dis2 = Resources.getSystem().displayMetrics
                        val x2 = dis2.widthPixels / dis2.xdpi
                        val y2 = dis2.heightPixels / dis2.ydpi
                        val diagonalInches2: Double = sqrt(
                            x2.toDouble().pow(2.0) + y2.toDouble().pow(2.0)
                        )
                        var end = 0
                        if (diagonalInches2 >= 7.0) {
                            val size = Point()
                            val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            display.getSize(size)
                            end = size.x / 8
                        }

                        val heightDisplay: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                        val isRunningOnEmulator = Build.DEVICE.contains("generic")
                        val heightSize = Point()
                        heightDisplay.getSize(heightSize)
                        val screenHeight: Int
                        if (isRunningOnEmulator) {
                            screenHeight = heightSize.y - 10
                        } else {
                            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            val metrics = DisplayMetrics()
                            wm.defaultDisplay.getMetrics(metrics)
                            val displayHeight: Int = metrics.heightPixels
                            wm.defaultDisplay.getRealMetrics(metrics)
                            val RealHeight: Int = metrics.heightPixels
                            if (RealHeight > displayHeight) {
                                screenHeight = (RealHeight - displayHeight) / 3 + heightSize.y
                            } else {
                                screenHeight = 0 / 3 + heightSize.y
                            }
                        }
                        val overlayLoc = IntArray(2)
                        overlay!!.getLocationOnScreen(overlayLoc)
                        // With screenHeight 2246, the overlay top at 0 and a target offset of
                        // 1800, the bottom margin is 2246 - 0 - 1800 = 446.
                        layoutParams.setMargins(
                            m,
                            0,
                            end,
                            screenHeight - overlayLoc[1] - (verticalOffset())
                        )
                    } else {
                        val dis = Resources.getSystem().displayMetrics
                        val x = dis.widthPixels / dis.xdpi
                        val y = dis.heightPixels / dis.ydpi
                        val diagonalInches: Double = sqrt(
                            x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                        )
                        var m = 0
                        if (diagonalInches >= 7.0) {
                            //and then horizontal offset decrease with this diff var
                            val diff = 30
                            // Applies the same 30 px shift as the TOP branch for a left-half,
                            // off-centre target.
                            m = horizontalOffset() - diff
                        }
                        val dis2 = Resources.getSystem().displayMetrics
                        val x2 = dis2.widthPixels / dis2.xdpi
                        val y2 = dis2.heightPixels / dis2.ydpi
                        val diagonalInches2: Double = sqrt(
                            x2.toDouble().pow(2.0) + y2.toDouble().pow(2.0)
                        )
                        var end = 0

                        if (diagonalInches2 >= 7.0) {
                            end = horizontalOffset() + targetView!!.width - horizontalOffset()
                        }

                        val heightDisplay: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                        val isRunningOnEmulator = Build.DEVICE.contains("generic")
                        val heightSize = Point()
                        heightDisplay.getSize(heightSize)
                        val screenHeight: Int
                        if (isRunningOnEmulator) {
                            screenHeight = heightSize.y - 10
                        } else {
                            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            val metrics = DisplayMetrics()
                            wm.defaultDisplay.getMetrics(metrics)
                            val displayHeight: Int = metrics.heightPixels
                            wm.defaultDisplay.getRealMetrics(metrics)
                            val RealHeight: Int = metrics.heightPixels
                            if (RealHeight > displayHeight) {
                                screenHeight = (RealHeight - displayHeight) / 3 + heightSize.y
                            } else {
                                screenHeight = 0 / 3 + heightSize.y
                            }
                        }
                        val overlayLoc = IntArray(2)
                        overlay!!.getLocationOnScreen(overlayLoc)
                        layoutParams.setMargins(
                            m,
                            0,
                            end,
                            screenHeight - overlayLoc[1] - (verticalOffset())
                        )
                    }
                } else {
                    val size2 = Point()
                    val display2: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                    display2.getSize(size2)
                    val screenWidth2 = size2.x / 2
                    val viewLoc2 = IntArray(2)
                    targetView!!.getLocationOnScreen(viewLoc2)
                    val viewX2: Int = viewLoc2[0] + targetView!!.pivotX.roundToInt()
                    if (screenWidth2 == viewX2) {
                        val dis = Resources.getSystem().displayMetrics
                        val x = dis.widthPixels / dis.xdpi
                        val y = dis.heightPixels / dis.ydpi
                        val diagonalInches: Double = sqrt(
                            x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                        )
                        var m = 0
                        if (diagonalInches >= 7.0) {
                            val size = Point()
                            val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            display.getSize(size)
                            m = (size.x) / 8
                        }
                        var i = verticalOffset()
                        i += targetView!!.height

                        val dis2 = Resources.getSystem().displayMetrics
                        val x2 = dis2.widthPixels / dis2.xdpi
                        val y2 = dis2.heightPixels / dis2.ydpi
                        val diagonalInches2: Double = sqrt(
                            x2.toDouble().pow(2.0) + y2.toDouble().pow(2.0)
                        )
                        var end = 0

                        if (diagonalInches2 >= 7.0) {
                            val size = Point()
                            val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            display.getSize(size)
                            end = size.x / 8
                        }
                        // For a centred target on the right half, the bottom margin uses the
                        // overlay's measured height instead of the screenHeight estimate. An
                        // overlay height of 2200 and a target offset of 1800 give 400.
                        layoutParams.setMargins(m, 0, end, overlay!!.height - verticalOffset())
                    } else {
                        var m = 0
                        val dis = Resources.getSystem().displayMetrics
                        val x = dis.widthPixels / dis.xdpi
                        val y = dis.heightPixels / dis.ydpi
                        val diagonalInches: Double = sqrt(
                            x.toDouble().pow(2.0) + y.toDouble().pow(2.0)
                        )
                        if (diagonalInches >= 7.0) {
                            // The left margin equals the target's width, as in TOP.
                            m = horizontalOffset() + targetView!!.width - horizontalOffset()
                        }
                        var m2 = 0

                        val dis2 = Resources.getSystem().displayMetrics
                        val x2 = dis2.widthPixels / dis2.xdpi
                        val y2 = dis2.heightPixels / dis2.ydpi
                        val diagonalInches2: Double = sqrt(
                            x2.toDouble().pow(2.0) + y2.toDouble().pow(2.0)
                        )
                        if (diagonalInches2 >= 7.0) {
                            val size = Point()
                            val display: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            display.getSize(size)
                            val screenWidth = size.x
                            val viewLoc = IntArray(2)
                            overlay!!.getLocationOnScreen(viewLoc)
                            val totalEnd: Int = screenWidth - viewLoc[0]
                            var widthEnd: Int = (horizontalOffset() + 30)
                            var end2 = (totalEnd - widthEnd).also { it }
                            // m2 becomes the right margin, computed as in the TOP branch's
                            // right-half case.
                            m2 = end2 - (targetView!!.width)
                        }
                        val heightDisplay: Display = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                        val isRunningOnEmulator = Build.DEVICE.contains("generic")
                        val heightSize = Point()
                        heightDisplay.getSize(heightSize)
                        val screenHeight: Int
                        if (isRunningOnEmulator) {
                            screenHeight = heightSize.y - 10
                        } else {
                            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            val metrics = DisplayMetrics()
                            wm.defaultDisplay.getMetrics(metrics)
                            val displayHeight: Int = metrics.heightPixels
                            wm.defaultDisplay.getRealMetrics(metrics)
                            val RealHeight: Int = metrics.heightPixels
                            if (RealHeight > displayHeight) {
                                screenHeight = (RealHeight - displayHeight) / 3 + heightSize.y
                            } else {
                                screenHeight = 0 / 3 + heightSize.y
                            }
                        }
                        val overlayLoc = IntArray(2)
                        overlay!!.getLocationOnScreen(overlayLoc)
                        layoutParams.setMargins(
                            m,
                            0,
                            m2,
                            screenHeight - overlayLoc[1] - (verticalOffset())
                        )
                    }
                }
            }

            else -> {}
        }

        //Hide Tooltip if it doesnot fit and animate if it does

        // Shown only when the target lies inside the overlay and is not at its very origin
        val positionView = IntArray(2)
        // The nested checks reduce to two conditions: both offsets of the target within the
        // overlay are non-negative, and they are not both zero. A target at offset (0, 250) is
        // shown, while one at (0, 0) or (-5, 300) ends the tour through dismiss.
        targetView!!.getLocationOnScreen(positionView)

        val positionViewInOverlay = IntArray(2)
        overlay!!.getLocationOnScreen(positionViewInOverlay)

        val shouldDisplay: Boolean
        if (positionView[0] - positionViewInOverlay[0] >= 0) {
            val positionView2 = IntArray(2)
            targetView!!.getLocationOnScreen(positionView2)
            val positionViewInOverlay2 = IntArray(2)
            overlay!!.getLocationOnScreen(positionViewInOverlay2)
            if (positionView2[1] - positionViewInOverlay2[1] >= 0) {
                val positionView3 = IntArray(2)
                targetView!!.getLocationOnScreen(positionView3)
                val positionViewInOverlay3 = IntArray(2)
                overlay!!.getLocationOnScreen(positionViewInOverlay3)
                if (positionView3[0] - positionViewInOverlay3[0] == 0) {
                    val positionView4 = IntArray(2)
                    targetView!!.getLocationOnScreen(positionView4)
                    val positionViewInOverlay4 = IntArray(2)
                    overlay!!.getLocationOnScreen(positionViewInOverlay4)
                    shouldDisplay = positionView4[1] - positionViewInOverlay4[1] != 0
                } else {
                    shouldDisplay = true
                }
            } else {
                shouldDisplay = false
            }
        } else {
            shouldDisplay = false
        }
        if (shouldDisplay) {
            val viewToAdd = createCoachMarkView()
            val animation = createScaleAnimation(0, 100)
            // The view is added with the margins computed above, and the scale animation grows it
            // from its centre over 100 ms.
            overlay?.addView(attachAnimation(viewToAdd, animation), layoutParams)

            // For accessibility
            if (viewToAdd.visibility == View.VISIBLE) {
                // After two seconds the tooltip takes focus and announces itself to accessibility
                // services as focused.
                viewToAdd.postDelayed({
                    viewToAdd.requestFocus()
                    viewToAdd.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                }, 2000)
            }
        } else {
            dismiss()
        }
    }

    /**
     * Stores color resource ids on the view, not resolved color values.
     */
    private fun applyTheme(coachMarkView: CoachMarkView, theme: Int) {
        // 3 selects the dark colors, 2 the sepia colors, anything else the default ones
        when (theme) {
            3 -> {
                coachMarkView.titleColor = R.color.coach_mark_title_color_dark_theme
                coachMarkView.backgroundViewColor = R.color.coach_mark_background_color_dark_theme
            }

            2 -> {
                coachMarkView.titleColor = R.color.coach_mark_title_color_sepia_theme
                coachMarkView.backgroundViewColor = R.color.coach_mark_background_color_sepia_theme
            }

            else -> {
                coachMarkView.titleColor = R.color.coach_mark_title_color_default_theme
                coachMarkView.backgroundViewColor = R.color.coach_mark_background_color_default_theme
            }
        }
    }

    /**
     * Builds the tooltip from the current step's fields and wires up its two callbacks. Both
     * callbacks read currentIndex and sequence when invoked, not when the view is created.
     */
    private fun createCoachMarkView(): CoachMarkView {
        val viewToAdd = CoachMarkView(context)
        viewToAdd.title = title
        viewToAdd.subtitle = subtitle
        viewToAdd.actionText = actionText
        // Only called from addCoachMarkView after its null check, so targetView is non-null here.
        viewToAdd.targetView = targetView!!
        applyTheme(
            viewToAdd,
            theme
        )
        viewToAdd.arrowDirection = arrowDirection
        viewToAdd.setOnNextAction {
            // Reports "got it" on the last step, otherwise "skipped",
            // and then dismisses the overlay.
            listener?.invoke(
                currentIndex,
                if (currentIndex == sequence?.tooltipInfoList!!.size - 1) TooltipAction.COACH_MARK_GOT_IT else TooltipAction.COACH_MARK_SKIPPED
            )
            dismiss()
        }

        viewToAdd.setOnCloseAction {
            // Reports the step, then moves to the next one or dismisses after the last.
            listener?.invoke(
                currentIndex,
                if (currentIndex == sequence?.tooltipInfoList!!.size - 1) TooltipAction.COACH_MARK_GOT_IT else TooltipAction.COACH_MARK_NEXT
            )

            // Increments before the bound check: on the last step currentIndex becomes size, so
            // dismiss runs.
            currentIndex++

            if (currentIndex < sequence?.tooltipInfoList!!.size) {
                loadStep(currentIndex)
                // Clears the previous tooltip but leaves the overlay attached. createOverlay then
                // neither recreates nor adds it again, and only schedules the next tooltip.
                overlay?.removeAllViews()
                arrowDirection = sequence?.arrowOrientation!!
                createOverlay()
            } else {
                dismiss()
            }
        }

        return viewToAdd
    }

    /**
     * Caps a pixel width at densityDpi / 160 x 420. At 480 dpi the cap is 3 x 420 = 1260, so 1500
     * becomes 1260 and 800 stays 800.
     */
    private fun clampToDensity(zoneWidthInPx: Int): Int {
        val referenceDensity = 420f
        val width = Resources.getSystem().displayMetrics.densityDpi.toFloat() / 160f * referenceDensity
        return if (zoneWidthInPx > width.roundToInt()) {
            val density = Resources.getSystem().displayMetrics.densityDpi / 160f
            (referenceDensity * (density)).roundToInt()
        } else {
            zoneWidthInPx
        }
    }

    /**
     * Scales from 0 to full size on both axes around the view's centre. fillAfter keeps the full
     * size once the animation ends.
     */
    private fun createScaleAnimation(animationOffset: Int, duration: Int): Animation {
        val anim: Animation = ScaleAnimation(
            0.0f, 1f, 0.0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        anim.fillAfter = true
        anim.startOffset = animationOffset.toLong()
        anim.duration = duration.toLong()
        return anim
    }

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException. dismiss uses
     * the same lookup, so it removes the overlay from the parent it was added to.
     */
    private fun findContentRoot(context: Context): ViewGroup {
        // Grandparent of the activity's content view
        val contentViewGroup = (context as Activity)
            .findViewById<ViewGroup>(android.R.id.content)
        return (contentViewGroup.parent.parent) as ViewGroup
    }

    /**
     * Target x minus overlay x on screen: a target at 340 with the overlay at 0 gives 340. Returns
     * 0 when either view is missing.
     */
    private fun horizontalOffset(): Int {
        val start =
            if (overlay == null || targetView == null) 0 else {
                val targetLoc = IntArray(2)
                targetView!!.getLocationOnScreen(targetLoc)
                val overlayLoc = IntArray(2)
                overlay!!.getLocationOnScreen(overlayLoc)
                targetLoc[0] - overlayLoc[0]
            }
        return start
    }

    /**
     * The same for y: a target at 600 below an overlay starting at 80 gives 520. Returns 0 when
     * either view is missing.
     */
    private fun verticalOffset(): Int {
        return if (overlay != null && targetView != null) {
            val targetLoc = IntArray(2)
            targetView!!.getLocationOnScreen(targetLoc)
            val overlayLoc = IntArray(2)
            overlay!!.getLocationOnScreen(overlayLoc)
            targetLoc[1] - overlayLoc[1]
        } else 0
    }

    /**
     * Starts the animation on the view before it is added; the caller adds the returned view to
     * the overlay.
     */
    private fun attachAnimation(view: View, animation: Animation): View {
        view.startAnimation(animation)
        return view
    }

    /**
     * Public, so callers can end the tour at any time. Clearing the overlay also makes a pending
     * tooltip callback return early.
     */
    fun dismiss() {
        val contentView =
            findContentRoot(context)
        contentView.removeView(overlay)
        overlay = null
        val accessibilityManager =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // When accessibility is enabled, focus returns to the target 300 ms later, and the target
        // is made focusable even if it was not before.
        if (accessibilityManager.isEnabled) {
            targetView?.postDelayed({
                targetView?.isFocusable = true
                targetView?.isFocusableInTouchMode = true
                targetView?.requestFocus()
            }, 300)
        }
    }

    /**
     * Ignores null and the same instance, so loadStep runs only when a new sequence is given. With
     * no sequence, targetView stays null and only the overlay appears.
     */
    private fun setSequence(sequence: ResourceToolTip?) {
        sequence?.let {
            if (this.sequence != sequence) {
                this.sequence = sequence
                loadStep(currentIndex)
            }
        }
    }

    /**
     * Mutable holder that the constructor reads once; changing its fields after build does not
     * affect the built instance.
     */
    class Builder(val context: Context) {
        var listener: ((Int, TooltipAction) -> Unit)? = null
        var startIndex = 0
        var sequence: ResourceToolTip? = null
        fun build(): CoachMark {
            return CoachMark(this)
        }
    }
    companion object {
        /**
         * Applies the block to a new Builder and builds it, so the tour starts as soon as this
         * returns, e.g. show(activity) { sequence = tips; startIndex = 1 }.
         */
        fun show(context: Context, block: Builder.() -> Unit): CoachMark {
            val builder = Builder(context)
            builder.block()
            return builder.build()
        }
    }
}
