package app.model

import contexts.AppContext
import transfer.FileSource
import transfer.FileTransfer
import java.io.File

/** A model built from named weights. */
class WeightModel(val weights: HashMap<String, WeightTensor>) : FileSource() {
    companion object {
        /** Weight names stored under another name. */
        @JvmStatic val keyAliases = HashMap<String, String>()
    }
}

class WeightTensor(val shape: IntArray) {
    val data = FloatArray(shape.fold(1, Int::times))
}

class ModelRules {
    /** A use of the model: gets its rule file and the model, then runs onReady. */
    class Entry(val name: String, val version: Int, val ruleUri: String?, onReady: Runnable?) : FileTransfer.Worker(onReady)
}

object ModelStore {
    @JvmStatic fun modelDirectory() = File(AppContext.context.filesDir, "models").apply { mkdirs() }
}
