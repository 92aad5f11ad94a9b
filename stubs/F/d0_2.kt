// Stand-in for CameraX internals: the image reader and its listener, a deferrable surface, a task listener.
package F

import com.google.android.gms.tasks.OnCompleteListener

class d0_2 {
    interface a_2 {
        fun e(imageReader: d0_2?)
    }
}

class O_2 {
    @JvmField val a = Any()
    @JvmField var d: g0.b_2.a_2? = null
}

/** Kind 15: delivers the task's outcome to the reply result. */
class N_2(val kind: Int, val result: pigeon.ReplyCallback) :
    OnCompleteListener<Any?> by cameracore.TaskCompletionListener(kind, result, Unit)
