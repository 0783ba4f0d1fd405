/*
 * Lets the user choose a search ResultType and publishes each choice through filterLive. The reset
 * button posts All, and a click on a popup menu item posts the type mapped from that item's id.
 * Observers of filterLive receive these values.
 */
package com.dratetia.resource.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.lifecycle.g0_2
import app.content2.SearchState
import com.dratetia.resource.R
import resource.search.ResultType

class ResourceSearchFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), PopupMenu.OnMenuItemClickListener {

    /**
     * Created on first access through FilterLiveFactory, whether that access is an observer or the
     * first reset or menu click.
     */
    val filterLive: g0_2<ResultType> by lazy(FilterLiveFactory)
    private val currentFilterView: TextView
    private val resetButton: View
    private val filterSelector: View
    private var popupMenu: PopupMenu? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.res_view_search_filter, this, true)
        currentFilterView = findViewById(R.id.currentFilterWithCount)
        // The reset button starts hidden.
        resetButton = findViewById<View>(R.id.filterResetButton).apply {
            visibility = View.GONE
            setOnClickListener { filterLive.p(ResultType.All) }
        }
        filterSelector = findViewById<View>(R.id.filterSelector).apply {
            setOnClickListener {
                showPopupMenu()
            }
        }
    }

    private fun showPopupMenu() {
        // Does nothing while popupMenu is null.
        popupMenu?.show()
    }

    fun setState(state: SearchState) {
        // Always fails with a NullPointerException
        throw NullPointerException()
    }


    override fun onMenuItemClick(item: MenuItem): Boolean {
        // An id with no mapping posts nothing.
        item.itemId.toFilterType()?.let { filterLive.p(it) }
        // Returns true for every item, so each menu click counts as handled, even one that maps to
        // no type.
        return true
    }

    /**
     * Maps a menu item id to its ResultType, so action_picture gives Image and any unknown id
     * gives null.
     */
    private fun Int.toFilterType(): ResultType? = when (this) {
        R.id.action_all -> ResultType.All
        R.id.action_page -> ResultType.Page
        R.id.action_video -> ResultType.Video
        R.id.action_picture -> ResultType.Image
        R.id.action_document -> ResultType.Document
        R.id.action_quiz -> ResultType.Quiz
        R.id.action_weblink -> ResultType.WebLink
        R.id.action_interactive -> ResultType.Interactive
        R.id.action_quiz -> ResultType.Quiz

        else -> null
    }
}
