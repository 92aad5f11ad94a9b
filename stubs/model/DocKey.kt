// Stand-in for the document store's document key.
package model

data class DocKey(val path: String)
