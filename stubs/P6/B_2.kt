// Stand-in for the CameraX plugin's Pigeon host APIs: objects by id in memory, no device.
package P6

import android.content.BroadcastReceiver
import android.content.Context
import app.camera.InstanceManager
import app.camera.Lookup

object B_2 {
    fun a(e: Throwable) = app.camera.PigeonApi.wrapError(e)

    interface l_2
    interface q_2
    interface v_2
    interface D_2
    interface G_2
    interface I_2

    class B_3 {
        fun interface a_2 { fun a() }
    }

    class t_2 {
        fun interface a_2 { fun a() }
    }

    class N_2 {
        fun interface a_2 { fun a() }
    }
}

typealias H_2 = pigeon.ReplyCallback
typealias J_2 = pigeon.ReplyCallback

/** The plugin's context and the receiver it registered there. */
class Holder(@JvmField val a: Context) {
    @JvmField var d: BroadcastReceiver? = null
}

class Ids(m: InstanceManager) : Lookup(m) {
    fun f(id: Long?) = find(id)
}

class f_2(@JvmField val b: Ids)

class m_2(private val m: InstanceManager, @JvmField val b: Holder) {
    fun a(id: Long?) = m.getInstance(id!!) as camerax.CameraControl
}

/** Replies the future's value, or the error. */
typealias l_2 = camera.ProviderCallback

class o_2(m: InstanceManager) : Lookup(m) {
    fun b(id: Long?) = find(id)
}

class Z_2(m: InstanceManager) : Lookup(m), B_2.D_2 {
    fun a(id: Long?) = find(id)
}

class h0_2(m: InstanceManager) : Lookup(m) {
    fun a(id: Long?) = find(id) as AutoCloseable
}

class x_2(@JvmField val b: Holder?) : B_2.l_2

/** Creates the object [id] from the ids that follow. */
class L_2(private val m: InstanceManager) : B_2.q_2 {
    fun b(id: Long?, first: Long?, second: Long?) = m.add(id!!, listOf(first, second))
}

class f0_2(private val m: InstanceManager) : B_2.I_2 {
    fun a(id: Long?, first: Long?, second: Long?, third: Long?) = m.add(id!!, listOf(first, second, third))
}

/** Releases the object [id]. */
class U_2(private val m: InstanceManager) : B_2.v_2 {
    fun b(id: Long?) { m.instances.remove(id) }
}

class d0_2(@JvmField var c: Context?) : B_2.G_2
