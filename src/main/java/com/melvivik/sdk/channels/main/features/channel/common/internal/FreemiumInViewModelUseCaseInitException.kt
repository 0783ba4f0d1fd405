package com.melvivik.sdk.channels.main.features.channel.common.internal

/**
 * Thrown when the use case is invoked before initUseCase has been called.
 */
class FreemiumInViewModelUseCaseInitException : java.lang.Exception(
    "Unable to execute FreemiumInViewModelUseCase as long as initUseCase hasn't been called"
)
