/*
 * Lets a set type convert itself into a TermDefSet through transform.
 */
package com.dratetia.aquila.common.data

interface TransformableTermDefSet {
    fun transform() : TermDefSet
}
