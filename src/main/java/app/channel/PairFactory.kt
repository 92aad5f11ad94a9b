package app.channel

/** Makes the pairs that a [ResultBuilder] collects. */
object PairFactory {
    class Left

    class Right

    @JvmStatic
    fun create(left: Left, right: Right): Pair<Left, Right> = Pair(left, right)
}

/** Collects pairs in the order they are added. */
class ResultBuilder : ArrayList<Pair<PairFactory.Left, PairFactory.Right>>()
