/*
 * Kinds of asset an update-time comparison can be made for.
 */
package com.melvivik.sdk.channels.base.delegate

enum class ComparatorType {
    COURSES, PROBLEMS
}
