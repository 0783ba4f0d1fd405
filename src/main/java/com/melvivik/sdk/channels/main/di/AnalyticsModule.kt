/*
 * Exposes the Koin module built from AnalyticsModuleDefinition as a top-level value.
 */
package com.melvivik.sdk.channels.main.di

import org.koin.core.module.Module

import org.koin.dsl.module

val analyticsModule: Module = module(moduleDeclaration = AnalyticsModuleDefinition)
