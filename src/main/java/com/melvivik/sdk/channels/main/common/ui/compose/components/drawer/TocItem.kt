/*
 * Models a table-of-contents tree whose items nest through child and carry a depth in level. The
 * companion keeps one shared child-to-parent map for the whole process. putTocTree replaces its
 * contents with one tree, and getRootTocId later walks that map upward. getParentKey reads a
 * separate key map that callers fill directly.
 */
package com.melvivik.sdk.channels.main.common.ui.compose.components.drawer

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType
import com.melvivik.sdk.channels.base.models.channels.pojo.CompletionData
import com.melvivik.sdk.channels.base.utils.time.RemainingTime

data class TocItem(
    val key: String,
    val title: String,
    val level: Int,
    val child: List<TocItem>? = null,
    val remainingTime: RemainingTime? = null,
    val completionProgress: CompletionData? = null,
    val channelType: ChannelType? = null,
    val problemAmount: Int? = null,
    val hasWorksheet: Boolean? = false,
    val chapterId: String = ""
) {
    companion object {
        // Maps each item to its parent in the tree last passed to putTocTree.
        private val _tocParentsTreeContainer = mutableMapOf<TocItem, TocItem>()

        @Suppress("MemberVisibilityCanBePrivate")
        val tocParentsTreeContainer: Map<TocItem, TocItem> = _tocParentsTreeContainer

        private fun putTocTreeRecursive(root: TocItem) {
            // An item with no child list is a leaf, so recursion stops here.
            val children = root.child ?: kotlin.run {
                return
            }
            children.forEach { child ->
                putTocTreeRecursive(child)
                // Keys use data-class equality over every field, subtree included, so equal items
                // share one entry.
                _tocParentsTreeContainer[child] = root
            }
        }

        // Index within the root's children and grandchildren, listed in order; -1 when not found.
        fun getFocusedTocItemIndex(
            root: TocItem?,
            tocFocusedTopicKey: String?,
        ): Int? {
            if (tocFocusedTopicKey == null) return null
            if (root == null) return null
            // For example, root children A (with a1, a2) and B flatten to A, a1, a2, B, so the key
            // of B gives 3.
            val children: List<TocItem> = mutableListOf<TocItem>().apply {
                root.child?.forEach { child ->
                    add(child)
                    addAll(child.child ?: listOf())
                }
            }
            return children.indexOfFirst {
                it.key == tocFocusedTopicKey
            }
        }

        fun getParentKey(childKey: String): String? {
            return parentRegister[childKey]
        }

        fun TocItem.getRootTocId(): String {
            var item: TocItem = this
            while (true) {
                val parent = tocParentsTreeContainer[item]
                if (parent == null) {
                    // Ending on an item that is not level 0 means it was not reached from a
                    // registered level-0 root, giving "".
                    return if (item.level == 0) {
                        item.key
                    } else {
                        ""
                    }
                } else {
                    item = parent
                }
            }
        }

        val parentRegister: MutableMap<String, String> = mutableMapOf()

        fun putTocTree(root: TocItem) {
            // Clearing first means only the most recent tree's parents can be found.
            _tocParentsTreeContainer.clear()
            putTocTreeRecursive(root)
        }
    }
}
