/*
 * Adds no behaviour to BaseNavigationFragment, since its Initialize override only calls the
 * parent.
 */
package com.melvivik.sdk.channels.main.common.fragments

import androidx.compose.runtime.Composable

import com.melvivik.sdk.channels.base.state.BaseState

abstract class BaseFragment<T : BaseState> : BaseNavigationFragment<T>() {

    @Composable
    override fun Initialize() {
        super.Initialize()
    }

}
