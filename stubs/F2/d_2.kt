// Stand-in for a library value holder and a task listener that replies the outcome.
package F2

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class d_2(private val value: Any?) {
    fun m() = value
}

/** Kind 2: sends the task's outcome through [result]. */
class k_2(val kind: Int, val plugin: Any?, val result: Q6.f_2) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (task.m()) result.a(task.i()) else result.b(task.h()!!)
    }
}
