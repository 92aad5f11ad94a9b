// Stand-in for protobuf's byte string (obfuscated name kept): immutable bytes; its invalid-message exception (the shaded runtime's).
package com.google.protobuf

class h_2(val bytes: ByteArray)

typealias B_2 = com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
