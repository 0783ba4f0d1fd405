/*
 * Draws a coach-mark overlay: a rounded bubble in the background colour, plus an optional pointer
 * drawn with the same paint on one edge of the bubble. The bubble goes on the left or the right
 * depending on which half of the screen the target view starts in. Construction inflates the bound
 * layout, prepares the paint and, when accessibility is on, announces the tip. Each draw reads the
 * target's on-screen position, and the pointer helpers compare it with this view's own screen
 * bounds, shrunk by a small margin, to either clamp the pointer or centre it on the target.
 * Callers set text, colours, the target and callbacks through the public properties and setters.
 */
package coachmark3

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.resource.R
import app.resource.binding.CoachMarkBinding
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

@SuppressLint("ViewConstructor")
class CoachMarkView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * A null value is ignored and an equal value is skipped, so the title TextView is only
     * rewritten when the text actually changes.
     */
    var title: String? = null
        set(value) {
            if (value != null && field != value) {
                field = value
                binding.titleText.text = value
            }
        }
    var subtitle: String? = null
        set(value) {
            if (value != null && field != value) {
                field = value
            }
        }
    var actionText: String? = null
        set(value) {
            if (value != null && field != value) {
                field = value
            }
        }
    var targetView: View? = null


    private var onNextAction: (() -> Unit)? = null
    private var onCloseAction: (() -> Unit)? = null
    private var paint: Paint? = Paint()


    /**
     * Holds a colour resource id, not a colour; the setter resolves it before applying it to the
     * title text.
     */
    var titleColor: Int? = R.color.coach_mark_title_color_default_theme
        set(value) {
            if (value != null) {
                field = value
                binding.titleText.setTextColor(resources.getColor(value))
            }
        }
    var descriptionColor: Int? = R.color.coach_mark_description_color_default_theme
        set(value) {
            if (value != null) {
                field = value
            }
        }
    var actionTextColor: Int? = R.color.coach_mark_next_action_color_default_theme
        set(value) {
            if (value != null) {
                field = value
            }
        }
    var actionClose: Int? = R.drawable.ic_coach_mark_close_default_theme
        set(value) {
            if (value != null) {
                field = value
            }
        }
    var actionNext: Int? = R.drawable.next_background_default_theme
        set(value) {
            if (value != null) {
                field = value
            }
        }
    /**
     * The initializer bypasses the setter; initPaint applies the default colour to the paint.
     */
    var backgroundViewColor: Int? = R.color.coach_mark_background_color_default_theme
        set(value) {
            // Updates the shared paint, so the bubble and the arrow both take the new colour on
            // the next draw.
            if (value != null) {
                field = value
                paint!!.color = resources.getColor(value)
            }
        }
    /**
     * When false, onDraw paints the bubble only.
     */
    var showArrow = true
    /**
     * Chooses which edge the pointer sits on; the side the bubble sits on is chosen separately in
     * drawBubble from the target's screen position.
     */
    var arrowDirection: TooltipArrowOrientation = TooltipArrowOrientation.TOP

    private lateinit var binding: CoachMarkBinding


    init {
        // ViewGroup subclasses skip onDraw by default; without this the bubble and the arrow would
        // never be painted.
        setWillNotDraw(false)

        // The inflated layout is attached as children, so its text is drawn above the bubble
        // painted in onDraw.
        binding = CoachMarkBinding.inflate(LayoutInflater.from(context), this, true)

        initPaint()
        val message = resources.getString(R.string.ally_new_coaching_tip_launched)
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // The announcement is sent once, at construction, and only when an accessibility service
        // is enabled.
        if (accessibilityManager.isEnabled) {
            val event = AccessibilityEvent.obtain()
            event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
            event.text.add(message)
            accessibilityManager.sendAccessibilityEvent(event)
        }
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bubble is painted first and the arrow after it with the same paint, so the two merge
        // into one shape.
        drawBubble(canvas)
        if (showArrow) drawArrow(canvas)
    }

    private fun drawBubble(canvas: Canvas) {
        val radius = 25f
        // targetView must be set before the first draw, because this dereference has no fallback.
        val content = targetView!!
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val screenWidth = size.x

        val xy = IntArray(2)
        content.getLocationOnScreen(xy)
        // A target in the left half of the screen puts the bubble on the left side
        val tab = screenWidth / 2 > xy[0]

        // With a 1080 px screen, a target whose left edge is at x=300 gives tab=true and a bubble
        // spanning 20 to 185 dp from the left. A target at x=700 gives a bubble from width-185 dp
        // to width-20 dp. The padding keeps the bound text inside that span.
        if (!tab) {
            val end = width - dpToPx(185f)
            binding.contentContainer.setPadding(end, dpToPx(20f), dpToPx(24f), dpToPx(36f))
        } else {
            binding.contentContainer.setPadding(dpToPx(26f), dpToPx(20f), width - dpToPx(185f), dpToPx(36f))
        }

        // At density 2.0 and a width of 1080, the left bubble spans 40 to 370 px and the right one
        // 710 to 1040 px, each inset 40 px from the top and bottom.
        val end = if (!tab) width -dpToPx(20f).toFloat() else dpToPx(185f).toFloat()
        val start = if (!tab) width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 185f, context.resources.displayMetrics) else dpToPx(20f).toFloat()
        val top = dpToPx(20f).toFloat()
        val bottom = height - dpToPx(20f).toFloat()

        val rectF = RectF(start, top, end, bottom)
        canvas.drawRoundRect(rectF, radius, radius, paint!!)
    }


    private fun drawArrow(canvas: Canvas) {
        // Each branch yields the pointer centre in this view's coordinates. On the side edges x is
        // fixed 20 dp in from that side, and on the top and bottom edges y is fixed 20 dp in. The
        // other coordinate follows the target's clamped position, or the middle of the edge when
        // there is no target.
        val (x, y) = when (arrowDirection) {
            TooltipArrowOrientation.LEFT -> {
                val tv = targetView
                val computeY = if (tv != null) {
                    val yOffset = computeVerticalArrowPosition(tv)
                    // Diagonal in inches from the system display metrics. For example, 1080x2340
                    // px at 400 dpi gives 2.7 by 5.85 inches, about 6.44 inches, so the shift is
                    // 100.
                    val metrics: DisplayMetrics = Resources.getSystem().displayMetrics
                    val h = metrics.widthPixels / metrics.xdpi
                    val j = metrics.heightPixels / metrics.ydpi
                    val diagonalInches = sqrt(h.toDouble().pow(2.0) + j.toDouble().pow(2.0))
                    // Screens of 7 inches or more get a smaller upward shift
                    val bigPhone = diagonalInches >= 7.0
                    // The 35 and 100 are raw pixels, not dp, so the visual shift varies with
                    // density.
                    yOffset - (if(bigPhone) 35 else 100)
                } else (height / 2)

                Pair(dpToPx(20f), computeY)
            }

            TooltipArrowOrientation.RIGHT -> {
                val cx = width - (dpToPx(20f))
                val tv = targetView
                val cy = if (tv != null) {
                    val yOffset = computeVerticalArrowPosition(tv)
                    // The right-edge pointer always shifts up by 100 px, whatever the screen size.
                    yOffset - 100
                } else (height / 2)
                Pair(cx, cy)
            }

            TooltipArrowOrientation.TOP -> {
                val tv = targetView
                val cx = if (tv != null) {
                    computeHorizontalArrowPosition(tv)
                } else (width / 2)
                val cy = dpToPx(20f)
                 Pair(cx, cy)
            }

            TooltipArrowOrientation.BOTTOM -> {
                val tv = targetView
                val cx = if (tv != null) {
                    computeHorizontalArrowPosition(tv)
                } else (width / 2)
                val cy = (height - dpToPx(20f))
                Pair(cx, cy)
            }

            else -> Pair(0, 0)
        }

        // The arrow is a 20 dp shape centred on (x, y), so 10 dp of it reaches past the bubble
        // edge that sits 20 dp in.
        val arrowSizeDp = 20f
        val arrowSizePx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            arrowSizeDp,
            context.resources.displayMetrics
        ).toInt()
        drawTriangle(canvas, paint, x, y, arrowSizePx)

    }

    /**
     * Returns an x in this view's coordinates. A target centre beyond either margin is clamped to
     * that margin; otherwise the screen x is converted to local x. Example with the layout at
     * screen x 0, width 1000 and a 20 px margin: a centre of 990 gives 980, 10 gives 20, and 400
     * gives 400.
     */
    private fun computeHorizontalArrowPosition(anchor: View): Int {
        val loc = IntArray(2).also { anchor.getLocationOnScreen(it) }
        val targetRect = RectF(
            loc[0].toFloat(),
            loc[1].toFloat(),
            (loc[0] + anchor.width).toFloat(),
            (loc[1] + anchor.height).toFloat()
        )
        return when {
            isTargetRight(targetRect) -> width - getBufferArrowMargin()
            isTargetLeft(targetRect) -> getBufferArrowMargin()
            else -> {
                val targetCenter = targetRect.centerX()
                val layoutLeft = IntArray(2).also { getLocationOnScreen(it) }[0]
                (targetCenter - layoutLeft).roundToInt()
            }
        }
    }

    /**
     * Applies the same clamping on the vertical axis. In the middle case the status-bar height is
     * added to the target centre before this view's screen top is subtracted: a centre of 800, a
     * 60 px status bar and a top of 500 give 360.
     */
    private fun computeVerticalArrowPosition(anchor: View): Int {
        val loc = IntArray(2).also { anchor.getLocationOnScreen(it) }
        val targetRect = RectF(
            loc[0].toFloat(),
            loc[1].toFloat(),
            (loc[0] + anchor.width).toFloat(),
            (loc[1] + anchor.height).toFloat()
        )
        return when {
            isTargetBelow(targetRect) -> height - getBufferArrowMargin()
            isTargetAbove(targetRect) -> getBufferArrowMargin()
            else -> {
                val targetCenter = targetRect.centerY()

                // Status bar height, or 0 if the resource is missing
                val statusBarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
                val statusBarHeight = if (statusBarId > 0) context.resources.getDimensionPixelSize(statusBarId) else 0

                val adjustedTargetCenter = targetCenter + statusBarHeight
                val layoutLocation = IntArray(2).also { locationOnScreen ->
                    getLocationOnScreen(locationOnScreen)
                }
                (adjustedTargetCenter - layoutLocation[1]).roundToInt()
            }
        }
    }

    /**
     * Computes 20 dp minus 10 dp, each truncated to px separately; at density 2.0 that is 40 - 20
     * = 20 px.
     */
    private fun getBufferArrowMargin(): Int {
        val arrowSizeDp = 20.0f
        val triangleHeightDp = 10.0f
        val arrowSizePx = dpToPx(arrowSizeDp)
        val triangleHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            triangleHeightDp,
            context.resources.displayMetrics
        ).toInt()
        return arrowSizePx - triangleHeightPx
    }

    /**
     * Both sides of the comparison are screen coordinates: true when the target centre lies past
     * this view's right edge minus the margin.
     */
    private fun isTargetRight(targetRect: RectF): Boolean {
        val targetCenter = targetRect.centerX()
        val layoutLeft = IntArray(2).also { getLocationOnScreen(it) }[0]
        return targetCenter > layoutLeft + width - getBufferArrowMargin()
    }

    private fun isTargetLeft(targetRect: RectF): Boolean {
        val targetCenter = targetRect.centerX()
        val layoutLeft = IntArray(2).also { getLocationOnScreen(it) }[0]
        return targetCenter < layoutLeft + getBufferArrowMargin()
    }


    /**
     * The status-bar height is subtracted from the threshold, which matches adding it to the
     * target centre in computeVerticalArrowPosition.
     */
    private fun isTargetAbove(targetRect: RectF): Boolean {
        val targetCenter = targetRect.centerY()
        val layoutTop = IntArray(2).also { getLocationOnScreen(it) }[1]

        // Status bar height, or 0 if the resource is missing
        val statusBarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusBarId > 0) context.resources.getDimensionPixelSize(statusBarId) else 0

        val adjustedLayoutTop = layoutTop + getBufferArrowMargin()
        return targetCenter < adjustedLayoutTop - statusBarHeight
    }

    /**
     * The threshold is the view's screen bottom minus the margin and minus the status-bar height,
     * so the test agrees with the middle case of computeVerticalArrowPosition.
     */
    private fun isTargetBelow(targetRect: RectF): Boolean {
        val targetCenter = targetRect.centerY()
        val layoutBottom = IntArray(2).also { getLocationOnScreen(it) }[1] + height
        val adjustedLayoutBottom = layoutBottom - getBufferArrowMargin()

        // Status bar height, or 0 if the resource is missing
        val statusBarId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (statusBarId > 0) context.resources.getDimensionPixelSize(statusBarId) else 0

        return targetCenter > adjustedLayoutBottom - statusBarHeight
    }

    /**
     * Traces four points (below, left, above and right of (x, y), each half the size away) into a
     * diamond. The part inside the bubble blends in, so only the tip past the edge shows as a
     * pointer.
     */
    private fun drawTriangle(canvas: Canvas, paint: Paint?, x: Int, y: Int, size: Int) {
        val half = size / 2
        val path = Path().apply {
            moveTo(x.toFloat(), (y + half).toFloat())
            lineTo((x - half).toFloat(), y.toFloat())
            lineTo(x.toFloat(), (y - half).toFloat())
            lineTo((x + half).toFloat(), y.toFloat())
            lineTo(x.toFloat(), (y + half).toFloat())
            close()
        }
        canvas.drawPath(path, paint!!)
    }

    /**
     * Anti-aliasing smooths the rounded corners and the diagonal sides of the pointer.
     */
    private fun initPaint() {
        paint?.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeWidth = 4f
            backgroundViewColor?.let { color = resources.getColor(it) }
        }
    }

    /**
     * Truncates rather than rounds: 20 dp at density 2.625 is 52.5, which returns 52.
     */
    private fun dpToPx(dp: Float = 20f): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
        ).toInt()
    }


    /**
     * Replaces any previous callback; passing null clears it.
     */
    fun setOnNextAction(action: (() -> Unit)?) {
        onNextAction = action
    }

    fun setOnCloseAction(action: (() -> Unit)?) {
        onCloseAction = action
    }


    companion object

}
