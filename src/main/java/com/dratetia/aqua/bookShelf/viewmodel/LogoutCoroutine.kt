/*
 * Logs the user out through the activity, then sets messageCenterLiveData to false.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import android.app.Activity
import com.dratetia.aqua.utils.logoutUser

internal suspend fun BookshelfViewModel.logoutCoroutine(activity: Activity) {
    logoutUser(activity)
    messageCenterLiveData.value = false
}
