/*
 * Loads a user's decks by calling the same user-decks endpoint twice, first with "USER" and then
 * with "PURCHASED", and merges both replies into one list posted to the result LiveData. Both
 * calls share the view model's base URL, tenant credentials and optional product and book ids. A
 * failed call adds nothing, so a partial or empty list can still be posted. An exception skips the
 * post entirely.
 */
package com.dratetia.study.model.viewmodels

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dratetia.study.model.prep.StudyPrepDeck
import com.dratetia.study.network.NetworkResult
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

internal class FetchDecksTask(
    private val viewModel: StudyPrepViewModel,
    private val result: MutableLiveData<ArrayList<StudyPrepDeck>>
) {
    suspend fun run() {
        val service = viewModel.studyInterface
        // The {userId} placeholder is replaced with the view model's user id. The same URL is used
        // for both calls.
        val apiEndpoint =
            "aggregation/api/v2/decks/users/{userId}".replace(
                "{userId}",
                viewModel.userId
            )
        try {
            // Decks are added in call order, USER first and PURCHASED second, and a deck returned
            // by both calls appears twice.
            val allDeckList = ArrayList<StudyPrepDeck>()
            // withContext(coroutineContext) keeps the caller's own context, so the block does not
            // change threads.
            withContext(coroutineContext) {
                var fetchedDecks: List<StudyPrepDeck>? = null
                // If userInfo is null, all three product and book arguments are sent as null.
                val studyDecks: NetworkResult<ArrayList<StudyPrepDeck>> =
                    service.fetchDecksByUser(
                        viewModel.baseUrl + apiEndpoint,
                        viewModel.tenantId,
                        viewModel.tenantKey,
                        false,
                        false,
                        viewModel.userInfo?.productId,
                        viewModel.userInfo?.bookId,
                        viewModel.userInfo?.bookOrProductId,
                        "USER"
                    )
                when (studyDecks) {
                    is NetworkResult.Success -> {
                        fetchedDecks = studyDecks.data
                        if (fetchedDecks != null) {
                            allDeckList.addAll(fetchedDecks)
                        }
                    }

                    is NetworkResult.Failure -> {
                        // Adding an empty list leaves the result unchanged, so a failure only
                        // shows in the log.
                        allDeckList.addAll(ArrayList<StudyPrepDeck>())
                        Log.e("Response", studyDecks.data.toString())
                    }

                    else -> {}
                }

                val franchiseDecks: NetworkResult<ArrayList<StudyPrepDeck>> =
                    service.fetchDecksByUser(
                        viewModel.baseUrl + apiEndpoint,
                        viewModel.tenantId,
                        viewModel.tenantKey,
                        false,
                        false,
                        viewModel.userInfo?.productId,
                        viewModel.userInfo?.bookId,
                        viewModel.userInfo?.bookOrProductId,
                        "PURCHASED"
                    )
                when (franchiseDecks) {
                    is NetworkResult.Success -> {
                        fetchedDecks = franchiseDecks.data
                        if (fetchedDecks != null) {
                            allDeckList.addAll(fetchedDecks)
                        }
                    }

                    is NetworkResult.Failure -> {
                        allDeckList.addAll(ArrayList<StudyPrepDeck>())
                        Log.e("Response", franchiseDecks.data.toString())
                    }

                    else -> {}
                }

                // postValue works from any thread. It runs even when both calls failed, giving
                // observers an empty list.
                result.postValue(allDeckList)
            }
        } catch (e: Exception) {
            // An exception from either call jumps past postValue, so observers get no update at
            // all.
            e.printStackTrace()
        }
    }
}
