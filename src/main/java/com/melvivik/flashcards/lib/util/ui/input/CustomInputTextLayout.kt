/*
 * Builds a labelled text field widget: loadAttributes inflates the layout, finds the child views
 * and applies the title, hint, length, line and input-type settings held in BaseInputLayout
 * fields. It then attaches a TextCountWatcher and a focus listener. After each edit the watcher
 * reports the trimmed length to the listener, refreshes the "characters remaining" label and swaps
 * the border. The public setters push later changes in limit, label visibility, listener and
 * editability into both this view and the watcher. Because of that, the watcher has to exist
 * before those setters can affect it.
 */
package com.melvivik.flashcards.lib.util.ui.input

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvivik.flashcards.lib.R

class CustomInputTextLayout(context: Context, attrs: AttributeSet) : BaseInputLayout(context, attrs) {

    /**
     * Written together with textInputMaxLength by the two text-count setters, where -1 means no
     * limit.
     */
    private var textCountLimit: Int = -1
    lateinit var editTextView: AppCompatEditText
    /**
     * Starts as true, so the watcher is built editable; setEditable keeps this field and the
     * watcher's copy in step.
     */
    private var editable: Boolean = true
    /**
     * Applied only when the field is made read-only, as the minimum number of wrapped lines.
     */
    private var minLines: Int = 1
    /**
     * Stays null until loadAttributes runs, so every later call through it uses a safe call.
     */
    private var textCountWatcher: TextCountWatcher? = null

    init {
        loadAttributes(context, attrs)
    }

    override fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // Runs first so that the inherited settings read below are already filled in.
        super.loadAttributes(context, attrs)
        // Attaching to this view lets the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.custom_input_text_layout, this, true)

        titleTextView= findViewById(R.id.customInputTextLayout_titleTextView)
        isRequiredTextView = findViewById(R.id.customInputTextLayout_astrixTextView)
        editTextView = findViewById(R.id.customInputTextLayout_editText)
        bottomErrorTextView = findViewById(R.id.customInputTextLayout_bottomErrorTextView)
        topErrorTextView = findViewById(R.id.customInputTextLayout_topErrorTextView)
        mainConstraintLayout = findViewById(R.id.customInputTextLayout_mainConstraintLayout)

        // A thrown exception is only logged, so any settings after the failing step stay at their
        // defaults.
        attrs?.let {
            try {
                var titleString = titleText
                titleTextView.text = titleText
                when(isTopTextCountVisible){
                    true -> setTopErrorView(true)
                    else -> setTopErrorView(false)
                }
                editTextView.hint = hintText
                editTextView.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                // -1 marks an unset limit; any other value installs a length filter, replacing any
                // existing filters.
                if (textInputMaxLength != -1) {
                    editTextView.filters = arrayOf(InputFilter.LengthFilter(textInputMaxLength))
                }
                if (textInputMaxLines != -1) {
                    editTextView.maxLines = textInputMaxLines
                }
                // A one-line maximum also forces plain single-line text.
                if (textInputMaxLines == 1) {
                    editTextView.inputType = InputType.TYPE_CLASS_TEXT
                    editTextView.maxLines = textInputMaxLines
                    editTextView.isSingleLine = true
                }
                if (textInputLines != -1) {
                    editTextView.setLines(textInputLines)
                    // For more than one line, the flag lets Enter add a new line instead of
                    // showing an IME action, and the text starts at the leading edge.
                    if (textInputLines > 1){
                        editTextView.isSingleLine = false
                        editTextView.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
                        editTextView.gravity= Gravity.START
                    }
                    if (textInputLines == 1) {
                        editTextView.inputType = InputType.TYPE_CLASS_TEXT
                        editTextView.isSingleLine = true
                        editTextView.maxLines = 1
                    }
                    if (textInputLines == 3){
                        // setHeight takes pixels, so a three-line field gets a fixed 200 px
                        // height.
                        editTextView.height= 200
                    }
                }
                // This runs last, so it replaces the TYPE_CLASS_TEXT set above in both branches.
                editTextView.inputType = textInputType
                isRequiredTextView.visibility = when(isRequired){ true-> View.VISIBLE; else->View.GONE }
                // The asterisk text is added only to the accessibility description; the visible
                // title stays unchanged.
                if(isRequired){ titleString += textRequired }
                titleTextView.contentDescription= titleString
            } catch (e: Exception) {
                Log.d(this::class.java.simpleName, "Exception Occurred: ${e.message}")
            }
        }

        // The remaining count goes to the top label when it is enabled, otherwise to the bottom
        // label.
        textCountWatcher =  TextCountWatcher(context, editTextView, listener, this, mainConstraintLayout, when {
            isTopTextCountVisible -> topErrorTextView
            else -> bottomErrorTextView
        }, editable = editable, bottomTextCountVisible = isBottomTextCountVisible, topTextCountVisible = isTopTextCountVisible)
        editTextView.addTextChangedListener(textCountWatcher)

        // On gaining focus, and only with a positive limit and an error mode on, text over the
        // limit is cut and the error border is shown.
        editTextView.setOnFocusChangeListener { view, isFocused ->
            Log.d(this::class.java.simpleName, "Got the Focus: ${view.id}")
            when(isFocused) {
                true -> mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_focus)
                else -> mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout)
            }
            if(textInputMaxLength > 0){
                // Cut text that exceeds the limit and show the error border once the limit is reached
                if((isBottomErrorModeOn || isTopErrorModeOn) && isFocused){
                    if (editTextView.text!!.length > textInputMaxLength) {
                        // Example: a limit of 10 and 12 characters keeps the first 10, and setText
                        // runs the watcher again.
                        val trimmedText: String = editTextView.text.toString().take(textInputMaxLength)
                        editTextView.setText(trimmedText)
                    }
                    // Uses >= so that text exactly at the limit already shows the error border.
                    if(editTextView.text!!.length >= textInputMaxLength){
                        mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_error)
                    }
                    editTextView.filters = arrayOf(InputFilter.LengthFilter(textInputMaxLength))
                }
            }
        }

        // Applies the initial editable state to both the EditText and the watcher.
        setEditable(editable)

    }

    fun resetBackground(){
        mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout)
    }

    fun clearText(){
        editTextView.text!!.clear()
    }

    fun setText(text: String) {
        editTextView.setText(text)
    }

    /**
     * Switching the bottom count on sets the same limit here and in the watcher. Switching it off
     * sets the local limit to -1, which also stops the focus-time trimming. The watcher keeps its
     * old limit, but its count and error border stop because both flags are now false.
     */
    fun setBottomTextCountVisible2(isTextCountVisible: Boolean, maxCharacterCount : Int = -1) {
        setBottomErrorView(isTextCountVisible)
        textCountWatcher?.setBottomTextCountVisible(isTextCountVisible)
        textCountWatcher?.setErrorBorderOnlyVisible(isTextCountVisible)
        if(isTextCountVisible) {
            textCountLimit = maxCharacterCount
            textInputMaxLength = maxCharacterCount
            textCountWatcher?.setMaxCharacterCount(maxCharacterCount)
        }else{
            textCountLimit = -1
            textInputMaxLength = -1
        }
    }

    fun setTopTextCountVisible2(isTextCountVisible: Boolean, maxCharacterCount : Int = -1, activityType : String) {
        setTopErrorView(isTextCountVisible)
        // Only the exact string "create deck" installs a length filter here; other values leave
        // the existing filters unchanged.
        if(activityType == "create deck"){
            editTextView.filters = arrayOf(InputFilter.LengthFilter(maxCharacterCount))
        }

        textCountWatcher?.setTopTextCountVisible(isTextCountVisible)
        textCountWatcher?.setErrorBorderOnlyVisible(isTextCountVisible)
        if (isTextCountVisible) {
            textCountLimit = maxCharacterCount
            textInputMaxLength = maxCharacterCount
            textCountWatcher?.setMaxCharacterCount(maxCharacterCount)
        }else{
            textCountLimit = -1
            textInputMaxLength = -1
        }
    }

    override fun setCustomBaseInputLayoutListener(listener: TextLengthListener) {
        super.setCustomBaseInputLayoutListener(listener)
        // Also passes the listener to the watcher, which keeps its own reference.
        textCountWatcher?.setListener(listener)
    }

    /**
     * A read-only field is made multi-line with minLines and the configured maximum, so long text
     * wraps instead of scrolling.
     */
    fun setEditable(isEditable: Boolean) {
        editable = isEditable
        editTextView.setEnabled(editable)
        textCountWatcher?.setEditable2(isEditable)
        if (!isEditable) {
            editTextView.isSingleLine = false
            editTextView.minLines = minLines
            if (textInputMaxLines != -1) {
                editTextView.maxLines = textInputMaxLines
            }
        }
    }

    val text: String
        get() = editTextView.text.toString()

    /**
     * Untrimmed length, unlike the trimmed length passed to the listener.
     */
    val size: Int
        get() = editTextView.text!!.length

    fun getFilters(): Array<InputFilter> {
        return editTextView.filters
    }

    fun setMaxLengthFilter(filter: Array<InputFilter>?){
        editTextView.filters = filter
    }

    /**
     * Keeps its own copies of the limit, label flags and listener, which the outer setters update
     * one by one. Each edit reports a length, updates the label, and updates the border only while
     * focused.
     */
    private class TextCountWatcher(
        private val context: Context,
        private val editText: EditText,
        private var listener: TextLengthListener?,
        private val mainView: View?,
        private val mainConstraintLayout: ConstraintLayout,
        private var textCountView: TextView?,
        private var editable: Boolean = true,
        private var bottomTextCountVisible: Boolean = false,
        private var topTextCountVisible: Boolean = false,
        private var errorBorderOnlyVisible: Boolean = false
    ) : TextWatcherBase(editText) {

        /**
         * Stays -1 until a text-count setter supplies a limit; updateCount ignores any
         * non-positive value.
         */
        private var maxCharacterCount: Int = -1
        fun Context.getThemeColor(attrColor: Int): Int {
            // Reads one theme attribute; 0 is returned if it does not resolve to a colour, and the
            // typed array must be recycled after use.
            val typedArray = theme.obtainStyledAttributes(intArrayOf(attrColor))
            val color = typedArray.getColor(0, 0)
            typedArray.recycle()
            return color
        }
        fun setListener(addListener: TextLengthListener){
            listener = addListener
        }

        fun setEditable2(isEditable: Boolean){
            editable = isEditable
        }

        fun setMaxCharacterCount(maxCharacterCount: Int){
            this.maxCharacterCount = maxCharacterCount
        }

        fun setBottomTextCountVisible(isTextCountVisible: Boolean){
            bottomTextCountVisible = isTextCountVisible
        }

        fun setErrorBorderOnlyVisible(isErrorBorderOnlyViewVisible: Boolean){
            errorBorderOnlyVisible = isErrorBorderOnlyViewVisible
        }
        fun setTopTextCountVisible(isTextCountVisible: Boolean){
            topTextCountVisible = isTextCountVisible
        }

        fun updateCount(s : String?){
            // Counts only when a label is enabled and a limit is set. Example: a limit of 50 and
            // 47 characters gives 3 remaining.
            if ((topTextCountVisible || bottomTextCountVisible) && maxCharacterCount > 0) {
                val trimmedText: String = s.orEmpty()
                val trimmedTextLength = trimmedText.length

                val remainingCount = maxCharacterCount - trimmedTextLength
                updateCountText(remainingCount)
            }
        }

        override fun afterTextChanged(s: Editable?) {
            // Spaces at the start and end are trimmed for the listener but counted for the
            // remaining number.
            listener?.onTextLengthChanged(mainView, editText.text.trim().length)
            updateCount(s.toString())
            // Only a focused field gets its border changed here, so an unfocused field keeps the
            // background set by the focus listener.
            if (editText.hasFocus()) {
                updateBackground(s.toString().length)
            }
        }

        @SuppressLint("ResourceType")
        private fun updateCountText(characterCount: Int) {
            // A count of 1 uses the singular string. Zero or a negative count, such as -2 when 12
            // characters exceed a limit of 10, shows 0 in the error colour.
            if (characterCount > 0) {
                when (characterCount) {
                    1 -> textCountView?.text = context.getString(R.string.character_remaining, characterCount)
                    else -> textCountView?.text =
                        context.getString(R.string.characters_remaining, characterCount)
                }

                textCountView?.setTextColor(
                    context.getThemeColor(R.attr.colorText)
                )
            }else{
                textCountView?.text = context.getString(R.string.characters_remaining, 0)
                textCountView?.setTextColor(
                    context.getThemeColor(R.attr.colorErrorText)
                )
            }
        }

        fun updateBackground(textCount: Int){
            // The error border needs error-border mode, a positive limit and at least the limit's
            // number of characters; every other case shows the focus border.
            if(errorBorderOnlyVisible){
                if(maxCharacterCount > 0){
                    if(textCount >=  maxCharacterCount){
                        mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_error)
                    } else {
                        mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_focus)
                    }
                } else {
                    mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_focus)
                }
            } else {
                mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_focus)
            }
        }
    }
}
