/*
 * Registers the image viewer's dependencies with Koin: one launcher shared across the container,
 * and a view model made per owning screen.
 */
package com.melvivik.sdk.channels.main.features.fullScreenImageViewer.di

import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.FullScreenImageViewerViewModel
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerLauncher
import com.melvivik.sdk.channels.main.features.fullScreenImageViewer.launcher.FullScreenImageViewerLauncherImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val fullScreenImageViewerModule = module {

    // The launcher holds no state, so a single instance can serve every caller.
    single<FullScreenImageViewerLauncher> {
        FullScreenImageViewerLauncherImpl()
    }

    // Koin's viewModel scopes each instance to the requesting ViewModelStoreOwner, so it survives
    // configuration changes.
    viewModel {
        FullScreenImageViewerViewModel()
    }
}
