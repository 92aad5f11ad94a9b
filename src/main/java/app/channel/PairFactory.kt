package app.channel

/** Makes the pairs that a [ResultBuilder] collects. */
object PairFactory {
    class Left(@JvmField val value: Any?)

    class Right(@JvmField val value: Any?)

    @JvmStatic
    fun create(left: Left, right: Right): Pair<Left, Right> = Pair(left, right)
}

/** Collects pairs in the order they are added. */
class ResultBuilder : ArrayList<Pair<PairFactory.Left, PairFactory.Right>>()
