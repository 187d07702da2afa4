package app.storage

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Stateless, so this one instance can serve every task.
 */
object CompletionListener: OnCompleteListener<Boolean> {

    override fun onComplete(task: Task<Boolean>) {
        // Nothing to do once the task completes
    }

}
