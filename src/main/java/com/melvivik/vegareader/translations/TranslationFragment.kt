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
import app.translate.Translation
import app.translate.TranslationError
import app.translate.TranslationLanguage

import com.melvivik.vegareader.R
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.NetworkMonitor
import com.melvivik.vegareader.utils.ServiceModule

import java.util.Locale

class TranslationFragment : Fragment(), TranslationLanguageListener, TranslationCallback {
    private var callback: TranslationCloseListener? = null
    private lateinit var binding: FragmentTranslationBinding
    private lateinit var viewModel: TranslationViewModel
    private val allLanguages = ArrayList<TranslationLanguage>()
    private val selectedLanguages = ArrayList<TranslationLanguage>()
    private var themeMode: ReaderTheme = ReaderTheme.LIGHT
    private var isMathMode = false
    private var showAllLanguages: Boolean = true
    private var selectedText: String?=null
    private var translatedText:String?=null
    private var selectedAdapter: TranslationLanguageAdapter?=null
    private var allAdapter: TranslationLanguageAdapter?=null
    private val mimeType="text/html"
    private val encoding="UTF-8"
    private var selectedLanguage: TranslationLanguage?=null

    companion object {
        fun newInstance(
            callback: TranslationCloseListener,
            themeMode: ReaderTheme,
            selectedText: String?
        ): TranslationFragment {
            val fragment = TranslationFragment()
            fragment.callback = callback
            fragment.themeMode = themeMode
            fragment.selectedText=selectedText
            fragment.isMathMode = selectedText?.contains("<math") == true
            return fragment
        }
    }


    private fun showTranslationLanguage(translationLanguage: TranslationLanguage){
        binding.layoutLanguageList?.visibility=View.GONE
        binding.layoutTranslation?.visibility=View.VISIBLE
        binding.layoutTranslationActions?.visibility=View.VISIBLE
        binding.tvTranslateFrom?.text=activity?.getString(R.string.translation_language_from)+" "+translationLanguage.name
        selectedLanguage=translationLanguage
        binding.progressTranslation?.visibility=View.VISIBLE
        binding.tvTranslatedText?.visibility=View.GONE
        binding.btnCopyTranslation?.visibility=View.GONE
        binding.layoutTranslationError?.visibility=View.GONE
        updateLanguageSelection(translationLanguage)
        translationLanguage.code?.let { AudioBookManager.getInstance().notifyLanguageChanged(it) }
        if (NetworkMonitor.isNetworkAvailable())
            viewModel.translate(
                selectedText.toString(),
                translationLanguage.code!!
            )
        else {
            binding.progressTranslation?.visibility = View.GONE
            binding.tvTranslatedText?.visibility = View.GONE
            binding.btnCopyTranslation?.visibility = View.GONE
            binding.layoutTranslationError?.visibility = View.VISIBLE
             context?.let { showOfflineDialog(it, false) }
        }
    }


    private fun trackTranslationEvent(aiSuccess: String?) {
        AnalyticsEvents.trackTranslationEvent(AnalyticsEvents.ContentSelectorAction.TRANSLATION_LANGUAGE_CLICK,
            Locale.getDefault().getDisplayLanguage(Locale.getDefault()),
            selectedLanguage?.name, selectedText?.length?.toString(),
            aiSuccess, DataManager.bookTitle)
    }

    private fun updateLanguageSelection(translationLanguage: TranslationLanguage){
        selectedLanguages.clear()
        selectedLanguages.add(translationLanguage)
        selectedAdapter?.setLanguages(selectedLanguages)
        if (selectedLanguages.isNotEmpty()) {
            binding.rvSelectedLanguages?.visibility = View.VISIBLE
            binding.tvRecentLanguages?.visibility = View.VISIBLE
            binding.btnBack?.visibility = View.VISIBLE
            binding.btnCancel?.visibility = View.GONE
        } else {
            binding.btnBack?.visibility = View.GONE
            binding.btnCancel?.visibility = View.VISIBLE
        }
        translationLanguage.code?.let { DataManager.recentTranslationLanguage = it }
    }

    private fun applyTheme(themeMode: ReaderTheme) {
        when (themeMode) {
            ReaderTheme.DARK -> {
                binding.layoutRoot.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_bg
                    )
                )
                binding.btnBack.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_arrow_back_24_white
                    ), null, null, null
                )
                binding.btnBack.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.tvMathNotice?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.tvRecentLanguages.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.tvAllLanguages.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.etSearchLanguage.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.etSearchLanguage.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_search_hint
                    )
                )
                binding.etSearchLanguage.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_translation_language_search_dark
                )
                binding.etSearchLanguage.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_search_24_white),
                    null
                )
                binding.btnClose.setImageResource(R.drawable.ic_close_black)
                binding.btnCancel.setImageResource(R.drawable.ic_close_black)
                binding.viewDivider?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_border
                    )
                )
                binding.tvLanguageDetected.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.tvCharacterCount.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.tvSelectedText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.layoutSelectedTextBox.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_box_bg
                    )
                )
                binding.layoutTranslatedTextBox.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_box_bg
                    )
                )
                binding.tvTranslationTitle.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.tvChangeLanguage.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_change_lang
                    )
                )
                binding.tvTranslateFrom.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.tvTranslatedText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.btnCopyTranslation?.setImageResource(R.drawable.ic_copy_translation_dark)
                binding.tvTranslationInfo.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.btnRetry.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.btnRetry.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.vr_rounded_corner_translation_dark_bg
                )
            }

            ReaderTheme.SEPIA -> {
                binding.layoutRoot.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_bg
                    )
                )
                binding.btnBack.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_arrow_back_24
                    ), null, null, null
                )
                binding.btnBack.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.tvRecentLanguages.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.tvAllLanguages.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.etSearchLanguage.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.etSearchLanguage.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_search_hint
                    )
                )
                binding.etSearchLanguage.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_translation_language_search_sepia
                )
                binding.etSearchLanguage.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_search_24),
                    null
                )
                binding.btnClose.setImageResource(R.drawable.ic_close_sepia)
                binding.btnCancel.setImageResource(R.drawable.ic_close_sepia)
                binding.viewDivider.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_border
                    )
                )
                binding.tvLanguageDetected.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.tvCharacterCount.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.tvSelectedText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.layoutSelectedTextBox.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_box_bg
                    )
                )
                binding.layoutTranslatedTextBox.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_box_bg
                    )
                )
                binding.tvTranslationTitle.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.tvChangeLanguage.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_sepia_change_lang
                    )
                )
                binding.tvTranslateFrom.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.tvTranslatedText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.btnCopyTranslation?.setImageResource(R.drawable.ic_copy_translation)
                binding.tvTranslationInfo.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_text
                    )
                )
                binding.btnRetry.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_sepia_bg
                    )
                )
                binding.btnRetry.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.vr_rounded_corner_translation_sepia_bg
                )
                binding.tvMathNotice?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
            }

            else -> {
                binding.layoutRoot.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_bg
                    )
                )
                binding.btnBack.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_arrow_back_24
                    ), null, null, null
                )
                binding.etSearchLanguage.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_search_24),
                    null
                )
                binding.btnBack.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.tvRecentLanguages.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.tvAllLanguages.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.etSearchLanguage.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.etSearchLanguage.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_search_hint
                    )
                )
                binding.etSearchLanguage.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.bg_translation_language_search_light
                )
                binding.btnClose.setImageResource(R.drawable.ic_close_sepia)
                binding.btnCancel.setImageResource(R.drawable.ic_close_sepia)
                binding.viewDivider.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_border
                    )
                )
                binding.tvLanguageDetected.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.tvCharacterCount.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.tvSelectedText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.layoutSelectedTextBox.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_box_bg
                    )
                )
                binding.layoutTranslatedTextBox.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_box_bg
                    )
                )
                binding.tvTranslationTitle.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.tvChangeLanguage.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_sepia_change_lang
                    )
                )
                binding.tvTranslateFrom.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.tvTranslatedText.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.btnCopyTranslation?.setImageResource(R.drawable.ic_copy_translation)
                binding.tvTranslationInfo.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.tvMathNotice?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_light_text
                    )
                )
                binding.btnRetry.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.translation_dark_text
                    )
                )
                binding.btnRetry.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.vr_rounded_corner_translation_light_bg
                )
            }
        }
    }

    private fun showOfflineDialog(context: Context, needToClose: Boolean) {
        val alertDialogBuilder =
            AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.feature_unavailable_offline))
                .setMessage(context.getString(R.string.no_internet))
                .setCancelable(false)
        if (needToClose) {
            alertDialogBuilder.setPositiveButton("OK") { dialog, which ->
                callback?.close()
            }
            alertDialogBuilder.show()
        } else {
            alertDialogBuilder.setPositiveButton("OK", null)
                .show()
        }
    }

    override fun onLanguagesLoaded(translationLanguageList: ArrayList<TranslationLanguage>?) {
        translationLanguageList?.let {
            if (!it.isEmpty()) {
                allLanguages.clear()
                allLanguages.addAll(it)
                allAdapter?.setLanguages(translationLanguageList)
            }
            if (DataManager.recentTranslationLanguage.isNotEmpty()) {
                for (translationLang in it) {
                    if (translationLang.code == DataManager.recentTranslationLanguage) {
                        showTranslationLanguage(translationLang);
                    }
                }
            }
        }
    }

    override fun onTranslationSuccess(translations: Translation) {
        binding.progressTranslation?.visibility = View.GONE
        binding.tvTranslatedText?.visibility = View.VISIBLE
        binding.layoutTranslationError?.visibility = View.GONE
        binding.tvTranslatedText?.visibility = if (!isMathMode) View.VISIBLE else View.GONE
        binding.webViewTranslatedText?.visibility = if (isMathMode) View.VISIBLE else View.GONE
        if (isMathMode) {
            binding.webViewTranslatedText?.loadData(themedHtml(translations.text, themeMode), mimeType, encoding)
            binding.tvMathNotice?.visibility = if (isMathMode) View.VISIBLE else View.GONE
        } else {
            binding.tvTranslatedText?.visibility = if (!isMathMode) View.VISIBLE else View.GONE
        }
        binding.tvTranslatedText?.visibility = if (!isMathMode) View.VISIBLE else View.GONE
        binding.tvTranslatedText?.text = translations.text
        binding.btnCopyTranslation?.visibility = if (!isMathMode) View.VISIBLE else View.GONE
        translatedText = translations.text
        trackTranslationEvent("success")
    }

    override fun onTranslationError(error: TranslationError) {
        binding.progressTranslation?.visibility = View.GONE
        binding.tvTranslatedText?.visibility = View.GONE
        binding.btnCopyTranslation?.visibility = View.GONE
        binding.layoutTranslationError?.visibility = View.VISIBLE
        if (error.message?.isNotEmpty() == true)
            context?.let { Toast.makeText(it, error.message, Toast.LENGTH_LONG).show() }
        trackTranslationEvent("error")
        binding.tvMathNotice?.visibility = if (isMathMode) View.VISIBLE else View.GONE
    }

    override fun showMessage(message: String) {
        if(message.isNotEmpty()){
            context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
        }
    }

    override fun onTranslationLanguageSelected(translationLanguage: TranslationLanguage) {
        showTranslationLanguage(translationLanguage)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTranslationBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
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
        viewModel = ViewModelProvider(this, factory)[TranslationViewModel::class.java]
        applyTheme(themeMode)
        binding.rvSelectedLanguages.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        selectedAdapter = TranslationLanguageAdapter(this, themeMode, !showAllLanguages)
        binding.rvSelectedLanguages.adapter = selectedAdapter
        selectedAdapter?.setLanguages(selectedLanguages)
        if (selectedLanguages.isEmpty()) {
            binding.rvSelectedLanguages.visibility = View.GONE
            binding.tvRecentLanguages.visibility = View.GONE
            binding.btnBack.visibility = View.GONE
            binding.btnCancel.visibility = View.VISIBLE
        } else {
            binding.btnBack.visibility = View.VISIBLE
            binding.btnCancel.visibility = View.GONE
        }
        binding.rvAllLanguages.layoutManager = LinearLayoutManager(requireContext(),LinearLayoutManager.VERTICAL,false)
        allAdapter = TranslationLanguageAdapter(this, themeMode, showAllLanguages)
        binding.rvAllLanguages.adapter = allAdapter
        binding.btnCancel.setOnClickListener {
            callback?.close()
            binding.etSearchLanguage?.text?.clear()
        }
        binding.btnBack.setOnClickListener {
            binding.etSearchLanguage?.text?.clear()
            if (selectedLanguage!=null) {
                binding.layoutLanguageList.setVisibility(View.GONE)
                binding.layoutTranslation.setVisibility(View.VISIBLE)
                binding.layoutTranslationActions?.setVisibility(View.VISIBLE)
            } else {
                callback?.close()
            }
        }
        binding.tvChangeLanguage.setOnClickListener {
            binding.etSearchLanguage?.text?.clear()
            binding.layoutTranslation.setVisibility(View.GONE)
            binding.layoutTranslationActions?.setVisibility(View.GONE)
            binding.layoutLanguageList.setVisibility(View.VISIBLE)
        }
        binding.etSearchLanguage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                allAdapter?.filter(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        if (!isMathMode) {
            selectedText = if (selectedText!=null && selectedText!!.length >= 1500){
                selectedText?.substring(0, 1500)
            } else
                selectedText
        }
        binding.tvSelectedText?.text = if (selectedText==null) "" else selectedText
        binding.webViewSelectedText?.visibility = if (isMathMode) View.VISIBLE else View.GONE
        binding.tvSelectedText?.visibility = if (isMathMode) View.GONE else View.VISIBLE
        binding.tvSelectedText?.movementMethod = ScrollingMovementMethod()
        binding.tvTranslatedText?.movementMethod = ScrollingMovementMethod()
        binding.tvMathNotice?.visibility = View.GONE
        if (isMathMode) {
            binding.webViewSelectedText?.settings?.javaScriptEnabled = true
            binding.webViewSelectedText?.webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    // Counts the rendered characters of the math markup once it has loaded
                    binding.webViewSelectedText?.evaluateJavascript("(function() { return document.body.innerText.replaceAll(\"\\n\",\"\").length; })();") { value ->
                        if (value != null && !value.equals("null")) {
                            val charCount = value.toInt()
                            val spannableStringBuilder = SpannableStringBuilder()
                            val boldStyleSpan = StyleSpan(Typeface.BOLD)
                            val boldStartIndex = spannableStringBuilder.length
                            spannableStringBuilder.append(charCount.toString())
                            spannableStringBuilder.setSpan(
                                boldStyleSpan,
                                boldStartIndex,
                                spannableStringBuilder.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )

                            spannableStringBuilder.append(" / 1500")
                            binding.tvCharacterCount?.text = spannableStringBuilder
                        }
                    }
                }
            }
            binding.webViewSelectedText?.loadData(themedHtml(selectedText, themeMode), mimeType, encoding)
        } else {
            binding.tvSelectedText?.text = if (selectedText == null) "" else selectedText
        }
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
            binding.tvCharacterCount?.text = spannableStringBuilder1
        }
        binding.tvLanguageDetected?.text = getString(R.string.translation_language_detected)

        binding.btnClose.setOnClickListener { callback?.close() }
        binding.btnCopyTranslation?.setOnClickListener {
            val activityFragment = activity
            if (activityFragment != null) {
                val clipboard = activityFragment.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("VR", translatedText)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activityFragment, "Translated text copied", Toast.LENGTH_SHORT).show()
            }
        }
        binding.btnRetry?.setOnClickListener {
            selectedLanguage?.let {
                showTranslationLanguage(it)
            }
        }
        if(NetworkMonitor.isNetworkAvailable()){
            viewModel.loadLanguages()
        }
        else {
            context?.let { showOfflineDialog(it, true) }
        }
    }
}
