/*
 * Lays out a line-number gutter beside a code edit text and keeps the two in step. init adds the
 * gutter first, then the editor, reads text size and font from XML attributes, and wires the
 * listeners. setData must be called before loadUserInput or loadAnswer, because both read the
 * lateinit editor data. Each loader joins a list of lines with newlines, puts the text in the
 * editor, rebuilds the gutter from the data's initial line number, and then locks or unlocks
 * editing.
 */
package com.dratetia.assessment.citeassessment.computerscience.codeinput.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.codeinput.CodeInputEditText
import app.codeinput.LineHighlightTextView
import app.resource.callbacks.EditorListener
import app.resource.callbacks.EditorSubmitListener
import app.resource.callbacks.LineListener
import assessment.ui2.AddLogger
import assessment.ui2.ThemeState
import app.assessment.display.QuestionContentHelper
import com.dratetia.assessment.R
import com.dratetia.assessment.citeassessment.computerscience.codeinput.model.CodeInputEditorViewData

class CodeInputAndCompileEditorLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), LineListener {
    /**
     * Both child views receive the layout's own attrs, so attributes set on this layout in XML
     * also reach them.
     */
    private val editText = CodeInputEditText(context, attrs)
    private val lineNumberView = LineHighlightTextView(context, attrs)
    private val logTag = CodeInputAndCompileEditorLayout::class.java.simpleName
    private var currentText = ""
    /**
     * Holds pixels once setTextSize runs. The starting 16 is only used, scaled by density, as the
     * fallback size in init.
     */
    private var fontSize = 16f
    private var currentTypeface: Typeface = Typeface.MONOSPACE

    /** Reusable lineNumber text builder */
    private val lineNumberText = SpannableStringBuilder()

    /** First line number for the line number view */
    private var firstLineNumber = 1

    /**
     * Set by setData. Anything that reads it earlier throws UninitializedPropertyAccessException,
     * including the line-count listener if it fires first.
     */
    private lateinit var codeInputEditorData: CodeInputEditorViewData

    /* Editor input callback */
    private var codeInputEditorCallback: EditorSubmitListener? = null

    var text: String
        get() {
            currentText = editText.text.toString()
            return currentText
        }

        set(value) {
            currentText = value
            editText.setText(value)
        }

    init {
        ContextThemeWrapper(context, QuestionContentHelper.getAssessmentsViewStyle(ThemeState.primaryTheme))
        // The views are added in this order so the gutter is the left child and the editor the
        // right one in the horizontal layout.
        addLineNumberView()
        addEditText()
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CodeCompileEditor, 0, 0
        ).apply {
            try {
                // The attribute is read in pixels. It falls back to the current fontSize of 16dp
                // in pixels when absent.
                setTextSize(getDimension(R.styleable.CodeCompileEditor_code_textSize, fontSize * resources.displayMetrics.density))
                // The font lookup has its own try, so a failed font only skips setTypeface and
                // keeps the text size already applied.
                try {
                    val fontFamilyId = getResourceId(R.styleable.CodeCompileEditor_code_fontFamily, -1)
                    val font = if (fontFamilyId == -1) {
                        currentTypeface
                    } else {
                        // getFont can return null. The !! turns that into an exception caught just
                        // below, so setTypeface is not called.
                        ResourcesCompat.getFont(context, fontFamilyId)!!
                    }
                    setTypeface(font)
                } catch (e: Exception) {
                    AddLogger.logError(logTag, "$e")
                }
            } catch (e: Exception) {
                AddLogger.logError(logTag, "$e")
            } finally {
                // Runs on success and failure alike, releasing the TypedArray once.
                recycle()
            }
        }
        orientation = HORIZONTAL
        setupListeners()
    }

    private fun addEditText() {
        addView(editText)
    }

    private fun addLineNumberView() {
        addView(lineNumberView)
    }

    /**
     * Shared by both loaders, so one load sets the editor text, the gutter start and the gutter
     * content together.
     */
    private fun setEditorText(
        userInput: java.lang.StringBuilder,
        lineCount: Int,
    ) {
        editText.setText(userInput, TextView.BufferType.EDITABLE)
        // Reset firstLineNumber from the editor data
        firstLineNumber = codeInputEditorData.initialLineNumber
        // Setup lineNumber view
        updateLineNumbers(lineCount)
    }

    /**
     * Read-only mode keeps the view enabled but removes touch focusability and the key listener,
     * so nothing can be typed. It also turns highlighting off in both views.
     */
    private fun applyEditableState() {
        if (codeInputEditorData.isEditable) {
            editText.isEnabled = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            editText.setLineHighlightEnabled(true)
            lineNumberView.setLineHighlightEnabled(true)
        } else {
            editText.isEnabled = true
            editText.isFocusableInTouchMode = false
            editText.clearFocus()
            editText.keyListener = null
            editText.setLineHighlightEnabled(false)
            lineNumberView.setLineHighlightEnabled(false)
        }
    }

    /**
     * Rebuilds the reusable gutter text from firstLineNumber up to lineCount inclusive. With zero
     * lines it still shows the single number firstLineNumber: firstLineNumber 1 and lineCount 3
     * give "1\n2\n3\n".
     */
    private fun updateLineNumbers(lineCount: Int) {
        lineNumberText.clear()
        val last =
            if (lineCount == 0) {
                firstLineNumber
            } else {
                lineCount
            }

        for (i in firstLineNumber..last) {
            lineNumberText.append(i.toString()).append("\n")
        }

        // Hidden numbers are still set as text but drawn transparent, so the gutter keeps the same
        // rows as when they are shown.
        if (codeInputEditorData.showLineNumbers) {
            lineNumberView.setTextColor(ContextCompat.getColor(context, R.color.code_compile_linenumber_text))
        } else {
            lineNumberView.setTextColor(ContextCompat.getColor(context, android.R.color.transparent))
        }
        refreshLineNumberText()
    }

    private fun refreshLineNumberText() {
        lineNumberView.text = lineNumberText
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupListeners() {
        // Show code compile line number in line number view
        editText.setLineCountListener { lineCount ->
            var lineNumberText = ""
            (firstLineNumber until firstLineNumber + lineCount).forEach { line ->
                lineNumberText = "$lineNumberText$line\n"
            }
            // Unlike updateLineNumbers, this counts lineCount lines starting at firstLineNumber:
            // firstLineNumber 3 and lineCount 2 give "3\n4\n". The text is built as a fresh string
            // and does not touch lineNumberText.
            lineNumberView.text = lineNumberText
            if (codeInputEditorData.showLineNumbers) {
                lineNumberView.setTextColor(ContextCompat.getColor(context, R.color.code_compile_linenumber_text))
            } else {
                lineNumberView.setTextColor(ContextCompat.getColor(context, android.R.color.transparent))
            }
        }

        // Sync vertical scroll with line number view
        editText.setScrollListener { verticalScrollOffset ->
            lineNumberView.scrollY = verticalScrollOffset
        }

        // To scroll editText with line number view
        lineNumberView.setOnTouchListener { _, motionEvent -> editText.onTouchEvent(motionEvent) }

        editText.setOnLongClickListener {
            // Disable long click
            false
        }

        // Keep touch events in the editor, except for scroll actions
        editText.setOnTouchListener { view, motionEvent ->
            view.parent.requestDisallowInterceptTouchEvent(true)
            // Every event first asks the parent not to intercept, so an enclosing scroller does
            // not take the gesture. Only ACTION_SCROLL hands interception back and is consumed.
            // Every other action returns false, so the editor handles it itself. The mask drops
            // the pointer-index bits before the comparison.
            when (motionEvent.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_SCROLL -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    true
                }

                else -> false
            }
        }
    }

    /**
     * The values are pixels. Both views get the same size so gutter rows line up with editor
     * lines.
     */
    private fun setTextSize(size: Float) {
        fontSize = size
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
        lineNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    // Highlights the given line in the line number view
    override fun onLineSelected(linenumber: Int) {
        // setData registers this layout with the editor as its LineListener. Here the gutter's
        // highlight moves to the given line, and the view is redrawn.
        lineNumberView.setLineOffset(linenumber)
        lineNumberView.invalidate()
    }

    /**
     * Load default user input and set it on editor view
     */
    fun loadUserInput() {
        // Joins the stored lines with newlines but no trailing one: ["a", "b"] becomes "a\nb" with
        // lineCount 2. A null or empty list gives empty text and lineCount 0, which the gutter
        // shows as one number.
        val userInput = java.lang.StringBuilder()
        var lineCount = 0
        if (!codeInputEditorData.userInput.isNullOrEmpty()) {
            for ((index, value) in codeInputEditorData.userInput!!.withIndex()) {
                userInput.append("$value")
                if (index < codeInputEditorData.userInput!!.size - 1) {
                    userInput.append("\n")
                }
            }
            lineCount = codeInputEditorData.userInput!!.size
        }

        setEditorText(userInput, lineCount)
        applyEditableState()
    }

    /**
     * Load answers and set it to editor view
     */
    fun loadAnswer() {
        val answers = StringBuilder()
        var lineCount = 0
        codeInputEditorData.answerCode?.let { answerList ->
            for ((index, answer) in answerList.withIndex()) {
                // Empty lines add neither text nor a newline, yet lineCount below uses the full
                // list size: ["x", "", "y"] gives "x\ny" with lineCount 3.
                if (answer.isNotEmpty()) {
                    answers.append(answer)
                    if (index < answerList.size - 1) {
                        answers.append("\n")
                    }
                }
            }
            lineCount = answerList.size
        }

        setEditorText(answers, lineCount)
        applyEditableState()
    }

    fun setCodeCompileEditorListener(codeCompileEditorListener: EditorListener) {
        editText.setCodeCompileEditorListener(codeCompileEditorListener)
    }

    /**
     * This is root function to set the data to view
     */
    fun setData(codeInputEditorData: CodeInputEditorViewData) {
        // Stores the data first, then passes the same object to the editor. Highlighting starts on
        // here, and applyEditableState later turns it off for read-only data.
        this.codeInputEditorData = codeInputEditorData

        editText.setEditorId(codeInputEditorData.editorId)
        editText.setEditorData(codeInputEditorData)
        editText.setEditorLineHighlight(this)

        editText.setLineHighlightEnabled(true)
        editText.setLineHighlightColor(ContextCompat.getColor(context, R.color.line_highlight_color))

        lineNumberView.setLineHighlightEnabled(true)
        lineNumberView.setLineHighlightColor(ContextCompat.getColor(context, R.color.linenumber_highlight_color))
    }

    /**
     * Sets the editor input callback
     */
    fun setEditorCallBack(codeInputEditorCallback: EditorSubmitListener) {
        this.codeInputEditorCallback = codeInputEditorCallback
        editText.setEditorInputCallBack(codeInputEditorCallback)
    }

    /**
     * Sizes the editor and the line number view to the height of the given params.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        params?.let {
            // Gives a 40dp gutter rounded to pixels: at density 2.0, 40 * 2 + 0.5 = 80.5 becomes
            // 80.
            val lineNumberWidth = (40 * resources.displayMetrics.density + 0.5f).toInt()
            // Width 0 with weight 1 makes the editor take all the width left after the fixed
            // gutter. Both children copy this layout's height.
            editText.layoutParams = LayoutParams(0, params.height).apply {
                weight = 1.0f
            }
            // Reuses the default params that addView in init gave the gutter and only changes its
            // width and height.
            lineNumberView.layoutParams = lineNumberView.layoutParams.apply {
                width = lineNumberWidth
                height = params.height
            }
        }
    }

    /**
     * Applies the font to both views so gutter digits and code match. currentTypeface is also what
     * init keeps when no font attribute is set.
     */
    fun setTypeface(typeface: Typeface) {
        currentTypeface = typeface
        editText.typeface = typeface
        lineNumberView.typeface = typeface
    }
}
