package app.expandable2

import com.dratetia.aqua.toc.model.BaseItem

/** The reader's TOC rows (chapters, header, title) under the host TOC's item type. */
typealias ExpandableItem2 = BaseItem
