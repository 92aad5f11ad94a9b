// Stand-in for the crypto library's shaded protobuf runtime.
package com.google.crypto.tink.shaded.protobuf

import java.io.IOException

class ByteString(private val bytes: ByteArray) {
    fun size(): Int = bytes.size

    fun w(): ByteArray = bytes.copyOf()
}

class ExtensionRegistryLite private constructor() {
    companion object {
        private val EMPTY = ExtensionRegistryLite()

        @JvmStatic fun a(): ExtensionRegistryLite = EMPTY
    }
}

class InvalidProtocolBufferException(message: String) : IOException(message)
