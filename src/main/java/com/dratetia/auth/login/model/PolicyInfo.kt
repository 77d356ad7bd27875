/*
 * Wraps the list of PolicyId entries that describe policies.
 */
package com.dratetia.auth.login.model

data class PolicyInfo(
    val policyId: List<PolicyId>
)
