/*
 * Binds a section header that shows the section's localized title and a pluralized result count.
 * It also has a show-all control that reports the section type to an optional callback. The holder
 * is built from a generated view binding. bind puts the type in the show-all tag and onClick reads
 * it back, so a header with no type produces no callback. The title and counts are set only when
 * the header and its type are non-null; otherwise the previous bind's text stays.
 */
package app.search.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.search.binding.SectionHeaderBinding
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yRole
import search.ui.SearchSection
import search.ui.SearchViewUtils

class SectionHeaderViewHolder(
    private val binding: SectionHeaderBinding,
    private val onShowAll: ((SearchSection) -> Unit)?,
) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

    fun bind(
        header: SearchItemModel.SectionHeader?, seeAllText: String?,
        contextThemeWrapper: Context?
    ) {
        // Marks the label as a heading for accessibility on every bind.
        binding.label.setA11yRole(itemView.context.resources.getString(R.string.ally_search_heading))
        binding.showAll.setOnClickListener(this)
        binding.showAll.tag = header?.type

        if (header != null) {


            header?.type?.let {
                binding.label.text = sectionTitle(it)
                // The plural form follows the raw count while the printed number is capped. A
                // count of 250 selects the plural form for 250 but prints 100+. A null count is
                // treated as 0.
                binding.count.text = "${itemView.resources.getQuantityString(
                        R.plurals.search_filter_header_count_result,
                        header.count ?: 0,
                        formatCount(header?.count ?: 0)
                    )}"

                // A separate plurals resource gives screen readers their own wording for the same
                // capped count.
                binding.count.contentDescription = "${itemView.resources.getQuantityString(
                    R.plurals.ally_search_filter_header_count_result,
                    header.count ?: 0,
                    formatCount(header?.count ?: 0)
                )}"
            }
        }

        contextThemeWrapper?.let {
            binding.label.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchPrimaryText))
            binding.count.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchPrimaryText))

            binding.showAll.setTextColor(SearchViewUtils.resolveThemeColor(it, R.attr.searchPrimaryText))
        }
    }

    /**
     * Counts up to and including 100 print as they are; 101 and above print 100+.
     */
    private fun formatCount(count: Int): String {

        return if (count > 100) "100+" else "$count"

    }

    // Localized title for a section type
    private fun sectionTitle(type: SearchSection): String {
        // The when has no else branch, so every SearchSection value needs a branch here for this
        // to compile.
        return when (type) {
            SearchSection.Page -> {
                itemView.context.resources.getString(R.string.search_result_section_pages)
            }
            SearchSection.Chapter -> {
                itemView.context.resources.getString(R.string.search_result_section_chapters)
            }
            SearchSection.Content -> {
                itemView.context.resources.getString(R.string.search_result_section_content)
            }
            SearchSection.Video -> {
                itemView.context.resources.getString(R.string.search_result_section_videos)
            }
            SearchSection.Figure -> {
                itemView.context.resources.getString(R.string.search_result_section_images)
            }
            SearchSection.Note -> {
                itemView.context.resources.getString(R.string.search_result_section_notes_highlights)
            }
            SearchSection.Glossary -> {
                itemView.context.resources.getString(R.string.search_result_section_keyterms)
            }
            SearchSection.Interactive -> {
                itemView.context.resources.getString(R.string.search_result_section_interactive)
            }
            SearchSection.FlashCard ->{
                itemView.context.resources.getString(R.string.search_result_section_my_flash_card)
            }
            SearchSection.All -> {
                itemView.context.resources.getString(R.string.search_result_section_all_results)
            }

        }


    }


    /**
     * Same tag rule as the footer: only a SearchSection tag invokes onShowAll.
     */
    override fun onClick(v: View) {
        (v.tag as? SearchSection)?.also {
            onShowAll?.invoke(it)
        }
    }

    companion object SectionHeaderFactory {
        fun create(
            parent: ViewGroup, onShowAll: ((SearchSection) -> Unit)?, ): SectionHeaderViewHolder {
            val view = SectionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SectionHeaderViewHolder(
                view,
                onShowAll
            )
        }
    }
}
