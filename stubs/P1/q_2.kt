// Stand-in for the app-events SDK's settings-callback owner and callback.
package P1

object q_2

class p_2
