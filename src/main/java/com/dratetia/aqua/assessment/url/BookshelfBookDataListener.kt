/*
 * Bridges reader SDK requests to the bookshelf view model. Book data is built on the IO dispatcher
 * and delivered to the callback on the main thread within the view model's scope, while
 * last-location saves pass straight through.
 */
package com.dratetia.aqua.assessment.url

import androidx.lifecycle.viewModelScope
import com.melvivik.vegareader.ReaderSdk.BookDataCallback
import com.melvivik.vegareader.ReaderSdk.BookDataListener
import com.melvivik.vegareader.model.UserLastLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class BookshelfBookDataListener(private val viewModel: BookshelfViewModel) : BookDataListener {

    override fun fetchBookData(
        bookId: String,
        courseId: String,
        bookDataCallback: BookDataCallback
    ) {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            val result = async(Dispatchers.IO) {
                viewModel.buildBookData(bookId, courseId)
            }
            val bookData = result.await()
            // When building yields null the callback is never called, so the SDK gets no reply for
            // that request.
            if (bookData != null) {
                bookDataCallback.onBookData(bookData)
            }
        }
    }

    override fun saveLastLocation(userLastLocation: UserLastLocation) {
        viewModel.updateUserLocationData(userLastLocation)
    }

}
