/*
 * Holds composable lambdas as fields of one object, so each is created once and reused rather than
 * rebuilt on every call. Two are small pieces of UI content: a close icon and a bold done-button
 * label written for a RowScope. The other four each render CourseCreationWizardScreen from a
 * MutableStateFlow seeded with one CourseCreationWizardState.Content over the same four mock
 * courses. Each passes empty lambdas for both callbacks, so nothing those callbacks trigger has
 * any effect. The four screen lambdas differ only in selection, busy flag and error, covering the
 * empty, selected, busy and failed states.
 */
package com.melvivik.sdk.channels.main.features.coursecreationwizard

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCourseGeneralChemistry as MockCourseGeneralChemistry
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCourseLongName as MockCourseLongName
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCourseMath as MockCourseMath
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCoursePhysics as MockCoursePhysics
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * @suppress
 */
@Suppress("ClassName")
internal object ComposableSingletonsCourseCreationWizardScreenKt {
    /**
     * Fills its parent fully, so the caller decides the icon's size; contentDescription is null so
     * accessibility services skip the icon, as the inline note says.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close_toc),
            contentDescription = null, // Do not read out
            modifier = Modifier.fillMaxSize(),
            tint = pearsonChannelsColors.brandTopicTitleColor,
        )
    }

    /**
     * The RowScope receiver lets this be passed where row-shaped content is expected, such as a
     * button's content; the button typography is copied so that only size 18sp, bold weight and
     * 24sp line height override its defaults, and padding() with no arguments adds zero padding.
     */
    internal val lambda_2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.course_creation_wizard_button_done_text),
            modifier = Modifier.padding(),
            style = MaterialTheme.typography.button.copy(
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 24.sp,
            ),
        )
    }

    /**
     * Baseline state: nothing checked, not busy and no error, with all four mock courses listed in
     * a fixed order.
     */
    internal val lambda_3: @Composable () -> Unit = {
        CourseCreationWizardScreen(
            MutableStateFlow(
                CourseCreationWizardState.Content(
                    checkedIds = emptySet(),
                    channels = listOf(
                        MockCourseGeneralChemistry,
                        MockCoursePhysics,
                        MockCourseMath,
                        MockCourseLongName,
                    ),
                    isBusy = false,
                    error = null,
                ),
            ),
            {},
            {},
        )
    }

    /**
     * Same course list as lambda_3, but with two ids in checkedIds, still idle and with no error.
     */
    internal val lambda_4: @Composable () -> Unit = {
        CourseCreationWizardScreen(
            MutableStateFlow(
                CourseCreationWizardState.Content(
                    checkedIds = setOf("physics", "college-algebra"),
                    channels = listOf(
                        MockCourseGeneralChemistry,
                        MockCoursePhysics,
                        MockCourseMath,
                        MockCourseLongName,
                    ),
                    isBusy = false,
                    error = null,
                ),
            ),
            {},
            {},
        )
    }

    /**
     * Same selection as lambda_4 with only isBusy set to true, so the two differ solely in the
     * busy flag.
     */
    internal val lambda_5: @Composable () -> Unit = {
        CourseCreationWizardScreen(
            MutableStateFlow(
                CourseCreationWizardState.Content(
                    checkedIds = setOf("physics", "college-algebra"),
                    channels = listOf(
                        MockCourseGeneralChemistry,
                        MockCoursePhysics,
                        MockCourseMath,
                        MockCourseLongName,
                    ),
                    isBusy = true,
                    error = null,
                ),
            ),
            {},
            {},
        )
    }

    /**
     * Same selection, not busy, with error set to CALLBACK_FAILED; since nothing ever emits a new
     * value into this flow, the screen keeps showing the error state.
     */
    internal val lambda_6: @Composable () -> Unit = {
        CourseCreationWizardScreen(
            MutableStateFlow(
                CourseCreationWizardState.Content(
                    checkedIds = setOf("physics", "college-algebra"),
                    channels = listOf(
                        MockCourseGeneralChemistry,
                        MockCoursePhysics,
                        MockCourseMath,
                        MockCourseLongName,
                    ),
                    isBusy = false,
                    error = CourseCreationWizardState.Error.CALLBACK_FAILED,
                ),
            ),
            {},
            {},
        )
    }
}
