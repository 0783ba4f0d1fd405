/*
 * Exception with a fixed message about unknown last asset info.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

internal class UserSubscriptionInteractorWorkException: Exception(
    "Cannot define last received GET ASSETS info"
)
