/*
 * Shows a code-entry box that re-applies syntax highlighting after every edit and reports the
 * edited text to a listener. setData stores the view data and fills the box, and the fill itself
 * fires the text watcher. The watcher then runs processText: it removes the old style spans,
 * copies spans from SpannedFormatter's output and calls the listener. Touch handling lets the
 * horizontally scrolling input keep drags away from its parent. setData must run before any text
 * change, because processText reads editorData even outside its try block.
 */
package app.codeinput

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.assessment.display.QuestionContentHelper
import app.log.SpannedFormatter
import app.resource.callbacks.EditorSubmitListener
import assessment.ui2.AddLogger
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData
import ui.binding.SimpleCodeInputEditorBinding

@SuppressLint("ClickableViewAccessibility")
class CodeInputEditorView : FrameLayout, TextWatcher {
    private val tag = CodeInputEditorView::class.java.simpleName

    /**
     * Set only by setData; processText reads the language, the line-number options, editorId and
     * userInput from it on every text change.
     */
    private lateinit var editorData: CodeInputEditorViewData
    private lateinit var binding: SimpleCodeInputEditorBinding
    /**
     * Optional: while it is null, edits are still highlighted but nothing is reported.
     */
    private var editorCallback: EditorSubmitListener? = null

    constructor(context: Context) : this(context, null, 0, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Runs after the superclass constructor, so the binding exists before initListeners attaches
     * anything to the input.
     */
    init {
        // Inflate the editor layout and attach it to this view
        binding = SimpleCodeInputEditorBinding.inflateAndAttach(
            LayoutInflater.from(context),
            this,
            true
        )
        initListeners()
    }

    private fun initListeners() {
        binding.input.addTextChangedListener(this)
        binding.input.setHorizontallyScrolling(true)
        // Returning false leaves the long click unconsumed, so the input's own handling still
        // runs.
        binding.input.setOnLongClickListener { v -> onEditorLongClick(v) }
        binding.input.setOnTouchListener { v, event -> onEditorTouch(v, event) }
    }

    private fun onEditorLongClick(v: View): Boolean {
        return false
    }

    /**
     * Only for the editor's own id: the parent is asked not to intercept touches, and false is
     * returned so the input still processes the event itself. For ACTION_SCROLL, interception is
     * allowed again and the event is consumed.
     */
    private fun onEditorTouch(view: View, event: MotionEvent): Boolean {
        return if (view.id == R.id.simpleCodeInputEditor) {
            view.parent.requestDisallowInterceptTouchEvent(true)
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_SCROLL -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    return true
                }
                else -> return false
            }
        } else false
    }

    /**
     * Pulls every span of the given class (or its subclasses) over the whole text, so passing
     * CharacterStyle clears all earlier highlight styles in one call.
     */
    private fun removeSpansOfType(editable: Editable, classType: Class<out CharacterStyle>) {
        val spans = editable.getSpans(0, editable.length, classType)
        spans?.forEach { editable.removeSpan(it) }
    }

    private fun applyData() {
        // The stored lines are concatenated with no separator, so any line breaks must already be
        // inside each entry; a null or empty list leaves the current text unchanged.
        editorData.userInput?.let { escapedLines ->
            if (escapedLines.isNotEmpty()) {
                val processedLines = StringBuilder()
                for (line in escapedLines) {
                    processedLines.append(line)
                }
                // setText triggers afterTextChanged, so the loaded code is highlighted and
                // reported straight away.
                binding.input.setText(processedLines, TextView.BufferType.EDITABLE)
            }
        }

        if (editorData.isEditable) {
            binding.input.isEnabled = true
            binding.input.isFocusableInTouchMode = true
        } else {
            binding.input.isEnabled = true
            binding.input.isFocusableInTouchMode = false
            binding.input.clearFocus()
            // With no key listener the keyboard cannot change the text, while the view stays
            // enabled so it can still scroll.
            binding.input.keyListener = null
            // The background follows a fixed priority: correct first, then show-correct-answer,
            // otherwise the wrong-answer style.
            if (editorData.isAnsweredCorrect) {
                binding.input.setBackgroundResource(R.drawable.simple_code_input_box_correct_bg)
            } else if (editorData.showCorrectAnswer) {
                binding.input.setBackgroundResource(R.drawable.simple_code_input_without_border)
            } else {
                binding.input.setBackgroundResource(R.drawable.simple_code_input_box_wrong_bg)
            }

            // Add padding
            val scale = resources.displayMetrics.density
            // The dp values become pixels, rounded: at density 2.0, 12*2+0.5=24.5 gives 24 and
            // 36*2+0.5=72.5 gives 72. That makes the start, top and bottom padding 24 px and the
            // end padding 72 px.
            val paddingStart = (12 * scale + 0.5f).toInt()
            val paddingEnd = (36 * scale + 0.5f).toInt()
            binding.input.setPadding(paddingStart, paddingStart, paddingEnd, paddingStart)
        }
    }

    private fun processText(editable: Editable?) {
        if (editable != null) {
            // On empty text the hint is set, but highlighting and the callback still run below.
            if (editable.isEmpty()) {
                binding.input.hint = resources.getString(R.string.enter_your_code)
            }
            try {
                // Any exception inside this block, including a null language hitting the !! below,
                // is logged, and the callback is still reached.
                removeSpansOfType(editable, CharacterStyle::class.java)
                val text =
                    SpannedFormatter.highlight(
                        context,
                        editable.toString(),
                        editorData.language!!,
                        editorData.showLineNumbers,
                        editorData.initialLineNumber
                    )
                // Copies spans run by run. nextSpanTransition returns the next offset where the
                // set of spans changes. For example, with spans over 0–3 and 3–7, the loop runs
                // with i=0, j=3 and then i=3, j=7, giving each run the spans found in it.
                var i = 0
                while (i < text.length) {
                    val j = text.nextSpanTransition(i, text.length, CharacterStyle::class.java)
                    val spans = text.getSpans(i, j, CharacterStyle::class.java)
                    for (span in spans) editable.setSpan(span, i, j, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    i = j
                }
            } catch (e: Exception) {
                AddLogger.logError(tag, e.toString())
            }
            // Reports only when both an editor id and a listener exist. It sends the non-blank
            // text and the userInput list's toString form.
            if (editorData.editorId != null && editorCallback != null) {
                val userInputStr = QuestionContentHelper.getNonBlankText(editable)
                editorCallback?.onEditorSubmit(editorData.editorId!!, userInputStr, editorData.userInput.toString())
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        editable?.let { processText(it) }
    }

    /**
     * Assigns the data before applyData so the text watcher fired by setText can read it.
     */
    fun setData(codeInputEditorData: CodeInputEditorViewData) {
        editorData = codeInputEditorData
        applyData()
    }

    fun setEditorCallBack(codeInputEditorCallback: EditorSubmitListener) {
        editorCallback = codeInputEditorCallback
    }
}
