/*
 * Init options: closeBeforeInit forces a rebuild, and features defaults to empty.
 */
package com.melvivik.sdk.channels.main

import com.melvivik.sdk.channels.main.features.abtesting.AbTestingFeature

class ChannelsSdkParams(
    val closeBeforeInit: Boolean,
    val features: List<AbTestingFeature> = listOf()
)
