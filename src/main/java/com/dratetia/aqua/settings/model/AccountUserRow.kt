/*
 * Account list row holding the userCapital value, a user name and an email.
 */
package com.dratetia.aqua.settings.model

import androidx.annotation.Keep

@Keep
data class AccountUserRow(val userCapital: String,
                          val userName: String,
                          val email: String) : AccountRowItem
