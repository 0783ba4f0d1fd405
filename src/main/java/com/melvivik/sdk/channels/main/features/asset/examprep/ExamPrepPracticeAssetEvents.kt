/*
 * Enumerates the data-free events the exam-prep practice screen can react to; each is a singleton
 * object, so a when over this sealed interface can be exhaustive.
 */
package com.melvivik.sdk.channels.main.features.asset.examprep

sealed interface ExamPrepPracticeAssetEvents {
    object ShowFreemiumPopupAtPracticeScreen: ExamPrepPracticeAssetEvents

    object ShowFreemiumSubPausedPopupAtPracticeScreen: ExamPrepPracticeAssetEvents

    object ShowNotAuthorizedPopupAtPracticeScreen: ExamPrepPracticeAssetEvents

    object ClosePopupAtPracticeScreen: ExamPrepPracticeAssetEvents

    object ShowCompletionSnackBar: ExamPrepPracticeAssetEvents

    object ScrollToTop: ExamPrepPracticeAssetEvents
}
