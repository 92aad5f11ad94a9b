// Stand-in for the document store's model: a document key.
package model

data class DocKey(val path: String)
