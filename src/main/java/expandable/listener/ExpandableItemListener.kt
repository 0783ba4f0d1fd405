package expandable.listener

import app.expandable2.ExpandableItem3
import app.expandable2.HeaderItem2

/**
 * Interface to listen to events of expandable items and their headers
 * */
interface ExpandableItemListener {

    /**
     * This method can be used to track events to analytics
     * */
    fun trackEvent(eventLabel: String)

    /**
     * Called when an expandable item is clicked.
     * @param expandableItem, the clicked item
     * */
    fun onItemClicked(expandableItem: ExpandableItem3)

    /**
     * Called when an item is expanded or collapsed
     * @param expandableItem,  child item of header whose status changed
     * @param isExpanded,  true when the item was expanded, false when it was collapsed
     * */
    fun onItemExpandChanged(expandableItem: ExpandableItem3, isExpanded:Boolean)

    /**
     * Called when a header is clicked
     * @param headerItem, the clicked header
     * */
    fun onHeaderClicked(headerItem: HeaderItem2)

    /**
     * Implement logic here to intercept the media urls.
     * @param mediaUrl, an string url to be used for fetching media
     * */
    fun prepareUrl(mediaUrl: String): String

    /**
     * This method will be used to get map of headers for the target url.
     * @param url, url to get headers
     * */
    fun headers(url: String): Map<String, String>
}
