/*
 * Process-wide publish/subscribe hub: post pushes any object into one shared subject, and
 * subscribers filter that stream by class.
 */
package com.dratetia.altair.sdk.base

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object EventBus {
    /**
     * A BehaviorSubject replays the latest posted event to each new subscriber, so a late
     * eventsOfType call still sees it if the type matches.
     */
    private val publisher = BehaviorSubject.create<Any>()
    fun <T> eventsOfType(eventType: Class<T>): Observable<T> {
        return publisher.ofType(eventType)
    }

    fun post(event: Any) {
        publisher.onNext(event)
    }
}
