/*
 * Callback that receives a loaded account table, which may be null.
 */
package com.dratetia.assessment.listener

import com.dratetia.assessment.citeassessment.model.accountingtable.AccountTable

interface AccountTableListener {
    fun onAccountTableLoaded(accountTable: AccountTable?)
}
