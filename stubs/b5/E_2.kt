// Stand-in for the Firestore cache-settings type that selects persistent storage.
package b5

class E_2
