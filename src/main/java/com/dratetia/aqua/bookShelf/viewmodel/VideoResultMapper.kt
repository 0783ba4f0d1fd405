/*
 * Adapts channels SDK full-screen video outcomes for the chatbot feature. Because the class
 * implements Function1, an instance can stand wherever a (FullScreenVideoResult) -> Unit function
 * is expected.
 */
package com.dratetia.aqua.bookShelf.viewmodel

import com.melvivik.sdk.channels.base.models.channels.pojo.FullScreenVideoResult
import com.dratetia.brisabex.feature_chatbot.presentation.ui.model.VideoResult

/**
 * Maps a [FullScreenVideoResult] to the matching [VideoResult] and passes it to [callback].
 */
internal class VideoResultMapper(
    private val callback: (VideoResult) -> Unit
) : Function1<FullScreenVideoResult, Unit> {

    override fun invoke(fullScreenVideoResult: FullScreenVideoResult) {
        // The when has no else branch, so it must cover Success and all four error types; a new
        // subtype would stop compilation instead of falling through.
        val result = when (fullScreenVideoResult) {
            is FullScreenVideoResult.Error -> when (val error = fullScreenVideoResult.error) {
                is FullScreenVideoResult.FullScreenVideoError.AuthError -> VideoResult.Error.AuthError
                is FullScreenVideoResult.FullScreenVideoError.MissingRequiredData -> VideoResult.Error.MissingRequiredDataError
                is FullScreenVideoResult.FullScreenVideoError.UnknownError -> VideoResult.Error.UnknownError
                is FullScreenVideoResult.FullScreenVideoError.VideoTypeNotSupported -> VideoResult.Error.VideoTypeNotSupportedError
            }
            is FullScreenVideoResult.Success -> VideoResult.Success
        }
        callback(result)
    }
}
