/*
 * Renders the show-all footer below a search section. bind stores the section type in the button's
 * tag. It shows the button only when the section has more than four results. onClick reads that
 * tag back and passes it to the optional onShowAll callback, so a recycled row always reports the
 * section it was last bound to.
 */
package app.search.items

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchItemModel
import com.dratetia.ada.search2.model.setA11yButtonRole
import search.ui.SearchSection
import search.ui.SearchViewUtils

class SectionFooterViewHolder(
    v: View,
    private val onShowAll: ((SearchSection) -> Unit)?
) : RecyclerView.ViewHolder(v), View.OnClickListener {

    private val showAllView: AppCompatTextView = v.findViewById<AppCompatTextView>(R.id.showAll)
        .apply {
            setOnClickListener(this@SectionFooterViewHolder)
        }

    fun bind(
        header: SearchItemModel.SectionFooter?,
        seeAllText: String?,
        contextThemeWrapper: Context?
    ) {

        showAllView.tag = header?.type

        // The spoken label joins the button text and the section title. For example, text "See
        // all" and title "Notes" give "See all Notes". A null title adds nothing.
        showAllView.contentDescription = (seeAllText
            ?: showAllView.resources.getString(R.string.search_result_section_showall)) + (header?.title?.let { " $it" } ?: "")

        showAllView.setA11yButtonRole()

        // A null footer leaves visibility and text as the previous bind set them.
        header?.let {
            if (it.count > 4) {
                showAllView.text =
                    seeAllText ?: showAllView.resources.getString(R.string.search_result_section_showall)
                itemView.isVisible = true
                showAllView.isVisible = true
            } else {
                // The whole row is set GONE along with the button, so sections with four or fewer
                // results show no footer.
                itemView.isVisible = false
                showAllView.text = ""
                showAllView.isGone = true
            }

        }

        contextThemeWrapper?.let {

            showAllView.background = SearchViewUtils.getDrawable(it,R.drawable.bg_search_see_all_button)

            showAllView.setTextColor(
                SearchViewUtils.resolveThemeColor(
                    it,
                    R.attr.searchSeeAllText
                )
            )

        }
    }

    override fun onClick(v: View) {
        (v.tag as? SearchSection)?.also {
            onShowAll?.invoke(it)
        }
    }

    companion object SectionFooterFactory {
        fun create(parent: ViewGroup, onShowAll: ((SearchSection) -> Unit)?): SectionFooterViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                R.layout.view_search_item_section_footer,
                parent,
                false
            )
            return SectionFooterViewHolder(
                view,
                onShowAll
            )
        }
    }
}
