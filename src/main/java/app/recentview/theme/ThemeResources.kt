/*
 * Maps a theme int to color and drawable resource IDs by comparing it with the value of
 * RecentView.Theme constants. Each getter returns a resource ID, not a resolved color or drawable,
 * so callers still resolve it through a Context. Any int that matches none of the checked
 * constants falls through to the default resource.
 */
package app.recentview.theme

import com.melvivik.vegareader.recentview.R
import com.melvivik.vegareader.recentview.widget.RecentView

object ThemeResources {
    /**
     * Only this getter, getCardBackground and getRemoveBookmarkColor have a distinct SEPIA
     * resource. The other getters test NIGHT alone, so sepia receives their default resources.
     */
    fun getThemeColor(theme: Int): Int {
        // SEPIA is checked before NIGHT here, while the other getters test NIGHT first. The order
        // would matter only if the two constants shared a value.
        return if (theme == RecentView.Theme.SEPIA.value) R.color.color_sepia_theme
        else if (theme == RecentView.Theme.NIGHT.value) R.color.color_dark_theme
        else R.color.color_default_theme
    }

    fun getCardBackground(theme: Int): Int {
        return if (theme == RecentView.Theme.NIGHT.value) {
            R.drawable.ic_card_recent_dark_theme
        } else if (theme == RecentView.Theme.SEPIA.value) {
            R.drawable.ic_card_recent_sepia_theme
        } else {
            R.drawable.ic_card_recent_default_theme
        }
    }

    fun getRemoveBookmarkColor(theme: Int): Int {
        return if (theme == RecentView.Theme.NIGHT.value) {
            R.color.color_remove_bookmark_dark_theme
        } else if (theme == RecentView.Theme.SEPIA.value) {
            R.color.color_remove_bookmark_sepia_theme
        } else {
            R.color.color_remove_bookmark_default_theme
        }

    }

    /**
     * There is no sepia subtitle color. Every non-NIGHT value, sepia included, gets the default
     * subtitle color.
     */
    fun getSubtitleColor(theme: Int): Int {
        return if (theme == RecentView.Theme.NIGHT.value) {
            R.color.color_sub_title_dark_theme
        } else {
            R.color.color_sub_title_default_theme
        }

    }

    fun getTitleColor(theme: Int): Int {
        return if (theme == RecentView.Theme.NIGHT.value) {
            R.color.color_title_dark_theme
        } else {
            R.color.color_title_default_theme
        }
    }

    /**
     * The undo background, close icon, undo icon and undo color all follow the same two-way
     * NIGHT-or-default split.
     */
    fun getUndoBackground(theme: Int): Int {
        return if (theme == RecentView.Theme.NIGHT.value) {
            R.drawable.ic_undo_bg_dark_theme
        } else {
            R.drawable.ic_undo_bg_default_theme
        }
    }

    fun getCloseIconDrawable(theme: Int): Int {
        return if (theme == RecentView.Theme.NIGHT.value) {
            R.drawable.ic_close_icon_dark_theme
        } else {
            R.drawable.ic_close_icon_default_theme
        }
    }

    fun getUndoDrawable(theme: Int): Int {
        return if (theme == RecentView.Theme.NIGHT.value) {
            R.drawable.ic_undo_dark_theme
        } else {
            R.drawable.ic_undo_default_theme
        }
    }

    fun getUndoColor(theme: Int): Int {
        return if (theme == RecentView.Theme.NIGHT.value) {
            R.color.color_undo_dark_theme
        } else {
            R.color.color_undo_default_theme
        }
    }
}
