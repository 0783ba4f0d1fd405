/*
 * Callback for a single selected resource data item.
 */
package app.resource.ui

import com.dratetia.resource.provider.ResourceProvider

interface ResourceSelectionListener {
    fun onResourceSelected(item: ResourceProvider.ResourceDataItem)
}
