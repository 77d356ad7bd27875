/*
 * Runs a Room callable from a coroutine. It runs inline when the database is open and already in a
 * transaction, and otherwise on a chosen dispatcher.
 */
package androidx.room

import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.withContext

class CoroutinesRoom {
  companion object {
    @JvmStatic
    suspend fun <R> execute(
        db: RoomDatabase,
        inTransaction: Boolean,
        callable: Callable<R>
    ): R  {
      if (db.isOpen && db.inTransaction()) {
        return callable.call()
      }
      
      val context = coroutineContext
      // A TransactionContext dispatcher in the caller's context wins; otherwise inTransaction
      // picks the transaction or query dispatcher.
      val dispatcher = context[TransactionContext.Key]?.dispatcher ?: if (inTransaction) {
        db.transactionDispatcher
      } else {
        db.queryDispatcher
      }
      return withContext(dispatcher) {
        callable.call()
      }
    }
  }
}
