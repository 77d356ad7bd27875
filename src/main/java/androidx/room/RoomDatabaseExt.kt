package androidx.room

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * The dispatchers CoroutinesRoom runs database work on: the database's query executor for reads
 * and its transaction executor for work inside a transaction (room-ktx is not served, so the
 * tree's copy of CoroutinesRoom needs these here).
 */
internal val RoomDatabase.queryDispatcher: CoroutineDispatcher
    get() = queryExecutor.asCoroutineDispatcher()

/**
 * Each read wraps the executor in a new dispatcher. Work still runs on the same executor threads.
 */
internal val RoomDatabase.transactionDispatcher: CoroutineDispatcher
    get() = transactionExecutor.asCoroutineDispatcher()
