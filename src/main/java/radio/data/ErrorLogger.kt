package radio.data

import android.util.Log

/**
 * Only logs. As the onError handler, the refresh stream has already ended when this runs.
 * A failed fetch is also logged here, and the refresh loop goes on.
 */
internal object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Log.e("RadioDataManager", t.toString())
    }
}
