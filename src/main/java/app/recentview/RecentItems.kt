package app.recentview

import com.melvivik.vegareader.recentview.model.RecentItem

/**
 * Calls are not deduplicated: each call on a non-empty list appends another footer.
 */
fun addTrailingItem(list:ArrayList<RecentItem>){
    addTrailingItemIfNonEmpty(list)
}

// Appends a footer entry, but only when the list already has items.
private fun addTrailingItemIfNonEmpty(list:ArrayList<RecentItem>){
    val footerItem  = RecentItem()
    if (list.isNotEmpty()){
        footerItem.setFooter(true)
        list.add(footerItem)
    }
}
