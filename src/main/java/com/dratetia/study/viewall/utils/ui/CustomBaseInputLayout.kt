/*
 * Holds the shared state for a family of custom input layouts: settings read from the
 * CustomInputLayout styleable attributes, error and counter flags, and one optional text-change
 * listener. The constructor does not call applyAttributes, so a subclass must call it to load XML
 * settings. The two lateinit views must be assigned before any error-state change reads them. The
 * base class inflates nothing itself; it stores values and exposes protected accessors.
 */
package com.dratetia.study.viewall.utils.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratetia.study.viewall.R

/*
 * A base abstract view that extends a LinearLayout and implements a custom layout.
 * This base view contains all the required view objects which are common across all different
 * modes of CustomInputLayout, and other common attributes.
 */
@Suppress("FunctionName", "MemberVisibilityCanBePrivate")
abstract class CustomBaseInputLayout : LinearLayout {
    /**
     * Reading this or bottomErrorTextView before a subclass assigns it throws, because both are
     * lateinit.
     */
    protected lateinit var mainConstraintLayout: ConstraintLayout
    protected lateinit var bottomErrorTextView: TextView
    /**
     * All four flags start false. The counter flags can come from attributes, while the error
     * flags change only through the setters.
     */
    private var topErrorModeOn: Boolean = false
    private var bottomErrorModeOn: Boolean = false
    private var required: Boolean = false
    private var bottomTextCountVisible: Boolean = false
    private var topTextCountVisible: Boolean = false

    protected var inputIcon: Drawable? = null
    protected var titleText: String = ""
    protected var hintText: String = ""
    protected var errorMessage: String = "Enter valid input."
    /**
     * -1 stands for "not set"; applyAttributes keeps -1 when the attribute is absent.
     */
    protected var textInputMaxLength: Int = -1
    protected var textInputMaxLines: Int = -1
    protected var textInputLines: Int = -1
    /**
     * Used when the android:inputType attribute is missing.
     */
    protected var textInputType: Int = InputType.TYPE_TEXT_FLAG_CAP_WORDS
    protected var layoutMode: LayoutMode = LayoutMode.INPUT_TEXT

    protected var listener: OnTextChangedListener? = null

    /*
     * An interface to listen for text changed events from the implementing class,
     * set using setCustomBaseInputLayoutListener.
     */
    interface OnTextChangedListener {
        fun onTextChanged(view: View?, textLength: Int)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Each read falls back to the field's current value, so absent attributes keep the defaults.
     * recycle in finally releases the TypedArray even if a read throws. Null attrs leaves
     * everything unchanged.
     */
    protected open fun applyAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            context.theme.obtainStyledAttributes(it, R.styleable.CustomInputLayout, 0, 0).apply {
                try {
                    // This read has no fallback to the current value: a missing or unknown key
                    // resets the mode to INPUT_TEXT.
                    layoutMode = LayoutMode.fromKey(getString(R.styleable.CustomInputLayout_layoutMode))
                    required = getBoolean(R.styleable.CustomInputLayout_isRequired, required)
                    titleText = getString(R.styleable.CustomInputLayout_titleText) ?: titleText
                    hintText = getString(R.styleable.CustomInputLayout_hintText) ?: hintText
                    errorMessage = getString(R.styleable.CustomInputLayout_errorMessage)
                            ?: errorMessage
                    textInputMaxLength =
                            getInt(R.styleable.CustomInputLayout_textInputMaxLength, textInputMaxLength)
                    textInputMaxLines =
                            getInt(R.styleable.CustomInputLayout_textInputMaxLines, textInputMaxLines)
                    textInputLines = getInt(R.styleable.CustomInputLayout_customILTextInputLines, textInputLines)

                    textInputType = getInt(R.styleable.CustomInputLayout_android_inputType, textInputType)

                    // The icon becomes null when the attribute is absent, replacing any earlier
                    // icon.
                    inputIcon = getDrawable(R.styleable.CustomInputLayout_customILIcon)
                    bottomTextCountVisible =
                            getBoolean(R.styleable.CustomInputLayout_customILBottomTextCountVisible, bottomTextCountVisible)
                    topTextCountVisible = getBoolean(R.styleable.CustomInputLayout_customILTopTextCountVisible, topTextCountVisible)
                } finally {
                    recycle()
                }
            }
        }
    }

    protected fun isBottomErrorModeOn() = bottomErrorModeOn

    protected fun isBottomTextCountVisible() = bottomTextCountVisible
    protected fun isTopErrorModeOn() = topErrorModeOn

    protected fun isTopTextCountVisible() = topTextCountVisible

    /*
     * Sets error state of the layout.
     */
    private fun setBottomErrorView(showErrorView: Boolean) {
        // The flag is set before the views change, so isBottomErrorModeOn matches what is shown.
        // The error background goes with the visible message, and the focus background goes with
        // the hidden one.
        bottomErrorModeOn = showErrorView
        if (showErrorView) {
            bottomErrorTextView.visibility = View.VISIBLE
            mainConstraintLayout.setBackgroundResource(R.drawable.bg_study_view_all_custom_input_layout_error)
        } else {
            bottomErrorTextView.visibility = View.GONE
            mainConstraintLayout.setBackgroundResource(R.drawable.bg_study_view_all_custom_input_layout_focus)
        }
    }

    /*
     * The modes of CustomInputLayout, each identified by its attribute key.
     */
    enum class LayoutMode(private val key: String) {
        INPUT_TEXT("mode_text"),
        INPUT_DATE("mode_date"),
        INPUT_TIME("mode_time"),
        INPUT_OTHER("mode_other");

        fun getKey(): String {
            return this.key
        }

        override fun toString(): String {
            return key
        }

        companion object {
            /**
             * Scans the four modes in order; a null or unmatched key such as "mode_x" returns
             * INPUT_TEXT instead of failing.
             */
            fun fromKey(key: String?): LayoutMode {
                for (e in values()) {
                    if (e.getKey() == key) {
                        return e
                    }
                }
                return INPUT_TEXT
            }
        }
    }

    /*
     * Setter for OnTextChangedListener
     */
    open fun setCustomBaseInputLayoutListener(listener: OnTextChangedListener) {
        // Replaces any earlier listener, since only one is held.
        this.listener = listener
    }

    protected fun setBottomErrorModeOn(bottomErrorModeOn: Boolean) {
        this.bottomErrorModeOn = bottomErrorModeOn
    }

    protected fun setBottomTextCountVisible(bottomTextCountVisible: Boolean) {
        this.bottomTextCountVisible = bottomTextCountVisible
    }

    protected fun setRequired(required: Boolean) {
        this.required = required
    }

    protected fun setTopErrorModeOn(topErrorModeOn: Boolean) {
        this.topErrorModeOn = topErrorModeOn
    }

    protected fun setTopTextCountVisible(topTextCountVisible: Boolean) {
        this.topTextCountVisible = topTextCountVisible
    }
}
