// Stand-in for the crypto library's secret-key access token: hands on to access.KeyAccess.
package d4

object r_2 {
    @JvmField val a = access.KeyAccess.INSTANCE
}
