/*
 * Each constant bundles the Android resource IDs (colors and drawables) for one audio player
 * appearance: LIGHT, SEPIA or DARK. All 35 constructor arguments are plain Int IDs passed by
 * position, so the values are not colors or images themselves and must be resolved through
 * Resources before use. Because the arguments are positional and unlabeled, a new property needs a
 * value at the same slot in all three constants, and swapping two neighbouring IDs still compiles
 * while showing the wrong resource. Some slots hold a drawable in one role and a color in another:
 * newContextualControlContainerBackground and newContextualOptionPopupTextBackground are
 * drawables, newContextualFocusablePopupTextBackground is a color.
 */
package app.audio.playlist

import com.dratetia.aquila.media.R

/**
 * Class for holding audio player theme
 */
enum class AudioPlayerTheme(
    val backgroundColor: Int,
    val highlightBackgroundColor: Int,
    val headerBackground: Int,
    val headerBottomColor: Int,
    val textColor: Int,
    val contextualPlayIcon: Int,
    val contextualPauseIcon: Int,
    val playIcon: Int,
    val playIconBeta: Int,
    val playIconGlobalApp: Int,
    val pauseIcon: Int,
    val pauseIconBeta: Int,
    val pauseIconGlobalApp: Int,
    val tint: Int,
    val minimisedIconTint: Int,
    val minimisedIconTintGlobalApp: Int,
    val miniPlayerBorder: Int,
    val contextualSeekBarProgressDrawable: Int,
    val seekBarProgressDrawable: Int,
    val seekBarProgressDrawableBeta: Int,
    val seekBarProgressDrawableBetaGlobalApp: Int,
    val contextualSeekBarThumb: Int,
    val mobileSeekBarThumb: Int,
    val tabletSeekBarThumb: Int,
    val emptyViewTextColor: Int,
    val newContextualPlayIcon: Int,
    val newContextualPauseIcon: Int,
    val newContextualBackground: Int,
    val newContextualPopupBackground: Int,
    val newContextualOptionDivider: Int,
    val newContextualControlContainerBackground: Int,
    val audioTitleText: Int,
    val newContextualSeekBarProgressColor: Int,
    val newContextualOptionPopupTextBackground: Int,
    val newContextualFocusablePopupTextBackground: Int
) {

    /**
     * The only theme with separate GlobalApp play and pause icons; the other two reuse their beta
     * icons for those slots. Its tint comes from the platform black, minimisedIconTint uses a grey
     * resource, and its empty view text color is a dedicated resource rather than its text color.
     * Its new contextual play and pause icons are the same drawables DARK uses, and
     * newContextualFocusablePopupTextBackground points to a separate text color resource.
     */
    LIGHT(
        R.color.aquila_theme_light,
        R.color.aquila_theme_light_highlight,
        R.color.mojo_audio_playlist_header_background_light,
        R.color.mojo_audio_playlist_header_bottom_light,

        R.color.aquila_theme_light_text,
        R.drawable.ic_play_blue_48dp,
        R.drawable.ic_pause_blue_48dp,
        R.drawable.ic_play_mojo_light_48dp,
        R.drawable.ic_play_mojo_light_beta_48dp,
        R.drawable.ic_play_mojo_light_global_app_48dp,
        R.drawable.ic_pause_mojo_light_48dp,
        R.drawable.ic_pause_mojo_light_beta_48dp,
        R.drawable.ic_pause_mojo_light_global_app_48dp,
        android.R.color.black,
        R.color.aquila_dark_grey,
        R.color.aquila_teal_light,
        R.drawable.mojo_mini_player_border_light,
        R.drawable.audio_player_seekbar_progress_dark,
        R.drawable.audio_player_seekbar_progress_mojo_light,
        R.drawable.audio_player_seekbar_progress_mojo_beta_light,
        R.drawable.audio_player_seekbar_progress_global_app_beta_light,
        R.drawable.ic_audio_seekbar_thumb_dark_15dp,
        R.drawable.ic_audio_seekbar_thumb_mojo_light,
        R.drawable.ic_audio_tablet_seekbar_thumb_mojo_light,
        R.color.mojo_empty_view_txt_color,
        R.drawable.ic_play_new_contextual_dark_48dp,
        R.drawable.ic_pause_new_contextual_dark_48dp,
        R.color.new_audio_player_background_light,
        R.color.new_audio_player_popup_background_light,
        R.color.new_audio_player_option_divider_light,
        R.drawable.contextual_player_bg,
        R.color.audio_title_text,
        R.color.new_contextual_seekbar_progress,
        R.drawable.new_contextual_option_popup_text_background,
        R.color.audio_player_text
    ),

    /**
     * Reuses LIGHT's contextual icons, tints, teal GlobalApp tint and all four seek bar progress
     * drawables, so changing those resources in LIGHT changes SEPIA too. Its own resources cover
     * the background, header, border, thumbs and new contextual set. emptyViewTextColor repeats
     * its text color, and the last slot is the platform black, as in DARK.
     */
    SEPIA(
        R.color.aquila_theme_sepia,
        R.color.aquila_theme_sepia_highlight,
        R.color.mojo_audio_playlist_header_background_sepia,
        R.color.mojo_audio_playlist_header_bottom_sepia,

        R.color.aquila_theme_sepia_text,
        R.drawable.ic_play_blue_48dp,
        R.drawable.ic_pause_blue_48dp,
        R.drawable.ic_play_mojo_sepia_48dp,
        R.drawable.ic_play_mojo_sepia_beta_48dp,
        R.drawable.ic_play_mojo_sepia_beta_48dp,
        R.drawable.ic_pause_mojo_sepia_48dp,
        R.drawable.ic_pause_mojo_sepia_beta_48dp,
        R.drawable.ic_pause_mojo_sepia_beta_48dp,
        android.R.color.black,
        R.color.aquila_dark_grey,
        R.color.aquila_teal_light,
        R.drawable.mojo_mini_player_border_sepia,
        R.drawable.audio_player_seekbar_progress_dark,
        R.drawable.audio_player_seekbar_progress_mojo_light,
        R.drawable.audio_player_seekbar_progress_mojo_beta_light,
        R.drawable.audio_player_seekbar_progress_global_app_beta_light,
        R.drawable.ic_audio_seekbar_thumb_dark_15dp,
        R.drawable.ic_audio_seekbar_thumb_mojo_sepia,
        R.drawable.ic_audio_tablet_seekbar_thumb_mojo_sepia,
        R.color.aquila_theme_sepia_text,
        R.drawable.ic_play_new_contextual_sepia_48dp,
        R.drawable.ic_pause_new_contextual_sepia_48dp,
        R.color.new_audio_player_background_sepia,
        R.color.new_audio_player_popup_background_sepia,
        R.color.new_audio_player_option_divider_sepia,
        R.drawable.contextual_player_bg_sepia,
        R.color.audio_title_text_sepia,
        R.color.new_contextual_seekbar_progress_sepia,
        R.drawable.new_contextual_option_popup_text_background_sepia,
        android.R.color.black
    ),

    /**
     * Uses the platform white for both tint and minimisedIconTint, and picks the light variants of
     * the contextual seek bar progress and thumb, the reverse of the other two themes.
     * audioTitleText is the same resource LIGHT uses, the GlobalApp icons reuse the beta ones, and
     * emptyViewTextColor repeats its text color.
     */
    DARK(
        R.color.aquila_theme_dark,
        R.color.aquila_theme_dark_highlight,
        R.color.mojo_audio_playlist_header_background_dark,
        R.color.mojo_audio_playlist_header_bottom_dark,

        R.color.aquila_theme_dark_text,
        R.drawable.ic_play_blue_light_48dp,
        R.drawable.ic_pause_blue_light_48dp,
        R.drawable.ic_play_mojo_dark_48dp,
        R.drawable.ic_play_mojo_dark_beta_48dp,
        R.drawable.ic_play_mojo_dark_beta_48dp,
        R.drawable.ic_pause_mojo_dark_48dp,
        R.drawable.ic_pause_mojo_dark_beta_48dp,
        R.drawable.ic_pause_mojo_dark_beta_48dp,
        android.R.color.white,
        android.R.color.white,
        R.color.aquila_teal_dark,
        R.drawable.mojo_mini_player_border_dark,
        R.drawable.audio_player_seekbar_progress_light,
        R.drawable.audio_player_seekbar_progress_mojo_dark,
        R.drawable.audio_player_seekbar_progress_mojo_beta_dark,
        R.drawable.audio_player_seekbar_progress_global_app_beta_dark,
        R.drawable.ic_audio_seekbar_thumb_light_15dp,
        R.drawable.ic_audio_seekbar_thumb_mojo_dark,
        R.drawable.ic_audio_tablet_seekbar_thumb_mojo_dark,
        R.color.aquila_theme_dark_text,
        R.drawable.ic_play_new_contextual_dark_48dp,
        R.drawable.ic_pause_new_contextual_dark_48dp,
        R.color.new_audio_player_background_dark,
        R.color.new_audio_player_popup_background_dark,
        R.color.new_audio_player_option_divider_dark,
        R.drawable.contextual_player_bg_dark,
        R.color.audio_title_text,
        R.color.new_contextual_seekbar_progress_dark,
        R.drawable.new_contextual_option_popup_text_background_dark,
        android.R.color.black
    )
}
