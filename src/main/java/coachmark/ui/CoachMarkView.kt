/*
 * Draws a coach-mark popup: a filled rounded rectangle beside a target view, with a diamond arrow
 * pointing at it, behind an inflated layout that holds a title, a linked description, a next
 * button and a close icon. Construction inflates the binding, sets up the shared Paint and
 * announces the tip to accessibility services. Callers then assign text, colors, targetView and
 * arrow settings. Each onDraw reads targetView's screen position, pads the container to one side,
 * paints the rectangle and, if showArrow is set, places the arrow through offset helpers that
 * clamp near this view's edges. Button clicks go to the listeners registered through the
 * set*Listener methods.
 */
package coachmark.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.dratetia.coachmark.R

import coachmark2.CoachMarkArrowOrientation
import coachmark2.DescriptionHyperlinkInfo
import coachmark2.DescriptionHyperlinkType

import kotlin.math.roundToInt

import ui.coachmark.CoachMarkPopupBinding

class CoachMarkView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * The setter ignores null and unchanged values, so a title cannot be cleared by assigning null.
   * It writes the value to both the text and the content description.
   */
  var title: String? = null
    set(value) {
      if (value != null && field != value) {
        field = value
        binding.showCaseTitle.text = value
        binding.showCaseTitle.contentDescription = value
      }
    }

  var subtitle: String? = null
    set(value) {
      // Spans are built from descriptionHyperlinkInfoList as it is at this moment, so the list
      // must be assigned before subtitle. Changing the list later restyles nothing until a
      // different subtitle arrives.
      if (value == null || field == value) return

      field = value

      val spannableString = SpannableString(value)

      descriptionHyperlinkInfoList.forEach { linkInfo ->
        val (startIndex, endIndex) = linkInfo.range

        // The check uses >, so an end equal to the length is kept. For "Read more" (length 9), a
        // range (5, 9) gets a span and (5, 10) is skipped.
        if (startIndex > value.length || endIndex > value.length) return@forEach

        spannableString.setSpan(
          object : ClickableSpan() {
            // Forwards the link's type to linkClickListener and invalidates the widget so the span
            // redraws after the press.
            override fun onClick(widget: View) {
              linkClickListener?.invoke(linkInfo.descriptionHyperlinkType)
              widget.invalidate()
            }

            // Resolves spanTextColor as a color resource id on every draw state update and turns
            // off the default link underline.
            override fun updateDrawState(textPaint: TextPaint) {
              super.updateDrawState(textPaint)

              spanTextColor?.let { textColor ->
                textPaint.color = ContextCompat.getColor(context, textColor)
              }

              textPaint.isUnderlineText = false
            }
          },
          startIndex,
          endIndex,
          Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
      }

      binding.showCaseText.apply {
        // LinkMovementMethod routes touches to the ClickableSpans; without it onClick would never
        // run.
        movementMethod = LinkMovementMethod.getInstance()

        setText(spannableString, TextView.BufferType.SPANNABLE)
        contentDescription = spannableString

        // A transparent highlight hides the tint TextView paints behind a link while it is
        // pressed.
        highlightColor = Color.TRANSPARENT
      }
    }

  /**
   * Same rule as title: null or unchanged text is ignored.
   */
  var actionText: String? = null
    set(value) {
      if (value != null && field != value) {
        field = value
        binding.nextButton.text = value
        binding.nextButton.contentDescription = value
      }
    }

  /**
   * The color and drawable properties hold resource ids, not ARGB values; the setters resolve
   * them. An initializer stores the id directly without running the setter, so these defaults
   * reach the views only when the property is assigned; initPaint applies the background default.
   */
  var spanTextColor: Int? = R.color.coach_mark_span_text_color_default_theme
    set(value) {
      // In this setter and the color setters below, null keeps the current value, and a non-null
      // id is resolved with resources.getColor and pushed straight to its view.
      if (value != null) {
        field = value
        binding.showCaseText.setLinkTextColor(resources.getColor(value))
      }
    }

  var titleColor: Int? = R.color.coach_mark_title_color_default_theme
    set(value) {
      if (value != null) {
        field = value
        binding.showCaseTitle.setTextColor(resources.getColor(value))
      }
    }

  var descriptionColor: Int? = R.color.coach_mark_description_color_default_theme
    set(value) {
      if (value != null) {
        field = value
        binding.showCaseText.setTextColor(resources.getColor(value))
      }
    }

  var actionTextColor: Int? = R.color.coach_mark_next_action_color_default_theme
    set(value) {
      if (value != null) {
        field = value
        binding.nextButton.setTextColor(resources.getColor(value))
      }
    }

  var actionClose: Int? = R.drawable.ic_coach_mark_close_default_theme
    set(value) {
      if (value != null) {
        field = value
        binding.showCaseCloseIcon.setImageResource(value)
      }
    }

  var actionNext: Int? = R.drawable.next_background_default_theme
    set(value) {
      if (value != null) {
        field = value
        // The next button background is built through VectorDrawableCompat from the stored
        // resource id.
        binding.nextButton.background = loadDrawable(value, context)
      }
    }

  var backgroundViewColor: Int? = R.color.coach_mark_background_color_default_theme
    set(value) {
      if (value != null) {
        field = value
        // This color feeds the shared paint used for both the rectangle and the arrow. The setter
        // does not invalidate, so the change shows on the next redraw.
        paint.color = resources.getColor(value)
      }
    }

  /**
   * One Paint fills both the highlight rectangle and the arrow, so the two read as one shape.
   */
  private val paint = Paint()
  /**
   * Every property setter reaches its views through binding, which init assigns. The property
   * initializers store ids without touching it.
   */
  private lateinit var binding: CoachMarkPopupBinding
  /**
   * Each listener stays null until registered; a click with no listener does nothing.
   */
  private var closeListener: (() -> Unit)? = null
  private var nextListener: (() -> Unit)? = null
  private var linkClickListener: ((DescriptionHyperlinkType) -> Unit)? = null
  var showArrow: Boolean = true
  var arrowDirection: CoachMarkArrowOrientation = CoachMarkArrowOrientation.TOP
  /**
   * Measured in dp. drawHighlight converts it to pixels for the rectangle width and the container
   * padding.
   */
  var popupWindowSize: Float = 350f
  /**
   * drawHighlight reads this with !!, so it must be assigned before the first draw. The arrow code
   * instead falls back to the middle of a side when it is null.
   */
  var targetView: View? = null
  var descriptionHyperlinkInfoList: List<DescriptionHyperlinkInfo> = mutableListOf()

  init {
    // ViewGroups skip onDraw by default; clearing this flag lets the rectangle and arrow be
    // painted.
    setWillNotDraw(false)

    // attachToParent is true, so the inflated layout becomes this view's child and draws on top of
    // what onDraw paints.
    binding = CoachMarkPopupBinding.inflate(
      /* inflater = */
      LayoutInflater.from(context),
      /* parent = */
      this,
      /* attachToParent = */
      true
    )

    initPaint()

    val contentDescription = resources.getString(R.string.ally_new_coaching_tip_launched)
    val accessibilityManager =
      context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    // The announcement is sent only while an accessibility service is enabled.
    if (accessibilityManager.isEnabled) {
      val event = AccessibilityEvent.obtain()
      event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
      event.text.add(contentDescription)

      accessibilityManager.sendAccessibilityEvent(event)
    }

    binding.closeButton.setOnClickListener { onCloseButtonClick(it) }
    binding.nextButton.setOnClickListener { onNextButtonClick(it) }

    val nextButton = binding.nextButton
    // The delegate adds a role description to the next button's accessibility node.
    ViewCompat.setAccessibilityDelegate(nextButton, ButtonAccessibilityDelegate(nextButton))

    // The close icon's description is three resource strings formatted into one template string.
    binding.showCaseCloseIcon.contentDescription =
      binding.showCaseCloseIcon.resources.getString(R.string.a11y_affiliate_message_2,
        binding.showCaseCloseIcon.resources.getString(R.string.ally_coach_mark_action_close),
        binding.showCaseCloseIcon.resources.getString(R.string.ally_coach_mark_button),
        binding.showCaseCloseIcon.resources.getString(R.string.ally_double_tap_message)
      )
  }

  /**
   * Sizes are in dp and become pixels through dpToPx. ARROW_WIDTH is also the inset that bounds
   * the rectangle, so at density 3 it is 60 px both ways.
   */
  companion object {
    private const val STATUS_BAR_HEIGHT_IDENTIFIER = "status_bar_height"
    private const val ARROW_WIDTH = 20
    private const val ARROW_HEIGHT = 10
    private const val VERTICAL_LINE_OFFSET = ARROW_WIDTH
    private const val HORIZONTAL_ARROW_OFFSET = ARROW_WIDTH
    private const val CORNER_RADIUS = 25f
  }

  private fun onCloseButtonClick(view: View) {
    closeListener?.invoke()
  }

  private fun onNextButtonClick(view: View) {
    nextListener?.invoke()
  }

  fun setOnCloseListener(action: () -> Unit) {
    closeListener = action
  }

  fun setOnNextListener(action: () -> Unit) {
    nextListener = action
  }

  fun setLinkClickListener(action: (DescriptionHyperlinkType) -> Unit) {
    linkClickListener = action
  }

  private fun initPaint() {
    paint?.apply {
      isAntiAlias = true
      style = Paint.Style.FILL
      strokeWidth = 4f
      backgroundViewColor?.let { color = resources.getColor(it) }
    }
  }

  /**
   * The highlight is drawn before the arrow. Children are drawn after onDraw returns, so the text
   * and buttons sit on top of both.
   */
  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    drawHighlight(canvas)
    if (showArrow) {
      drawArrow(canvas)
    }
  }

  /**
   * Finds the arrow's center in this view's coordinates. LEFT and RIGHT fix x at the ARROW_WIDTH
   * inset and take y from the target. TOP and BOTTOM fix y and take x from the target. A null
   * target centers the arrow on that side.
   */
  private fun drawArrow(canvas: Canvas) {
    var endX = 0
    var endY = 0

    when (arrowDirection) {
      CoachMarkArrowOrientation.LEFT -> {
        endX = dpToPx(VERTICAL_LINE_OFFSET.toFloat())
        endY = targetView?.let {
          val calculatedOffset = getVerticalArrowOffset(it)

          // Screens with a diagonal of 7 inches or more use a smaller offset
          val screenSize = Resources.getSystem().displayMetrics
          val width = screenSize.widthPixels / screenSize.xdpi
          val height = screenSize.heightPixels / screenSize.ydpi
          val diagonalInches = Math.sqrt(Math.pow(width.toDouble(), 2.0) + Math.pow(height.toDouble(), 2.0))

          // Physical size comes from pixels divided by dpi. For 1080×2340 px at 400 dpi, 2.7 in
          // and 5.85 in give a diagonal of about 6.44 in, so 100 px are subtracted.
          calculatedOffset - if (diagonalInches >= 7) 35 else 100
        } ?: (height / 2)
      }

      CoachMarkArrowOrientation.RIGHT -> {
        endX = width - dpToPx(VERTICAL_LINE_OFFSET.toFloat())
        endY = targetView?.let {
          val calculatedOffset = getVerticalArrowOffset(it)

          // The RIGHT case always subtracts 100 px from the target-centered offset.
          calculatedOffset - 100
        } ?: (height / 2)
      }

      CoachMarkArrowOrientation.TOP -> {
        endX = targetView?.let {
          val calculatedOffset = getHorizontalArrowOffset(it)

          calculatedOffset
        } ?: (width / 2)
        endY = dpToPx(HORIZONTAL_ARROW_OFFSET.toFloat())
      }

      CoachMarkArrowOrientation.BOTTOM -> {
        endX = targetView?.let {
          getHorizontalArrowOffset(it)
        } ?: (width / 2)
        endY = height - dpToPx(HORIZONTAL_ARROW_OFFSET.toFloat())
      }

      else -> {}
    }

    drawTriangle(canvas, paint, endX, endY, dpToPx(ARROW_WIDTH.toFloat()))
  }

  /**
   * The popup side is chosen from the target's screen x against half the display width.
   * targetViewInRightSide is true when the target's left edge lies in the left half.
   */
  private fun drawHighlight(canvas: Canvas) {
    val rect = RectF()

    val targetViewPosition = IntArray(2)
    targetView!!.getLocationOnScreen(targetViewPosition)

    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    val targetViewInRightSide = size.x / 2 > targetViewPosition[0]

    // Padding confines the inflated content to the popup's span. At density 3 on a 1080 px wide
    // view, 350 dp is 1050 px. When the flag is true the rectangle runs from 60 to 1050; otherwise
    // it runs from 30 to 1020.
    if (!targetViewInRightSide) {
      binding.container.setPadding(
        width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupWindowSize, context.resources.displayMetrics).toInt(),
        dpToPx(ARROW_WIDTH.toFloat()),
        dpToPx(24f),
        dpToPx(36f)
      )
    } else {
      binding.container.setPadding(dpToPx(26f), dpToPx(ARROW_WIDTH.toFloat()), width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupWindowSize, context.resources.displayMetrics).toInt(), dpToPx(36f))
    }

    val startX: Float = if (!targetViewInRightSide) {
      (width.toFloat()) - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, popupWindowSize, context.resources.displayMetrics)
    } else {
      dpToPx(ARROW_WIDTH.toFloat()).toFloat()
    }
    val endX: Float = if (targetViewInRightSide) {
      dpToPx(popupWindowSize).toFloat()
    } else {
      width.toFloat() - dpToPx(ARROW_WIDTH.toFloat())
    }

    rect.set(
      /* left = */
      startX,
      /* top = */
      dpToPx(ARROW_WIDTH.toFloat()).toFloat(),
      /* right = */
      endX,
      /* bottom = */
      height.toFloat() - dpToPx(ARROW_WIDTH.toFloat())
    )

    canvas.drawRoundRect(
      /* rect = */
      rect,
      /* rx = */
      CORNER_RADIUS,
      /* ry = */
      CORNER_RADIUS,
      /* paint = */
      paint
    )
  }

  /**
   * Traces a square rotated 45°, with corners size/2 from (x, y) up, down, left and right. For TOP
   * and BOTTOM, the center lies on the rectangle's top or bottom edge, so only the outer half
   * shows as a point.
   */
  private fun drawTriangle(canvas: Canvas, paint: Paint, x: Int, y: Int, size: Int) {
    val halfSize = size / 2
    val path = Path()
    path.moveTo(x.toFloat(), (y + halfSize).toFloat())
    path.lineTo((x - halfSize).toFloat(), y.toFloat())
    path.lineTo(x.toFloat(), (y - halfSize).toFloat())
    path.lineTo((x + halfSize).toFloat(), y.toFloat())
    path.lineTo(x.toFloat(), (y + halfSize).toFloat())
    path.close()
    canvas.drawPath(path, paint)
  }

  /**
   * Returns an x in this view's coordinates. A target near either edge is clamped to the buffer
   * margin. Otherwise the target's center is shifted by this view's screen x, so a center of 540
   * with this view at screen x 0 gives 540.
   */
  private fun getHorizontalArrowOffset(targetView: View): Int {
    val targetViewPosition = IntArray(2)
    targetView.getLocationOnScreen(targetViewPosition)
    val targetViewLocationOnScreen =
      RectF(
        /* left = */
        targetViewPosition[0].toFloat(),
        /* top = */
        targetViewPosition[1].toFloat(),
        /* right = */
        targetViewPosition[0].toFloat() + targetView.width,
        /* bottom = */
        targetViewPosition[1].toFloat() + targetView.height
      )

    return when {
      isTargetNearRight(targetViewLocationOnScreen) -> width - getBufferArrowMargin()
      isTargetNearLeft(targetViewLocationOnScreen) -> getBufferArrowMargin()
      else -> {
        val centerX = targetViewLocationOnScreen.centerX()

        val selfLocation = IntArray(2)
        this.getLocationOnScreen(selfLocation)

        val boundTopLeft = (centerX - selfLocation[0]).roundToInt()
        boundTopLeft
      }
    }
  }

  /**
   * Adds the status bar height to the target's center before subtracting this view's screen y. If
   * the system dimension is not found, getIdentifier returns 0 and the offset is 0.
   */
  private fun getVerticalArrowOffset(targetView: View): Int {
    val targetViewPosition = IntArray(2)
    targetView.getLocationOnScreen(targetViewPosition)
    val targetViewLocationOnScreen =
      RectF(
        /* left = */
        targetViewPosition[0].toFloat(),
        /* top = */
        targetViewPosition[1].toFloat(),
        /* right = */
        targetViewPosition[0].toFloat() + targetView.width,
        /* bottom = */
        targetViewPosition[1].toFloat() + targetView.height
      )
    return when {
      isTargetNearBottom(targetViewLocationOnScreen) -> height - getBufferArrowMargin()
      isTargetNearTop(targetViewLocationOnScreen) -> getBufferArrowMargin()
      else -> {
        val statusBarHeightOffset = 0
        val resources: Resources = context.resources
        val resourceId: Int =
          resources.getIdentifier(STATUS_BAR_HEIGHT_IDENTIFIER, "dimen", "android")

        val statusBarHeight = resourceId.takeIf { it > 0 }
          ?.let { context.resources.getDimensionPixelSize(it) }
          ?: statusBarHeightOffset

        val centerY = targetViewLocationOnScreen.centerY() + statusBarHeight
        val selfLocation = IntArray(2)
        this.getLocationOnScreen(selfLocation)

        val boundTopLeftY = (centerY - selfLocation[1]).roundToInt()
        boundTopLeftY
      }
    }
  }

  /**
   * The margin is ARROW_WIDTH minus ARROW_HEIGHT, each converted on its own. At density 3 that is
   * 60 − 30 = 30 px.
   */
  private fun getBufferArrowMargin(): Int {
    val TARGET_IS_NEAR_BOTTOM_END_BUFFER_MARGIN =
      dpToPx(VERTICAL_LINE_OFFSET.toFloat()) - dpToPx(ARROW_HEIGHT.toFloat())
    return TARGET_IS_NEAR_BOTTOM_END_BUFFER_MARGIN
  }

  /**
   * toInt truncates, so 10 dp at density 2.625 is 26.25 and becomes 26 px.
   */
  private fun dpToPx(dp: Float): Int =
    TypedValue.applyDimension(
      /* unit = */
      TypedValue.COMPLEX_UNIT_DIP,
      /* value = */
      dp,
      /* metrics = */
      context.resources.displayMetrics
    ).toInt()

  private fun loadDrawable(resourceId: Int, context: Context): Drawable? {
    return resourceId.let {
      VectorDrawableCompat.create(/* res = */
        context.resources,
        /* resId = */
        resourceId,
        /* theme = */
        context.theme)
    }
  }

  /**
   * True when the target's center lies below this view's bottom, minus the margin and the status
   * bar height. For a view at y 0 that is 2000 px tall, with a 30 px margin and a 90 px status
   * bar, any center above 1880 counts.
   */
  private fun isTargetNearBottom(targetViewLocationOnScreen: RectF): Boolean {
    val centerY = targetViewLocationOnScreen.centerY()

    val selfLocation = IntArray(2)
    this.getLocationOnScreen(selfLocation)
    val boundBottomY = selfLocation[1] + this.height - getBufferArrowMargin()

    val statusBarHeightOffset = 0
    val resources: Resources = context.resources
    val resourceId: Int = resources.getIdentifier(STATUS_BAR_HEIGHT_IDENTIFIER, "dimen", "android")

    val statusBarHeight = resourceId.takeIf { it > 0 }
      ?.let { context.resources.getDimensionPixelSize(it) }
      ?: statusBarHeightOffset

    return centerY > boundBottomY - statusBarHeight
  }

  /**
   * True when the target's center lies left of this view's left edge plus the buffer margin.
   */
  private fun isTargetNearLeft(targetViewLocationOnScreen: RectF): Boolean {
    val centerX = targetViewLocationOnScreen.centerX()

    val selfLocation = IntArray(2)
    this.getLocationOnScreen(selfLocation)
    val boundLeftX = selfLocation[0] + getBufferArrowMargin()

    return centerX < boundLeftX
  }

  /**
   * True when the target's center lies right of this view's right edge minus the buffer margin.
   */
  private fun isTargetNearRight(targetViewLocationOnScreen: RectF): Boolean {
    val centerX = targetViewLocationOnScreen.centerX()

    val selfLocation = IntArray(2)
    this.getLocationOnScreen(selfLocation)
    val boundRightX = selfLocation[0] + this.width - getBufferArrowMargin()

    return centerX > boundRightX
  }

  private fun isTargetNearTop(targetViewLocationOnScreen: RectF): Boolean {
    val boundTopTolerance = getBufferArrowMargin()

    val centerY = targetViewLocationOnScreen.centerY()

    val selfLocation = IntArray(2)
    this.getLocationOnScreen(selfLocation)
    val boundTopY = selfLocation[1] + boundTopTolerance

    val statusBarHeightOffset = 0
    val resources: Resources = context.resources
    val resourceId: Int = resources.getIdentifier(STATUS_BAR_HEIGHT_IDENTIFIER, "dimen", "android")

    val statusBarHeight = resourceId.takeIf { it > 0 }
      ?.let { context.resources.getDimensionPixelSize(it) }
      ?: statusBarHeightOffset

    // The status bar height is subtracted here, so a target counts as near the top only when its
    // center is above this view's top plus the margin minus that height.
    return centerY < boundTopY - statusBarHeight

  }

  /**
   * Keeps its own reference to the button only to read the role description string from its
   * resources.
   */
  class ButtonAccessibilityDelegate(private val nextButton: TextView) : AccessibilityDelegateCompat() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
      super.onInitializeAccessibilityNodeInfo(host, info)
      info.setRoleDescription(nextButton.resources.getString(R.string.ally_coach_mark_button))
    }
  }
}
