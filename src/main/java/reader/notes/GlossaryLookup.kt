package reader.notes

import com.dratetia.ada.glossary.model.GlossaryItem

/**
 * Locates a [GlossaryItem] in [items] by its [GlossaryItem.id] value.
 */
fun findItem(
        items: ArrayList<GlossaryItem>,
        glossaryTermUrn: String
): GlossaryItem? {
    // Linear scan that returns the first item whose id equals the URN. An empty list, or no match,
    // returns null.
    for (item in items) {
        if (item.id == glossaryTermUrn) return item
    }
    return null
}
