// Stand-in for the tasks library under its short names: continuation, success listener, completion source.
package t3

import com.google.android.gms.tasks.Task
import java.io.IOException

fun interface a_2 {
    @Throws(IOException::class)
    fun l(task: Task<*>): Any?
}

fun interface e_2 {
    fun b(result: Any?)
}

class h_2<T> : tasks.TaskSource<T>() {
    @JvmField val a = task
}
