/*
 * Holds constant values for mappers; it has only an empty-string constant.
 */
package com.melvivik.sdk.channels.base.utils.mapping

object MapperConstants {
    const val EMPTY_STRING = ""
}
