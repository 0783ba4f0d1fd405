/*
 * Tells Koin how to build ExamPrepViewModel, taking each of its four constructor arguments from
 * the Koin graph.
 */
package com.melvivik.sdk.channels.main.features.channel.examprep.di

import com.melvivik.sdk.channels.main.features.channel.examprep.ExamPrepViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin module for the Exam Prep screen.
 */
val examPrepModule =
    module {
        viewModel<ExamPrepViewModel> {
            // Each get() resolves by the parameter's type, so a missing binding fails when the
            // view model is created.
            ExamPrepViewModel(
                get(),
                get(),
                get(),
                get(),
            )
        }
    }
