package com.melvivik.sdk.channels.main.di

/**
 * Evaluated once, on first load of this file's class, from RepositoryModuleDefinition.
 */
val repositoryModule: org.koin.core.module.Module = org.koin.dsl.module(false, RepositoryModuleDefinition)
