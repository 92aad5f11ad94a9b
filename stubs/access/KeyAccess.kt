// Stand-in for the crypto library's secret-key access token.
package access

enum class KeyAccess { INSTANCE }
