/*
 * Builds a text-input widget by inflating a layout that holds an edit text, a bottom count/error
 * label and a framing ConstraintLayout. It then configures the edit text from values exposed by
 * the base class, such as hint, maximum length, line counts and input type. A private watcher
 * reports each edit to the listener, refreshes a characters-remaining label and swaps the frame
 * between its normal, focus and error backgrounds. The init block runs applyAttributes, which must
 * happen before any other member is used because the edit text and the watcher are created there.
 * setTextCountVisible pushes one limit to both the layout and the watcher. The focus listener
 * enforces that limit again each time the field gains focus.
 */
package com.dratetia.study.viewall.utils.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvivik.flashcards.lib.util.ui.input.StudyViewAllTextWatcherBase as SpaceTrimmingWatcher
import com.dratetia.study.viewall.R

class StudyViewAllCustomInputTextLayout(context: Context, attrs: AttributeSet) : CustomBaseInputLayout(context, attrs) {

    /**
     * Assigned in applyAttributes; every public accessor below dereferences it, so using them
     * before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var editTextView: AppCompatEditText
    /**
     * -1 means no character limit; setTextCountVisible stores a positive limit here.
     */
    private var maxCharacterCount = -1
    /**
     * Applied only when the field is made non-editable.
     */
    private var minLines = 1
    private var editable = true
    /**
     * Null until applyAttributes builds it, which is why the setters below use safe calls.
     */
    private var characterCountWatcher: CharacterCountWatcher? = null

    init {
        applyAttributes(context, attrs)
    }

    override fun applyAttributes(context: Context, attrs: AttributeSet?) {
        super.applyAttributes(context, attrs)
        LayoutInflater.from(context).inflate(R.layout.view_study_view_all_custom_input_text_layout, this, true)
        editTextView = findViewById<AppCompatEditText>(R.id.customInputTextLayout_editText)!!
        bottomErrorTextView = findViewById<TextView>(R.id.customInputTextLayout_bottomErrorTextView)!!
        mainConstraintLayout = findViewById<ConstraintLayout>(R.id.customInputTextLayout_mainConstraintLayout)!!

        // While focused, keep the parent from stealing touch events so the text can scroll
        editTextView.setOnTouchListener(OnTouchListener { view, event ->
            if (editTextView.hasFocus()) {
                view.parent.requestDisallowInterceptTouchEvent(true)
                // A scroll action hands interception back to the parent and is consumed; any other
                // event returns false so the edit text still handles it normally.
                if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_SCROLL) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                    return@OnTouchListener true
                }
            }
            false
        })

        if (attrs != null) {
            try {
                titleText

                // Top error mode simply follows whether the top count is visible.
                setTopErrorModeOn(isTopTextCountVisible())
                editTextView.let {
                    it.hint = hintText
                    // Assignment replaces all IME options; a multi-line configuration below
                    // overwrites them again.
                    it.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN

                    // -1 means unset; the LengthFilter replaces any filters already on the edit
                    // text.
                    if (textInputMaxLength != -1) {
                        it.filters = arrayOf(InputFilter.LengthFilter(textInputMaxLength))
                    }
                    if (textInputMaxLines != -1) {
                        it.maxLines = textInputMaxLines
                    }

                    if (textInputMaxLines == 1) {
                        it.inputType = InputType.TYPE_CLASS_TEXT
                        it.maxLines = textInputMaxLines
                        it.isSingleLine = true
                    }

                    // Runs after the max-lines block, so an explicit line count greater than 1
                    // turns single-line mode off again, even if max lines was 1.
                    if (textInputLines != -1) {
                        it.setLines(textInputLines)

                        if (textInputLines > 1) {
                            it.isSingleLine = false
                            it.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
                            it.gravity = Gravity.START
                        }

                        if (textInputLines == 1) {
                            it.inputType = InputType.TYPE_CLASS_TEXT
                            it.isSingleLine = true
                            it.maxLines = 1
                        }

                        // Fixes the height in pixels, overriding the height that setLines
                        // produced.
                        if (textInputLines == 3) {
                            it.height = 200
                        }
                    }

                    // This last assignment overrides the TYPE_CLASS_TEXT set above. For example,
                    // textInputLines of 3 gives the multi-line variant of textInputType, while 1
                    // or -1 uses textInputType unchanged.
                    it.inputType = if (textInputLines > 1) {
                        multiLineInputType(textInputType)
                    } else {
                        textInputType
                    }
                }
            } catch (e: Exception) {
                // Any failure is only logged, so settings applied before the throw stay and the
                // rest are skipped.
                Log.d(StudyViewAllCustomInputTextLayout::class.java.simpleName, "Exception Occurred: ${e.message}")
            }
        }

        val listener = this.listener
        // The watcher starts with maxCharacterCount -1 and error-border mode off, so the count
        // label and error border stay inactive until setTextCountVisible(true, n).
        characterCountWatcher = CharacterCountWatcher(
                context,
                editTextView,
                listener,
                this,
                mainConstraintLayout,
                bottomErrorTextView,
                editable,
                isBottomTextCountVisible(),
                isTopTextCountVisible()
        )
        editTextView.addTextChangedListener(characterCountWatcher)

        // Besides swapping the frame, gaining focus with a positive limit and either error mode on
        // truncates the text and reinstalls the filter. For example, with a limit of 10 and 12
        // characters, the text is cut to 10 and the error frame is shown because 10 >= 10.
        editTextView.setOnFocusChangeListener { view, hasFocus ->

            if (hasFocus) {
                Log.d(StudyViewAllCustomInputTextLayout::class.java.simpleName, "Got the Focus: ${view.id}")
                mainConstraintLayout.setBackgroundResource(R.drawable.bg_study_view_all_custom_input_layout_focus)
            } else {
                Log.d(StudyViewAllCustomInputTextLayout::class.java.simpleName, "Got the Focus: ${view.id}")
                mainConstraintLayout.setBackgroundResource(R.drawable.bg_study_view_all_custom_input_layout)
            }

            if (textInputMaxLength > 0 && (isBottomErrorModeOn()||isTopErrorModeOn()) && hasFocus) {
                if (editTextView.text!!.length > textInputMaxLength)
                {
                    val text = editTextView.text.toString().take(textInputMaxLength)
                    // setText fires the watcher's afterTextChanged, which may set a background
                    // before the error check below runs.
                    editTextView.setText(text)
                }
                if (editTextView.text!!.length >= textInputMaxLength) {
                    mainConstraintLayout.setBackgroundResource(R.drawable.bg_study_view_all_custom_input_layout_error)
                }

                editTextView.let {
                    it.filters = arrayOf(InputFilter.LengthFilter(textInputMaxLength))
                }
            }
        }
        // Applies the current editable flag to the edit text and the new watcher.
        setEditable(editable)
    }


    /**
     * Watches one edit text and drives both the listener callback and the visual state of the
     * count label and the frame.
     */
    private class CharacterCountWatcher(
            private val context: Context,
            private val editText: EditText,
            private var listener: OnTextChangedListener?,
            private val mainView: View?,
            private val mainConstraintLayout: ConstraintLayout,
            private var textCountTextView: TextView?,
            private var isEditable: Boolean = true,
            private var isBottomTextCountVisible: Boolean = false,
            private var isTopTextCountVisible: Boolean = false,
            private var isErrorBorderOnlyViewVisible: Boolean = false
    ) : SpaceTrimmingWatcher(editText) {
        /**
         * Stays -1, which disables counting and the error border, until setMaxCharacterCount is
         * called.
         */
        private var maxCharacterCount = -1

        @SuppressLint("ResourceType")
        private fun updateCharacterCountText(characterCount: Int) {
            // The argument is the number of remaining characters. 1 picks the singular string,
            // above 1 the plural one, and 0 or below shows 0 in the error colour, so a limit of 10
            // with 12 characters shows 0.
            if (characterCount > 0) {
                if (characterCount == 1) {
                    textCountTextView?.text = context.getString(R.string.character_remaining, characterCount)
                } else {
                    textCountTextView?.text = context.getString(R.string.characters_remaining, characterCount)
                }
                textCountTextView?.setTextColor(context.resolveThemeColor(R.attr.studyTextPrimaryColor))
            } else {
                textCountTextView?.text = context.getString(R.string.characters_remaining,0)
                textCountTextView?.setTextColor(context.resolveThemeColor(R.attr.colorErrorText))

            }
        }

        @ColorInt
        fun Context.resolveThemeColor(@AttrRes attrColor: Int): Int {
            // Reads a single theme attribute, returns 0 if the theme does not define it, and
            // recycles the TypedArray afterwards.
            val typedArray = theme.obtainStyledAttributes(intArrayOf(attrColor))
            val colorInt: Int = typedArray.getColor(0, 0)
            typedArray.recycle()
            return colorInt
        }

        override fun afterTextChanged(editable: Editable?) {
            // The listener receives the length without surrounding whitespace, while the count
            // label uses the untrimmed length.
            listener?.onTextChanged(mainView, editText.text.trim().length)
            updateCount(editable.toString())
            // The border changes only while focused, so text set on an unfocused field does not
            // show the focus frame.
            if(editText.hasFocus()){updateBorder(editable.toString().length)}
        }

        fun setListener(listener: OnTextChangedListener?) {
            this.listener = listener
        }

        fun setEditable3(isEditable: Boolean) {
            this.isEditable = isEditable
        }

        fun setMaxCharacterCount(maxCharacterCount: Int) {
            this.maxCharacterCount = maxCharacterCount
        }

        fun setBottomTextCountVisible(isTextCountVisible: Boolean) {
            this.isBottomTextCountVisible = isTextCountVisible
        }

        fun setErrorBorderOnlyViewVisible(
                isErrorBorderOnlyViewVisible: Boolean
        ) {
            this.isErrorBorderOnlyViewVisible = isErrorBorderOnlyViewVisible
        }

        fun updateCount(text: String?) {
            // Top count visibility is fixed at construction; only the bottom flag can change
            // later.
            if (((isTopTextCountVisible||isBottomTextCountVisible) && maxCharacterCount > 0)) {
                val characterCount = (maxCharacterCount - (text?.length ?: 0))
                updateCharacterCountText(characterCount)
            }
        }

        /**
         * At or past the limit the frame shows the error background. Otherwise, or when border
         * mode is off, it shows the focus background.
         */
        fun updateBorder(textCount: Int) {
            if (isErrorBorderOnlyViewVisible && maxCharacterCount > 0){
                if(textCount>=maxCharacterCount){
                    mainConstraintLayout.setBackgroundResource(R.drawable.bg_study_view_all_custom_input_layout_error)
                } else {
                    mainConstraintLayout.setBackgroundResource(R.drawable.bg_study_view_all_custom_input_layout_focus)
                }
            }else mainConstraintLayout.setBackgroundResource(R.drawable.bg_study_view_all_custom_input_layout_focus)
        }
    }

    private fun multiLineInputType(type: Int): Int {
        // If no class bits are set, TYPE_CLASS_TEXT is added, so 0 becomes TYPE_CLASS_TEXT with
        // the multi-line flag. An existing class is kept and only the flag is added.
        val withClass = if (type and InputType.TYPE_MASK_CLASS == 0) type or InputType.TYPE_CLASS_TEXT else type
        return withClass or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    }

    /**
     * Disabling also lets the text wrap over several lines; enabling again does not restore
     * single-line mode.
     */
    fun setEditable(isEditable: Boolean) {
        this.editable = isEditable
        editTextView.isEnabled = editable
        characterCountWatcher?.setEditable3(isEditable)
        if (!isEditable) {
            editTextView.isSingleLine = false
            editTextView.minLines = minLines
            if (textInputMaxLines != -1) {
                editTextView.maxLines = textInputMaxLines
            }
        }
    }

    /**
     * This method installs no LengthFilter itself; the focus listener installs one when the field
     * next gains focus. Turning the count off leaves the watcher's old limit in place, but the
     * cleared visibility flags stop its counting.
     */
    fun setTextCountVisible(
            isTextCountVisible: Boolean, maxCharacterCount: Int
    ) {
        setBottomErrorModeOn(isTextCountVisible)
        characterCountWatcher?.setBottomTextCountVisible(isTextCountVisible)
        characterCountWatcher?.setErrorBorderOnlyViewVisible(
                isTextCountVisible
        )
        if (isTextCountVisible) {
            this.maxCharacterCount = maxCharacterCount
            textInputMaxLength = maxCharacterCount
            characterCountWatcher?.setMaxCharacterCount(maxCharacterCount)
        } else {
            this.maxCharacterCount = -1
            textInputMaxLength = -1
        }
    }

    override fun setCustomBaseInputLayoutListener(listener: OnTextChangedListener) {
        super.setCustomBaseInputLayoutListener(listener)
        // The watcher captured the listener when it was built, so a later listener has to be
        // forwarded to it.
        characterCountWatcher?.setListener(listener)
    }

    fun resetBackground() {
        // Restores the unfocused frame, clearing any focus or error background.
        mainConstraintLayout.setBackgroundResource(R.drawable.bg_study_view_all_custom_input_layout)
    }

    fun setHint(text: String) {
        return editTextView.setHint(text)
    }

    fun getText(): String {
        return editTextView.text.toString()
    }

    fun setText(text: String) {
        editTextView.setText(text)
    }

    fun getSize():Int {
        // Counts whitespace too, unlike the trimmed length sent to the listener.
        return editTextView.text!!.length
    }

    fun getFilters(): Array<out InputFilter>? {
        return editTextView.filters
    }

    fun setMaxLengthFilter(filter:Array<out InputFilter>?){
        // Replaces every filter; the focus listener may later overwrite them with a LengthFilter
        // when a limit and an error mode are active.
        editTextView.filters=filter
    }

    companion object
}
