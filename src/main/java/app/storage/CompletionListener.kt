package app.storage

import a.h.b.b.i.c_2
import a.h.b.b.i.h_2

/**
 * Stateless, so this one instance can serve every task.
 */
object CompletionListener: c_2<Boolean> {

    override fun a(task: h_2<Boolean>) {
        // Nothing to do once the task completes
    }

}
