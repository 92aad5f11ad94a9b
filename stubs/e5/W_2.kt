// Stand-in for the document store's view snapshot.
package e5

class W_2
