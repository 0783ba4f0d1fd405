/*
 * The three states that an ExpandableMenuItem can hold in its status field.
 */
package com.melvivik.sdk.channels.main.common.ui.model

enum class ExpandableItemStatus {
    EXPANDED,
    RESTRICTED,
    NONCHILD,
}
