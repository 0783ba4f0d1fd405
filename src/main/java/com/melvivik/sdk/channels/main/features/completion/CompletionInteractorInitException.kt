/*
 * Thrown when the interactor is used before setUpInteractor has run.
 */
package com.melvivik.sdk.channels.main.features.completion

internal class CompletionInteractorInitException :
    Exception("CompletionInteractor hasn't been initialized via setUpInteractor method")
