/*
 * Holds one set of initialization parameters per mediator and runs analytics actions only after
 * initMediator has stored them. Calls made before that are dropped and logged as an error under
 * the subclass name.
 */
package com.melvivik.sdk.channels.main.analytics.mediators

import android.util.Log

abstract class AnalyticsMediator<T> {

    protected var initParams: T? = null

    protected fun executeIfInitReady(ifInitReady: () -> Unit) {
        initParams
            ?.also {
                ifInitReady()
            }
            ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    protected fun executeWithParamsIfReady(block: T.() -> Unit) {
        initParams
            ?.also {
                block(it)
            }
            ?: Log.e(this::class.simpleName, "${this::class.simpleName} not initialized")
    }

    fun initMediator(initParams: T) {
        this.initParams = initParams
    }

}
