/*
 * Custom search field that inflates its layout, wires the query EditText, clear icon, clear-text
 * label and voice button, and forwards user actions to optional host callbacks. Typing goes
 * through one TextWatcher, which toggles the clear icon, reports the text and refreshes the
 * accessibility announcement. The IME search action hides the keyboard and submits non-blank text.
 * setQueryAndRefresh changes the text without firing that watcher and can start a search directly.
 * applyTheme restyles the child views from a themed Context.
 */
package com.dratetia.ada.search2.ui

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.setA11yButtonRole
import search.ui.SearchViewUtils

class SearchInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val clearButton: AppCompatImageView
    private val queryInput: AppCompatEditText
    private val voiceInputButton: AppCompatImageView
    /**
     * Text-style clear control; unlike clearButton, it passes the text being cleared to
     * onClearListener.
     */
    private val clearTextButton: AppCompatTextView

    /**
     * Reads the EditText on every access, so it reflects edits made after any setQuery call.
     */
    val enteredQuery: String
        get() = queryInput.text.toString()

    /**
     * Every assignment is mirrored into clearTextButton; null leaves the label empty.
     */
    var clearButtonText: String? = null
        set(value) {
            field = value
            clearTextButton.text = value
        }

    /**
     * The initial -1 never reaches the view, because only an assignment runs the setter; assigned
     * values must be drawable resource ids.
     */
    var searchIcon: Int = -1
        set(value) {
            field = value
            findViewById<AppCompatImageView>(R.id.searchIcon).setImageResource(value)
        }

    /**
     * Each callback stays null until its setter is called, and every call site uses ?. so unset
     * callbacks are skipped.
     */
    private var onTextChangedListener: ((text: String) -> Unit)? = null
    private var onVoiceClickListener: (() -> Unit)? = null
    private var onSearchListener: ((text: String) -> Unit)? = null
    private var onClearListener: ((text: String) -> Unit)? = null
    private var onSubmitListener: ((String) -> Unit)? = null

    /**
     * Kept in a field so setQueryAndRefresh can remove and re-add this same instance. It is
     * declared above init, so it already exists when init registers it.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?, start: Int, count: Int, after: Int
        ) {
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            // The icon shows only while text is present; GONE also frees its space.
            findViewById<AppCompatImageView>(R.id.clearButton).visibility =
                if (!charSequence.isNullOrEmpty()) View.VISIBLE else View.GONE
            // Null text is reported as an empty string.
            onTextChangedListener?.invoke(charSequence?.toString() ?: "")
        }

        override fun afterTextChanged(editable: Editable?) {
            // A new delegate is installed after every edit and replaces the previous one on the
            // query field.
            ViewCompat.setAccessibilityDelegate(
                findViewById<View>(R.id.queryInput),
                object : AccessibilityDelegateCompat() {
                    // Announces the entered query (or an empty text) to accessibility services
                    override fun onPopulateAccessibilityEvent(host: View, event: AccessibilityEvent) {
                        // The default event population runs first, and the announcement is sent on
                        // top of it.
                        super.onPopulateAccessibilityEvent(host, event)
                        findViewById<AppCompatEditText>(R.id.queryInput).let {
                            // The !! assumes the field's text is never null here.
                            val isTextPresent = it.text!!.isNotEmpty()

                            if (isTextPresent) {
                                it.contentDescription = ""
                                // For the text "shoes" the announcement reads "shoes" followed by
                                // a space and the search_loading string.
                                val updatedText = "${it.text} ${it.resources.getString(
                                    R.string.search_loading)}"
                                it.context?.let { context ->
                                    val accessibilityManager:AccessibilityManager  = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                                    // Announcements are sent only while accessibility is enabled,
                                    // so no event is built otherwise.
                                    if (accessibilityManager.isEnabled) {
                                        val accessibilityEvent = AccessibilityEvent.obtain()
                                        accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                                        accessibilityEvent.text.add(updatedText)
                                        accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
                                    }

                                }
                            }

                            else  {
                                it.context?.let { context ->
                                    val accessibilityManager: AccessibilityManager =
                                        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                                    if (accessibilityManager.isEnabled) {
                                        val accessibilityEvent = AccessibilityEvent.obtain()
                                        accessibilityEvent.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                                        // With no text present, an empty announcement is sent
                                        // instead.
                                        accessibilityEvent.text.add("")
                                        accessibilityManager.sendAccessibilityEvent(accessibilityEvent)
                                    }
                                }
                            }
                        }

                    }
                }
            )

        }
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
     * which is why the findViewById calls below find them.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_input, this, true)

        clearButton = findViewById<AppCompatImageView>(R.id.clearButton).apply {
            // Clicks on the clear icon, the voice button and the clear label all go to onClick,
            // which tells them apart.
            setOnClickListener(this@SearchInputView)
        }
        queryInput = findViewById<AppCompatEditText>(R.id.queryInput).apply {
            addTextChangedListener(textWatcher)
            // The soft keyboard is hidden as soon as the field loses focus.
            onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
                hideKeyboardOnFocusLost(this, v, hasFocus)
            }
            // Returns the result of onEditorSubmit, which is always true.
            setOnEditorActionListener { v, actionId, event ->
                onEditorSubmit(this@apply, v, actionId, event)
            }
        }

        voiceInputButton = findViewById<AppCompatImageView>(R.id.voiceInputButton).apply {
            setOnClickListener(this@SearchInputView)
        }

        clearTextButton = findViewById<AppCompatTextView>(R.id.clearTextButton).apply {
            setOnClickListener(this@SearchInputView)
            setA11yButtonRole()
        }
    }

    /**
     * Resolved lazily on first use in applyTheme, after init has inflated the layout.
     */
    private val rootLayout by lazy { findViewById<LinearLayout>(R.id.inputparentbg) }

    private val searchIconView by lazy { findViewById<AppCompatImageView>(R.id.searchIcon) }

    fun setOnSubmitListener(onSubmitListener: (String) -> Unit) {
        this.onSubmitListener = onSubmitListener
    }

    fun setOnSearchListener(onSearchListener: (String) -> Unit) {
        this.onSearchListener = onSearchListener
    }

    fun setOnClearListener(onClearListener: (String) -> Unit) {
        this.onClearListener = onClearListener
    }

    fun setOnTextChangedListener(onTextChangedListener: (String) -> Unit) {
        this.onTextChangedListener = onTextChangedListener
    }

    fun setOnVoiceClickListener(onVoiceClickListener: () -> Unit) {
        this.onVoiceClickListener = onVoiceClickListener
    }

    /**
     * setText fires the watcher, so the clear icon and onTextChangedListener react. The cursor is
     * then moved to the end, so "abc" puts it at 3.
     */
    fun setQuery(query: String) {
        queryInput.setText(query)
        queryInput.setSelection(queryInput.text!!.length)
    }

    /**
     * With the watcher removed, neither onTextChangedListener nor the accessibility refresh runs,
     * so the clear icon's visibility must be set by hand on the next line.
     */
    fun setQueryAndRefresh(query: String, refreshSearch: Boolean) {
        queryInput.removeTextChangedListener(textWatcher)
        clearButton.visibility = if (query.isNotEmpty()) VISIBLE else GONE
        queryInput.setText(query)
        queryInput.setSelection(queryInput.text!!.length)
        // The search callback runs only when refreshSearch is true, and it receives the query as
        // given, even when it is empty.
        if (refreshSearch) {
            onSearchListener?.invoke(query)
        }
        // Re-attaching the watcher restores normal handling for later typing.
        queryInput.addTextChangedListener(textWatcher)
    }

    /**
     * All drawables and colours resolve against the passed themed Context, not the view's own
     * context.
     */
    fun applyTheme(contextThemeWrapper: Context) {
        rootLayout.background =
            SearchViewUtils.getDrawable(contextThemeWrapper, R.drawable.bg_search_input_outline)

        // resolveRefs true yields a resourceId for the selectable-item ripple, which is reused for
        // both icon backgrounds.
        val attrs = TypedValue()
        contextThemeWrapper.theme.resolveAttribute(
            android.R.attr.selectableItemBackground,
            attrs, true
        )

        searchIconView.setBackgroundResource(attrs.resourceId)
        searchIconView.setImageDrawable(
            SearchViewUtils.getDrawable(contextThemeWrapper, R.drawable.ic_search_input_black)
        )

        // A transparent background lets the rootLayout outline show behind the text.
        queryInput.setBackgroundColor(
            ContextCompat.getColor(
                contextThemeWrapper,
                android.R.color.transparent
            )
        )
        queryInput.setTextColor(
            SearchViewUtils.resolveThemeColor(contextThemeWrapper, R.attr.searchSecondaryTextColor)
        )
        queryInput.setHintTextColor(
            SearchViewUtils.resolveThemeColor(contextThemeWrapper, R.attr.searchTextSecondaryHint)
        )

        voiceInputButton.setBackgroundResource(attrs.resourceId)
        voiceInputButton.setImageDrawable(
            SearchViewUtils.getDrawable(
                contextThemeWrapper,
                R.drawable.ic_mic_black_24dp
            )
        )
        // The mic icon is tinted with the same colour as the hint text.
        voiceInputButton.imageTintList = ColorStateList.valueOf(
            SearchViewUtils.resolveThemeColor(contextThemeWrapper, R.attr.searchTextSecondaryHint)
        )
    }

    /**
     * Dispatches by comparing v with the stored child views; any other view is ignored.
     */
    override fun onClick(v: View?) {
        when (v) {
            voiceInputButton -> onVoiceClickListener?.invoke()
            clearTextButton -> {
                // The listener gets the text before it is cleared. setText("") then fires the
                // watcher, which hides the icon and reports "".
                onClearListener?.invoke(queryInput.text.toString())
                queryInput.setText("")
            }
            clearButton -> {
                // The listener gets "" here, and the field is then cleared through setQuery, which
                // also puts the cursor at 0.
                onClearListener?.invoke("")
                setQuery("")
            }
        }
    }

    internal fun setHint(hint: String) {
        queryInput.hint = hint
    }

    private fun hideKeyboardOnFocusLost(
        editText: AppCompatEditText, v: View?, hasFocus: Boolean
    ) {
        // Only losing focus hides the keyboard; gaining focus does nothing here.
        if (!hasFocus) {
            val imm =
                editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun onEditorSubmit(
        editText: AppCompatEditText,
        textView: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        // Other IME actions are ignored, but they are still reported as handled.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Blank input such as "   " is not submitted, and the keyboard stays open.
            if (!editText.text.isNullOrBlank()) {
                val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                imm.hideSoftInputFromWindow(editText.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                onSubmitListener?.invoke(editText.text.toString())
            }
        }

        // Returning true consumes every editor action, so the default handling never runs.
        return true
    }
}
