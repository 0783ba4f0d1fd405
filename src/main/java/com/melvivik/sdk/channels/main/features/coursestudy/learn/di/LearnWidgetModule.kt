/*
 * Tells Koin how to build LearnWidgetViewModel, with each dependency looked up in the Koin graph
 * when the view model is first requested.
 */
package com.melvivik.sdk.channels.main.features.coursestudy.learn.di

import com.melvivik.sdk.channels.main.analytics.StudyChannelAnalyticsManager
import com.melvivik.sdk.channels.main.analytics.study.ClickStudyAnalyticsManager
import com.melvivik.sdk.channels.main.features.channel.common.internal.IsUserAnonymousUseCase
import com.melvivik.sdk.channels.main.features.coursestudy.learn.LearnWidgetViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val learnWidgetModule: Module = module {

  // Koin's viewModel definition ties the instance to its ViewModelStoreOwner, so it survives
  // configuration changes instead of being rebuilt on each injection.
  viewModel {
    // The third constructor parameter keeps its default value
    LearnWidgetViewModel(
           getStartStudiesWidgetUseCase = get(),
           imageBlockUrlMapper = get(),
           clickStudyAnalyticsManager = get<ClickStudyAnalyticsManager>(),
           studyChannelAnalyticsManager = get<StudyChannelAnalyticsManager>(),
           isUserAnonymous = get<IsUserAnonymousUseCase>(),
    )
  }
}
