// Stand-in for Play services' task success listener and continuation types.
package t3

import com.google.android.gms.tasks.Task

fun interface e_2 {
    fun b(result: Any?)
}

fun interface a_2 {
    fun l(task: Task<*>): Any?
}
