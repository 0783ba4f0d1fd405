/*
 * Builds a new g0_2 of ResultType on each call and serves as a lazy initializer.
 */
package com.dratetia.resource.ui

import androidx.lifecycle.g0_2
import resource.search.ResultType

internal object FilterLiveFactory : () -> g0_2<ResultType> {
    override fun invoke() = g0_2<ResultType>()
}
