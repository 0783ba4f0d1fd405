/*
 * Hosts a Compose screen inside a Fragment. onCreateView returns a ComposeView whose content is
 * Initialize inside the channels theme, and Initialize by default calls Screen. Screen passes
 * TopBar, Content and BottomBar to BaseScreen as its slots, so a subclass builds a page by
 * overriding those hooks, which are empty by default. Loading and ErrorUI are ready-made
 * full-size, centered views a subclass may show instead. When the view is destroyed, fragments
 * that also implement HideKeyboardOnCloseMarker hide the soft keyboard.
 */
package com.melvivik.sdk.channels.main.common.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

import com.melvivik.sdk.channels.base.addons.HideKeyboardOnCloseMarker
import com.melvivik.sdk.channels.base.errors.SdkChannelsException
import com.melvivik.sdk.channels.base.state.BaseState
import com.melvivik.sdk.channels.main.common.BaseScreen
import com.melvivik.sdk.channels.main.common.ui.compose.components.ChannelContentLoading
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.extensions.hideSoftKeyboard
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent

/**
 * Represents the base fragment used to render the Screen for a particular [BaseState].
 */
abstract class BaseStateFragment<T : BaseState> : Fragment(), ChannelsSdkKoinComponent {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new ComposeView is built each time the fragment creates its view; requireContext
        // throws if the fragment is not attached to a context at this point.
        return ComposeView(requireContext()).apply {
            setContent {
                PearsonChannelsTheme {
                    Initialize()
                }
            }
        }
    }

    override fun onDestroyView() {
        // The check is on the runtime type of the concrete subclass, so a fragment opts in just by
        // implementing the marker interface. The activity may be null once the fragment is
        // detached, and then nothing is hidden.
        if (this is HideKeyboardOnCloseMarker) {
            activity?.also { it.hideSoftKeyboard() }
        }
        super.onDestroyView()
    }

    /**
     * Composable method responsible for creating all the screen elements for [T].
     */
    @Composable
    open fun Initialize() {
        // A subclass that overrides Initialize can choose between Screen, Loading and ErrorUI, or
        // wrap Screen, while still running inside the theme set up in onCreateView.
        Screen()
    }

    /**
     * Composable method responsible for displaying the generic [BaseScreen].
     */
    @Composable
    fun Screen() {
        // The cast of sheetContent checks only that the object is a MutableState; the composable
        // type argument is erased and unchecked, so a state holding another type would fail later,
        // when its value is read or invoked.
        BaseScreen(
            topBar = {
                TopBar()
            },
            content = { modifier, paddingValues, snackbarHostState, modalBottomSheetState, sheetContent ->
                Content(
                    modifier = modifier,
                    paddingValues = paddingValues,
                    snackbarHostState = snackbarHostState,
                    modalBottomSheetState = modalBottomSheetState,
                    sheetContent = @Suppress("UNCHECKED_CAST")
                    (sheetContent as MutableState<@Composable ColumnScope.() -> Unit>)
                )
            },
            bottomBar = {
                BottomBar()
            }
        )
    }

    /**
     * Composable method that displays the TopBar on the screen.
     */
    @Composable
    open fun TopBar() { }

    /**
     * Composable method responsible for creating the body of the screen.
     */
    @Composable
    open fun Content(
        modifier: Modifier,
        paddingValues: PaddingValues,
        snackbarHostState: SnackbarHostState,
        modalBottomSheetState: ModalBottomSheetState,
        sheetContent: MutableState<@Composable ColumnScope.() -> Unit>
    ) { }

    /**
     * Composable method that displays the BottomBar on the screen.
     */
    @Composable
    open fun BottomBar() { }

    /**
     * Composable method that displays a loading screen.
     */
    @Composable
    open fun Loading() {
        // Filling the maximum size and centering keeps the loading indicator in the middle of
        // whatever space the caller gives it.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            ChannelContentLoading()
        }
    }

    /**
     * Composable  method that displays an error screen.
     */
    @Composable
    open fun ErrorUI(error: SdkChannelsException) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // A string template prints a null message as "null", so an exception without a message
            // shows "Error occurred: null".
            Text(
                text = "Error occurred: ${error.message}",
                style = MaterialTheme.typography.body1
            )
        }
    }
}
