package com.melvivik.flashcards.lib.util.ui.input

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvivik.flashcards.lib.R

/**
 * A custom LinearLayout base class for input layouts.
 * This class holds various configurations including a title, hint, required status, error messages,
 * input limits and an optional icon, loaded from XML attributes. It also supports different input modes
 * (text, date, time, other) and holds a listener for text length changes.
 */
abstract class BaseInputLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Subclasses must assign these lateinit views before any setter here runs, or access throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var titleTextView: TextView
    protected lateinit var isRequiredTextView: TextView

    lateinit var topErrorTextView: TextView
    lateinit var bottomErrorTextView: TextView

    /**
     * Both error setters change this layout's background, so it must be assigned before either is
     * called.
     */
    protected lateinit var mainConstraintLayout: ConstraintLayout

    protected var listener: TextLengthListener? = null

    // Flag to indicate if the input field is required
    protected var isRequired: Boolean = false

    // Flags to indicate if error modes are enabled
    protected var isTopErrorModeOn: Boolean = false
    protected var isBottomErrorModeOn: Boolean = false

    // Drawable for the optional icon
    protected var inputIcon: Drawable? = null

    // Visibility flag for the text count
    protected var isBottomTextCountVisible: Boolean = false
    protected var isTopTextCountVisible: Boolean = false

    // Required text
    protected val textRequired = " required"

    protected var titleText: String = ""
    protected var hintText: String = ""
    protected var errorMessage: String = "Enter valid input."

    /**
     * A value of -1 is kept when the matching XML attribute is absent.
     */
    protected var textInputMaxLength: Int = -1
    protected var textInputMaxLines: Int = -1
    protected var textInputLines: Int = -1
    /**
     * Kept when android:inputType is not set in XML.
     */
    protected var textInputType: Int = 8192 // not multiline by default

    // Enum to represent the mode options for input field
    protected var layoutMode: LayoutMode = LayoutMode.INPUT_TEXT

    /**
     * Toggles the visibility of the bottom error TextView in the CustomInputLayout.
     *
     * @param showErrorView A Boolean indicating whether to show the error TextView.
     * If `true`, the error TextView is displayed; if `false`, it is hidden.
     */
    protected fun setBottomErrorView(showErrorView: Boolean) {
        // The background is shared with the top error view, so whichever setter ran last decides
        // it, whatever the other flag says.
        isBottomErrorModeOn = showErrorView
        if (showErrorView) {
            // Display the error TextView if true
            bottomErrorTextView.visibility = View.VISIBLE
            // Update the UI input layout background
            mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_error)
        } else {
            bottomErrorTextView.visibility = View.GONE
            // Update background for non-error state
            mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_focus)
        }
    }

    /**
     * Toggles the visibility of the top error TextView in the CustomInputLayout.
     *
     * @param showErrorView A Boolean indicating whether to show the error TextView.
     * If `true`, the error TextView is displayed; if `false`, it is hidden.
     */
    protected fun setTopErrorView(showErrorView: Boolean) {
        // The background is shared with the bottom error view, so whichever setter ran last
        // decides it, whatever the other flag says.
        isTopErrorModeOn = showErrorView
        if (showErrorView) {
            // Display the error TextView if true
            topErrorTextView.visibility = View.VISIBLE
            // Update the UI input layout background
            mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_error)
        } else {
            topErrorTextView.visibility = View.GONE
            // Update background for non-error state
            mainConstraintLayout.setBackgroundResource(R.drawable.background_custom_input_layout_focus)
        }
    }

    // Load custom attributes from XML
    protected open fun loadAttributes(context: Context, attrs: AttributeSet?) {
        // With null attrs every field keeps its default.
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.CustomInputLayout, 0, 0)
            try {
                // This is always reassigned: a missing or unknown mode yields INPUT_TEXT, not the
                // previous value.
                layoutMode = LayoutMode.fromKey(typedArray.getString(R.styleable.CustomInputLayout_layoutMode))
                isRequired = typedArray.getBoolean(R.styleable.CustomInputLayout_isRequired, isRequired)
                // getString returns null for an absent attribute, so the current default is kept.
                titleText = typedArray.getString(R.styleable.CustomInputLayout_titleText) ?: titleText
                hintText = typedArray.getString(R.styleable.CustomInputLayout_hintText) ?: hintText
                errorMessage = typedArray.getString(R.styleable.CustomInputLayout_errorMessage) ?: errorMessage
                textInputMaxLength =
                    typedArray.getInt(R.styleable.CustomInputLayout_textInputMaxLength, textInputMaxLength)
                textInputMaxLines =
                    typedArray.getInt(R.styleable.CustomInputLayout_textInputMaxLines, textInputMaxLines)
                textInputLines =
                    typedArray.getInt(R.styleable.CustomInputLayout_customILTextInputLines, textInputLines)
                textInputType =
                    typedArray.getInt(R.styleable.CustomInputLayout_android_inputType, textInputType)
                // This has no fallback, so an absent attribute sets the icon to null.
                inputIcon = typedArray.getDrawable((R.styleable.CustomInputLayout_customILIcon))
                isBottomTextCountVisible =
                    typedArray.getBoolean(R.styleable.CustomInputLayout_customILBottomTextCountVisible, isBottomTextCountVisible)
                isTopTextCountVisible =
                    typedArray.getBoolean(R.styleable.CustomInputLayout_customILTopTextCountVisible, isTopTextCountVisible)
            } finally {
                // Recycling in finally returns the TypedArray even if a read throws.
                typedArray.recycle() // Ensure recycling of the typed array
            }
        }
    }

    /**
     * Only one listener is held, and each call replaces the previous one.
     */
    open fun setCustomBaseInputLayoutListener(listener: TextLengthListener) {
        this.listener = listener
    }

    /**
     * Only the view text changes; the titleText field is left as loaded from XML.
     */
    fun setTitle(titleText: String) {
        titleTextView.text = titleText
    }

    // Interface to listen for text length changes
    fun interface TextLengthListener {
        /**
         * Called when the text length changes.
         * @param view The view associated with the text change.
         * @param textLength The new length of the text.
         */
        fun onTextLengthChanged(view: View?, textLength: Int)
    }

    // Enum to represent different modes of the input view
    enum class LayoutMode(val key: String) {
        INPUT_TEXT("mode_text"),
        INPUT_DATE("mode_date"),
        INPUT_TIME("mode_time"),
        INPUT_OTHER("mode_other");

        /**
         * Returns the XML key, so "$mode" gives e.g. "mode_date" rather than the enum name.
         */
        override fun toString(): String {
            return key
        }

        companion object {
            /**
             * Retrieves the corresponding `LayoutMode` from the given key.
             *
             * @param key A string representing the key associated with a specific `LayoutMode`.
             * @return The `LayoutMode` corresponding to the provided key. If the key does not match
             * any known mode, it defaults to `INPUT_TEXT`.
             */
            fun fromKey(key: String?): LayoutMode {
                // Keys are distinct, so the first match is the only one. A null key matches none
                // and falls through.
                for (InputViewMode in LayoutMode.values()) {
                    if (InputViewMode.key == key) {
                        return InputViewMode
                    }
                }
                return INPUT_TEXT
            }
        }
    }
}
