// Stand-in for the Firestore plugin's generated messages and reply callbacks (they hand on to pigeon.ReplyCallback).
package T6

class i_2 {
    class f_2

    class n_2

    class d_2
}

typealias u_2 = pigeon.ReplyCallback

typealias z_2 = pigeon.ReplyCallback

typealias n_2 = pigeon.ReplyCallback

typealias o_2 = pigeon.ReplyCallback
