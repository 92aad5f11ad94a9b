// Stand-in for the crypto library's HMAC primitive (made only once the FIPS check passes).
package m4

class b_2
