/*
 * A coroutine context element carrying an optional dispatcher, found under its companion Key as
 * CoroutinesRoom.execute does.
 */
package androidx.room

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.ContinuationInterceptor

class TransactionContext(val dispatcher: ContinuationInterceptor?) : CoroutineContext.Element {
  companion object Key : CoroutineContext.Key<TransactionContext>

  override val key: CoroutineContext.Key<TransactionContext>
    get() = Key
}
