/*
 * Holds one value and pushes each assignment into a BehaviorSubject, so subscribers get the
 * current value first, then every later one.
 */
package app.network

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class ObservableValue<T>(initialValue: T) {

    @JvmField
    val subject: BehaviorSubject<T> = BehaviorSubject.createDefault(initialValue)

    var value: T = initialValue
        @Synchronized get
        set(value) {
            // The lock keeps the stored field and the emissions in the same order across threads.
            synchronized(this) {
                field = value
                subject.onNext(value!!)
            }
        }

    /**
     * The current value, then every value assigned after it.
     */
    fun asObservable(): Observable<T> = subject

}
