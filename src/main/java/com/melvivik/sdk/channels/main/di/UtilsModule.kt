/*
 * Koin module that binds IntentHelper to one shared IntentHelperImpl, whose constructor argument
 * Koin resolves.
 */
package com.melvivik.sdk.channels.main.di

import com.melvivik.sdk.channels.main.utils.intent.IntentHelper
import com.melvivik.sdk.channels.main.utils.intent.IntentHelperImpl
import org.koin.dsl.module

val utilsModule = module {
    single<IntentHelper> { IntentHelperImpl(get()) }
}
