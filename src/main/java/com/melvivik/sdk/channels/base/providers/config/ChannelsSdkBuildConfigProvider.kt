/*
 * Exposes read-only base URLs for several environments and services, the SDK version name and
 * code, and one more API string.
 */
package com.melvivik.sdk.channels.base.providers.config

interface ChannelsSdkBuildConfigProvider {
    /**
     * The variants differ by service: main has Dev, PPE and Prod, CDN and enrollment have Dev and
     * Prod, and social has PPE, Stg and Prod.
     */
    val baseUrlDev: String
    val baseUrlCdnDev: String
    val baseUrlPPE: String
    val baseUrlProd: String
    val baseUrlCdnProd: String
    val baseUrlEnrollmentDev: String
    val baseUrlEnrollmentProd: String
    val baseUrlSocialPPE: String
    val baseUrlSocialProd: String
    val baseUrlSocialStg: String
    val sdkVersionName: String
    val sdkVersionCode: Int
    val boclipsApi: String
}
