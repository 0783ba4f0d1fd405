/*
 * Callbacks for tapping a content item and changing its checked state.
 */
package resource.search

import app.content2.ContentItem2

interface ResourceItemListener {

    fun onItemClick(item: ContentItem2)

    fun onItemCheckedChanged(item: ContentItem2, isChecked: Boolean)
}
