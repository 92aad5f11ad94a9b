// Stand-in for protobuf's invalid-message exception: the shaded runtime's, under its obfuscated name.
package com.google.protobuf

typealias B_2 = com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException
