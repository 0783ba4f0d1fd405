/*
 * Declares the intents the My Course UI passes to its view model's dispatchIntent: an item click
 * within a section, an enrollment prompt click or close carrying optional textbook, professor and
 * school names, and a request to show or hide one tutor's details.
 */
package com.melvivik.sdk.channels.main.features.channel.mycourse.ui

import com.melvivik.sdk.channels.base.models.channels.pojo.channel.ChannelTutor
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseItem
import com.melvivik.sdk.channels.base.models.channels.pojo.mycourse.MyCourseSection

internal interface MyCourseIntent {
    class ItemClickIntent(val section: MyCourseSection, val item: MyCourseItem) : MyCourseIntent
    class EnrollmentClickIntent(val textbookName: String?, val professorName: String?, val schoolName: String?) :
        MyCourseIntent

    class EnrollmentCloseIntent(val textbookName: String?, val professorName: String?, val schoolName: String?) :
        MyCourseIntent

    /**
     * Sealed, so a when over tutor intents can cover Show and Hide without an else branch.
     */
    sealed interface TutorDetailsIntent : MyCourseIntent {
        class Show(val channelTutor: ChannelTutor) : TutorDetailsIntent
        object Hide : TutorDetailsIntent

    }

}
