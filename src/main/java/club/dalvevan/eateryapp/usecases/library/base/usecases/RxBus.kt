/*
 * Two app-wide event buses keyed by event class; toSerialized lets publish be called from any
 * thread.
 */
package club.dalvevan.eateryapp.usecases.library.base.usecases

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject

/** Events for whoever listens at the moment they are published. */
object RxBusGlobal {
    private val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun publish(event: Any) = bus.onNext(event)

    /**
     * ofType filters by class, so a listener gets only events of eventType or its subclasses.
     */
    fun <T : Any> listen(eventType: Class<T>): Observable<T> = bus.ofType(eventType)
}

/** Events that a later listener gets too: it first receives every event published before. */
object RxBusReplay {
    /**
     * ReplaySubject.create has no bound, so every published event stays in memory for later
     * listeners.
     */
    private val bus: Subject<Any> = ReplaySubject.create<Any>().toSerialized()

    fun publish(event: Any) = bus.onNext(event)

    fun <T : Any> listen(eventType: Class<T>): Observable<T> = bus.ofType(eventType)
}
