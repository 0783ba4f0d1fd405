package com.melvivik.sdk.channels.main.features.coursecreationwizard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import com.melvivik.sdk.channels.main.common.ui.compose.theme.PearsonChannelsTheme
import com.melvivik.sdk.channels.main.common.ui.compose.theme.getPearsonChannelsColors
import com.melvivik.sdk.channels.main.common.ui.extensions.safeAreaAll
import com.melvivik.sdk.channels.main.di.ChannelsSdkKoinComponent
import com.melvivik.sdk.channels.main.utils.extensions.lockOrientationIfPhone
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Activity that hosts the course creation wizard UI and coordinates lifecycle concerns for it.
 *
 * Responsibilities:
 * - Obtains the ViewModel via Koin.
 * - Locks the orientation on phones.
 * - Registers the ViewModel as a lifecycle observer.
 * - Hosts the Compose wizard inside `PearsonChannelsTheme` on the brand background color.
 * - Handles back-press by delegating to the ViewModel and finishes when the screen asks to close.
 *
 * Collaborators:
 * - `CourseCreationWizardViewModel`: drives state/intent handling.
 * - `CourseCreationWizardScreen`: renders the current wizard state.
 * - `OnBackPressedDispatcher`: intercepts back presses to send the CloseButtonCLicked intent.
 */
internal class CourseCreationWizardActivity : ComponentActivity(), ChannelsSdkKoinComponent {

    private val viewModel: CourseCreationWizardViewModel by viewModel()
    private lateinit var onBackPressedCallback: OnBackPressedCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lockOrientationIfPhone()

        // Enabled from the start, so system back never finishes the activity directly; it becomes
        // a close intent, and the screen decides whether to close.
        onBackPressedCallback = object : OnBackPressedCallback(enabled = true) {
            override fun handleOnBackPressed() {
                viewModel.onIntent(CourseCreationWizardIntent.CloseButtonCLicked)
            }
        }
        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        // The ViewModel receives this activity's lifecycle events; the matching removal happens in
        // onDestroy.
        lifecycle.addObserver(viewModel)

        setContent {
            PearsonChannelsTheme {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            getPearsonChannelsColors().brandCommonBackground,
                        )
                        .safeAreaAll(),
                ) {
                    // finish() is reached only through closeWizard, which the screen calls when it
                    // asks to close.
                    CourseCreationWizardScreen(
                        viewStateFlow = viewModel.getViewState(),
                        sendIntent = viewModel::onIntent,
                        onFinish = { finish() },
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // Observer and back callback are removed before super.onDestroy, mirroring their
        // registration in onCreate.
        lifecycle.removeObserver(viewModel)
        onBackPressedCallback.remove()
        super.onDestroy()
    }

    companion object {
        /**
         * The intent carries no extras.
         */
        fun newIntent(context: Context): Intent =
            Intent(context, CourseCreationWizardActivity::class.java)
    }
}
