/*
 * Maps a reading-theme int to colour and drawable resource ids for bookmark cards. Each function
 * compares the int against ReadingTheme values in a when and sends any unmatched value to the else
 * branch. Some functions give sepia its own resource, while others separate only night from
 * everything else. The functions return ids, not resolved colours or drawables.
 */
package bookmarks.theme

import app.bookmarks.BookmarkItemView
import com.dratetia.ada.bookmarksview.R

/**
 * Holds no state, so every call with the same theme returns the same id.
 */
object BookmarkThemeResources {

    /**
     * Gives sepia, night and everything else their own colours, so an unknown int gets the default
     * colour.
     */
    fun getBackgroundColor(theme: Int): Int {
        return when (theme) {
            BookmarkItemView.ReadingTheme.SEPIA.value -> {
                R.color.color_sepia_theme
            }
            BookmarkItemView.ReadingTheme.NIGHT.value -> {
                R.color.color_dark_theme
            }
            else -> {
                R.color.color_default_theme
            }
        }
    }

    /**
     * Night gets its own icon, while sepia and every other value share the sepia icon.
     */
    fun getBookmarkIcon(theme: Int): Int {
        return when (theme) {
            BookmarkItemView.ReadingTheme.NIGHT.value -> {
                R.drawable.ic_bookmark_cardview_dark_theme
            }
            BookmarkItemView.ReadingTheme.SEPIA.value -> {
                R.drawable.ic_bookmark_cardview_sepia_theme
            }
            else -> {
                R.drawable.ic_bookmark_cardview_sepia_theme
            }
        }
    }

    /**
     * Card backgrounds differ for all three cases: night, sepia and default.
     */
    fun getCardBackground(theme: Int): Int {
        return when (theme) {
            BookmarkItemView.ReadingTheme.NIGHT.value -> {
                R.drawable.ic_cardview_dark_theme
            }
            BookmarkItemView.ReadingTheme.SEPIA.value -> {
                R.drawable.ic_cardview_sepia_theme
            }
            else -> {
                R.drawable.ic_cardview_default_theme
            }
        }
    }

    /**
     * Uses three separate colours, just as the card background function does.
     */
    fun getRemoveBookmarkColor(theme: Int): Int {
        return when (theme) {
            BookmarkItemView.ReadingTheme.NIGHT.value -> {
                R.color.color_remove_bookmark_dark_theme
            }
            BookmarkItemView.ReadingTheme.SEPIA.value -> {
                R.color.color_remove_bookmark_sepia_theme
            }
            else -> {
                R.color.color_remove_bookmark_default_theme
            }
        }
    }

    /**
     * Only night differs, and sepia uses the default subtitle colour.
     */
    fun getSubTitleColor(theme: Int): Int {
        return when (theme) {
            BookmarkItemView.ReadingTheme.NIGHT.value -> {
                R.color.color_sub_title_dark_theme
            }
            else -> {
                R.color.color_sub_title_default_theme
            }
        }
    }

    /**
     * Title colour follows the same split: night, or the default for everything else.
     */
    fun getTitleColor(theme: Int): Int {
        return when (theme) {
            BookmarkItemView.ReadingTheme.NIGHT.value -> {
                R.color.color_title_dark_theme
            }
            else -> {
                R.color.color_title_default_theme
            }
        }
    }

    /**
     * The undo background also separates only night from everything else.
     */
    fun getUndoBackground(theme: Int): Int {
        return when (theme) {
            BookmarkItemView.ReadingTheme.NIGHT.value -> {
                R.drawable.ic_undo_bg_dark_theme
            }
            else -> {
                R.drawable.ic_undo_bg_default_theme
            }
        }
    }
    /**
     * Uses the night close icon or the default close icon.
     */
    fun getCloseIcon(theme: Int): Int {
        return when (theme) {
            BookmarkItemView.ReadingTheme.NIGHT.value -> {
                R.drawable.ic_close_icon_dark_theme
            }
            else -> {
                R.drawable.ic_close_icon_default_theme
            }
        }
    }

    /**
     * Uses the night undo icon or the default undo icon.
     */
    fun getUndoIcon(theme: Int): Int {
        return when (theme) {
            BookmarkItemView.ReadingTheme.NIGHT.value -> {
                R.drawable.ic_undo_dark_theme
            }
            else -> {
                R.drawable.ic_undo_default_theme
            }
        }
    }
    /**
     * Uses the night undo text colour, and the default for all other values.
     */
    fun getUndoColor(theme: Int): Int {
        return when (theme) {
            BookmarkItemView.ReadingTheme.NIGHT.value -> {
                R.color.color_undo_dark_theme
            }
            else -> {
                R.color.color_undo_default_theme
            }
        }
    }

}
