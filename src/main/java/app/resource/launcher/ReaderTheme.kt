/*
 * Applies reader theme colors and drawables to the resource panel's views: the filter panel, the
 * book and page tab buttons, the search icon and box, and the filter icon. One theme mode lives in
 * the companion object and is shared by every caller in the process. setThemeMode stores it, and
 * each styling call reads it once through getThemeMode. The mode picks sepia (2), dark (3) or
 * default (any other value). Changing the mode restyles nothing, so callers set the mode first and
 * then call each styling method again for views already on screen.
 */
package app.resource.launcher

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.resource.R

class ReaderTheme {
    /**
     * Has no instance state; the mode and all methods are reached through the class name, e.g.
     * ReaderTheme.setThemeMode(3), and every caller sees the same stored mode.
     */
    companion object styler {
        // 2 = sepia, 3 = dark, anything else = default theme
        private var themeMode = 1

        /**
         * Gives the filter panel root and its list the theme background color; sepia and dark also
         * swap the apply/clear bar drawable and color the divider.
         */
        fun styleFilterPanel(
            context: Context, rootResourceFilter: RelativeLayout, resourceFilterListView: RecyclerView,layoutFilterAction: RelativeLayout,dividerFilter: View
        ) {
            // Read into a local once so every view in this call is styled from the same mode.
            val themeMode = getThemeMode()
            when (themeMode) {
                2 -> {
                    rootResourceFilter.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.sepia_theme_color)
                    )
                    resourceFilterListView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.sepia_theme_color)
                    )

                    layoutFilterAction.setBackgroundResource(R.drawable.ic_filter_apply_clear_bg_sepia)
                    // Sepia and dark share one divider color, parsed from the hex string on each
                    // call.
                    dividerFilter.setBackgroundColor(Color.parseColor("#9BA1AD"))
                }
                3 -> {
                    rootResourceFilter.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.dark_theme_color)
                    )
                    resourceFilterListView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.dark_theme_color)
                    )
                    layoutFilterAction.setBackgroundResource(R.drawable.ic_filter_apply_clear_bg_dark)

                    dividerFilter.setBackgroundColor(Color.parseColor("#9BA1AD"))
                }
                else -> {
                    // The default branch sets only the two backgrounds, so the apply/clear bar and
                    // divider keep whatever an earlier sepia or dark call gave them.
                    rootResourceFilter.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.default_theme_color)
                    )
                    resourceFilterListView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.default_theme_color)
                    )
                }
            }
        }

        /**
         * Marks the book tab as selected and the page tab as unselected. The unselected background
         * drawable is the same in every theme; only the text colors and the selected drawable
         * vary.
         */
        fun styleTabButtons(context: Context, bookBtn: Button, pageBtn: Button) {
            val themeMode = getThemeMode()
            when (themeMode) {
                2 -> {
                    bookBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_sepia_text_color_selected))
                    // A disabled page tab gets the inactive text color instead of the theme's
                    // unselected one; e.g. in dark mode with pageBtn disabled, its text uses
                    // res_book_page_btn_inactive_default.
                    pageBtn.setTextColor(ContextCompat.getColor(context, if (pageBtn.isEnabled) R.color.resource_tab_sepia_text_color_unselected else R.color.res_book_page_btn_inactive_default))

                    bookBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_sepia)
                    pageBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }
                3 -> {
                    bookBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_dark_text_color_selected))
                    pageBtn.setTextColor(ContextCompat.getColor(context, if (pageBtn.isEnabled) R.color.resource_tab_dark_text_color_unselected else R.color.res_book_page_btn_inactive_default))
                    bookBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_dark)
                    pageBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }

                else -> {
                    bookBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_default_text_color_selected))
                    pageBtn.setTextColor(ContextCompat.getColor(context, if (pageBtn.isEnabled) R.color.resource_tab_default_text_color_unselected else R.color.res_book_page_btn_inactive_default))
                    bookBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_default)
                    pageBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }
            }
        }

        /**
         * Mirror of styleTabButtons with the roles swapped: the page tab gets the selected color
         * and drawable, the book tab the unselected ones. Each of the two methods sets text color
         * and background on both buttons, so whichever ran last decides the look.
         */
        fun styleTabButtonsReversed(context: Context, bookBtn: Button, pageBtn: Button) {
            val themeMode = getThemeMode()
            when (themeMode) {
                2 -> {
                    pageBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_sepia_text_color_selected))
                    bookBtn.setTextColor(ContextCompat.getColor(context, if (pageBtn.isEnabled) R.color.resource_tab_sepia_text_color_unselected else R.color.res_book_page_btn_inactive_default))

                    pageBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_sepia)
                    bookBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }
                3 -> {
                    pageBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_dark_text_color_selected))
                    bookBtn.setTextColor(ContextCompat.getColor(context, if (pageBtn.isEnabled) R.color.resource_tab_dark_text_color_unselected else R.color.res_book_page_btn_inactive_default))
                    pageBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_dark)
                    bookBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }

                else -> {
                    pageBtn.setTextColor(ContextCompat.getColor(context, R.color.resource_tab_default_text_color_selected))
                    bookBtn.setTextColor(ContextCompat.getColor(context, if (pageBtn.isEnabled) R.color.resource_tab_default_text_color_unselected else R.color.res_book_page_btn_inactive_default))
                    pageBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_selected_default)
                    bookBtn.background = ContextCompat.getDrawable(context, R.drawable.res_book_page_btn_unselected_default)
                }
            }
        }

        /**
         * Picks the search icon by theme and selection; sepia reuses the default theme's selected
         * image and has its own image only for the unselected state.
         */
        fun setSearchIcon(context: Context, resSearchIcon: AppCompatImageView, isSelected: Boolean) {
            val themeMode = getThemeMode()
            when (themeMode) {

                2 -> {
                    if (isSelected) resSearchIcon.setImageResource(R.drawable.ic_res_search_default_selected)
                    else resSearchIcon.setImageResource(R.drawable.ic_res_search_sepia_unselected)
                }
                // In dark mode the selected state shows the image the default theme uses when
                // unselected.
                3 -> {
                    if (isSelected) resSearchIcon.setImageResource(R.drawable.ic_res_search_default_unselected)
                    else resSearchIcon.setImageResource(R.drawable.ic_res_search_dark_unselected)
                }
                else -> {
                    if (isSelected) resSearchIcon.setImageResource(R.drawable.ic_res_search_default_selected)
                    else resSearchIcon.setImageResource(R.drawable.ic_res_search_default_unselected)
                }
            }
        }
        /**
         * Sets the search field's leading compound drawable and its background; the other three
         * drawable slots get 0, which means no drawable.
         */
        fun setSearchBox(requireContext: Context, resourceSearchView: EditText, isSelected: Boolean) {
            val themeMode = getThemeMode()
            when (themeMode) {

                2 -> {
                    // Both sepia branches set the same icon and background, so isSelected changes
                    // nothing in sepia.
                    if (isSelected) {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_default, 0, 0, 0)
                        resourceSearchView.setBackgroundResource(R.drawable.bg_search_filter_sepia)
                    }

                    else  {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_default, 0, 0, 0)
                        resourceSearchView.setBackgroundResource(R.drawable.bg_search_filter_sepia)
                    }
                }
                3 -> {
                    if (isSelected) {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_selection_dark, 0, 0, 0)
                        resourceSearchView.setBackgroundResource(R.drawable.bg_search_selection_dark)
                    }
                    else  {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_dark, 0, 0, 0)
                        resourceSearchView.setBackgroundResource(R.drawable.bg_search_filter_dark)
                    }
                }
                else -> {
                    // Selected in the default theme changes only the icon, so the background from
                    // any earlier call stays in place.
                    if (isSelected) {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_default, 0, 0, 0)
                    }
                    else  {
                        resourceSearchView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_default, 0, 0, 0)
                        resourceSearchView.setBackgroundResource(R.drawable.bg_search_filter_default)
                    }
                }
            }
        }
        /**
         * Follows the same pattern as setSearchIcon for the filter icon: sepia and default share
         * the selected image, and dark shows the default unselected image when selected.
         */
        fun setFilterIcon(context: Context, resFilterIcon: AppCompatImageView, isSelected: Boolean) {
            val themeMode = getThemeMode()
            when (themeMode) {

                2 -> {
                    if (isSelected) resFilterIcon.setImageResource(R.drawable.ic_filter_selected_default)
                    else resFilterIcon.setImageResource(R.drawable.ic_res_filter_sepia_unselected)
                }
                3 -> {
                    if (isSelected) resFilterIcon.setImageResource(R.drawable.ic_res_filter_default_unselected)
                    else resFilterIcon.setImageResource(R.drawable.ic_res_filter_dark_unselected)
                }
                else -> {
                    if (isSelected) resFilterIcon.setImageResource(R.drawable.ic_filter_selected_default)
                    else resFilterIcon.setImageResource(R.drawable.ic_res_filter_default_unselected)
                }
            }
        }

        /**
         * Returns the stored mode as set; values other than 2 and 3 come back unchanged, and the
         * styling methods treat them as default.
         */
        fun getThemeMode (): Int {
            return themeMode
        }

        /**
         * Stores the mode without validation and touches no view; the next styling call picks it
         * up. For example, setThemeMode(5) followed by styleFilterPanel gives the default colors.
         */
        fun setThemeMode (theme: Int) {
             themeMode = theme
        }
    }
}
