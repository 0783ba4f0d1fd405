/*
 * Picks the backend base URLs for the current app environment and packs them into a NetworkConfig.
 * The environment type from AppConfigProvider selects which group of URLs to read from
 * ChannelsSdkBuildConfigProvider. The Boclips URL is the same in every environment. The debug-log
 * flag is copied from AppConfigProvider.isDebug.
 */
package com.melvivik.sdk.channels.main.providers.config

import com.melvivik.sdk.channels.base.network.config.EnvironmentType
import com.melvivik.sdk.channels.base.network.config.NetworkConfig
import com.melvivik.sdk.channels.base.network.config.NetworkConfigProvider
import com.melvivik.sdk.channels.base.providers.config.AppConfigProvider
import com.melvivik.sdk.channels.base.providers.config.ChannelsSdkBuildConfigProvider

/**
 *  Provides the network configuration for the Study SDK.
 *  It determines the base URLs for the API, CDN, social and enrollment services
 *  based on the application's environment (DEV, PPE, PROD), and the debug mode flag.
 *  Implements the [NetworkConfigProvider] interface.
 */
internal class NetworkConfigProviderImpl(
    private val appConfigProvider: AppConfigProvider,
    private val sdkBuildConfigProvider: ChannelsSdkBuildConfigProvider,
) : NetworkConfigProvider {

    /**
     * This is a getter with no cached value, so each read builds a new NetworkConfig from the
     * provider's current environment and isDebug flag.
     */
    override val networkConfig: NetworkConfig
        get() {
            val baseUrlApi: String
            val baseUrlCdn: String
            val baseUrlSocial: String
            val baseUrlEnrollment: String
            // The when has no else branch, and each of the four vals is assigned only inside a
            // branch. A new EnvironmentType constant therefore needs its own branch here, or this
            // code will not compile.
            when (appConfigProvider.environment.type) {
                EnvironmentType.DEV -> {
                    baseUrlApi = sdkBuildConfigProvider.baseUrlDev
                    baseUrlCdn = sdkBuildConfigProvider.baseUrlCdnDev
                    baseUrlSocial = sdkBuildConfigProvider.baseUrlSocialStg
                    baseUrlEnrollment = sdkBuildConfigProvider.baseUrlEnrollmentDev
                }

                EnvironmentType.PROD->{
                    baseUrlApi = sdkBuildConfigProvider.baseUrlProd
                    baseUrlCdn = sdkBuildConfigProvider.baseUrlCdnProd
                    baseUrlSocial = sdkBuildConfigProvider.baseUrlSocialProd
                    baseUrlEnrollment = sdkBuildConfigProvider.baseUrlEnrollmentProd
                }
                // PPE has its own API and social URLs but uses the DEV CDN and DEV enrollment
                // URLs.
                EnvironmentType.PPE -> {
                    baseUrlApi = sdkBuildConfigProvider.baseUrlPPE
                    baseUrlCdn = sdkBuildConfigProvider.baseUrlCdnDev
                    baseUrlSocial = sdkBuildConfigProvider.baseUrlSocialPPE
                    baseUrlEnrollment = sdkBuildConfigProvider.baseUrlEnrollmentDev
                }
            }
            val baseUrlBocplips = sdkBuildConfigProvider.boclipsApi

            return NetworkConfig(
                channelsApiUrl = baseUrlApi,
                channelsCdnUrl = baseUrlCdn,
                boclipsApiUrl = baseUrlBocplips,
                socialApiUrl = baseUrlSocial,
                isDebugLogs = appConfigProvider.isDebug,
                enrollmentApiUrl = baseUrlEnrollment
            )
        }
}
