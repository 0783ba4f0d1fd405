/*
 * Shows a card with a header, a question and an answer, each in a MathMlTextView, filled from a
 * list of DivParagraphElement entries. showCard picks the question and answer either from two
 * separate div elements or from two children of the first element. Each piece goes through
 * renderText, which swaps math for placeholders and renders it, and then the inner container is
 * made visible. hideCard collapses only that container. onSizeChanged then either reports false to
 * the listener set through setCallback, when there is one and the container is visible, or sets
 * the whole view to GONE.
 */
package com.dratetia.altair.sdk.interactive.view.showhide

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.content.view.ElementUtils
import app.keyboard.KeyboardVisibilityListener
import app.pagerow.ShowHideBinding
import com.dratetia.altair.sdk.model.DivParagraphElement
import com.dratetia.altair.sdk.model.Text
import com.dratetia.altair.sdk.util.MathMlTextView
import com.dratetia.altair.sdk.util.ViewUtils

class ShowHideCardView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
RelativeLayout(context, attrs, defStyleAttr) {

    // Inflated with attachToParent set to true, so the layout's views become children of this
    // RelativeLayout itself.
    private val binding: ShowHideBinding

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = ShowHideBinding.inflate(layoutInflater, this, true)

        // The header and answer use the regular face and the question uses the bold one, all
        // loaded from app assets on every construction.
        binding.header.typeface = Typeface.createFromAsset(context.assets, "roboto/Roboto-Regular.ttf")
        binding.question.typeface = Typeface.createFromAsset(context.assets, "roboto/Roboto-Bold.ttf")
        binding.answer.typeface = Typeface.createFromAsset(context.assets, "roboto/Roboto-Regular.ttf")
    }

    // Changes the passed Text in place: its text is replaced by the placeholder version, and the
    // same mathParams list is then handed to processMath. That list must be non-null, hence the
    // empty list created first.
    private fun renderText(context: Context, text: Text, textView: MathMlTextView) {
        if (text.mathParams == null) {
            text.mathParams = ArrayList()
        }
        text.text = ViewUtils.replaceMathWithPlaceholders(text.text, text.mathParams)
        textView.bindText(text, false)
        ViewUtils.processMath(context, null, text.text, SparseArray(), textView, text.mathParams, 0, null, false, null)
    }

    fun showCard(headerTitle: String, elementArrayList: List<DivParagraphElement>) {
        val context = binding.question.context

        val text = Text()
        // A blank title binds an empty string, which clears any earlier header.
        text.text = if (TextUtils.isEmpty(headerTitle)) "" else headerTitle
        binding.header.bindText(text, false)

        // With an empty list the question and answer views keep whatever they showed before, but
        // the container is still made visible below.
        if (elementArrayList.isNotEmpty()) {
            // bind card question
            if (elementArrayList[0]?.className.equals("divWidgetShowHideQuestionText", ignoreCase = true)) {
                val t = ElementUtils.mergeParagraphText(elementArrayList[0])
                renderText(context, t, binding.question)
            } else if (elementArrayList[0]?.children?.getOrNull(0)?.className
                    .equals("paragraphShowHideWidgetQuestionText", ignoreCase = true)
            ) {
                // Throws ClassCastException if that child is not a Text.
                renderText(context, elementArrayList[0]?.children?.get(0) as Text, binding.question)
            }
            // bind card answer
            if (elementArrayList.size > 1 && elementArrayList[1]?.className
                    .equals("divWidgetShowHideAnswerText", ignoreCase = true)
            ) {
                val t = ElementUtils.mergeParagraphText(elementArrayList[1])
                renderText(context, t, binding.answer)
            } else if (elementArrayList[0]?.children?.getOrNull(1)?.className
                    .equals("paragraphShowHideWidgetAnswerText", ignoreCase = true)
            ) {
                renderText(context, elementArrayList[0]?.children?.get(1) as Text, binding.answer)
            }
        }

        binding.container.visibility = View.VISIBLE
        // A view that is GONE becomes INVISIBLE rather than VISIBLE. It then takes layout space
        // but is not yet drawn, and onSizeChanged decides what happens next.
        if (visibility == View.GONE) {
            visibility = View.INVISIBLE
        }
    }

    fun hideCard() {
        binding.container.visibility = View.GONE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both conditions must hold. With no callback set, or after hideCard, any size change
        // hides the whole view.
        if (callback != null && binding.container.visibility == View.VISIBLE) {
            callback?.onKeyboardVisibilityChanged(false)
        } else {
            visibility = View.GONE
        }
    }

    // Stays null until setCallback is called; only onSizeChanged reads it.
    private var callback: KeyboardVisibilityListener? = null

    fun setCallback(callback: KeyboardVisibilityListener) {
        this.callback = callback
    }
}
