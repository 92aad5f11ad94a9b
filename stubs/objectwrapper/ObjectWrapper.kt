// Stand-in for Play services' object-wrapper binder interface.
package objectwrapper

import android.os.Binder
import android.os.IBinder
import android.os.IInterface

interface ObjectWrapper : IInterface {
    abstract class Stub : Binder(), ObjectWrapper {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        private class Proxy(val binder: IBinder) : ObjectWrapper {
            override fun asBinder(): IBinder = binder
        }

        companion object {
            /**
             * Play services' own descriptor names a different package than this one.
             */
            const val DESCRIPTOR = "objectwrapper.ObjectWrapper"

            @JvmStatic fun asInterface(binder: IBinder?): ObjectWrapper? =
                binder?.let { it.queryLocalInterface(DESCRIPTOR) as? ObjectWrapper ?: Proxy(it) }
        }
    }
}
