// Stand-in for a maps cluster item.
package l3

class o_2
