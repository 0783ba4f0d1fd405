/*
 * Logs a back-button press with the enrolled school's name and the title of the textbook whose
 * ISBN matches the enrollment.
 */
package com.melvivik.sdk.channels.main.features.channel.content.internal

internal suspend fun ChannelContentViewModel.trackBackButtonPressTextbook(
    viewState: ChannelContentScreenState.ChannelContentBaseWithDataState,
) {
    val allChannelAssets = getChannelTextBooksUseCase(
        viewState.data.id,
        false
    )
    // Takes the first match. If nothing matches, the title falls back to an empty string, as does
    // a missing school name.
    val activeCampusTextBook =
        allChannelAssets.firstOrNull { it.isbn == enrollmentLocalData?.textbookISBN }
    commonAnalyticsMediator.trackPressBack805(
        enrollmentLocalData?.school?.name ?: "",
        activeCampusTextBook?.title ?: "",
        viewState.currentActiveChannelType,
    )
}
