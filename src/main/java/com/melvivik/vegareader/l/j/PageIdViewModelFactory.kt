/*
 * Returns a new PageIdViewModel on the given repository for any requested class. The cast is
 * unchecked, so asking for another type fails with a ClassCastException only where the result is
 * used.
 */
package com.melvivik.vegareader.l.j

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvivik.vegareader.reader.PageIdViewModel
import com.melvivik.vegareader.repository.HistoryRepository

/**
 * Builds the PageIdViewModel on the given history repository.
 */
class PageIdViewModelFactory(private val repository: HistoryRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PageIdViewModel(repository) as T
}
