/*
 * Pairs a status string with a Data payload from the escrow call.
 */
package com.dratetia.auth.createaccount.model

data class CreateEscrowResponse(val status: String, val data: Data)
