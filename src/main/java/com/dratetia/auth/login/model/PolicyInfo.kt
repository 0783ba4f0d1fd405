/*
 * Wraps a list of PolicyId entries in a single policyId field.
 */
package com.dratetia.auth.login.model

data class PolicyInfo(
    val policyId: List<PolicyId>
)
