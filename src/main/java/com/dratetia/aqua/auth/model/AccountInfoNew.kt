/*
 * Mutable account profile whose fields default to empty strings, false flags and an empty
 * subscription list, so it can be built without arguments.
 */
package com.dratetia.aqua.auth.model

data class AccountInfoNew(
    var identityId: String? = "",
    var userName: String? = "",
    var firstName: String? = "",
    var email: String? = "",
    var lastName: String? = "",
    var isInternalUser: Boolean = false,
    var gpsSubscriptions: List<AccountSubscription>? = emptyList(),
    var isSocialUser: Boolean = false,
    var hasChannelsAccess: Boolean? = false,
)
