/*
 * Renders a drag shadow that shows a word. The word goes into a fixed-size bitmap built from a
 * layout, and that bitmap is shown as the shadow. The init block first computes the size from
 * screen density and then renders the layout into the bitmap, wrapping it in a drawable. When the
 * drag starts, onProvideShadowMetrics sizes the drawable and centres the touch point. onDrawShadow
 * then paints that drawable on the drag canvas.
 */
package app.vocab.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.di2.AssessmentSdk
import com.dratetia.assessment.R

class CustomDragShadowBuilder(
        v: View,
        private val leftPos: Int,
        private val topPos: Int,
        private val rightPos: Int,
        private val bottomPos: Int,
        spanText: String?
    ) : View.DragShadowBuilder(v) {

        private val shadowWidth: Int
        private val shadowHeight: Int
        private var drawable: Drawable
        private var bitmap: Bitmap
        /**
         * Declared above the init block, so it is set before init reads it.
         */
        private val density: Float = AssessmentSdk.getInstance().context.resources.displayMetrics.density

        /**
         * Size is 107×47 dp rounded to pixels: at density 3.0, 321.5 gives 321 and 141.5 gives
         * 141. Both must be set before renderLayoutToBitmap, which sizes its bitmap from them.
         */
        init {
            shadowWidth = (107 * density + 0.5f).toInt()
            shadowHeight = (47 * density + 0.5f).toInt()
            bitmap = renderLayoutToBitmap(AssessmentSdk.getInstance().context, R.layout.custom_shadow_bulder, spanText)
            drawable = BitmapDrawable(AssessmentSdk.getInstance().context.resources, bitmap)
        }

        /**
         * Render layout file into a bitmap
         * @param context
         * @param layoutId layout id of custom shadow layout file
         * @param spanText word displayed in shadow
         * @return bitmap rendered from layout id specified
         */
        private fun renderLayoutToBitmap(context: Context, layoutId: Int, spanText: String?): Bitmap {
            val bitmap = Bitmap.createBitmap(
                shadowWidth, shadowHeight,
                Bitmap.Config.ARGB_8888
            )
            val bitmapCanvas = Canvas(bitmap)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated with no parent. The exact measure specs below decide the size rather than
            // the root's layout params.
            val view = inflater.inflate(layoutId, null)
            val textView = view.findViewById<TextView>(R.id.custom_shadow_view)
            // A null word shows as empty text.
            textView.text = spanText ?: ""
            // Enabling the drawing cache lets drawingCache supply a bitmap of the laid-out view
            // below.
            view.isDrawingCacheEnabled = true
            // EXACTLY specs force the layout to the bitmap's pixel size so the text fits the
            // shadow area.
            view.measure(
                View.MeasureSpec.makeMeasureSpec(
                    bitmapCanvas.width,
                    View.MeasureSpec.EXACTLY
                ),
                View.MeasureSpec.makeMeasureSpec(
                    bitmapCanvas.height,
                    View.MeasureSpec.EXACTLY
                )
            )
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
            val bitmapPaint = Paint()
            // Copies the view's cached rendering onto the bitmap's canvas at the origin.
            val bitmapFromView = view.drawingCache!!
            bitmapCanvas.drawBitmap(bitmapFromView, 0f, 0f, bitmapPaint)
            return bitmap
        }

        /**
         * Draws within the bounds set in onProvideShadowMetrics, which the framework calls first.
         */
        override fun onDrawShadow(canvas: Canvas) {
            drawable.draw(canvas)
        }

        // override to specify shadow size
        override fun onProvideShadowMetrics(shadowSize: Point, shadowTouchPoint: Point) {
            val width: Int = view.width
            val height: Int = view.height
            drawable.setBounds(0, 0, shadowWidth, shadowHeight)
            // The shadow size matches the rendered bitmap, and the touch point is the centre of
            // that area.
            shadowSize.set(shadowWidth, shadowHeight)
            // With a 321×141 shadow the touch point is (160, 70), because the integer division
            // drops the half pixel.
            shadowTouchPoint.set(shadowWidth/2, shadowHeight/2)
        }
    }
