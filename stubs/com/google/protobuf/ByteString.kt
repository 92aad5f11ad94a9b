// Stand-in for protobuf's byte string (obfuscated name kept): immutable bytes.
package com.google.protobuf

class h_2(val bytes: ByteArray)
