/*
 * Registers a Koin module that builds PracticeWidgetViewModel, resolving all four constructor
 * arguments from the Koin graph.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.di

import com.melvivik.sdk.channels.main.features.coursestudy.practiceWidget.PracticeWidgetViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val practiceWidgetModule = module {
    viewModel { PracticeWidgetViewModel(get(), get(), get(), get()) }
}
