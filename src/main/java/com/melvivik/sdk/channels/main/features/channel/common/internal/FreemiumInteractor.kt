package com.melvivik.sdk.channels.main.features.channel.common.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * MVI-style interactor: it receives input intents, handles them and sends output intents down to the use case.
 */
interface FreemiumInteractor {

    /**
     * The mediator calls this before marking itself ready; outputs arrive only through the
     * callback.
     */
    fun setUpInteractor(
        coroutineScope: CoroutineScope,
        dispatchOutputIntentCallback: (FreemiumInteractorOutputIntent) -> Unit,
    )

    /**
     * The mediator lets this propagate.
     */
    @Throws(UserSubscriptionInteractorInitException::class)
    fun dispatchInputIntent(intent: FreemiumInteractorInputIntent)

    fun updateUserAuthorization(): Job?

}
