package app.tasks

import com.google.android.gms.tasks.Task
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

object TaskAwait {
    /** Blocks until the task completes; its failure is thrown as an ExecutionException. */
    @JvmStatic fun <T> await(task: Task<T>): T? {
        val latch = CountDownLatch(1)
        task.addOnCompleteListener { latch.countDown() }
        latch.await()
        task.exception?.let { throw ExecutionException(it) }
        return task.result
    }
}
