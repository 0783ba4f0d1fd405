/*
 * Groups the callbacks that a my-course section raises, so its host decides what happens on item,
 * enrollment and BrisaBex clicks.
 */
package com.melvivik.sdk.channels.main.features.channel.content.compose

import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.main.features.channel.content.internal.ChannelContentAlertDialogState

/**
 * Holds no state of its own; onCourseButtonClick can be read only inside this module, while the
 * other callbacks are public.
 */
class ChannelContentMyCourseSectionActions(
    val onItemClicked: (item: MyCourseItem) -> Unit,
    val onEnrollmentActionClicked: () -> Unit,
    val onBrisaBexTypeQuestionClicked: () -> Unit,
    val onBrisaBexSnapPhotoClicked: () -> Unit,
    val onBrisaBexUploadFromGalleryClicked: () -> Unit,
    internal val onCourseButtonClick: (ChannelContentAlertDialogState) -> Unit
)
