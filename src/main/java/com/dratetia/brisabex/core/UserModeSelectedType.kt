/*
 * Three selectable modes whose string codes equal their uppercase constant names.
 */
package com.dratetia.brisabex.core

enum class UserModeSelectedType(val mode: String) {
    SUMMARY("SUMMARY"), PRACTICE("PRACTICE"), EXPLAIN("EXPLAIN")
}
