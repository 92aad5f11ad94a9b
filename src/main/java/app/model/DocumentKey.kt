/*
 * DocumentKey is another name for model.DocKey, and DocumentData holds a document's fields with
 * value equality.
 */
package app.model

typealias DocumentKey = model.DocKey

data class DocumentData(val fields: Map<*, *>)
