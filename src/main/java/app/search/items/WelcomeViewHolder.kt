package app.search.items

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.search.binding.WelcomeBinding
import com.dratetia.ada.search2.R
import com.dratetia.ada.search2.model.SearchScreenItemInfo
import search.ui.SearchViewUtils

/**
 * The welcome row shown before a query (of SearchResultsAdapter): the
 * screen info's title and description, the formatted welcome text and the theme's text colour.
 */
class WelcomeViewHolder(private val binding: WelcomeBinding) : RecyclerView.ViewHolder(binding.root) {

  fun bindWelcome(info: SearchScreenItemInfo) {
    info.title?.let { binding.welcomeTextTitle.text = it }
    info.description?.let { binding.welcomeTextSubTitle.text = it }
  }

  fun applyTheme(label: String, contextThemeWrapper: Context?) {
    if (label.isNotEmpty()) binding.welcomeTextTitle.text = label
    contextThemeWrapper?.let {
      val color = SearchViewUtils.resolveThemeColor(it, R.attr.searchDescriptionTextColor)
      binding.welcomeTextTitle.setTextColor(color)
      binding.welcomeTextSubTitle.setTextColor(color)
    }
  }

  companion object {
    fun create(parent: ViewGroup) = WelcomeViewHolder(WelcomeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
  }
}
