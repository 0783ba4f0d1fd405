/*
 * Names the three origins a suggestion list can come from, without string codes.
 */
package com.dratetia.brisabex.core

enum class SugesstionsSourceType {
    PAGE_SUGGESTIONS,
    CONTENTSELECTOR_SUGGESTIONS,
    HIGHER_ORDER_SUGGESTIONS
}
