/*
 * Shows a small themed input screen where the reader types a page and returns the chosen position
 * to the caller as an activity result. createIntent packs the current label, the label list, the
 * theme code and the print-page flag into extras, and setupViews reads them back, wires the
 * listeners and calls applyTheme. Typing switches the button's tag between "Inactive" and
 * "Active", and submitPageNumber only goes on when the tag is "Active". It resolves the text to
 * the raw string, an index into the label list or print page info, or a normalized number,
 * depending on DataManager.bookType. On success it finishes with RESULT_OK; on -1 it shows an
 * error dialog and clears the input.
 */
package com.melvivik.vegareader.view

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.binding3.LayoutGotoPageBinding
import com.melvivik.vegareader.R
import com.melvivik.vegareader.auth.DataManager
import java.io.Serializable

/**
 * Implements View.OnClickListener so the goto button can take this activity as its click listener.
 * Both onClick and the IME Go action end in submitPageNumber.
 */
class GotoPageActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var binding: LayoutGotoPageBinding
    /**
     * Theme code read from the gotoPageTheme extra. In applyTheme and applyButtonStyle, 2 picks
     * the sepia resources, 3 the dark ones, and any other value the default ones.
     */
    private var theme = 1
    /**
     * Label sent back with the result. It starts as the gotoPageLabel extra and is overwritten by
     * findLabelIndex or findPrintPageIndex when either finds a match.
     */
    private var pageLabel = ""
    /**
     * Filled once in setupViews from the gotoPageLabelList extra, with null entries stored as
     * empty strings. Its positions are the indexes that findLabelIndex returns.
     */
    private val pageLabelList = ArrayList<String>()
    /**
     * When true, submitPageNumber never uses the label-list lookup. For bookType 10 with a TOC it
     * searches DataManager.printPageInfo instead.
     */
    private var printPageAvailable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutGotoPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Matches the window width but wraps its height, so the window is only as tall as the
        // layout needs.
        window.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setupViews()
    }

    private fun setupViews() {
        // Extras are read before any view is styled, because applyTheme at the end of this method
        // depends on theme.
        intent?.let { intent ->
            intent.getStringArrayListExtra("gotoPageLabelList")?.forEach {
                pageLabelList.add(it ?: "")
            }
            pageLabel = intent.getStringExtra("gotoPageLabel") ?: ""
            theme = intent
                .getIntExtra(
                    "gotoPageTheme",
                    1
                )
            printPageAvailable =
                intent.getBooleanExtra("isPrintPageAvailable", false)
        }

        // The edit text starts with GotoEditFocusDelegate; focusForAccessibility later replaces it
        // with GotoFocusDelegate.
        ViewCompat.setAccessibilityDelegate(
            binding.gotoPageEditText,
            GotoEditFocusDelegate()
        )
        // The back key from the edit text closes the screen without setting a result, so the
        // caller gets the default cancelled result.
        binding.gotoPageEditText.setKeyboardKeyListener(object :
            GoToEditText.KeyboardKeyListener {
            override fun onBackKey() {
                finish()
            }
        })
        binding.gotoPageEditText.setText("")
        // Only IME_ACTION_GO is consumed. Returning false for other actions leaves them to the
        // default handling.
        binding.gotoPageEditText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submitPageNumber()
                return@OnEditorActionListener true
            }
            false
        })

        // Tapping outside the dialog body closes it
        binding.relativeLayout.setOnClickListener {
            binding.gotoPageEditText.clearFocus()
            // The soft keyboard is hidden through the edit text's window token before the activity
            // finishes, the same as on a successful submit.
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                binding.gotoPageEditText.windowToken,
                0
            )
            finish()
        }

        // The button's tag tracks whether there is input to submit
        binding.gotoPageEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Changes state only on a transition. Non-blank text while Inactive makes the
                // button Active, and blank text while Active makes it Inactive. More typing while
                // already Active does nothing, and whitespace-only input counts as blank.
                if (s.toString().trim().isNotEmpty()
                    && binding.gotoButton.tag.equals("Inactive")
                ) {
                    binding.gotoButton.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_YES
                    )
                    binding.gotoButton.tag =
                        "Active"
                    applyButtonStyle()
                } else if (s.toString().trim().isEmpty() && binding.gotoButton.tag.equals("Active")
                ) {
                    binding.gotoButton.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_NO
                    )
                    binding.gotoButton.tag =
                        "Inactive"
                    // Going back to Inactive also returns accessibility focus to the edit text.
                    focusForAccessibility()
                    applyButtonStyle()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.gotoButton.setOnClickListener(this)
        // Initial tag. submitPageNumber compares against these exact strings, so the button does
        // nothing until non-blank text is typed.
        binding.gotoButton.tag = "Inactive"
        // applyTheme ends with applyButtonStyle, so the button gets its inactive look for the
        // empty field here.
        applyTheme()
    }

    private fun submitPageNumber() {
        // The IME Go action also reaches this method, so this check is what ignores blank input
        // from the keyboard as well as from the button.
        if (!binding.gotoButton.tag.equals("Active")) {
            return
        }

        val editTextString = binding.gotoPageEditText.text.toString().trim()
        // Starts as the trimmed text itself, except when printPageAvailable is false and bookType
        // is 11, or is 10 without a TOC. In those two cases it is the index from findLabelIndex.
        // Example: bookType 11, labels ["i", "1"], input "1" gives Int 1; bookType 14 with the
        // same input gives the string "1".
        var pageNo: Serializable =
            if (DataManager.bookType != 11
                && (DataManager.bookType != 10 || DataManager.bookToc != null)
                || printPageAvailable
            ) {
                editTextString
            } else {
                findLabelIndex(editTextString)
            }

        // For bookType 14, a digits-only entry is normalized through toInt, so "007" becomes "7".
        // A digit string too large for Int throws, and pageNo becomes -1, which shows the error
        // dialog.
        if (DataManager.bookType == 14) {
            try {
                if (TextUtils.isDigitsOnly(editTextString)) {
                    pageNo = editTextString.toInt().toString()
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                pageNo = -1
            }
        }

        // For bookType 10 with a TOC and print pages, the result is an index into
        // DataManager.printPageInfo, replacing the raw text chosen above.
        if (DataManager.bookType == 10
            && DataManager.bookToc != null
            && printPageAvailable
        ) {
            pageNo = findPrintPageIndex(editTextString)
        }

        if (pageNo == -1 && DataManager.bookType == 12) {
            try {
                if (TextUtils.isDigitsOnly(editTextString)) {
                    pageNo = editTextString.toInt()
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                pageNo = -1
            }
        }

        // -1 is the shared not-found value of both lookups and the failed parse. Any other value,
        // whether String or Int, is returned as the result.
        if (pageNo != -1) {
            binding.gotoPageEditText.clearFocus()
            // The result goes on the intent that started this activity, so the caller also gets
            // back the original extras. gotoPageLabel now holds the matched label, if a lookup
            // found one.
            intent.putExtra("gotoPageIndex", pageNo)
            intent.putExtra("gotoPageLabel", pageLabel)
            setResult(Activity.RESULT_OK, intent)
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                binding.gotoPageEditText.windowToken,
                0
            )
            finish()
        } else {
            val alertDialog = AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
            val alert = alertDialog.create()
            alertDialog.setTitle(title)
            alertDialog.setMessage(resources.getString(R.string.vr_goto_error_msg))
            // Both ways of closing the dialog, cancel and OK, return accessibility focus to the
            // edit text.
            alertDialog.setOnCancelListener { focusForAccessibility() }
            alertDialog.setPositiveButton(
                getText(R.string.dialog_ok),
                DialogInterface.OnClickListener { dialog, which ->
                    focusForAccessibility()
                })
            alertDialog.show()
            // Clearing the text makes the watcher set the tag back to Inactive, since the tag was
            // Active to get this far.
            binding.gotoPageEditText.setText("")
        }
    }

    private fun applyButtonStyle() {
        // Styling follows the current trimmed text rather than the tag, so whitespace-only input
        // gets the inactive look.
        val isEnableButton = binding.gotoPageEditText.text.toString().trim().length > 0
        // Each theme has its own active and inactive pair of text color and background drawable,
        // picked by isEnableButton.
        when (theme) {
            2 -> {
                if (isEnableButton) {
                    binding.gotoButton.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_sepia_active_button
                        )
                    )
                    binding.gotoButton.setBackgroundResource(
                        R.drawable.vr_goto_button_active_sepia_bg
                    )
                } else {
                    binding.gotoButton.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_sepia_inactive_button
                        )
                    )
                    binding.gotoButton.setBackgroundResource(
                        R.drawable.vr_goto_button_inactive_sepia_bg
                    )
                }
            }
            3 -> {
                if (isEnableButton) {
                    binding.gotoButton.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_dark_active_button
                        )
                    )
                    binding.gotoButton.setBackgroundResource(
                        R.drawable.vr_goto_button_active_dark_bg
                    )
                } else {
                    binding.gotoButton.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_dark_inactive_button
                        )
                    )
                    binding.gotoButton.setBackgroundResource(
                        R.drawable.vr_goto_button_inactive_dark_bg
                    )
                }
            }
            else -> {
                if (isEnableButton) {
                    binding.gotoButton.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_default_active_button
                        )
                    )
                    binding.gotoButton.setBackgroundResource(
                        R.drawable.vr_goto_button_active_default_bg
                    )
                } else {
                    binding.gotoButton.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.vr_goto_default_inactive_button
                        )
                    )
                    binding.gotoButton.setBackgroundResource(
                        R.drawable.vr_goto_button_inactive_default_bg
                    )
                }
            }
        }
    }

    /**
     * Colors the outer layout, the edit text and the body for the theme code, then restyles the
     * button. It must run after theme has been read from the intent.
     */
    private fun applyTheme() {
        when (theme) {
            2 -> {
                binding.relativeLayout.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.vr_goto_sepia_bg)
                )
                binding.gotoPageEditText.setHintTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_sepia_edittext_hint
                    )
                )
                binding.gotoPageEditText.setTextColor(
                    ContextCompat.getColor(this, R.color.vr_goto_sepia_edittext)
                )
                binding.gotoPageEditText.setBackgroundResource(
                    R.drawable.vr_goto_edittext_sepia_bg
                )
                binding.relativeLayout.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.vr_goto_sepia_bg)
                )
                binding.gotoBodyLayout.setBackgroundResource(
                    R.drawable.vr_goto_body_layout_sepia_bg
                )
            }

            3 -> {
                binding.relativeLayout.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.vr_goto_dark_bg)
                )
                binding.gotoPageEditText.setHintTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_dark_edittext_hint
                    )
                )
                binding.gotoPageEditText.setTextColor(
                    ContextCompat.getColor(this, R.color.vr_goto_dark_edittext)
                )
                binding.gotoPageEditText.setBackgroundResource(
                    R.drawable.vr_goto_edittext_dark_bg
                )
                binding.relativeLayout.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.vr_goto_dark_bg)
                )
                binding.gotoBodyLayout.setBackgroundResource(
                    R.drawable.vr_goto_body_layout_dark_bg
                )
            }

            else -> {
                binding.relativeLayout.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.vr_goto_default_bg)
                )
                binding.gotoPageEditText.setHintTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.vr_goto_default_edittext_hint
                    )
                )
                binding.gotoPageEditText.setTextColor(
                    ContextCompat.getColor(this, R.color.vr_goto_default_edittext)
                )
                binding.gotoPageEditText.setBackgroundResource(
                    R.drawable.vr_goto_edittext_default_bg
                )
                binding.relativeLayout.setBackgroundColor(
                    ContextCompat.getColor(this, R.color.vr_goto_default_bg)
                )
                binding.gotoBodyLayout.setBackgroundResource(
                    R.drawable.vr_goto_body_layout_default_bg
                )
            }
        }
        applyButtonStyle()
    }

    /**
     * Registered only on gotoButton, so v is not checked.
     */
    override fun onClick(v: View?) {
        submitPageNumber()
    }

    // Matches a label exactly, or the start of a page range label such as "12-13"
    private fun findLabelIndex(editTextString: String): Int {
        // An empty list gives -1 at once, which submitPageNumber shows as an error.
        if (pageLabelList.isEmpty()) {
            return -1
        }
        val endIndex = pageLabelList.size
        // Case is ignored, so input "iv" matches the label "IV" and stores the label as written in
        // the list.
        val exactIndex = pageLabelList.indexOfFirst { it.equals(editTextString, ignoreCase = true) }
        if (exactIndex != -1) {
            pageLabel = pageLabelList[exactIndex]
            return exactIndex
        }
        // Range labels are those with a hyphen or an en dash, and prefix matching is plain text.
        // With labels ["10-11"], input "1" returns 0. Input that starts with "0" never matches a
        // range by prefix.
        for (i in 0 until endIndex) {
            // An exact match anywhere in the list is taken first, above. Otherwise the first range
            // label that starts with the input wins. With ["10-11", "1"], input "1" returns 1.
            if ((pageLabelList[i]).equals(editTextString, ignoreCase = true)) {
                pageLabel = pageLabelList[i]
                return i
            } else if ((pageLabelList[i].contains("-")
                        || pageLabelList[i].contains("\u2013"))
                && !editTextString.startsWith("0") && (pageLabelList[i]).startsWith(
                    editTextString,
                    ignoreCase = true
                )
            ) {
                pageLabel = pageLabelList[i]
                return i
            }
        }
        return -1
    }

    private fun findPrintPageIndex(editTextString: String): Int {
        try {
            // An empty list returns -1. A null printPageInfo skips this check, and the !! below
            // then throws, which the catch turns into -1.
            if (DataManager.printPageInfo?.isEmpty() == true) {
                return -1
            }
            val range = 0 until (DataManager.printPageInfo!!.size)
            // The first pass takes an exact case-insensitive match anywhere in the list before the
            // second pass tries any range prefix.
            for (i in range) {
                // A null pageNo never equals the non-blank input, so such entries are passed over.
                val exactPageNo: String? = DataManager.printPageInfo?.get(i)?.pageNo
                if (exactPageNo.equals(editTextString, ignoreCase = true)) {
                    pageLabel = exactPageNo ?: ""
                    return i
                }
            }
            // Same rule as findLabelIndex. Entries with a hyphen or an en dash match when they
            // start with the input, unless the input starts with "0"; a null pageNo matches
            // nothing.
            for (i in range) {
                val pageNo: String? = DataManager.printPageInfo?.get(i)?.pageNo
                if (pageNo.equals(editTextString, ignoreCase = true)) {
                    pageLabel = pageNo ?: ""
                    return i
                } else if ((pageNo?.contains("-") ?: false
                            || pageNo?.contains("\u2013") ?: false)
                    && !editTextString.startsWith("0") && pageNo?.startsWith(
                        editTextString,
                        ignoreCase = true
                    ) ?: false
                ) {
                    pageLabel = pageNo ?: ""
                    return i
                }
            }
        } catch (exception: Exception) {
            // Any failure while reading the print page info counts as not found
        }

        return -1
    }

    /**
     * Does nothing unless an accessibility service is enabled. Otherwise it makes the edit text
     * focusable with select-all-on-focus, stops the button from taking focus, and sends a focused
     * event for the edit text. It then swaps the edit text's delegate from the one set in
     * setupViews.
     */
    private fun focusForAccessibility() {
        val accessibilityManager =
            getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            binding.gotoPageEditText.setSelectAllOnFocus(true)
            binding.gotoButton.setFocusable(false)
            binding.gotoPageEditText.setFocusable(true)
            binding.gotoPageEditText.sendAccessibilityEvent(
                AccessibilityEvent.TYPE_VIEW_FOCUSED
            )
            ViewCompat.setAccessibilityDelegate(
                binding.gotoPageEditText,
                GotoFocusDelegate()
            )
        }
    }

    companion object {
        /**
         * Builds the launch intent. Its extra keys must match the ones setupViews reads back, or
         * those fields keep their defaults.
         */
        fun createIntent(
            context: Context,
            pageLabel: String,
            pageLabelList: ArrayList<String>,
            currentTheme: Int,
            isPrintPageAvailable: Boolean
        ): Intent {
            val intent = Intent(context, GotoPageActivity::class.java)
            intent.putExtra("gotoPageLabel", pageLabel)
            intent.putStringArrayListExtra("gotoPageLabelList", pageLabelList)
            intent.putExtra("gotoPageTheme", currentTheme)
            intent.putExtra("isPrintPageAvailable", isPrintPageAvailable)
            return intent
        }
    }
}
