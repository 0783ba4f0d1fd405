package com.melvivik.sdk.channels.main.providers.config

import com.melvivik.sdk.channels.base.providers.config.ChannelsSdkBuildConfigProvider

/**
 * Implementation of the [ChannelsSdkBuildConfigProvider] interface
 * that provides the build configuration for the Study SDK.
 * It provides the necessary URLs for the Study SDK to connect to the backend services.
 */
object ChannelsSdkBuildConfigProviderImpl : ChannelsSdkBuildConfigProvider {
    /**
     * Base URLs for each environment; NetworkConfigProviderImpl picks among them by environment
     * type.
     */
    override val baseUrlDev: String = "https://api-dev.example/"
    override val baseUrlProd: String = "https://api.example/"
    override val baseUrlPPE: String = "https://api-ppe.example"
    override val baseUrlCdnDev: String = "https://cdn-dev.example/"
    override val baseUrlCdnProd: String = "https://cdn.example/"
    override val baseUrlEnrollmentDev: String = "https://enrollment-dev.example"
    override val baseUrlEnrollmentProd: String = "https://enrollment.example"
    override val baseUrlSocialStg: String = "https://social-stg.example/"
    override val baseUrlSocialPPE: String = "https://social-ppe.example/"
    override val baseUrlSocialProd: String = "https://social.example/"
    /**
     * A single Boclips URL is used in every environment.
     */
    override val boclipsApi: String = "https://api.boclips.com/"
    /**
     * Version name and code are exposed as given; nothing here derives one from the other.
     */
    override val sdkVersionName: String = "1.21.2"
    override val sdkVersionCode: Int = 102120
}
