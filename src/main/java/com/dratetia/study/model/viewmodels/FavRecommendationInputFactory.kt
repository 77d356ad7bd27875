/*
 * Gives a new, empty String MutableLiveData on each call.
 */
package com.dratetia.study.model.viewmodels

import androidx.lifecycle.MutableLiveData

internal object FavRecommendationInputFactory {
    fun create(): MutableLiveData<String> = MutableLiveData<String>()
}
