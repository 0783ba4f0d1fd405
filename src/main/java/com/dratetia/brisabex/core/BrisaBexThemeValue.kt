/*
 * Three themes, each carrying a distinct integer value from 1 to 3.
 */
package com.dratetia.brisabex.core

enum class BrisaBexThemeValue constructor(val value: Int) {
    LIGHT(1),
    SEPIA(2),
    DARK(3)
}
