/*
 * Registers LearnViewModel with Koin, which resolves its constructor arguments from the dependency
 * graph.
 */
package com.melvivik.sdk.channels.main.features.channel.learn.di

import com.melvivik.sdk.channels.main.features.channel.learn.LearnViewModel
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.dsl.module

val learnScreenModule = module {
    viewModelOf(::LearnViewModel)
}
