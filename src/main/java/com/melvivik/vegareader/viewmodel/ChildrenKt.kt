/*
 * Reports whether a Children node has a child list that is neither null nor empty.
 */
package com.melvivik.vegareader.viewmodel

import com.melvivik.android.vegareader.model.Children

fun hasChildren(children: Children): Boolean {
    return children.hasNestedChildren()
}

private fun Children.hasNestedChildren(): Boolean {
    return !children.isNullOrEmpty()
}
