// Stand-in for a file transfer's worker: holds the source and file and runs its ready callback.
package transfer

import java.io.File

open class FileSource

class FileTransfer {
    open class Worker(val onReady: Runnable?) {
        var source: FileSource? = null
        var file: File? = null
    }
}
