/*
 * Adds no members of its own; it only passes an optional coroutine scope to BaseStateViewModel.
 */
package com.melvivik.sdk.channels.main.common.viewmodels

import com.melvivik.sdk.channels.base.state.BaseState

import kotlinx.coroutines.CoroutineScope

abstract class BaseNavigationViewModel<T : BaseState>(
    coroutineScope: CoroutineScope? = null,
) : BaseStateViewModel<T>(coroutineScope)
