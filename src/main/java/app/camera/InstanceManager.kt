package app.camera

import android.content.Context
import android.util.Size
import java.lang.ref.WeakReference
import java.util.WeakHashMap

// The camera host APIs: in-memory stand-ins for the device, over one store of objects by id
// (camerax.InstanceManager names the same store).
class InstanceManager {
    val instances = HashMap<Long, Any>()
    var open = true

    fun ensureOpen() = check(open) { "InstanceManager is closed." }
    fun addInstance(id: Long, instance: Any) { ensureOpen(); instances[id] = instance }
    fun getInstance(id: Long?): Any? { ensureOpen(); return instances[id] }
    fun get(id: Long?): Any? = id?.let(::getInstance)
    fun add(id: Long, item: Any) = addInstance(id, item)
    /** Adds a host-made instance under the next free id (from 65536, clear of the Dart side's ids). */
    fun add(item: Any): Long = ((instances.keys.maxOrNull() ?: 65535) + 1).also { addInstance(it, item) }
    fun identifierOf(item: Any) = instances.entries.firstOrNull { it.value === item }?.key
    fun contains(item: Any) = identifierOf(item) != null

    // The strong table is `instances`; the weak tables of objects the app does not own.
    val strongInstances get() = instances
    val identifiers = WeakHashMap<Any, Long>()
    val weakInstances = HashMap<Long, WeakReference<Any>>()
    val weakReferences = HashMap<WeakReference<Any>, Long>()
}

class Cache(@JvmField val instanceManager: InstanceManager)
class Previews(@JvmField val instanceManager: InstanceManager)
class Textures(@JvmField val instanceManager: InstanceManager) : PigeonApi.TextureBinding
class SizeHolder(val size: Size)

open class Lookup(private val instanceManager: InstanceManager) {
    fun find(id: Long?): Any? = instanceManager.get(id)
}

class Finder(instanceManager: InstanceManager) : Lookup(instanceManager), PigeonApi.HandleBinding
class RecordingApi(instanceManager: InstanceManager) : Lookup(instanceManager), PigeonApi.RecordingBinding {
    fun start(id: Long?): Any? = find(id)
}

// Binds the object stored under source to id as well.
open class Updater(private val instanceManager: InstanceManager) {
    fun update(id: Long?, source: Long?) = instanceManager.add(id!!, instanceManager.get(source)!!)
}

class Setter(instanceManager: InstanceManager) : Updater(instanceManager), PigeonApi.SetterBinding {
    fun set(id: Long?, source: Long?) = update(id, source)
}

class Transformer(private val instanceManager: InstanceManager) : PigeonApi.ValueBinding {
    fun transform(id: Long?, value: PigeonApi.Value?): PigeonApi.Value? = value.also { instanceManager.add(id!!, it!!) }
}

class ZoomApi(@JvmField val host: Host?) : PigeonApi.Orientation {
    class Host(@JvmField val context: Context?)
}
