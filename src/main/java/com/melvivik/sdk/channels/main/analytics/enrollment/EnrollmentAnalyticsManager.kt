/*
 * Builds analytics events for the channel enrollment flow and hands them to the injected
 * AnalyticsManager. Every public method assembles a new list of custom fields and then calls track
 * once with the shared event name and category. The list always opens with four fixed fields: the
 * channel id, the MY_COURSE flow value, the MAIN_PAGE location and the HIGH_EDUCATION section.
 * Whichever professor, school and textbook names the caller supplies come after these. Only the
 * action, an optional label and, for textbook selection, one extra field vary between methods.
 * Nothing is stored between calls, so the methods can be called in any order.
 */
package com.melvivik.sdk.channels.main.analytics.enrollment

import com.melvivik.sdk.channels.base.analytics.AnalyticsManager
import com.melvivik.sdk.channels.base.analytics.parameters.ChosenTextbookValue
import com.melvivik.sdk.channels.base.analytics.parameters.EventAction
import com.melvivik.sdk.channels.base.analytics.parameters.EventCategory
import com.melvivik.sdk.channels.base.analytics.parameters.EventName
import com.melvivik.sdk.channels.base.analytics.parameters.fields.analyticValue
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelChosenTextbookFiled
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelFlowField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelLocationInAppField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelProfessorNameFiled
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelSchoolNameFiled
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelSectionField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTextbookNameFiled
import com.melvivik.sdk.channels.base.analytics.parameters.fields.EventCustomFields.ChannelTypeField
import com.melvivik.sdk.channels.base.analytics.parameters.fields.StudyFlowEventLocationInApp
import com.melvivik.sdk.channels.base.analytics.parameters.labels.EventLabelEnrollmentClick
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelContentSource
import com.melvivik.sdk.channels.base.models.channels.pojo.ChannelType

/**
 * Holds no mutable state; the only dependency is the manager that receives every built event.
 */
class EnrollmentAnalyticsManager(private val analyticsManager: AnalyticsManager) {

    /**
     * Every method in this class sends this event name together with the category below, so all
     * enrollment steps are grouped under one event.
     */
    private val event: EventName by lazy { EventName.STUDY_CHANNELS_ENROLLMENT_EVENT }

    private val category: EventCategory by lazy { EventCategory.STUDY_CHANNELS_ENROLLMENT_FLOW }

    /**
     * This action is used only by the click path through the private track; every other method
     * passes its own EventAction constant.
     */
    private val action: EventAction by lazy { EventAction.CLICK_ENROLLMENT_ENTRY_POINT }

    /**
     * Delegates with the same parameter order, so the resulting event carries
     * CLICK_ENROLLMENT_ENTRY_POINT and the LEARN_PROFILE label.
     */
    fun trackEnrollmentClick(channelId: String, textbookName: String?, professorName: String?, schoolName: String?) =
            track(channelId, textbookName, professorName, schoolName)

    /**
     * Sends the close action with no label. Unlike the selection methods, this one takes the
     * textbook name before the professor name.
     */
    fun trackEnrollmentClose(channelId: String, textbookName: String?, professorName: String?, schoolName: String?) {
        val customFields = mutableListOf<EventCustomFields>()
        customFields.add(ChannelTypeField(channelId))
        customFields.add(ChannelFlowField(ChannelType.MY_COURSE.analyticValue()))
        customFields.add(ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE))
        customFields.add(ChannelSectionField(ChannelContentSource.HIGH_EDUCATION))
        // This is the only method that also drops blank textbook names. A value of "  " is skipped
        // here, while the other methods would send it. The !! cannot throw, because a non-blank
        // result implies a non-null value.
        if (textbookName.isNullOrBlank().not()) {
            customFields.add(ChannelTextbookNameFiled(textbookName!!))
        }
        // Professor and school names are only checked for null, so an empty string is still added
        // as a field.
        professorName?.let {
            customFields.add(ChannelProfessorNameFiled(it))
        }
        schoolName?.let {
            customFields.add(ChannelSchoolNameFiled(it))
        }

        // The fifth argument carries the label; this close event passes null there, so it has
        // none.
        analyticsManager.track(
                null,
                event,
                category,
                EventAction.CLICK_CLOSE_ENROLLMENT,
                null,
                customFields = customFields
        )
    }

    /**
     * The parameter order here is professor, school, textbook, unlike the click and close methods.
     * Positional callers mixing the two shapes would swap names between fields.
     */
    fun trackCourseSelected(channelId: String, professorName: String?, schoolName: String?, textbookName: String?) {
        val customFields = mutableListOf<EventCustomFields>()
        customFields.add(ChannelTypeField(channelId))
        customFields.add(ChannelFlowField(ChannelType.MY_COURSE.analyticValue()))
        customFields.add(ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE))
        customFields.add(ChannelSectionField(ChannelContentSource.HIGH_EDUCATION))
        // The optional fields are added in professor, school, textbook order; trackEnrollmentClose
        // adds the textbook first.
        professorName?.let {
            customFields.add(ChannelProfessorNameFiled(it))
        }
        schoolName?.let {
            customFields.add(ChannelSchoolNameFiled(it))
        }
        textbookName?.let {
            customFields.add(ChannelTextbookNameFiled(it))
        }

        analyticsManager.track(
                null,
                event,
                category,
                EventAction.SELECT_COURSE,
                null,
                customFields = customFields
        )
    }

    /**
     * Builds the same field list as course selection; only the action differs, being
     * SELECT_SCHOOL.
     */
    fun trackSchoolSelected(channelId: String, professorName: String?, schoolName: String?, textbookName: String?) {
        val customFields = mutableListOf<EventCustomFields>()
        customFields.add(ChannelTypeField(channelId))
        customFields.add(ChannelFlowField(ChannelType.MY_COURSE.analyticValue()))
        customFields.add(ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE))
        customFields.add(ChannelSectionField(ChannelContentSource.HIGH_EDUCATION))
        professorName?.let {
            customFields.add(ChannelProfessorNameFiled(it))
        }
        schoolName?.let {
            customFields.add(ChannelSchoolNameFiled(it))
        }
        textbookName?.let {
            customFields.add(ChannelTextbookNameFiled(it))
        }

        analyticsManager.track(
                null,
                event,
                category,
                EventAction.SELECT_SCHOOL,
                null,
                customFields = customFields
        )
    }

    /**
     * Identical to the other selection methods, except that one required field from chosenTextbook
     * is added.
     */
    fun trackTextbookSelected(channelId: String, professorName: String?, schoolName: String?, textbookName: String?, chosenTextbook: ChosenTextbookValue) {
        val customFields = mutableListOf<EventCustomFields>()
        customFields.add(ChannelTypeField(channelId))
        customFields.add(ChannelFlowField(ChannelType.MY_COURSE.analyticValue()))
        customFields.add(ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE))
        customFields.add(ChannelSectionField(ChannelContentSource.HIGH_EDUCATION))
        // The chosen textbook value is placed right after the four fixed fields and before any
        // optional name, so it is present even when every name is null.
        customFields.add(ChannelChosenTextbookFiled(chosenTextbook.value))
        professorName?.let {
            customFields.add(ChannelProfessorNameFiled(it))
        }
        schoolName?.let {
            customFields.add(ChannelSchoolNameFiled(it))
        }
        textbookName?.let {
            customFields.add(ChannelTextbookNameFiled(it))
        }

        analyticsManager.track(
                null,
                event,
                category,
                EventAction.SELECT_TEXTBOOK,
                null,
                customFields = customFields
        )
    }

    /**
     * Marks the end of the flow with COMPLETE_ENROLLMENT and no label. The field list is built the
     * same way as for the selection events.
     */
    fun trackEnrollmentCompletion(channelId: String, professorName: String?, schoolName: String?, textbookName: String?) {
        val customFields = mutableListOf<EventCustomFields>()
        customFields.add(ChannelTypeField(channelId))
        customFields.add(ChannelFlowField(ChannelType.MY_COURSE.analyticValue()))
        customFields.add(ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE))
        customFields.add(ChannelSectionField(ChannelContentSource.HIGH_EDUCATION))
        professorName?.let {
            customFields.add(ChannelProfessorNameFiled(it))
        }
        schoolName?.let {
            customFields.add(ChannelSchoolNameFiled(it))
        }
        textbookName?.let {
            customFields.add(ChannelTextbookNameFiled(it))
        }

        analyticsManager.track(
                null,
                event,
                category,
                EventAction.COMPLETE_ENROLLMENT,
                null,
                customFields = customFields
        )
    }

    /**
     * Apart from the click path, this is the only method that sends a label, and here the caller
     * supplies it.
     */
    fun trackEnrollmentMissing(channelId: String, professorName: String?, schoolName: String?, textbookName: String?, label: EventLabelEnrollmentClick) {
        val customFields = mutableListOf<EventCustomFields>()
        customFields.add(ChannelTypeField(channelId))
        customFields.add(ChannelFlowField(ChannelType.MY_COURSE.analyticValue()))
        customFields.add(ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE))
        customFields.add(ChannelSectionField(ChannelContentSource.HIGH_EDUCATION))
        professorName?.let {
            customFields.add(ChannelProfessorNameFiled(it))
        }
        schoolName?.let {
            customFields.add(ChannelSchoolNameFiled(it))
        }
        textbookName?.let {
            customFields.add(ChannelTextbookNameFiled(it))
        }

        // The caller's label is passed through unchanged as the fifth argument, beside the
        // ENROLLMENT_MISSING action.
        analyticsManager.track(
                null,
                event,
                category,
                EventAction.ENROLLMENT_MISSING,
                label,
                customFields = customFields
        )
    }


    /**
     * Shared builder for trackEnrollmentClick. Its parameter order (textbook before professor and
     * school) matches that public method, so the delegation maps each argument to the right field.
     */
    private fun track(channelId: String, textbookName: String?, professorName: String?, schoolName: String?) {
        val customFields = mutableListOf<EventCustomFields>()
        customFields.add(ChannelTypeField(channelId))
        customFields.add(ChannelFlowField(ChannelType.MY_COURSE.analyticValue()))
        customFields.add(ChannelLocationInAppField(StudyFlowEventLocationInApp.MAIN_PAGE))
        customFields.add(ChannelSectionField(ChannelContentSource.HIGH_EDUCATION))
        professorName?.let {
            customFields.add(ChannelProfessorNameFiled(it))
        }
        schoolName?.let {
            customFields.add(ChannelSchoolNameFiled(it))
        }
        textbookName?.let {
            customFields.add(ChannelTextbookNameFiled(it))
        }

        // The action and the LEARN_PROFILE label are both fixed here, so every enrollment click is
        // reported the same way whatever names are present.
        analyticsManager.track(
                null,
                event,
                category,
                action,
                EventLabelEnrollmentClick.LEARN_PROFILE,
                customFields = customFields
        )
    }


}
