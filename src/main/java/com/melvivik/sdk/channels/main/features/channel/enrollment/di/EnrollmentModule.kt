/*
 * Registers with Koin a view model factory that builds EnrollmentViewModel.
 */
package com.melvivik.sdk.channels.main.features.channel.enrollment.di

import com.melvivik.sdk.channels.main.features.channel.enrollment.EnrollmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val enrollmentModule = module {
  viewModel {
    // Each of the eleven get() calls resolves its argument from Koin by type.
    EnrollmentViewModel(
      get(),
      get(),
      get(),
      get(),
      get(),
      get(),
      get(),
      get(),
      get(),
      get(),
      get()
    )
  }
}
