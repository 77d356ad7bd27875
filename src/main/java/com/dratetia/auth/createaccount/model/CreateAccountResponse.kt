/*
 * Wraps a single nullable data string, so callers must handle null.
 */
package com.dratetia.auth.createaccount.model

data class CreateAccountResponse(val data: String?)
