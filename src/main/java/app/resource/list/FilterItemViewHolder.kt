/*
 * Binds one filter row in a resource search list: its name, a theme-dependent background and text
 * color, a type icon on the left and, when selected, a marker on the right. bind reads
 * ReaderTheme.styler.getThemeMode() to choose assets, maps the item's SearchResultSection to an
 * icon pair and hands the chosen icon to setFilterIcon. Clicks go back to the adapter through the
 * handleSelection callback given at construction, carrying the holder's adapter position.
 */
package app.resource.list

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resource.launcher.ReaderTheme
import com.dratetia.resource.R
import com.dratetia.resource.model.ResourceFilterModel
import resource.search.SearchResultSection

class FilterItemViewHolder(
    private val context: Context, view: View, private val handleSelection: (Int) -> Unit,
) : RecyclerView.ViewHolder(
    view
) {
    /**
     * Looked up once at construction and reused on every bind.
     */
    private val nameView: TextView = view.findViewById(R.id.textFilterName)

    /**
     * Reads adapterPosition when the click happens, so the callback gets the holder's current
     * position rather than one captured at bind time.
     */
    private fun handleClick(position: Int) {
        handleSelection(adapterPosition)
    }

    /**
     * The left compound drawable is the type icon, and the right one is the selection marker or 0
     * for none, which clears a marker left from an earlier bind. Theme mode 3 picks the dark
     * marker; every other mode uses the default one.
     */
    private fun setFilterIcon(filterIcon: Int, isTypeSelected: Boolean) {
        if (ReaderTheme.styler.getThemeMode() == 3) {
            val unSelectedTypeIcon = filterIcon
            val selectedTypeIcon =
                if (isTypeSelected) R.drawable.ic_resource_type_selection_dark else 0
            nameView.setCompoundDrawablesWithIntrinsicBounds(
                unSelectedTypeIcon,
                0,
                selectedTypeIcon,
                0
            )
        } else {
            val unSelectedTypeIcon = filterIcon
            val selectedTypeIcon =
                if (isTypeSelected) R.drawable.ic_resource_type_selection_default else 0
            nameView.setCompoundDrawablesWithIntrinsicBounds(
                unSelectedTypeIcon,
                0,
                selectedTypeIcon,
                0
            )
        }
    }

    fun bind(data: ResourceFilterModel, position: Int) {
        nameView.text = data.itemName
        // Mode 2 only swaps the background and leaves the text color as it was; mode 3 uses dark
        // assets, and any other mode the default ones.
        when (ReaderTheme.styler.getThemeMode()) {
            2 -> {
                nameView.background = ContextCompat.getDrawable(context, R.drawable.ic_resource_filter_bg_sepia)
            }
            3 -> {
                nameView.background = ContextCompat.getDrawable(context, R.drawable.ic_resource_filter_bg_dark)
                nameView.setTextColor(ContextCompat.getColor(context, R.color.filter_item_text_color_dark))
            }
            else -> {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.filter_item_text_color_default))
                nameView.background = ContextCompat.getDrawable(context, R.drawable.ic_resource_filter_bg_default)
            }
        }
        // Each known section picks its dark icon under theme mode 3 and its default icon
        // otherwise, so Video in mode 2 gets ic_filter_video_default.
        when (data.type) {
            SearchResultSection.Document -> {
                if (ReaderTheme.styler.getThemeMode() == 3) {
                    setFilterIcon(R.drawable.ic_filter_document_dark, data.isSelected)
                } else {
                    setFilterIcon(R.drawable.ic_filter_document_default, data.isSelected)
                }

            }
            SearchResultSection.Video -> {
                if (ReaderTheme.styler.getThemeMode() == 3) {
                    setFilterIcon(R.drawable.ic_filter_video_dark, data.isSelected)
                } else {
                    setFilterIcon(R.drawable.ic_filter_video_default, data.isSelected)
                }
            }
            SearchResultSection.Audio -> {
                setFilterIcon(
                    if (ReaderTheme.styler.getThemeMode() == 3) {
                        R.drawable.ic_filter_audio_dark
                    } else {
                        R.drawable.ic_filter_audio_default
                    }, data.isSelected
                )
            }
            SearchResultSection.Page -> {
                setFilterIcon(
                    if (ReaderTheme.styler.getThemeMode() == 3) {
                        R.drawable.ic_filter_link_dark
                    } else {
                        R.drawable.ic_filter_link_default
                    }, data.isSelected
                )
            }
            SearchResultSection.Interactive -> {
                setFilterIcon(
                    if (ReaderTheme.styler.getThemeMode() == 3) {
                        R.drawable.ic_filter_activities_dark
                    } else {
                        R.drawable.ic_filter_activities
                    },
                    data.isSelected
                )
            }
            SearchResultSection.WebLink -> {
                setFilterIcon(
                    if (ReaderTheme.styler.getThemeMode() == 3) {
                        R.drawable.ic_filter_web_link_dark
                    } else {
                        R.drawable.ic_filter_web_link_default
                    }, data.isSelected
                )
            }
            SearchResultSection.Quiz -> {
                setFilterIcon(
                    if (ReaderTheme.styler.getThemeMode() == 3) {
                        R.drawable.ic_filter_quiz_dark
                    } else {
                        R.drawable.ic_filter_quiz_default
                    }, data.isSelected
                )
            }
            SearchResultSection.Image -> {
                setFilterIcon(
                    if (ReaderTheme.styler.getThemeMode() == 3) {
                        R.drawable.ic_filter_images_dark
                    } else {
                        R.drawable.ic_filter_images_default
                    }, data.isSelected
                )
            }

            SearchResultSection.SPARKLAB -> {
                setFilterIcon(
                    if (ReaderTheme.styler.getThemeMode() == 3) {
                        R.drawable.ic_filter_spark_dark
                    } else {
                        R.drawable.ic_filter_spark
                    }, data.isSelected
                )
            }

            else -> {
                // Sections without their own case fall back to the misc icon.
                setFilterIcon(
                    if (ReaderTheme.styler.getThemeMode() == 3) {
                        R.drawable.ic_filter_misc_dark
                    } else {
                        R.drawable.ic_filter_misc
                    }, data.isSelected
                )
            }
        }

        // Setting the listener on each bind replaces the one from the previous bind.
        itemView.setOnClickListener { handleClick(position) }
    }
}
