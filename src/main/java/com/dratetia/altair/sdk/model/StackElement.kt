package com.dratetia.altair.sdk.model

/**
 * Items keep the order in which addItem appended them.
 */
class StackElement : Element() {
    override fun getViewType(): Int {
        return 1058
    }

    var header: Element? = null
    var collapsed: Boolean = false
    var defaultOpen: Boolean = false
    var label5: String? = null
    var restored: Boolean = false

    /** The stack's urn, as the stack parser sets it (kept in label5). */
    var label4: String?
        get() = label5
        set(value) {
            label5 = value
        }
    val items: MutableList<StackItemElement> = ArrayList()

    fun addItem(element: StackItemElement) {
        items.add(element)
    }
}
