/*
 * Builds a reading-preferences panel inside a ConstraintLayout. bind copies a PreferenceConfig
 * into the inflated widgets, shows or hides sections from the config's flags, builds the font list
 * and applies the colour mode. After that, clicks, seek-bar moves and font picks write the new
 * value back into that same PreferenceConfig and forward it to the ReaderSettingsListener, so the
 * config object is shared state that every redraw reads from. Selection in the segmented rows is
 * kept in each view's tag as "Active" or "InActive": the update helpers set the tags first, then
 * pick backgrounds, colours, hints and accessibility state from them. The colour mode stored in
 * preferenceConfig.fontSize (1, 2 or 3) chooses the palette for most of these helpers, and
 * listeners are attached only inside bind, so the panel does nothing until bind is called.
 */
package app.dratetia.com.readingpreferenceview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.GridLayoutManager

import app.font.FontOptionAdapter as FontAdapter
import app.font.FontStyle
import app.font.FontTabAdapter as TabFontAdapter
import app.dratetia.com.readingpreferenceview.R
import app.dratetia.com.readingpreferenceview.model.PreferenceConfig
import app.quarivo.databinding.QuariVoMojoBinding
import app.reader.settings.ReaderSettingsListener

import ui.util2.FontOptionListener
import app.ui2.setVisibleOrGone as setVisible

/**
 * Acts as its own click, seek-bar and font-option listener, so every control on the panel routes
 * into onClick, onProgressChanged or onAdaFontOptionSelected below.
 */
class AdaReadingPreferencesViewV3 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    FontOptionListener {

    /**
     * Receives every change the panel makes. It is assigned at the end of bind, so it is null
     * before then, and every call on it uses ?. and is skipped while it is null.
     */
    private var handler: ReaderSettingsListener? = null
    /**
     * Shared with the caller: the panel reads its current values from this object and writes user
     * changes into the same object. It is null until bind, and the helpers use ?. so they fall
     * back to their default branches when it is null.
     */
    var preferenceConfig: PreferenceConfig? = null
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this
     * ConstraintLayout at construction time, before bind runs.
     */
    private val binding = QuariVoMojoBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Font display names, read once at construction; getFontList pairs them by position with the
     * option codes from getFontOptions.
     */
    val fonts: Array<String> = resources.getStringArray(R.array.mojo_font_options)

    // Announces the given message to accessibility services
    val accessibilityDoubleTap: (String) -> Unit = { message ->
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        if (manager?.isEnabled == true) {
            // Builds a TYPE_ANNOUNCEMENT event whose text is the message, so a running screen
            // reader speaks it without moving focus. When the manager is missing or disabled, the
            // message is dropped and sendAccessibilityEvent is never reached.
            val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
            event.text.add(message)
            manager.sendAccessibilityEvent(event)
        }
    }

    /**
     * Light palette, applied by setColorMode for mode 1. The close icon depends on isTablet. The
     * smaller and larger text buttons use text-style icons when showProgress is true and plain
     * icons otherwise; applySepiaTheme reuses these same icons.
     */
    private fun applyWhiteTheme() {
        binding.close.setImageResource(if (isTablet(context)) R.drawable.ic_close else R.drawable.mojo_white_theme_back)
        binding.mojoColorMode.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_title))
        binding.settingsTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_header_title))
        // titleDivider, close, leftScroll, centreDivider and the theme buttons are reached with ?.
        // and are skipped when the inflated layout has no such view.
        binding.titleDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.title_divider_light_color) )
        binding.lightCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        binding.sepiaCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        binding.darkCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        binding.textSizeTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_title))
        binding.visibilityTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_title))
        binding.showHotspotLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_theme_pdf_options))
        binding.showHighlightLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_theme_pdf_options))
        binding.fitToWidthLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_theme_pdf_options))
        binding.fitToPageLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_theme_pdf_options))
        binding.rootContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.mojo_white_theme_screen_bg))
        binding.textLess.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (preferenceConfig?.showProgress == true) R.drawable.mojo_white_theme_small_txt else R.drawable.mojo_white_theme_small_icon
            )
        )
        binding.textMore.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (preferenceConfig?.showProgress == true) R.drawable.mojo_white_theme_large_txt else R.drawable.mojo_white_theme_large_icon
            )
        )
        // Update thumb and progress drawables for white theme
        binding.fontSize.thumb = ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_thumb)
        binding.fontSize.progressDrawable = ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_progress)
        
        // Update switch drawables for white theme (light mode)
        val switchThumbSelector = R.drawable.ada_reading_pref_switch_default_thumb_selector
        val switchTrack = R.drawable.ada_reading_pref_switch_default_track
        // Each switch gets its own getDrawable result for thumb and track. refreshSwitchDrawables
        // is called after setColorMode so the new selectors match the switch's current checked
        // state.
        binding.showHotspot.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.showHotspot.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
        binding.showHighlight.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.showHighlight.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
        binding.fitToWidth.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.fitToWidth.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
        binding.fitToPage.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.fitToPage.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
    }


    /**
     * Runs only from bind, after the widgets have been filled, so on the first bind the isChecked
     * and progress assignments in bind do not reach these listeners. The seek bar gets this view
     * as its change listener, which also fires when code sets its progress.
     */
    private fun bindClickListeners() {
        binding.colorModeLight.setOnClickListener(this)
        binding.colorModeSepia.setOnClickListener(this)
        binding.colorModeDark.setOnClickListener(this)

        binding.fitToPage.setOnClickListener(this)
        binding.fitToWidth.setOnClickListener(this)

        binding.singlePage.setOnClickListener(this)
        binding.doublePage.setOnClickListener(this)

        binding.scrollPage.setOnClickListener(this)
        binding.swipePage.setOnClickListener(this)

        binding.showHighlight.setOnClickListener(this)
        binding.showHotspot.setOnClickListener(this)

        binding.fontSize.setOnSeekBarChangeListener(this)

        binding.adaLinespaceBtnDefault.setOnClickListener(this)
        binding.adaLinespaceBtn2.setOnClickListener(this)
        binding.adaLinespaceBtn3.setOnClickListener(this)

        binding.fontCarCaseNormal.setOnClickListener(this)
        binding.fontCarCaseAllCaps.setOnClickListener(this)

        binding.close.setOnClickListener(this)
        binding.textLess.setOnClickListener(this)
        binding.textMore.setOnClickListener(this)

        // On phones the title also triggers the same applyFontAndTheme call as the close button;
        // on tablets it gets no click listener.
        if (!isTablet(context)) {
            binding.settingsTitle.setOnClickListener(this)
        }
    }

    /**
     * Runs only when showProgress is true and the layout has a containerLayout. It takes
     * pageProgressionLayout out of its place and reinserts it at index 1, making it the second
     * child. A later bind repeats the move, which leaves the view at index 1.
     */
    private fun reorderPageProgressionLayout() {
        preferenceConfig?.let { safeConfig ->
            if (safeConfig.showProgress) {
                val containerLayout = binding.containerLayout
                if (containerLayout != null) {
                    val pageProgressionLayout = containerLayout.findViewById<ViewGroup>(R.id.pageProgressionLayout)
                    // removeViewInLayout detaches the view without requesting a layout pass; the
                    // addView that follows requests one.
                    containerLayout.removeViewInLayout(pageProgressionLayout)
                    containerLayout.addView(pageProgressionLayout, 1)
                }
            }
        }
    }

    /**
     * Makes each switch re-evaluate its drawable state, so thumb and track selectors that were
     * just swapped in show the current checked value.
     */
    private fun refreshSwitchDrawables() {
        binding.showHotspot.refreshDrawableState()
        binding.showHighlight.refreshDrawableState()
        binding.fitToPage.refreshDrawableState()
        binding.fitToWidth.refreshDrawableState()
    }

    /**
     * Character-case row. A marginBottom of 1 marks the all-caps button Active; any other value,
     * or a null config, marks the normal button Active. The palette branch is then chosen from
     * fontSize, and the hints at the end expose a selected or unselected string for both buttons.
     */
    private fun updateFontCaseButtons() {
        if (preferenceConfig?.marginBottom == 1) {
            binding.fontCarCaseNormal.tag = "InActive"
            binding.fontCarCaseAllCaps.tag = "Active"
        } else {
            binding.fontCarCaseNormal.tag = "Active"
            binding.fontCarCaseAllCaps.tag = "InActive"
        }

        // Modes 3 and 2 get their own resources; everything else, including null, uses the default
        // set. This branch also repaints pageProgressionSection with the same unselected drawable
        // that updatePageModeButtons sets.
        when (preferenceConfig?.fontSize) {
            3 -> { //Black Theme
                binding.charcaseTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_black))
                binding.charCaseSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_black)
                binding.pageProgressionSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_black)
                // A button shows the selected background and colour only when its tag is exactly
                // Active; the other button gets a transparent background and the unselected
                // colour.
                binding.fontCarCaseNormal.background = if (binding.fontCarCaseNormal.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_black)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.fontCarCaseNormal.setTextColor(
                    if (binding.fontCarCaseNormal.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_black
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_black)
                )
                binding.fontCarCaseAllCaps.background = if (binding.fontCarCaseAllCaps.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_black)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.fontCarCaseAllCaps.setTextColor(
                    if (binding.fontCarCaseAllCaps.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_black
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_black)
                )
            }

            2 -> { //Sepia Theme
                binding.charcaseTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_sepia))
                binding.charCaseSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_sepia)
                binding.pageProgressionSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_sepia)
                binding.fontCarCaseNormal.background = if (binding.fontCarCaseNormal.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_sepia)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.fontCarCaseNormal.setTextColor(
                    if (binding.fontCarCaseNormal.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_sepia
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_sepia)
                )
                binding.fontCarCaseAllCaps.background = if (binding.fontCarCaseAllCaps.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_sepia)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.fontCarCaseAllCaps.setTextColor(
                    if (binding.fontCarCaseAllCaps.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_sepia
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_sepia)
                )
            }

            else -> { //WhiteTheme-->Default
                binding.charcaseTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_default))
                binding.charCaseSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_default)
                binding.pageProgressionSection.background =
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_default)
                binding.fontCarCaseNormal.background = if (binding.fontCarCaseNormal.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.fontCarCaseNormal.setTextColor(
                    if (binding.fontCarCaseNormal.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_default
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default)
                )
                binding.fontCarCaseAllCaps.background = if (binding.fontCarCaseAllCaps.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.fontCarCaseAllCaps.setTextColor(
                    if (binding.fontCarCaseAllCaps.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_default
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default)
                )
            }
        }
        // The hint mirrors the tag as the selected or unselected string, so the state is available
        // as text as well as colour.
        binding.fontCarCaseNormal.hint =
            if (binding.fontCarCaseNormal.tag == "Active") resources.getString(R.string.selected_state) else resources.getString(
                R.string.un_selected_state
            )
        binding.fontCarCaseAllCaps.hint =
            if (binding.fontCarCaseAllCaps.tag == "Active") resources.getString(R.string.selected_state) else resources.getString(
                R.string.un_selected_state
            )
    }

    /**
     * Single/double page row driven by verticalScroll. true makes doublePage Active; false or null
     * makes singlePage Active. The two buttons are then drawn with the default-palette drawables
     * and colours.
     */
    private fun updateCharCaseButtons() {
        if (preferenceConfig?.verticalScroll == true) {
            binding.singlePage.tag = "InActive"
            binding.doublePage.tag = "Active"
        } else {
            binding.singlePage.tag = "Active"
            binding.doublePage.tag = "InActive"
        }
        // The Active button gets the selected background and colour; the other gets a transparent
        // background and the unselected colour.
        binding.singlePage.background = if (binding.singlePage.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.singlePage.setTextColor(
            if (binding.singlePage.tag == "Active") ContextCompat.getColor(
                context,
                R.color.mojo_font_char_case_selected_default
            ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default)
        )
        binding.doublePage.background = if (binding.doublePage.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.doublePage.setTextColor(
            if (binding.doublePage.tag == "Active") ContextCompat.getColor(
                context,
                R.color.mojo_font_char_case_selected_default
            ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default)
        )
    }

    /**
     * Colours the font-options title by colour mode. The default colour is used for unknown modes
     * and also, through the run block, when the config or its fontSize is null. The mode is then
     * passed to whichever font adapter bind installed.
     */
    private fun updateFontOptionViews() {
        preferenceConfig?.fontSize?.let {
            when (it) {
                3 -> { //Black Theme
                    binding.fontOptionsTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_black))
                }

                2 -> { //Sepia Theme
                    binding.fontOptionsTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_sepia))
                }

                else -> { //WhiteTheme-->Default
                    binding.fontOptionsTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_default))
                }
            }
        } ?: run {
            binding.fontOptionsTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_default))
        }


        // bind installs a TabFontAdapter on tablets and a FontAdapter on phones. Before bind the
        // RecyclerView has no adapter and neither check runs. A missing mode is sent as 1.
        if (binding.fontSection.adapter is FontAdapter) {
            val adapter = binding.fontSection.adapter as FontAdapter
            adapter.setTheme(preferenceConfig?.fontSize ?: 1)
        }
        if (binding.fontSection.adapter is TabFontAdapter) {
            val adapter = binding.fontSection.adapter as TabFontAdapter
            adapter.setTheme(preferenceConfig?.fontSize ?: 1)
        }
    }

    /**
     * Black-palette drawing for the line-spacing row. It only reads the tags, so
     * updateLineSpacingButtons must set them first.
     */
    private fun updateLineSpacingBlack() {
        binding.lineSpacingTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_black))
        binding.lineSpacingSection.background = ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_unselected_bg_black)

        //Button 1
        binding.adaLinespaceBtnDefault.background = if (binding.adaLinespaceBtnDefault.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_black)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.adaLinespaceBtnDefault.setImageResource(
            if (binding.adaLinespaceBtnDefault.tag == "Active") R.drawable.ic_linespace_one_selected_black else R.drawable.ic_linespace_one_unselected_black
        )
        //Button 2
        binding.adaLinespaceBtn2.background = if (binding.adaLinespaceBtn2.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_black)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.adaLinespaceBtn2.setImageResource(
            if (binding.adaLinespaceBtn2.tag == "Active") R.drawable.ic_line_spacing_two_selected_black else R.drawable.ic_line_spacing_two_unselected_black
        )
        //Button 3
        binding.adaLinespaceBtn3.background = if (binding.adaLinespaceBtn3.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_black)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.adaLinespaceBtn3.setImageResource(
            if (binding.adaLinespaceBtn3.tag == "Active") R.drawable.ic_line_spacing_three_selected_black else R.drawable.ic_line_spacing_three_unselected_black
        )
    }

    /**
     * Default-palette version of updateLineSpacingBlack, used for mode 1, any unrecognised mode
     * and a null config.
     */
    private fun updateLineSpacingDefault() {
        binding.lineSpacingTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_default))
        binding.lineSpacingSection.background = ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_unselected_bg_default)

        //Button 1
        binding.adaLinespaceBtnDefault.background = if (binding.adaLinespaceBtnDefault.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_default)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.adaLinespaceBtnDefault.setImageResource(
            if (binding.adaLinespaceBtnDefault.tag == "Active") R.drawable.ic_linespace_one_selected_default else R.drawable.ic_linespace_one_unselected_default
        )
        //Button 2
        binding.adaLinespaceBtn2.background = if (binding.adaLinespaceBtn2.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_default)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.adaLinespaceBtn2.setImageResource(
            if (binding.adaLinespaceBtn2.tag == "Active") R.drawable.ic_line_spacing_two_selected_default else R.drawable.ic_line_spacing_two_unselected_default
        )
        //Button 3
        binding.adaLinespaceBtn3.background = if (binding.adaLinespaceBtn3.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_default)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.adaLinespaceBtn3.setImageResource(
            if (binding.adaLinespaceBtn3.tag == "Active") R.drawable.ic_line_spacing_three_selected_default else R.drawable.ic_line_spacing_three_unselected_default
        )
    }

    /**
     * marginSide picks the Active button: 1 gives the second, 2 gives the third, and anything else
     * (0, null or out of range) gives the default button. The accessibility delegates are
     * reinstalled on every call, and each reads its button's tag when node info is built.
     */
    private fun updateLineSpacingButtons() {
        //Update Line Spacing buttons
        when (preferenceConfig?.marginSide) {
            1 -> {
                binding.adaLinespaceBtnDefault.tag = "InActive"
                binding.adaLinespaceBtn2.tag = "Active"
                binding.adaLinespaceBtn3.tag = "InActive"
                setAccessibilityStateDelegate(binding.adaLinespaceBtnDefault)
                setAccessibilityStateDelegate(binding.adaLinespaceBtn2)
                setAccessibilityStateDelegate(binding.adaLinespaceBtn3)
            }

            2 -> {
                binding.adaLinespaceBtnDefault.tag = "InActive"
                binding.adaLinespaceBtn2.tag = "InActive"
                binding.adaLinespaceBtn3.tag = "Active"
                setAccessibilityStateDelegate(binding.adaLinespaceBtnDefault)
                setAccessibilityStateDelegate(binding.adaLinespaceBtn2)
                setAccessibilityStateDelegate(binding.adaLinespaceBtn3)
            }

            else -> {
                binding.adaLinespaceBtnDefault.tag = "Active"
                binding.adaLinespaceBtn2.tag = "InActive"
                binding.adaLinespaceBtn3.tag = "InActive"
                setAccessibilityStateDelegate(binding.adaLinespaceBtnDefault)
                setAccessibilityStateDelegate(binding.adaLinespaceBtn2)
                setAccessibilityStateDelegate(binding.adaLinespaceBtn3)
            }
        }
        // Drawing comes after tagging because the three draw helpers read only the tags set just
        // above. For example, marginSide 2 with fontSize 3 draws the third button with the black
        // selected background.
        when (preferenceConfig?.fontSize) {
            3 -> { //Black Theme
                updateLineSpacingBlack()
            }

            2 -> { //Sepia Theme
                updateLineSpacingSepia()
            }

            else -> { //WhiteTheme-->Default
                updateLineSpacingDefault()
            }
        }
    }

    /**
     * Sepia version of the line-spacing drawing, chosen when fontSize is 2.
     */
    private fun updateLineSpacingSepia() {
        binding.lineSpacingTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_sepia))
        binding.lineSpacingSection.background = ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_unselected_bg_sepia)

        //Button 1
        binding.adaLinespaceBtnDefault.background = if (binding.adaLinespaceBtnDefault.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_sepia)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.adaLinespaceBtnDefault.setImageResource(
            if (binding.adaLinespaceBtnDefault.tag == "Active") R.drawable.ic_linespace_one_selected_sepia else R.drawable.ic_linespace_one_unselected_sepia
        )
        //Button 2
        binding.adaLinespaceBtn2.background = if (binding.adaLinespaceBtn2.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_sepia)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.adaLinespaceBtn2.setImageResource(
            if (binding.adaLinespaceBtn2.tag == "Active") R.drawable.ic_line_spacing_two_selected_sepia else R.drawable.ic_line_spacing_two_unselected_sepia
        )
        //Button 3
        binding.adaLinespaceBtn3.background = if (binding.adaLinespaceBtn3.tag == "Active") {
            ContextCompat.getDrawable(context, R.drawable.ic_line_spacing_selected_bg_sepia)
        } else {
            ContextCompat.getDrawable(context, android.R.color.transparent)
        }
        binding.adaLinespaceBtn3.setImageResource(
            if (binding.adaLinespaceBtn3.tag == "Active") R.drawable.ic_line_spacing_three_selected_sepia else R.drawable.ic_line_spacing_three_unselected_sepia
        )
    }

    /**
     * tapToTurn true makes scrollPage Active; false or null makes swipePage Active. The palette
     * branch then colours the page-progression title, its section and both buttons, and the hints
     * at the end mirror the tags.
     */
    private fun updatePageModeButtons() {
        if (preferenceConfig?.tapToTurn == true) {
            binding.swipePage.tag = "InActive"
            binding.scrollPage.tag = "Active"
        } else {
            binding.swipePage.tag = "Active"
            binding.scrollPage.tag = "InActive"
        }

        when (preferenceConfig?.fontSize) {
            3 -> { //Black Theme
                binding.pageProgression.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_black))
                binding.pageProgressionSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_black)

                binding.scrollPage.background = if (binding.scrollPage.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_black)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.scrollPage.setTextColor(
                    if (binding.scrollPage.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_black
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_black)
                )
                binding.swipePage.background = if (binding.swipePage.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_black)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.swipePage.setTextColor(
                    if (binding.swipePage.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_black
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_black)
                )
            }

            2 -> { //Sepia Theme
                binding.pageProgression.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_sepia))
                binding.pageProgressionSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_sepia)
                binding.scrollPage.background = if (binding.scrollPage.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_sepia)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.scrollPage.setTextColor(
                    if (binding.scrollPage.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_sepia
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_sepia)
                )
                binding.swipePage.background = if (binding.swipePage.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_sepia)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.swipePage.setTextColor(
                    if (binding.swipePage.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_sepia
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_sepia)
                )
            }

            else -> { //WhiteTheme-->Default
                binding.pageProgression.setTextColor(ContextCompat.getColor(context, R.color.mojo_font_char_case_title_default))
                binding.pageProgressionSection.background = ContextCompat.getDrawable(context, R.drawable.ic_fontcase_unselected_bg_default)

                binding.scrollPage.background = if (binding.scrollPage.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.scrollPage.setTextColor(
                    if (binding.scrollPage.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_default
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default)
                )
                binding.swipePage.background = if (binding.swipePage.tag == "Active") {
                    ContextCompat.getDrawable(context, R.drawable.ic_fontcase_selected_bg_default)
                } else {
                    ContextCompat.getDrawable(context, android.R.color.transparent)
                }
                binding.swipePage.setTextColor(
                    if (binding.swipePage.tag == "Active") ContextCompat.getColor(
                        context,
                        R.color.mojo_font_char_case_selected_default
                    ) else ContextCompat.getColor(context, R.color.mojo_font_char_case_unselected_default)
                )
            }
        }
        binding.scrollPage.hint =
            if (binding.scrollPage.tag == "Active") resources.getString(R.string.selected_state) else resources.getString(
                R.string.un_selected_state
            )
        binding.swipePage.hint =
            if (binding.swipePage.tag == "Active") resources.getString(R.string.selected_state) else resources.getString(
                R.string.un_selected_state
            )
    }

    /**
     * Builds one FontStyle per entry of fonts, each holding the sample text, the font name,
     * whether it is the selected font and its option code. Codes are matched by index: the second
     * font gets code 2, the third 3, the fourth 4. fonts must not have more entries than the
     * option list, or options[index] goes out of range.
     */
    private fun getFontList(): List<FontStyle> {
        val fontList = ArrayList<FontStyle>()
        val options = getFontOptions()
        // A marginTop that is not one of the codes, such as 1 or null, is rewritten to 0 in the
        // shared config, which marks the first font as selected. With a null config the assignment
        // does nothing.
        if (!options.contains(preferenceConfig?.marginTop)) {
            preferenceConfig?.marginTop = 0
        }

        fonts.forEachIndexed { index, font ->
            fontList.add(
                FontStyle("Abc", font, preferenceConfig?.marginTop == options[index], options[index])
            )
        }
        return fontList
    }

    /**
     * Fixed option codes in list order. 1 is absent, so getFontList treats a stored 1 as invalid.
     */
    private fun getFontOptions(): List<Int> {
        val list = ArrayList<Int>()
        list.add(0)
        list.add(2)
        list.add(3)
        list.add(4)
        list.add(5)
        return list
    }

    /**
     * Stores the mode into preferenceConfig.fontSize before anything else, because the helpers
     * called at the end read the mode from there. All swatches and captions are reset, then the
     * one matching 1, 2 or 3 is highlighted, its theme applied and the three theme-button
     * descriptions rewritten. For any other value nothing is highlighted and no theme is applied,
     * while the helpers fall back to their default palette.
     */
    @SuppressLint("ResourceAsColor")
    private fun setColorMode(colorMode: Int) {
        //Init
        preferenceConfig?.fontSize = colorMode
        binding.colorModeLight.setBackgroundResource(R.drawable.ic_theme_white)
        binding.colorModeSepia.setBackgroundResource(R.drawable.ic_theme_sepia)
        binding.colorModeDark.setBackgroundResource(R.drawable.ic_theme_black)
        // Reset step: swatches return to plain backgrounds and captions to normal weight and the
        // shared label colour, so only the branch below marks one mode as selected.
        binding.darkCaption.setTypeface(Typeface.DEFAULT)
        binding.lightCaption.setTypeface(Typeface.DEFAULT)
        binding.sepiaCaption.setTypeface(Typeface.DEFAULT)
        binding.darkCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        binding.lightCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
        binding.sepiaCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))

        //Select
        when (colorMode) {
            1 -> {
                binding.colorModeLight.setBackgroundResource(R.drawable.ic_selection_theme_white)
                binding.lightCaption.setTypeface(Typeface.DEFAULT_BOLD)
                binding.lightCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_white_color_lable))
                applyWhiteTheme()
                // Only the chosen mode's button description says selected; the other two are set
                // to their unselected strings, replacing any text left from an earlier mode.
                binding.buttonLightTheme?.contentDescription = resources.getString(R.string.accessibility_light_selected)
                binding.buttonSepiaTheme?.contentDescription = resources.getString(R.string.accessibility_sepia_unselected)
                binding.buttonDarkTheme?.contentDescription = resources.getString(R.string.accessibility_dark_unselected)
            }

            2 -> {
                binding.colorModeSepia.setBackgroundResource(R.drawable.ic_selection_theme_sepia)
                binding.sepiaCaption.setTypeface(Typeface.DEFAULT_BOLD)
                binding.sepiaCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_color_lable))
                applySepiaTheme()
                binding.buttonLightTheme?.contentDescription = resources.getString(R.string.accessibility_light_unselected)
                binding.buttonSepiaTheme?.contentDescription = resources.getString(R.string.accessibility_sepia_selected)
                binding.buttonDarkTheme?.contentDescription = resources.getString(R.string.accessibility_dark_unselected)
            }

            3 -> {
                binding.colorModeDark.setBackgroundResource(R.drawable.ic_selection_theme_black)
                binding.darkCaption.setTypeface(Typeface.DEFAULT_BOLD)
                binding.darkCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_black_color_lable))
                applyBlackTheme()
                binding.buttonLightTheme?.contentDescription = resources.getString(R.string.accessibility_light_unselected)
                binding.buttonSepiaTheme?.contentDescription = resources.getString(R.string.accessibility_sepia_unselected)
                binding.buttonDarkTheme?.contentDescription = resources.getString(R.string.accessibility_dark_selected)
            }
        }

        // Runs for every mode, so the segmented rows and the font adapter are redrawn in the new
        // palette; updateLineSpacingButtons also reinstalls its accessibility delegates.
        updateCharCaseButtons()
        updatePageModeButtons()
        updateLineSpacingButtons()
        updateFontCaseButtons()
        updateFontOptionViews()
    }

    /**
     * Installs a delegate that reads the host's tag each time node info is built, so the spoken
     * state follows later tag changes without being reinstalled. Only the exact string Active
     * counts as selected; any other tag, including null, is reported as unselected.
     */
    private fun setAccessibilityStateDelegate(adaLineSpaceBtnDefault: View) {
        ViewCompat.setAccessibilityDelegate(
            adaLineSpaceBtnDefault,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    if (host?.tag == "Active") {
                        info?.setStateDescription(resources.getString(R.string.selected_state))
                    } else {
                        info?.setStateDescription(resources.getString(R.string.un_selected_state))
                    }
                }
            })
    }

    //Accessibility
    private fun setupAccessibility() {
        // The close button's content description is set here, and onClick later passes this same
        // text to applyFontAndTheme.
        binding.close.contentDescription = context.resources.getString(R.string.accessibility_close_panel)
        // Marks the settings title as a heading in the accessibility node info.
        ViewCompat.setAccessibilityDelegate(
            binding.settingsTitle,
            object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info?.isHeading = true
                }
            })
    }

    //Check device type
    fun isTablet(context: Context): Boolean {
        // Masks screenLayout down to its size bits and treats the device as a tablet when they
        // equal 4 or SCREENLAYOUT_SIZE_LARGE; any other size value returns false. It accepts any
        // Context, but every call in this class passes the view's own context.
        val xlarge = ((context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) == 4)
        val large = ((context.resources.configuration.screenLayout
                and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        return (xlarge || large)
    }

    /**
     * Dark palette for mode 3: black-theme close icon, text-size icons, seek-bar thumb and
     * progress drawable, dark label colours and dark switch selectors.
     */
    private fun applyBlackTheme() {
        binding.close?.setImageResource(if (isTablet(context)) R.drawable.ic_black_theme_close else R.drawable.mojo_black_theme_back)
        binding.mojoColorMode.setTextColor(ContextCompat.getColor(context, R.color.mojo_black_title))
        binding.settingsTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_black_title))
        binding.titleDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.title_divider_dark_color))
        binding.lightCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_black_color_lable))
        binding.sepiaCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_black_color_lable))
        binding.darkCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_black_color_lable))
        binding.textSizeTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_black_title))
        binding.visibilityTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_black_title))
        binding.showHotspotLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_dark_theme_pdf_options))
        binding.showHighlightLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_dark_theme_pdf_options))
        binding.fitToWidthLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_dark_theme_pdf_options))
        binding.fitToPageLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_dark_theme_pdf_options))
        binding.rootContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.mojo_black_theme_screen_bg))
        binding.textLess.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (preferenceConfig?.showProgress == true) R.drawable.mojo_black_theme_small_txt else R.drawable.mojo_black_theme_small_icon
            )
        )
        binding.textMore.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (preferenceConfig?.showProgress == true) R.drawable.mojo_black_theme_large_txt else R.drawable.mojo_black_theme_large_icon
            )
        )
        // Update thumb and progress drawables for black theme
        binding.fontSize.thumb = ContextCompat.getDrawable(context, R.drawable.mojo_black_theme_thumb)
        binding.fontSize.progressDrawable = ContextCompat.getDrawable(context, R.drawable.mojo_black_theme_progress)
        
        // Update switch drawables for black theme (dark mode)
        val switchThumbSelector = R.drawable.ada_reading_pref_switch_dark_thumb_selector
        val switchTrack = R.drawable.ada_reading_pref_switch_dark_track
        binding.showHotspot.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.showHotspot.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
        binding.showHighlight.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.showHighlight.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
        binding.fitToWidth.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.fitToWidth.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
        binding.fitToPage.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.fitToPage.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
    }

    /**
     * Sepia palette for mode 2. The close icon, text-size icons and seek-bar progress drawable are
     * the white-theme ones, while the seek-bar thumb, labels, background, divider and switch
     * selectors use sepia resources.
     */
    private fun applySepiaTheme() {
        binding.close.setImageResource(if (isTablet(context)) R.drawable.ic_close else R.drawable.mojo_white_theme_back)
        binding.mojoColorMode.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_title))
        binding.settingsTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_title))
        binding.titleDivider?.setBackgroundColor(ContextCompat.getColor(context, R.color.title_divider_sepia_color) )
        binding.lightCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_color_lable))
        binding.sepiaCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_color_lable))
        binding.darkCaption.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_color_lable))
        binding.textSizeTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_title))
        binding.visibilityTitle.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_title))
        binding.showHotspotLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_theme_pdf_options))
        binding.showHighlightLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_theme_pdf_options))
        binding.fitToWidthLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_theme_pdf_options))
        binding.fitToPageLabel.setTextColor(ContextCompat.getColor(context, R.color.mojo_sepia_theme_pdf_options))
        binding.rootContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.mojo_sepia_theme_screen_bg))
        binding.textLess.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (preferenceConfig?.showProgress == true) R.drawable.mojo_white_theme_small_txt else R.drawable.mojo_white_theme_small_icon
            )
        )
        binding.textMore.setImageDrawable(
            ContextCompat.getDrawable(
                context,
                if (preferenceConfig?.showProgress == true) R.drawable.mojo_white_theme_large_txt else R.drawable.mojo_white_theme_large_icon
            )
        )
        // Update thumb and progress drawables for sepia theme
        binding.fontSize.thumb = ContextCompat.getDrawable(context, R.drawable.mojo_sepia_theme_thumb)
        binding.fontSize.progressDrawable = ContextCompat.getDrawable(context, R.drawable.mojo_white_theme_progress)

        // Update switch drawables for sepia theme
        val switchThumbSelector = R.drawable.ada_reading_pref_switch_sepia_thumb_selector
        val switchTrack = R.drawable.ada_reading_pref_switch_sepia_track
        binding.showHotspot.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.showHotspot.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
        binding.showHighlight.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.showHighlight.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
        binding.fitToWidth.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.fitToWidth.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
        binding.fitToPage.thumbDrawable = ContextCompat.getDrawable(context, switchThumbSelector)
        binding.fitToPage.trackDrawable = ContextCompat.getDrawable(context, switchTrack)
    }


    /**
     * Stores the config and handler and draws the whole panel. The config must be set first
     * because reorderPageProgressionLayout, getFontList and setColorMode all read it. Widgets are
     * filled before bindClickListeners, and the handler is assigned near the end, so setting
     * values here does not send them back on the first bind.
     */
    fun bind(preferenceConfig: PreferenceConfig, readingPreferencesHandler: ReaderSettingsListener) {
        this.preferenceConfig = preferenceConfig
        this.reorderPageProgressionLayout()
        if (isTablet(this@AdaReadingPreferencesViewV3.context)) {
            // Tablets list fonts in one column with TabFontAdapter and phones in three columns
            // with FontAdapter; both adapters receive the current colour mode stored in fontSize.
            binding.fontSection.layoutManager = GridLayoutManager(this.context, 1)
            binding.fontSection.adapter = TabFontAdapter(this.getFontList(), this, preferenceConfig.fontSize)
        } else {
            binding.fontSection.layoutManager = GridLayoutManager(this.context, 3)
            binding.fontSection.adapter = FontAdapter(this.getFontList(), this, preferenceConfig.fontSize)
            (binding.fontSection.adapter)?.notifyDataSetChanged()
        }
        // Each section's visibility comes from one flag in the config. pageDisplayLayout shows
        // when either keepScreenOn or autoScroll is set, and both fit switches share autoScroll.
        binding.highlightLayout.setVisible(preferenceConfig.justified)
        binding.hotspotLayout.setVisible(preferenceConfig.nightMode)
        binding.pageDisplayLayout.setVisible(
            preferenceConfig.keepScreenOn
                    || preferenceConfig.autoScroll
        )
        binding.pageProgressionLayout.setVisible(preferenceConfig.highContrast)
        binding.pageDisplaySection.setVisible(preferenceConfig.keepScreenOn)
        binding.fitToPageLayout.setVisible(preferenceConfig.autoScroll)
        binding.fitToWidthLayout.setVisible(preferenceConfig.autoScroll)
        // showProgress also decides whether the colour-mode picker and the optional leftScroll and
        // centreDivider appear. Later it picks the title text and the text-size icons.
        binding.colorModeLayout.setVisible(preferenceConfig.showProgress)
        this.binding.leftScroll?.setVisible(preferenceConfig.showProgress)
        this.binding.centreDivider?.setVisible(preferenceConfig.showProgress)

        binding.fontOptionsTitle.setVisible(preferenceConfig.pageTurnAnimation)
        binding.fontSection.setVisible(preferenceConfig.pageTurnAnimation)

        binding.fontScaleSetting.setVisible(preferenceConfig.showHeader)

        binding.dividerTextSizeSection.setVisible(preferenceConfig.pageTurnAnimation)

        binding.charcaseTitle.setVisible(preferenceConfig.hyphenation)
        binding.charCaseSection.setVisible(preferenceConfig.hyphenation)

        binding.dividerCharCaseSection.setVisible(preferenceConfig.hyphenation)

        binding.lineSpacingTitle.setVisible(preferenceConfig.dyslexiaFont)
        binding.lineSpacingSection.setVisible(preferenceConfig.dyslexiaFont)

        binding.dividerHighlight.setVisible(preferenceConfig.justified)

        // Switch states come from the config. underline checks fitToPage and unchecks fitToWidth,
        // so exactly one of the two is on until the zoom check below.
        binding.showHotspot.isChecked = preferenceConfig.bold
        binding.showHighlight.isChecked = preferenceConfig.italic
        binding.fitToPage.isChecked = preferenceConfig.underline
        binding.fitToWidth.isChecked = !preferenceConfig.underline
        // lineSpacing is the zoom step shown on the seek bar. Any non-zero step clears both fit
        // switches: for example, lineSpacing 3 leaves fitToPage and fitToWidth both unchecked,
        // while 0 keeps the pair derived from underline.
        binding.fontSize.progress = preferenceConfig.lineSpacing
        if (binding.fontSize.progress != 0) {
            binding.fitToPage.isChecked =false
            binding.fitToWidth.isChecked =false
        }

        // Text-size wording when showProgress is true and zoom wording otherwise, matching the
        // text-size icons chosen by the theme helpers.
        binding.textSizeTitle.text = if (preferenceConfig.showProgress) {
            context.resources.getString(R.string.mojo_text_size)
        } else {
            context.resources.getString(R.string.mojo_text_zoom)
        }
        // Applies the stored colour mode, which also redraws every segmented row and the font
        // adapter's theme. refreshSwitchDrawables then syncs the switch selectors that the theme
        // just replaced.
        setColorMode(preferenceConfig.fontSize)
        refreshSwitchDrawables()
        bindClickListeners()
        handler = readingPreferencesHandler

        setupAccessibility()
    }

    /**
     * Re-syncs only the zoom-related widgets from the config passed in, which may be a different
     * object from the stored preferenceConfig. When the progress value changes, onProgressChanged
     * runs: it sends setFontSize, updates the stored lineSpacing and re-derives the fit switches
     * from the stored config's underline.
     */
    fun updateZoomControls(preferenceConfig: PreferenceConfig) {
        if (preferenceConfig.lineSpacing != 0) {
            binding.fitToPage.isChecked =false
            binding.fitToWidth.isChecked =false
        } else {
            binding.fitToPage.isChecked = preferenceConfig.underline
            binding.fitToWidth.isChecked = !binding.fitToPage.isChecked
        }
        binding.showHighlight.isChecked = preferenceConfig.italic
        binding.fontSize.progress = preferenceConfig.lineSpacing
        refreshSwitchDrawables()
    }

    /**
     * Called by the font adapters when a font is picked. The code goes into marginTop, which
     * getFontList uses to mark the selection, and is forwarded as the font family.
     */
    override fun onAdaFontOptionSelected(adaFontOptions: Int) {
        preferenceConfig?.marginTop = adaFontOptions
        handler?.setFontFamily(adaFontOptions)
    }

    /**
     * Dispatches on view id. Each branch updates preferenceConfig, notifies the handler and
     * redraws the affected row. Unknown ids and a null view fall through with no effect.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // The swatches pass 3, 1 and 2, the same numbers setColorMode and the update helpers
            // use for the palettes. The switches are refreshed because setColorMode swapped their
            // drawables.
            R.id.colorModeDark -> {
                this.setColorMode(3)
                handler?.setTheme(3)
                refreshSwitchDrawables()
            }

            R.id.colorModeLight -> {
                this.setColorMode(1)
                handler?.setTheme(1)
                refreshSwitchDrawables()
            }

            R.id.colorModeSepia -> {
                this.setColorMode(2)
                handler?.setTheme(2)
                refreshSwitchDrawables()
            }

            // A switch toggles itself before its click listener runs, so isChecked already holds
            // the new value that goes to the handler and the config.
            R.id.showHighlight -> {
                handler?.setShowHighlight(binding.showHighlight.isChecked)
                preferenceConfig?.italic = binding.showHighlight.isChecked
            }

            R.id.showHotspot -> {
                handler?.setShowHotspot(binding.showHotspot.isChecked)
                preferenceConfig?.bold = binding.showHotspot.isChecked
            }

            // fitToPage and fitToWidth are kept opposite. underline is written before progress is
            // reset, because moving progress from a non-zero value to 0 runs onProgressChanged,
            // which restores the switches from underline and sends setFontSize(0). The explicit
            // setFontSize(0) also covers the case where progress was already 0.
            R.id.fitToPage -> {
                this.binding.fitToPage.isChecked = binding.fitToPage.isChecked
                this.binding.fitToWidth.isChecked = !this.binding.fitToPage.isChecked
                preferenceConfig?.underline = this.binding.fitToPage.isChecked
                preferenceConfig?.lineSpacing = 0
                binding.fontSize.progress = 0
                handler?.setFitToPage(binding.fitToPage.isChecked)
                handler?.setFontSize(0)
            }

            // Mirror of the fitToPage branch: fitToWidth's new state makes fitToPage its opposite,
            // and underline stores the fitToPage side.
            R.id.fitToWidth -> {
                this.binding.fitToWidth.isChecked = binding.fitToWidth.isChecked
                this.binding.fitToPage.isChecked = !this.binding.fitToWidth.isChecked
                preferenceConfig?.underline = this.binding.fitToPage.isChecked
                preferenceConfig?.lineSpacing = 0
                binding.fontSize.progress = 0
                handler?.setFitToPage(binding.fitToPage.isChecked)
                handler?.setFontSize(0)
            }

            // Close and, on phones, the title both send applyFontAndTheme with 0, null and the
            // close button's content description set in setupAccessibility.
            R.id.close, R.id.settingsTitle -> {
                handler?.applyFontAndTheme(
                    0,
                    null,
                    binding.close.contentDescription.toString()
                )
            }

            // The line-spacing buttons store 0, 1 or 2 in marginSide, redraw the row from it, then
            // pass the same number to setCharacterCase.
            R.id.ada_linespace_btn_default -> {
                preferenceConfig?.marginSide = 0
                updateLineSpacingButtons()
                handler?.setCharacterCase(0)
            }

            R.id.ada_linespace_btn_2 -> {
                preferenceConfig?.marginSide = 1
                updateLineSpacingButtons()
                handler?.setCharacterCase(1)
            }

            R.id.ada_linespace_btn_3 -> {
                preferenceConfig?.marginSide = 2
                updateLineSpacingButtons()
                handler?.setCharacterCase(2)
            }

            // The character-case buttons store 0 or 1 in marginBottom, send it to
            // resetCharacterCase and redraw; updateFontCaseButtons treats only 1 as all caps.
            R.id.fontCarCaseNormal -> {
                preferenceConfig?.marginBottom = 0
                handler?.resetCharacterCase(0)
                updateFontCaseButtons()
            }

            R.id.fontCarCaseAllCaps -> {
                preferenceConfig?.marginBottom = 1
                handler?.resetCharacterCase(1)
                updateFontCaseButtons()
            }

            // The page-count buttons keep verticalScroll and setDoublePageMode in step, with
            // doublePage meaning true. updateCharCaseButtons then redraws from verticalScroll.
            R.id.singlePage -> {
                preferenceConfig?.verticalScroll = false
                handler?.setDoublePageMode(false)
                updateCharCaseButtons()
            }

            R.id.doublePage -> {
                preferenceConfig?.verticalScroll = true
                handler?.setDoublePageMode(true)
                updateCharCaseButtons()
            }

            // Scroll versus swipe: tapToTurn true makes scrollPage Active and matches the true
            // sent to setContinueScrollable.
            R.id.scrollPage -> {
                preferenceConfig?.tapToTurn = true
                handler?.setContinueScrollable(true)
                updatePageModeButtons()
            }

            R.id.swipePage -> {
                preferenceConfig?.tapToTurn = false
                handler?.setContinueScrollable(false)
                updatePageModeButtons()
            }

            // Lowers the zoom by one step unless it is already 0. Setting progress triggers
            // onProgressChanged, which sends the size to the handler and stores lineSpacing. The
            // announcement uses the new step times 10, so going from 3 to 2 announces 20 percent.
            R.id.textLess -> {
                // Handle text less action
                if (binding.fontSize.progress != 0) {
                    binding.fontSize.progress = binding.fontSize.progress - 1
                    accessibilityDoubleTap("Zoom Out By" + binding.fontSize.progress * 10 + "Percent")
                }
            }

            // Raises the zoom by one step unless it is already 10. From 3 it goes to 4 and
            // announces 40 percent, and the size change reaches the handler through
            // onProgressChanged.
            R.id.textMore -> {
                // Handle text more action
                if (binding.fontSize.progress != 10) {
                    binding.fontSize.progress = binding.fontSize.progress + 1
                    accessibilityDoubleTap("Zoom In By" + binding.fontSize.progress * 10 + "Percent")
                }
            }

        }
    }

    /**
     * Runs for user drags and for progress set in code, since fromUser is not checked. Every
     * change sends setFontSize with the new step and stores it in lineSpacing. A non-zero step
     * clears both fit switches; 0 restores fitToPage from underline, with fitToWidth as its
     * opposite. Nothing runs when seekBar is null.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        seekBar?.let {
            handler?.setFontSize(seekBar.progress)
            if (seekBar.progress != 0) {
                binding.fitToPage.isChecked =false
                binding.fitToWidth.isChecked =false
            } else {
                binding.fitToPage.isChecked = preferenceConfig?.underline == true
                binding.fitToWidth.isChecked = !binding.fitToPage.isChecked
            }
            preferenceConfig?.lineSpacing = seekBar.progress
        }
    }

    /**
     * Touch start and stop need no handling, because onProgressChanged already forwards every
     * change.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }
}
