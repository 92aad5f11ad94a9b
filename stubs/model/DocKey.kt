// Stand-in for the document store's model: a document key and a version.
package model

data class DocKey(val path: String)

data class Version(val stamp: time.Stamp)
