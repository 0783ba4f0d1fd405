/*
 * Lists the flashcard screen themes, each a fixed set of color and drawable resource ids that
 * screens resolve against a Context. @JvmField exposes each id to Java callers as a plain field.
 * FlashcardWebViewHelper.getThemeCss maps every constant to a CSS asset in an exhaustive when, so
 * a new constant also needs a CSS branch there.
 */
package app.flashcard

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dratetia.aquila.basics.R

/**
 * All values are resource ids, not resolved colors or drawables, and ColorRes and DrawableRes let
 * lint check that each argument is the right kind of resource.
 */
enum class FlashcardTheme(
    @JvmField @ColorRes val backgroundColor: Int,
    @JvmField @ColorRes val embossBackgroundColor: Int,
    @JvmField @ColorRes val textColor: Int,
    @JvmField @ColorRes val subtitleTextColor: Int,
    @JvmField @DrawableRes val favouritesIcon: Int,
    @JvmField @DrawableRes val progressDrawable: Int,
    @JvmField @DrawableRes val progressEmptyDrawable: Int,
    @JvmField @DrawableRes val navigationPrevDrawable: Int,
    @JvmField @DrawableRes val navigationNextDrawable: Int,
    @JvmField @DrawableRes val incorrectButtonDrawable: Int
) {

    LIGHT(
        backgroundColor = R.color.aquila_theme_light,
        embossBackgroundColor = R.color.aquila_white,
        textColor = R.color.flashcard_card_text_light,
        subtitleTextColor = R.color.flashcard_card_subtitle_text_light,
        favouritesIcon = R.drawable.ic_flashcard_mojo_favourites_light,
        progressDrawable = R.drawable.aquila_bg_flashcard_progress_light,
        progressEmptyDrawable = R.drawable.aquila_bg_flashcard_progress_empty_light,
        navigationPrevDrawable = R.drawable.aquila_ic_flashcard_navigation_prev_light,
        navigationNextDrawable = R.drawable.aquila_ic_flashcard_navigation_next_light,
        incorrectButtonDrawable = R.drawable.bg_know_it_light
    ),
    /**
     * SEPIA reuses the light text, subtitle and favourites resources and differs from LIGHT only
     * in its background, emboss, progress, navigation and button resources.
     */
    SEPIA(
        backgroundColor = R.color.aquila_theme_sepia,
        embossBackgroundColor = R.color.aquila_theme_sepia_emboss,
        textColor = R.color.flashcard_card_text_light,
        subtitleTextColor = R.color.flashcard_card_subtitle_text_light,
        favouritesIcon = R.drawable.ic_flashcard_mojo_favourites_light,
        progressDrawable = R.drawable.aquila_bg_flashcard_progress_sepia,
        progressEmptyDrawable = R.drawable.aquila_bg_flashcard_progress_empty_sepia,
        navigationPrevDrawable = R.drawable.aquila_ic_flashcard_navigation_prev_sepia,
        navigationNextDrawable = R.drawable.aquila_ic_flashcard_navigation_next_sepia,
        incorrectButtonDrawable = R.drawable.bg_know_it_sepia
    ),
    /**
     * DARK is the only theme with its own text colors and favourites icon.
     */
    DARK(
        backgroundColor = R.color.aquila_theme_dark,
        embossBackgroundColor = R.color.aquila_theme_dark_highlight,
        textColor = R.color.aquila_theme_dark_text,
        subtitleTextColor = R.color.flashcard_card_subtitle_text_dark,
        favouritesIcon = R.drawable.ic_flashcard_mojo_favourites_dark,
        progressDrawable = R.drawable.aquila_bg_flashcard_progress_dark,
        progressEmptyDrawable = R.drawable.aquila_bg_flashcard_progress_empty_dark,
        navigationPrevDrawable = R.drawable.aquila_ic_flashcard_navigation_prev_dark,
        navigationNextDrawable = R.drawable.aquila_ic_flashcard_navigation_next_dark,
        incorrectButtonDrawable = R.drawable.bg_know_it_dark
    )
}
