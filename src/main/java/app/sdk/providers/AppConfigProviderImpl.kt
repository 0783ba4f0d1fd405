/*
 * Supplies fixed version and debug values to the channels SDK and maps the app's current
 * environment setting to an SDK environment.
 */
package app.sdk.providers

import app.environment.EnvironmentSettings
import com.melvivik.sdk.channels.base.network.config.Environment
import com.melvivik.sdk.channels.base.network.config.EnvironmentType
import com.melvivik.sdk.channels.base.providers.config.AppConfigProvider

class AppConfigProviderImpl : AppConfigProvider {
    override val versionCode: Int
        get() = 219

    override val versionName: String
        get() = "1.2.118"

    override val isDebug: Boolean
        get() = false

    override val environment: Environment
        get() {
            val env= EnvironmentSettings.currentEnvironment.value

            // Only "PROD" maps to PROD; "PRE-PROD" and any other value, including null, map to
            // DEV. The setting is read on every access.
            return when (env) {
                "PRE-PROD" -> Environment(EnvironmentType.DEV)
                "PROD" -> Environment(EnvironmentType.PROD)
                else -> Environment(EnvironmentType.DEV)
            }
        }
}
