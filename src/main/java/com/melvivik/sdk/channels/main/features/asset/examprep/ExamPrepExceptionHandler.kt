/*
 * Coroutine exception handler tied to the exam prep practice view model; it only logs each
 * uncaught exception at debug level and never rethrows it or changes state.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

import android.util.Log

import kotlinx.coroutines.CoroutineExceptionHandler

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class ExamPrepExceptionHandler(
    private val viewModel: ExamPrepPracticeAssetViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {

        // The log tag is the view model's runtime class name, and a null exception message is
        // logged as the text "null".
        Log.d(viewModel::class.java.name, exception.message.toString())
    }
}
