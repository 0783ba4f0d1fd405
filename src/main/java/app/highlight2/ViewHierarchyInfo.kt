/*
 * Bundles a highlighted view with its root parent, optional direct and aside parents, and its
 * position among siblings.
 */
package app.highlight2

import android.view.View
import android.view.ViewGroup

/**
 * holder class containing view hierarchy information
 */
data class ViewHierarchyInfo
/**
 * Omitted position and child count default to -1, and omitted parents default to null.
 */
@JvmOverloads constructor(
    val rootParent: ViewGroup,
    val directParent: ViewGroup? = null,
    val highlightedView: View,
    val childPosition: Int = -1,
    val totalChild: Int = -1,
    val asideChildParent: ViewGroup? = null
)
