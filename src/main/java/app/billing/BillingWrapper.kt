/*
 * Reaches the billing client's SKU detail query through reflection. The query method is looked up
 * by name with the params and listener types, and a ListenerHandler can back a dynamic proxy of
 * the listener interface. ParamsFactory builds the params that the call takes.
 * BillingQueries.invokeMethod casts the target to the given class before invoking.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class BillingWrapper {
    val listenerInterface: Class<*> = SkuDetailsResponseListener::class.java
    val clientClass: Class<*> = BillingClient::class.java
    /**
     * getMethod throws at construction if the client class has no public querySkuDetailsAsync with
     * exactly these parameter types.
     */
    val queryMethod: Method = clientClass.getMethod("querySkuDetailsAsync", SkuDetailsParams::class.java, listenerInterface)
    val paramsFactory = ParamsFactory()
    val client: Any by lazy { BillingClient() }

    inner class ListenerHandler(private val done: Runnable) : InvocationHandler {
        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
            // Only the SKU details response runs done; any other call through the proxy does
            // nothing.
            if (method.name == "onSkuDetailsResponse") done.run()
            return null
        }
    }

    class ParamsFactory {
        /**
         * Each SKU is turned into text with toString, and the type is sent as its string, e.g.
         * SUBS as subs.
         */
        fun create(type: BillingQueries.SkuType, skus: ArrayList<*>) = SkuDetailsParams(type.value, skus.map { it.toString() })
    }
}

object BillingQueries {
    enum class SkuType(val value: String) { INAPP("inapp"), SUBS("subs") }

    /**
     * Any exception, from the cast or from the invocation, is swallowed and the result is null.
     */
    @JvmStatic fun invokeMethod(clazz: Class<*>, method: Method, obj: Any?, vararg args: Any?): Any? =
        try { method.invoke(clazz.cast(obj), *args) } catch (e: Exception) { null }
}
