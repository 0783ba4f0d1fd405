package app.flashcard

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.dratetia.aquila.basics.R

/**
 * Each constant bundles the color and drawable resource ids one flashcard theme needs. A new
 * constant also needs a branch in FlashcardWebViewHelper.getThemeCss, whose exhaustive `when` will
 * not compile without it.
 */
enum class FlashcardTheme(
    @ColorRes val backgroundColor: Int,
    @ColorRes val embossBackgroundColor: Int,
    @ColorRes val flashCardTextColor: Int,
    @ColorRes val flashCardSubTitleTextColor: Int,
    @DrawableRes val favouritesIconDrawable: Int,
    @DrawableRes val flashcardProgressDrawable: Int,
    @DrawableRes val flashcardProgressEmptyDrawable: Int,
    @DrawableRes val flashcardNavigationPrevDrawable: Int,
    @DrawableRes val flashcardNavigationNextDrawable: Int,
    @DrawableRes val flashcardIncorrectBtnDrawable: Int
) {

    /**
     * The emboss color here is plain white rather than a theme-specific color.
     */
    LIGHT(
        backgroundColor = R.color.aquila_theme_light,
        embossBackgroundColor = R.color.aquila_white,
        flashCardTextColor = R.color.flashcard_card_text_light,
        flashCardSubTitleTextColor = R.color.flashcard_card_subtitle_text_light,
        favouritesIconDrawable = R.drawable.ic_flashcard_mojo_favourites_light,
        flashcardProgressDrawable = R.drawable.aquila_bg_flashcard_progress_light,
        flashcardProgressEmptyDrawable = R.drawable.aquila_bg_flashcard_progress_empty_light,
        flashcardNavigationPrevDrawable = R.drawable.aquila_ic_flashcard_navigation_prev_light,
        flashcardNavigationNextDrawable = R.drawable.aquila_ic_flashcard_navigation_next_light,
        flashcardIncorrectBtnDrawable = R.drawable.bg_know_it_light
    ),
    /**
     * Sepia reuses Light's text, subtitle and favourites resources. Only the backgrounds,
     * progress, navigation and incorrect-button drawables differ.
     */
    SEPIA(
        backgroundColor = R.color.aquila_theme_sepia,
        embossBackgroundColor = R.color.aquila_theme_sepia_emboss,
        flashCardTextColor = R.color.flashcard_card_text_light,
        flashCardSubTitleTextColor = R.color.flashcard_card_subtitle_text_light,
        favouritesIconDrawable = R.drawable.ic_flashcard_mojo_favourites_light,
        flashcardProgressDrawable = R.drawable.aquila_bg_flashcard_progress_sepia,
        flashcardProgressEmptyDrawable = R.drawable.aquila_bg_flashcard_progress_empty_sepia,
        flashcardNavigationPrevDrawable = R.drawable.aquila_ic_flashcard_navigation_prev_sepia,
        flashcardNavigationNextDrawable = R.drawable.aquila_ic_flashcard_navigation_next_sepia,
        flashcardIncorrectBtnDrawable = R.drawable.bg_know_it_sepia
    ),
    /**
     * Dark is the only theme with its own text, subtitle and favourites icon resources.
     */
    DARK(
        backgroundColor = R.color.aquila_theme_dark,
        embossBackgroundColor = R.color.aquila_theme_dark_highlight,
        flashCardTextColor = R.color.aquila_theme_dark_text,
        flashCardSubTitleTextColor = R.color.flashcard_card_subtitle_text_dark,
        favouritesIconDrawable = R.drawable.ic_flashcard_mojo_favourites_dark,
        flashcardProgressDrawable = R.drawable.aquila_bg_flashcard_progress_dark,
        flashcardProgressEmptyDrawable = R.drawable.aquila_bg_flashcard_progress_empty_dark,
        flashcardNavigationPrevDrawable = R.drawable.aquila_ic_flashcard_navigation_prev_dark,
        flashcardNavigationNextDrawable = R.drawable.aquila_ic_flashcard_navigation_next_dark,
        flashcardIncorrectBtnDrawable = R.drawable.bg_know_it_dark
    )
}
