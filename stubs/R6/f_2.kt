// Stand-in for the Firebase core plugin's reply result (hands on to pigeon.ReplyCallback).
package R6

typealias f_2 = pigeon.ReplyCallback
