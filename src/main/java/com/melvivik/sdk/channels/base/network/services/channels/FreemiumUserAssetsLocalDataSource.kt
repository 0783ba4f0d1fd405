/*
 * Declares suspend local storage for anonymous users' freemium asset info and their freemium
 * limit, each with a nullable getter and a matching setter.
 */
package com.melvivik.sdk.channels.base.network.services.channels

import com.melvivik.sdk.channels.base.models.channels.freemium.LocalFreemiumAssetsInfo

interface FreemiumUserAssetsLocalDataSource {

    suspend fun getAnonymousAssets(): LocalFreemiumAssetsInfo?

    suspend fun addAnonymousAsset(assetsInfo: LocalFreemiumAssetsInfo)

    suspend fun getAnonymousFreemiumLimit(): Int?

    suspend fun setAnonymousFreemiumLimit(limit: Int)
}
