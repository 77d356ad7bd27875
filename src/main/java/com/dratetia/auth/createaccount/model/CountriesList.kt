/*
 * Wraps the Country list used when creating an account.
 */
package com.dratetia.auth.createaccount.model

import java.util.ArrayList

data class CountriesList (val createAccountCountries: ArrayList<Country>)
