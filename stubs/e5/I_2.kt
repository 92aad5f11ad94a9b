// Stand-in for the Firestore component providers (persistent I_2, memory B_2) and the document store's view snapshot.
package e5

import com.google.firebase.firestore.g_2

class I_2(val settings: g_2)

class B_2(val settings: g_2)

class W_2
