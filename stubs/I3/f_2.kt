// Stand-in for the crypto library's key type: the one in crypto/.
package I3

typealias f_2 = crypto.Key
