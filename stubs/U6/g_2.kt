// Stand-in for the Firestore plugin's snapshots-in-sync stream handler.
package U6

import com.google.firebase.firestore.FirebaseFirestore

class g_2 {
    lateinit var e: FirebaseFirestore
}
