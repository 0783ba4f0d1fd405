/*
 * Exception with a fixed message about interactor setup not having run.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

internal class UserSubscriptionInteractorInitException: Exception(
    "UserSubscriptionInteractor hasn't been initialized via " +
            "setUpInteractor method"
)
