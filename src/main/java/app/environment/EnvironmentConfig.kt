/*
 * Bundles a client ID with privacy-policy and terms-of-use URLs.
 */
package app.environment

data class EnvironmentConfig(val clientID: String, val privacyPolicyUrl: String, val termsOfUseUrl: String)
