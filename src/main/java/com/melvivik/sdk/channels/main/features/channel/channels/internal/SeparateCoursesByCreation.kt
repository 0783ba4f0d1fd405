package com.melvivik.sdk.channels.main.features.channel.channels.internal

import com.melvivik.sdk.channels.base.models.channels.pojo.ContentSource

/**
 * Reads whether courses are separated by creation (skipped for pro courses),
 * loads the meaningful activation when they are, then shows the loading state.
 */
internal suspend fun ChannelsWidgetViewModel.separateCoursesByCreation() {
    // For pro courses the flag is not rewritten and keeps whatever value it already had.
    if (!isProCourses) {
        isSeparatedByCreation = l2NewScreenAbTestingEnabledUseCase.invoke()
    }
    
    if (isSeparatedByCreation) {
        channelProgressRepository.getMeaningfulActivation(ContentSource.HIGH_EDUCATION)
    }
    
    // The loading state is set only after the awaited activation call returns.
    _state.value = ChannelsScreenState.ChannelsScreenLoadingState
}
