/*
 * Runs a reader display-settings screen: each choice made in the bound settings view is written
 * into a shared PreferenceConfig, passed on to an optional callback and usually logged to
 * analytics. newInstance stores the callback and config, onCreateView inflates the binding, and
 * onActivityCreated binds the view with this fragment as its listener, which then drives the
 * override methods. The config object is changed in place, so any other holder of the same
 * instance sees every change.
 */
package com.melvivik.vegareader.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import com.melvivik.vegareader.analytics.AnalyticsEvents
import com.melvivik.vegareader.auth.DataManager
import com.melvivik.vegareader.utils.AppConfig
import app.binding3.FragmentDisplaySettingBinding
import app.reader.settings.ReaderSettingsListener

class DisplaySettingsFragment : BaseReaderFragment(), ReaderSettingsListener {
   private lateinit var binding: FragmentDisplaySettingBinding
   /**
    * Every forward uses a safe call, so when no callback is set the config is still updated and
    * analytics still fire.
    */
   private  var callback: audiostate.ReaderSettingsListener? = null
   /**
    * Starts as DataManager.preferenceConfig until setPreferenceConfig replaces it.
    */
   private var preferenceConfig: PreferenceConfig = DataManager.preferenceConfig

    companion object {
        /**
         * Both values are kept only in fields, not in the fragment's arguments Bundle.
         */
        fun newInstance(displaySettingsCallback: audiostate.ReaderSettingsListener?, preferenceConfig: PreferenceConfig): DisplaySettingsFragment {
            val f = DisplaySettingsFragment()
            f.setCallback(displaySettingsCallback)
            f.setPreferenceConfig(preferenceConfig)
            return f
        }
    }

    /**
     * The value comes from a boolean resource, so resource qualifiers decide the device class.
     */
    private fun isTablet(): Boolean {
        return resources.getBoolean(com.melvivik.vegareader.R.bool.is_tablet)
    }

    /**
     * Rebuilds every label from the current config, so callers update the config before calling
     * it. For example, marginSide 2, marginBottom 1, marginTop 4, currentTheme 3 and tapToTurn
     * true give "Wider", "Caps", "times new roman", "BLACK" and "Scroll".
     */
    private fun sendDisplaySettingAnalytics(displaySettingActionType: AnalyticsEvents.DisplaySettingAction) {
        // Any marginTop other than 2 to 5 leaves this as "default".
        var bookSettingFontFamily = "default"

        val displaySettingsCharCase = when (preferenceConfig.marginSide) {
            1 -> "Wide"
            2 -> "Wider"
            else -> "Default"
        }
        val displaySettingsLineSpace = if (preferenceConfig.marginBottom == 1) "Caps" else "Default"
        when (preferenceConfig.marginTop){
            2 -> {
                bookSettingFontFamily = "verdana"
            }
            3 -> {
                bookSettingFontFamily = "arial"
            }
            4 -> {
                bookSettingFontFamily = "times new roman"
            }
            5 -> {
                bookSettingFontFamily = "sassoon sans"
            }
        }
        // Reads DataManager.currentTheme, not the config field that setTheme writes.
        val bookSettingFontColor = when (DataManager.currentTheme) {
            1 -> {
               "WHITE"
            }
            2 -> {
              "SEPIA"
            }
            3 -> {
              "BLACK"
            }
            else -> ""
        }

        val bookSettingDisplay = if (preferenceConfig.tapToTurn) "Scroll" else "Swipe"
        // The unnamed second argument is lineSpacing as text, the field that setFontSize writes.
        AnalyticsEvents.logDisplaySettingEvent(
            displaySettingActionType,
            preferenceConfig.lineSpacing.toString(),
            bookSettingFontColor = bookSettingFontColor,
            displaySettingsLineSpace = displaySettingsLineSpace,
            bookSettingFontFamily = bookSettingFontFamily,
            displaySettingsCharCase = displaySettingsCharCase,
            bookSettingDisplay = bookSettingDisplay
        )
    }

    fun setCallback(callback: audiostate.ReaderSettingsListener?) {
        this.callback = callback
    }

    fun setPreferenceConfig(config: PreferenceConfig) {
        this.preferenceConfig = config
    }

    fun applyPreferenceConfig(preferenceConfig: PreferenceConfig) {
        // Without this guard, a call before onCreateView would read the lateinit binding and throw
        // UninitializedPropertyAccessException.
        if (this::binding.isInitialized) {
            binding.settingsView.updateZoomControls(preferenceConfig)
        }
    }

    /**
     * The config is written before sendDisplaySettingAnalytics runs, so the logged snapshot
     * already holds the new value.
     */
    override fun setContinueScrollable(isContinueScrollable: Boolean) {
        preferenceConfig.tapToTurn = isContinueScrollable
        callback?.setContinueScrollable(isContinueScrollable)
        sendDisplaySettingAnalytics(AnalyticsEvents.DisplaySettingAction.SET_PAGE_PROGRESSION)
    }

    override fun setCharacterCase(characterCase: Int) {
        preferenceConfig.marginSide = characterCase
        callback?.setFontOptions(characterCase)
        sendDisplaySettingAnalytics(AnalyticsEvents.DisplaySettingAction.CHANGE_LINE_SPACING)
    }

    /**
     * Logs only the page-view label instead of the full snapshot.
     */
    override fun setDoublePageMode(isDouble: Boolean) {
        preferenceConfig.verticalScroll = isDouble
        callback?.setDoublePage(isDouble)
        val doublePageModeEnabled = if (isDouble) "Double Page" else "Single Page"
        AnalyticsEvents.logDisplaySettingEvent(
            eventType = AnalyticsEvents.DisplaySettingAction.SET_PAGE_VIEW,
            bookSettingPageView = doublePageModeEnabled
        )
    }

    override fun setShowHighlight(showHighlight: Boolean) {
        preferenceConfig.italic = showHighlight
        callback?.setHighlightVisible(showHighlight)
        val highlightMode = if (showHighlight) "Visible" else "Hidden"
        AnalyticsEvents.logDisplaySettingEvent(
            eventType = AnalyticsEvents.DisplaySettingAction.TOGGLE_HIGHLIGHTS_DISPLAY,
            displaySettingsHider = highlightMode
        )
    }

    /**
     * Updates the config and callback only; no analytics event is sent.
     */
    override fun setShowHotspot(showHotspot: Boolean) {
        preferenceConfig.bold = showHotspot
        callback?.setHotspotVisible(showHotspot)
    }

    override fun setFontSize(fontSize: Int) {
        preferenceConfig.lineSpacing = fontSize
        callback?.setFontSize(fontSize)
        sendDisplaySettingAnalytics(AnalyticsEvents.DisplaySettingAction.CHANGE_FONT_SIZE)
    }

    override fun applyFontAndTheme(fontSize: Int, theme: Int?, contentDescription: String) {
        // Tablets refresh in place; phones hand the config back as a result
        if (isTablet()) {
            callback?.refresh()
        } else {
            // The whole PreferenceConfig goes into the Intent under AppConfig.keyResultsType, so
            // it must be a type putExtra accepts.
            val data = Intent()
            data.putExtra(AppConfig.keyResultsType, preferenceConfig)
            callback?.openPreferences(data)
        }
        // Logged on both tablet and phone paths.
        AnalyticsEvents.logDisplaySettingEvent(AnalyticsEvents.DisplaySettingAction.CLOSE, contentDescription)
    }

    override fun setFitToPage(fitToPage: Boolean) {
        preferenceConfig.underline = fitToPage
        callback?.setFitToPage(fitToPage)
    }

    override fun resetCharacterCase(characterCase: Int) {
        preferenceConfig.marginBottom = characterCase
        callback?.setFontLineSpace(characterCase)
        sendDisplaySettingAnalytics(AnalyticsEvents.DisplaySettingAction.CHANGE_CHAR_CASE)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onCreateView has already set the binding by this point, so settingsView is ready to
        // receive the config and this listener.
        binding.settingsView.bind(preferenceConfig, this)
        AnalyticsEvents.trackScreenView("Display Settings")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDisplaySettingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun setFontFamily(font: Int) {
        preferenceConfig.marginTop = font
        callback?.setFontCharacterCase(font)
        sendDisplaySettingAnalytics(AnalyticsEvents.DisplaySettingAction.CHANGE_FONT_STYLE)
    }

    /**
     * A null theme is still forwarded to the callback, but it leaves the config unchanged and
     * sends no analytics.
     */
    override fun setTheme(theme: Int?) {
        if (theme != null) {
            preferenceConfig.fontSize = theme
        }
        callback?.setTheme(theme)
        if (theme != null) {
            // For example, theme 2 gives "sepia" for both the mode and the theme name, and any
            // value other than 1 to 3 gives an empty string.
            val colorMode = when (theme) {
                1 -> "light"
                2 -> "sepia"
                3 -> "dark"
                else -> ""
            }
            AnalyticsEvents.logDisplaySettingEvent(
                eventType = AnalyticsEvents.DisplaySettingAction.CHANGE_COLOR_MODE,
                displaySettingsMode = colorMode.lowercase(),
                themeName = colorMode.lowercase()
            )
        }
    }
}
