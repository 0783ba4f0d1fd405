/*
 * Renders a course-selection wizard in Compose from a StateFlow of CourseCreationWizardState and
 * sends the user's actions back as CourseCreationWizardIntent values through sendIntent. The
 * top-level screen collects the flow and picks a loading view, the content or the finish path.
 * Content stacks a header (close button, titles, search field) over a two-column grid of course
 * cards, with a Done button pinned to the bottom, then adds the busy and error views. Selection is
 * keyed by courseName: a card is checked when its name is in checkedIds, and Done is enabled only
 * while that set is non-empty.
 */
package com.melvivik.sdk.channels.main.features.coursecreationwizard

import android.app.Activity
import android.content.res.Configuration

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.melvivik.sdk.channels.base.models.channels.pojo.CoursePojo
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelsOutlinedSearchField
import com.melvivik.sdk.channels.main.common.ui.compose.components.FilledButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy.CourseCreationCard
import com.melvivik.sdk.channels.main.common.ui.compose.components.cousrestudy.CourseSetupErrorAlertDialog
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCourseGeneralChemistry
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCourseLongName
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCourseMath
import com.melvivik.sdk.channels.main.features.channel.mockData.mockCoursePhysics

import kotlinx.coroutines.flow.StateFlow

@Composable
internal fun CourseCreationWizardScreen(
    viewStateFlow: StateFlow<CourseCreationWizardState>,
    sendIntent: (CourseCreationWizardIntent) -> Unit,
    onFinish: () -> Unit
) {

    // collectAsState subscribes to the flow and recomposes on each new value; reading .value here
    // lets the when branch on the current state.
    val state = viewStateFlow.collectAsState().value

    // Any state that is not Init, Finished or Content falls to the else branch and renders
    // nothing.
    when (state) {
        CourseCreationWizardState.Init -> ChannelContentLoading()
        // onFinish is called directly in composition, so it runs each time this branch is composed
        // while the state stays Finished; the loading view fills the screen meanwhile.
        CourseCreationWizardState.Finished -> {
            ChannelContentLoading()
            onFinish()
        }

        is CourseCreationWizardState.Content -> Content(state, sendIntent, Modifier.fillMaxSize())
        else -> {}
    }
}

@Composable
private fun Content(
    state: CourseCreationWizardState.Content,
    sendIntent: (CourseCreationWizardIntent) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied to both this Box and the inner Column, so the fillMaxSize
    // passed by the screen sizes both layers.
    Box(modifier.background(color = getPearsonChannelsColors().brandBackgroundColor).fillMaxSize()) {
        Column(modifier) {

            // remember(sendIntent) keeps the same lambda instances across recompositions as long
            // as sendIntent is unchanged, so WizardHeader and the button receive stable callbacks.
            WizardHeader(onCloseClicked = remember(sendIntent) { { sendIntent(CourseCreationWizardIntent.CloseButtonCLicked) } },
                onQueryChanged = remember(sendIntent) { { query -> sendIntent.invoke(CourseCreationWizardIntent.OnQueryUpdated(query)) } },
                modifier = Modifier
                    .fillMaxWidth()
            )

            // The grid's 64dp bottom padding matches the Done strip at normal font scale: 8dp top
            // padding + 40dp height + 16dp bottom padding = 64dp.
            LazyVerticalGrid(columns = GridCells.Fixed(2), modifier = Modifier.padding(top = 5.dp, bottom = 64.dp).fillMaxSize(), contentPadding = PaddingValues(horizontal = 8.dp)) {
                // Items are placed by position, but checked state and click payload both use
                // courseName, so two courses with the same name show the same checked state and
                // send the same id.
                itemsIndexed(state.channels) { _, channel ->
                    CourseCreationCard(checked = state.checkedIds.contains(channel.courseName), course = channel, onClick = { sendIntent.invoke(CourseCreationWizardIntent.CourseClicked(channel.courseName)) }, modifier = Modifier
                        .padding(8.dp)
                        .fillMaxWidth()
                        .heightIn(min = 200.dp))
                }
            }
        }

        val configuration = LocalConfiguration.current

        // Any fontScale above 1, even 1.1, switches to the taller 50dp button; at exactly 1 or
        // below it stays 40dp.
        val bottomSpace = if (configuration.fontScale > 1) 50.dp else 40.dp

        // The background is applied before the padding, so the brand colour fills the whole strip
        // including its padding, with the button inside.
        WizardButton(modifier = Modifier
            .background(color = getPearsonChannelsColors().brandBackgroundColor)
            .padding(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 16.dp)
            .fillMaxWidth()
            .height(bottomSpace)
            .align(Alignment.BottomCenter),
            enabled = state.checkedIds.isNotEmpty(),
            onClick = remember(sendIntent) { { sendIntent(CourseCreationWizardIntent.DoneButtonClicked) } })

    }

    // While isBusy is true the loading view is drawn with a 65% alpha black colour, and the grid
    // and button stay composed.
    if (state.isBusy) ChannelContentLoading(
        color=Color.Black.copy(alpha = 0.65f)
    )

    // Only CALLBACK_FAILED opens the dialog; a null error or any other value shows nothing here,
    // and the dialog stays until the state's error changes after OnErrorDialogConfirm is sent.
    if (state.error == CourseCreationWizardState.Error.CALLBACK_FAILED)
        CourseSetupErrorAlertDialog(onConfirmButtonClick = { sendIntent(CourseCreationWizardIntent.OnErrorDialogConfirm) })

}

/**
 * The previews build Content states with positional arguments (checked set, course list, busy
 * flag, error) and a no-op sendIntent, so nothing reacts to clicks.
 */
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun CourseCreationWizardScreenSelectionPreview() {
    PearsonChannelsTheme {
        Content(
            CourseCreationWizardState.Content(
                setOf("physics", "college-algebra"),
                listOf(
                    mockCourseGeneralChemistry,
                    mockCoursePhysics,
                    mockCourseMath,
                    mockCourseLongName
                ), false, null
            ), sendIntent = {})
    }
}

/**
 * With an empty checked set no card is checked and the Done button is disabled.
 */
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun CourseCreationWizardScreenNoSelectionPreview() {
    PearsonChannelsTheme {

        Content(
            CourseCreationWizardState.Content(
                emptySet(),
                listOf(
                    mockCourseGeneralChemistry,
                    mockCoursePhysics,
                    mockCourseMath,
                    mockCourseLongName
                ), false, null
            ), sendIntent = {})
    }
}

/**
 * Passing true as the busy flag shows the translucent loading view over the unchecked list.
 */
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun CourseCreationWizardScreenBusyPreview() {
    PearsonChannelsTheme {

        Content(
            CourseCreationWizardState.Content(
                emptySet(),
                listOf(
                    mockCourseGeneralChemistry,
                    mockCoursePhysics,
                    mockCourseMath,
                    mockCourseLongName
                ), true, null
            ), sendIntent = {})
    }
}

/**
 * Passing CALLBACK_FAILED as the error shows the setup error dialog.
 */
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun CourseCreationWizardScreenErrorPreview() {
    PearsonChannelsTheme {

        Content(
            CourseCreationWizardState.Content(
                emptySet(),
                listOf(
                    mockCourseGeneralChemistry,
                    mockCoursePhysics,
                    mockCourseMath,
                    mockCourseLongName
                ), false, CourseCreationWizardState.Error.CALLBACK_FAILED
            ), sendIntent = {})
    }
}

/**
 * Takes plain callbacks rather than sendIntent, so it does not depend on the intent types.
 */
@Composable
private fun WizardHeader(
    onCloseClicked: () -> Unit,
    onQueryChanged: (String) -> Unit,
    modifier: Modifier
) {
    Column(modifier = modifier) {

        IconButton(onClick = onCloseClicked, modifier = Modifier
            .padding(start = 10.dp, top = 12.dp, bottom = 8.dp)
            .size(32.dp)) {
            Icon(imageVector = Icons.Default.Close, contentDescription = null)
        }

        Text(
            text = stringResource(id = R.string.course_creation_wizard_title_text),
            modifier = Modifier.padding(horizontal = 16.dp),
            fontSize = 34.sp,
            color = getPearsonChannelsColors().brandTopicTitleColor,
            fontWeight = FontWeight.W400,
            lineHeight = 32.sp
        )
        Text(
            text = stringResource(id = R.string.course_creation_wizard_subtitle_text),
            modifier = Modifier.padding(horizontal = 16.dp),
            fontSize = 14.sp,
            color = getPearsonChannelsColors().courseTitleOnBackgroundSecondary,
            fontWeight = FontWeight.W400,
            letterSpacing = 0.24.sp,
            lineHeight = 18.sp
        )

        // The search field hands back an object with a text property; only that string is
        // forwarded, so each edit sends one OnQueryUpdated intent with the full current text.
        ChannelsOutlinedSearchField(
            onQueryChanged = { query -> onQueryChanged.invoke(query.text) }, modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 16.dp)
                .fillMaxWidth()
                .height(44.dp),
            placeholder = stringResource(id = R.string.course_creation_wizard_searchfield_placeholder_text)
        )
    }
}

/**
 * Whether the button can be pressed comes entirely from the caller's enabled flag, which Content
 * derives from the checked set.
 */
@Composable
private fun WizardButton(onClick: () -> Unit, enabled: Boolean, modifier: Modifier = Modifier) {

    FilledButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(
            text = stringResource(id = R.string.course_creation_wizard_done_button_title_text),
            fontSize = 16.sp,
            lineHeight = 24.sp,
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
            color = getPearsonChannelsColors().primaryButtonTextColor
        )
    }
}

/**
 * Reads the current context and finishes it only when it is an Activity; the result is true in
 * that case and false for any other context.
 */
@Composable
private fun finish(): Boolean {
    val context = LocalContext.current
    if (context is Activity) {
        context.finish()

        return true
    }

    return false
}
