package com.melvivik.sdk.channels.main.di

/**
 * Evaluated once, on first load of this file's class, from RepositoryModuleDeclaration.
 */
val repositoryModule: t60.a_2 = z60.b_2.b(false, RepositoryModuleDeclaration, 1, null)
