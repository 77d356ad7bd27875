/*
 * Records the last activity for a bookshelf entry on the IO dispatcher. It then opens that book
 * only if the update returns true, the value held here as isLoggedIn.
 */
package com.dratetia.aqua.assessment.url

import com.dratetia.aqua.bookShelf.model.BookShelfEntity
import com.dratetia.aqua.bookShelf.model.LastActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveLastActivityJob(
    private val entity: BookShelfEntity,
    private val viewModel: BookshelfViewModel,
    private val activity: LastActivity
) {
    suspend fun run() {
        val isLoggedIn = withContext(Dispatchers.IO) {
            viewModel.updateLastActivity(entity.bookId, activity.value)
        }
        if (isLoggedIn) {
            viewModel.openBook(entity)
        }
    }
}
