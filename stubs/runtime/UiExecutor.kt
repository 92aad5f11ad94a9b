// Stand-in for Firebase's main-thread executor; stand-in for the Kotlin runtime's lambda base class (outside code).
package runtime

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

enum class UiExecutor : Executor {
    INSTANCE;

    override fun execute(command: Runnable) {
        Handler(Looper.getMainLooper()).post(command)
    }
}

abstract class LambdaBase(arity: Int)

object StringOps {
    /** The text followed by the number. */
    fun join(value: Int, text: String) = text + value
}
