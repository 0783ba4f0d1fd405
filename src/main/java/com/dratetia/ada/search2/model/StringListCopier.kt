/*
 * Copies the list so later stages hold their own snapshot.
 */
package com.dratetia.ada.search2.model

internal object StringListCopier: (List<String>) -> List<String> {
    override fun invoke(it: List<String>): List<String> {
        return it.toList()
    }
}
