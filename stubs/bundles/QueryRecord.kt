// Stand-in for the document store's bundle records: a named query and the query it keeps.
package bundles

data class StoredQuery(val query: Any?, val limit: txcore.QuerySpec.LimitKind)

data class QueryRecord(val name: String, val query: StoredQuery, val readTime: model.Version)
