/*
 * Shows a passage the reader selected, lets the user pick a target language, and displays the
 * translation returned through a view model. Plain text appears in TextViews. Text containing
 * "<math" sets a math mode that renders both the source and the result in WebViews instead.
 * newInstance sets the close listener, theme and text directly on the instance. onViewCreated
 * builds the view model with this fragment as its callback, wires the adapters and buttons, and
 * fetches languages when online. onLanguagesLoaded fills the list and can jump straight to the
 * recent language. showTranslationLanguage starts each request, and onTranslationLoaded or
 * onTranslationError update the shared views; selectedLanguage, selectedText and translatedText
 * carry state between these steps.
 */
package com.melvivik.vegareader.translations

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import app.audiobook.AudioBookManager
import app.binding3.FragmentTranslationBinding
import app.translate.Translations
import app.translate.TranslationError
import app.translate.TranslationLanguage

import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.NetworkMonitor
import com.melvivik.vegareader.utils.ServiceModule

import java.util.Locale

/**
 * The fragment hands itself to both language adapters and to the view model, so row taps, loaded
 * language lists, translation results, errors and messages all come back through the overridden
 * methods below, on this fragment's binding.
 */
class TranslationFragment : Fragment(), TranslationLanguageListener, TranslationCallback {
    /**
     * Receives close requests from the cancel, back and close buttons and from the offline dialog.
     * It is null unless newInstance set it, and every call goes through ?., so without it those
     * actions do nothing.
     */
    private var callback: TranslationCloseListener? = null
    private lateinit var binding: FragmentTranslationBinding
    private lateinit var viewModel: TranslationViewModel
    /**
     * Copy of the last non-empty language list from onLanguagesLoaded; a null or empty list leaves
     * the previous contents in place.
     */
    private val allLanguages = ArrayList<TranslationLanguage>()
    /**
     * Holds at most one language, because updateLanguageSelection clears it before adding. It is
     * empty until the first language is chosen.
     */
    private val selectedLanguages = ArrayList<TranslationLanguage>()
    /**
     * Applied once in onViewCreated, passed to both adapters, and handed to the String applyTheme
     * extension before markup is loaded into a WebView.
     */
    private var themeMode: ReaderTheme = ReaderTheme.LIGHT
    /**
     * True only when the selected text contains "<math". It chooses WebView rendering, skips the
     * 1500-character cut and hides the copy button.
     */
    private var isMathMode = false
    /**
     * The all-languages adapter receives this value and the recent adapter receives its negation,
     * so the two lists are told apart by this flag.
     */
    private var showAllLanguages: Boolean = true
    /**
     * Source text for every request. For non-math text, onViewCreated may shorten it to 1500
     * characters before it is shown or translated.
     */
    private var selectedText: String?=null
    /**
     * Set by onTranslationLoaded and read by the copy button. It stays null until a translation
     * succeeds.
     */
    private var translatedText:String?=null
    private var selectedAdapter: TranslationLanguageAdapter?=null
    private var allAdapter: TranslationLanguageAdapter?=null
    /**
     * Used for both WebView loadData calls, for the source markup and for the translated markup.
     */
    private val mimeType="text/html"
    private val encoding="UTF-8"
    /**
     * The last language chosen. The back button checks it to decide between returning to the
     * translate view and closing, and try-again reuses it.
     */
    private var selectedLanguage: TranslationLanguage?=null

    companion object {
        /**
         * Sets the fields straight on a new instance rather than through an arguments bundle. Math
         * mode is derived from the text: "<math><mi>x</mi></math>" gives true, "plain words" gives
         * false.
         */
        fun newInstance(
            callback: TranslationCloseListener,
            themeMode: ReaderTheme,
            selectedText: String?
        ): TranslationFragment {
            val fragment = TranslationFragment()
            fragment.callback = callback
            fragment.themeMode = themeMode
            fragment.selectedText=selectedText
            // A null selectedText makes the safe call yield null, and null == true is false, so
            // null text never turns on math mode.
            fragment.isMathMode = selectedText?.contains("<math") == true
            return fragment
        }
    }


    /**
     * The common path for a manual pick, the automatic pick of the recent language and try-again.
     * It swaps the language list for the translate view, records the choice, and then either
     * starts a translation or shows the error state.
     */
    private fun showTranslationLanguage(translationLanguage: TranslationLanguage){
        binding.languageSelectionLayout?.visibility=View.GONE
        binding.translateLayout?.visibility=View.VISIBLE
        binding.contentLayout?.visibility=View.VISIBLE
        // The label reads the localized prefix, a space, then the language name, for example the
        // prefix followed by " German".
        binding.translationLanguageText?.text=activity?.getString(R.string.translation_language_from)+" "+translationLanguage.name
        // Stored before the request so that trackTranslationEvent, called from the result
        // callbacks, reports this language name.
        selectedLanguage=translationLanguage
        binding.translationProgressBar?.visibility=View.VISIBLE
        // Hides the previous result, copy button and error so output for an earlier language is
        // not visible while the progress bar runs.
        binding.convertedContentText?.visibility=View.GONE
        binding.copyTranslatedContentButton?.visibility=View.GONE
        binding.translationErrorLayout?.visibility=View.GONE
        // Marks this language as the recent one, in the adapter and in DataManager, before the
        // network check, so it is remembered even when offline.
        updateLanguageSelection(translationLanguage)
        // Skipped when the language has no code.
        translationLanguage.code?.let { AudioBookManager.getInstance().notifyLanguageChanged(it) }
        // Checked before every request. When offline, the error layout with try-again is shown
        // instead of sending the request.
        if (NetworkMonitor.isNetworkAvailable())
            // Nothing is sent when selectedText is null.
            selectedText?.let {
                viewModel.translate(
                    it,
                    translationLanguage.code!!
                )
            }
        else {
            // Offline branch: the progress bar and both result views are hidden and the error
            // layout shown, so the user can press try-again once a connection returns.
            binding.translationProgressBar?.visibility = View.GONE
            binding.convertedContentText?.visibility = View.GONE
            binding.convertedContentWebView?.visibility = View.GONE
            binding.copyTranslatedContentButton?.visibility = View.GONE
            binding.translationErrorLayout?.visibility = View.VISIBLE
             // needToClose is false here, so OK only dismisses the dialog and the fragment stays
             // open for a retry.
             context?.let { showOfflineDialog(it, false) }
        }
    }


    /**
     * Sends one analytics event per translation outcome. It reports the device language named in
     * its own locale (a French default locale yields "français"), the target name, the source
     * length as a string, the outcome passed in ("success" or "error") and the book title.
     */
    private fun trackTranslationEvent(aiSuccess: String?) {
        AnalyticsEvents.trackTranslationEvent(AnalyticsEvents.ContentSelectorAction.TRANSLATION_LANGUAGE_CLICK,
            Locale.getDefault().getDisplayLanguage(Locale.getDefault()),
            selectedLanguage?.name, selectedText?.length?.toString(),
            aiSuccess, DataManager.bookTitle)
    }

    /**
     * Replaces the recent list with just this language, refreshes its adapter and saves the
     * language code as the app-wide recent language.
     */
    private fun updateLanguageSelection(translationLanguage: TranslationLanguage){
        selectedLanguages.clear()
        selectedLanguages.add(translationLanguage)
        selectedAdapter?.setLanguages(selectedLanguages)
        // The list was just given one entry, so this takes the first branch: the recent section
        // and back button are shown and the cancel button is hidden.
        if (selectedLanguages.isNotEmpty()) {
            binding.recentLanguageRecyclerView?.visibility = View.VISIBLE
            binding.recentLanguageText?.visibility = View.VISIBLE
            binding.backButton?.visibility = View.VISIBLE
            binding.cancelButton?.visibility = View.GONE
        } else {
            binding.backButton?.visibility = View.GONE
            binding.cancelButton?.visibility = View.VISIBLE
        }
        // onLanguagesLoaded compares against this saved code the next time languages arrive and
        // opens that language automatically.
        translationLanguage.code?.let { DataManager.recentTranslationLanguage = it }
    }

    /**
     * Colours every view in the translation screen for the given theme, using resources picked per
     * branch. DARK and SEPIA have their own branches, and any other value gets the light branch.
     * The branches do not share code, so a view that needs theming has to be added to all three.
     * requireContext means this can only run while the fragment is attached, after the binding is
     * inflated.
     */
    private fun applyTheme(themeMode: ReaderTheme) {
        when (themeMode) {
            ReaderTheme.DARK -> {
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_bg
                    )
                )
                // The back arrow is set as a start compound drawable, with the other three sides
                // cleared by the nulls.
                binding.backButton.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_arrow_back_24_white
                    ), null, null, null
                )
                binding.backButton.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.disclaimerText?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.recentLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.allLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.searchLanguageEditText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.searchLanguageEditText.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_search_hint
                    )
                )
                binding.searchLanguageEditText.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_translation_language_search_dark
                )
                // The search icon sits at the end side of the field, the third position in the
                // compound drawable call.
                binding.searchLanguageEditText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_search_24_white),
                    null
                )
                // In the dark theme both close buttons use the black close icon.
                binding.closeTranslationButton.setImageResource(R.drawable.ic_close_black)
                binding.cancelButton.setImageResource(R.drawable.ic_close_black)
                binding.translationLine?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_border
                    )
                )
                binding.detectLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.detectLanguageCountText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.selectedContentText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.selectedContentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_box_bg
                    )
                )
                binding.translationContentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_box_bg
                    )
                )
                binding.translationText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.changeLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_change_lang
                    )
                )
                binding.translationLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.convertedContentText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.copyTranslatedContentButton?.setImageResource(R.drawable.ic_copy_translation_dark)
                binding.translationErrorText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                // Here the try-again label takes the light-theme text colour over the dark rounded
                // background drawable set just below.
                binding.tryAgainText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.tryAgainText.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.vr_rounded_corner_translation_dark_bg
                )
            }

            // Sepia branch: the same views as the dark branch with sepia resources. The disclaimer
            // colour is set last, from the light text colour.
            ReaderTheme.SEPIA -> {
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_bg
                    )
                )
                binding.backButton.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_arrow_back_24
                    ), null, null, null
                )
                binding.backButton.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.recentLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.allLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.searchLanguageEditText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.searchLanguageEditText.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_search_hint
                    )
                )
                binding.searchLanguageEditText.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_translation_language_search_sepia
                )
                binding.searchLanguageEditText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_search_24),
                    null
                )
                binding.closeTranslationButton.setImageResource(R.drawable.ic_close_sepia)
                binding.cancelButton.setImageResource(R.drawable.ic_close_sepia)
                // Here the divider is reached without ?., unlike the dark branch.
                binding.translationLine.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_border
                    )
                )
                binding.detectLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.detectLanguageCountText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.selectedContentText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.selectedContentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_box_bg
                    )
                )
                binding.translationContentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_box_bg
                    )
                )
                binding.translationText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.changeLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_sepia_change_lang
                    )
                )
                binding.translationLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.convertedContentText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.copyTranslatedContentButton?.setImageResource(R.drawable.ic_copy_translation)
                binding.translationErrorText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                // Here the try-again label uses the sepia background colour as its text colour,
                // over the sepia rounded drawable.
                binding.tryAgainText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_bg
                    )
                )
                binding.tryAgainText.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.vr_rounded_corner_translation_sepia_bg
                )
                binding.disclaimerText?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
            }

            else -> {
                // Default branch, reached for LIGHT and for any theme value not matched above.
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_bg
                    )
                )
                binding.backButton.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_arrow_back_24
                    ), null, null, null
                )
                binding.searchLanguageEditText.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_search_24),
                    null
                )
                binding.backButton.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.recentLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.allLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.searchLanguageEditText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.searchLanguageEditText.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_search_hint
                    )
                )
                binding.searchLanguageEditText.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_translation_language_search_light
                )
                // Here the light theme uses the sepia close icon for both close buttons.
                binding.closeTranslationButton.setImageResource(R.drawable.ic_close_sepia)
                binding.cancelButton.setImageResource(R.drawable.ic_close_sepia)
                binding.translationLine.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_border
                    )
                )
                binding.detectLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.detectLanguageCountText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.selectedContentText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.selectedContentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_box_bg
                    )
                )
                binding.translationContentLayout.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_box_bg
                    )
                )
                binding.translationText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.changeLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_sepia_change_lang
                    )
                )
                binding.translationLanguageText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.convertedContentText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.copyTranslatedContentButton?.setImageResource(R.drawable.ic_copy_translation)
                binding.translationErrorText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.disclaimerText?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                // Here the try-again label takes the dark-theme text colour over the light rounded
                // background.
                binding.tryAgainText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.tryAgainText.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.vr_rounded_corner_translation_light_bg
                )
            }
        }
    }

    /**
     * Builds a non-cancelable dialog, so it can only be left with OK. With needToClose true, OK
     * also closes the translation screen through the callback. With false, OK just dismisses the
     * dialog.
     */
    private fun showOfflineDialog(context: Context, needToClose: Boolean) {
        val alertDialogBuilder =
            AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.feature_unavailable_offline))
                .setMessage(context.getString(R.string.no_internet))
                .setCancelable(false)
        if (needToClose) {
            // Used when the initial language fetch is skipped offline, because without a language
            // list nothing on the screen can be chosen.
            alertDialogBuilder.setPositiveButton("OK") { dialog, which ->
                callback?.close()
            }
            alertDialogBuilder.show()
        } else {
            alertDialogBuilder.setPositiveButton("OK", null)
                .show()
        }
    }

    /**
     * A null list is ignored. An empty list keeps the previous entries and matches nothing.
     * Otherwise the list replaces allLanguages, and any entry whose code equals the saved recent
     * code opens straight into translation.
     */
    override fun onLanguagesLoaded(translationLanguageList: ArrayList<TranslationLanguage>?) {
        translationLanguageList?.let {
            if (!it.isEmpty()) {
                allLanguages.clear()
                allLanguages.addAll(it)
                // The adapter receives the incoming list itself, while allLanguages keeps its own
                // copy.
                allAdapter?.setLanguages(translationLanguageList)
            }
            if (DataManager.recentTranslationLanguage.isNotEmpty()) {
                // The loop does not stop at the first match, so each entry with the saved code
                // triggers its own showTranslationLanguage call.
                for (translationLang in it) {
                    if (translationLang.code == DataManager.recentTranslationLanguage) {
                        showTranslationLanguage(translationLang);
                    }
                }
            }
        }
    }

    /**
     * Shows a successful result. Several visibility assignments overlap, but the final state is
     * this: in text mode the TextView and copy button are shown and the WebView hidden; in math
     * mode the WebView shows the themed markup with the disclaimer, and the TextView and copy
     * button are hidden.
     */
    override fun onTranslationLoaded(translations: Translations) {
        binding.translationProgressBar?.visibility = View.GONE
        binding.convertedContentText?.visibility = View.VISIBLE
        binding.translationErrorLayout?.visibility = View.GONE
        binding.convertedContentText?.visibility = if (!isMathMode) View.VISIBLE else View.GONE
        binding.convertedContentWebView?.visibility = if (isMathMode) View.VISIBLE else View.GONE
        if (isMathMode) {
            // A null result text is loaded as an empty string after passing through the theme
            // extension.
            binding.convertedContentWebView?.loadData((translations.text ?: "").applyTheme(themeMode), mimeType, encoding)
            binding.disclaimerText?.visibility = if (isMathMode) View.VISIBLE else View.GONE
        } else {
            binding.convertedContentText?.visibility = if (!isMathMode) View.VISIBLE else View.GONE
        }
        binding.convertedContentText?.visibility = if (!isMathMode) View.VISIBLE else View.GONE
        // The text is set even in math mode, where this view has already been hidden.
        binding.convertedContentText?.text = translations.text
        binding.copyTranslatedContentButton?.visibility = if (!isMathMode) View.VISIBLE else View.GONE
        // Kept for the copy button, which copies the latest successful result.
        translatedText = translations.text
        // Recorded after the views are updated, using the language stored by
        // showTranslationLanguage.
        trackTranslationEvent("success")
    }

    /**
     * Hides the progress bar and both result views and shows the error layout that holds
     * try-again. A toast appears only for a non-null, non-empty message, and a detached fragment
     * (null context) shows none.
     */
    override fun onTranslationError(error: TranslationError) {
        binding.translationProgressBar?.visibility = View.GONE
        binding.convertedContentText?.visibility = View.GONE
        binding.convertedContentWebView?.visibility = View.GONE
        binding.copyTranslatedContentButton?.visibility = View.GONE
        binding.translationErrorLayout?.visibility = View.VISIBLE
        if (error.message?.isNotEmpty() == true)
            context?.let { Toast.makeText(it, error.message, Toast.LENGTH_LONG).show() }
        trackTranslationEvent("error")
        // The disclaimer is shown for math-mode errors and hidden otherwise.
        binding.disclaimerText?.visibility = if (isMathMode) View.VISIBLE else View.GONE
    }

    /**
     * Empty messages are dropped, and so are messages that arrive while no context is attached.
     */
    override fun showMessage(message: String) {
        if(message.isNotEmpty()){
            context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
        }
    }

    /**
     * Row taps take the same path as the automatic pick in onLanguagesLoaded.
     */
    override fun onTranslationLanguageSelected(translationLanguage: TranslationLanguage) {
        showTranslationLanguage(translationLanguage)
    }

    /**
     * binding is lateinit, so every method here that touches it, including the view model
     * callbacks, relies on this having run first.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTranslationBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Runs once the view exists. It creates the view model, applies the theme, sets up both
     * language lists and the buttons, prepares the source text and its character count, and
     * finally fetches languages or shows the offline dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // TranslationViewModel needs the application, a translations repository from ServiceModule
        // and this fragment as its callback, which a no-argument factory cannot supply.
        // ViewModelProvider only calls create when this fragment's store has no instance yet.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val application = activity!!.application
                val applicationContext = context!!.applicationContext
                val repository =
                    ServiceModule.provideTranslations(applicationContext)
                return TranslationViewModel(
                    application,
                    repository,
                    this@TranslationFragment
                ) as T
            }
        }
        // Scoped to this fragment, so the instance lasts as long as the fragment's ViewModelStore.
        viewModel = ViewModelProvider(this, factory)[TranslationViewModel::class.java]
        applyTheme(themeMode)
        binding.recentLanguageRecyclerView.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        // The recent list gets false from the negated flag, and the full list below gets true.
        selectedAdapter = TranslationLanguageAdapter(this, themeMode, !showAllLanguages)
        binding.recentLanguageRecyclerView.adapter = selectedAdapter
        selectedAdapter?.setLanguages(selectedLanguages)
        // On first creation selectedLanguages is still empty, so the recent section and back
        // button are hidden and cancel is shown instead.
        if (selectedLanguages.isEmpty()) {
            binding.recentLanguageRecyclerView.visibility = View.GONE
            binding.recentLanguageText.visibility = View.GONE
            binding.backButton.visibility = View.GONE
            binding.cancelButton.visibility = View.VISIBLE
        } else {
            binding.backButton.visibility = View.VISIBLE
            binding.cancelButton.visibility = View.GONE
        }
        binding.allLanguageRecyclerView.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        allAdapter = TranslationLanguageAdapter(this, themeMode, showAllLanguages)
        binding.allLanguageRecyclerView.adapter = allAdapter
        // Closes the screen and clears the search field so the filter does not carry over.
        binding.cancelButton.setOnClickListener {
            callback?.close()
            binding.searchLanguageEditText?.text?.clear()
        }
        // Clears the search, then returns to the translate view if a language was already chosen.
        // With no choice yet, there is nothing to return to, so it closes.
        binding.backButton.setOnClickListener {
            binding.searchLanguageEditText?.text?.clear()
            if (selectedLanguage!=null) {
                binding.languageSelectionLayout.setVisibility(View.GONE)
                binding.translateLayout.setVisibility(View.VISIBLE)
                binding.contentLayout?.setVisibility(View.VISIBLE)
            } else {
                callback?.close()
            }
        }
        // Brings back the language list over the translate view and clears any earlier search.
        binding.changeLanguageText.setOnClickListener {
            binding.searchLanguageEditText?.text?.clear()
            binding.translateLayout.setVisibility(View.GONE)
            binding.contentLayout?.setVisibility(View.GONE)
            binding.languageSelectionLayout.setVisibility(View.VISIBLE)
        }
        binding.searchLanguageEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Each change in the search text re-filters the full language list with the whole
            // current text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                allAdapter?.filter(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // Only plain text is cut; math markup stays whole and is counted from the rendered page
        // instead. A 2000-character selection becomes its first 1500 characters, and at exactly
        // 1500 the substring is identical.
        if (!isMathMode) {
            selectedText = if (selectedText!=null && selectedText!!.length >= 1500){
                selectedText?.substring(0, 1500)
            } else
                selectedText
        }
        // A null selection is shown as an empty string.
        binding.selectedContentText?.text = if (selectedText==null) "" else selectedText
        binding.actualSelectionWebView?.visibility = if (isMathMode) View.VISIBLE else View.GONE
        binding.selectedContentText?.visibility = if (isMathMode) View.GONE else View.VISIBLE
        // Lets long source and result texts scroll inside their TextViews.
        binding.selectedContentText?.movementMethod = ScrollingMovementMethod()
        binding.convertedContentText?.movementMethod = ScrollingMovementMethod()
        // Hidden until a math-mode result or error shows it.
        binding.disclaimerText?.visibility = View.GONE
        if (isMathMode) {
            // JavaScript is turned on because the character count below comes from
            // evaluateJavascript.
            binding.actualSelectionWebView?.settings?.javaScriptEnabled = true
            binding.actualSelectionWebView?.webViewClient = object : WebViewClient() {
                // After the source markup finishes loading, the script counts the page's visible
                // text with newlines removed. The value comes back in JSON form, so a count of 42
                // arrives as "42" and the label becomes "42 / 1500" with 42 in bold.
                override fun onPageFinished(view: WebView, url: String) {
                    // Counts the rendered characters of the math markup once it has loaded
                    binding.actualSelectionWebView?.evaluateJavascript("(function() { return document.body.innerText.replaceAll(\"\\n\",\"\").length; })();") { value ->
                        if (value != null && !value.equals("null")) {
                            val charCount = value.toInt()
                            val spannableStringBuilder = SpannableStringBuilder()
                            val boldStyleSpan = StyleSpan(Typeface.BOLD)
                            // The builder is empty, so the bold span runs from 0 to the end of the
                            // number. SPAN_INCLUSIVE_EXCLUSIVE keeps the " / 1500" appended
                            // afterwards out of the bold span.
                            val boldStartIndex = spannableStringBuilder.length
                            spannableStringBuilder.append(charCount.toString())
                            spannableStringBuilder.setSpan(
                                boldStyleSpan,
                                boldStartIndex,
                                spannableStringBuilder.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )

                            spannableStringBuilder.append(" / 1500")
                            binding.detectLanguageCountText?.text = spannableStringBuilder
                        }
                    }
                }
            }
            // Loaded after the client is set, so onPageFinished runs for this page. Null text
            // loads as an empty string.
            binding.actualSelectionWebView?.loadData((selectedText ?: "").applyTheme(themeMode), mimeType, encoding)
        } else {
            binding.selectedContentText?.text = if (selectedText == null) "" else selectedText
        }
        // The plain-text count uses the length after truncation, so it never exceeds 1500; a
        // 2000-character selection shows "1500 / 1500".
        if (selectedText != null && !isMathMode) {
            val spannableStringBuilder1 = SpannableStringBuilder()
            val boldStyleSpan = StyleSpan(Typeface.BOLD)
            val boldStartIndex = spannableStringBuilder1.length
            spannableStringBuilder1.append(selectedText?.length!!.toString())
            spannableStringBuilder1.setSpan(
                boldStyleSpan,
                boldStartIndex,
                spannableStringBuilder1.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

            spannableStringBuilder1.append(" / 1500")
            binding.detectLanguageCountText?.text = spannableStringBuilder1
        }
        binding.detectLanguageText?.text = getString(R.string.translation_language_detected)

        binding.closeTranslationButton.setOnClickListener { callback?.close() }
        // Copies the last successful translation to the system clipboard as plain text and
        // confirms with a short toast. Nothing happens while the fragment has no activity.
        binding.copyTranslatedContentButton?.setOnClickListener {
            val activityFragment = activity
            if (activityFragment != null) {
                val clipboard = activityFragment.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("VR", translatedText)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activityFragment, "Translated text copied", Toast.LENGTH_SHORT).show()
            }
        }
        // Runs the full showTranslationLanguage path again for the last language, including the
        // network check. It does nothing before any language has been chosen.
        binding.tryAgainText?.setOnClickListener {
            selectedLanguage?.let {
                showTranslationLanguage(it)
            }
        }
        // The initial language fetch needs a connection. When offline, the dialog's OK closes the
        // screen, because no language list can be shown.
        if(NetworkMonitor.isNetworkAvailable()){
            viewModel.fetchTranslationLanguage()
        }
        else {
            context?.let { showOfflineDialog(it, true) }
        }
    }
}
