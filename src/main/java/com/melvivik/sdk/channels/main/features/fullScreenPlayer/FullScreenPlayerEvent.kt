/*
 * Names the two outcomes a full screen player reports: a plain finish, or an error carrying its
 * video error.
 */
package com.melvivik.sdk.channels.main.features.fullScreenPlayer

import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult

sealed interface FullScreenPlayerEvent {
    object Finish : FullScreenPlayerEvent
    data class Error(val error: FullScreenVideoResult.FullScreenVideoError) : FullScreenPlayerEvent
}
