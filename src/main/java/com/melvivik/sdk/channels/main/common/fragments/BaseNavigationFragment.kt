/*
 * Gives subclasses a helper to check whether a runtime permission is granted.
 */
package com.melvivik.sdk.channels.main.common.fragments

import androidx.core.content.ContextCompat

import com.melvivik.sdk.channels.base.state.BaseState

abstract class BaseNavigationFragment<T : BaseState> : BaseStateFragment<T>() {

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED, and throws if the fragment is detached.
     */
    protected fun getPermission(permissionType: String): Int{
        return ContextCompat.checkSelfPermission(requireContext(), permissionType)
    }

}
