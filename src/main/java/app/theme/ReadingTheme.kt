/*
 * Maps each reading theme to a fixed set of Android color resource IDs, one per UI element, so
 * theme-aware code can look up a color by theme and role instead of branching on the theme. Each
 * value is an R.color constant, which is a resource ID and not a color; it must be resolved
 * through a Context before it can be drawn. fromMode in ThemeResolver.kt picks the entry from an
 * integer mode.
 */
package app.theme

import com.dratetia.altair.sdk.R

/**
 * All 24 properties are Int resource IDs with no default values, so every entry must supply each
 * one, and a new property has to be added to LIGHT, SEPIA and DARK together. plaIconTint,
 * progressBarBg, seekbarProgressBgColor and conceptCheckInnerIconTint hold the same resource in
 * all three entries, so changing one of those resources changes every theme. fromMode matches on
 * mode numbers, not on ordinal, so reordering entries changes only ordinal and compareTo.
 */
enum class ReadingTheme(
    val layoutBackgroundColor: Int,
    val borderColor: Int,
    val textColor: Int,
    val textHintColor: Int,
    val transcriptIconColor: Int,
    val answerColor: Int,
    val buttonPressed: Int,
    val buttonNotPressed: Int,
    val buttonTextColor: Int,
    val playIconBgTintInfo: Int,
    val plaIconTint: Int,
    val timeCounter: Int,
    val progressBarBg: Int,
    val progressTint: Int,
    val seekbarProgressColor: Int,
    val seekbarProgressBgColor: Int,
    val conceptCheckInnerIconTint: Int,
    val internalConceptCheckTintColor: Int,
    val nvpOptionBgColor: Int,
    val nvpOptionIconTintColor: Int,
    val nvpOptionSwitchTrackColor: Int,
    val nvpOptionSwitchThumbColor: Int,
    val nvpOptionDividerColor: Int,
    val playerBackGround: Int
) {
    /**
     * Chosen by fromMode for modes 0 and 1 and for any unmatched mode. Here
     * conceptCheckInnerIconTint is the same resource as buttonPressed. buttonTextColor,
     * timeCounter, progressTint, seekbarProgressColor, internalConceptCheckTintColor and
     * nvpOptionBgColor all share color_white with the layout background.
     */
    LIGHT(
        layoutBackgroundColor = R.color.color_white,
        borderColor = R.color.cite_flash_card_icon_background,
        textColor = R.color.contentTextPrimary,
        textHintColor = R.color.contentTextSecondary,
        transcriptIconColor = R.color.contentTextPrimary,
        answerColor = R.color.contentTextPrimary,
        buttonPressed = R.color.question_card_button_pressed_light,
        buttonNotPressed = R.color.question_card_button_unpressed_light,
        buttonTextColor = R.color.color_white,
        playIconBgTintInfo = R.color.cite_reading_preferences_white_color,
        plaIconTint = R.color.new_contextual_icon_tint,
        timeCounter = R.color.color_white,
        progressBarBg = R.color.aquila_nvp_control,
        progressTint = R.color.color_white,
        seekbarProgressColor = R.color.color_white,
        seekbarProgressBgColor = R.color.embedded_seek_bar_progress,
        conceptCheckInnerIconTint = R.color.question_card_button_pressed_light,
        internalConceptCheckTintColor = R.color.color_white,
        nvpOptionBgColor = R.color.color_white,
        nvpOptionIconTintColor = R.color.contentTextPrimary,
        nvpOptionSwitchTrackColor = R.color.aquila_nvp_switch_track,
        nvpOptionSwitchThumbColor = R.color.aquila_nvp_switch_thumb,
        nvpOptionDividerColor = R.color.cite_flash_card_icon_background,
        playerBackGround = R.color.black
    ),
    /**
     * Chosen for mode 2. buttonTextColor, playIconBgTintInfo, timeCounter, seekbarProgressColor,
     * internalConceptCheckTintColor and nvpOptionBgColor reuse the layout background resource, and
     * borderColor, progressTint, nvpOptionDividerColor and playerBackGround share the sepia border
     * resource. Changing either resource therefore shifts every element that uses it.
     */
    SEPIA(
        layoutBackgroundColor = R.color.cite_reading_preferences_sepia_color,
        borderColor = R.color.cite_reading_border_sepia_color,
        textColor = R.color.cite_sepia_text_color,
        textHintColor = R.color.cite_sepia_hint_color,
        transcriptIconColor = R.color.cite_sepia_text_color,
        answerColor = R.color.cite_sepia_text_color,
        buttonPressed = R.color.question_card_button_pressed_sepia,
        buttonNotPressed = R.color.question_card_button_unpressed_sepia,
        buttonTextColor = R.color.cite_reading_preferences_sepia_color,
        playIconBgTintInfo = R.color.cite_reading_preferences_sepia_color,
        plaIconTint = R.color.new_contextual_icon_tint,
        timeCounter = R.color.cite_reading_preferences_sepia_color,
        progressBarBg = R.color.aquila_nvp_control,
        progressTint = R.color.cite_reading_border_sepia_color,
        seekbarProgressColor = R.color.cite_reading_preferences_sepia_color,
        seekbarProgressBgColor = R.color.embedded_seek_bar_progress,
        conceptCheckInnerIconTint = R.color.question_card_button_pressed_light,
        internalConceptCheckTintColor = R.color.cite_reading_preferences_sepia_color,
        nvpOptionBgColor = R.color.cite_reading_preferences_sepia_color,
        nvpOptionIconTintColor = R.color.cite_sepia_text_color,
        nvpOptionSwitchTrackColor = R.color.question_card_button_pressed_sepia,
        nvpOptionSwitchThumbColor = R.color.cite_sepia_text_color,
        nvpOptionDividerColor = R.color.cite_reading_border_sepia_color,
        playerBackGround = R.color.cite_reading_border_sepia_color
    ),
    /**
     * Chosen for mode 3. Text, transcript icon, answer, option icon and switch thumb use
     * colorBackgroundPrimary, and buttonTextColor and nvpOptionBgColor reuse the dark layout
     * background. R.color.white (progressTint, seekbarProgressColor,
     * internalConceptCheckTintColor) and R.color.color_white (playIconBgTintInfo, timeCounter) are
     * separate resources, so changing every white here means editing both.
     */
    DARK(
        layoutBackgroundColor = R.color.cite_night_dark_background,
        borderColor = R.color.cite_mojo_sepia_header,
        textColor = R.color.colorBackgroundPrimary,
        textHintColor = R.color.default_divider,
        transcriptIconColor = R.color.colorBackgroundPrimary,
        answerColor = R.color.colorBackgroundPrimary,
        buttonPressed = R.color.question_card_button_pressed_dark,
        buttonNotPressed = R.color.question_card_button_unpressed_dark,
        buttonTextColor = R.color.cite_night_dark_background,
        playIconBgTintInfo = R.color.color_white,
        plaIconTint = R.color.new_contextual_icon_tint,
        timeCounter = R.color.color_white,
        progressBarBg = R.color.aquila_nvp_control,
        progressTint = R.color.white,
        seekbarProgressColor = R.color.white,
        seekbarProgressBgColor = R.color.embedded_seek_bar_progress,
        conceptCheckInnerIconTint = R.color.question_card_button_pressed_light,
        internalConceptCheckTintColor = R.color.white,
        nvpOptionBgColor = R.color.cite_night_dark_background,
        nvpOptionIconTintColor = R.color.colorBackgroundPrimary,
        nvpOptionSwitchTrackColor = R.color.question_card_button_unpressed_dark,
        nvpOptionSwitchThumbColor = R.color.colorBackgroundPrimary,
        nvpOptionDividerColor = R.color.aquila_nvp_switch_track,
        playerBackGround = R.color.gray
    );
}
