package com.dratetia.altair.sdk.model

/**
 * Children keep the order in which addChild appended them.
 */
class StackItemElement : Element() {
    override fun getViewType(): Int {
        return 1059
    }
    var content: Element? = null
    private var itemUrn: String? = null

    /** The item's content urn, as the stack parser reads it from the item's div. */
    fun setItemUrn(urn: String?) {
        itemUrn = urn
    }

    fun getItemUrn(): String? = itemUrn
    val children: MutableList<Element> = ArrayList()

    fun addChild(element: Element) {
        children.add(element)
    }
}
