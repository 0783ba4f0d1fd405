/*
 * Drives an enrollment form shown inside a modal bottom sheet, from sheet setup through four
 * alternate layouts. The entry composable starts the view model with the channel id, opens the
 * sheet and forwards the view model's one-off events to the caller's dismiss, cancel and submit
 * callbacks. Screen state picks loading, error or content. The content state then picks either the
 * form, with three fields and a submit button, or one of three search layouts. Every tap and
 * keystroke leaves as an EnrollmentAction through the view model's onAction, and the updated state
 * comes back through the state flow, so these composables hold no form data of their own; the
 * keyboard spacing helper measures the window so each search layout can keep its bottom link above
 * the soft keyboard.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment

import androidx.compose.material.ExperimentalMaterialApi
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.melvivik.sdk.channels.base.models.channels.pojo.EnrollmentData
import com.melvivik.sdk.channels.main.R
import com.melvivik.sdk.channels.main.common.ui.compose.components.GradientButton
import com.melvivik.sdk.channels.main.common.ui.compose.components.HorizontalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.components.PearsonModalBottomSheet
import com.melvivik.sdk.channels.main.common.ui.compose.components.TopBar
import com.melvivik.sdk.channels.main.common.ui.compose.components.VerticalSpacer
import com.melvivik.sdk.channels.main.common.ui.compose.theme.Hind
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.compose.theme.pearsonchannelsTypography
import com.melvivik.sdk.channels.main.common.ui.extensions.observeLifecycle
import com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentContentState.NormalState
import com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentContentState.SearchCourseAndProfState
import com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentContentState.SearchTextBookState
import com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentContentState.SearchUniversityState
import com.melvivik.sdk.channels.main.utils.nsp
import com.dratetia.aquila.media.R as MediaR
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Hosts the whole enrollment flow in a sheet and connects view model events to the caller. A close
 * started from the form's own close icon sets onCancelClicked before hiding the sheet, so the
 * sheet's close callback reports OnEnrollmentCancel; any other close reports OnEnrollmentClose.
 * Sheet swipe gestures are enabled only while the form layout is shown, so during loading, error
 * and the three search layouts the sheet cannot be swiped.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun EnrollmentBottomSheet(
    modifier: Modifier = Modifier,
    viewModel: EnrollmentViewModel,
    args: EnrollmentArgs,
    onCancel: (EnrollmentData, doNotOpenChannel: String) -> Unit,
    onDismiss: (EnrollmentData, doNotOpenChannel: String) -> Unit,
    onEnrollmentSubmitted: () -> Unit
) {
    // This sits in the composition body, so it runs again on every recomposition of this function,
    // not only once.
    viewModel.observeLifecycle(LocalLifecycleOwner.current.lifecycle)

    // Reading .value subscribes this composable to the view model's state, so each new screen
    // state recomposes the sheet and its content.
    val state = viewModel.state.collectAsState().value

    // Remembered, but overwritten on every pass below, so it always reflects the state of the
    // current composition.
    var isNormalState by remember {
        mutableStateOf(false)
    }

    // This scope is tied to this composable and animates the sheet from the close handler and from
    // the effect, without making the effect's own code wait for the animation.
    val scope = rememberCoroutineScope()

    // Starts hidden so the effect below can animate it in; with the half-expanded stop skipped,
    // show and hide move only between Hidden and Expanded.
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true,
    )

    // Set only by the form's close icon just before hiding the sheet, then read and cleared by the
    // sheet's close callback, so it marks exactly the next close as a user cancel.
    var onCancelClicked by remember {
        mutableStateOf(false)
    }

    // True only for a Success whose content is the form layout; Loading, Error and the three
    // search layouts all give false, which turns off sheet gestures.
    isNormalState = (state as? EnrollmentScreenState.Success)?.state?.contentState is NormalState

    // The sheet state is remembered, so this key does not change and the block runs once when the
    // sheet enters composition. Leaving composition cancels the block and the event collection it
    // started.
    LaunchedEffect(key1 = sheetState) {
        viewModel.apply {
            // Loads data for the channel before the sheet is shown or events are collected.
            init(args.channelId)
            // show() suspends until the open animation ends, so launching it in the outer scope
            // lets the event collection below start at once instead of after the animation.
            scope.launch { sheetState.show() }
            // Each event goes to handleEnrollmentEvent with three callbacks. The dismiss and
            // cancel wrappers call the caller only when the enrollment data is non-null, so a null
            // payload reaches neither onDismiss nor onCancel. launchIn on the effect's scope keeps
            // collecting until that effect is cancelled.
            event.onEach { data ->
                handleEnrollmentEvent(
                    data,
                    { enrollmentData, textbookTitle -> enrollmentData?.let { onDismiss(it, textbookTitle) } },
                    onEnrollmentSubmitted,
                    { enrollmentData, textbookTitle -> enrollmentData?.let { onCancel(it, textbookTitle) } }
                )
            }.launchIn(this@LaunchedEffect)
        }
    }

    PearsonModalBottomSheet(
        onClose = {
            if (onCancelClicked) {
                // Cleared first, so the next close is judged from the sheet state again and not
                // reported as another cancel.
                onCancelClicked = false
                viewModel.onAction(EnrollmentAction.OnEnrollmentCancel)
            } else {
                // Not a cancel: the flag passed is true only if the sheet's current value is
                // Hidden at the moment this callback runs.
                viewModel.onAction(
                    EnrollmentAction.OnEnrollmentClose(
                        sheetState.currentValue == ModalBottomSheetValue.Hidden
                    )
                )
            }
        },
        sheetState = sheetState,
        sheetGesturesEnabled = isNormalState,
        content = {
            EnrollmentScreen(
                modifier = modifier,
                onAction = viewModel::onAction,
                state = state,
                onClose = {
                    onCancelClicked = true
                    scope.launch { sheetState.hide() }
                }
            )
        }
    )
}

/**
 * Enrollment screen
 */
@Composable
private fun EnrollmentScreen(
    modifier: Modifier,
    state: EnrollmentScreenState,
    onClose: () -> Unit,
    onAction: (action: EnrollmentAction) -> Unit
) {
    // The background colour fills the sheet area behind whichever layout is chosen.
    Box(
        modifier = modifier.background(
            pearsonChannelsColors.courseTutorAvatarBorder
        )
    ) {
        // Any screen state other than these three draws only the background.
        when (state) {
            EnrollmentScreenState.Error -> {
                EnrollmentError()
            }
            EnrollmentScreenState.Loading -> {
                EnrollmentProgress()
            }
            is EnrollmentScreenState.Success -> {
                // Only Success carries an inner EnrollmentState, which is unwrapped here for the
                // content layouts.
                EnrollmentContent(
                    onClose = onClose,
                    state = state.state,
                    onAction = onAction
                )
            }
            else -> {}
        }
    }
}

/**
 * Routes the loaded state to one layout by the type of its content state. Only the form layout
 * receives onClose and the button flag. The search layouts get just their own content state and
 * onAction, so their back arrows go through the view model instead of closing the sheet. Any other
 * content type renders nothing.
 */
@Composable
private fun EnrollmentContent(
    onClose: () -> Unit,
    state: EnrollmentState,
    onAction: (EnrollmentAction) -> Unit
) {
    when (val contentState = state.contentState) {
        is SearchTextBookState -> {
            EnrollmentTextBookSearchState(
                contentState = contentState,
                onAction = onAction
            )
        }
        is SearchCourseAndProfState -> {
            EnrollmentCourseAndProfSearchState(
                state = contentState,
                onAction = onAction
            )
        }
        is NormalState -> {
            EnrollmentInitialState(
                onClose = onClose,
                state = contentState,
                isButtonEnabled = state.isButtonEnabled,
                onAction = onAction
            )
        }
        is SearchUniversityState -> {
            EnrollmentUniversitySearchState(
                contentState = contentState,
                onAction = onAction
            )
        }
        else -> {}
    }
}

/**
 * Form layout: three labelled inputs, an optional submit spinner, and a Complete button held at
 * the bottom. Each input's text, enabled flag, check mark and erase icon come from its own
 * sub-state. Tapping an input or its erase icon only sends an action; nothing here edits the
 * values.
 */
@Composable
private fun EnrollmentInitialState(
    onClose: () -> Unit,
    state: NormalState,
    isButtonEnabled: Boolean,
    onAction: (EnrollmentAction) -> Unit
) {
    // Both are plain numbers turned into dp at each use. 16 serves as the column padding and the
    // gap between sections, and 8 as the small gaps and the button's vertical text padding.
    val horizontalSpace = 16
    val verticalSpace = 8
    Column(
        modifier = Modifier
            .padding(horizontalSpace.dp)
    ) {
        // Empty title with a close icon. onBack is the handler from the entry composable, which
        // marks the close as a cancel and hides the sheet.
        TopBar(
            title = "",
            icon = painterResource(id = R.drawable.ic_close),
            onBack = onClose,
            contentPadding = PaddingValues(0.dp)
        )

        VerticalSpacer(horizontalSpace.dp)

        Text(
            text = stringResource(id = R.string.lets_get_you_setup),
            color = pearsonChannelsColors.contentTextColor,
            style = pearsonchannelsTypography.h1.copy(
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = Hind,
                lineHeight = 32.sp
            )
        )

        VerticalSpacer(verticalSpace.dp)

        Text(
            text = stringResource(id = R.string.tell_us_about_your_course),
            color = pearsonChannelsColors.defaultButtonTextMuted,
            style = pearsonchannelsTypography.caption.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Light,
                fontFamily = Hind,
                lineHeight = 20.sp
            )
        )

        VerticalSpacer(34.dp)

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.what_institution_do_you_attend),
                color = pearsonChannelsColors.contentTextColor,
                style = pearsonchannelsTypography.caption.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = Hind,
                    lineHeight = 16.sp
                )
            )
            HorizontalSpacer(verticalSpace.dp)
            // The check mark appears only when the university sub-state asks for it; the other two
            // fields repeat this pattern with their own sub-states.
            if (state.universityState.shouldShowCheckMark) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_enrollment_check),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        }

        VerticalSpacer(horizontalSpace.dp)

        // A tap sends OnUniversityClick and the trailing icon sends OnUniversityEraseClick; the
        // shown text and flags all come from universityState.
        EnrollmentLabelInput(
            label = stringResource(id = R.string.search_institution),
            value = state.universityState.text,
            onClick = { onAction(EnrollmentAction.OnUniversityClick) },
            enabled = state.universityState.enabled,
            shouldShowTrailingIcon = state.universityState.shouldShowEraseButton,
            onTrailingIconClick = { onAction(EnrollmentAction.OnUniversityEraseClick) }
        )

        VerticalSpacer(horizontalSpace.dp)

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.whats_your_course_title),
                color = pearsonChannelsColors.contentTextColor,
                style = pearsonchannelsTypography.caption.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = Hind,
                    lineHeight = 16.sp
                )
            )
            HorizontalSpacer(verticalSpace.dp)
            if (state.coursesAndProfessors.shouldShowCheckMark) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_enrollment_check),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        }

        VerticalSpacer(horizontalSpace.dp)

        // Same wiring as the institution field, but it reads coursesAndProfessors and sends the
        // course and professor actions.
        EnrollmentLabelInput(
            label = stringResource(id = R.string.search_courses_professors),
            value = state.coursesAndProfessors.text,
            onClick = { onAction(EnrollmentAction.OnCourseAndProfClick) },
            enabled = state.coursesAndProfessors.enabled,
            shouldShowTrailingIcon = state.coursesAndProfessors.shouldShowEraseButton,
            onTrailingIconClick = { onAction(EnrollmentAction.OnCourseAndProfEraseClick) }
        )

        VerticalSpacer(horizontalSpace.dp)

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(id = R.string.whats_title_etextbook),
                color = pearsonChannelsColors.contentTextColor,
                style = pearsonchannelsTypography.caption.copy(
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = Hind,
                    lineHeight = 16.sp
                )
            )
            HorizontalSpacer(verticalSpace.dp)
            if (state.textBookState.shouldShowCheckMark) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_enrollment_check),
                    contentDescription = null,
                    tint = Color.Unspecified
                )
            }
        }

        VerticalSpacer(horizontalSpace.dp)

        // Same wiring again for the textbook field, using textBookState and the textbook actions.
        EnrollmentLabelInput(
            label = stringResource(id = R.string.search_titles),
            value = state.textBookState.text,
            onClick = { onAction(EnrollmentAction.OnTextBookClick) },
            enabled = state.textBookState.enabled,
            shouldShowTrailingIcon = state.textBookState.shouldShowEraseButton,
            onTrailingIconClick = { onAction(EnrollmentAction.OnTextBookEraseClick) }
        )
        // Shows a spinner under the fields while a submission is in progress; the button keeps its
        // place below it.
        if (state.showSubmissionLoading) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontalSpace.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = pearsonChannelsColors.dialogBackgroundColor
                )
            }
        }

        // Weight 1 takes all the height left in the column, pushing the button and the bottom gap
        // to the lower edge.
        Spacer(modifier = Modifier.weight(1f))

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The same isButtonEnabled value drives both the 32% opacity and the enabled flag, so
            // the faded look and the enabled state always agree; the action sent is
            // OnEnrollmentSubmit.
            GradientButton(
                modifier = if (isButtonEnabled) Modifier
                else Modifier.alpha(.32f),
                textModifier = Modifier.padding(horizontal = 24.dp, vertical = verticalSpace.dp),
                textStyle = pearsonchannelsTypography.caption.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = Hind,
                    lineHeight = 24.sp
                ),
                label = stringResource(R.string.complete),
                colorList = listOf(
                    pearsonChannelsColors.enrollmentButtonStartColor,
                    pearsonChannelsColors.enrollmentButtonCenterColor,
                    pearsonChannelsColors.enrollmentButtonEndColor,
                ),
                enabled = isButtonEnabled,
                action = { onAction(EnrollmentAction.OnEnrollmentSubmit) }
            )
        }

        // Fixed 40 dp gap below the button.
        VerticalSpacer(40.dp)
    }
}

/**
 * Institution search layout. On entry it requests focus for the text field so typing can start at
 * once. The field is controlled: it shows only the text held in universityState, so each keystroke
 * round-trips through OnUniversitySearchValueChange before it appears. The results area takes the
 * remaining height, and the "not in the list" link sits below it, raised by the keyboard spacing.
 */
@Composable
private fun EnrollmentUniversitySearchState(
    contentState: SearchUniversityState,
    onAction: (action: EnrollmentAction) -> Unit
) {
    // Bottom padding for the link; 0 while the keyboard counts as hidden.
    val verticalSpacing = rememberKeyboardSpacing()
    // Remembered so the same requester stays attached to the field across recompositions.
    val focusRequester = remember { FocusRequester() }
    val localFocusManager = LocalFocusManager.current
    // Runs once, after the first composition, by which point the field carrying the requester
    // modifier is composed.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        // Weight 1 lets the header, field and results fill the space above the bottom box.
        Column(modifier = Modifier.weight(1f)) {
            TopBar(
                title = stringResource(id = R.string.institution),
                onBack = { onAction(EnrollmentAction.OnUniversitySearchBackClick) }
            )
            VerticalSpacer(24.dp)
            // Typing does not change the field directly. The new text is sent as an action, and
            // the field shows whatever text comes back in the next state. The Done key only clears
            // focus, which dismisses the keyboard, and sends no action.
            OutlinedTextField(
                value = contentState.universityState.text,
                onValueChange = { onAction(EnrollmentAction.OnUniversitySearchValueChange(it)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(pearsonChannelsColors.contentTextColor, RoundedCornerShape(32.dp))
                    .clickable { }
                    .focusRequester(focusRequester),
                textStyle = pearsonchannelsTypography.caption.copy(
                    fontSize = 18.nsp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = Hind,
                    lineHeight = 24.nsp
                ),
                placeholder = { Text(text = stringResource(id = R.string.search_institution)) },
                leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
                trailingIcon = {
                    if (contentState.universityState.shouldShowEraseButton) {
                        // Clearing sends an empty value change instead of a separate erase action,
                        // so clearing takes the same path as typing.
                        Icon(
                            painter = painterResource(id = MediaR.drawable.ic_close_white_24dp),
                            contentDescription = null,
                            modifier = Modifier
                                .background(
                                    pearsonChannelsColors.enrollmentCheckBgColor,
                                    RoundedCornerShape(24.dp)
                                )
                                .padding(4.dp)
                                .size(18.dp)
                                .clickable { onAction(EnrollmentAction.OnUniversitySearchValueChange("")) },
                            tint = pearsonChannelsColors.contentTextColor
                        )
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { localFocusManager.clearFocus() }),
                singleLine = true,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = pearsonChannelsColors.dialogSubtitleColor,
                    backgroundColor = Color.Transparent,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                )
            )
            VerticalSpacer(16.dp)
            UniversitySearchResult(
                state = contentState,
                onAction = onAction
            )
        }
        // Bottom padding equal to the keyboard spacing keeps the link above an open keyboard.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = verticalSpacing),
            contentAlignment = Alignment.BottomCenter
        ) {
            // A tap reports OnUniversitySearchNotFound. Because the padding comes after clickable,
            // the 16 dp around the text is also part of the tap area.
            Text(
                text = stringResource(id = R.string.my_school_is_not_in_the_list),
                modifier = Modifier
                    .clickable { onAction(EnrollmentAction.OnUniversitySearchNotFound) }
                    .padding(16.dp),
                style = pearsonchannelsTypography.caption.copy(
                    color = pearsonChannelsColors.brandTransparentButtonText,
                    fontSize = 16.nsp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = Hind,
                    lineHeight = 20.nsp
                )
            )
        }
    }
}

/**
 * The loading flag wins over any results. When nothing is loading and there are no results,
 * nothing is drawn, so an empty search leaves the area blank. The list case passes the result list
 * to the UniversitySearchResult overload that takes items.
 */
@Composable
private fun UniversitySearchResult(
    state: SearchUniversityState,
    onAction: (EnrollmentAction) -> Unit
) {
    if (state.shouldShowLoading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = pearsonChannelsColors.dialogBackgroundColor
            )
        }
    } else if (!state.shouldShowLoading && state.searchResults.isNotEmpty()) {
        // One row per result in list order. Tapping a row is handled inside
        // UniversitySearchResult with the same onAction.
        UniversitySearchResult(items = state.searchResults, onAction = onAction)
    }
}

/**
 * Textbook search layout, built like the institution search but reading textBookState and sending
 * the textbook actions.
 */
@Composable
private fun EnrollmentTextBookSearchState(
    contentState: SearchTextBookState,
    onAction: (action: EnrollmentAction) -> Unit
) {
    // Keyboard spacing, the focus requester and the first focus request behave as in the
    // institution search.
    val verticalSpacing = rememberKeyboardSpacing()
    val focusRequester = remember { FocusRequester() }
    val localFocusManager = LocalFocusManager.current
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        Column(modifier = Modifier.weight(1f)) {
            TopBar(
                title = stringResource(id = R.string.textbook),
                onBack = { onAction(EnrollmentAction.OnTextBookSearchBackClick) }
            )
            VerticalSpacer(24.dp)
            // Controlled field: each keystroke goes out as OnTextBookSearchValueChange, and the
            // shown text comes back through textBookState.
            OutlinedTextField(
                value = contentState.textBookState.text,
                onValueChange = { onAction(EnrollmentAction.OnTextBookSearchValueChange(it)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(pearsonChannelsColors.contentTextColor, RoundedCornerShape(32.dp))
                    .clickable { }
                    .focusRequester(focusRequester),
                textStyle = pearsonchannelsTypography.caption.copy(
                    fontSize = 18.nsp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = Hind,
                    lineHeight = 24.nsp
                ),
                placeholder = { Text(text = stringResource(id = R.string.search_titles)) },
                leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
                trailingIcon = {
                    if (contentState.textBookState.shouldShowEraseButton) {
                        // The clear icon sends an empty OnTextBookSearchValueChange, not an erase
                        // action.
                        Icon(
                            painter = painterResource(id = MediaR.drawable.ic_close_white_24dp),
                            contentDescription = null,
                            modifier = Modifier
                                .background(
                                    pearsonChannelsColors.enrollmentCheckBgColor,
                                    RoundedCornerShape(24.dp)
                                )
                                .padding(4.dp)
                                .size(18.dp)
                                .clickable { onAction(EnrollmentAction.OnTextBookSearchValueChange("")) },
                            tint = pearsonChannelsColors.contentTextColor
                        )
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { localFocusManager.clearFocus() }),
                singleLine = true,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = pearsonChannelsColors.dialogSubtitleColor,
                    backgroundColor = Color.Transparent,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                )
            )
            VerticalSpacer(16.dp)
            TextBookSearchResult(
                state = contentState,
                onAction = onAction
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = verticalSpacing),
            contentAlignment = Alignment.BottomCenter
        ) {
            // A tap sends OnTextBookSearchNotFound; the padding inside clickable widens the tap
            // area.
            Text(
                text = stringResource(id = R.string.my_textbook_is_not_in_the_list),
                modifier = Modifier
                    .clickable { onAction(EnrollmentAction.OnTextBookSearchNotFound) }
                    .padding(16.dp),
                style = pearsonchannelsTypography.caption.copy(
                    color = pearsonChannelsColors.brandTransparentButtonText,
                    fontSize = 16.nsp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = Hind,
                    lineHeight = 20.nsp
                )
            )
        }
    }
}

/**
 * Follows the same loading-first rule as the institution results; the list case calls the
 * TextBookSearchResult overload that takes items.
 */
@Composable
private fun TextBookSearchResult(
    state: SearchTextBookState,
    onAction: (EnrollmentAction) -> Unit
) {
    if (state.shouldShowLoading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = pearsonChannelsColors.dialogBackgroundColor
            )
        }
    } else if (!state.shouldShowLoading && state.searchResults.isNotEmpty()) {
        TextBookSearchResult(items = state.searchResults, onAction = onAction)
    }

}

/**
 * Course and professor search layout, with the same structure as the other two searches but driven
 * by courseAndProfState and the course and professor actions.
 */
@Composable
private fun EnrollmentCourseAndProfSearchState(
    state: SearchCourseAndProfState,
    onAction: (action: EnrollmentAction) -> Unit
) {
    val verticalSpacing = rememberKeyboardSpacing()
    val focusRequester = remember { FocusRequester() }
    val localFocusManager = LocalFocusManager.current
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        Column(modifier = Modifier.weight(1f)) {
            TopBar(
                title = stringResource(id = R.string.course),
                onBack = { onAction(EnrollmentAction.OnCourseProfSearchBackClick) }
            )
            VerticalSpacer(24.dp)
            // Controlled field sending OnCourseProfValueChange; the clear icon below sends the
            // same action with an empty string.
            OutlinedTextField(
                value = state.courseAndProfState.text,
                onValueChange = { onAction(EnrollmentAction.OnCourseProfValueChange(it)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .background(pearsonChannelsColors.contentTextColor, RoundedCornerShape(32.dp))
                    .clickable { }
                    .focusRequester(focusRequester),
                textStyle = pearsonchannelsTypography.caption.copy(
                    fontSize = 18.nsp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = Hind,
                    lineHeight = 24.nsp
                ),
                placeholder = { Text(text = stringResource(id = R.string.search_courses_professors)) },
                leadingIcon = { Icon(imageVector = Icons.Filled.Search, contentDescription = null) },
                trailingIcon = {
                    if (state.courseAndProfState.shouldShowEraseButton) {
                        Icon(
                            painter = painterResource(id = MediaR.drawable.ic_close_white_24dp),
                            contentDescription = null,
                            modifier = Modifier
                                .background(
                                    pearsonChannelsColors.enrollmentCheckBgColor,
                                    RoundedCornerShape(24.dp)
                                )
                                .padding(4.dp)
                                .size(18.dp)
                                .clickable { onAction(EnrollmentAction.OnCourseProfValueChange("")) },
                            tint = pearsonChannelsColors.contentTextColor
                        )
                    }
                },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { localFocusManager.clearFocus() }),
                singleLine = true,
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    textColor = pearsonChannelsColors.dialogSubtitleColor,
                    backgroundColor = Color.Transparent,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                )
            )
            VerticalSpacer(16.dp)
            CourseAndProfSearchResult(
                state = state,
                onAction = onAction
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = verticalSpacing),
            contentAlignment = Alignment.BottomCenter
        ) {
            // A tap sends OnCourseProfNotFound; the padding inside clickable widens the tap area.
            Text(
                text = stringResource(id = R.string.my_course_prof_is_not_in_the_list),
                modifier = Modifier
                    .clickable { onAction(EnrollmentAction.OnCourseProfNotFound) }
                    .padding(16.dp),
                style = pearsonchannelsTypography.caption.copy(
                    color = pearsonChannelsColors.brandTransparentButtonText,
                    fontSize = 16.nsp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = Hind,
                    lineHeight = 20.nsp
                )
            )
        }
    }
}

/**
 * Follows the same loading-first rule as the other result sections, but builds its lazy list here
 * instead of in a separate overload.
 */
@Composable
private fun CourseAndProfSearchResult(
    state: SearchCourseAndProfState,
    onAction: (EnrollmentAction) -> Unit
) {
    if (state.shouldShowLoading) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = pearsonChannelsColors.dialogBackgroundColor
            )
        }
    } else if (!state.shouldShowLoading && state.searchResults.isNotEmpty()) {
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // The count is the size of the result list. One itemContent, built from the whole list
            // and onAction, is called for each index from 0 to size - 1.
            items(state.searchResults.size, itemContent = CourseAndProfItemContent(state.searchResults, onAction))
        }
    }
}


/**
 * Tracks the soft keyboard height and returns the bottom spacing to leave for it.
 */
@Composable
fun rememberKeyboardSpacing(): Dp {
    // Density converts the pixel height measured below into dp.
    val density = LocalDensity.current
    val view = LocalView.current
    // Holds the last measured keyboard height in pixels. Writing the same int again does not count
    // as a change, so repeated layout callbacks cause no recomposition when the height stays the
    // same.
    var keyboardHeight by remember { mutableIntStateOf(0) }

    // Keyed on the view: a new view removes the old listener and registers a new one, and leaving
    // composition always removes it.
    DisposableEffect(view) {
        // Runs on every global layout pass of the view tree, including passes where the keyboard
        // opens or closes.
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            // This is the part of the root view below the visible window frame. Example: a 2000 px
            // root with the frame ending at 1200 px gives 800 px, which is above the 200 px
            // threshold, so it is kept. A 100 px gap would fall under 200 px and count as 0.
            val keypadHeight = screenHeight - rect.bottom
            // Below 10% of the root height the keyboard is treated as hidden
            keyboardHeight =
                if (keypadHeight > screenHeight * 0.1) keypadHeight else 0
        }

        // The listener is registered on this view's tree observer and stays active until onDispose
        // removes it.
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

        onDispose {
            view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    // Non-zero heights are converted with the current density and reduced by 36 dp, while zero
    // stays 0 dp. Example: 800 px at density 2 is 400 dp, returned as 364 dp.
    val pad = with(density) {
        if (keyboardHeight != 0) {
            keyboardHeight.toDp() - 36.dp
        } else {
            keyboardHeight.toDp()
        }
    }
    return pad
}


/**
 * A centered 24 dp spinner that fills the sheet, shown for the Loading screen state.
 */
@Composable
private fun EnrollmentProgress() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = pearsonChannelsColors.dialogBackgroundColor
        )
    }
}

/**
 * Fixed error text centered in the sheet, shown for the Error screen state; it offers no retry
 * action.
 */
@Composable
private fun EnrollmentError() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Text(text = "Error while loading")
    }
}

/**
 * This preview renders the institution search layout from a default SearchUniversityState with
 * no-op actions. It calls EnrollmentContent directly, since that needs no view model.
 */
@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun EnrollmentPreview() {
    EnrollmentContent(
        onClose = {},
        state = EnrollmentState(null, null, null, SearchUniversityState(), true, false),
        onAction = {}
    )
}

/**
 * This preview renders the form layout from a default NormalState, with the same other constructor
 * arguments as the preview above.
 */
@Preview(showSystemUi = true, showBackground = true)
@Composable
private fun EnrollmentSearchPreview() {
    EnrollmentContent(
        onClose = {},
        state = EnrollmentState(null, null, null, NormalState(), true, false),
        onAction = {}
    )
}
