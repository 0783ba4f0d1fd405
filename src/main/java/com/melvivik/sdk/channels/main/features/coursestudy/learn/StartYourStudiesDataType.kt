/*
 * Declares an internal two-value enum, ByTOC and OtherPopular, naming data kinds.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.learn

internal enum class StartYourStudiesDataType {
    ByTOC,
    OtherPopular
}
