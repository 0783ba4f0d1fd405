package com.dratetia.altair.sdk.model

/**
 * Children keep the order in which addChild appended them.
 */
class StackItemElement : Element() {
    override fun getViewType(): Int {
        return 1059
    }
    var content: Element? = null
    val children: MutableList<Element> = ArrayList()

    fun addChild(element: Element) {
        children.add(element)
    }
}
