/*
 * Parcelable bundle of the search screen state, channel id, channel concept and toc id, sent to
 * the search activity as one Intent extra.
 */
package com.melvivik.sdk.channels.main.features.channel.search

import android.os.Parcelable

import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelConcept

import kotlinx.parcelize.Parcelize

@Parcelize
data class NativeSearchActivityConfig(
    val searchScreenState: NativeSearchScreenState,
    val channelId: String,
    var channelConcept: ChannelConcept,
    val tocId: String,
) : Parcelable
