/*
 * Holds the two space characters that useNonBreakingSpace swaps between.
 */
package com.melvivik.sdk.channels.base.utils.extensions

object Constants {
    const val NON_BREAKABLE_SPACE_UNICODE = '\u00A0'
    const val REGULAR_SPACE_CHARACTER = ' '
}
