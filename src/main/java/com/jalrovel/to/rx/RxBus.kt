/*
 * A process-wide event bus: sendEvent pushes values into a PublishSubject, and subscribers read
 * them through getObservable.
 */
package com.jalrovel.to.rx

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

object RxBus {

    /**
     * Late subscribers miss earlier events, because nothing is replayed.
     */
    val subject: PublishSubject<Any> = PublishSubject.create<Any>()

    fun sendEvent(any: Any) {
        subject.onNext(any)
    }

    fun getObservable(): Observable<Any> {
        return subject
    }
}
