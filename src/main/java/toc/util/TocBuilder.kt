/*
 * Turns two table-of-contents models into trees of ExpandableItem: a book TOC made of nested
 * Children nodes, and a channel TOC of chapters that hold topics. Book nodes are copied level by
 * level, with their type string mapped to a ViewType and their descendants built recursively.
 * Channel chapters become non-clickable headers with one child per topic. Lookup helpers then
 * search the built tree, or the raw channel model, for a title by id.
 */
package toc.util

import com.melvivik.android.vegareader.model.BookToc
import com.melvivik.android.vegareader.model.Children
import com.dratetia.aqua.toc.model.ChannelToc
import com.dratetia.aqua.toc.model.Chapter
import com.dratetia.aqua.toc.model.ExpandableItem
import com.dratetia.aqua.toc.model.ViewType

object TocBuilder {

    /**
     * Top-level book nodes always keep their own uri; their children, at any depth, are built by
     * buildTocItems.
     */
    private fun buildBookTocItems(children: List<Children>, toc: MutableList<ExpandableItem>) {
        for (item in children) {
            val tocItem = ExpandableItem()
            tocItem.title = item.title
            tocItem.id = item.id
            tocItem.urn = item.uri
            // Matching ignores case. An unknown type string sets the type to null, while a null
            // type leaves the item's default unchanged.
            if (item.type != null) {
                tocItem.type = if (item.type.equals("slate", true)) {
                    ViewType.SLATE
                } else if (item.type.equals("chapter", true)) {
                    ViewType.CHAPTER
                } else if (item.type.equals("module", true)) {
                    ViewType.MODULE
                } else if (item.type.equals("part", true)) {
                    ViewType.PART
                } else if (item.type.equals("submodule", true)) {
                    ViewType.SUBMODULE
                } else null
            }
            item.children?.let {
                tocItem.expandableSubItemList = ArrayList()
                buildTocItems(it, tocItem.expandableSubItemList as MutableList<ExpandableItem>, true)
            }
            toc.add(tocItem)
        }
    }

    private fun buildTocItems(
        children: List<Children>,
        toc: MutableList<ExpandableItem>,
        iterateAnotherLevel: Boolean
    ) {
        for (item in children) {
            val tocItem = ExpandableItem()
            tocItem.title = item.title
            tocItem.id = item.id
            // When deeper levels are iterated, a node with non-empty children keeps its own uri.
            // Any other node without a uri takes both the uri and the id from the node that
            // findChildWithUri returns.
            if (iterateAnotherLevel && (item.children != null && item.children!!.isNotEmpty())) {
                tocItem.urn = item.uri
            } else {
                val uri = if (item.uri.isNullOrEmpty()) {
                    val childWithUri = findChildWithUri(item)
                    if (childWithUri != null) {
                        tocItem.id = childWithUri.id
                    }
                    childWithUri?.uri
                } else {
                    item.uri
                }
                tocItem.urn = uri
            }
            if (item.type != null) {
                tocItem.type = if (item.type.equals("slate", true)) {
                    ViewType.SLATE
                } else if (item.type.equals("chapter", true)) {
                    ViewType.CHAPTER
                } else if (item.type.equals("module", true)) {
                    ViewType.MODULE
                } else if (item.type.equals("part", true)) {
                    ViewType.PART
                } else if (item.type.equals("submodule", true)) {
                    ViewType.SUBMODULE
                } else null
            }
            if (iterateAnotherLevel) {
                item.children?.let {
                    tocItem.expandableSubItemList = ArrayList()
                    buildTocItems(it, tocItem.expandableSubItemList as MutableList<ExpandableItem>, true)
                }
            }
            toc.add(tocItem)
        }
    }

    /**
     * Returns the node itself if its uri is non-null, even when empty; otherwise it descends only
     * through the first child at each level, because the loop returns on its first pass.
     */
    private fun findChildWithUri(children: Children): Children? {
        if (children.uri != null) {
            return children
        }
        children.children?.let {
            for (child in it) {
                return findChildWithUri(child)
            }
        }
        return null
    }

    private fun buildChapterItems(chapters: List<Chapter>, toc: MutableList<ExpandableItem>) {
        for (item in chapters) {
            val tocItem = ExpandableItem()
            tocItem.title = item.title
            tocItem.id = item.id
            tocItem.urn = item.seoURL
            tocItem.isHeaderClickable = false
            // The sub-item list is created even when topics is null, so every chapter gets a
            // non-null list, which may be empty.
            tocItem.expandableSubItemList = ArrayList()
            item.topics?.let {
                for (topic in it) {
                    (tocItem.expandableSubItemList as MutableList<ExpandableItem>).add(ExpandableItem().apply {
                        title = topic.title
                        id = topic.id
                        urn = topic.id
                        isHeaderClickable = false
                    })
                }
            }

            toc.add(tocItem)
        }
    }

    /**
     * A null chapter list gives an empty result, and fromBookToc behaves the same way for null
     * children.
     */
    fun fromChannelToc(channelToc: ChannelToc): List<ExpandableItem> {
        val toc = ArrayList<ExpandableItem>()
        channelToc.chapters?.let { buildChapterItems(it, toc) }
        return toc
    }

    fun fromBookToc(bookToc: BookToc): List<ExpandableItem> {
        val toc = ArrayList<ExpandableItem>()
        bookToc.children?.let { buildBookTocItems(it, toc) }
        return toc
    }

    /**
     * Searches depth-first in list order and returns the title of the first match. A match inside
     * a sub-list whose title is null or blank counts as not found and the search goes on, while a
     * top-level match returns its title as it is.
     */
    fun findTitleById(bookTocItems: List<ExpandableItem>, id: String): String? {
        for (item in bookTocItems) {
            if (item.id == id) {
                return item.title
            }
            if (!item.expandableSubItemList.isNullOrEmpty()) {
                val subItemList = item.expandableSubItemList!!
                findTitleById(subItemList, id).let {
                    if (!it.isNullOrBlank()) {
                        return it
                    }
                }
            }
        }
        return null
    }

    /**
     * Only topic ids are compared, so chapter ids never match.
     */
    fun findTopicTitle(channelToc: ChannelToc, topicId: String): String? {
        channelToc.chapters?.let {
            for (chapter in it) {
                chapter.topics?.let { topics ->
                    for (topic in topics) {
                        if (topicId == topic.id) {
                            return topic.title
                        }
                    }
                }
            }
        }
        return null
    }
}
