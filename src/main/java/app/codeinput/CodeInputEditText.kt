package app.codeinput

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Editable
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import app.assessment.display.QuestionContentHelper
import app.log.SpannedFormatter
import app.resource.callbacks.EditorListener
import app.resource.callbacks.EditorSubmitListener
import app.resource.callbacks.LineListener
import assessment.ui2.AddLogger
import assessment.ui2.ThemeState
import assessment.ui2.ViewUtils2
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData

/**
 * A code editor that re-applies syntax spans after every edit and reports changes in line count
 * and vertical scroll. It can also highlight the line holding the cursor.
 */
class CodeInputEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs), TextWatcher, View.OnClickListener {

    private val tag: String = CodeInputEditText::class.java.simpleName

    private var editorId: String? = null
    private val lineBounds: Rect = Rect()
    private val lineHighlightPaint: Paint = Paint()

    private lateinit var codeInputEditorData: CodeInputEditorViewData
    private var codeCompileEditorListener: EditorListener? = null
    private var editorInputCallback: EditorSubmitListener? = null
    private var editorLineHighlight: LineListener? = null
    private var highlightedLine: Int = 0
    private var lineCount: Int = 0
    private var lineCountListener: ((Int) -> Unit)? = null
    private var scrollListener: ((Int) -> Unit)? = null
    private var lineHighlightEnabled: Boolean = false

    fun setEditorLineHighlight(codeEditorLineHighlight: LineListener) {
        editorLineHighlight = codeEditorLineHighlight
    }

    fun setLineHighlightColor(highlightColor: Int) {
        lineHighlightPaint.color = highlightColor
    }

    fun setLineHighlightEnabled(isLineHighlightEnabled: Boolean) {
        this.lineHighlightEnabled = isLineHighlightEnabled
    }

    fun setEditorId(editorId: String?) {
        this.editorId = editorId
    }

    fun setEditorData(codeInputEditorData: CodeInputEditorViewData) {
        this.codeInputEditorData = codeInputEditorData
    }

    fun setEditorInputCallBack(codeInputEditorCallback: EditorSubmitListener) {
        this.editorInputCallback = codeInputEditorCallback
    }

    fun setCodeCompileEditorListener(codeCompileEditorListener: EditorListener) {
        this.codeCompileEditorListener = codeCompileEditorListener
    }

    fun setLineCountListener(listener: (Int) -> Unit) {
        lineCountListener = listener
    }

    fun setScrollListener(listener: (Int) -> Unit) {
        scrollListener = listener
    }

    init {

        id = R.id.codeInputAndCompileEditor
        setHorizontallyScrolling(true)
        movementMethod = ScrollingMovementMethod()
        setTextIsSelectable(true)
        // The flag is OR-ed into the current input type, so attributes set in XML are kept while
        // suggestions are turned off.
        inputType = inputType or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        gravity = Gravity.TOP
        // Padding is 10dp rounded to whole pixels. At density 3 it is 30.5 px, which becomes 30.
        // The left side stays 0.
        val padding = (10 * this.resources.displayMetrics.density + 0.5f).toInt()
        setPadding(0, padding, padding, padding)
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.white))
		resetHint()
        // The view is its own watcher, so afterTextChanged runs on every text change, including
        // setText.
        this.addTextChangedListener(this)
        this.setOnClickListener(this)
    }

    /**
     * This method is used to remove all spans of the specified type from an Editable.
     *
     * @param editable The editable text from which the spans are to be removed.
     * @param type The class of the CharacterStyle (span) to be removed.
     */
    private fun removeSpans(editable: Editable, type: Class<out CharacterStyle>) {
        // Matching by CharacterStyle also removes its subclasses, such as colour spans. Spans of
        // other kinds stay in place.
        editable.getSpans(0, editable.length, type)?.forEach {
            editable.removeSpan(it)
        }
    }

	private fun resetHint() {
		hint = resources.getString(R.string.enter_your_code)
		setHintTextColor(
			QuestionContentHelper.getThemeColor(
				ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme)),
				R.attr.assessmentCodeInputHintColor
			)
		)
	}

    /**
     * This method is used to apply syntax highlighting spans to the given Editable.
     *
     * @param editable The editable text to which the syntax highlighting spans are to be applied.
     */
    private fun applySyntaxSpans(editable: Editable?) {
        editable?.apply {
			// An empty editor shows the hint again, with its colour taken from the current theme.
			if (toString().isEmpty()) {
				resetHint()
			}

            try {
                // Old spans are removed first so styles from earlier passes do not pile up under
                // the new ones.
                removeSpans(editable, CharacterStyle::class.java)
                // An unset codeInputEditorData or a null language throws here. The catch below
                // then leaves the text unstyled, and the code goes on to the listener calls.
                val spannedText = SpannedFormatter.highlight(
                    context,
                    toString(),
                    codeInputEditorData.language!!,
                    codeInputEditorData.showLineNumbers,
                    codeInputEditorData.initialLineNumber
                )

                // This walks the formatted text run by run. Each transition marks where the set of
                // spans changes, and the spans found in that run are set on the same range of the
                // editor.
                var start = 0
                // Iterate through the SpannableString to find spans and apply them to the EditText
                while (start < spannedText.length) {
                    // Find the end of the current span
                    val end = spannedText.nextSpanTransition(start, spannedText.length, CharacterStyle::class.java)
                    // Get all spans between start and end
                    val spans = spannedText.getSpans(start, end, CharacterStyle::class.java)

                    // Apply spans to the EditText
                    for (i in spans.indices) {
                        if (spans.isNotEmpty()) {
                            // Setting a span does not change any characters, so it does not
                            // trigger afterTextChanged again. With INCLUSIVE_EXCLUSIVE, text typed
                            // at the start of a range takes on its style.
                            editable.setSpan(spans[i], start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                    // Move to the next span
                    start = end
                }
            } catch (exception: Exception) {
                AddLogger.logError(tag, exception.toString())
            }

            // Notify listeners about the input state change.
            codeCompileEditorListener?.onClose()
            codeCompileEditorListener?.onCancel()
            codeCompileEditorListener?.onInput(QuestionContentHelper.getNonBlankText(editable))

            // Notify the callback about the change in the editor's data.
            editorId?.let {
                // Nothing is submitted while editorId is null, so setEditorId must be called
                // before edits are reported.
                editorInputCallback?.onEditorSubmit(
                    editorId = it,
                    codeInput = QuestionContentHelper.getNonBlankText(editable),
                    userInput = codeInputEditorData.userInput.toString()
                )
            }
        }
    }

    /**
     * This method is called before the text changes. It is currently empty and does not perform any actions.
     *
     * @param s The original text.
     * @param start The start position of the changed text.
     * @param count The number of characters that are about to be replaced.
     * @param after The number of characters that are about to replace the old text.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Empty implementation
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // The listener fires only when the line count changes, not on every keystroke.
        if (lineCount != getLineCount()) {
            lineCount = getLineCount()
            lineCountListener?.invoke(getLineCount())
        }
    }


    /**
     * This method is part of the TextWatcher interface and is called after the text has changed.
     * It triggers the method to apply syntax highlighting to the modified text.
     *
     * @param editable The editable text to which the syntax highlighting should be applied.
     */
    override fun afterTextChanged(editable: Editable?) {
        applySyntaxSpans(editable)
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        // Purely horizontal scrolls are ignored. Only the vertical position is passed on.
        if (top != oldTop) {
            scrollListener?.invoke(scrollY)
        }
    }

    /**
     * This method overrides the onClick method from the View.OnClickListener interface.
     * It shows the keyboard when the view is clicked.
     *
     * @param view The clicked View.
     */
    override fun onClick(view: View?) {
        try {
            // A failure to show the keyboard is logged, and the click has no other effect.
            ViewUtils2.showKeyboard(QuestionContentHelper.unwrapActivity(context))
        } catch (exception: Exception) {
            AddLogger.logError(tag, exception.toString())
        }
    }

    /**
     * This method overrides the onDraw method from the View class.
     * It fills the bounds of the currently selected line in the EditText when line highlighting is enabled.
     *
     * @param canvas The Canvas on which the rectangle is to be drawn.
     */
    override fun onDraw(canvas: Canvas) {
        // The band is drawn before super.onDraw so the text is painted over it. onLineSelected is
        // called on every draw, not only when the cursor moves to another line.
        val layout = layout
        // If line highlighting is enabled and a layout is present
        if (lineHighlightEnabled && layout != null) {
            try {
                // Get the line number of the currently selected text
                highlightedLine = layout.getLineForOffset(selectionStart)
                // Get the bounds of the selected line
                getLineBounds(highlightedLine, lineBounds)
                // Draw a rectangle over the selected line
                canvas.drawRect(
                    lineBounds.left.toFloat(),
                    lineBounds.top.toFloat(),
                    lineBounds.right.toFloat(),
                    lineBounds.bottom.toFloat(),
                    lineHighlightPaint
                )
                // Notify the editor of the selected line
                editorLineHighlight?.onLineSelected(highlightedLine)
            } catch (exception: Exception) {
                AddLogger.logError(tag, exception.toString())
            }
        }

        super.onDraw(canvas)
    }
}
