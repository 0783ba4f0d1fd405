/*
 * Wraps interactor intents in one sealed use-case type: outputs in a concrete class, inputs behind
 * an interface.
 */
package com.melvivik.sdk.channels.main.features.channel.common.internal

sealed interface FreemiumUseCaseIntent {
    class FreemiumUseCaseOutputIntent(
        val wrapped: FreemiumInteractorOutputIntent
    ) : FreemiumUseCaseIntent

    interface FreemiumUseCaseInputIntent : FreemiumUseCaseIntent {
        val wrapped: FreemiumInteractorInputIntent
    }
}
