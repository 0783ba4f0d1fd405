/*
 * Immutable value holder for the fields of a new account; userName and password are the only
 * non-null fields.
 */
package com.dratetia.auth.createaccount.model

/**
 * As a data class, equality, hashCode and copy cover all fifteen constructor properties.
 */
data class CreateAccount(
        val firstName: String?,
        val lastName: String?,
        val email: String?,
        val userName: String,
        val password: String,
        val homeCountryCode: String?,
        val authGroupName: String?,
        val institutionId: String?,
        val productType: String?,
        val clientId: String?,
        val lang: String?,
        val marketingOptIn: Boolean?,
        val thirdPartyMarketingOptIn: Boolean?,
        val dob: String?,
        val minor: Boolean?
)
