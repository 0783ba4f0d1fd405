/*
 * Holds progress as a mutable set of strings, so repeated entries collapse to one.
 */
package com.melvivik.sdk.channels.base.models.channels.pojo

data class ChannelProgressPojo(
    val progress: MutableSet<String>,
)
