@file:JvmName("ChannelAssetStringDurationParserKt")

package com.melvivik.sdk.channels.base.mappers.channels.topojo

import android.os.Build

// List.reversed() is used only on newer Android versions; older ones reverse a copy of the list
internal fun <T> List<T>.reversedSafelyForOlderAPIs(): List<T> =
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        /**
         * Both branches return a new reversed list and leave the receiver unchanged.
         */
        this.reversed()
    else
        toMutableList().apply(MutableList<T>::reverse)
