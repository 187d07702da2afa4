package app.network

import g.b.p.a_2

class ObservableValue<T> {

    @JvmField
    var value: T
    @JvmField
    val subject: a_2<T>

    constructor(initialValue: T) {
        value = initialValue
        subject = a_2(initialValue)
    }

    @Synchronized
    fun getValue(): T {
        return value
    }

    fun setValue(value: T) {
        synchronized(this) {
            this.value = value
            // A null value throws here after the field has already been updated, so the subject
            // misses it.
            subject.a(value!!)
        }
    }

}
