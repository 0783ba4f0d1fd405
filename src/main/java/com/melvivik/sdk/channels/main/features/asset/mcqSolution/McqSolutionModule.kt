/*
 * Registers the launcher with Koin as a single ChannelMcqSolutionLauncher, and registers the view
 * model with two Koin-resolved arguments.
 */
package com.melvivik.sdk.channels.main.features.asset.mcqSolution

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val mcqSolutionModule = module {
    single { ChannelMcqSolutionLauncherImpl() as ChannelMcqSolutionLauncher }
    viewModel { McqSolutionViewModel(get(), get()) }
}
