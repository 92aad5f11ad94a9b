// Stand-in for an obfuscated Firebase Messaging holder of a completion source.
package com.google.firebase.messaging

import tasks.TaskSource

class Q_2 {
    class a_2 {
        val b = TaskSource<Any?>()
    }
}
